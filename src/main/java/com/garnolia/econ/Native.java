/*
 * JNI entry points implemented in native code. Each one is static synchronized, so calls from
 * different Java threads are serialized on the Native class monitor. The long parameters are
 * handles that GooglePlayGamesManager passes back: for each request it calls one handle and
 * releases the other.
 */
package com.garnolia.econ;

public class Native {
	public synchronized static native void ActivatedAchievement(String achievementID);
	public synchronized static native void ActivatedAchievementFailed(String achievementID);
	/**
	 * Calls the native function the handle refers to; it is paired with ReleaseCppStdFunction on
	 * the handle for the other outcome.
	 */
	public synchronized static native void CallCppStdFunction(long cppStdFunPtr);
	public synchronized static native void CallCppStdFunctionWithIntParam(long cppStdFunPtr, long param);
	public synchronized static native void ReleaseCppStdFunction(long cppStdFunPtr);
	public synchronized static native void FailedToShowPlayGamesAchievements();
	public synchronized static native void FailedToShowPlayGamesLeaderboards();
	public synchronized static native void PlayGamesInitialLogInRequested();	
	public synchronized static native void IntegralChangedExternally(String key, long value);
	public synchronized static native void ValueChangedExternally(String key);
	public synchronized static native void StringChangedExternally(String key, String value);
	public synchronized static native void StringArrayChangedExternally(String key, String[] string_datum);
	public synchronized static native void AuthenticationChanged();
	public synchronized static native boolean GetPlayGamesInitialLogInRequested();
	public synchronized static native String GetStringMergeConflictResolution(String key, String local, String remote);
	public synchronized static native long GetIntegralMergeConflictResolution(String key, long local, long remote);
	public synchronized static native String GetStringArraySeparator();	
	public synchronized static native void SyncAchievement(String achievementId, GooglePlayGamesManager.ReceivedAchievement[] achievements);
	public synchronized static native void SyncAchievements(GooglePlayGamesManager.ReceivedAchievement[] achievements);	
	public synchronized static native void SyncAchievementFailed(String achievementId);	
	public synchronized static native String GetCategoryDescriptionText(String categoryId);
	public synchronized static native String GetCategoryTitleText(String categoryId);
}
