/*
 * Routes deep link commands to native code from two sources: URIs in the intent that launched the
 * loader activity, and deep links resolved by the AppsFlyer SDK listener. Both paths end in
 * HandleCommandText, which forwards non-null commands to Native.HandleDeepLink.
 */
package com.garnolia.solitaire.lib;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

final public class DeepLinks
{
    private static final String gameName = "solitaire";

    private DeepLinks()
    {

    }

    private static void HandleCommandText(String command, boolean fromAppsFlyer)
    {
        // Links without a host, or without an af_sub1 value, arrive as null and are dropped.
        if(command == null)
        {
            return;
        }

        Native.HandleDeepLink(command);
    }
    
    private static boolean IsAppsflyerDeeplink(Uri incomingURI)
    {
        // Any URI carrying an af_sub1 query parameter counts, whatever its scheme, even when the
        // value is empty.
        String query = incomingURI.getQueryParameter("af_sub1");
        return query != null;
    }

    private static boolean IsInternalDeeplink(Uri incomingURI)
    {        
        // The scheme comparison ignores case and is null-safe, so URIs without a scheme return
        // false.
        return "brainiumsolitaire".equalsIgnoreCase(incomingURI.getScheme());
    }
    
    public static void LoaderActivityCreatedWithIntent(Intent intent)
    {
        Uri uri = intent.getData();
        if(uri == null)
            return;

        if (!IsInternalDeeplink(uri))
            return;
        
        // Don't use this code path for AppsFlyer deeplinks
        if (IsAppsflyerDeeplink(uri))
            return;
        
        // single part commands, taken from the host
        String command = uri.getHost();
        // Example: a URI with the internal scheme and host settings forwards the command settings;
        // any path or query is ignored.
        HandleCommandText(command, false);        
    }

    public static void SetUpAppsFlyerDeepLinkSubscriber(AppsFlyerLib appsflyer)
    {
        appsflyer.subscribeForDeepLink(new DeepLinkListener()
        {
            @Override
            public void onDeepLinking(@NonNull DeepLinkResult deepLinkResult)
            {
                DeepLinkResult.Status status = deepLinkResult.getStatus();
                // Only a found link reaches the handler; not-found and error results are ignored.
                if(status == DeepLinkResult.Status.NOT_FOUND)
                {
                    // DeepLink was not found
                    return;
                }
                else if(status == DeepLinkResult.Status.ERROR)
                {
                    return;
                }

                try
                {
                    // Exceptions from reading the link or from handling it are caught and dropped
                    // here, so none reach the SDK.
                    HandleCommandText(deepLinkResult.getDeepLink().getAfSub1(), true);
                }
                catch (Exception e)
                {

                }
            }
        });
    }

    public static boolean WillHandleCommand(Intent intent)
    {
        Uri uri = intent.getData();
        if(uri == null)
            return false;

        // Reports true for URIs that either path could act on, including af_sub1 links that
        // LoaderActivityCreatedWithIntent itself skips.
        return IsInternalDeeplink(uri) || IsAppsflyerDeeplink(uri);   
    }
}
