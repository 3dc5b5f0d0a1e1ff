/*
 * Holds the network addresses the app talks to and builds the addresses of web pages opened inside
 * it. When the class first loads, a release flag picks one of two sets of base hosts. A long run
 * of relative endpoint paths follows, for callers to join to a base. The page fields and every
 * builder method attach nearly the same client query: app version, device=android, status-bar
 * height in dp, a zh or en language code, from=android and a token. The height and the page fields
 * are computed once during class initialization, while the builder methods read the version and
 * language again on each call.
 */
package com.mivara.dancelog.http;

import com.mivara.dancelog.App;
import com.mivara.dancelog.utils.AppUtils;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;

/**
 * Nearly every field is public static and not final, so any code can reassign a base or an
 * endpoint while the app runs, and every later reader sees the new value.
 */
public class UrlConstants {
    public static final String RELESE = "release";
    /**
     * Each selector fragment starts with "&", so it only fits after an address that already has a
     * "?" query; each one sets the selected parameter to a different value.
     */
    public static final String course = "&selected=pub-course";
    public static final String goods = "&selected=goods";
    /**
     * Not final. It is read while the two base addresses are initialized and again on every
     * getShareImageUrl call. Changing it at run time affects only getShareImageUrl, because the
     * base strings are already built by then.
     */
    public static boolean isRelease = true;
    public static final String music = "&selected=dance-music";
    public static final String picture = "&selected=picture";
    public static final String shop = "&selected=shop";
    public static final String video = "&selected=video";

    //config
    public static String BASE_URL_VERSION = (isRelease ? "http://api.host.example/" : "http://api-dev.host.example/");
    /**
     * Both conditional bases are fixed when the class loads. Field initializers run in textual
     * order, so isRelease is already true when they are evaluated. Each base ends in "/", so a
     * relative path without a leading slash can be appended directly.
     */
    public static String BASE_URL_VERSION_SAISHI = (isRelease ? "https://contest.host.example/" : "https://contest-dev.host.example/");
    /**
     * The media base does not depend on isRelease; it is the same in both kinds of build.
     */
    public static String BASE_VIDEO_URL = "http://media.host.example/";
    /**
     * LOGIN is final and already an absolute address. APP_USER_LOGIN holds the same path in
     * relative form, for joining to a base instead.
     */
    public static final String LOGIN = "http://auth.host.example/v1/App/User/login";
    /**
     * The endpoint paths from here on carry no scheme or host. Most start with a v1 or v2 segment
     * and no leading slash, so they read correctly after a base that ends in "/".
     */
    public static String VERSION_INDEX = "v1/App/Version/index";
    public static String USER_SCREEN_PIC = "v1/App/User/screenPic";
    public static String USERINFO_ME = "v1/App/UserInfo/me";
    public static String INDEX_INDEX = "v1/App/Index/index";
    /**
     * Unlike its neighbours, this path starts with "/". Appending it to a base that ends in "/"
     * gives two slashes in a row unless the joining code trims one.
     */
    public static String EXCHANGE_DANCE_COIN = "/v2/api/home/exchange-dance-coin";
    public static String INDEX_SECONDSCREENDATA = "v1/App/Index/secondScreenData";
    public static String INDEX_REPORT = "v1/App/Index/report";
    public static String MUSIC_CATEGORY_LIST = "v1/App/MusicCategory/getlist";
    public static String MUSIC_FAVORITE_LIST = "v1/App/Music/favoritelist";
    public static String MUSIC_PLAY_LIST = "v1/App/Music/playlist";
    public static String MUSIC_LIST = "v1/App/Music/getlist";
    public static String GROUP_LIST = "v1/App/Group/getlist";
    public static String GROUP_UPDATE = "v1/App/Group/update";
    public static String VIDEO_UPLOAD = "v1/App/Video/upload";
    public static String GROUP_GET_USER_LIST = "v1/App/Group/getUserList";
    public static String GET_DANCENUM_RANK = "v2/api/home/get-dancenum-rank";
    public static String GROUP_GET = "v1/App/Group/get";
    public static String GROUP_QUIT = "v1/App/Group/quit";
    public static String APP_TASK_GETLISTBYGROUP = "v1/App/Task/getListByGroup";
    public static String APP_TASK_GETUSERLIST = "v1/App/Task/getUserList";
    public static String APP_USER_LOGIN = "v1/App/User/login";
    public static String APP_ZONE_LOCATION = "v1/App/Zone/location";
    public static String APP_ZONE_GETLIST = "v1/App/Zone/getlist";
    public static String ZONE_GETLISTBYCOUNTRY = "v1/App/Zone/getListByCountry";
    public static String APP_USERINFO_UPDATE = "v1/App/UserInfo/update";
    public static String FOLLOW_GETLIST = "v1/App/Follow/getlist";
    public static String FOLLOW_CANCEL = "v1/App/Follow/cancel";
    public static String FOLLOW_ADD = "v1/App/Follow/add";
    public static String VIDEO_FAVORITELIST = "v1/App/Video/favoritelist";
    public static String USERINFO_NEARBY = "v1/App/UserInfo/nearby";
    public static String VIDEO_GETLIST = "v1/App/Video/getlist";
    public static String VIDEO_ADD = "v1/App/Video/add";
    public static String USERACTION_ADD_ACTION = "v1/App/UserAction/addAction";
    public static String USERACTION_CANCEL_ACTION = "v1/App/UserAction/cancelAction";
    public static String APP_VIDEO_DEL = "v1/App/Video/del";
    public static String TASK_UPDATE = "v1/App/Task/update";
    public static String TASK_DEL = "v1/App/Task/del";
    public static String GROUP_DELGROUP = "v1/App/Group/delGroup";
    public static String GROUP_JOIN = "v1/App/Group/join";
    public static String GROUP_TOP = "v1/App/Group/top";
    public static String GROUP_CANCELTOP = "v1/App/Group/cancelTop";
    public static String GROUP_CHANGEROLE = "v1/App/Group/changeRole";
    public static String GROUP_DELUSER = "v1/App/Group/delUser";

