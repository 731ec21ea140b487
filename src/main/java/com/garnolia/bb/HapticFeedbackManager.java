/*
 * Plays a short haptic tick for UI selections on the activity stored by Init, which must run
 * first.
 */
package com.garnolia.bb;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

public class HapticFeedbackManager {
    private static final String TAG = "HapticFeedbackManager";
    private static Activity mActivity;

    public static void Init(Activity activity) {
        mActivity = activity;
    }

    public static void PerformSelectionFeedback(){
        // API 29 and above use the system vibrator's predefined tick effect. Older versions ask
        // the content root view for haptic feedback instead.
        if(Build.VERSION.SDK_INT >= 29){
            Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
        } else {
            View rootView = mActivity.findViewById(android.R.id.content).getRootView();
            int HAPTIC_FEEDBACK_TYPE_RIGID = 3;
            rootView.performHapticFeedback(HAPTIC_FEEDBACK_TYPE_RIGID);
        }
    }
}
