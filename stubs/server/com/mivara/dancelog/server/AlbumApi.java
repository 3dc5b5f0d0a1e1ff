// Part of the replacement of the app's API server (stubs/server): competition albums and photos, face search.
// Face detection and matching are a plain stand-in: no face is found or compared. A picture's "face id" is
// its 8x8 average hash (a bit per grey cell, row by row, set when the cell is clearly brighter than the
// mean), and a seed photo lists the face ids of the people on it, so a selfie that is one of the seeded
// faces finds their photos.
package com.mivara.dancelog.server;

import static com.mivara.dancelog.server.Endpoints.FAILED;
import static com.mivara.dancelog.server.Endpoints.answer;
import static com.mivara.dancelog.server.Endpoints.fail;
import static com.mivara.dancelog.server.Endpoints.notLogin;
import static com.mivara.dancelog.server.Endpoints.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.TreeSet;
import javax.imageio.ImageIO;

/**
 * Handlers of this area; its data is the seed's "album" section (store.section("album")): "albums"
 * (competitions) and "photos" (product_id = their album's, upload_time, faces, buyers, collectors).
 */
final class AlbumApi extends Area {
    AlbumApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v2/api/album/get-competition-list", this::competitions);  // GET_COMPETITION_LIST
        routes.put("v2/api/album/get-album-detail", this::detail);            // GET_ALBUM_DETAIL
        routes.put("v2/api/album/get-album-time", this::times);               // GET_ALBUM_TIME
        routes.put("v2/api/album/get-album-pic-stream", this::stream);        // GET_ALBUM_PIC_STREAM
        routes.put("v2/api/album/face-detect", this::faceDetect);             // FACE_DETECT
        routes.put("v2/api/album/search-face", this::searchFace);             // SEARCH_FACE
        routes.put("v2/api/album/search-all-face", this::searchAllFace);      // SEARCH_ALL_FACE
        routes.put("v2/api/album/collect-image", this::collect);              // COLLECT_IMAGE
        // CHECK_IMAGE_PAYINFO (H5Api) and the orders of PayApi read and write the photos' buyers
    }

    private JSONArray list(String key) {
        return store.section("album").getJSONArray(key);
    }

    private JSONObject album(String key, String value) {
        for (Object o : list("albums")) {
            if (((JSONObject) o).getString(key).equals(value)) return (JSONObject) o;
        }
        return null;
    }

    private JSONArray photosOf(int productId) {
        JSONArray out = new JSONArray();
        for (Object o : list("photos")) {
            if (((JSONObject) o).getIntValue("product_id") == productId) out.add(o);
        }
        return out;
    }

    private static boolean has(JSONObject o, String key, int userId) {
        JSONArray a = o.getJSONArray(key);
        return a != null && a.contains(userId);
    }

    /** A photo as the lists show it (AlbumInfo.ListBean): is_pay for the token's user, extra only with an HD copy. */
    private JSONObject shown(JSONObject p, JSONObject user) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "name", "pic", "price", "product_id"}) o.put(k, p.get(k));
        o.put("is_pay", user != null && has(p, "buyers", user.getIntValue("id")));
        if (!Store.isEmpty(p.getString("hd_image_url"))) {
            JSONObject extra = new JSONObject(true);
            extra.put("hd_image_url", p.getString("hd_image_url"));
            o.put("extra", extra);
        }
        return o;
    }

    /** {total_page, list}: page of photos shown for user. */
    private JSONObject pageOf(Req r, JSONArray photos, JSONObject user, int size) {
        JSONArray shown = new JSONArray();
        for (Object o : page(r, photos, size)) shown.add(shown((JSONObject) o, user));
        int perPage = intParam(r, "page_size", size);
        JSONObject d = new JSONObject(true);
        d.put("total_page", (photos.size() + perPage - 1) / Math.max(1, perPage));
        d.put("list", shown);
        return d;
    }

    private static void answerData(Req r, Object data) throws IOException {
        JSONObject o = ok();
        o.put("data", data);
        answer(r, o);
    }

    // ---- GET_COMPETITION_LIST (page, page_size): CompetitionInfo {data: total_count, list} ----

    private void competitions(Req r) throws IOException {
        synchronized (store) {
            JSONArray rows = new JSONArray();
            for (Object o : page(r, list("albums"), 20)) {
                JSONObject a = (JSONObject) o, row = new JSONObject(true);
                for (String k : new String[]{"id", "product_id", "title", "pic", "view_count"}) row.put(k, a.get(k));
                row.put("pic_num", photosOf(a.getIntValue("product_id")).size());
                rows.add(row);
            }
            JSONObject d = new JSONObject(true);
            d.put("total_count", list("albums").size());
            d.put("list", rows);
            answerData(r, d);
        }
    }

    // ---- GET_ALBUM_DETAIL (competition_id): AlbumDetailInfo {data.album_summary}; a visit counts a view ----

    private void detail(Req r) throws IOException {
        synchronized (store) {
            JSONObject a = album("id", r.param("competition_id"));
            if (a == null) {
                answer(r, fail(FAILED, "no such competition: " + r.param("competition_id")));
                return;
            }
            a.put("view_count", a.getIntValue("view_count") + 1);
            JSONObject s = new JSONObject(true);
            for (String k : new String[]{"id", "product_id", "title", "pic", "competition_date", "address", "face_group_id"}) s.put(k, a.get(k));
            s.put("pic_num", photosOf(a.getIntValue("product_id")).size());
            JSONObject d = new JSONObject(true);
            d.put("album_summary", s);
            answerData(r, d);
        }
    }

    /** The hour a photo was uploaded in, "HH:00": the time chips and their filter. */
    private static String hour(JSONObject p) {
        String t = p.getString("upload_time");
        return t.substring(t.length() - 5, t.length() - 3) + ":00";
    }

    // ---- GET_ALBUM_TIME (product_id): ImageTimeInfo {data: [{upload_time}]}, the hours with uploads ----

    private void times(Req r) throws IOException {
        synchronized (store) {
            TreeSet<String> hours = new TreeSet<>();
            for (Object o : photosOf(intParam(r, "product_id", 0))) hours.add(hour((JSONObject) o));
            JSONArray data = new JSONArray();
            for (String h : hours) {
                JSONObject t = new JSONObject(true);
                t.put("upload_time", h);
                data.add(t);
            }
            answerData(r, data);
        }
    }

    // ---- GET_ALBUM_PIC_STREAM (product_id, page, page_size, upload_time: an hour or "" for all;
    //      is_approval_fail=1: only the photos face indexing failed on): AlbumInfo ----

    private void stream(Req r) throws IOException {
        synchronized (store) {
            String hour = r.param("upload_time");
            boolean failed = r.param("is_approval_fail").equals("1");
            JSONArray photos = new JSONArray();
            for (Object o : photosOf(intParam(r, "product_id", 0))) {
                JSONObject p = (JSONObject) o;
                if ((hour.isEmpty() || hour.equals(hour(p))) && (!failed || p.getJSONArray("faces").isEmpty())) photos.add(p);
            }
            answerData(r, pageOf(r, photos, user(r), 20));
        }
    }

    /** The picture's face id (see the top of this file), or null when it isn't a picture or shows nothing (one colour). */
    static String faceId(String base64) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IOException | IllegalArgumentException e) {
            img = null;
        }
        if (img == null) return null;
        double[] grey = new double[64];
        int[] count = new int[64];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int rgb = img.getRGB(x, y), cell = y * 8 / img.getHeight() * 8 + x * 8 / img.getWidth();
                grey[cell] += ((rgb >> 16 & 255) * 299 + (rgb >> 8 & 255) * 587 + (rgb & 255) * 114) / 1000.0;
                count[cell]++;
            }
        }
        double mean = 0;
        for (int i = 0; i < 64; i++) mean += (grey[i] /= Math.max(1, count[i])) / 64;
        long bits = 0;
        for (int i = 0; i < 64; i++) if (grey[i] > mean + 8) bits |= 1L << (63 - i);
        return bits == 0 ? null : String.format("%016x", bits);
    }

    // ---- FACE_DETECT (image_type BASE64, image): BitmapInfo {data.result.face_list [{face_token, location}]} ----

    private void faceDetect(Req r) throws IOException {
        String face = faceId(r.param("image"));
        JSONArray faces = new JSONArray();
        if (face != null) {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(r.param("image"))));
            JSONObject location = new JSONObject(true); // the middle of the picture
            location.put("left", img.getWidth() / 4.0);
            location.put("top", img.getHeight() / 4.0);
            location.put("width", img.getWidth() / 2);
            location.put("height", img.getHeight() / 2);
            JSONObject f = new JSONObject(true);
            f.put("face_token", face);
            f.put("location", location);
            faces.add(f);
        }
        JSONObject result = new JSONObject(true), d = new JSONObject(true);
        result.put("face_num", faces.size());
        result.put("face_list", faces);
        d.put("result", result);
        answerData(r, d);
    }

    private JSONArray withFace(JSONArray photos, String face) {
        JSONArray out = new JSONArray();
        for (Object o : photos) {
            if (face != null && ((JSONObject) o).getJSONArray("faces").contains(face)) out.add(o);
        }
        return out;
    }

    // ---- SEARCH_FACE (face_group_id, image_type FACE_TOKEN|BASE64, image, page, page_size): AlbumInfo ----

    private void searchFace(Req r) throws IOException {
        synchronized (store) {
            JSONObject a = album("face_group_id", r.param("face_group_id"));
            if (a == null) {
                answer(r, fail(FAILED, "no such face group: " + r.param("face_group_id")));
                return;
            }
            String face = r.param("image_type").equals("BASE64") ? faceId(r.param("image")) : r.param("image");
            answerData(r, pageOf(r, withFace(photosOf(a.getIntValue("product_id")), face), user(r), 60));
        }
    }

    // ---- SEARCH_ALL_FACE (image: BASE64): AblumAllInfo {data.list [{title, sub}]}, the albums with matches ----

    private void searchAllFace(Req r) throws IOException {
        String face = faceId(r.param("image"));
        synchronized (store) {
            JSONArray groups = new JSONArray();
            for (Object o : list("albums")) {
                JSONArray found = withFace(photosOf(((JSONObject) o).getIntValue("product_id")), face);
                if (found.isEmpty()) continue;
                JSONArray sub = new JSONArray();
                for (Object p : found) sub.add(shown((JSONObject) p, user(r)));
                JSONObject g = new JSONObject(true);
                g.put("title", ((JSONObject) o).getString("title"));
                g.put("sub", sub);
                groups.add(g);
            }
            JSONObject d = new JSONObject(true);
            d.put("list", groups);
            answerData(r, d);
        }
    }

    // ---- COLLECT_IMAGE (token, image_id): a photo, or an H5 album image (shared with h5) ----

    private void collect(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        synchronized (store) {
            JSONObject image = null;
            for (JSONArray images : new JSONArray[]{list("photos"), store.section("h5").getJSONArray("images")}) {
                for (Object o : images) {
                    if (((JSONObject) o).getString("id").equals(r.param("image_id"))) image = (JSONObject) o;
                }
            }
            if (image == null) {
                answer(r, fail(FAILED, "no such image: " + r.param("image_id")));
                return;
            }
            JSONArray collectors = image.getJSONArray("collectors");
            if (collectors == null) image.put("collectors", collectors = new JSONArray());
            if (collectors.contains(user.getIntValue("id"))) {
                answer(r, fail(FAILED, "已收藏"));
                return;
            }
            collectors.add(user.getIntValue("id"));
            answer(r, ok());
        }
    }
}
