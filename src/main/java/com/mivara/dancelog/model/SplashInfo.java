/*
 * Holds two parts: field_list, which groups two lists of TypeInfo entries, and list, a sequence of
 * PicInfo entries, each with a picture, text action fields and an optional JumpBean target. All
 * nested types are static and Serializable, so the whole tree can be written out together.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class SplashInfo implements Serializable {
    public FieldInfo field_list;
    public List<PicInfo> list;

    public static class FieldInfo implements Serializable {
        /**
         * Both lists stay null until assigned, so callers must check them before iterating.
         */
        public List<TypeInfo> DANCE_TYPE;
        public List<TypeInfo> DANCE_LEVEL;
    }

    public static class PicInfo implements Serializable {
        public String pic;
        public String name;
        public String wxxcx_id;
        public String wxxcx_page;
        public String wxxcx_param;
        public String action_type;
        public String action_val;
        /**
         * Null unless set; its from and jump_to strings and three int ids match WebJumpInfo field
         * for field.
         */
        public JumpBean jump;

        public static class JumpBean implements Serializable {
            private String from;
            private String jump_to;
            /**
             * The three ids are ints, so an unset id reads 0.
             */
            private int course_author_id;
            private int course_id;
            private int anchor_id;

            public String getJump_to() {
                return jump_to;
            }

            public void setJump_to(String jump_to) {
                this.jump_to = jump_to;
            }

            public int getAnchor_id() {
                return anchor_id;
            }

            public void setAnchor_id(int anchor_id) {
                this.anchor_id = anchor_id;
            }

            public int getCourse_author_id() {
                return course_author_id;
            }

            public void setCourse_author_id(int course_author_id) {
                this.course_author_id = course_author_id;
            }

            public int getCourse_id() {
                return course_id;
            }

            public void setCourse_id(int course_id) {
                this.course_id = course_id;
            }

            public String getFrom() {
                return from;
            }

            public void setFrom(String from) {
                this.from = from;
            }
        }
    }
}
