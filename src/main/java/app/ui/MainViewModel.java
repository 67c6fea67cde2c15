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
     * Drives the rating, share and update prompts in MainFragment.
     */
    public final FeedbackInfo feedback;

    public MainViewModel(@NonNull ContextPool contextPool, @NonNull FeedbackInfo feedback) {
        super(contextPool);
        this.feedback = feedback;
    }
}
