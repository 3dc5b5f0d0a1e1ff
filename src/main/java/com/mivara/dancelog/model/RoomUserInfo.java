/*
 * Wraps the room user list reply. Despite its name, data.list is a single object that holds
 * total_count and the users list, so the path to users is getData().getList().getUsers(), with a
 * null check at each level.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 直播间用户列表（在线/离线），users 直接进 DataConstants 的聊天用户列表
 */
public class RoomUserInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public void setList(ListBean list) {
            this.list = list;
        }

        public static class ListBean {
            private int total_count;
            /**
             * Entries are LiveChatInfo objects, so they can be handed on without conversion; null
             * when absent.
             */
            private List<LiveChatInfo> users;

            public int getTotal_count() {
                return total_count;
            }

            public void setTotal_count(int total_count) {
                this.total_count = total_count;
            }

            public List<LiveChatInfo> getUsers() {
                return users;
            }

            public void setUsers(List<LiveChatInfo> users) {
                this.users = users;
            }
        }
    }
}
