// Part of the replacement of the app's API server (stubs/server): one handler per endpoint the app's jobs call.
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Answers follow http/ResponseHandler: JSON with "code" (200 ok, 60001 not logged in, other =
 * failure) and "msg". Most screens parse the whole body into their model (JsonUtils.toBean(body,
 * X.class)), so those models' fields sit at the top level next to code/msg; RoleTypeInfo reads "data".
 * Paths are the UrlConstants values.
 */
final class Endpoints {
    interface Handler {
        void handle(Req r) throws IOException;
    }

    static final int OK = 200, FAILED = 201, NOT_LOGIN = 60001;

    private final Store store;
    private final String base; // with trailing slash
    private final String socketUrl; // the socket.io replacement: chat and live-room address
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final UploadApi upload;

    /** 1x1 PNG served for every img/ path (splash pictures, avatars, QR codes). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    Endpoints(Store store, String base, String socketUrl) {
        this.store = store;
        this.base = base;
        this.socketUrl = socketUrl;
        routes.put("v1/App/Version/index", this::versionIndex);          // VERSION_INDEX
        routes.put("v1/App/User/screenPic", this::screenPic);            // USER_SCREEN_PIC
        routes.put("v2/api/user/get-role-type", this::roleType);         // GET_ROLE_TYPE
        routes.put("v1/App/User/login", this::login);                    // APP_USER_LOGIN
        routes.put("v2/api/sms/get-code", this::getCode);                // GET_CODE
        routes.put("v2/api/user/update-tel", this::updateTel);           // UPDATE_TEL
        routes.put("v1/App/Zone/location", this::zoneLocation);          // APP_ZONE_LOCATION
        routes.put("v1/App/Zone/getlist", this::zoneList);               // APP_ZONE_GETLIST
        routes.put("v1/App/Zone/getListByCountry", this::zoneByCountry); // ZONE_GETLISTBYCOUNTRY
        routes.put("v1/App/UserInfo/update", this::userInfoUpdate);      // APP_USERINFO_UPDATE
        routes.put("v2/public/city.json", this::cityJson);               // GET_CITY_JSON (GET)
        // the areas' handlers, one file each
        upload = new UploadApi(store, base);
        for (Area area : new Area[]{upload, new HomeApi(store, base), new H5Api(store, base), new CourseApi(store, base),
                new PayApi(store, base), new LiveApi(store, base), new MusicApi(store, base), new VideoApi(store, base),
                new GroupApi(store, base), new UserApi(store, base), new DeviceApi(store, base), new AlbumApi(store, base),
                new NoticeApi(store, base), new EventApi(store, base)}) {
            area.register(routes);
        }
    }

    void handle(Req r) throws IOException {
        Handler h = routes.get(r.path);
        if (h != null) {
            h.handle(r);
        } else if (r.path.startsWith(UploadApi.BUCKET + "/")) {
            upload.object(r);
        } else if (r.path.startsWith("download/")) {
            download(r);
        } else if (r.path.startsWith("img/")) {
            log(r, "image");
            // Every img/ path gets the same 1x1 PNG whatever name is asked for. So splash
            // pictures, avatars and QR codes all show as one blank pixel, not the stored image a
            // real image host would return.
            r.send(200, "image/png", PNG);
        } else if (r.path.startsWith("pages/") || r.path.startsWith("h5")) {
            page(r);
        } else {
            answer(r, fail(404, "no such endpoint: " + r.path));
        }
    }

    // ---- answer helpers ----

    static JSONObject result(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("result", code); // BaseResult (and models like it) read the code as "result"
        o.put("msg", msg);
        return o;
    }

    static JSONObject ok() {
        return result(OK, "ok");
    }

    static JSONObject fail(int code, String msg) {
        return result(code, msg);
    }

    static JSONObject notLogin() {
        return result(NOT_LOGIN, "not logged in");
    }

    static void answer(Req r, JSONObject o) throws IOException {
        log(r, "code=" + o.get("code") + (o.getIntValue("code") == OK ? "" : " msg=" + o.get("msg")));
        r.json(o);
    }

    static void log(Req r, String what) {
        System.out.println("[api-server] " + r.method + " " + r.path + " -> " + what);
    }

    /** The user owning the request's token; null for a missing, unknown or visitor token. */
    private JSONObject user(Req r) {
        return store.userByToken(r.param("token"));
    }

