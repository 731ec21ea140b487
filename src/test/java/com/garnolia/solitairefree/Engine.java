package com.garnolia.solitairefree;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: records the stand-in engine's "engine: " lines as they reach System.out, and
 * starts the launcher as the program starts it.
 */
public final class Engine
{
    private static final List<String> lines = new ArrayList<>();

    static {
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line)
            {
                if (line != null && line.startsWith("engine: ")) {
                    synchronized (lines) {
                        lines.add(line.substring("engine: ".length()));
                    }
                }
                super.println(line);
            }
        });
    }

    public static ActivityController<SolitaireFree> launch(String uri)
    {
        clear();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        ActivityController<SolitaireFree> controller = Robolectric.buildActivity(SolitaireFree.class, intent).setup();
        idle();
        return controller;
    }

    public static void clear()
    {
        synchronized (lines) {
            lines.clear();
        }
    }

    public static List<String> lines()
    {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits, running the main looper, until the engine has printed a line that starts with the
     * given text (such as "lib.Native.OnStart("), and returns it.
     */
    public static String await(String start)
    {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            for (String line : lines()) {
                if (line.startsWith(start)) {
                    return line;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("the engine got no " + start + " call; it got " + lines());
        return null;
    }
}
