package app.ui;

import app.speech.base.BaseViewModel;
import app.speech.context.ContextPool;
import app.speech.feedback.FeedbackInfo;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.android.play.core.appupdate.AppUpdateInfo;

/*
* This class hold other components instance
* */
public final  class MainViewModel extends BaseViewModel {
    /**
     * Starts with no value, so observers get nothing until an update result is posted.
     */
    public final MutableLiveData<AppUpdateInfo> updateInfo = new MutableLiveData<>();
    /**
     * Also drives the rating and share prompts in MainFragment, not only app updates.
     */
    public final FeedbackInfo updateController;

    public MainViewModel(@NonNull ContextPool contextPool, @NonNull FeedbackInfo updateController) {
        super(contextPool);
        this.updateController = updateController;
    }
}
