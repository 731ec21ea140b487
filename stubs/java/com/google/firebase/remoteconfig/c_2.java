package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import z1.h_2;

/**
 * Stand-in for Firebase Remote Config (not the real SDK): it keeps the defaults it is given, as
 * text like the real one; fetch-and-activate fails, as there is no server; the typed getters read
 * those values, converting them as the real one does, and a missing key or a value that does not
 * convert gives false, 0 or "".
 */
public class c_2
{
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static c_2 instance;

    private final Map<String, String> values = new HashMap<>();
    private h_2 settings;

    /** getInstance */
    public static synchronized c_2 l()
    {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** setDefaultsAsync */
    public Task<Void> y(Map<String, Object> defaults)
    {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** setConfigSettingsAsync */
    public Task<Void> w(h_2 configSettings)
    {
        settings = configSettings;
        return Tasks.forResult(null);
    }

    /** fetchAndActivate */
    public Task<Boolean> i()
    {
        return Tasks.forException(new Exception("Remote config fetch failed: no server"));
    }

    /** getBoolean */
    public boolean j(String key)
    {
        return TRUE.matcher(o(key)).matches();
    }

    /** getDouble */
    public double k(String key)
    {
        try {
            return Double.parseDouble(o(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** getLong */
    public long n(String key)
    {
        try {
            return Long.parseLong(o(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** getString */
    public String o(String key)
    {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
