/*
 * Negative-button handler for the rating prompt. now is the time the listener was built with, so
 * the next prompt is due at now plus ratingInterval. With the one-day interval the tests expect, a
 * decline at time T moves the prompt to T + 86,400,000 ms.
 */
package app.speech.feedback;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Asks again one rating interval after now, and opens a mail to the developer.
 */
public final class RatingNoListener implements DialogInterface.OnClickListener {
    public final FeedbackInfo feedback;
    public final long now;
    public final Activity activity;

    public RatingNoListener(FeedbackInfo feedback, long now, Activity activity) {
        this.feedback = feedback;
        this.now = now;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // apply saves in the background, so the mail app opens without waiting for the write.
        feedback.preferences.edit().putLong(feedback.ratingTimeKey, now + feedback.ratingInterval).apply();
        feedback.sendFeedback(activity);
    }
}
