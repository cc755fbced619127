// Stand-in for UMeng share/sign-in SDK (com.umeng.socialize, not served here).
// No platform client is reached: a platform counts as installed when the stand-in ships a profile
// for it (a classpath resource <platform>_profile.json beside this class; only qq_profile.json
// ships, so only QQ is "installed"), and getPlatformInfo answers with that profile.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    /** The action reported for a profile fetch. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return UMShareAPI.class.getResource(profileResource(platform)) != null;
    }

    /** onStart at once; then, posted to the main thread, onComplete with the profile, or onError. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = null;
        Exception failure = null;
        try {
            profile = readProfile(platform);
        } catch (IOException | JSONException e) {
            failure = e;
        }
        final Map<String, String> result = profile;
        final Throwable error = profile != null ? null
                : failure != null ? failure
                : new IllegalStateException("no " + platform + " client (stand-in has no profile for it)");
        mainHandler.post(() -> {
            if (result != null) {
                listener.onComplete(platform, ACTION_GET_PROFILE, result);
            } else {
                listener.onError(platform, ACTION_GET_PROFILE, error);
            }
        });
    }

    /** Nothing to finish: the stand-in never starts a platform client's activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops answers not yet delivered; the next get() makes a new instance. */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        synchronized (UMShareAPI.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private static String profileResource(SHARE_MEDIA platform) {
        return platform.name().toLowerCase(Locale.ROOT) + "_profile.json";
    }

    private static Map<String, String> readProfile(SHARE_MEDIA platform) throws IOException, JSONException {
        InputStream in = UMShareAPI.class.getResourceAsStream(profileResource(platform));
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        Map<String, String> profile = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            profile.put(key, json.getString(key));
        }
        return profile;
    }
}
