/*
 * A static key-value store over SharedPrefsWrapper; Init must run before any other method, because
 * localStore is null until then. Each setter writes at once and then notifies native code.
 * Integral values send the new long and a value-changed event, while strings also send their
 * string-array view. String arrays are stored as one string joined by a separator taken from
 * native code. Bytes are stored as ISO-8859-1 strings.
 */
package com.garnolia.econ;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

public class LocalSnapshot {
	
	public static final String TAG = "Snapshot";	
	private static final String SHARED_PREFS_NAME = "localStore";	
	/**
	 * Set during class initialization, so the native library must be loaded before LocalSnapshot
	 * is first used.
	 */
	private static final String StringArraySeperatorToken = Native.GetStringArraySeparator();
	private static SharedPrefsWrapper localStore = null;
	
	public static void Init(Activity activity) {
		localStore = new SharedPrefsWrapper(activity, SHARED_PREFS_NAME);
	}
	
	public static void Sync() {
		// Nothing to do: every setter already saves immediately.
	}

	/**
	 * The value sent to native code is read back from the store after the write.
	 */
	private static void OnIntegralChanged(String id) {
		Native.IntegralChangedExternally(id, longForKey(id));
		Native.ValueChangedExternally(id);
	}
	
	private static void OnStringChanged(String id)
	{
		Native.StringChangedExternally(id, stringForKey(id));
		Native.StringArrayChangedExternally(id, stringArrayForKey(id));
		Native.ValueChangedExternally(id);
	}
	
	/**
	 * Appends only when the value is absent. For example, with "a" stored, appending "b" stores
	 * "a", then the separator, then "b"; with an empty string stored, it stores just "b".
	 */
	public static void appendToStringArray(String key, String value) {
		if (!isInStringArray(key, value)) {			
			String current = stringForKey(key);
			String token = "".equals(current) ? "" : StringArraySeperatorToken;
			String newValue = current + token + value;
			
			saveLocalString(key, newValue);
		}
	}

	public static boolean boolForKey(String key) {		
		return localStore.getBool(key);
	}

	public static void clearStringArray(String key) {
		saveLocalString(key, "");
	}

	public static void destroyAllData() {
		localStore.clear();
	}

	/**
	 * ISO-8859-1 maps every byte 0 to 255 to one char and back, so setBytes and getBytes
	 * round-trip any byte array.
	 */
	public static byte[] getBytes(String key) {		
		String str = localStore.getString(key);
		return str.getBytes(StandardCharsets.ISO_8859_1);
	}

	public static boolean hasValue(String key) {
		return localStore.isValueSet(key);
	}	

	public static boolean isInStringArray(String key, String value) {
		return stringSetForKey(key).contains(value);
	}

	public static long longForKey(String key) {		
		return localStore.getLong(key);
	}

	private static void saveLocalBool(String key, boolean value) {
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

	public static void setBool(String key, boolean value) {
		saveLocalBool(key, value);
	}

	public static void setBytes(String key, byte[] bytes) {
		String dataString = new String(bytes, StandardCharsets.ISO_8859_1);
		saveLocalString(key, dataString);
	}

	public static void setLong(String key, long value) {
		saveLocalLong(key, value);
	}

	public static void setString(String key, String value) {
		saveLocalString(key, value);		
	}

	/**
	 * split treats the separator as a regular expression. It also drops trailing empty items,
	 * while an empty stored string yields one empty element.
	 */
	public static String[] stringArrayForKey(String key) {		
		return stringForKey(key).split(StringArraySeperatorToken);
	}

	public static String stringForKey(String key) {		
		return localStore.getString(key);
	}

	/**
	 * The TreeSet removes duplicates and sorts the items; it is used for membership tests.
	 */
	public static SortedSet<String> stringSetForKey(String key) {
		String data = stringForKey(key);
		SortedSet<String> stringSet = new TreeSet<String>();
		
		Collections.addAll(stringSet, data.split(StringArraySeperatorToken));
					
		return stringSet;
	}
}
