package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for Firebase Remote Config (not the real SDK): it keeps the defaults it is given, as
 * text like the real one; fetch-and-activate fails, as there is no server; the typed getters read
 * those values, converting them as the real one does, and a missing key or a value that does not
 * convert gives false, 0 or "".
 */
public class FirebaseRemoteConfig
{
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance()
    {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults)
    {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings)
    {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate()
    {
        return Tasks.forException(new Exception("Remote config fetch failed: no server"));
    }

    public boolean getBoolean(String key)
    {
        return TRUE.matcher(getString(key)).matches();
    }

    public double getDouble(String key)
    {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String key)
    {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key)
    {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
