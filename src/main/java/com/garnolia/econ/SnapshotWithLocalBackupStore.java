/*
 * Keeps game values in a local SharedPreferences store and mirrors the whole store as one JSON
 * snapshot through GPGSnapshotManager. Each public setter writes locally, notifies native code,
 * then requests a save. Sync requests a load. Loaded or conflicting snapshot data is merged key by
 * key against local values through native resolution callbacks, and the result is saved back when
 * the merge differs from the cloud copy. Saves and loads share one pending counter so only one
 * snapshot operation runs at a time. Init must run before any other method, because it creates the
 * local store and registers the completion handlers that advance that counter.
 */
package com.garnolia.econ;

import android.util.Log;

import com.garnolia.brad.java_events.Delegate0;
import com.garnolia.brad.java_events.Delegate1;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class SnapshotWithLocalBackupStore
{
    public static final String TAG = "Snapshot";

    /**
     * Obtained from native code; stringArrayForKey and stringSetForKey pass it to split, which
     * reads it as a regular expression.
     */
    private static final String StringArraySeperatorToken = Native.GetStringArraySeparator();
    /**
     * Deserialization target for snapshot JSON: a map from each key to whatever Gson produces for
     * its value. String, number and Boolean values are handled during the merge.
     */
    private static final Type mapGsonType = new TypeToken<Map<String, ?>>() {}.getType();
    private static final String SHARED_PREFS_NAME = "localStore";
    private static final String SnapshotSaveName = "SavedGame0";

    private static SharedPrefsWrapper localStore = null;

    /**
     * Keys whose local value changed during a merge, held until the snapshot operation completes
     * and then reported by FireExternallyChangedEvents. Because these are sets, repeated changes
     * to a key collapse into one event.
     */
    private static Set<String> recentExternallyChangedIntegralValues = new HashSet<String>();
    private static Set<String> recentExternallyChangedStringValues = new HashSet<String>();

    /**
     * Resolves a snapshot conflict by merging both competing versions into the local store in
     * turn. Each key ends at the native resolution of the local, first and second values.
     */
    public static class Merger implements GPGSnapshotManager.Merger
    {
        @Override
        public void invoke(String s1, String s2)
        {
            WriteDataToLocalStore(s1);
            WriteDataToLocalStore(s2);
        }
    }

    /**
     * Reports the queued integral keys, then the string keys, to native code. Each set is cleared
     * after its loop, so a key is reported once per completed operation.
     */
    private static void FireExternallyChangedEvents()
    {
        for(String key : recentExternallyChangedIntegralValues)
        {
            OnIntegralChanged(key);
        }
        recentExternallyChangedIntegralValues.clear();

        for(String key : recentExternallyChangedStringValues)
        {
            OnStringChanged(key);
        }
        recentExternallyChangedStringValues.clear();
    }

    public static void Init()
    {
        // GetActivity must already return a live activity. Every other method reads localStore and
        // fails on null until this line runs.
        localStore = new SharedPrefsWrapper(GPGSnapshotManager.GetInstance().GetActivity(), SHARED_PREFS_NAME);

        // Register events
        GPGSnapshotManager.onSnapshotLoaded.Add(new Delegate1<String>(){

            @Override
            public void run(String data)
            {
                // Merges first so the change events fired next see the merged values. Only then is
                // the pending operation released, which may start a queued save or load.
                WriteDataToLocalStore(data);
                FireExternallyChangedEvents();
                OnSnapshotOperationProcessed();
            }});

        GPGSnapshotManager.onSnapshotSaved.Add(new Delegate0(){
            @Override
            public void run() {
                // Notify processing of changed values
                FireExternallyChangedEvents();
                // A save can run merges through Merger, and the events above report those merges.
                // Releasing the counter here may immediately start another save if setters ran
                // during this one.
                OnSnapshotOperationProcessed();
            }});

        GPGSnapshotManager.onSnapshotFailure.Add(new Delegate1<GPGSnapshotManager.GPGError>() {
            @Override
            public void run(GPGSnapshotManager.GPGError error)
            {
                Log.i(TAG, "Failed to complete operation on Google Play Games snapshot with error " + error.toString());
                // Failure still releases the pending count; without this, every later save or load
                // would stay deferred.
                OnSnapshotOperationProcessed();
            }
        });
    }

    private static boolean IsIntegralValue(Object value)
    {
        // Gson maps JSON numbers inside an untyped map to Double by default; Long is also
        // accepted.
        return value instanceof Long || value instanceof Double;
    }

    private static void LoadFromSnapshot()
    {

        // Loads share the pending counter with saves, so a save requested during a load is
        // deferred until the load finishes, and a load requested during a save until the save
        // and any saves queued meanwhile finish.
        if (pendingSaveLoads > 0)
        {
            // The deferred load runs from OnSnapshotOperationProcessed once no operation is
            // pending.
            loadRequested = true;
            return;
        }
        pendingSaveLoads++;
        GPGSnapshotManager.GetInstance().snapshot_load(SnapshotSaveName, 3, new Merger());
    }

    private static void OnIntegralChanged(String key)
    {
        long optimalValue = longForKey(key);
        Native.IntegralChangedExternally(key, optimalValue);
        Native.ValueChangedExternally(key);
    }

    public static void OnSnapshotOperationProcessed()
    {
        // Each finished operation removes its own count, and anything left means saves were
        // requested meanwhile. Example: a save runs (1), two setters call SaveToSnapshot (3), and
        // completion leaves 2, so the counter resets and one new save serializes both changes.
        // Pending saves run before a pending load, which waits for the next completion.
        if (--pendingSaveLoads > 0)
        {
            // Saves were requested while an operation was in progress; save again now
            pendingSaveLoads = 0;
            SaveToSnapshot();
        }
        else if (loadRequested)
        {
            loadRequested = false;
            LoadFromSnapshot();
        }
    }

    private static void OnStringChanged(String key)
    {
        String optimalValue = stringForKey(key);
        Native.StringChangedExternally(key, optimalValue);
        Native.StringArrayChangedExternally(key, stringArrayForKey(key));
        Native.ValueChangedExternally(key);
    }

    private static int pendingSaveLoads = 0;
    private static boolean loadRequested = false;
    /**
     * Only the request that moves the counter from 0 to 1 starts a save. Later requests only count
     * up and are replayed as a single save on completion. The whole local store is serialized each
     * time, so one save covers every earlier change.
     */
    private static void SaveToSnapshot()
    {
        pendingSaveLoads++;
        if (pendingSaveLoads == 1)
        {
            // save game.
            Gson gson = new Gson();
            String jsonData = gson.toJson(getLocalStorePrefs());
            GPGSnapshotManager.GetInstance().snapshot_save(SnapshotSaveName, jsonData, "TODO description", new Merger());
        }
    }

    public static void Sync()
    {
        LoadFromSnapshot();
    }

    private static long ToLong(Object o)
    {
        // Unboxes the value as a double and truncates toward zero, e.g. 7.0 becomes 7 and 2.9
        // becomes 2. The argument must be a Double.
        return (long) ((double)o);
    }

    private static void WriteDataToLocalStore(String data)
    {
        // An empty payload leaves local values untouched and requests no save.
        if(data.isEmpty())
        {
            return;
        }

        Gson gson = new Gson();
        Map<String, Object> otherPrefs = gson.fromJson(data, mapGsonType);

        // Gson returns null for a literal JSON null.
        if(null == otherPrefs)
        {
            Log.e(TAG, new StringBuilder("WriteDataToLocalStore got bad json data from snapshot: ").append(data).toString());
            return;
        }

        boolean updatedValues = false;

        // Only keys present in the snapshot are visited. Keys that exist only locally keep their
        // values and reach the cloud with the next whole-store save.
        for(Map.Entry<String, Object> e : otherPrefs.entrySet())
        {
            // what type of value is this?
            if(e.getValue() instanceof String)
            {
                // if so, treat it as a String
                String localValue = stringForKey(e.getKey());
                String cloudValue = (String)e.getValue();
                // Native code picks the winning value. saveLocalString stores it and signals the
                // change immediately; the key is also queued for the post-operation event if the
                // winner differs from the stored local value.
                String mergeValue = Native.GetStringMergeConflictResolution(e.getKey(), localValue, cloudValue);

                saveLocalString(e.getKey(), mergeValue);

                // A merged value that differs from the cloud copy means the snapshot is out of
                // date, so a save is requested after the loop.
                updatedValues |= !cloudValue.equals(mergeValue);
                if(!localValue.equals(mergeValue))
                {
                    recentExternallyChangedStringValues.add(e.getKey());
                }
            }
            else if(IsIntegralValue(e.getValue()))
            {
                long localValue = longForKey(e.getKey());
                long cloudValue = ToLong(e.getValue());
                long mergeValue = Native.GetIntegralMergeConflictResolution(e.getKey(), localValue, cloudValue);

                saveLocalLong(e.getKey(), mergeValue);

                // Example: local 5, cloud 3, merged 5. The cloud value differs, so a save follows;
                // the local value is unchanged, so no change event is queued.
                updatedValues |= cloudValue != mergeValue;
                if(localValue != mergeValue)
                {
                    recentExternallyChangedIntegralValues.add(e.getKey());
                }
            }
            else if(e.getValue() instanceof Boolean)
            {
                boolean localValue = boolForKey(e.getKey());
                boolean cloudValue = (Boolean)e.getValue();
                // Booleans reuse the integral resolver as 0 and 1, and any non-zero result means
                // true.
                boolean mergeValue = Native.GetIntegralMergeConflictResolution(e.getKey(), localValue ? 1 : 0, cloudValue ? 1 : 0) != 0;

                saveLocalBool(e.getKey(), mergeValue);

                updatedValues |= cloudValue != mergeValue;
                if(localValue != mergeValue)
                {
                    recentExternallyChangedIntegralValues.add(e.getKey());
                }
            }
            else
            {
                Log.w(TAG, "Key = " + e.getKey() + ", has value of unknown type!!!! Value = " + e.getValue());
            }
        }

        // During a load the pending count is already 1, so this only queues a save that starts
        // when the load completes.
        if(updatedValues)
        {
            // Write changes to snapshot
            SaveToSnapshot();
        }
    }

    // public methods
    public static void appendToStringArray(String key, String value)
    {
        // The stored string acts as a set: a value already present is not appended again and
        // requests no save.
        boolean currentlyInStringArray = isInStringArray(key, value);
        if(!currentlyInStringArray)
        {
            String currentValueString = stringForKey(key);
            String newValueString = currentValueString + ("".equals(currentValueString) ? "" : StringArraySeperatorToken) + value;
            saveLocalString(key, newValueString);
            SaveToSnapshot();
        }
    }

    public static boolean boolForKey(String key)
    {
        return localStore.getBool(key);
    }

    public static void clearStringArray(String key)
    {
        saveLocalString(key, "");
        SaveToSnapshot();
    }

    public static void destroyAllData()
    {
        // The cleared store serializes as an empty JSON object for the save that follows.
        localStore.clear();
        SaveToSnapshot();
    }

    public static byte[] getBytes(String key)
    {
        String value = localStore.getString(key);
        // ISO-8859-1 maps each byte value from 0 to 255 to exactly one character and back, so
        // getBytes returns the same bytes that setBytes stored.
        return value.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static Map<String, ?> getLocalStorePrefs()
    {
        return localStore.getAllPrefs();
    }

    public static boolean hasValue(String key)
    {
        return localStore.isValueSet(key);
    }

    public static boolean isInStringArray(String key, String value)
    {
        SortedSet<String> set = stringSetForKey(key);
        return set.contains(value);
    }


    public static long longForKey(String key)
    {
        return localStore.getLong(key);
    }

    /**
     * Every local write notifies native code at once, whether it comes from a public setter or
     * from a merge.
     */
    private static void saveLocalBool(String key, boolean value)
    {
        localStore.setBool(key, value);
        OnIntegralChanged(key);
    }

    private static void saveLocalLong(String key, long value) {
        localStore.setLong(key, value);
        OnIntegralChanged(key);
    }

    private static void saveLocalString(String key, String value)
    {
        localStore.setString(key, value);
        OnStringChanged(key);
    }

    /**
     * Public setters write locally first, so the save that follows serializes the new value.
     */
    public static void setBool(String key, boolean value)
    {
        saveLocalBool(key, value);
        SaveToSnapshot();
    }

    public static void setBytes(String key, byte[] value)
    {
        saveLocalString(key, new String(value, StandardCharsets.ISO_8859_1));
        SaveToSnapshot();
    }

    public static void setLong(String key, long value)
    {
        saveLocalLong(key, value);
        SaveToSnapshot();
    }

    public static void setString(String key, String value)
    {
        saveLocalString(key, value);
        SaveToSnapshot();
    }

    public static String[] stringArrayForKey(String key)
    {
        // An unset key yields a one-element array holding an empty string.
        return stringForKey(key).split(StringArraySeperatorToken);
    }

    public static String stringForKey(String key)
    {
        return localStore.getString(key);
    }

    public static SortedSet<String> stringSetForKey(String key)
    {
        String value = stringForKey(key);
        // TreeSet drops duplicates and sorts in natural string order. An empty stored value gives
        // a set containing only the empty string.
        SortedSet<String> set = new TreeSet<String>();
        Collections.addAll(set, value.split(StringArraySeperatorToken));
        return set;
    }
}
