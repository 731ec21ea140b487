/*
 * Robolectric tests, run on the app that LaunchedTest has launched, for the Java services the
 * native engine calls. Engine exposes the engine's callbacks as text lines. Tests wait for a line
 * with await or awaitCall, check the calling thread with onGlThread, and let queued main-looper
 * work run with idle. serve starts a local HttpServer for the fetch and request tests, and
 * stopServing shuts it down after each test. Library activity such as analytics and support is
 * checked through ShadowLog under the tags FirebaseAnalytics and Helpshift.
 */
package com.garnolia.bb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.vibrator.PrebakedSegment;

import com.android.volley.NetworkDispatcher;
import com.garnolia.solitaire.lib.EventLogger;
import com.garnolia.solitaire.lib.GarnoliaApp;
import com.garnolia.solitaire.lib.Solitaire;
import com.garnolia.solitairefree.Engine;
import com.garnolia.solitairefree.LaunchedTest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The platform services that the engine calls: fetches, links, files, settings, remote config,
 * analytics, customer support, GL-thread work and Core.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest extends LaunchedTest
{
    /**
     * Set only by serve, so it is null in tests that never call serve, hence the check in
     * stopServing.
     */
    private HttpServer server;

    @After
    public void stopServing()
    {
        if (server != null) {
            // A delay of 0 stops the server at once, freeing its port before the next test runs.
            server.stop(0);
        }
    }

    /** A server on 127.0.0.1: /hello answers "hello", /method the request's method, /empty nothing, /missing 404. */
    private String serve() throws IOException
    {
        // Port 0 lets the system pick a free port. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only /hello and /method produce a body. Every other path, /missing and /empty
            // included, gets an empty body.
            byte[] body = (path.equals("/hello") ? "hello" : path.equals("/method") ? exchange.getRequestMethod() : "")
                    .getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows. So /empty answers 200 with
            // nothing, and /missing answers 404 with nothing.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void fetchReportsABodyAsSuccessAndAnythingElseAsFailure() throws IOException
    {
        String base = serve();
        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so
        // fetch 4 fails to connect.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        AsyncFetch.doFetch(1, base + "/hello");
        AsyncFetch.doFetch(2, base + "/missing");
        AsyncFetch.doFetch(3, base + "/empty");
        AsyncFetch.doFetch(4, "http://127.0.0.1:" + closedPort + "/hello");

        // Success needs a 200 with a body. A 404, an empty 200 and a refused connection each
        // report failure under their own request ID.
        Engine.await("bb.AsyncFetch.ImplFetchSucceeded(1, hello)");
        Engine.await("bb.AsyncFetch.ImplFetchFailed(2)");
        Engine.await("bb.AsyncFetch.ImplFetchFailed(3)");
        Engine.await("bb.AsyncFetch.ImplFetchFailed(4)");
        // Makes sure no failing request was also reported as a success.
        assertEquals(1, Engine.lines("bb.AsyncFetch.ImplFetchSucceeded").size());
    }

    private static long volleyDispatchers()
    {
        // Counts live Volley dispatcher threads, which shows whether a request made its own queue.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void requestAnswersReachTheEngineOnTheGlThread() throws IOException
    {
        String base = serve();
        long dispatchers = volleyDispatchers();
        Url.MakeGetRequest(base + "/method", 7);
        Url.MakePostRequest(base + "/method", 8);
        Url.MakeGetRequest(base + "/method", 9);

        // The /method route echoes the HTTP method, so the line proves both the caller's ID and
        // that a POST was sent as POST.
        assertTrue(Engine.awaitCall("bb.Core.CallCppStringFunction(7, GET)").onGlThread());
        assertTrue(Engine.awaitCall("bb.Core.CallCppStringFunction(8, POST)").onGlThread());
        Engine.await("bb.Core.CallCppStringFunction(9, GET)");
        // One Volley queue starts four dispatcher threads by default, so more than four new
        // threads would mean a second queue was made.
        assertTrue("one queue serves every request", volleyDispatchers() - dispatchers <= 4);
    }

    @Test
    public void openStartsAViewIntentAndCanAttachAFile() throws IOException
    {
        Url.Open("https://example.com/rules");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/rules"), view.getData());
        // A plain Open attaches nothing.
        assertFalse(view.hasExtra(Intent.EXTRA_STREAM));

        Url.OpenWithAttachment("mailto:support@example.com", "diagnostic.txt", "dealt 3 games");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:support@example.com"), mail.getData());
        // The attachment is written as a file with the given name in the external cache dir, and
        // its file URI is passed as EXTRA_STREAM.
        File attached = new File(activity.getExternalCacheDir(), "diagnostic.txt");
        assertEquals(Uri.fromFile(attached), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("dealt 3 games", Files.readString(attached.toPath()));
    }

    @Test
    public void fileManagerMakesListsAndDeletes() throws IOException
    {
        String root = activity.getFilesDir().getAbsolutePath();
        // Given a file path, only the parent directories are made. The test creates the file
        // itself.
        FileManager.ensureDirsExist(root + "/saves/daily/game.dat");
        File game = new File(root + "/saves/daily/game.dat");
        assertTrue(game.getParentFile().isDirectory());
        assertTrue(game.createNewFile());

        assertArrayEquals(new String[] {"game.dat"}, FileManager.listFiles(root + "/saves/daily"));
        FileManager.deleteFile(game.getPath());
        assertFalse(game.exists());
        // Listing a path that no longer exists gives null, not an empty array.
        assertNull(FileManager.listFiles(game.getPath()));
    }

    @Test
    public void selectionFeedbackVibratesWithATick() throws ReflectiveOperationException
    {
        HapticFeedbackManager.PerformSelectionFeedback();
        // The shadow keeps the segments of the last vibration in a protected field.
        Field last = ShadowVibrator.class.getDeclaredField("vibrationEffectSegments");
        last.setAccessible(true);
        List<?> segments = (List<?>) last.get(null);
        // The vibration is a single prebaked EFFECT_TICK segment.
        assertEquals(1, segments.size());
        assertEquals(VibrationEffect.EFFECT_TICK, ((PrebakedSegment) segments.get(0)).getEffectId());
    }

    @Test
    public void settingsStoreStringsArraysAndDates()
    {
        assertFalse(Prefs.getValueIsSet("theme"));
        // Before any save, the key reads back as empty.
        assertEquals("", Prefs.loadString("theme"));
        Prefs.saveString("theme", "green felt");
        assertTrue(Prefs.getValueIsSet("theme"));
        // Saving through the bb Prefs and loading through the lib Prefs proves that both classes
        // use the same preferences.
        assertEquals("both Prefs share one file", "green felt", com.garnolia.solitaire.lib.Prefs.loadString("theme"));

        com.garnolia.solitaire.lib.Prefs.SetRecentAdNetworks(new String[] {"max", "bidmachine"});
        assertArrayEquals(new String[] {"max", "bidmachine"}, com.garnolia.solitaire.lib.Prefs.GetRecentAdNetworks());
        // A shorter array replaces the stored one entirely, with no second element left over.
        com.garnolia.solitaire.lib.Prefs.SetRecentAdNetworks(new String[] {"max"});
        assertArrayEquals(new String[] {"max"}, com.garnolia.solitaire.lib.Prefs.GetRecentAdNetworks());
        com.garnolia.solitaire.lib.Prefs.SetOSVersionInfo(new String[] {"34", "35"});
        assertArrayEquals(new String[] {"34", "35"}, com.garnolia.solitaire.lib.Prefs.GetOSVersionInfo());
        com.garnolia.solitaire.lib.Prefs.SetGameVersionInfo(new String[] {"1.6.34.413"});
        assertArrayEquals(new String[] {"1.6.34.413"}, com.garnolia.solitaire.lib.Prefs.GetGameVersionInfo());
        com.garnolia.solitaire.lib.Prefs.SetBradParamsHistory(new String[] {"a", "b", "c"});
        assertArrayEquals(new String[] {"a", "b", "c"}, com.garnolia.solitaire.lib.Prefs.GetBradParamsHistory());

        com.garnolia.solitaire.lib.Prefs.SetRatingRequestDate("2024-03-05");
        com.garnolia.solitaire.lib.Prefs.SetBradParamsFetchDate("2024-03-06");
        com.garnolia.solitaire.lib.Prefs.SetGDPRDialogDate("2024-03-07");
        com.garnolia.solitaire.lib.Prefs.SetLastOSVersionLaunched("35");
        com.garnolia.solitaire.lib.Prefs.SetLastGameVersionLaunched("1.6.34.413");
        assertEquals("2024-03-05", com.garnolia.solitaire.lib.Prefs.GetRatingRequestDate());
        assertEquals("2024-03-06", com.garnolia.solitaire.lib.Prefs.GetBradParamsFetchDate());
        assertEquals("2024-03-07", com.garnolia.solitaire.lib.Prefs.GetGDPRDialogDate());
        assertEquals("35", com.garnolia.solitaire.lib.Prefs.GetLastOSVersionLaunched());
        assertEquals("1.6.34.413", com.garnolia.solitaire.lib.Prefs.GetLastGameVersionLaunched());
    }

    @Test
    public void dateFormats()
    {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            Locale.setDefault(Locale.US);
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            long time = 1709649000000L; // 2024-03-05 14:30:00 UTC
            // The int form is year times 10000, plus month times 100, plus day.
            assertEquals(20240305, com.garnolia.solitaire.lib.Date.GetDateIntRepresentation(time));
            assertEquals("2024-03-05", com.garnolia.solitaire.lib.Date.ToStringConsistentDate(time));
            // The persistable form is year, month, day, hour, minute and second, in 24-hour time
            // and with no separators.
            assertEquals("20240305143000", com.garnolia.solitaire.lib.Date.ToStringPersistable(time));
            assertEquals("03/05", com.garnolia.solitaire.lib.Date.ToStringTinyDate(time));
            assertEquals("2024", com.garnolia.solitaire.lib.Date.ToStringYear(time));
            assertEquals("Mar 5, 2024", com.garnolia.solitaire.lib.Date.ToStringMediumDate(time));
            assertEquals("3/5/24", com.garnolia.solitaire.lib.Date.ToStringShortDate(time));
            assertEquals("3/5/24, 2:30 PM", com.garnolia.solitaire.lib.Date.ToStringShortDateAndTime(time));
            // The US locale starts the week on Sunday.
            assertEquals(java.util.Calendar.SUNDAY, com.garnolia.solitaire.lib.Date.LocalizedFirstDayOfWeek());
        } finally {
            // Restored in finally, so later tests in the same JVM keep their own locale and zone.
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void remoteConfigRegistersTheDefaultsAndAnswersConverted()
    {
        // Each of these three calls happens during start-up. Waiting for all three means the
        // remote-config setup has finished.
        Engine.await("lib.RemoteConfig.InitDefaults()");
        Engine.await("bb.RemoteConfig.GetDefaultStrings()");
        Engine.await("bb.RemoteConfig.FetchCompleted()");

        Map<String, Object> values = new HashMap<>();
        values.put("hints", true);
        values.put("deals", 4294967297L);
        values.put("ratio", 0.25f);
        values.put("theme", "green");
        // Defaults serve as the values here, so the getters' conversions can be driven without a
        // fetch.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        assertTrue(RemoteConfig.GetBooleanValue("hints"));
        // 4294967297 is 2^32 + 1. Converting it to int keeps the low 32 bits, which gives 1.
        assertEquals("a long past int's range wraps", 1, RemoteConfig.GetIntValue("deals"));
        assertEquals(0.25f, RemoteConfig.GetFloatValue("ratio"), 0f);
        // A float read as an int truncates, so 0.25 becomes 0.
        assertEquals(0, RemoteConfig.GetIntValue("ratio"));
        assertEquals("green", RemoteConfig.GetStringValue("theme"));
        // A string that is not a boolean word reads as false.
        assertFalse(RemoteConfig.GetBooleanValue("theme"));
        // A missing key gives false, 0 or an empty string, depending on the getter.
        assertFalse(RemoteConfig.GetBooleanValue("absent"));
        assertEquals(0, RemoteConfig.GetIntValue("absent"));
        assertEquals("", RemoteConfig.GetStringValue("absent"));
    }

    private static List<ShadowLog.LogItem> analytics()
    {
        // Idling first lets queued logging run before the logs are read.
        Engine.idle();
        return ShadowLog.getLogsForTag("FirebaseAnalytics");
    }

    private static String lastAnalytics()
    {
        List<ShadowLog.LogItem> logs = analytics();
        // Throws if nothing has been logged under the tag.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void everyEventReachesFirebaseAnalyticsWithItsBundle()
    {
        EventLogger.LogEvent("opened", true);
        // An event with no parameters is logged with a null bundle.
        assertEquals("event opened null", lastAnalytics());
        EventLogger.LogEvent("sound", "on", true, false);
        assertEquals("event sound Bundle[{on=true}]", lastAnalytics());
        EventLogger.LogEvent("won", "moves", 87, false);
        assertEquals("event won Bundle[{moves=87}]", lastAnalytics());
        EventLogger.LogEvent("theme", "name", "green", false);
        assertEquals("event theme Bundle[{name=green}]", lastAnalytics());
        EventLogger.LogEvent("deal", "draw3", true, "vegas", false, false);
        // Bundle order is not fixed, so either order is accepted.
        assertTrue(lastAnalytics().matches("event deal Bundle\\[\\{(draw3=true, vegas=false|vegas=false, draw3=true)}]"));
        EventLogger.LogEvent("undo", "count", 2, "hint", true, false);
        assertTrue(lastAnalytics().contains("count=2") && lastAnalytics().contains("hint=true"));
        EventLogger.LogEvent("end", "score", 120, "won", true, "timed", false, false);
        assertTrue(lastAnalytics().contains("score=120") && lastAnalytics().contains("won=true") && lastAnalytics().contains("timed=false"));

        EventLogger.LogEvent("stats", new String[] {"games", "mode"}, new Object[] {7, "klondike"}, false);
        String stats = lastAnalytics();
        // In the array form, numbers are stored as doubles, so 7 is logged as 7.0.
        assertTrue("numbers become doubles: " + stats, stats.contains("games=7.0"));
        assertTrue(stats.contains("mode=klondike"));
    }

    @Test
    public void userPropertiesAndInstallAttribution()
    {
        UserPropertyConfig.SetFirebaseUserProperty(UserPropertyConfig.UserPropertyName.THEME_USER,
                UserPropertyConfig.UserPropertyValue.THEME_USER_YES);
        assertEquals("user property is_themes_user=is_themes_user_yes", lastAnalytics());

        Map<String, Object> paid = new HashMap<>();
        paid.put("af_status", "Non-organic");
        paid.put("media_source", "cards_network");
        paid.put("campaign", "winter");
        UserPropertyConfig.Get().onConversionSuccess(paid);
        List<ShadowLog.LogItem> logs = analytics();
        // A non-organic install logs two properties, the source and then the campaign, in that
        // order.
        assertEquals("user property af_install_source=cards_network", logs.get(logs.size() - 2).msg);
        assertEquals("user property af_install_campaign=winter", logs.get(logs.size() - 1).msg);

        Map<String, Object> organic = new HashMap<>();
        organic.put("af_status", "Organic");
        UserPropertyConfig.Get().onConversionSuccess(organic);
        // An organic install logs its status as the source, and no campaign line follows it.
        assertEquals("user property af_install_source=Organic", lastAnalytics());
    }

    private static boolean helpshiftLogged(String message)
    {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Helpshift")) {
            // Matched by prefix, because the logged messages continue past the given text.
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void customerSupportShowsTheServiceAndReportsTheUnreadCount()
    {
        // The install line, written while the activity started, carries the configured key.
        assertTrue("the start installs the service", helpshiftLogged("install YOUR_HELPSHIFT_API_KEY "));

        com.garnolia.solitaire.lib.CustomerSupportManager.ShowHelpshift("Klondike", "1.6.34.413", "35", "Pixel", "false", "log", false);
        assertTrue(helpshiftLogged("showFAQs "));
        // ShowHelpshift writes its custom fields into the shared config map before showing.
        Map<String, Object> fields = (Map<String, Object>) GarnoliaApp.HelpshiftConfig.get("customIssueFields");
        assertEquals(Map.of("type", "dropdown", "value", "Klondike"), fields.get("game"));
        // The version argument is stored under the key version2, and the ad-free flag is kept as
        // the string it was given.
        assertEquals(Map.of("type", "singleline", "value", "1.6.34.413"), fields.get("version2"));
        assertEquals(Map.of("type", "singleline", "value", "false"), fields.get("ad_free_purchased"));
        assertEquals(Map.of("type", "multiline", "value", "log"), fields.get("diagnostic"));
        com.garnolia.solitaire.lib.CustomerSupportManager.ShowHelpshift("Spider", "1.6.34.413", "35", "Pixel", "true", "", true);
        // With a last argument of true, a conversation opens instead of the FAQs.
        assertTrue(helpshiftLogged("showConversation "));

        com.garnolia.solitaire.lib.CustomerSupportManager.SetUnseenMessageCount(5);
        com.garnolia.solitaire.lib.CustomerSupportManager.RequestUnseenMessagesCount();
        Engine.idle();
        // A request replaces the locally set count with the service's count, which is 0 here.
        assertEquals(0, com.garnolia.solitaire.lib.CustomerSupportManager.GetUnseenMessageCount());

        ShadowLog.clear();
        // This form takes parallel arrays of keys, types and values. It replaces customIssueFields
        // so that only the level field is left.
        CustomerSupportManager.ShowHelpshift(new String[] {"level"}, new String[] {"number"}, new String[] {"12"});
        assertTrue(helpshiftLogged("showFAQs "));
        assertEquals(Map.of("level", Map.of("type", "number", "value", "12")), GarnoliaApp.HelpshiftConfig.get("customIssueFields"));
        CustomerSupportManager.OpenConversation();
        assertTrue(helpshiftLogged("showConversation "));
        CustomerSupportManager.RequestUnseenMessagesCount();
        // The bb request sends its count to the engine.
        Engine.await("bb.Native.SetUnseenMessageCount(0)");
    }

    @Test
    public void glThreadWorkRunsOnTheGlThreadAndAsyncTasksOnTheMainThread() throws InterruptedException
    {
        ThreadHelper.blockingRunNativeOnGLThread(5);
        List<Engine.Call> calls = Engine.calls();
        Engine.Call blocking = calls.get(calls.size() - 1);
        // The last recorded call is the callback itself, which shows that the blocking call
        // returned only after the callback had run.
        assertEquals("it returns once the callback has run", "bb.Native.ImplBlockingRunOnGLThread(5)", blocking.line());
        assertTrue(blocking.onGlThread());

        CountDownLatch ran = new CountDownLatch(1);
        Thread[] glThread = new Thread[1];
        ThreadHelper.runJavaOnGLThread(() -> {
            glThread[0] = Thread.currentThread();
            ThreadHelper.blockingRunNativeOnGLThread(6);
            ran.countDown();
        });
        assertTrue("on the GL thread it runs inline", ran.await(5, TimeUnit.SECONDS));
        // The GL thread is recognised by its name prefix.
        assertTrue(glThread[0].getName().startsWith("GLThread"));
        assertTrue(Engine.awaitCall("bb.Native.ImplBlockingRunOnGLThread(6)").onGlThread());

        Thread[] asyncThread = new Thread[1];
        ThreadHelper.launchAsyncTask(() -> asyncThread[0] = Thread.currentThread());
        Engine.idle();
        // launchAsyncTask ran its work on the main looper's thread, which becomes visible once the
        // looper has idled.
        assertEquals(Looper.getMainLooper().getThread(), asyncThread[0]);
    }

    @Test
    public void coreGivesTheEnginesUserIdAndTheDevice()
    {
        String first = Core.GetUserId();
        // A user ID is 32 lowercase hex digits.
        assertTrue(first.matches("[0-9a-f]{32}"));
        Core.GenerateUserId();
        assertTrue(Core.GetUserId().matches("[0-9a-f]{32}"));
        // GenerateUserId replaces the stored ID with a new one.
        assertFalse(first.equals(Core.GetUserId()));
        assertEquals(Solitaire.GetModelString(), Core.GetModelString());
        // The OS version is the SDK level followed by the release number in parentheses.
        assertEquals("35 (15)", Core.GetOSVersion());
    }
}
