/*
 * Stand-in for the game's native engine, libsolitaire (the real engine is not in this repository).
 * It implements every native method of the Java layer that is built. Each call prints one line,
 * "engine: <Class>.<method>(<args>)", to standard output (System.out) and flushes it. The calls
 * that answer give the plain answers that the README lists; there is no game logic here.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_garnolia_##name
#define ENV JNIEnv *env, jclass cls
#define LOG(sig, ...) log_call(env, __func__, sig, ##__VA_ARGS__)
#define V0(name) JNI(void, name)(ENV) { LOG(""); }
#define V1(name, t1, sig) JNI(void, name)(ENV, t1 a) { LOG(sig, a); }
#define V2(name, t1, t2, sig) JNI(void, name)(ENV, t1 a, t2 b) { LOG(sig, a, b); }
#define V3(name, t1, t2, t3, sig) JNI(void, name)(ENV, t1 a, t2 b, t3 c) { LOG(sig, a, b, c); }

static char user_id[33] = "";

static void append(char *line, size_t size, const char *text)
{
    strncat(line, text, size - strlen(line) - 1);
}

static jstring class_name(JNIEnv *env, jobject obj)
{
    jclass object_class = (*env)->GetObjectClass(env, obj);
    jclass class_class = (*env)->FindClass(env, "java/lang/Class");
    jmethodID get_name = (*env)->GetMethodID(env, class_class, "getName", "()Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, object_class, get_name);
}

static void append_java_string(JNIEnv *env, jstring text, char *line, size_t size)
{
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    append(line, size, chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

/* An object argument as text: a String as it is; a byte[] as its characters (others as '?'); any
 * other array as its elements; the app's own data classes as their public fields; anything else as
 * String.valueOf gives it. */
