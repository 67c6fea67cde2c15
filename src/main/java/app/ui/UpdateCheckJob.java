/*
 * Backs MainActivity's update item and is run through launch. The store's success listener first
 * stores the update in FeedbackInfo, so that startUpdate can use it, and then posts it to the view
 * model's LiveData.
 */
package app.ui;

import app.speech.feedback.FeedbackInfo;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine block that checks the store for an update. It asks once and does not suspend: the
 * store answers later on the main thread, and only an immediate update that is available is posted
 * to the view model. A failed or unanswered request posts nothing.
 */
public final class UpdateCheckJob implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainViewModel viewModel;

    public UpdateCheckJob(MainViewModel viewModel, Continuation<? super Unit> completion) {
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        FeedbackInfo feedback = viewModel.feedback;
        feedback.appUpdateManager.getAppUpdateInfo().addOnSuccessListener((AppUpdateInfo info) -> {
            // Both checks are needed: an update can be available while allowing only the flexible
            // type, and startUpdate asks for IMMEDIATE.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                feedback.updateInfo = info;
                // postValue hands the value to the main thread, so the observers see it there.
                viewModel.updateInfo.postValue(info);
            }
        });
        // Returns at once, so the coroutine finishes before the store answers. Cancelling the view
        // model's scope later does not remove the listener.
        return Unit.INSTANCE;
    }
}
