/*
 * Collects the app's fixed strings and integer codes in one place: keys, action names and words,
 * plus integer codes for item kinds, states and choices. Top-level fields hold general keys and a
 * few codes, and each nested class groups one related set. Every field is public static final and
 * nothing is computed, so code that branches on these values depends on the exact numbers and
 * spellings given here.
 */
package com.mivara.dancelog.utils;

public class Constants {
    public static final String DATA_NU_TIPS ="DATA_NU_TIPS";
    public static final String DATA_TIME_TIPS = "DATA_TIME_TIPS";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String ALI_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String HOME_GUID = "home_guid";
    public static final String PHONE_GUID = "phone_guid";
    public static final String GROUP_GUID = "group_guid";
    public static final String COURSE_GUID = "course_guid";
    public static final String MUSIC_GUID = "music_guid";
    public static final String IMAGE_ALL_GUID = "image_all_guid";
    /**
     * These four lower-case fields hold strings identical to their own names.
     */
    public static final String non_purchased = "non_purchased";
    public static final String live_replay_edit = "live_replay_edit";
    public static final String live_auth = "live_auth";
    public static final String order_finish = "order_finish";

    public static final String apk_img = "apk_img";
    /**
     * The field name is lower case but the string it holds is upper case, so any text compared
     * against it must be "INVITE_CODE".
     */
    public static final String invite_code = "INVITE_CODE";
    public static final String VOLUME_1 = "volume_1";
    public static final String VOLUME_2 = "volume_2";
    public static final String MUSIC_SORT_NEAR = "music_sort_near";
    public static final String MUSIC_SORT_ID = "music_sort_id";
    public static final String SELF_USER_ID = "self_user_id";
    /**
     * WAITING and LIVING are the only two state codes here, 0 and 1; a status holding any other
     * number matches neither.
     */
    public static final int WAITING = 0;
    public static final int LIVING = 1;
    public static final int TYPE_2001 = 2001;
    public static final int TYPE_2002 = 2002;
    public static final int TYPE_2003 = 2003;
    public static final int TYPE_2004 = 2004;
    public static final String MUSIC_HOME_DATA = "music_home_data";
    public static final String MUSIC_NEAR_DATA = "music_near_data";
    /**
     * Each nested group is a non-static inner class, and its static fields are allowed there
     * because they are compile-time constants. They can be read as Constants.From.FROM_LOGIN
     * without any instance, but before Java 16 a static member that is not a constant would not
     * compile in these classes.
     */
    public class From {
        public static final int FROM_LOGIN = 0;
        public static final int FROM_MAIN = 1;
        public static final int FROM_MINE = 2;
        public static final int FROM_WEBVIEW = 3;
    }
    /**
     * Shares its simple name with the Android framework's BroadcastReceiver class, so a file using
     * both must qualify one of them, for example as Constants.BroadcastReceiver.
     */
    public class BroadcastReceiver {
        public static final String ACTION_TRAIN_DATA = "updateTrainData";
    }
    public class ChatReceiver {
        public static final String ACTION_CHAT="chat";//接收
        public static final String ACTION_MESSAGE="message";//消息
    }
    /**
     * Item-type codes are declared out of numeric order and with gaps (11 is unused, 167 sits
     * among the low codes), but no two codes in this group share a value. That matters wherever
     * one value must pick exactly one item kind; as switch case labels, a duplicate would not
     * compile.
     */
    public class MainRvType {
        public static final int TYPE_BANNER = 1;// 首页
        public static final int TYPE_TAB = 2;
        public static final int TYPE_GALLERY = 3;
        public static final int TYPE_COURSE = 4;
        public static final int TYPE_PLATFORM_HEAD = 5;
        public static final int TYPE_PLATFORM = 6;
        public static final int TYPE_CLOS_HEAD = 7;
        public static final int TYPE_CLOS = 8;
        public static final int TYPE_SHOES_HEAD = 9;
        public static final int TYPE_SHOES = 10;
        public static final int TYPE_DANCE = 167;

        public static final int TYPE_VIDEO_HEAD = 12;
        public static final int TYPE_VIDEO = 13;
        public static final int TYPE_MUSIC_HEAD = 14;
        public static final int TYPE_MUSIC = 15;
        public static final int TYPE_TEACHER = 16;
        public static final int TYPE_VIDEO_FOOT = 17;

        public static final int TYPE_TEACHER_HEAD = 18;   /*头部视频课 对应一个老师*/
        public static final int TYPE_TEACHER_HEAD_2 = 23;  /*头部视频课 对应多个老师*/
        public static final int TYPE_COURSE_HEAD_2 = 21;  /*右侧课程 对应一个老师*/
        public static final int TYPE_COURSE_2 = 22;  /*右侧课程 对应多个老师*/
        public static final int TYPE_TEACHER_2 = 24;   /*主体课程 对应多个老师 类似一个导航课程下面多个老师*/
        public static final int TYPE_TEACHER_HEAD_CLASS = 45;  /*我的课程*/