static void describe(JNIEnv *env, jobject obj, char *line, size_t size)
{
    if (obj == NULL) {
        append(line, size, "null");
        return;
    }
    jstring name_string = class_name(env, obj);
    const char *name = (*env)->GetStringUTFChars(env, name_string, NULL);
    if (strcmp(name, "java.lang.String") == 0) {
        append_java_string(env, (jstring) obj, line, size);
    } else if (strcmp(name, "[B") == 0) {
        jsize length = (*env)->GetArrayLength(env, (jarray) obj);
        jbyte *bytes = (*env)->GetByteArrayElements(env, (jbyteArray) obj, NULL);
        for (jsize i = 0; i < length; i++) {
            char c[2] = { bytes[i] >= 32 && bytes[i] < 127 ? (char) bytes[i] : '?', 0 };
            append(line, size, c);
        }
        (*env)->ReleaseByteArrayElements(env, (jbyteArray) obj, bytes, JNI_ABORT);
    } else if (name[0] == '[' && (name[1] == 'L' || name[1] == '[')) {
        jsize length = (*env)->GetArrayLength(env, (jarray) obj);
        append(line, size, "[");
        for (jsize i = 0; i < length; i++) {
            jobject element = (*env)->GetObjectArrayElement(env, (jobjectArray) obj, i);
            append(line, size, i ? ", " : "");
            describe(env, element, line, size);
            (*env)->DeleteLocalRef(env, element);
        }
        append(line, size, "]");
    } else if (strncmp(name, "com.garnolia.", 13) == 0) {
        jclass class_class = (*env)->FindClass(env, "java/lang/Class");
        jclass field_class = (*env)->FindClass(env, "java/lang/reflect/Field");
        jmethodID get_fields = (*env)->GetMethodID(env, class_class, "getFields", "()[Ljava/lang/reflect/Field;");
        jmethodID field_name = (*env)->GetMethodID(env, field_class, "getName", "()Ljava/lang/String;");
        jmethodID field_get = (*env)->GetMethodID(env, field_class, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
        jobjectArray fields = (jobjectArray) (*env)->CallObjectMethod(env, (*env)->GetObjectClass(env, obj), get_fields);
        jsize length = (*env)->GetArrayLength(env, fields);
        append(line, size, "{");
        for (jsize i = 0; i < length; i++) {
            jobject field = (*env)->GetObjectArrayElement(env, fields, i);
            jstring field_text = (jstring) (*env)->CallObjectMethod(env, field, field_name);
            jobject value = (*env)->CallObjectMethod(env, field, field_get, obj);
            append(line, size, i ? ", " : "");
            append_java_string(env, field_text, line, size);
            append(line, size, "=");
            describe(env, value, line, size);
            (*env)->DeleteLocalRef(env, value);
            (*env)->DeleteLocalRef(env, field_text);
            (*env)->DeleteLocalRef(env, field);
        }
        append(line, size, "}");
    } else {
        jclass string_class = (*env)->FindClass(env, "java/lang/String");
        jmethodID value_of = (*env)->GetStaticMethodID(env, string_class, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
        jstring text = (jstring) (*env)->CallStaticObjectMethod(env, string_class, value_of, obj);
        append_java_string(env, text, line, size);
        (*env)->DeleteLocalRef(env, text);
    }
    (*env)->ReleaseStringUTFChars(env, name_string, name);
    (*env)->DeleteLocalRef(env, name_string);
}

/* Prints "engine: <Class>.<method>(<args>)". The class and method come from the JNI function's
 * name; sig gives each argument's type: Z boolean, I int, J long, F float, D double, L object. */
static void log_call(JNIEnv *env, const char *function, const char *sig, ...)
{
    char line[8192] = "engine: ";
    const char *name = function + strlen("Java_com_garnolia_");
    if (strncmp(name, "solitaire_", 10) == 0) {
        name += 10;
    }
    char *start = line + strlen(line);
    append(line, sizeof line, name);
    for (char *p = start; *p; p++) {
        if (*p == '_') {
            *p = '.';
        }
    }
    append(line, sizeof line, "(");
    va_list args;
    va_start(args, sig);
    for (const char *type = sig; *type; type++) {
        char number[64] = "";
        append(line, sizeof line, type == sig ? "" : ", ");
        switch (*type) {
        case 'Z': append(line, sizeof line, va_arg(args, int) ? "true" : "false"); break;
        case 'I': snprintf(number, sizeof number, "%d", va_arg(args, int)); break;
        case 'J': snprintf(number, sizeof number, "%lld", (long long) va_arg(args, jlong)); break;
        case 'F':
        case 'D': snprintf(number, sizeof number, "%g", va_arg(args, double)); break;
        case 'L': describe(env, va_arg(args, jobject), line, sizeof line); break;
        }
        append(line, sizeof line, number);
    }
    va_end(args);
    append(line, sizeof line, ")");

    jclass system_class = (*env)->FindClass(env, "java/lang/System");
    jclass stream_class = (*env)->FindClass(env, "java/io/PrintStream");
    jobject out = (*env)->GetStaticObjectField(env, system_class,
            (*env)->GetStaticFieldID(env, system_class, "out", "Ljava/io/PrintStream;"));
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, stream_class, "println", "(Ljava/lang/String;)V"), text);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, stream_class, "flush", "()V"));
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, out);
}

static jobject new_object(JNIEnv *env, const char *class_name)
{
    jclass object_class = (*env)->FindClass(env, class_name);
    return (*env)->NewObject(env, object_class, (*env)->GetMethodID(env, object_class, "<init>", "()V"));
}