    public static String NOTICE_INDEX = "v1/App/Notice/index";

    public static String MESSAGE_FRIENDLIST = "v1/App/Message/friendlist";
    public static String GET_MESSAGE_LIST = "v2/api/message/get-message-list";
    public static String GET_NOREAD_NUM = "v2/api/message/get-noread-num";
    public static String GET_PRE_INFO = "v2/api/home-v2/get-pre-info";
    public static String MESSAGE_GETMESSAGELIST = "v1/App/Message/getMessageList";
    public static String MESSAGE_ADD = "v1/App/Message/add";
    public static String MESSAGE_DEL_FRIEND = "v1/App/Message/delFriend";
    public static String MESSAGE_READ = "v1/App/Message/read";
    public static String DEVICE_GETLIST = "v1/App/Device/getlist";
    public static String DEVICE_UPDATE = "v1/App/Device/update";
    public static String MUSIC_HOTKEY = "v1/App/Music/hotKey";
    public static String MUSIC_SEARCH = "v2/api/music/search-music";
    public static String MUSIC_FAVORITELIST_NEW = "v1/App/Music/favoritelist_new";

    /**
     * Holds the same value as DEVICE_GETLIST. Both reach the same endpoint, but reassigning one
     * does not change the other.
     */
    public static String DEVICE_GET_LIST = "v1/App/Device/getlist";
    public static String DEVICE_ADD = "v1/App/Device/add";
    public static String DEVICE_GETBYMAC = "v1/App/Device/getBymac";
    public static String DEVICE_DEL = "v1/App/Device/del";
    public static String DEVICE_SYNC = "v1/App/Device/sync";

    public static String GET_CODE = "v2/api/sms/get-code";
    public static String UPDATE_TEL = "v2/api/user/update-tel";

    public static String GET_POP_ADS = "v2/api/home/get-pop-ads";
    public static String GET_BANNERS = "v2/api/home/get-banners";
    public static String GET_RECOM_TUTORS = "v2/api/home/get-recom-tutors";
    public static String GET_GIFTS = "v2/api/live/get-gifts";
    public static String GET_RELATE_SCHOOLS = "v2/api/home/get-relate-schools";