        public static final int TYPE_WULI = 32;  /*小课*/
        public static final int TYPE_AD = 34;   //广告
        public static final int TYPE_LIVE_LITTLE_CLASS = 25;   //直播

        public static final int TYPE_NOTIFY = 33;    /*消息通知Item*/

        /**
         * Empty-state codes form their own block, 9001 to 9005, far above every other code in the
         * group.
         */
        public static final int TYPE_EMPTY_VIDOE = 9001;//空态
        public static final int TYPE_EMPTY_MUSIC = 9002;//空态
        public static final int TYPE_EMPTY_COURSE = 9003;//空态
        public static final int TYPE_EMPTY_CLOS = 9004;//空态
        public static final int TYPE_EMPTY_SHOES = 9005;//空态

        /**
         * TYPE_LIVE (166), TYPE_DANCE (167) and TYPE_STUDY through TYPE_LAD_OR_MD_COURSE (168 to
         * 174) form one consecutive run of codes, though they are declared apart.
         */
        public static final int TYPE_LIVE = 166;   /*有直播跳转 */
        public static final int TYPE_LIVE_MAIN_HEAD = 19;    /*直播 头部*/
        public static final int TYPE_LIVE_MAIN = 20;    /*直播 Item*/
        public static final int TYPE_GALLERY_MUSIC_3 = 31;    /*轮播3个音乐*/

        public static final int TYPE_MUSIC_SORT_HEAD = 47;//  音乐专题
        public static final int TYPE_MUSIC_SORT = 46;//   音乐专题
        public static final int TYPE_MUSIC_SORT_BOTTEM = 48;// 底部

        public static final int TYPE_MUSIC_SORT_CHOUSE = 49;// 接口的首Item 用流图ITEM 处理的
        public static final int TYPE_STUDY = 168;//流图消息ITEM
        public static final int TYPE_HEAD_COURSE = 169;//目前只负责课程显示
        public static final int TYPE_HEAD_BOTTEM = 170;//课程底部

        public static final int TYPE_HEAD_LAD = 171;//  流图分为2部分 上层LAD&下层Lad 用此 button Item
        public static final int TYPE_LAD_COURSE = 172;//  下层 youtobe
        public static final int TYPE_LAD_COURSE_PALY = 173;//  一展播放
        public static final int TYPE_LAD_OR_MD_COURSE = 174;//  上层 LAD&&课程ITEM
    }
    /*
    直播,课程，商城,视频,音乐,
     */
    public class CourseRvType {
        /**
         * These codes run 1 to 9 in declaration order and reuse the numbers of MainRvType's first
         * codes, so a bare int means different things in the two groups and must be read with its
         * group.
         */
        public static final int TYPE_LEVEL_ALL = 1;// 全部课程 + 推荐
        public static final int TYPE_LEVEL_TITLE = 2;
        public static final int TYPE_LEVEL = 3;
        public static final int TYPE_DANCE_ALL = 4;
        public static final int TYPE_KINDS_1_TITLE = 5;
        public static final int TYPE_KINDS_1_ITEM = 6;
        public static final int TYPE_KINDS_2_TITLE = 7;
        public static final int TYPE_KINDS_2_ITEM = 8;
        public static final int TYPE_ITEM = 9;
    }
    public class Shareprefrence {

        /**
         * The string, not the field name, is what a lookup by key matches. Most strings are the
         * field name in lower case, but some are upper case (SEARCH_OLD, ROLE_TYPE, GUIDE_n) and
         * some differ from the name, e.g. PUSH_ALISAS holds "push_alias" and DEVICE_CONNECTED_MAC
         * holds "device_mac".
         */
        public static final String SEARCH_OLD = "SEARCH_OLD";
        public static final String NOTICE_LIST = "noticeList";
        public static final String TOKEN = "token";
        public static final String USER_ID = "user_id";
        public static final String LOGIN_USER = "login_user";
        public static final String ROLE_TYPE = "ROLE_TYPE";

        public static final String AD_URL = "ad_rul";
        public static final String PIC_URL = "pic_url";

        public static final String COMMON_VISITOR_TOKEN = "common_visitor_token";
        public static final String USER_PRIVATE = "user_private";

        public static final String PUSH_ALISAS = "push_alias";

        public static final String  DEVICE_SHOW_STATUS ="device_show_status"; //设备
        public static final String  SPLASH_PIC ="splash_pic";
        public static final String  DEVICE_CONNECTED_MAC ="device_mac";
        public static final String  SHOW_DEVICE_DIALOG ="show_device_dialog";
        public static final String  MALL_STATUS ="mall_status";

