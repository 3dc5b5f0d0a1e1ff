/*
 * Stand-in for the ShareSDK share and third-party sign-in service (not served by any registry):
 * the signed-in account's data that a Platform keeps, exported as JSON.
 */
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformDb {
    private final Map<String, Object> data = new LinkedHashMap<>();

    PlatformDb() {
    }

    /**
     * Every value is built from the account id: the id itself serves as user id, open id, union
     * id and nickname, and the token is a name-based UUID of platform and id. No picture or
     * gender is known for the account, so those are empty.
     */
    synchronized void signIn(String platformName, String accountId) {
        data.clear();
        data.put("userID", accountId);
        data.put("openid", accountId);
        data.put("unionid", accountId);
        data.put("nickname", accountId);
        data.put("icon", "");
        data.put("gender", "");
        String seed = platformName + ":" + accountId;
        data.put("token", UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
    }

    synchronized void clear() {
        data.clear();
    }

    synchronized boolean isSignedIn() {
        return data.containsKey("token");
    }

    synchronized HashMap<String, Object> toMap() {
        return new HashMap<>(data);
    }

    public synchronized String exportData() {
        return new JSONObject(data).toString();
    }
}
