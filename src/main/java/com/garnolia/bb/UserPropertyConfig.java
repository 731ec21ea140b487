/*
 * Records install-attribution data as Firebase Analytics user properties through a lazily created
 * singleton. Init must store the activity before the first Get, because the constructor builds the
 * FirebaseAnalytics instance from that activity's application context and logs a "created" event.
 * SetFirebaseUserProperty and onConversionSuccess both write through that one instance.
 */
package com.garnolia.bb;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class UserPropertyConfig {
    private static UserPropertyConfig instance = null;
    private static Activity activity;
    private static boolean initialized = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    private UserPropertyConfig(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
        mFirebaseAnalytics.logEvent("created", null);
    }

    public static UserPropertyConfig Get(){
        // Created once, so later Init calls with another activity do not rebuild it.
        if(instance == null){
            instance = new UserPropertyConfig();
        }

        return instance;
    }

    public static void Init(Activity mActivity){
        activity = mActivity;
        initialized = true;
    }

    public static void SetFirebaseUserProperty(String key, String value){
        Get().mFirebaseAnalytics.setUserProperty(key, value);
    }

    /**
     * Any af_status other than "Non-organic" is recorded as "Organic" and sets no campaign. With
     * assertions off, a missing media source or campaign is recorded as null.
     */
    public void onConversionSuccess(Map<String, Object> conversionDataMap){
        // A missing af_status throws: AssertionError with assertions on, NullPointerException from
        // toString with them off.
        Object afStatus = conversionDataMap.get("af_status");
        assert afStatus != null;
        // The match is exact and case-sensitive, so "non-organic" takes the organic branch.
        if (afStatus.toString().equals("Non-organic")) {
            Object mediaSourceObject = conversionDataMap.get("media_source");
            assert mediaSourceObject != null;
            String mediaSource = mediaSourceObject != null ? mediaSourceObject.toString() : null;
            Object campaignObject = conversionDataMap.get("campaign");
            assert campaignObject != null;
            String campaign = campaignObject != null ? campaignObject.toString() : null;
            SetFirebaseUserProperty(UserPropertyName.APPSFLYER_INSTALL_SOURCE, mediaSource);
            SetFirebaseUserProperty(UserPropertyName.APPSFLYER_INSTALL_CAMPAIGN, campaign);
        }
        else {
            // Only the source is written here, so any campaign property set earlier stays as it
            // was.
            SetFirebaseUserProperty(UserPropertyName.APPSFLYER_INSTALL_SOURCE, UserPropertyValue.APPSFLYER_INSTALL_ORGANIC);
        }
    }

    /**
     * Property names passed to setUserProperty; the values class below holds fixed values for
     * them.
     */
    public static class UserPropertyName {
        public static final String THEME_USER = "is_themes_user";
        public static final String APPSFLYER_INSTALL_SOURCE = "af_install_source";
        public static final String APPSFLYER_INSTALL_CAMPAIGN = "af_install_campaign";
    }

    public static class UserPropertyValue {
        public static final String THEME_USER_YES = "is_themes_user_yes";
        public static final String THEME_USER_NO = "is_themes_user_no";
        public static final String APPSFLYER_INSTALL_ORGANIC = "Organic";
    }
}