    /**
     * These two paths have no v1 or v2 segment, unlike the paths around them.
     */
    public static String BIND_CLIENT = "api/home/bind-client";
    public static String GET_NEW_CURRENT_SCENE_LIST = "api/screen/get-new-current-scene-list";
    public static String GET_VIDEO_URL = "v2/api/bm-work/get-video-url";

    public static String GET_HOT_COURSE = "v2/api/home-v2/get-hot-course";
    public static String GET_RECOM_MUSICS = "v2/api/home/get-recom-musics";
    public static String GET_RECOM_VIDEOS = "v2/api/home/get-recom-videos";
    public static String GET_ACTIVITY_PIC = "v2/api/mkt-activity/get-activity-pic";
    public static String GET_ONLINE_MATCH_DATA = "v2/api/live/get-online-match-data";
    public static String GET_BARRAGE_LIST = "v2/api/live/get-barrage-list";

    public static String UPDATE_ANCHOR_STATUS = "v2/api/live/update-anchor-status";
    public static String GET_ORDER_DETAIL = "v2/api/group-buying/get-order-detail";
    public static String GET_RECOMMEND_MUSIC = "v2/api/group-buying/get-recommend-music";
    public static String GET_ORDER_LIST = "v2/api/group-buying/get-order-list";

    public static String GET_DANCEROOM_LIST = "v2/api/discover/get-danceroom-list";
    public static String GET_TEACHER_LIST = "v2/api/fame-hall/get-teacher-list";
    public static String GET_ARTICLE_LIST = "v2/api/discover/get-article-list";
    public static String APPLY_DANCE_ROOM = "v2/api/discover/apply-dance-room";
    public static String GET_DANCEROOM_DETAIL = "v2/api/discover/get-danceroom-detail";
    /**
     * Names a static JSON file under v2/public rather than an api route.
     */
    public static String GET_CITY_JSON = "v2/public/city.json";
    public static String GET_ARTICLE_CATEGORY = "v2/api/discover/get-article-category";
    public static String GET_NEXT_COURSE = "v2/api/course/get-next-course";
    public static String GET_OTHER_COURSE = "v2/api/course/get-other-courses";
    public static String GET_V2_HANDPICK_COURSE = "v2/api/home-v2/get-handpick-course";
    public static String GET_LECTURERS = "v2/api/home/get-lecturers";
    public static String GET_RECOM_COURSES = "v2/api/home/get-recom-courses";
    public static String GET_FAVOR_CATEGORY = "v2/api/home-v2/get-favor-category";
    public static String GET_RECENT_VIEW_COURSE = "v2/api/home-v2/get-recent-view-course";
    public static String GET_APP_ICON = "v2/api/home-v2/get-app-icon";
    public static String GET_CUSTOM_TITLE = "v2/api/live/get-custom-title";
    /**
     * Begins with "/" and points at the home route. HOME_v2_GET_ROOM_LIST below has no leading
     * slash and points at the home-v2 route instead.
     */
    public static String HOME_GET_ROOM_LIST = "/v2/api/home/get-room-list";
    public static String HOME_v2_GET_ROOM_LIST = "v2/api/home-v2/get-room-list";
    public static String HOME_v2_GET_REPLAY_LIST = "v2/api/live/get-replay-list";

    public static String GET_PLATFORM_RECOM = "v2/api/home/get-platform-recom";
    public static String GET_RECOM_CLOTHES = "v2/api/home/get-recom-clothes";
    public static String GET_RECOM_SHOES = "v2/api/home/get-recom-shoes";

    public static String GET_COURSE_INTRO = "v2/api/course/get-course-intro";
    public static String GET_COURSE_DETAIL = "v2/api/group-buying/get-course-detail";

