// Part of the replacement of the app's API server (stubs/server): the in-memory store, seeded from seed.json.
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live data of the server. Users are plain JSONObjects with the keys of the seed ("id", "username",
 * "telphone", "sns_type", "sns_id", "token", "role_type", ...); the objects returned are the live
 * ones, so a test may change them. All methods are synchronized: the server answers on several threads.
 */
public final class Store {
    /** SMS codes stay valid this long. */
    static final long CODE_TTL_MS = 10 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final JSONObject seed;
    private final JSONObject config;
    private final JSONArray danceTypes;
    private final JSONArray danceLevels;
    private final JSONArray splashPics;
    private final JSONArray countries;
    private final JSONObject defaultZone;
    private final JSONArray cityList;
    private final List<JSONObject> users = new ArrayList<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, sentAtMillis}
    private int nextUserId = 1;
    private volatile int downloadChunkDelayMs;
    private boolean expireNextUpload;

    private Store(JSONObject seed) {
        this.seed = seed;
        config = seed.getJSONObject("config");
        danceTypes = seed.getJSONArray("dance_types");
        danceLevels = seed.getJSONArray("dance_levels");
        splashPics = seed.getJSONArray("splash_pics");
        countries = seed.getJSONArray("countries");
        defaultZone = seed.getJSONObject("default_zone");
        cityList = seed.getJSONArray("city_list");
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            users.add(u);
            nextUserId = Math.max(nextUserId, u.getIntValue("id") + 1);
        }
    }

    /** Reads the seed (system property server.seed, else stubs/server/seed.json under the working directory); "{base}" becomes base without its trailing slash. */
    static Store load(String baseUrl) {
        Path path = Paths.get(System.getProperty("server.seed", "stubs/server/seed.json"));
        try {
            String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
            return new Store(JSON.parseObject(text.replace("{base}", base)));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the seed " + path.toAbsolutePath()
                    + " (run from the project base dir or set -Dserver.seed)", e);
        }
    }

    /** An area's section of the seed (live object; lock the store while changing it), created empty when absent. */
    public synchronized JSONObject section(String name) {
        JSONObject s = seed.getJSONObject(name);
        if (s == null) seed.put(name, s = new JSONObject(true));
        return s;
    }

    // ---- VOD uploads (UploadApi): video id -> {video_id, object, title, auth, expired, bytes} ----

    synchronized JSONObject newUpload(String videoId, String object, String title, String auth) {
        JSONObject video = new JSONObject(true);
        video.put("video_id", videoId);
        video.put("object", object);
        video.put("title", title);
        video.put("auth", auth);
        video.put("expired", expireNextUpload);
        expireNextUpload = false;
        section("uploads").put(videoId, video);
        return video;
    }

    synchronized JSONObject upload(String videoId) {
        return section("uploads").getJSONObject(videoId);
    }

    /** The bytes stored under the object key ("&lt;video id&gt;/&lt;file name&gt;"), or null. */
    public synchronized byte[] uploaded(String object) {
        JSONObject video = upload(object.split("/")[0]);
        return video == null || !object.equals(video.getString("object")) ? null : (byte[]) video.get("bytes");
    }

    /**
     * Every upload auth given so far, and the next one given, expires: a PUT with one is refused
     * (403) until the auth is refreshed.
     */
    public synchronized void expireUploadAuths() {
        for (Object video : section("uploads").values()) ((JSONObject) video).put("expired", true);
        expireNextUpload = true;
    }

    // ---- app config and upgrade ----

    /** The app config VERSION_INDEX answers (live object). */
    public synchronized JSONObject config() {
        return config;
    }

    public synchronized String latestVersion() {
        return config.getString("version");
    }

    /** "2" = forced upgrade, anything else optional. */
    public synchronized String updateType() {
        return config.getString("update_type");
    }

    /** Sets the version VERSION_INDEX announces; its download becomes download/dancelog-&lt;version&gt;.apk. */
    public synchronized void setLatestVersion(String version, String updateType) {
        config.put("version", version);
        config.put("update_type", updateType);
    }

    public synchronized String downloadFileName() {
        return "dancelog-" + config.getString("version") + ".apk";
    }

    public synchronized int downloadSize() {
        return config.getIntValue("download_size");
    }

    public synchronized void setDownloadSize(int bytes) {
        config.put("download_size", bytes);
    }

    /** Pause after each 8 KiB of the download (0 = none), to watch the progress dialog. */
    public void setDownloadChunkDelayMs(int ms) {
        downloadChunkDelayMs = ms;
    }

    int downloadChunkDelayMs() {
        return downloadChunkDelayMs;
    }

    public synchronized String visitorToken() {
        JSONObject android = config.getJSONObject("android");
        return android == null ? null : android.getString("common_visitor_token");
    }

    // ---- lists ----

    public synchronized JSONArray danceTypes() {
        return danceTypes;
    }

    public synchronized JSONArray danceLevels() {
        return danceLevels;
    }

    public synchronized JSONArray splashPics() {
        return splashPics;
    }

    public synchronized JSONArray cityList() {
        return cityList;
    }

    public synchronized JSONArray countries() {
        return countries;
    }

    synchronized JSONObject country(String code) {
        for (Object o : countries) {
            if (((JSONObject) o).getString("code").equals(code)) return (JSONObject) o;
        }
        return null;
    }

    /** {country, province, city} objects (any may be null) for the given codes; unknown codes give null entries. */
    synchronized JSONObject[] zone(String countryCode, String provinceCode, String cityCode) {
        JSONObject country = country(countryCode);
        JSONObject province = country == null ? null : child(country.getJSONArray("provinces"), provinceCode);
        JSONObject city = province == null ? null : child(province.getJSONArray("cities"), cityCode);
        return new JSONObject[]{country, province, city};
    }

    /** The zone of the seeded city nearest to lat/lon. */
    synchronized JSONObject[] nearestZone(double lat, double lon) {
        JSONObject[] best = null;
        double bestD = Double.MAX_VALUE;
        for (Object c : countries) {
            for (Object p : ((JSONObject) c).getJSONArray("provinces")) {
                for (Object ci : ((JSONObject) p).getJSONArray("cities")) {
                    JSONObject city = (JSONObject) ci;
                    double dLat = city.getDoubleValue("lat") - lat, dLon = city.getDoubleValue("lon") - lon;
                    double d = dLat * dLat + dLon * dLon;
                    if (d < bestD) {
                        bestD = d;
                        best = new JSONObject[]{(JSONObject) c, (JSONObject) p, city};
                    }
                }
            }
        }
        return best;
    }

    synchronized JSONObject[] defaultZone() {
        return zone(defaultZone.getString("country"), defaultZone.getString("province"), defaultZone.getString("city"));
    }

    private static JSONObject child(JSONArray list, String code) {
        if (list == null || code == null) return null;
        for (Object o : list) {
            if (code.equals(((JSONObject) o).getString("code"))) return (JSONObject) o;
        }
        return null;
    }

    static boolean hasCode(JSONArray list, String code) {
        return child(list, code) != null;
    }

    // ---- users ----

    public synchronized List<JSONObject> users() {
        return new ArrayList<>(users);
    }

    public synchronized JSONObject userByToken(String token) {
        return find("token", token);
    }

    public synchronized JSONObject userByPhone(String phone) {
        return find("telphone", phone);
    }

    public synchronized JSONObject userBySnsId(String snsId) {
        return find("sns_id", snsId);
    }

    public synchronized JSONObject userById(int id) {
        for (JSONObject u : users) {
            if (u.getIntValue("id") == id) return u;
        }
        return null;
    }

    private JSONObject find(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject u : users) {
            if (value.equals(u.getString(key))) return u;
        }
        return null;
    }

    /**
     * Third-party login: finds the user by sns_type + sns_id or creates one. Returns {user, type}
     * with type "REG" (just created), "UNBOUND" (no phone yet) or "LOGIN".
     */
    synchronized Object[] login(String snsType, String snsId, String openid, String username, String pic, String gender) {
        JSONObject user = null;
        for (JSONObject u : users) {
            if (snsId.equals(u.getString("sns_id")) && snsType.equalsIgnoreCase(u.getString("sns_type"))) user = u;
        }
        String type;
        if (user == null) {
            user = new JSONObject(true);
            user.put("id", nextUserId++);
            user.put("username", username == null ? "" : username);
            user.put("pic", pic == null ? "" : pic);
            user.put("gender", gender == null ? "" : gender);
            for (String k : new String[]{"telphone", "birthday", "height", "weight", "intro", "class_level",
                    "like_type", "country", "province", "city"}) {
                user.put(k, "");
            }
            user.put("sns_type", snsType);
            user.put("sns_id", snsId);
            user.put("openid", openid == null ? "" : openid);
            user.put("token", newToken());
            user.put("role_type", "user");
            user.put("live_auth", 0);
            users.add(user);
            type = "REG";
        } else {
            fillIfEmpty(user, "openid", openid);
            fillIfEmpty(user, "username", username);
            fillIfEmpty(user, "pic", pic);
            fillIfEmpty(user, "gender", gender);
            type = isEmpty(user.getString("telphone")) ? "UNBOUND" : "LOGIN";
        }
        return new Object[]{user, type};
    }

    private String newToken() {
        StringBuilder sb = new StringBuilder("tok-");
        for (int i = 0; i < 16; i++) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    private static void fillIfEmpty(JSONObject user, String key, String value) {
        if (isEmpty(user.getString(key)) && !isEmpty(value)) user.put(key, value);
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- SMS codes ----

    /** Makes, keeps and returns a new 6-digit code for phone (replacing an earlier one). */
    synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new String[]{code, Long.toString(System.currentTimeMillis())});
        return code;
    }

    /** The code last sent to phone and not yet used or expired, or null. */
    public synchronized String smsCode(String phone) {
        String[] entry = smsCodes.get(phone);
        if (entry == null || System.currentTimeMillis() - Long.parseLong(entry[1]) > CODE_TTL_MS) return null;
        return entry[0];
    }

    /** True (and the code is used up) when code is the valid code sent to phone. */
    synchronized boolean useSmsCode(String phone, String code) {
        String valid = smsCode(phone);
        if (valid == null || !valid.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }
}
