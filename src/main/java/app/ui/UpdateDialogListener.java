/*
 * Yes handler for the update dialog. It reads the feedback info from the owner's view model and
 * starts the update flow with the hosting activity. If the fragment is no longer attached, it
 * throws.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.speech.feedback.FeedbackInfo;

import kotlin.KotlinNullPointerException;

public final class UpdateDialogListener implements DialogInterface.OnClickListener {
    public final MainFragment owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FeedbackInfo feedback = MainFragment.viewModelOf(this.owner).feedback;
        FragmentActivity activity = this.owner.getActivity();
        if (activity == null) {
            throw new KotlinNullPointerException();
        }

        feedback.startUpdate(activity);
    }

    public UpdateDialogListener(MainFragment owner) {
        super();
        this.owner = owner;
    }
}