    /**
     * Holds the same value as GET_OTHER_COURSE; the two are separate fields and can drift apart if
     * only one is reassigned.
     */
    public static String GET_ORTHER_COURSE = "v2/api/course/get-other-courses";
    public static String GET_LESSON_LIST = "v2/api/course/get-lesson-list";
    public static String SUBSCRIBE_USER = "v2/api/course/subscribe-user";
    public static String COLLECT_ARTCLE = "v2/api/discover/collect-article";
    public static String INC_PRAISE_NUM = "v2/api/discover/inc-praise-num";
    public static String ADD_COURSE_COMMENT = "v2/api/course/add-course-comment";
    public static String GET_MY_APPOINT = "v2/api/appoint/get-my-appoint";
    public static String GET_APPOINT_USERS = "v2/api/appoint/get-appoint-users";
    public static String UNSUBSCRIBE_USER = "v2/api/course/unsubscribe-user";
    public static String SELECT_PRODUCT = "v2/api/course/select-product";
    public static String INTRODUCE_TEACHER = "v2/api/course/introduce-teacher";
    public static String SAVE_SHARE_RECORD = "v2/api/course/save-share-record";
    public static String GET_PRE_PAY_DATA = "v2/api/order/get-pre-pay-data";
    public static String ADD_CART = "v2/api/order/add-cart";
    public static String SAVE_ORDER_DATA = "v2/api/order/save-order-data";
    public static String BILLING = "v2/api/appoint/billing";
    public static String LOGOUT = "v2/api/home/logout";
    public static String ALLOW_CASH = "v2/api/appoint/allow-cash";
    public static String GET_ADDRESS_LIST = "v2/api/order/get-address-list";

    public static String GET_COURSE_ADS = "v2/api/course/get-course-ads";
    public static String UPLOAD_COURSE_TASK = "v2/api/course/upload-course-task";
    public static String COURSE_TASK_REPLY = "v2/api/course/course-task-reply";
    public static String GET_COURSE_TASK = "v2/api/course/get-course-task";
    public static String GET_COURSE_COMMENT = "v2/api/course/get-course-comment";
    public static String SAVE_INDEX_REPLY = "v2/api/course/save-index-reply";
    public static String UPLOAD_IMAGE = "v2/api/home/upload-image";
    /**
     * Names a static HTML page under v2/public, not an api route.
     */
    public static String DANCE_TEXT = "v2/public/course_html/dance_text.html";
    public static String OSS_UPLOAD = "v2/api/home/oss-upload";
    public static String SAVE_CLIP_MUSIC = "v2/api/music/save-clip-music";

    public static String GET_LIVE_TAGS = "v2/api/live/get-live-tags";
    public static String UPLOAD_FILE = "v2/api/home/upload-file";

    public static String GET_HANDPICK_TYPES = "v2/api/course/get-handpick-types";
    public static String GET_HANDPICK_COURSE = "v2/api/course/get-handpick-course";
    public static String UPLOAD_TEACHER_TASK = "v2/api/course/upload-teacher-task";
    public static String GET_TEACHER_TASK = "v2/api/course/get-teacher-task";
    public static String SAVE_TASK_SCORE = "v2/api/course/save-task-score";
    public static String UPLOAD_SCHOOL_NOTICE = "v2/api/home/upload-school-notice";

    public static String GET_SEARCH_KEYS = "v2/api/home/get-search-keys";
    public static String DO_SEARCH_COURSE = "v2/api/home/do-search-course";
    public static String DO_SEARCH_PRODUCT = "v2/api/home/do-search-product";
    public static String DO_SEARCH_VIDEO = "v2/api/home/do-search-video";
    public static String DO_SEARCH_AUDIO = "v2/api/home/do-search-audio";
    public static String DO_SEARCH_TEACHER = "v2/api/home/do-search-teacher";
    public static String DO_SEARCH_SCHOOL = "v2/api/home/do-search-school";
    public static String GET_ROLE_TYPE = "v2/api/user/get-role-type";
    public static String GET_MUSIC_TYPE = "v2/api/music/get-music-types";
    public static String GET_FAVORITE_MUSIC = "v2/api/music/get-favorite-music";
    public static String GET_PAY_BRIDGE_CONFIG = "v2/api/payment/get-pay-bridge-config";
    public static String GET_ACT_ADS_LIST = "v2/api/home/get-activity-ads-list";
    public static String GET_ACT_ADS_DETAIL = "v2/api/home/get-activity-ads-detail";
    public static String GET_ACT_USER_LIST = "v2/api/home/get-activity-user-list";
    public static String GET_COMPETITION_LIST = "v2/api/album/get-competition-list";
    public static String GET_ALBUM_DETAIL = "v2/api/album/get-album-detail";
    public static String GET_ALBUM_PIC_STREAM = "v2/api/album/get-album-pic-stream";
    public static String GET_ALBUM_TIME = "v2/api/album/get-album-time";
    public static String SEARCH_FACE = "v2/api/album/search-face";
    public static String SEARCH_ALL_FACE = "v2/api/album/search-all-face";
    public static String FACE_DETECT = "v2/api/album/face-detect";
    public static String COLLECT_IMAGE = "v2/api/album/collect-image";
    public static String GET_ARTICLE_DETAIL = "v2/api/discover/get-article-detail";
    public static String CHECK_IMAGE_PAYINFO = "v2/api/album/check-image-payinfo";