/* com.garnolia.solitaire.lib.Native */
V2(solitaire_lib_Native_InitRenderer, jstring, jstring, "LL")
V0(solitaire_lib_Native_StartAnimating)
V0(solitaire_lib_Native_StopAnimating)
V0(solitaire_lib_Native_GLSetup)
V3(solitaire_lib_Native_GLResize, jint, jint, jboolean, "IIZ")
V0(solitaire_lib_Native_GLRender)
V0(solitaire_lib_Native_RefreshRootRect)
JNI(void, solitaire_lib_Native_SafeAreaResize)(ENV, jint a, jint b, jint c, jint d, jboolean e) { LOG("IIIIZ", a, b, c, d, e); }
V0(solitaire_lib_Native_MenuPressed)
V0(solitaire_lib_Native_OnResume)
V0(solitaire_lib_Native_OnPause)
/* The engine does not consume back, so the app closes. */
JNI(jboolean, solitaire_lib_Native_BackPressed)(ENV) { LOG(""); return JNI_FALSE; }
V0(solitaire_lib_Native_OnRestart)
V0(solitaire_lib_Native_OnStart)
V0(solitaire_lib_Native_OnStop)
V0(solitaire_lib_Native_OnDestroy)
V1(solitaire_lib_Native_HandleDeepLink, jstring, "L")
V1(solitaire_lib_Native_SetAssetMgr, jobject, "L")
V1(solitaire_lib_Native_SetFileDir, jstring, "L")
V0(solitaire_lib_Native_Update)
V3(solitaire_lib_Native_ImplTouch, jint, jfloat, jfloat, "IFF")
V0(solitaire_lib_Native_CancelTouches)
V1(solitaire_lib_Native_SetUserBackStyle, jstring, "L")
V1(solitaire_lib_Native_SetUserBackdrop, jstring, "L")
JNI(jboolean, solitaire_lib_Native_IsAmazon)(ENV) { LOG(""); return JNI_FALSE; }
JNI(jboolean, solitaire_lib_Native_GetSoundEffectsOn)(ENV) { LOG(""); return JNI_TRUE; }
JNI(jobject, solitaire_lib_Native_GetInAppIdentifiers)(ENV) { LOG(""); return new_object(env, "java/util/ArrayList"); }
V2(solitaire_lib_Native_ProcessProductPurchase, jstring, jint, "LI")
V0(solitaire_lib_Native_CheckForRefunds)
V0(solitaire_lib_Native_RestorePurchasesCallback)
JNI(jboolean, solitaire_lib_Native_IsStatusBarShowing)(ENV) { LOG(""); return JNI_TRUE; }
JNI(jobject, solitaire_lib_Native_MakeEventLoggerInstance)(ENV)
{
    LOG("");
    return new_object(env, "com/garnolia/solitairefree/FirebaseEventLogger");
}
JNI(jobject, solitaire_lib_Native_MakeCustomerSupportManagerInstance)(ENV)
{
    LOG("");
    return new_object(env, "com/garnolia/solitaire/lib/CustomerSupportManager");
}
V1(solitaire_lib_Native_BlockingRunOnGLThread, jint, "I")
V1(solitaire_lib_Native_CallCppStdFunction, jlong, "J")
V2(solitaire_lib_Native_CallCppStringFunction, jlong, jstring, "JL")
V1(solitaire_lib_Native_ReleaseCppStdFunction, jlong, "J")
V1(solitaire_lib_Native_SetupNativeCrashesListener, jstring, "L")

/* com.garnolia.solitaire.lib: Solitaire, RemoteConfig, LibraryIds */
V0(solitaire_lib_Solitaire_InitAppDefinedBundle)
V0(solitaire_lib_Solitaire_ImplEnableBrad)
V0(solitaire_lib_RemoteConfig_InitDefaults)
JNI(jstring, solitaire_lib_LibraryIds_getGoogleAnalytics)(ENV) { LOG(""); return (*env)->NewStringUTF(env, "YOUR_GOOGLE_ANALYTICS_ID"); }
JNI(jstring, solitaire_lib_LibraryIds_getAppsFlyer)(ENV) { LOG(""); return (*env)->NewStringUTF(env, "YOUR_APPSFLYER_DEV_KEY"); }

/* com.garnolia.bb */
V1(bb_AsyncFetch_ImplFetchFailed, jlong, "J")
V2(bb_AsyncFetch_ImplFetchSucceeded, jlong, jbyteArray, "JL")
V2(bb_Core_CallCppStringFunction, jlong, jstring, "JL")
JNI(void, bb_Core_GenerateUserId)(ENV)
{
    unsigned char bytes[16] = { 0 };
    FILE *random = fopen("/dev/urandom", "rb");
    if (random != NULL) {
        fread(bytes, 1, sizeof bytes, random);
        fclose(random);
    }
    for (int i = 0; i < 16; i++) {
        snprintf(user_id + 2 * i, 3, "%02x", bytes[i]);
    }
    LOG("");
}
JNI(jstring, bb_Core_GetUserId)(ENV) { LOG(""); return (*env)->NewStringUTF(env, user_id); }
V1(bb_Core_SetAssetMgr, jobject, "L")
V1(bb_Core_SetFileDir, jstring, "L")
V1(bb_Native_SetUnseenMessageCount, jint, "I")
V1(bb_Native_ImplBlockingRunOnGLThread, jlong, "J")
V0(bb_RemoteConfig_FetchCompleted)
JNI(jobject, bb_RemoteConfig_GetDefaultInts)(ENV) { LOG(""); return new_object(env, "java/util/HashMap"); }
JNI(jobject, bb_RemoteConfig_GetDefaultFloats)(ENV) { LOG(""); return new_object(env, "java/util/HashMap"); }
JNI(jobject, bb_RemoteConfig_GetDefaultBools)(ENV) { LOG(""); return new_object(env, "java/util/HashMap"); }
JNI(jobject, bb_RemoteConfig_GetDefaultStrings)(ENV) { LOG(""); return new_object(env, "java/util/HashMap"); }

