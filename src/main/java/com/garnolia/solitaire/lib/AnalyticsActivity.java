/*
 * Base activity that reports each pause and resume to EventLogger, tagged with the concrete
 * subclass's simple name.
 */
package com.garnolia.solitaire.lib;

import android.app.Activity;

public class AnalyticsActivity extends Activity
{
    @Override
    public void onPause()
    {
        super.onPause();
        EventLogger.Get().onPause(this.getClass().getSimpleName());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        EventLogger.Get().onResume(this.getClass().getSimpleName());
    }
}