    public static String MUSIC_INDEX = "v2/api/music/index";
    public static String COLLECT_MEDIA = "v2/api/music/collect-media";
    public static String SVAE_VISIT_RECORD = "v2/api/music/save-visit-record";
    public static String GET_SUMMARY_DATA = "v2/api/music/get-summary-data";
    public static String GET_RECENTLY_PLAY_MUSIC = "v2/api/music/get-recently-play-music";
    public static String GET_MUSIC_LIST = "v2/api/music/get-music-list";
    public static String GET_MUSIC_CATEORY_INTRO = "v2/api/music/get-music-category-intro";
    public static String GET_MEDIA_DETAIL = "v2/api/music/get-media-detail";
    public static String GET_READ_MESSAGE = "v2/api/message/read-message";
    public static String USER_BIND_RELATION = "v2/api/user/user-bind-relation";

    public static String CANCEL_MEDIA_COLLECT = "v2/api/user/cancel-media-collect";
    public static String GET_VIDEO_LIST = "v2/api/music/get-video-list";
    public static String SAVE_VIDEO_INFO = "v2/api/video/save-video-info";
    public static String GET_COURSE_PLAY_NUM = "v2/api/course/get-course-play_num";
    public static String GET_PRE_OPEN_LIVE = "v2/api/live/get-pre-open-live";
    public static String OPEN_LIVE = "v2/api/live/open-rtc-live";
    public static String GET_PULL_URL = "v2/api/live/get-pull-url";
    public static String GET_ROOM_LIST = "v2/api/live/get-room-list";
    public static String SAVE_VISIT_LIVE_RECORD = "v2/api/live/save-visit-live-record";
    public static String GET_ROOM_USER = "v2/api/live/get-room-user";
    public static String GET_LIVE_RANK = "v2/api/live/get-live-rank";
    public static String GET_DANCE_NUM = "v2/api/live/get-dance-num";

    public static String GET_LIVE_GOODS = "v2/api/live/get-chartlet";
    public static String GET_LIVE_RECORD = "v2/api/live/get-live-record";
    public static String GET_ALL_CATEGORY = "v2/api/home-v2/get-all-category";
    public static String SET_ALL_CATEGORY = "v2/api/home-v2/set-favor-category";
    /**
     * Another path with a leading "/", unlike most of its group.
     */
    public static String GET_EXCHANGE_RECORD = "/v2/api/home/get-exchange-record";
    public static String GET_BEGINNER_COURSE = "v2/api/home-v2/get-beginner-course";
    public static String GET_GROUP_BUYING_LIST = "v2/api/group-buying/get-group-buying-list";
    public static String GET_CLIP_LIST = "v2/api/music/get-clip-list";
    public static String DEL_CLIP_MUSIC = "v2/api/music/del-clip-music";
    public static String GET_DISCOUNT_TICKETS = "v2/api/mkt-activity/get-discount-tickets";
    public static String GET_VISIT_RECORD = "v2/api/live/get-visit-record";
    public static String CLOSE_LIVE = "v2/api/live/close-live";
    public static String RECOVER_LIVE = "v2/api/live/recover-live";

