/*
 * Keeps process-wide mutable state in public static fields: selection flags in SparseBooleanArrays
 * with matching strings, related-school and recommended-music lists, live chat messages grouped by
 * chat room id, and order amount, discount and payment type. The static helpers only read or trim
 * that state. getSelected and hasData scan a flag array for a true entry. The getLiveChatInfo
 * methods look up a room's list, or filter it by message type. remove shortens an oversized chat
 * list in place.
 */
package com.mivara.dancelog.utils;

import android.graphics.Bitmap;
import android.util.SparseBooleanArray;

import com.mivara.dancelog.model.LiveChatInfo;
import com.mivara.dancelog.model.RecomMusicInfo;
import com.mivara.dancelog.model.RelateSchoolInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DataConstants {

    /*
      比赛上部筛选 SharePrefrence  */

    public static SparseBooleanArray mapLevel = new SparseBooleanArray();
    public static String LEVEL_DATA = "";
    public static SparseBooleanArray mapDance = new SparseBooleanArray();
    public static String DANCE_DATA = "";


    //分享图片

    public static String URL_SHARE_COURSE;
    public static Bitmap result = null;
    public static int studentId;

    //  音乐列表 于 播放 列表  播放控制按钮

    public static SparseBooleanArray sparseMusic = new SparseBooleanArray();
    public static String MUSIC_SPARSE = "";
    public static SparseBooleanArray sparseDevice = new SparseBooleanArray();

    public static List<RelateSchoolInfo.DataBean.ListBean> RelateSchoolInfos = new ArrayList<>();
    public static List<RecomMusicInfo.DataBean.ListBean> recomMusicInfos = new ArrayList<>();
    public static SparseBooleanArray sparseGoodDialog = new SparseBooleanArray();
    //课程 余额不足
    public static SparseBooleanArray sparseCoursePayDialog = new SparseBooleanArray();

    //1 is in 2 is out
    public static HashMap<String, List<LiveChatInfo>> chatInfos = new HashMap<>();
    public static List<LiveChatInfo> ONLINE_CHAT_LIST_HEAD = new ArrayList<>();
    public static List<LiveChatInfo> ONLINE_CHAT_LIST = new ArrayList<>();
    public static List<LiveChatInfo> OFFLINE_CHAT_LIST_HEAD = new ArrayList<>();
    public static List<LiveChatInfo> OFFLINE_CHAT_LIST = new ArrayList<>();

    public static double ORDER_MONEY = 0;
    public static int ORDER_PAY_TYPE = -1;
    public static  double ORDER_DISCOUNT = 0;

    /**
     * SparseBooleanArray keeps its keys in ascending order, so this returns the smallest key whose
     * flag is true. For example, {2:false, 5:true, 7:true} gives 5. A null array or one with no
     * true flag gives -1.
     */
    public static int getSelected(SparseBooleanArray boolean1) {
        int which = -1;
        if (boolean1 != null)
            for (int i = 0; i < boolean1.size(); i++) {
                if (boolean1.get(boolean1.keyAt(i))) {
                    which = boolean1.keyAt(i);
                    break;
                }
            }
        return which;
    }

    /**
     * Same scan as getSelected, but it only reports whether any flag is true. It has no null
     * check, so the argument must not be null or size() throws NullPointerException.
     */
    public static boolean hasData(SparseBooleanArray sparseBooleanArray) {
        boolean flag = false;
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            if (sparseBooleanArray.get(sparseBooleanArray.keyAt(i))) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * @param imId 聊天室ID
     */

    public static List<LiveChatInfo> getLiveChatInfo(String imId) {
        // Returns the stored list itself, not a copy, so changes the caller makes show up in
        // chatInfos. A room id that is missing or mapped to an empty list gives null.
        if (chatInfos != null)
            return chatInfos.get(imId) != null && chatInfos.get(imId).size() > 0 ? chatInfos.get(imId) : null;
        return null;
    }
    /**
     * Collects only messages whose type is 1 into a new list. For stored types [1, 2, 1] it
     * returns two entries, and a room holding only type-2 messages gives an empty list, not null.
     * A missing or empty room gives null.
     */
    public static List<LiveChatInfo> getLiveChatInfoAtLive(String imId) {
        List<LiveChatInfo> liveChatInfos = new ArrayList<>();
        if (chatInfos != null && chatInfos.get(imId) != null && chatInfos.get(imId).size() > 0) {
            for (int i = 0; i < chatInfos.get(imId).size(); i++) {
                if (chatInfos.get(imId).get(i).type == 1) {
                    liveChatInfos.add(chatInfos.get(imId).get(i));
                }
            }
        }else {
            return null;
        }
        return liveChatInfos;
    }

    /**
     * Mirror of getLiveChatInfoAtLive that keeps type-2 messages instead, with the same empty and
     * null results.
     */
    public static List<LiveChatInfo> getLiveChatInfoOutLive(String imId) {
        List<LiveChatInfo> liveChatInfos = new ArrayList<>();
        if (chatInfos != null && chatInfos.get(imId) != null && chatInfos.get(imId).size() > 0) {
            for (int i = 0; i < chatInfos.get(imId).size(); i++) {
                if (chatInfos.get(imId).get(i).type == 2) {
                    liveChatInfos.add(chatInfos.get(imId).get(i));
                }
            }
        }else {
            return null;
        }
        return liveChatInfos;
    }
    /*
    聊天集合超过200条时删除最早的100条
     */
    public static void remove(List<LiveChatInfo> list){
        // Any exception during trimming is swallowed, e.g. from a list whose iterator cannot
        // remove, which can leave the list only partly trimmed.
        try {
            // Removal goes through the iterator from the front, so the oldest entries go first:
            // 250 entries become 150, while exactly 200 is left untouched.
            if(list != null && list.size()>200){
                int i =0;
                for (Iterator<LiveChatInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                    iterator.next();
                    iterator.remove();
                    i++;
                    if(i==100)
                        break;
                }
            }
        }catch (Exception e){
        }
    }
}
