/*
 * Static converters that turn server response beans (lessons, group-buy and group-work details,
 * albums, media details, music records and video lists) into the app's display models:
 * BasePayInfo, MusicInfo, VideoList.VideoInfo and CourseHwInfo sub-list entries. A clock-time
 * formatter sits alongside them. Nested source fields are checked for null or emptiness before
 * they are read. An absent or empty value therefore leaves the target field at its default instead
 * of overwriting it. Server status words such as "collect"/"not_collect" and "praise"/"not_praise"
 * become the numeric, string or boolean flags the models hold. The music and video list converters
 * loop over their input and hand each element to the matching single-item converter, so list and
 * single forms must change together.
 */
package com.mivara.dancelog.utils;

import android.text.TextUtils;

import com.mivara.dancelog.model.AlbumInfo;
import com.mivara.dancelog.model.BasePayInfo;
import com.mivara.dancelog.model.CourseGropDeteailInfo;
import com.mivara.dancelog.model.CourseHwInfo;
import com.mivara.dancelog.model.GroupworkDetailInfo;
import com.mivara.dancelog.model.LessonListInfo;
import com.mivara.dancelog.model.MediaMusicInfo;
import com.mivara.dancelog.model.MediaVideoInfo;
import com.mivara.dancelog.model.MusicDataInfo;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.model.ShareInfo;
import com.mivara.dancelog.model.VideoDataInfo;
import com.mivara.dancelog.model.VideoInfo;
import com.mivara.dancelog.model.VideoList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stateless holder of static converters with no fields, so callers use the methods directly and no
 * call affects another.
 */
public class ClassUtil {

    /**
     * 转化老的作品结构到新的文本的结构
     * @param text 文本
     * @param username 用户名
     *
     */
    public static CourseHwInfo.DataBean.ListBean.SubListBean getSubListBeanText(String text,String username){
        // Builds a homework sub-list entry whose content carries only text. The username goes on
        // the outer bean and the text on a fresh ContentBean, and the content's audio bean is left
        // unset.
        CourseHwInfo.DataBean.ListBean.SubListBean subListBean = new CourseHwInfo.DataBean.ListBean.SubListBean();
        subListBean.setUsername(username);
        CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean contentBean = new CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean();
        contentBean.setText(text);
        subListBean.setContent(contentBean);
        return subListBean;
    }
    /**
     * Audio counterpart of the text builder. The content holds a new AudioBean with the duration
     * and url instead of text, and the username is set on the outer bean as before.
     */
    public static CourseHwInfo.DataBean.ListBean.SubListBean getSubListBeanAudio(String username,float time,String url){
        CourseHwInfo.DataBean.ListBean.SubListBean subListBean = new CourseHwInfo.DataBean.ListBean.SubListBean();
        subListBean.setUsername(username);
        CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean contentBean = new CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean();
        CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean.AudioBean audioBean = new CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean.AudioBean();
        // The duration is rounded to the nearest whole number with Math.round and stored as a
        // string. For example, a time of 3.6 gives "4" and 2.5 gives "3".
        audioBean.setAudio_duration(Math.round(time)+"");
        audioBean.setUrl(url);
        contentBean.setAudio(audioBean);
        subListBean.setContent(contentBean);
        return subListBean;
    }