        public static final String MALL_URL = "mall_url";
        public static final String  LIVE_URL  ="live_url";
        public static final String SERVER_URL = "server_url";    //服务器地址
        public static final String SERVICE_URL = "service_url";    //cs客服
        public static final String REG_URL = "reg_url";
        public static final String ACT_IMG = "act_img";
        public static final String HELP_URL = "help_url";    //cs帮助url
        public static final String  H5_URL  ="h5_url";    //cs分享好友
        public static final String ROOM_SERVER_URL = "room_server_url";
        public static final String DANCE_LEVEL = "dance_level";  // 首页关联的课程 的 level 的code
        public static final String DANCE_TYPE = "dance_type";   // 首页关联的课程 的 Type 的Id

        //播放设置
        public static final String PLAY_MODE = "play_mode";
        public static final String PLAY_SPEED = "play_speed";
        public static final String PLAY_POSITION = "play_position";

        public static final String UM_AUTO = "um_auto";
        public static final String CHAT_URL = "chat_url";
        public static final String NEAR_CLASS = "near_class";
        public static final String NEAR_CLASS_ID = "near_class_id";

        public static final String GUIDE_1 = "GUIDE_1";//引导界面集合
        public static final String GUIDE_2 = "GUIDE_2";
        public static final String GUIDE_3 = "GUIDE_3";
        public static final String GUIDE_4 = "GUIDE_4";
        public static final String GUIDE_5 = "GUIDE_5";
        public static final String GUIDE_6 = "GUIDE_6";
        //没缓存数据 获取 地址
        public static final String LOCAL_CITY_INFO = "local_city_info";

        public static final String UPGRADE_FILEPATH = "upgrade_filepath";
    }
    public class ActionType {
        /**
         * COLLECT, COLLECT_VIDEO and UNCOLLECT hold strings built on the word favorite, so the
         * text used at runtime never contains collect.
         */
        public static final String LIKE = "like";     //点赞
        public static final String SHARE = "share";   //分享
        public static final String COLLECT = "favorite";//收藏
        public static final String COLLECT_VIDEO = "favorite_video";//收藏视频
        public static final String UNCOLLECT = "unfavorite";//取消收藏
        public static final String PLAY = "play";
        public static final String  FOLLOW = "follow";
    }
    public class LoginType {
        /**
         * Login kinds are upper-case strings equal to their field names, so comparisons must match
         * that case.
         */
        public static final String WECHAT = "WECHAT";
        public static final String FACEBOOK = "FACEBOOK";
        public static final String REG = "REG";
        public static final String UNBOUND = "UNBOUND";
        public static final String LOGIN = "LOGIN";
    }
    public class ChooseType {
        /**
         * Ordered 0 to 2 from the widest region, COUNTRY, to the narrowest, CITY.
         */
        public static final int COUNTRY = 0;
        public static final int PROVINCE  = 1;
        public static final int CITY = 2;
    }
    public class Sex {
        /**
         * Codes start at 1, so 0 or any value other than 1 and 2 is neither BOY nor GIRL.
         */
        public static final int BOY =1;
        public static final int GIRL =2;
    }
    public class Actions {
        /**
         * ACTION_STOP is namespaced under the app's package, while VOLUME_CHANGED_ACTION holds the
         * platform's own volume broadcast action string and only matches system broadcasts if kept
         * exactly as written.
         */
        public static final String ACTION_STOP = "com.mivara.dancelog.music.ACTION_STOP";
        public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    }

    public class Attention {
        public static final int UNCONCERNED = 0;  //未被关注
        public static final int CONCERN = 1;  //  被关注
        public static final int MUTUAL_CONCERN = 2;  //互相关注

    }
    public class GroupType {
        public static final int CREATE = 0;  //建班
        public static final int JOIN = 1; //加班
    }
    public class MusicListType {
        /**
         * TYPE_COLLECT_CATEGORY is declared second but holds 5, so the codes run 0 to 5 with no
         * duplicates, just not in declaration order.
         */
        public static final int TYPE_COLLECT = 0;//音乐收藏
        public static final int TYPE_COLLECT_CATEGORY  = 5; //种类收藏
        public static final int TYPE_RECENTLY = 1;//最近播放
        public static final int TYPE_NEW  = 2;//最新音乐
        public static final int TYPE_HOT = 3;//热门音乐
        public static final int TYPE_SEARCH = 4;//搜索
    }
    public class LaunchId {
        public static final int MAIN_GROUP_REFRESH = 1;
        public static final int LOGOUT = 2;
        public static final int MAIN_REFRESH_USER_INFO = 3;
        public static final int EXIT_APP = 4;
        public static final int MAIN_FRAGMENT_REFRESH = 5;
    }

}