    // ---- VERSION_INDEX: the app config (VersionInfo, top level) ----

    private void versionIndex(Req r) throws IOException {
        JSONObject o = ok();
        JSONObject cfg = store.config();
        synchronized (store) {
            for (String k : new String[]{"version", "update_type", "detail", "reg_url", "user_private", "help_url",
                    "h5_url", "live_url", "act_img", "mall_url", "mall_status", "android", "ios"}) {
                if (cfg.containsKey(k)) o.put(k, cfg.get(k));
            }
        }
        o.put("url", base + "download/" + store.downloadFileName());
        o.put("server_url", base);
        o.put("room_server_url", socketUrl);
        o.put("chat_server_url", socketUrl);
        o.put("img_url", base + "img/");
        long now = System.currentTimeMillis();
        o.put("server_time", now / 1000);
        o.put("server_time2", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        JSONObject echo = new JSONObject(true); // VersionInfo.paramlist: the fixed params as received
        for (String k : new String[]{"app_version", "device", "language", "token"}) echo.put(k, r.param(k));
        o.put("paramlist", echo);
        answer(r, o);
    }

    // ---- USER_SCREEN_PIC: SplashInfo (field_list + list, top level) ----

    private void screenPic(Req r) throws IOException {
        JSONObject o = ok();
        JSONObject fields = new JSONObject(true);
        fields.put("DANCE_TYPE", store.danceTypes());
        fields.put("DANCE_LEVEL", store.danceLevels());
        o.put("field_list", fields);
        o.put("list", store.splashPics());
        answer(r, o);
    }

    // ---- GET_ROLE_TYPE (token): RoleTypeInfo, under "data" ----

    private void roleType(Req r) throws IOException {
        String token = r.param("token");
        JSONObject user = store.userByToken(token);
        boolean visitor = user == null && !token.isEmpty() && token.equals(store.visitorToken());
        if (user == null && !visitor) {
            answer(r, notLogin());
            return;
        }
        JSONObject cfg = store.config();
        JSONObject d = new JSONObject(true);
        d.put("role_type", visitor ? "visitor" : user.getString("role_type"));
        d.put("live_auth", visitor ? 0 : user.getIntValue("live_auth"));
        d.put("self_user_id", visitor ? 0 : user.getIntValue("id"));
        d.put("live_replay_edit", !visitor && user.getIntValue("live_auth") == 1);
        d.put("android_app_download_qr", cfg.getString("android_app_download_qr"));
        d.put("ios_app_download_qr", cfg.getString("ios_app_download_qr"));
        d.put("dance_num_coin_message", cfg.getString("dance_num_coin_message"));
        JSONObject o = ok();
        o.put("data", d);
        answer(r, o);
    }

    // ---- APP_USER_LOGIN (sns_type, sns_id, openid, pic, username, gender): LoginInfo, top level ----

    private void login(Req r) throws IOException {
        String snsType = r.param("sns_type").toUpperCase();
        String snsId = r.param("sns_id");
        if (!snsType.equals("WECHAT") && !snsType.equals("FACEBOOK")) {
            answer(r, fail(FAILED, "unsupported sns_type: " + r.param("sns_type")));
            return;
        }
        if (snsId.isEmpty()) {
            answer(r, fail(FAILED, "sns_id is required"));
            return;
        }
        Object[] res = store.login(snsType, snsId, r.param("openid"), r.param("username"), r.param("pic"), r.param("gender"));
        JSONObject user = (JSONObject) res[0];
        JSONObject o = ok();
        o.put("type", res[1]);
        o.put("token", user.getString("token"));
        o.put("role_type", user.getString("role_type"));
        o.put("user_id", user.getIntValue("id"));
        JSONObject pl = new JSONObject(true);
        pl.put("pic", user.getString("pic"));
        pl.put("username", user.getString("username"));
        o.put("paramlist", pl);
        answer(r, o);
    }

    // ---- GET_CODE (phone): sends (prints) a 6-digit code ----

    private static boolean validPhone(String phone) {
        return phone.matches("\\+?\\d{5,15}");
    }

    private void getCode(Req r) throws IOException {
        String phone = r.param("phone");
        if (phone.isEmpty()) {
            answer(r, fail(FAILED, "phone is required"));
            return;
        }
        if (!validPhone(phone)) {
            answer(r, fail(FAILED, "invalid phone number: " + phone));
            return;
        }
        String code = store.newSmsCode(phone);
        // The code is only printed to this process's standard output and no SMS reaches the phone,
        // unlike a real SMS code endpoint. A tester reads the code from the server log and passes
        // it to UPDATE_TEL.
        System.out.println("[api-server] SMS code for " + phone + ": " + code);
        JSONObject o = result(OK, "code sent");
        JSONObject d = new JSONObject(true);
        d.put("phone", phone);
        d.put("expires_in", Store.CODE_TTL_MS / 1000);
        o.put("data", d);
        answer(r, o);
    }

    // ---- UPDATE_TEL (token, phone, code): binds the phone to the token's user ----

    private void updateTel(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        String phone = r.param("phone"), code = r.param("code");
        if (phone.isEmpty() || code.isEmpty()) {
            answer(r, fail(FAILED, "phone and code are required"));
            return;
        }
        synchronized (store) {
            if (!code.equals(store.smsCode(phone))) {
                answer(r, fail(FAILED, "wrong or expired verification code"));
                return;
            }
            JSONObject owner = store.userByPhone(phone);
            if (owner != null && owner != user) {
                answer(r, fail(FAILED, "this phone number is bound to another account"));
                return;
            }
            store.useSmsCode(phone, code);
            user.put("telphone", phone);
        }
        JSONObject o = result(OK, "phone bound");
        JSONObject d = new JSONObject(true);
        d.put("user_id", user.getIntValue("id"));
        d.put("telphone", phone);
        o.put("data", d);
        answer(r, o);
    }

    // ---- zones: ZoneBean / AreaListBean, top level ----

    private static JSONObject area(JSONObject src, String level) {
        JSONObject a = new JSONObject(true);
        a.put("code", src.getString("code"));
        a.put("name", src.getString("name"));
        a.put("is_open", src.containsKey("is_open") ? src.getString("is_open") : "1");
        a.put("level", level);
        return a;
    }

    private static JSONObject nameCode(JSONObject src) {
        if (src == null) return null;
        JSONObject a = new JSONObject(true);
        a.put("name", src.getString("name"));
        a.put("code", src.getString("code"));
        return a;
    }

    /** APP_ZONE_LOCATION (lat, lon; may be empty): nearest seeded city, else the user's zone, else the default. */
    private void zoneLocation(Req r) throws IOException {
        JSONObject[] zone = null;
        try {
            if (!r.param("lat").isEmpty() && !r.param("lon").isEmpty()) {
                zone = store.nearestZone(Double.parseDouble(r.param("lat")), Double.parseDouble(r.param("lon")));
            }
        } catch (NumberFormatException e) {
            answer(r, fail(FAILED, "invalid lat/lon"));
            return;
        }
        JSONObject user = user(r);
        if (zone == null && user != null && !Store.isEmpty(user.getString("country"))) {
            zone = store.zone(user.getString("country"), user.getString("province"), user.getString("city"));
        }
        if (zone == null || zone[0] == null) zone = store.defaultZone();
        JSONObject z = new JSONObject(true);
        z.put("country", nameCode(zone[0]));
        z.put("province", nameCode(zone[1]));
        z.put("city", nameCode(zone[2]));
        JSONObject o = ok();
        o.put("zone", z);
        answer(r, o);
    }

    /** APP_ZONE_GETLIST: the countries. */
    private void zoneList(Req r) throws IOException {
        JSONArray list = new JSONArray();
        for (Object c : store.countries()) list.add(area((JSONObject) c, "1"));
        JSONObject o = ok();
        o.put("list", list);
        answer(r, o);
    }

    /** ZONE_GETLISTBYCOUNTRY (country_code): provinces, each with its "city" list; empty for a country not open. */
    private void zoneByCountry(Req r) throws IOException {
        String code = r.param("country_code");
        if (code.isEmpty()) {
            answer(r, fail(FAILED, "country_code is required"));
            return;
        }
        JSONObject country = store.country(code);
        if (country == null) {
            answer(r, fail(FAILED, "no such country: " + code));
            return;
        }
        JSONArray list = new JSONArray();
        if ("1".equals(country.getString("is_open"))) {
            for (Object p : country.getJSONArray("provinces")) {
                JSONObject prov = area((JSONObject) p, "2");
                JSONArray cities = new JSONArray();
                for (Object c : ((JSONObject) p).getJSONArray("cities")) cities.add(area((JSONObject) c, "3"));
                prov.put("city", cities);
                list.add(prov);
            }
        }
        JSONObject o = ok();
        o.put("list", list);
        answer(r, o);
    }

    // ---- APP_USERINFO_UPDATE (token + any of the profile fields) ----

    private void userInfoUpdate(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        Map<String, Object> changes = new LinkedHashMap<>();
        String error = null;
        for (String k : new String[]{"username", "pic", "intro"}) {
            if (r.has(k)) changes.put(k, r.param(k));
        }
        if (r.has("gender")) {
            String g = r.param("gender");
            if (g.matches("[012]")) changes.put("gender", g); else error = "invalid gender: " + g;
        }
        if (r.has("birthday")) {
            try {
                LocalDate d = LocalDate.parse(r.param("birthday"));
                if (d.isAfter(LocalDate.now())) error = "birthday is in the future";
                else changes.put("birthday", d.toString());
            } catch (DateTimeParseException e) {
                error = "invalid birthday (yyyy-MM-dd): " + r.param("birthday");
            }
        }
        if (r.has("height")) {
            String h = number(r.param("height"), 50, 250);
            if (h != null) changes.put("height", h); else error = "invalid height: " + r.param("height");
        }
        if (r.has("weight")) {
            String w = number(r.param("weight"), 20, 300);
            if (w != null) changes.put("weight", w); else error = "invalid weight: " + r.param("weight");
        }
        if (r.has("class_level")) {
            String lv = r.param("class_level");
            if (Store.hasCode(store.danceLevels(), lv)) changes.put("class_level", lv); else error = "unknown class_level: " + lv;
        }
        if (r.has("like_type")) {
            Set<String> codes = new LinkedHashSet<>();
            for (String c : r.param("like_type").split(",")) {
                c = c.trim();
                if (c.isEmpty()) continue;
                if (!Store.hasCode(store.danceTypes(), c)) error = "unknown dance type: " + c;
                codes.add(c);
            }
            if (codes.isEmpty()) error = "like_type is empty";
            changes.put("like_type", String.join(",", codes));
        }
        if (r.has("telphone")) {
            String phone = r.param("telphone");
            JSONObject owner = store.userByPhone(phone);
            if (!validPhone(phone)) error = "invalid phone number: " + phone;
            else if (owner != null && owner != user) error = "this phone number is bound to another account";
            else changes.put("telphone", phone);
        }
        if (r.has("country") || r.has("province") || r.has("city")) {
            JSONObject[] z = store.zone(r.param("country"), r.param("province"), r.param("city"));
            if (z[0] == null) error = "unknown country: " + r.param("country");
            else if (!r.param("province").isEmpty() && z[1] == null) error = "unknown province: " + r.param("province");
            else if (!r.param("city").isEmpty() && z[2] == null) error = "unknown city: " + r.param("city");
            else {
                changes.put("country", r.param("country"));
                changes.put("province", r.param("province"));
                changes.put("city", r.param("city"));
            }
        }
        for (String k : new String[]{"lat", "lon"}) {
            if (r.has(k)) {
                try {
                    changes.put(k, Double.toString(Double.parseDouble(r.param(k))));
                } catch (NumberFormatException e) {
                    error = "invalid " + k + ": " + r.param(k);
                }
            }
        }
        if (error == null && changes.isEmpty()) error = "nothing to update";
        if (error != null) {
            answer(r, fail(FAILED, error));
            return;
        }
        synchronized (store) {
            user.putAll(changes);
        }
        JSONObject o = result(OK, "saved");
        o.put("data", profile(user));
        answer(r, o);
    }

    /** The number at the start of text ("170", "170cm", "52.5 kg") when within [min, max], else null. */
    private static String number(String text, double min, double max) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\d+(\\.\\d+)?").matcher(text);
        if (!m.find()) return null;
        double v = Double.parseDouble(m.group());
        return v >= min && v <= max ? m.group() : null;
    }

