/*
 * Groups the store and contact actions used by the options menu and the prompt dialogs. Each
 * action builds an intent and hands it to the given activity. startUpdate is the exception: it
 * depends on updateInfo, which must already be set by UpdateCheckJob. The prompt times live in
 * preferences under the two keys below, and the dialog listeners write them.
 */
package app.speech.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;

import timber.log.Timber;

/**
 * What the rating, share and update prompts need: the developer's contact, the store page, when to
 * ask again, and the store's update manager. Intervals are in milliseconds.
 */
public final class FeedbackInfo {
    public final String rateUrl;
    public final SharedPreferences preferences;
    public final String developerName;
    public final String developerEmail;
    public final String appName;
    public final long ratingDelay;
    public final long ratingInterval;
    public final long shareDelay;
    public final long shareInterval;

    /**
     * Each key holds an epoch-millisecond time from which its prompt may show again; the tests
     * show a prompt when the time is now and never when it is Long.MAX_VALUE.
     */
    public final String ratingTimeKey = "RATING_TIME";
    public final String shareTimeKey = "SHARE_TIME";
    /**
     * Passed to the update flow so that its activity result can be told apart.
     */
    public final int updateRequestCode = 1;

    /**
     * The store's update manager. Not final, so a test can put the library's fake in its place.
     */
    public AppUpdateManager appUpdateManager;
    /**
     * The last update the store offered, set by UpdateCheckJob.
     */
    public AppUpdateInfo updateInfo;

    public FeedbackInfo(Context context, String rateUrl, SharedPreferences preferences, String developerName, String developerEmail, String appName, long ratingDelay, long ratingInterval, long shareDelay, long shareInterval) {
        this.rateUrl = rateUrl;
        this.preferences = preferences;
        this.developerName = developerName;
        this.developerEmail = developerEmail;
        this.appName = appName;
        this.ratingDelay = ratingDelay;
        this.ratingInterval = ratingInterval;
        this.shareDelay = shareDelay;
        this.shareInterval = shareInterval;
        this.appUpdateManager = AppUpdateManagerFactory.create(context);
    }

    public void openRatePage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateUrl)));
    }

    // The developer's page in the store lists the developer's other apps.
    public void openMoreApps(Activity activity) {
        // Uri.encode escapes the name, so a space becomes %20, as the menu test expects.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + Uri.encode(developerName))));
    }

    public void sendFeedback(Activity activity) {
        // ACTION_SENDTO with a mailto URI offers only mail apps. The app's name becomes the
        // subject.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + developerEmail));
        activity.startActivity(mail.putExtra(Intent.EXTRA_SUBJECT, appName));
    }

    public void share(Activity activity) {
        // The text is the app's name, a space, then rateUrl. The chooser makes the user pick the
        // target app each time.
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, appName + " " + rateUrl);
        activity.startActivity(Intent.createChooser(text, "Share App"));
    }

    public void startUpdate(Activity activity) {
        try {
            // updateInfo must hold the update that UpdateCheckJob found; IMMEDIATE matches the
            // only type that UpdateCheckJob accepts.
            appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, activity, updateRequestCode);
        } catch (IntentSender.SendIntentException e) {
            // A failure to launch the flow is only logged, and the user sees nothing.
            Timber.d(e, "cannot start the update");
        }
    }
}
