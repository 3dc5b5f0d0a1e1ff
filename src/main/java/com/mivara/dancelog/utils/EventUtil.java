/*
 * Thin wrappers that send custom analytics events through Umeng MobclickAgent with the application
 * context; they do nothing while that context is null and swallow any exception.
 */
package com.mivara.dancelog.utils;

import com.mivara.dancelog.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventUtil {
    public static void onEvent(String log, Map<String, Object> map) {
        if(App.getContext()==null) {
            return;
        }
        try{
            MobclickAgent.onEventObject(App.getContext(), log, map);
        } catch (Exception e) {}
    }

    /**
     * Puts log under the key user_event and reports it as the user_click event.
     */
    public static void onEvent(String log) {
        if(App.getContext()==null) {
            return;
        }
        try{
        Map<String, Object> map = new HashMap<>();
        map.put("user_event", log);
        MobclickAgent.onEventObject(App.getContext(), "user_click", map);
        } catch (Exception e) {}
    }
}
