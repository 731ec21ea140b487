package com.garnolia.solitaire.lib;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: loads the native engine before any activity runs, and holds the support
 * service's config, which CustomerSupportManager fills in before each show.
 */
public class GarnoliaApp extends Application
{
    static
    {
        System.loadLibrary("solitaire");
    }

    public static Map<String, Object> HelpshiftConfig = new HashMap<>();
}
