/*
 * Supplies fixed identifier strings for the ad networks through package-private static getters;
 * the rewarded ad code reads getmax_rewarded_unitID both to create its MaxRewardedAd and to label
 * load and display errors.
 */
package com.garnolia.brad;

/**
 * Each getter returns the same literal on every call, so changing an id means editing its getter
 * here.
 */
public class gen_library_ids
{
    static String getadmob_appID() {
        return "YOUR_ADMOB_APP_ID";
    }

    static String getadmob_placementID() {
        return "YOUR_ADMOB_PLACEMENT_ID";
    }

    static String getamazon_appId() {
        return "YOUR_AMAZON_APP_ID";
    }

    static String getamazon_unitID() {
        return "YOUR_AMAZON_UNIT_ID";
    }

    static String getapplovin() {
        return "YOUR_APPLOVIN_SDK_KEY";
    }

    static String getvungle() {
        return "YOUR_VUNGLE_APP_ID";
    }

    static String getfyber_appID() {
        return "TODO";
    }

    static String getfyber_placementID() {
        return "TODO";
    }

    static String getgoogleAdManager_appID() {
        return "YOUR_GOOGLE_AD_MANAGER_APP_ID";
    }

    static String getmax_banner_unitID() {
        return "YOUR_MAX_BANNER_UNIT_ID";
    }

    static String getmax_rewarded_unitID() {
        return "YOUR_MAX_REWARDED_UNIT_ID";
    }

    static String getmax_unitID() {
        return "YOUR_MAX_UNIT_ID";
    }
}