    public static String GET_USER_DATA = "v2/api/user/get-user-data";
    /**
     * The comment, question, QR code, RTC, stream-status and timetable paths below start with "/".
     * The vod paths and the other live paths between them do not. When changing any of them, keep
     * the form that matches how each is joined.
     */
    public static String GET_COMMENT_LIST = "/v2/api/video/get-comment-list";
    public static String ADD_COMMENT = "/v2/api/video/add-comment";
    public static String REPLY_COMMENT = "/v2/api/video/reply-comment";
    public static String GET_UPLOAD_VIDEO_AUTH = "v2/api/vod/get-upload-video-auth";
    public static String REFRESH_UPLOAD_VIDEO_AUTH = "v2/api/vod/refresh-upload-video-auth";
    public static String GET_USER_SUSCRIBE_NUM = "v2/api/live/get-user-subscribe-num";
    public static String GET_LIVE_PAY_USER = "v2/api/live/get-live-pay-user";
    public static String GET_LEARNTIME = "v2/api/live/get-learntime";
    public static String GET_QUESTION_LIST = "/v2/api/live/get-question-list";
    public static String GET_QRCODE = "/v2/api/person-center/get-qr-code";
    public static String LOGIN_RTC = "/v2/api/rtc/login";
    public static String REMOVE_CHANNEL = "/v2/api/rtc/remove-terminals";
    public static String MOVE_TO_MAIN_SCREEN = "/v2/api/rtc/move-to-main-screen";
    public static String GET_STREAM_STATE = "/v2/api/live/get-stream-status";

    public static String GET_TIMETABLE = "/v2/api/live/get-timetable";