/* com.garnolia.brad */
JNI(jboolean, brad_Brad_UseShortWaterfall)(ENV, jint a) { LOG("I", a); return JNI_FALSE; }
V0(brad_Brad_UpdatePrivacyPreferences)
V1(brad_Native_ImplAdDismissed, jlong, "J")
V1(brad_Native_ImplAdExpired, jlong, "J")
V1(brad_Native_ImplAdFetchFailed, jlong, "J")
V1(brad_Native_ImplAdFetchSucceeded, jlong, "J")
V2(brad_Native_ImplAdRevenue, jlong, jobject, "JL")
V2(brad_Native_ImplAdWillShow, jlong, jobject, "JL")
V1(brad_Native_ImplCheckForAdFetchTimeout, jlong, "J")
V2(brad_Native_ImplMediatedInfoAvailable, jlong, jstring, "JL")
V1(brad_Native_ImplOnBannerAdClick, jobject, "L")
V1(brad_Native_ImplOnBannerAdCollapse, jobject, "L")
V2(brad_Native_ImplOnBannerAdDisplayFailed, jobject, jstring, "LL")
V1(brad_Native_ImplOnBannerAdExpand, jobject, "L")
V2(brad_Native_ImplOnBannerAdLoadFailed, jstring, jstring, "LL")
V0(brad_Native_ImplOnBannerAdLoadRequest)
V2(brad_Native_ImplOnBannerAdLoaded, jobject, jobject, "LL")
V1(brad_Native_ImplOnRewardedAdDisplayed, jobject, "L")
V3(brad_Native_ImplOnRewardedAdFinished, jint, jobject, jstring, "ILL")
V1(brad_Native_ImplOnRewardedAdLoadFailed, jstring, "L")
V0(brad_Native_ImplOnRewardedAdLoadRequest)
V1(brad_Native_ImplOnRewardedAdLoaded, jobject, "L")
V2(brad_Native_ImplOnRewardedAdRevenue, jobject, jdouble, "LD")

/* com.garnolia.econ.Native */
V1(econ_Native_ActivatedAchievement, jstring, "L")
V1(econ_Native_ActivatedAchievementFailed, jstring, "L")
V1(econ_Native_CallCppStdFunction, jlong, "J")
V2(econ_Native_CallCppStdFunctionWithIntParam, jlong, jlong, "JJ")
V1(econ_Native_ReleaseCppStdFunction, jlong, "J")
V0(econ_Native_FailedToShowPlayGamesAchievements)
V0(econ_Native_FailedToShowPlayGamesLeaderboards)
V0(econ_Native_PlayGamesInitialLogInRequested)
V2(econ_Native_IntegralChangedExternally, jstring, jlong, "LJ")
V1(econ_Native_ValueChangedExternally, jstring, "L")
V2(econ_Native_StringChangedExternally, jstring, jstring, "LL")
V2(econ_Native_StringArrayChangedExternally, jstring, jobjectArray, "LL")
V0(econ_Native_AuthenticationChanged)
JNI(jboolean, econ_Native_GetPlayGamesInitialLogInRequested)(ENV) { LOG(""); return JNI_FALSE; }
/* Merge conflicts keep the local value. */
JNI(jstring, econ_Native_GetStringMergeConflictResolution)(ENV, jstring key, jstring local, jstring remote)
{
    LOG("LLL", key, local, remote);
    return local;
}
JNI(jlong, econ_Native_GetIntegralMergeConflictResolution)(ENV, jstring key, jlong local, jlong remote)
{
    LOG("LJJ", key, local, remote);
    return local;
}
JNI(jstring, econ_Native_GetStringArraySeparator)(ENV) { LOG(""); return (*env)->NewStringUTF(env, "-;;;-"); }
V2(econ_Native_SyncAchievement, jstring, jobjectArray, "LL")
V1(econ_Native_SyncAchievements, jobjectArray, "L")
V1(econ_Native_SyncAchievementFailed, jstring, "L")
/* A category's title and description are its identifier. */
JNI(jstring, econ_Native_GetCategoryDescriptionText)(ENV, jstring a) { LOG("L", a); return a; }
JNI(jstring, econ_Native_GetCategoryTitleText)(ENV, jstring a) { LOG("L", a); return a; }
