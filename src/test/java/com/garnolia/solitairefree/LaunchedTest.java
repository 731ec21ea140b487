package com.garnolia.solitairefree;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Base of the tests that run on the launcher as the program starts it. Only one launcher runs at a
 * time: lib.Solitaire keeps its surface in a static field.
 */
public abstract class LaunchedTest
{
    protected ActivityController<SolitaireFree> controller;
    protected SolitaireFree activity;

    @Before
    public void launch()
    {
        ShadowLog.clear();
        controller = Engine.launch(null);
        activity = controller.get();
    }

    @After
    public void close()
    {
        controller.pause().stop().destroy();
    }
}
