package com.mivara.dancelog;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.mivara.dancelog.config.MediaLoader;
import com.mivara.dancelog.model.TypeInfo;
import com.mivara.dancelog.ui.music.play.AppCache;
import com.mivara.dancelog.utils.ImageLoaderUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.util.List;

/**
 * The real Application, started by SophixStubApplication through its @SophixEntry.
 * Holds what the app shares across screens for the running session: the server's
 * addresses and time (ResponseHandler keeps them current), the signed-in user, the last
 * location and the dance types and levels the splash config brings.
 */
public class App extends Application {
    private static App instance;
    private static Context context;

    private String serverUrl;
    private long serverTime;
    private String imgUrl;
    private String chatUrl;

    private String userId;
    private String old_userId;
    private String userName;
    private String headerUrl;

    private double lat;
    private double lon;
    private String city;
    private String cityCode;

    private List<TypeInfo> danceType;
    private List<TypeInfo> danceLevel;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // SplashActivity starts the SDKs itself when the user first accepts the agreement (and
        // stores "um_auto"); on every later start they start here, before any screen needs them.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context, "um_auto"))) {
            initSdks();
        }
    }

    private void initSdks() {
        Application application = (Application) context;
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
        AppCache.get().init(application);
        ImageLoaderUtils.initImageLoader(context);
        com.blankj.utilcode.util.Utils.init(application);
        Album.initialize(AlbumConfig.newBuilder(context).setAlbumLoader(new MediaLoader()).build());
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getChatUrl() {
        return chatUrl;
    }

    public void setChatUrl(String chatUrl) {
        this.chatUrl = chatUrl;
    }

    /** The signed-in user's id as text; empty while nobody is signed in. */
    public String getUserId_2() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOld_userId() {
        return old_userId;
    }

    public void setOld_userId(String old_userId) {
        this.old_userId = old_userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public List<TypeInfo> getDanceType() {
        return danceType;
    }

    public void setDanceType(List<TypeInfo> danceType) {
        this.danceType = danceType;
    }

    /** The dance levels (the name keeps its callers' spelling). */
    public List<TypeInfo> getDancelLevel() {
        return danceLevel;
    }

    public void setDanceLevel(List<TypeInfo> danceLevel) {
        this.danceLevel = danceLevel;
    }
}
