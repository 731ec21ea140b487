/*
 * Shows the bundled HTML help in a full-screen WebView with zoom controls and JavaScript enabled.
 * It loads a language-specific copy under the assets Help folder when one exists, and otherwise
 * the top-level help.html. A static flag records whether the page is open: onCreate sets it,
 * finish clears it, and IsShowing reads it. If the launching intent has an "Anchor" extra, the
 * page is loaded a second time with that fragment after a delay.
 */
package com.garnolia.solitaire.lib;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.InputStream;

public class HelpPage extends AnalyticsActivity {

    public static final String TAG = "Solitaire";
    /**
     * Static, so it is shared across instances; only the overridden finish() sets it back to
     * false.
     */
    private static boolean showing = false;

    public static boolean IsShowing() {
        return showing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showing = true;

        // Window features must be requested before setContentView is called below, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WebView wv = new WebView(this);

        WebSettings webSettings = wv.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

        // Keeps only the night bits of uiMode; the page is darkened only when they equal
        // UI_MODE_NIGHT_YES, not when they are undefined.
        int nightModeFlags =
                getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;

        boolean is_night_mode = nightModeFlags ==
                Configuration.UI_MODE_NIGHT_YES;

        // setForceDark exists only from API 29 (Q), so the version check also guards the call on
        // older devices.
        boolean use_dark_mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && is_night_mode;

        if (use_dark_mode) {
            wv.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
        }

        setContentView(wv);
        // The URL with no anchor is loaded immediately.
        String locpath = getLocalizedPath();
        wv.loadUrl(locpath);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String anchor = bundle.getString("Anchor");

            if (anchor != null) {
                // For example, with anchor "scoring" the second load goes to
                // ".../help.html#scoring".
                String newpath = locpath + "#" + anchor;
                Handler h = new Handler();
                // The no-argument Handler uses the looper of the current thread, here the main
                // thread, so the delayed reload runs on the UI thread 400 ms later.
                h.postDelayed(() -> wv.loadUrl(newpath), 400);
            }
        }
    }

    @Override
    public void finish() {
        showing = false;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling already calls finish(), which is overridden here, so either
        // path clears showing.
        finish();
    }

    protected String getLocalizedPath() {
        String localizedHelpDirPath = Solitaire.GetLanguageCode()+"/";
        String retPath = "file:///android_asset/Help/";
        try {
            String path = "Help/" + localizedHelpDirPath + "help.html";
            // The stream is opened only to test that the file exists and is closed right away. Any
            // exception makes the method use the default page.
            InputStream ims = getApplicationContext().getAssets().open(path);
            ims.close();

            retPath += localizedHelpDirPath;
        } catch(Exception ex) {
            // fall back to the default help page if no localized version is found
        }
        retPath += "help.html";
        return retPath;
    }
}
