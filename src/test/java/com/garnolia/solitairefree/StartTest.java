/*
 * Launches the activity with no intent data and checks that the engine's renderer gets the app's
 * files directory, with a trailing slash, as its last argument, and that the engine is started and
 * resumed.
 */
package com.garnolia.solitairefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void launcherInitialisesTheEngineWithTheDataPathAndResumes()
    {
        ActivityController<SolitaireFree> controller = Engine.launch(null);
        SolitaireFree activity = controller.get();

        String dataPath = activity.getFilesDir().getAbsolutePath() + "/";
        // Engine.await returns the whole recorded line, so only its end is compared; the path must
        // be the last argument.
        assertTrue(Engine.await("lib.Native.InitRenderer(").endsWith(", " + dataPath + ")"));
        Engine.await("lib.Native.OnStart()");
        Engine.await("lib.Native.OnResume()");
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        controller.destroy();
    }
}
