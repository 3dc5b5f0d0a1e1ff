/*
 * Stand-in for the ShareSDK share and third-party sign-in service (not served by any registry).
 * Sign-in (authorize / showUser) signs in the account that the system property
 * "sharesdk.account" names, or reports cancel when none is named. Shares always complete. Every
 * outcome is posted to the listener on the main looper; nothing goes over the network.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;

    private static final String ACCOUNT_PROPERTY = "sharesdk.account";
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * There is no client app to hand the sign-in to, so this choice changes nothing.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING, false);
    }

    /**
     * Only the signed-in account's own profile is known, whatever account is asked for.
     */
    public void showUser(String account) {
        signIn(ACTION_USER_INFOR, true);
    }

    public boolean isAuthValid() {
        return db.isSignedIn();
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void share(ShareParams params) {
        final PlatformActionListener target = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    private void signIn(final int action, final boolean withProfile) {
        final PlatformActionListener target = listener;
        String account = System.getProperty(ACCOUNT_PROPERTY);
        if (TextUtils.isEmpty(account)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.onCancel(Platform.this, action);
                    }
                }
            });
            return;
        }
        db.signIn(name, account);
        final HashMap<String, Object> data = withProfile ? db.toMap() : new HashMap<String, Object>();
        post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onComplete(Platform.this, action, data);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImageData(Bitmap imageData) {
            values.put("imageData", imageData);
        }

        public void setMusicUrl(String musicUrl) {
            values.put("musicUrl", musicUrl);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }
}