    /**
     * Path prefix for the in-app web pages. The page strings below extend it, and the hash route
     * after "#" selects the page.
     */
    public static String url = "/h5/dist";
    /**
     * Status-bar height in pixels, converted to dp. It is measured once, from whatever
     * App.getContext() returns when this class is first used. Every navBarHeight parameter reuses
     * it, including those in the builder methods, so a later change in bar height or density is
     * not picked up.
     */
    static int height = DensityUtil.px2dp(DeviceUtils.getStatusBarHeight(App.getContext()));
    /**
     * Here the version and language are read only once, so these page strings keep the values from
     * class load even if the device language changes later. "zh".equals(...) gives "en" for any
     * other code and for a null language. The string ends with "&token=", so the caller appends
     * the raw token directly.
     */
    public static String DIST = url + "/#/?app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&token=";
    /**
     * Same client query as DIST on the mall order route, with from=android placed just before the
     * token parameter.
     */
    public static String ORDER = url + "/#/mall/order/?app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=";
    /**
     * Home route with the same fixed query, also ending in "&token=" for the caller to complete.
     */
    public static String HOME = url + "/#/home?app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") +"&from=android&token=";
    /**
     * Unlike its neighbours, COURSE has no navBarHeight and no token and ends after from=android.
     * Any parameter a caller adds must start with "&".
     */
    public static String COURSE = url + "/#/course-intor?app_version=" + AppUtils.getVersionName() + "&device=android" + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android";

    /**
     * HOME_HEAD ends in "/" and OTHER_HOME begins with "?". A route segment placed between them
     * gives a full page address whose query ends in "&token=", ready for the token.
     */
    public static String HOME_HEAD = "/h5/dist/#/home/";
    /**
     * Like the page fields above, OTHER_HOME fixes the version, height and language at class load.
     */
    public static String OTHER_HOME = "?app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=";

    /**
     * Adds "/?" and then the client query. Unlike the fields above, it reads the version and
     * language at call time. Example: url ".../#/mall" and token "t1" under a Chinese locale give
     * ".../#/mall/?app_version=<version>&device=android&navBarHeight=<height>&language=zh&from=android&token=t1".
     * A null token ends up as the text "null" through string concatenation.
     */
    public static String getMallUrl(String url, String token) {
        return url + "/?app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=" + token;
    }

    /**
     * Picks the separator from the url itself. If it already contains "?", the client query is
     * joined with "&"; otherwise the query opens with "?". Example: "p?id=5" becomes
     * "p?id=5&app_version=...", and "p" becomes "p?app_version=...". Only the presence of "?" is
     * tested, not its position. A null url throws NullPointerException at contains.
     */
    public static String getMallUrls(String url, String token) {
        if (url.contains("?")) {
            return url + "&app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=" + token;
        } else {
            return url + "?app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=" + token;
        }
    }

    /**
     * Same separator rule, written as one expression. from=android is added only when the url does
     * not already contain "&from=", so a caller's own from value is kept. Example:
     * "p?id=5&from=live" gets no second from, but "p?from=live" still gets one, because only
     * "&from=" is looked for. The token always comes last.
     */
    public static String getMallUrls_withFrom(String url, String token) {
        return url + (url.contains("?") ? "&app_version=" : "?app_version=") + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") +
                (url.contains("&from=") ? "" : "&from=android")  + "&token=" + token;
    }

    public static String getGoodsDetailUrlByLive(String url, String token, int goodsId, String roomId) {
        return url + "/h5/dist/#/mall/detail/" + goodsId + "?app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=" + token + "&room_id="+ roomId;
    }

    /**
     * Builds the same address as getGoodsDetailUrlByLive, minus the trailing room_id parameter.
     */
    public static String getGoodsDetailUrl(String url, String token, int goodsId) {
        return url + "/h5/dist/#/mall/detail/" + goodsId + "?app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=" + token;
    }

    /**
     * teacherId opens the query after "?", so app_version follows with "&". With teacherId 7, the
     * query starts "?teacherId=7&app_version=". An int id contains only digits and a possible
     * minus sign, so it needs no encoding.
     */
    public static String getTeacherDetailUrl(String url, String token, int teacherId) {
        return url + "/h5/dist/#/live-schedule?teacherId=" + teacherId + "&app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=" + token;
    }

    /**
     * Same layout as getTeacherDetailUrl on the class route, with userId as the first query
     * parameter.
     */
    public static String getTeacherClasslUrl(String url, String token, int userId) {
        return url + "/h5/dist/#/class?userId=" + userId + "&app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=" + token;
    }

    /**
     * stream is concatenated without any encoding, so it must not contain "&", "#" or spaces if
     * the query is to parse as intended.
     */
    public static String getEditLiveVideolUrl(String url, String token, String stream) {
        return url + "/h5/dist/#/edit-album?stream=" +  stream + "&app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=" + token;
    }

    /**
     * Recharge route on a host base, with the standard client query and token.
     */
    public static String getCZUrl(String url, String token) {
        return url + "/h5/dist/#/recharge?app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=" + token;
    }

    /**
     * Same recharge route as getCZUrl, with back=1 placed first in the query.
     */
    public static String getCZKCUrl(String url, String token) {
        return url + "/h5/dist/#/recharge?back=1&app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=" + token;
    }

    /**
     * Fixed intro route on a host base, with the standard client query and token.
     */
    public static String getWBBUrl(String url, String token) {
        return url + "/h5/dist/#/wubo-cion-intro?app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=" + token;
    }

    /**
     * type becomes the route after "#/". For example, type "rank" gives url +
     * "/h5/dist/#/rank?app_version=...". Since "?" is always added, type must not already carry a
     * query.
     */
    public static String getCommtUrl(String url, String type, String token) {
        return url + "/h5/dist/#/" + type + "?app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=" + token;
    }

    /**
     * Differs from getCommtUrl only in joining with "&", so type must already include its own "?"
     * and parameters. Example: type "rank?id=3" gives ".../#/rank?id=3&app_version=...". A type
     * with no "?" produces an address whose client parameters never get a query start.
     */
    public static String getCommtNotWHUrl(String url, String type, String token) {
        return url + "/h5/dist/#/" + type + "&app_version=" + AppUtils.getVersionName() + "&device=android" + "&navBarHeight=" + height + "&language=" + ("zh".equals(com.mivara.dancelog.utils.DeviceUtils.getLanguage()) ? "zh" : "en") + "&from=android&token=" + token;
    }

    /**
     * Unlike the builders above, this path has no "h5/" prefix and no client parameters.
     */
    public static String BIND_FRIEND = "dist/#/bind-friend";

    /**
     * type and code are joined with no separator, so type must end with whatever should come
     * before code. Example: type "share/" and code "15" end as ".../#/share/15". No version,
     * language or token is added here.
     */
    public static String getShareImageUrl(String url, String type, String code) {
        // Only in non-release builds, String.replace turns every "https" in url into "http",
        // including any occurrence past the scheme. Release builds leave the url untouched.
        if (url.contains("https") && !isRelease) {
            url = url.replace("https", "http");
        }

        if (url.endsWith("/")) {
            return url + "h5/dist/#/" + type + code;

        } else {
            return url + "/h5/dist/#/" + type + code;
        }
    }
}