    /**
     * Maps each lesson, in list order, to one BasePayInfo. Null or empty input returns null, not
     * an empty list, so callers must null-check the result.
     */
    public static List<BasePayInfo> getBasePayInfos(List<LessonListInfo.DataBean.ListBean> lists) {
        if (lists == null || lists.size() == 0) {
            return null;
        }
        List<BasePayInfo> basePayInfos = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            LessonListInfo.DataBean.ListBean listBean = lists.get(i);
            BasePayInfo payInfo = new BasePayInfo();
            payInfo.id = listBean.getId();
            payInfo.image = listBean.getPic();
            // Price and lesson time are formatted through StringUtils helpers. The time is set
            // only when the extra block exists; otherwise it keeps its default value.
            payInfo.price = StringUtils.getPrice(listBean.getPrice());
            payInfo.title = listBean.getName();
            if (listBean.getExtra() != null)
                payInfo.time = StringUtils.getPlayTime(listBean.getExtra().getLesson_time());
            basePayInfos.add(payInfo);
        }
        return basePayInfos;
    }


    /**
     * Wraps a single group-buy course detail in a one-element list, or returns null for null
     * input. limit chooses which price is shown: true uses the current price, false the original
     * price. Both branches set the same product item id.
     */
    public static List<BasePayInfo> getBasePayInfos(CourseGropDeteailInfo.DataBean dataBean, boolean limit) {
        if (dataBean == null) {
            return null;
        }
        List<BasePayInfo> basePayInfos = new ArrayList<>();
        BasePayInfo payInfo = new BasePayInfo();
        payInfo.image = dataBean.getPic();
        if (limit) {
            payInfo.id = dataBean.getProduct_item_id();
            // Dividing by 100.0 forces floating-point division, so the fraction is kept. For
            // example, a stored 1990 becomes 19.9 before StringUtils.format renders it and the ¥
            // prefix is added.
            payInfo.price = "¥" + StringUtils.format(dataBean.getPrice() / 100.0);
        } else {
            payInfo.price = "¥" + StringUtils.format(dataBean.getOrigin_price() / 100.0);
            payInfo.id = dataBean.getProduct_item_id();
        }
        // group_buying_id takes the detail's own id while id holds the product item id, so both
        // identifiers travel with the payment entry.
        payInfo.group_buying_id = dataBean.getId();
        payInfo.title = dataBean.getName();
        basePayInfos.add(payInfo);
        return basePayInfos;
    }


    /**
     * Same one-element shape for a group-work detail, or null for null input. It always shows the
     * original price and carries both the group-buy id and the group-buy order id; id is not
     * assigned here.
     */
    public static List<BasePayInfo> getBasePayInfos(GroupworkDetailInfo.DataBean dataBean) {

        if (dataBean == null) {
            return null;
        }
        List<BasePayInfo> basePayInfos = new ArrayList<>();
        BasePayInfo payInfo = new BasePayInfo();
        payInfo.image = dataBean.getPic();
        payInfo.price = "¥" + StringUtils.format(dataBean.getOrigin_price() / 100.0);
        payInfo.group_buying_id = dataBean.getGroup_buying_id();
        payInfo.group_buying_order_id = dataBean.getGroup_buying_order_id();
        payInfo.title = dataBean.getName();
        basePayInfos.add(payInfo);
        return basePayInfos;
    }

    /**
     * Converts a single album entry into a one-element list, or returns null for null input.
     * downloadUrl prefers the high-definition image url and falls back to the ordinary picture
     * when that url is null or empty. Without an extra block, downloadUrl keeps its default.
     */
    public static List<BasePayInfo> getBasePayInfos(AlbumInfo.DataBean.ListBean mInfoList) {
        if (mInfoList == null) {
            return null;
        }
        List<BasePayInfo> basePayInfos = new ArrayList<>();
        BasePayInfo payInfo = new BasePayInfo();
        payInfo.id = mInfoList.getId();
        payInfo.image = mInfoList.getPic();
        payInfo.price = StringUtils.getPrice(mInfoList.getPrice());
        payInfo.title = mInfoList.getName();
        if(mInfoList.getExtra()!=null){
            if(!TextUtils.isEmpty(mInfoList.getExtra().getHd_image_url())){
                payInfo.downloadUrl = mInfoList.getExtra().getHd_image_url();
            }else {
                payInfo.downloadUrl = mInfoList.getPic();
            }
        }
        basePayInfos.add(payInfo);
        return basePayInfos;
    }
    /**
     * List form of the album conversion; null or empty input returns null. Unlike the single-entry
     * version, it copies the high-definition url as is with no fallback to the picture, so
     * downloadUrl can end up null or empty.
     */
    public static List<BasePayInfo> getBasePayInfosImage(List<AlbumInfo.DataBean.ListBean> lists) {
        if (lists == null || lists.size() == 0) {
            return null;
        }
        List<BasePayInfo> basePayInfos = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            AlbumInfo.DataBean.ListBean listBean = lists.get(i);
            BasePayInfo payInfo = new BasePayInfo();
            payInfo.id = listBean.getId();
            payInfo.image = listBean.getPic();
            payInfo.price = StringUtils.getPrice(listBean.getPrice());
            payInfo.title = listBean.getName();
            if (listBean.getExtra() != null)
                payInfo.downloadUrl = listBean.getExtra().getHd_image_url();
            basePayInfos.add(payInfo);
        }
        return basePayInfos;
    }

    /**
     * Turns one media video detail response into a list. Null input yields an empty list. Any
     * non-null input yields exactly one element, even when data or detail is missing, and in that
     * case the element keeps its default fields.
     */
    public static ArrayList<VideoList.VideoInfo> getVideoInfo(MediaVideoInfo mediaVideoInfo){
        ArrayList<VideoList.VideoInfo> media_infos = new ArrayList<>();
        if(mediaVideoInfo!=null){
            VideoList.VideoInfo media_info = new VideoList.VideoInfo();
            if(mediaVideoInfo.getData()!=null){
                MediaVideoInfo.DataBean mediaData = mediaVideoInfo.getData();
                if(mediaData.getDetail()!=null){
                    MediaVideoInfo.DataBean.DetailBean detail = mediaData.getDetail();
                    // The detail's id is turned into a string because the display model holds ids
                    // as text.
                    media_info.id = String.valueOf(detail.getId());
                    media_info.pic = detail.getVideo_pic();
                    detail.getProduct_id();
                    media_info.content = detail.getName();
                    // Avatar and user id are read straight from the detail's public fields. They
                    // are copied only when non-empty, so empty values leave the defaults in place.
                    if(!TextUtils.isEmpty(detail.pic)){
                        media_info.user_avatar = detail.pic;
                    }

                    if(!TextUtils.isEmpty(detail.user_id)){
                        media_info.user_id = detail.user_id;
                    }
                    if(detail.getExtra()!=null){
                        MediaVideoInfo.DataBean.DetailBean.ExtraBean extra = detail.getExtra();
                        if(!TextUtils.isEmpty(extra.getVideo_url())){
                            media_info.url = extra.getVideo_url();
                        }
                        // Width and height pass through StringUtils.getStrText, with "0" as its
                        // second argument, and then through Double.parseDouble. parseDouble throws
                        // NumberFormatException if the resulting text is not a number.
                        media_info.width = Double.parseDouble(StringUtils.getStrText(extra.getWidth(),"0"));
                        media_info.height = Double.parseDouble(StringUtils.getStrText(extra.getHeight(),"0"));
                    }

                    // Any non-empty collect status other than exactly "collect" maps to "0", so
                    // "not_collect" and an unknown word both give "0". An empty status leaves
                    // status unset. The music converters differ here: they react only to the two
                    // known words.
                    if(!TextUtils.isEmpty(detail.getCollect_status())){
                        if("collect".equals(detail.getCollect_status())){
                            media_info.status = "1";
                        }else {
                            media_info.status = "0";
                        }
                    }
                    // The praise status string is passed through unchanged rather than mapped to a
                    // flag.
                    if(!TextUtils.isEmpty(detail.getPraise_status())){
                        media_info.praise_status = detail.getPraise_status();
                    }

                    // Share fields are copied one by one and only when non-empty. A ShareInfo is
                    // attached whenever share_info exists, even if all of its fields were empty.
                    if(detail.getShare_info()!=null){
                        MediaVideoInfo.DataBean.DetailBean.ShareInfoBean share_info = detail.getShare_info();
                        ShareInfo shareObj = new ShareInfo();
                        if(!TextUtils.isEmpty(share_info.getUrl())){
                            shareObj.url = share_info.getUrl();
                        }
                        if(!TextUtils.isEmpty(share_info.getTitle())){
                            shareObj.title = share_info.getTitle();
                        }
                        if(!TextUtils.isEmpty(share_info.getDesc())){
                            shareObj.desc = share_info.getDesc();
                        }
                        if(!TextUtils.isEmpty(share_info.getPic())){
                            shareObj.pic = share_info.getPic();
                        }
                        media_info.shareObj= shareObj;
                    }
                }
                // Counts come from the sibling music_summary block, not from the detail. They are
                // stored by string concatenation, with no special case for zero, unlike
                // getVideoDataInfo.
                if(mediaData.getMusic_summary()!=null){
                    MediaVideoInfo.DataBean.MusicSummaryBean summary = mediaData.getMusic_summary();
                    media_info.favorite_num = summary.getFavorite_num()+"";
                    media_info.share_num = summary.getShare_num()+"";
                    media_info.play_num = summary.getPlay_num()+"";
                    media_info.like_num = summary.getPraise_num()+"";
                    media_info.comment_num = summary.getComment_num()+"";
                }
            }
            media_infos.add(media_info);
        }

        return media_infos;
    }


    /**
     * Music counterpart of getVideoInfo. Null input gives an empty list; any other input gives
     * exactly one MusicInfo, filled as far as data, detail, extra and summary are present.
     */
    public static ArrayList<MusicInfo> getMusicInfo(MediaMusicInfo mediaMusicInfo){
        ArrayList<MusicInfo> musicInfos = new ArrayList<>();
        if(mediaMusicInfo!=null){
            MusicInfo musicInfo = new MusicInfo();
            if(mediaMusicInfo.getData()!=null){
                MediaMusicInfo.DataBean mediaData = mediaMusicInfo.getData();
                if(mediaData.getDetail()!=null){
                    MediaMusicInfo.DataBean.DetailBean detail = mediaData.getDetail();
                    musicInfo.id = String.valueOf(detail.getId());
                    detail.getProduct_id();
                    musicInfo.name = detail.getName();
                    if(detail.getExtra()!=null){
                        MediaMusicInfo.DataBean.DetailBean.ExtraBean extra = detail.getExtra();
                        if(!TextUtils.isEmpty(extra.getMusic_url())){
                            musicInfo.url = extra.getMusic_url();
                        }
                    }
                    // Only the exact words "collect" and "not_collect" change status, to 1 and 0.
                    // Any other non-empty value leaves status at its initial value.
                    if(!TextUtils.isEmpty(detail.getCollect_status())){
                        String collect_status = detail.getCollect_status();
                        if("collect".equals(collect_status)){
                            musicInfo.status = 1;
                        }
                        if("not_collect".equals(collect_status)){
                            musicInfo.status = 0;
                        }
                    }
                    // The detail's category id and category name are stored as course_id and
                    // course_name.
                    musicInfo.course_id = detail.getCategory_id();
                    musicInfo.course_name = detail.getCategory_name();
                    // Likewise, only "praise" and "not_praise" set isFavarate; other words leave
                    // it unchanged.
                    if(!TextUtils.isEmpty(detail.getPraise_status())){
                        String praise_status = detail.getPraise_status();
                        if("praise".equals(praise_status)){
                            musicInfo.isFavarate = true;
                        }
                        if("not_praise".equals(praise_status)){
                            musicInfo.isFavarate = false;
                        }
                    }
                    if(detail.getShare_info()!=null){
                        MediaMusicInfo.DataBean.DetailBean.ShareInfoBean share_info = detail.getShare_info();
                        ShareInfo shareObj = new ShareInfo();
                        if(!TextUtils.isEmpty(share_info.getUrl())){
                            shareObj.url = share_info.getUrl();
                        }
                        if(!TextUtils.isEmpty(share_info.getTitle())){
                            shareObj.title = share_info.getTitle();
                        }
                        if(!TextUtils.isEmpty(share_info.getDesc())){
                            shareObj.desc = share_info.getDesc();
                        }
                        if(!TextUtils.isEmpty(share_info.getPic())){
                            shareObj.pic = share_info.getPic();
                        }
                        musicInfo.shareObj= shareObj;
                    }
                }
                // Four counts are copied from the summary as strings; this converter sets no
                // comment count.
                if(mediaData.getMusic_summary()!=null){
                    MediaMusicInfo.DataBean.MusicSummaryBean summary = mediaData.getMusic_summary();
                    musicInfo.favorite_num = summary.getFavorite_num()+"";
                    musicInfo.share_num = summary.getShare_num()+"";
                    musicInfo.play_num = summary.getPlay_num()+"";
                    musicInfo.like_num = summary.getPraise_num()+"";
                }

                // Logs the assembled object's toString, but only on the path where data was
                // present.
                LogUtils.i("hrx","--"+musicInfo.toString());
            }
            musicInfos.add(musicInfo);
        }
        return musicInfos;
    }

    /**
     * 判断传入的String为空或""，立即停止(该方法适合多个判断)
     */
    public static void assertStringNoData(String... strs) {
        for (int i = 0; i < strs.length; i++) {
            if (TextUtils.isEmpty(strs[i])) {
                return;
            }
        }
    }

    /**
     * 判断传入的对象为空，立即停止(该方法适合多个判断)
     */
    public static void assertObjectNoData(Object... objs) {
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] == null) {
                return;
            }
        }
    }
    /**
     * 周边音乐转当前实体类
     */
    public static MusicInfo getMusicInfoByNear(MusicDataInfo info,String category_id) {
        // Converts one nearby-music record to a MusicInfo, or returns null for null input. It
        // differs from getMusicInfo in two fields: category_name comes from the old category name,
        // and category_id is the caller's argument. course_id and course_name still come from the
        // record's category.
        if (info != null) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.id = String.valueOf(info.getId());
            if (!TextUtils.isEmpty(info.getName())) {
                musicInfo.name = info.getName();
            }
            musicInfo.category_name = info.getCategory_name_old();
            musicInfo.category_id = category_id;
            musicInfo.course_id = info.getCategory_id();
            musicInfo.course_name = info.getCategory_name();

            if (info.getExtra() != null) {
                MusicDataInfo.ExtraBean extra = info.getExtra();
                if (!TextUtils.isEmpty(extra.getMusic_url())) {
                    musicInfo.url = extra.getMusic_url();
                }
                // The beats, human and multi file fields are copied even when empty. The music
                // url, by contrast, is set only when non-empty.
                musicInfo.beats_file = info.getExtra().getBeats_file();
                musicInfo.human_file = info.getExtra().getHuman_file();
                musicInfo.multi_file = info.getExtra().getMulti_file();
            }
            if (!TextUtils.isEmpty(info.getCollect_status())) {
                String collect_status = info.getCollect_status();
                // For example, "collect" gives status 1 and "not_collect" gives 0; any other word
                // leaves the default.
                if ("collect".equals(collect_status)) {
                    musicInfo.status = 1;
                }
                if ("not_collect".equals(collect_status)) {
                    musicInfo.status = 0;
                }
            }
            if (!TextUtils.isEmpty(info.getPraise_status())) {
                String praise_status = info.getPraise_status();
                if ("praise".equals(praise_status)) {
                    musicInfo.isFavarate = true;
                }
                if ("not_praise".equals(praise_status)) {
                    musicInfo.isFavarate = false;
                }
            }
            // A ShareInfo is attached whenever share_info is non-null, and each of its fields is
            // filled only from non-empty source values.
            if (info.getShare_info() != null) {
                MusicDataInfo.ShareInfoBean share_info = info.getShare_info();
                ShareInfo shareObj = new ShareInfo();
                if (!TextUtils.isEmpty(share_info.getUrl())) {
                    shareObj.url = share_info.getUrl();
                }
                if (!TextUtils.isEmpty(share_info.getTitle())) {
                    shareObj.title = share_info.getTitle();
                }
                if (!TextUtils.isEmpty(share_info.getDesc())) {
                    shareObj.desc = share_info.getDesc();
                }
                if (!TextUtils.isEmpty(share_info.getPic())) {
                    shareObj.pic = share_info.getPic();
                }
                musicInfo.shareObj = shareObj;
            }
            return musicInfo;
        }
        return null;
    }
    /**
     * 音乐转当前实体类
     */
    public static MusicInfo getMusicInfo(MusicDataInfo info) {
        // Plain music conversion with the same mapping as the nearby variant, except for the
        // category fields. Here category_name and course_name both take the record's category
        // name, and category_id is not set.
        if (info != null) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.id = String.valueOf(info.getId());
            if (!TextUtils.isEmpty(info.getName())) {
                musicInfo.name = info.getName();
            }
            musicInfo.category_name = info.getCategory_name();
            musicInfo.course_id = info.getCategory_id();
            musicInfo.course_name = info.getCategory_name();

            if (info.getExtra() != null) {
                MusicDataInfo.ExtraBean extra = info.getExtra();
                if (!TextUtils.isEmpty(extra.getMusic_url())) {
                    musicInfo.url = extra.getMusic_url();
                }
                musicInfo.beats_file = info.getExtra().getBeats_file();
                musicInfo.human_file = info.getExtra().getHuman_file();
                musicInfo.multi_file = info.getExtra().getMulti_file();
            }
            if (!TextUtils.isEmpty(info.getCollect_status())) {
                String collect_status = info.getCollect_status();
                if ("collect".equals(collect_status)) {
                    musicInfo.status = 1;
                }
                if ("not_collect".equals(collect_status)) {
                    musicInfo.status = 0;
                }
            }
            // Only "praise" sets isFavarate to true and only "not_praise" sets it to false;
            // anything else leaves it untouched.
            if (!TextUtils.isEmpty(info.getPraise_status())) {
                String praise_status = info.getPraise_status();
                if ("praise".equals(praise_status)) {
                    musicInfo.isFavarate = true;
                }
                if ("not_praise".equals(praise_status)) {
                    musicInfo.isFavarate = false;
                }
            }
            if (info.getShare_info() != null) {
                MusicDataInfo.ShareInfoBean share_info = info.getShare_info();
                ShareInfo shareObj = new ShareInfo();
                if (!TextUtils.isEmpty(share_info.getUrl())) {
                    shareObj.url = share_info.getUrl();
                }
                if (!TextUtils.isEmpty(share_info.getTitle())) {
                    shareObj.title = share_info.getTitle();
                }
                if (!TextUtils.isEmpty(share_info.getDesc())) {
                    shareObj.desc = share_info.getDesc();
                }
                if (!TextUtils.isEmpty(share_info.getPic())) {
                    shareObj.pic = share_info.getPic();
                }
                musicInfo.shareObj = shareObj;
            }
            return musicInfo;
        }
        return null;
    }
    /**
     * 音乐数据集合转列表
     */
    public static ArrayList<MusicInfo> getNewMusicInfo(List<MusicDataInfo> dataInfos) {
        // Always returns a non-null list, empty for null or empty input. Null elements convert to
        // null and are skipped, so the result keeps input order but can be shorter than the input.
        ArrayList<MusicInfo> musicInfos = new ArrayList<>();
        if (dataInfos != null && dataInfos.size() > 0) {
            for (int i = 0; i < dataInfos.size(); i++) {
                MusicInfo musicInfo = getMusicInfo(dataInfos.get(i));
                if (musicInfo != null) {
                    musicInfos.add(musicInfo);
                }

            }
        }
        return musicInfos;
    }

    /**
     * Same as getNewMusicInfo but passes category_id to each nearby conversion, so every entry
     * carries the caller's category id.
     */
    public static ArrayList<MusicInfo> getNewMusicInfoByNear(List<MusicDataInfo> dataInfos,String category_id) {
        ArrayList<MusicInfo> musicInfos = new ArrayList<>();
        if (dataInfos != null && dataInfos.size() > 0) {
            for (int i = 0; i < dataInfos.size(); i++) {
                MusicInfo musicInfo = getMusicInfoByNear(dataInfos.get(i),category_id);
                if (musicInfo != null) {
                    musicInfos.add(musicInfo);
                }

            }
        }
        return musicInfos;
    }

    /**
     * 收藏列表使用
     */
    public static ArrayList<MusicInfo> getCollectMusicInfo(List<MusicDataInfo> musicDataInfos) {
        // Converts each record and then forces status to 1. Every entry in a collection list thus
        // shows as collected, whatever collect_status it carried.
        ArrayList<MusicInfo> musicInfos = new ArrayList<>();
        if (musicDataInfos != null && musicDataInfos.size() > 0) {
            for (int i = 0; i < musicDataInfos.size(); i++) {
                MusicInfo musicInfo = getMusicInfo(musicDataInfos.get(i));
                musicInfo.status = 1;
                musicInfos.add(musicInfo);
            }
        }
        return musicInfos;
    }


    /**
     * 发现列表视频转抖音视频列表
     */
    public static VideoList getVideoList(VideoInfo info) {
        // Returns null when info or its data is missing. Otherwise the total comes from
        // total_count, but the list is built only when the video list is present, so list can stay
        // unset while total is filled.
        if (info != null && info.getData() != null) {
            VideoList videoList = new VideoList();
            videoList.total = info.getData().getTotal_count();
            if(info.getData().getVideoList()!=null){
                List<VideoDataInfo> data = info.getData().getVideoList();
                List<VideoList.VideoInfo> videoInfos = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    // Null elements convert to null and are left out, so the list can hold fewer
                    // entries than the response.
                    if (getVideoDataInfo(data.get(i)) != null) {
                        videoInfos.add(getVideoDataInfo(data.get(i)));
                    }
                }
                videoList.list = videoInfos;
            }
            return videoList;
        }
        return null;
    }

    /**
     * 发现列表的视频转抖音视频的单个实体
     */
    public static VideoList.VideoInfo getVideoDataInfo(VideoDataInfo dataInfo) {
        // Builds one display VideoInfo from a discovery-list record, or returns null for null
        // input. Text fields are copied only when non-empty, so empty server values never replace
        // defaults.
        if (dataInfo != null) {
            VideoList.VideoInfo videoInfo = new VideoList.VideoInfo();
            videoInfo.id = String.valueOf(dataInfo.getId());
            if (!TextUtils.isEmpty(dataInfo.getPic())) {
                videoInfo.pic = dataInfo.getPic();
            }
            if (!TextUtils.isEmpty(dataInfo.getName())) {
                videoInfo.content = dataInfo.getName();
            }
            if (dataInfo.getExtra() != null) {
                VideoDataInfo.ExtraBean extra = dataInfo.getExtra();
                if (!TextUtils.isEmpty(extra.getVideo_url())) {
                    videoInfo.url = extra.getVideo_url();
                }
                // Same parsing as in getVideoInfo: text that is not a number after getStrText
                // makes Double.parseDouble throw NumberFormatException.
                videoInfo.width = Double.parseDouble(StringUtils.getStrText(extra.getWidth(),"0"));
                videoInfo.height = Double.parseDouble(StringUtils.getStrText(extra.getHeight(),"0"));
            }
            if (dataInfo.getAuthor_info() != null) {
                VideoDataInfo.AuthorInfoBean authorInfo = dataInfo.getAuthor_info();
                // Only "subscribe" and "not_subscribe" set is_follow, to "1" and "0"; other words
                // leave it unset.
                if (!TextUtils.isEmpty(authorInfo.getSubscribe_status())) {
                    String subscribe_status = authorInfo.getSubscribe_status();
                    if ("subscribe".equals(subscribe_status)) {
                        videoInfo.is_follow = "1";
                    }
                    if ("not_subscribe".equals(subscribe_status)) {
                        videoInfo.is_follow = "0";
                    }
                }

                // The author's user id is turned into a string whenever author info exists, while
                // the avatar is copied only when non-empty.
                videoInfo.user_id = String.valueOf(authorInfo.getUser_id());
                videoInfo.username = dataInfo.getAuthor_info().getUsername();
                if (!TextUtils.isEmpty(authorInfo.getPic())) {
                    videoInfo.user_avatar = authorInfo.getPic();
                }
            }
            if (dataInfo.getShare_info() != null) {
                VideoDataInfo.ShareInfoBean shareInfo = dataInfo.getShare_info();
                ShareInfo shareObj = new ShareInfo();
                if (!TextUtils.isEmpty(shareInfo.getUrl())) {
                    shareObj.url = shareInfo.getUrl();
                }
                if (!TextUtils.isEmpty(shareInfo.getTitle())) {
                    shareObj.title = shareInfo.getTitle();
                }
                if (!TextUtils.isEmpty(shareInfo.getDesc())) {
                    shareObj.desc = shareInfo.getDesc();
                }
                if (!TextUtils.isEmpty(shareInfo.getPic())) {
                    shareObj.pic = shareInfo.getPic();
                }
                videoInfo.shareObj = shareObj;

            }
            // Zero counts become the empty string instead of "0". For example, a praise count of 0
            // gives "" and a count of 12 gives "12"; the same rule applies to each of the five
            // counts.
            videoInfo.like_num = dataInfo.getPraise_num() == 0 ? "" : dataInfo.getPraise_num() + "";
            videoInfo.favorite_num = dataInfo.getFavorite_num() == 0 ? "" : dataInfo.getFavorite_num() + "";
            videoInfo.play_num = dataInfo.getPlay_num() == 0 ? "" : dataInfo.getPlay_num() + "";
            videoInfo.share_num = dataInfo.getShare_num() == 0 ? "" : dataInfo.getShare_num() + "";
            videoInfo.comment_num = dataInfo.getComment_num() == 0 ? "" : dataInfo.getComment_num() + "";

            if (!TextUtils.isEmpty(dataInfo.getCollect_status())) {
                String collect_status = dataInfo.getCollect_status();
                // collect_status is known to be non-empty here, so equals can be called on it
                // directly. Only "not_collect" and "collect" set status, to "0" and "1".
                if (collect_status.equals("not_collect")) {
                    videoInfo.status = "0";
                }
                if (collect_status.equals("collect")) {
                    videoInfo.status = "1";
                }
            }
            // The praise status is passed through as a raw string, matching getVideoInfo.
            if (!TextUtils.isEmpty(dataInfo.getPraise_status())) {
                videoInfo.praise_status = dataInfo.getPraise_status();
            }
            return videoInfo;
        }
        return null;
    }

    /**
     * Returns the current time of day in 24-hour hours, minutes and seconds, e.g. 14:05:09, using
     * the default time zone. A new SimpleDateFormat is created on each call because instances of
     * that class are not safe to share between threads.
     */
    public static String getCurrentTime(){
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(date);
    }
}
