/*
 * Positive-button handler for the rating prompt; it opens the store page from the activity it was
 * built with.
 */
package app.speech.feedback;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Opens the app's store page. A user who rated is not asked again.
 */
public final class RatingYesListener implements DialogInterface.OnClickListener {
    public final FeedbackInfo feedback;
    public final Activity activity;

    public RatingYesListener(FeedbackInfo feedback, Activity activity) {
        this.feedback = feedback;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No clock time can reach Long.MAX_VALUE, so this stored time keeps the prompt from coming
        // due again.
        feedback.preferences.edit().putLong(feedback.ratingTimeKey, Long.MAX_VALUE).apply();
        feedback.openRatePage(activity);
    }
}
