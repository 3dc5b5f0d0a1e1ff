// Part of the replacement of the app's API server (stubs/server): the upload side of the VOD service
// (upload auth and address, the PUT target that the upload stand-in sends files to, the stored files).
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import static com.mivara.dancelog.server.Endpoints.answer;
import static com.mivara.dancelog.server.Endpoints.fail;
import static com.mivara.dancelog.server.Endpoints.log;
import static com.mivara.dancelog.server.Endpoints.notLogin;
import static com.mivara.dancelog.server.Endpoints.ok;

/**
 * GET_UPLOAD_VIDEO_AUTH (title, filename) gives a signed-in user a video id, an upload auth and the
 * upload address (Base64 JSON {Endpoint, Bucket, FileName}); the file is then PUT to
 * vod/&lt;video id&gt;/&lt;filename&gt; with the auth in Authorization (403 when it is not the video's
 * current auth or has expired: Store.expireUploadAuths); REFRESH_UPLOAD_VIDEO_AUTH (video_id)
 * gives the video a new auth. A stored file is served back by GET on the same path. Pictures and
 * files sent by form (UPLOAD_IMAGE, VIDEO_UPLOAD) are kept and served back by files?id=n.
 */
final class UploadApi extends Area {
    static final String BUCKET = "vod";

    UploadApi(Store store, String base) {
        super(store, base);
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v2/api/vod/get-upload-video-auth", this::uploadAuth);             // GET_UPLOAD_VIDEO_AUTH
        routes.put("v2/api/vod/refresh-upload-video-auth", this::refreshUploadAuth);  // REFRESH_UPLOAD_VIDEO_AUTH
        routes.put("v2/api/home/upload-image", r -> file(r, "image"));                // UPLOAD_IMAGE
        routes.put("v1/App/Video/upload", r -> file(r, "fileobj"));                   // VIDEO_UPLOAD
        routes.put("files", this::uploaded); // not an app path: the files sent by the two above
    }

    /**
     * UPLOAD_IMAGE (multipart "image") / VIDEO_UPLOAD (multipart "fileobj"): keeps the file (store
     * section "files", list "list") and answers its address, served back by files?id=n: data.image.url
     * (UploadImageInfo) and list[0] {url, source_url} (UploadInfo); "result" repeats "code".
     */
    private void file(Req r, String part) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            answer(r, notLogin());
            return;
        }
        Object[] f = r.files.get(part);
        if (f == null || ((byte[]) f[1]).length == 0) {
            JSONObject o = fail(Endpoints.FAILED, "no file in " + part);
            o.put("result", o.get("code"));
            answer(r, o);
            return;
        }
        String url;
        synchronized (store) {
            JSONArray files = store.section("files").getJSONArray("list");
            if (files == null) store.section("files").put("list", files = new JSONArray());
            url = base + "files?id=" + (files.size() + 1) + "&name=" + URLEncoder.encode((String) f[0], StandardCharsets.UTF_8);
            JSONObject file = new JSONObject(true);
            file.put("user_id", user.getIntValue("id"));
            file.put("name", f[0]);
            file.put("bytes", f[1]);
            files.add(file);
        }
        JSONObject image = new JSONObject(true);
        image.put("url", url);
        JSONObject data = new JSONObject(true);
        data.put("image", image);
        JSONObject item = new JSONObject(true);
        item.put("url", url);
        item.put("source_url", url);
        JSONArray list = new JSONArray();
        list.add(item);
        JSONObject o = ok();
        o.put("result", o.get("code"));
        o.put("data", data);
        o.put("list", list);
        answer(r, o);
    }

    /** files?id=n: an uploaded file as it was sent. */
    private void uploaded(Req r) throws IOException {
        int id = intParam(r, "id", 0);
        JSONObject file;
        synchronized (store) {
            JSONArray files = store.section("files").getJSONArray("list");
            file = files != null && id >= 1 && id <= files.size() ? files.getJSONObject(id - 1) : null;
        }
        if (file == null) {
            log(r, "404");
            r.send(404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getString("name").toLowerCase();
        byte[] bytes = (byte[]) file.get("bytes");
        log(r, "file " + name + ", " + bytes.length + " bytes");
        r.send(200, name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream", bytes);
    }

    private void uploadAuth(Req r) throws IOException {
        if (user(r) == null) {
            answer(r, notLogin());
            return;
        }
        String name = r.param("filename").replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) {
            answer(r, fail(Endpoints.FAILED, "filename is required"));
            return;
        }
        String videoId = UUID.randomUUID().toString().replace("-", "");
        JSONObject video = store.newUpload(videoId, videoId + "/" + name, r.param("title"), newAuth());
        answer(r, authAnswer(video));
    }

    private void refreshUploadAuth(Req r) throws IOException {
        if (user(r) == null) {
            answer(r, notLogin());
            return;
        }
        JSONObject video = store.upload(r.param("video_id"));
        if (video == null) {
            answer(r, fail(Endpoints.FAILED, "no such video: " + r.param("video_id")));
            return;
        }
        synchronized (store) {
            video.put("auth", newAuth());
            video.put("expired", false);
        }
        answer(r, authAnswer(video));
    }

    private static String newAuth() {
        return "auth-" + UUID.randomUUID();
    }

    /** UploadAuthInfo: data.response {UploadAddress, VideoId, RequestId, UploadAuth}. */
    private JSONObject authAnswer(JSONObject video) {
        JSONObject address = new JSONObject(true);
        address.put("Endpoint", base.substring(0, base.length() - 1));
        address.put("Bucket", BUCKET);
        address.put("FileName", video.getString("object"));
        JSONObject response = new JSONObject(true);
        synchronized (store) {
            response.put("UploadAddress", Base64.getEncoder().encodeToString(
                    address.toJSONString().getBytes(StandardCharsets.UTF_8)));
            response.put("VideoId", video.getString("video_id"));
            response.put("RequestId", UUID.randomUUID().toString());
            response.put("UploadAuth", video.getString("auth"));
        }
        JSONObject data = new JSONObject(true);
        data.put("response", response);
        JSONObject o = ok();
        o.put("data", data);
        return o;
    }

    /** vod/&lt;object&gt;: PUT stores the body when Authorization is the video's live auth; GET serves it back. */
    void object(Req r) throws IOException {
        String object = r.path.substring(BUCKET.length() + 1);
        JSONObject video = store.upload(object.split("/")[0]);
        byte[] text;
        if (video == null || !object.equals(video.getString("object"))) {
            text = ("no such object: " + object).getBytes(StandardCharsets.UTF_8);
            log(r, "404");
            r.send(404, "text/plain; charset=utf-8", text);
        } else if (r.method.equals("PUT")) {
            String auth = r.ex.getRequestHeaders().getFirst("Authorization");
            synchronized (store) {
                if (video.getBooleanValue("expired") || !video.getString("auth").equals(auth)) {
                    log(r, "403 auth expired or refused");
                    r.send(403, "text/plain; charset=utf-8", "auth expired".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                video.put("bytes", r.body);
            }
            log(r, "stored " + r.body.length + " bytes");
            r.send(200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] bytes = store.uploaded(object);
            log(r, bytes == null ? "404 (not uploaded yet)" : bytes.length + " bytes");
            if (bytes == null) r.send(404, "text/plain; charset=utf-8", "not uploaded".getBytes(StandardCharsets.UTF_8));
            else r.send(200, "application/octet-stream", bytes);
        }
    }
}
