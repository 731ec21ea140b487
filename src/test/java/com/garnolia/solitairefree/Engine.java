package com.garnolia.solitairefree;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.garnolia.bb.ThreadHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: records the stand-in engine's "engine: " lines as they reach System.out, and
 * starts the launcher as the program starts it.
 */
public final class Engine
{
    /** One line the engine printed, and the thread that made the call. */
    public record Call(String line, Thread thread)
    {
        public boolean onGlThread()
        {
            return thread.getName().startsWith("GLThread");
        }

        public boolean onMainThread()
        {
            return thread == Looper.getMainLooper().getThread();
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    static {
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line)
            {
                if (line != null && line.startsWith("engine: ")) {
                    synchronized (calls) {
                        calls.add(new Call(line.substring("engine: ".length()), Thread.currentThread()));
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
        synchronized (calls) {
            calls.clear();
        }
    }

    public static List<Call> calls()
    {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The lines printed so far that start with the given text. */
    public static List<String> lines(String start)
    {
        List<String> result = new ArrayList<>();
        for (Call call : calls()) {
            if (call.line().startsWith(start)) {
                result.add(call.line());
            }
        }
        return result;
    }

    /** Waits until the GL thread has run everything queued on it so far, then runs the main looper. */
    public static void drainGlThread()
    {
        CountDownLatch done = new CountDownLatch(1);
        ThreadHelper.runJavaOnGLThread(done::countDown);
        try {
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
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
        return awaitCall(start).line();
    }

    /** As await, but returns the call, with its thread. */
    public static Call awaitCall(String start)
    {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            for (Call call : calls()) {
                if (call.line().startsWith(start)) {
                    return call;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("the engine got no " + start + " call; it got " + calls());
        return null;
    }
}
