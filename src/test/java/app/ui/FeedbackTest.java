/*
 * Robolectric tests of the rating, share and update prompts, the options menu and the About
 * screen. Each test sets the prompt times in preferences before starting MainActivity.
 * Long.MAX_VALUE keeps a prompt away and the current time makes it due. The test then finds the
 * shown dialog by its title. Store checks swap the Play Core FakeAppUpdateManager into the Koin
 * FeedbackInfo singleton.
 */
package app.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.speech.ViewIds;
import app.speech.feedback.FeedbackInfo;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * 24 × 60 × 60 × 1000 ms.
     */
    static final long DAY = 86400000L;
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences preferences = app.getSharedPreferences("MyApp", 0);
    final FeedbackInfo feedback = KoinJavaComponent.get(FeedbackInfo.class);
    /**
     * Used only where a test assigns it to feedback.appUpdateManager.
     */
    final FakeAppUpdateManager store = new FakeAppUpdateManager(app);

    /**
     * Runs the main looper's pending work, such as store callbacks and posted dialogs, so its
     * effects can be asserted.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the newest dialog is showing with the given title and returns it for clicking.
     */
    static AlertDialog dialog(String title) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(ViewIds.alertTitle)).getText().toString());
        return (AlertDialog) dialog;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles after the click so that work posted by the listener has run.
        idle();
    }

    @Test
    public void firstStartOnlySchedulesThePrompts() {
        store.setUpdateNotAvailable();
        feedback.appUpdateManager = store;
        long before = System.currentTimeMillis();
        ClockTest.start();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        long rating = preferences.getLong(feedback.ratingTimeKey, -1) - before;
        long share = preferences.getLong(feedback.shareTimeKey, -1) - before;
        // Rating is first due five minutes (300,000 ms) after the first start, and sharing one day
        // after. The extra 10,000 ms allows for time spent in the test.
        assertTrue(rating >= 300000 && rating < 310000);
        assertTrue(share >= DAY && share < DAY + 10000);
    }

    @Test
    public void ratingYesOpensTheStorePageAndNoMailsTheDeveloper() {
        long now = System.currentTimeMillis();
        // Rating due now and sharing never, so only the rating dialog can show.
        preferences.edit().putLong(feedback.ratingTimeKey, now).putLong(feedback.shareTimeKey, Long.MAX_VALUE).apply();
        ShadowActivity activity = shadowOf(ClockTest.start());
        click(dialog("Rating"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(feedback.rateUrl, activity.getNextStartedActivity().getDataString());
        assertEquals(Long.MAX_VALUE, preferences.getLong(feedback.ratingTimeKey, 0));

        // Making rating due again lets a fresh start show the dialog anew.
        preferences.edit().putLong(feedback.ratingTimeKey, now).apply();
        activity = shadowOf(ClockTest.start());
        click(dialog("Rating"), DialogInterface.BUTTON_NEGATIVE);
        Intent mail = activity.getNextStartedActivity();
        assertEquals("mailto:feedback@studio.example", mail.getDataString());
        assertEquals(feedback.appName, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        long next = preferences.getLong(feedback.ratingTimeKey, 0) - now;
        // Declining puts the prompt one day past now, within the 10 s slack.
        assertTrue(next >= DAY && next < DAY + 10000);
    }

    @Test
    public void sharePromptComesBackAWeekLaterAndShares() {
        long before = System.currentTimeMillis();
        preferences.edit().putLong(feedback.ratingTimeKey, Long.MAX_VALUE).putLong(feedback.shareTimeKey, before).apply();
        ShadowActivity activity = shadowOf(ClockTest.start());
        AlertDialog dialog = dialog("Share App");
        long next = preferences.getLong(feedback.shareTimeKey, 0) - before;
        // The share time has moved a week ahead as soon as the dialog shows, before any button is
        // pressed.
        assertTrue(next >= 7 * DAY && next < 7 * DAY + 10000);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent chooser = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(feedback.appName + " " + feedback.rateUrl, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updateDialogStartsTheStoresUpdateOnYesOnly() {
        // Offers an update with version code 2, which makes the update dialog show on start.
        store.setUpdateAvailable(2);
        feedback.appUpdateManager = store;
        preferences.edit().putLong(feedback.ratingTimeKey, Long.MAX_VALUE).putLong(feedback.shareTimeKey, Long.MAX_VALUE).apply();
        MainActivity activity = ClockTest.start();
        AlertDialog dialog = dialog("Update App");
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // No leaves the fake store's immediate flow unstarted.
        assertFalse(store.isImmediateFlowVisible());

        // The menu item runs UpdateCheckJob again, which posts the update once more and brings the
        // dialog back.
        shadowOf(activity).clickMenuItem(ViewIds.menuUpdate);
        click(dialog("Update App"), DialogInterface.BUTTON_POSITIVE);
        // Yes calls startUpdate with the stored info, which starts the fake's immediate flow.
        assertTrue(store.isImmediateFlowVisible());
    }

    @Test
    public void menuHoldsSixItemsThatStartTheirIntents() {
        // Both prompts are kept away so that no dialog covers the menu.
        preferences.edit().putLong(feedback.ratingTimeKey, Long.MAX_VALUE).putLong(feedback.shareTimeKey, Long.MAX_VALUE).apply();
        MainActivity main = ClockTest.start();
        idle();
        Menu menu = ((Toolbar) main.findViewById(ViewIds.action_bar)).getMenu();
        assertEquals(6, menu.size());
        ShadowActivity activity = shadowOf(main);
        activity.clickMenuItem(ViewIds.menuFeedback);
        assertEquals("mailto:feedback@studio.example", activity.getNextStartedActivity().getDataString());
        activity.clickMenuItem(ViewIds.menuMoreApp);
        // The developer name is URL-encoded, so a space shows as %20.
        assertTrue(activity.getNextStartedActivity().getDataString().endsWith("developer?id=Example%20Studio"));
        activity.clickMenuItem(ViewIds.menuRate);
        assertEquals(feedback.rateUrl, activity.getNextStartedActivity().getDataString());
        activity.clickMenuItem(ViewIds.menuShare);
        assertEquals(Intent.ACTION_CHOOSER, activity.getNextStartedActivity().getAction());
    }

    @Test
    public void aboutShowsTheVersionAndBackReturns() {
        MainActivity activity = ClockTest.start();
        shadowOf(activity).clickMenuItem(ViewIds.menuAbout);
        idle();
        assertEquals("Version: 1.1.1", ((TextView) activity.findViewById(ViewIds.aboutTextVersion)).getText().toString());
        // Back pops the About transaction, and the main screen's views return.
        activity.onBackPressed();
        idle();
        assertNull(activity.findViewById(ViewIds.aboutTextVersion));
        assertTrue(activity.findViewById(ViewIds.btnSpeak).isShown());
    }
}
