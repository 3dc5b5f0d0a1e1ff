/*
 * One track entry: an int id and name, its category, collect and praise flags, an extra block with
 * the track address and three more file references, and share data. Every accessor simply stores
 * or returns, so each nested block can be null and each int defaults to 0.
 */
package com.mivara.dancelog.model;

/**
 * 音乐列表里的一首（MusicNewInfo.list），ClassUtil 转成 MusicInfo
 */
public class MusicDataInfo {

    /**
     * An int that defaults to 0, so a missing id looks like id 0.
     */
    private int id;
    private String name;
    /**
     * The category id and category names are set independently, and nothing here keeps them
     * consistent with each other.
     */
    private int category_id;
    private String category_name;
    /**
     * Held beside category_name, and no code here picks one over the other; readers choose which
     * to show.
     */
    private String category_name_old;
    private String collect_status;//collect / not_collect
    private String praise_status;//praise / not_praise
    private ExtraBean extra;
    private ShareInfoBean share_info;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_name_old() {
        return category_name_old;
    }

    public void setCategory_name_old(String category_name_old) {
        this.category_name_old = category_name_old;
    }

    public String getCollect_status() {
        return collect_status;
    }

    public void setCollect_status(String collect_status) {
        this.collect_status = collect_status;
    }

    public String getPraise_status() {
        return praise_status;
    }

    public void setPraise_status(String praise_status) {
        this.praise_status = praise_status;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public ShareInfoBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfoBean share_info) {
        this.share_info = share_info;
    }

    /**
     * The track address and the beats, human and multi file references are separate strings. Any
     * of them can be null while the others are set, so check each one before use.
     */
    public static class ExtraBean {

        private String music_url;
        private String beats_file;
        private String human_file;
        private String multi_file;

        public String getMusic_url() {
            return music_url;
        }

        public void setMusic_url(String music_url) {
            this.music_url = music_url;
        }

        public String getBeats_file() {
            return beats_file;
        }

        public void setBeats_file(String beats_file) {
            this.beats_file = beats_file;
        }

        public String getHuman_file() {
            return human_file;
        }

        public void setHuman_file(String human_file) {
            this.human_file = human_file;
        }

        public String getMulti_file() {
            return multi_file;
        }

        public void setMulti_file(String multi_file) {
            this.multi_file = multi_file;
        }
    }

    /**
     * Same four fields as the share block in MediaVideoInfo's detail, but it is a separate class,
     * so a change to the share shape has to be made in both.
     */
    public static class ShareInfoBean {

        private String url;
        private String title;
        private String desc;
        private String pic;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
