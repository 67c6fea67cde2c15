/*
 * Positive-button handler for the share prompt. It writes no preference: the share time has
 * already moved a week ahead by the time the dialog shows, as FeedbackTest checks.
 */
package app.speech.feedback;

import android.app.Activity;
import android.content.DialogInterface;

public final class ShareListener implements DialogInterface.OnClickListener {
    public final FeedbackInfo feedback;
    public final Activity activity;

    public ShareListener(FeedbackInfo feedback, Activity activity) {
        this.feedback = feedback;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        feedback.share(activity);
    }
}
