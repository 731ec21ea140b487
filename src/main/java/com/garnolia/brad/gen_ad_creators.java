/*
 * Builds the list of ad network creators by loading each listed class through reflection and
 * calling its static getCreator method. Classes that are missing, lack an accessible getCreator,
 * or whose getCreator throws are logged and skipped, so the returned array holds only the creators
 * obtained, in list order.
 */
package com.garnolia.brad;

import android.util.Log;

import com.garnolia.brad.JavaExternalAdNetwork.AdNetworkCreator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class gen_ad_creators {
    private static String[] classes = {
        "com.garnolia.brad.AmazonAdNetwork",
        "com.garnolia.brad.FyberAdNetwork",
        "com.garnolia.brad.AppLovinAdNetwork",
        "com.garnolia.brad.BidMachineAdNetwork",
        "com.garnolia.brad.AdMobAdNetwork",
        "com.garnolia.brad.MAXAdNetwork",
    };
    
    public static AdNetworkCreator[] makeAdNetworkCreators() {
        List<AdNetworkCreator> creators = new ArrayList<AdNetworkCreator>();

        for (String className : classes) {
            try {
                Class clazz = Class.forName(className);
                // getDeclaredMethod looks only at methods declared on that class, not inherited
                // ones, and requires getCreator to take no parameters.
                Method getter = clazz.getDeclaredMethod("getCreator");
                AdNetworkCreator creator = (AdNetworkCreator)getter.invoke(/* static */null);
                creators.add(creator);
            } catch (ClassNotFoundException cnfe) {
                Log.i("AdCreator", "ClassNotFoundException: " + className);
            } catch (NoSuchMethodException nsme) {
                Log.i("AdCreator", "NoSuchMethodException: " + className);
            } catch (IllegalAccessException iae) {
                Log.i("AdCreator", "IllegalAccessException: " + className);
            } catch (InvocationTargetException ite) {
                Log.i("AdCreator", "InvocationTargetException: " + className);
            }
        }

        // Sized to the successes, so when no class is found the result is an empty array, not
        // null.
        AdNetworkCreator[] array = new AdNetworkCreator[creators.size()];
        creators.toArray(array);
        
        return array;
    }
}