    /** The user as others may see it (no token or sns ids). */
    static JSONObject profile(JSONObject user) {
        JSONObject p = new JSONObject(true);
        for (String k : new String[]{"id", "username", "pic", "gender", "telphone", "birthday", "height", "weight",
                "intro", "class_level", "like_type", "country", "province", "city", "lon", "lat", "role_type"}) {
            if (user.containsKey(k)) p.put(k, user.get(k));
        }
        p.put("user_id", user.get("id"));
        return p;
    }

    // ---- GET_CITY_JSON (GET, read by OkHttp as a bare list of FundArealistResponse {city, adcode}) ----

    private void cityJson(Req r) throws IOException {
        log(r, store.cityList().size() + " cities");
        r.json(store.cityList());
    }

    // ---- upgrade download: download/dancelog-<version>.apk, generated bytes with Content-Length ----

    private void download(Req r) throws IOException {
        String name = r.path.substring("download/".length());
        if (!name.equals(store.downloadFileName())) {
            log(r, "404 (current file is " + store.downloadFileName() + ")");
            r.send(404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        int size = store.downloadSize();
        int delay = store.downloadChunkDelayMs();
        log(r, size + " bytes");
        r.ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        r.ex.sendResponseHeaders(200, size);
        byte[] chunk = new byte[8192];
        try (OutputStream out = r.ex.getResponseBody()) {
            for (int sent = 0; sent < size; ) {
                int n = Math.min(chunk.length, size - sent);
                // The body is a byte pattern, not an APK, so an Android installer cannot install
                // it. Each byte is the low eight bits of its offset times 31: offset 1 gives 31,
                // and offset 9 gives 279, whose low byte is 23. Only the file name, size,
                // Content-Type and pacing imitate a real upgrade download.
                for (int i = 0; i < n; i++) chunk[i] = (byte) ((sent + i) * 31);
                out.write(chunk, 0, n);
                sent += n;
                if (delay > 0) {
                    out.flush();
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
    }

    // ---- agreement / privacy / help pages and h5 pages: tiny HTML ----

    private void page(Req r) throws IOException {
        String title;
        if (r.path.startsWith("pages/agreement")) title = "用户协议 / User agreement";
        else if (r.path.startsWith("pages/privacy")) title = "隐私政策 / Privacy policy";
        else if (r.path.startsWith("pages/help")) title = "帮助 / Help";
        else title = "DanceLog " + r.path;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>Served by the local replacement of the DanceLog API server.</p></body></html>";
        log(r, "page");
        r.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
