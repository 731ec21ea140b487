/*
 * Calls the static entry points that the engine uses on the running game screen, and checks their
 * effect on Android through Robolectric shadows. The checks cover dialogs, the scores and help
 * screens, picture picking and textures, system bars, insets, input, screen and time-zone facts,
 * deep links and sounds. Engine records each call into native code together with the thread it ran
 * on, and the helpers here wait for those calls or read them back. Screens started by an entry
 * point are built from the next intent that the launched activity started. Each test begins with
 * the recorded calls and the log cleared.
 */
package com.garnolia.solitaire.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.garnolia.bb.Core;
import com.garnolia.solitaire.R;
import com.garnolia.solitairefree.Engine;
import com.garnolia.solitairefree.LaunchedTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The calls that the engine makes on the running game screen, made here as the engine makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest extends LaunchedTest
{
    @Before
    public void forgetTheStart()
    {
        // Both the recorded engine calls and the log are cleared, so the calls made while
        // launching the activity cannot satisfy this test's checks.
        Engine.clear();
        ShadowLog.clear();
    }

    private static void assertOnGlThread(String call)
    {
        // Waits until the named call has been recorded, and then checks the thread it was made on.
        assertTrue(call + " runs on the GL thread", Engine.awaitCall(call).onGlThread());
    }

    private static boolean logged(String tag, String message)
    {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A prefix match, so a message that carries more text after the expected words still
            // counts.
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void yesNoDialogCallsTheChosenHandleAndReleasesTheOther()
    {
        Solitaire.ShowYesNoDialog("New game", "Start a new game?", "Yes", "No", 11, 12);
        // Each dialog is given two handles, one for yes and one for no. The chosen handle is
        // called, and the other one is released.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertOnGlThread("lib.Native.CallCppStdFunction(11)");
        assertOnGlThread("lib.Native.ReleaseCppStdFunction(12)");

        Solitaire.ShowYesNoDialog("New game", "Start a new game?", "Yes", "No", 21, 22);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertOnGlThread("lib.Native.CallCppStdFunction(22)");
        assertOnGlThread("lib.Native.ReleaseCppStdFunction(21)");

        Solitaire.ShowYesNoDialog("New game", "Start a new game?", "Yes", "No", 31, 32);
        // Cancelling counts as choosing no: handle 32 is called and handle 31 is released.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertOnGlThread("lib.Native.CallCppStdFunction(32)");
        assertOnGlThread("lib.Native.ReleaseCppStdFunction(31)");
        // Runs any queued GL work first, so a late call to the released handle would show up in
        // the check below.
        Engine.drainGlThread();
        assertTrue(Engine.lines("lib.Native.CallCppStdFunction(31)").isEmpty());
    }

    @Test
    public void okDialogCallsItsHandleOnceWhenDismissed()
    {
        Solitaire.ShowOKDialog("You won", "Well played!", "OK", 41);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertOnGlThread("lib.Native.CallCppStdFunction(41)");
        // Draining the queue first means that a second call to the handle would be counted.
        Engine.drainGlThread();
        assertEquals(1, Engine.lines("lib.Native.CallCppStdFunction(41)").size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void achievementsScreenShowsARowPerEntryAndLocksTheUnachieved()
    {
        Scores.ShowAchievements(new String[] {"First win", "Ace up"}, new String[] {"Win a game", "Move an ace"},
                new String[] {"ACH_FIRST_WIN", "ACH_ACE_UP"}, new boolean[] {true, false});
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Builds the achievements screen from the intent that ShowAchievements started.
        AchievementsActivity screen = Robolectric.buildActivity(AchievementsActivity.class, intent).setup().get();

        LinearLayout list = screen.findViewById(R.id.achievement_list);
        // Two entries give four children, because a separator follows each row.
        assertEquals("a row and a separator per entry", 4, list.getChildCount());
        ViewGroup achieved = (ViewGroup) list.getChildAt(0);
        ViewGroup locked = (ViewGroup) list.getChildAt(2);
        // Each row holds the icon at index 0 and a group of title and description at index 1.
        ViewGroup texts = (ViewGroup) locked.getChildAt(1);
        assertEquals("Ace up", ((TextView) texts.getChildAt(0)).getText().toString());
        assertEquals("Move an ace", ((TextView) texts.getChildAt(1)).getText().toString());
        assertEquals("First win", ((TextView) ((ViewGroup) achieved.getChildAt(1)).getChildAt(0)).getText().toString());
        // The entry that was not achieved shows the locked drawable.
        assertEquals(R.drawable.locked, shadowOf(((ImageView) locked.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertNull("an achieved entry with no icon of its own shows none", ((ImageView) achieved.getChildAt(0)).getDrawable());
    }

    @Test
    public void highScoresScreenShowsWhatWasPassed()
    {
        Scores.ShowHighScores("Standard", 1200, "Vegas", 52, "points");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        HighScoresActivity screen = Robolectric.buildActivity(HighScoresActivity.class, intent).setup().get();

        assertEquals("Standard", ((TextView) screen.findViewById(R.id.standard_score_title)).getText().toString());
        // The standard score is the number followed by the unit. The Vegas score takes a dollar
        // sign before the number, and the unit is not used for it.
        assertEquals("1200 points", ((TextView) screen.findViewById(R.id.standard_score_label)).getText().toString());
        assertEquals("Vegas", ((TextView) screen.findViewById(R.id.vegas_score_title)).getText().toString());
        assertEquals("$52", ((TextView) screen.findViewById(R.id.vegas_score_label)).getText().toString());
    }

    private ActivityController<HelpPage> openHelpPage(String anchor)
    {
        Solitaire.ShowHelpPage(anchor);
        // The help screen is built from the intent that ShowHelpPage started, and the controller
        // is returned so the test can press back on it or finish it.
        return Robolectric.buildActivity(HelpPage.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    private static String loadedUrl(ActivityController<HelpPage> help)
    {
        // The WebView is the first child of the content view.
        WebView page = (WebView) ((ViewGroup) help.get().findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void helpPageLoadsTheShippedPageThenTheAnchorAndIsShowingUntilBack() throws IOException
    {
        try (InputStream page = activity.getAssets().open("Help/help.html")) {
            // Confirms that the shipped page has the anchor the test jumps to, so a later failure
            // points at loading and not at the asset.
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("id=\"scoring\""));
        }
        ActivityController<HelpPage> help = openHelpPage("scoring");
        assertEquals("file:///android_asset/Help/help.html", loadedUrl(help));
        assertTrue(Solitaire.IsWebViewShowing());

        // The anchor is loaded only after a delay. After 400 ms the URL carries the fragment.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals("file:///android_asset/Help/help.html#scoring", loadedUrl(help));

        // Going back finishes the help screen, and the web-view flag falls back to false.
        help.get().onBackPressed();
        assertTrue(help.get().isFinishing());
        assertFalse(Solitaire.IsWebViewShowing());
    }

    @Test
    public void helpPageWithAnEmptyAnchorOpensThePageAlone()
    {
        ActivityController<HelpPage> help = openHelpPage("");
        // Even after a full second, no fragment is added when the anchor is empty.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("file:///android_asset/Help/help.html", loadedUrl(help));
        help.get().finish();
    }

    @Test
    public void ratingReminderAsksTheReviewLibraryForTheInAppReview()
    {
        // No Play Store is installed here, so the review library answers each request with an error.
        Solitaire.RatingReminder();
        Engine.idle();
        // Both entry points go through the review library, and each one logs the error under its
        // own tag.
        assertTrue(logged("Solitaire", "An error was encountered while requesting a review"));

        Core.RatingReminder();
        Engine.idle();
        assertTrue(logged("Core", "An error was encountered while requesting a review"));
        // Two review requests reach the library, one from each entry point.
        assertEquals(2, ShadowLog.getLogsForTag("PlayCore").stream().filter(item -> item.msg.contains("requestInAppReview")).count());
    }

    private Intent pickAndAnswer(int requestCode, Intent answer)
    {
        Solitaire.PickUserTexture(requestCode);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, pick.requestCode);
        // A null answer is sent back as a cancelled result, and any other answer as a success.
        shadowOf(activity).receiveResult(pick.intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        return pick.intent;
    }

    @Test
    public void pickedPicturesBecomeTheCardBackOrTheBackdrop()
    {
        // Request code 1 sets the card back, and code 2 sets the backdrop.
        Intent picker = pickAndAnswer(1, new Intent().setData(Uri.parse("content://media/external/images/7")));
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
        Engine.await("lib.Native.SetUserBackStyle(content://media/external/images/7)");

        pickAndAnswer(2, new Intent().setData(Uri.parse("content://media/external/images/8")));
        Engine.await("lib.Native.SetUserBackdrop(content://media/external/images/8)");

        Engine.clear();
        // A cancelled pick sends nothing to the engine.
        pickAndAnswer(1, null);
        assertTrue(Engine.calls().isEmpty());
    }

    private static byte[] picture(int width, int height, Bitmap.CompressFormat format)
    {
        // Fills the whole bitmap with red, so a pixel check later can tell kept pixels from
        // cleared ones.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100. PNG ignores the quality value.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    /** A JPEG with an Exif block whose orientation is 6 (turned 90 degrees). */
    private static byte[] jpegTurnedOnItsSide(int width, int height)
    {
        byte[] jpeg = picture(width, height, Bitmap.CompressFormat.JPEG);
        byte[] exif = {
            (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 42, 0, 0, 0, 8,
            0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0,
            0, 0, 0, 0,
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A JPEG opens with a two-byte start-of-image marker. The Exif block goes right after it,
        // and the rest of the picture follows.
        out.write(jpeg, 0, 2);
        out.write(exif, 0, exif.length);
        out.write(jpeg, 2, jpeg.length - 2);
        return out.toByteArray();
    }

    private Bitmap written(String file) throws IOException
    {
        // Reads the texture written into the app's files directory and decodes it, so its size and
        // pixels can be checked.
        byte[] png = Files.readAllBytes(new File(activity.getFilesDir(), file).toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void userPicturesBecomeTexturesTurnedByTheirExifOrientation() throws IOException
    {
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpegTurnedOnItsSide(40, 20));
        }
        // The 40 by 20 photo comes out 20 wide and 40 tall: its orientation turned it, and it is
        // not stretched to 100 by 200.
        assertTrue(UserTexture.GenTexture(Uri.fromFile(photo).toString(), "backdrop.png", 100, 200, 0, true));
        Bitmap backdrop = written("backdrop.png");
        assertEquals(20, backdrop.getWidth());
        assertEquals(40, backdrop.getHeight());

        Uri content = Uri.parse("content://media/external/images/9");
        byte[] png = picture(40, 20, Bitmap.CompressFormat.PNG);
        // The content URI is given a supplier that hands back the PNG bytes, so the texture code
        // can read it like a picked picture.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(content, () -> new ByteArrayInputStream(png));
        // Without the turning flag, the picture is written at exactly the requested 30 by 40.
        assertTrue(UserTexture.GenTexture(content.toString(), "cardback.png", 30, 40, 5, false));
        Bitmap back = written("cardback.png");
        assertEquals(30, back.getWidth());
        assertEquals(40, back.getHeight());
        // The corner pixel (0, 0) must be fully transparent, while the centre pixel (15, 20) stays
        // the red of the source.
        assertEquals("rounded corners are clear", 0, Color.alpha(back.getPixel(0, 0)));
        assertEquals(Color.RED, back.getPixel(15, 20));
    }

    @Test
    public void aPictureThatCannotBeReadGivesNoTexture() throws IOException
    {
        File notAPicture = new File(activity.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("not a picture".getBytes(StandardCharsets.UTF_8));
        }
        assertFalse(UserTexture.GenTexture(Uri.fromFile(notAPicture).toString(), "cardback.png", 30, 40, 5, false));
        // Nothing may be written when the text file cannot be decoded.
        assertFalse(new File(activity.getFilesDir(), "cardback.png").exists());
    }

    @Test
    public void statusBarHidesAndShows()
    {
        Solitaire.SetStatusBarShowing(false);
        Engine.idle();
        assertFalse(Solitaire.GetStatusBarShowing());
        // Hiding the status bar clears the status-bar bit in the requested visible types.
        assertEquals(0, activity.getWindow().getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.statusBars());

        Solitaire.SetStatusBarShowing(true);
        Engine.idle();
        assertTrue(Solitaire.GetStatusBarShowing());
        assertTrue((activity.getWindow().getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.statusBars()) != 0);
    }

    @Test
    public void safeAreaReachesTheEnginePaddedAndCentredOncePerNewRectangle()
    {
        // A surface change to the size the screen already has, 320 by 470, gives the same
        // rectangle, so no resize is sent.
        activity.surfaceChanged(Solitaire.glSurface.getHolder(), 0, 320, 470);
        assertTrue("an unchanged rectangle is not sent again", Engine.lines("lib.Native.SafeAreaResize").isEmpty());

        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.displayCutout(), Insets.of(50, 80, 0, 0))
                .setInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 60, 0, 0))
                .build();
        // The same insets are dispatched twice. Only one resize is expected, because the second
        // gives an unchanged rectangle.
        ViewCompat.dispatchApplyWindowInsets(activity.getWindow().getDecorView(), insets);
        ViewCompat.dispatchApplyWindowInsets(activity.getWindow().getDecorView(), insets);

        // 70 and 250 are each 70 from the edges of the 320-wide surface, so the area is centred
        // across the width. It runs from 100 down to the full height of 470.
        assertEquals("[lib.Native.SafeAreaResize(70, 250, 100, 470, true)]", Engine.lines("lib.Native.SafeAreaResize").toString());
    }

    @Test
    public void backGoesToTheEngineOnTheGlThreadAndClosesTheApp()
    {
        // The override of checkPermission allows every check, including installing this manager.
        // The override of checkExit turns System.exit into an exception that the test can catch.
        SecurityManager refuseExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission)
            {
            }

            @Override
            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(refuseExit);
        try {
            activity.onBackPressed();
            // Idles for up to 5 seconds, waiting for the exit, which arrives as the
            // SecurityException thrown by checkExit.
            long deadline = System.currentTimeMillis() + 5000;
            try {
                while (System.currentTimeMillis() < deadline) {
                    Engine.idle();
                }
                fail("the app did not exit");
            } catch (SecurityException exit) {
                assertEquals("exit 0", exit.getMessage());
            }
        } finally {
            // Removes the manager even when the test fails, so later exits are not refused.
            System.setSecurityManager(null);
        }
        assertOnGlThread("lib.Native.BackPressed()");
        assertTrue(activity.isFinishing());
        Engine.await("lib.Native.OnStop()");
    }

    @Test
    public void menuKeyAndTouchesReachTheEngineOnTheGlThread()
    {
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertOnGlThread("lib.Native.MenuPressed()");

        int[] at = new int[2];
        Solitaire.glSurface.getLocationInWindow(at);
        // The surface sits at the window origin and is 470 tall, the full screen height, so touch
        // coordinates need no shift.
        assertEquals("the surface fills the window, with no title bar over it", "[0, 0] 470",
                Arrays.toString(at) + " " + Solitaire.glSurface.getHeight());
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0)));
        // The recorded touch has the action code, then x and y, as they were dispatched.
        assertOnGlThread("lib.Native.ImplTouch(0, 10, 20)");
    }

    @Test
    public void touchesAreDroppedWhileThePauseLasts()
    {
        // The activity is paused through the controller that LaunchedTest set up.
        controller.pause();
        Solitaire.glSurface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0));
        Engine.drainGlThread();
        assertTrue(Engine.lines("lib.Native.ImplTouch").isEmpty());
        // Resumes the activity, returning it to the state it was launched in.
        controller.resume();
    }

    @Test
    public void screenFactsOfAPhone()
    {
        assertEquals(320, Solitaire.GetScreenWidth());
        assertEquals(470, Solitaire.GetScreenHeight());
        assertEquals(1f, Solitaire.GetScale(), 0f);
        assertEquals(160, Solitaire.GetPixelsPerInch());
        // A 320 by 470 screen at 160 pixels per inch is 2 by 2.94 inches, so its diagonal is about
        // 3.56 inches.
        assertEquals(Math.hypot(2, 470 / 160.0), Solitaire.GetScreenInches(), 0.01);
        assertEquals(Configuration.SCREENLAYOUT_SIZE_NORMAL, Solitaire.GetScreenCategory());
        assertFalse(Solitaire.IsTablet());
        assertFalse(Solitaire.IsLongDevice());
        assertFalse(Solitaire.IsDarkMode());
    }

    @Test
    @Config(qualifiers = "w800dp-h1800dp-night")
    public void screenFactsOfATallTabletAtNight()
    {
        assertEquals(Configuration.SCREENLAYOUT_SIZE_XLARGE, Solitaire.GetScreenCategory());
        assertTrue(Solitaire.IsTablet());
        assertTrue(Solitaire.IsLongDevice());
        assertTrue(Solitaire.IsDarkMode());
    }

    @Test
    public void timeZoneNamesAndOffsets() throws Exception
    {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // The Kolkata offset is 5 hours 30 minutes, which is 19800 seconds.
            assertEquals(19800, Solitaire.GetTimeZoneSecondsFromGMT());
            assertEquals("IST", Solitaire.GetTimeZoneAbbreviation());

            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // The date passed chooses between the summer and winter offsets: -4 hours with
            // daylight saving and -5 without.
            assertEquals(-4 * 3600, Solitaire.GetTimeZoneSecondsFromGMT("2024-07-01"));
            assertEquals(-5 * 3600, Solitaire.GetTimeZoneSecondsFromGMT("2024-01-15"));
            long july = 1719835200L;
            long january = 1705320000L;
            // The same check uses epoch seconds, and the abbreviation follows the offset.
            assertEquals(-4 * 3600, Solitaire.GetTimeZoneSecondsFromGMTForDate(july));
            assertEquals(-5 * 3600, Solitaire.GetTimeZoneSecondsFromGMTForDate(january));
            assertEquals("EDT", Solitaire.GetTimeZoneAbbreviationForDate(july));
            assertEquals("EST", Solitaire.GetTimeZoneAbbreviationForDate(january));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void fontNetworkInstalledAppsAndVersions()
    {
        assertFalse(Solitaire.IsFontMagnified());
        // A font scale of 1.3 counts as magnified. The default scale does not.
        Settings.System.putFloat(activity.getContentResolver(), Settings.System.FONT_SCALE, 1.3f);
        assertTrue(Solitaire.IsFontMagnified());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are set on the active network, and only wifi and cellular make it count
        // as connected.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        assertTrue(Solitaire.IsConnectedToNetwork());
        NetworkCapabilities ethernet = ShadowNetworkCapabilities.newInstance();
        shadowOf(ethernet).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ethernet);
        assertFalse("only wifi and cellular count", Solitaire.IsConnectedToNetwork());

        assertFalse(Solitaire.IsAppInstalled("com.example.cards"));
        assertFalse(Solitaire.IsFacebookAppInstalled());
        // Each package is installed with an enabled application info, which is what makes the
        // installed checks turn true.
        for (String packageName : new String[] {"com.example.cards", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.enabled = true;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        assertTrue(Solitaire.IsAppInstalled("com.example.cards"));
        assertTrue(Solitaire.IsFacebookAppInstalled());

        assertEquals("1.6.34.413", Solitaire.GetGameVersion());
        assertEquals("1.6.34.413", Solitaire.GetVersion());
        assertEquals("com.garnolia.solitairefree", Solitaire.GetApplicationId());
        assertEquals("35 (15)", Solitaire.GetOSVersion());
        assertTrue(Solitaire.GetModelString().endsWith(" " + android.os.Build.MODEL));
        // The line break is an HTML tag, not a newline.
        assertEquals("<br>", Solitaire.GetLinebreakString());
    }

    @Test
    public void crashHooksReachTheLaunchersHooks()
    {
        Solitaire.CrashLibraryLogDebug("dealt game 3");
        assertTrue(logged("Solitaire", "dealt game 3"));

        RuntimeException crash = assertThrows(RuntimeException.class, () -> Solitaire.ForceCrash("forced"));
        assertEquals("forced", crash.getMessage());
        assertTrue(logged("Solitaire", "forced"));
        // The first log entry under the Solitaire tag is written at debug level.
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("Solitaire").get(0).type);
    }

    /** The app's own deep-link scheme: the one DeepLinks.IsInternalDeeplink compares with, read from its class. */
    private static String appScheme() throws IOException
    {
        try (InputStream in = DeepLinks.class.getResourceAsStream("DeepLinks.class")) {
            // The class file's bytes are read as ISO-8859-1, so every byte maps to exactly one
            // character. The first run of word characters ending in "solitaire" is taken as the
            // scheme.
            Matcher scheme = Pattern.compile("\\w+solitaire").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            assertTrue(scheme.find());
            return scheme.group();
        }
    }

    @Test
    public void deepLinksWithTheAppsSchemeHandTheirHostToTheEngine() throws IOException
    {
        String scheme = appScheme();
        // The activity is closed and launched again so that the link arrives as the launch intent.
        // That intent is kept before the next close.
        close();
        controller = Engine.launch(scheme + "://dailychallenge");
        Engine.await("lib.Native.HandleDeepLink(dailychallenge)");
        Intent linked = controller.getIntent();
        close();

        controller = Engine.launch(scheme + "://dailychallenge?af_sub1=promo");
        // A link whose query carries af_sub1 is not passed to HandleDeepLink.
        assertTrue("af_sub1 links are left to attribution", Engine.lines("lib.Native.HandleDeepLink").isEmpty());

        assertTrue(DeepLinks.WillHandleCommand(linked));
        assertTrue(DeepLinks.WillHandleCommand(controller.getIntent()));
        // Any link with an af_sub1 query is taken, whatever its scheme. A plain https link is not,
        // and neither is an intent without data.
        assertTrue(DeepLinks.WillHandleCommand(new Intent().setData(Uri.parse("https://example.com/x?af_sub1=promo"))));
        assertFalse(DeepLinks.WillHandleCommand(new Intent().setData(Uri.parse("https://example.com/x"))));
        assertFalse(DeepLinks.WillHandleCommand(new Intent()));
    }

    @Test
    public void everySoundLoadsAtStartAndPlaysAtTheScaledVolume() throws Exception
    {
        // Reads the static field reflectively and wraps its SoundPool in the Robolectric shadow,
        // so playbacks can be inspected.
        Field pool = Sounds.class.getDeclaredField("sp");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(null));
        Sounds.SetSoundEffectsVolume(0.5f);

        // Every public method whose name starts with "Play" must play the raw resource named after
        // the rest of its name plus "_v1", at the volume set above.
        int helpers = 0;
        for (Method play : SoundEffectIDs.class.getMethods()) {
            if (play.getName().startsWith("Play")) {
                String name = play.getName().substring("Play".length()) + "_v1";
                int sound = activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
                sounds.clearPlayed();
                play.invoke(null);
                assertTrue(play.getName() + " plays " + name, sounds.wasResourcePlayed(sound));
                assertEquals(0.5f, sounds.getResourcePlaybacks(sound).get(0).leftVolume, 0f);
                helpers++;
            }
        }
        assertEquals(27, helpers);
        // The number of Play helpers must match the number of sound ids.
        assertEquals(27, SoundEffectIDs.Ids.length);
        // Restores full volume.
        Sounds.SetSoundEffectsVolume(1f);
    }

    @Test
    public void enableBradReachesTheEngineOnTheUiThread() throws InterruptedException
    {
        // The call is made from a thread other than the main one and joined. The recorded engine
        // call must still have run on the main thread.
        Thread engineThread = new Thread(Solitaire::EnableBrad);
        engineThread.start();
        engineThread.join();
        assertTrue(Engine.awaitCall("lib.Solitaire.ImplEnableBrad()").onMainThread());
    }
}
