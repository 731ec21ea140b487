package com.garnolia.solitairefree;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the program: launches SolitaireFree under Robolectric, with the URI in the system property
 * "uri" (if any) as its intent's data, and prints the engine's lines as the activity is created,
 * started and resumed. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start()
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String uri = System.getProperty("uri", "");
        if (!uri.isEmpty()) {
            intent.setData(Uri.parse(uri));
        }
        ActivityController<SolitaireFree> controller = Robolectric.buildActivity(SolitaireFree.class, intent);
        controller.create();
        System.out.println("start: SolitaireFree created");
        controller.start().postCreate(null);
        System.out.println("start: SolitaireFree started");
        controller.resume().visible();
        Engine.idle();
        System.out.println("start: SolitaireFree resumed");
    }
}
