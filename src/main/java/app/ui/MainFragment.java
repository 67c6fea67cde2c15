/*
 * Runs the main time-speaking screen. Buttons speak the time or send start and stop actions to a
 * foreground service, and three seek bars adjust pitch, speech rate and stream volume through one
 * shared TimeSpeaker. The view model comes lazily from this fragment's ViewModelStore through
 * Koin; it carries the update LiveData and the feedback settings that time the rating and share
 * prompts. All wiring happens in onViewCreated, which reaches views through getCachedView and so
 * relies on getView() already holding the layout.
 */
package app.ui;

import app.speech.TimeSpeaker;
import app.speech.ViewIds;
import app.speech.feedback.FeedbackInfo;
import app.speech.feedback.RatingNoListener;
import app.speech.feedback.RatingYesListener;
import app.speech.feedback.ShareListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import co.galaxylab.speakingclock.Background.MyForegroundService;

import com.google.android.play.core.appupdate.AppUpdateInfo;

import kotlin.KotlinNullPointerException;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.androidx.viewmodel.ext.android.ViewModelStoreOwnerExtKt;
import org.koin.core.qualifier.Qualifier;

import timber.log.Timber;

import java.util.HashMap;

public final class MainFragment extends Fragment {
    /**
     * Resolved on the first getValue through ViewModelInitializer. Because the lookup goes through
     * the fragment's ViewModelStore, later calls get the same instance.
     */
    public final Lazy<MainViewModel> viewModelLazy;
    /**
     * Map from view id to view. getCachedView fills it and onDestroyView empties it, so a new view
     * never gets references to the old one.
     */
    public HashMap viewCache;
    /**
     * Fetched from the Koin root scope, with no qualifier or parameters, when the fragment is
     * constructed. The button listener and all three seek bar listeners read it through this
     * field.
     */
    public final TimeSpeaker speaker = ComponentCallbackExtKt.getKoin(this).get_scopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(TimeSpeaker.class), null, null);

    /**
     * Static accessor that lets listeners outside this class, such as UpdateDialogListener, reach
     * the lazily created view model.
     */
    public static final MainViewModel viewModelOf(MainFragment fragment) {
        return fragment.getViewModel();
    }

    public final MainViewModel getViewModel() {
        return viewModelLazy.getValue();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(co.galaxylab.speakingclock.R.layout.fragment_main, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Timber.d("test Timber");

        //button onClick event
        this.getCachedView(ViewIds.btnSpeak).setOnClickListener(new ButtonClickListener(0, this));

        // One listener class serves all three buttons, and its action code picks speak (0), start
        // service (1) or stop service (2).
        this.getCachedView(ViewIds.startBtn).setOnClickListener(new ButtonClickListener(1, this));

        this.getCachedView(ViewIds.stopBtn).setOnClickListener(new ButtonClickListener(2, this));

        //seekbar initial value & OnChangeListener
        int pitchMultiplier = 10;
        SeekBar seekBar = (AppCompatSeekBar) this.getCachedView(ViewIds.seekBarPitch);
        // Slider positions are tenths. With multiplier 10 the minimum is 1 and the maximum 10, so
        // progress maps to pitch 0.1 to 1.0. A stored pitch of 1.0, which is also the default when
        // none is saved, restores progress 10.
        seekBar.setMin((int) (0.1f * pitchMultiplier));
        seekBar.setMax((int) (1.0f * pitchMultiplier));
        seekBar.setProgress((int) (speaker.preferences.getFloat(speaker.pitchKey, 1.0f) * pitchMultiplier));
        seekBar.setOnSeekBarChangeListener(new PitchSeekListener(this));

        int speechRateMultiplier = 10;
        seekBar = (AppCompatSeekBar) this.getCachedView(ViewIds.seekBarSpeechRate);
        // Same tenths scale over a wider range: minimum 1 and maximum 30, so speech rate runs from
        // 0.1 to 3.0. A saved rate of 1.5 gives progress 15.
        seekBar.setMin((int) (0.1f * speechRateMultiplier));
        seekBar.setMax((int) (3.0f * speechRateMultiplier));
        seekBar.setProgress((int) (speaker.preferences.getFloat(speaker.speedRateKey, 1.0f) * speechRateMultiplier));
        seekBar.setOnSeekBarChangeListener(new SpeechRateSeekListener(this));

        seekBar = (AppCompatSeekBar) this.getCachedView(ViewIds.seekBarVolume);
        seekBar.setMin(0);
        // Volume uses the stream's own integer steps instead of a scaled float. The bar spans 0 to
        // the maximum for speaker.streamType and starts at the current level.
        seekBar.setMax(speaker.audioManager.getStreamMaxVolume(speaker.streamType));
        seekBar.setProgress(speaker.audioManager.getStreamVolume(speaker.streamType));
        seekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

        MutableLiveData<AppUpdateInfo> updateInfoData = this.getViewModel().updateInfo;
        // Bound to the view lifecycle, so the observer is dropped in onDestroyView. A found update
        // shows the dialog while the fragment has a context, and is then cleared so that a
        // recreated view doesn't get it again.
        updateInfoData.observe(getViewLifecycleOwner(), new Observer<AppUpdateInfo>() {
            @Override
            public void onChanged(AppUpdateInfo updateInfo) {
                Context context = MainFragment.this.getContext();
                if (context != null && updateInfo != null) {
                    updateInfoData.setValue(null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setPositiveButton("Yes", new UpdateDialogListener(MainFragment.this));
                    // No closes the dialog and does nothing else.
                    builder.setNegativeButton("No", NoopDialogListener.INSTANCE);
                    builder.setTitle("Update App");
                    builder.setMessage("The newer version is available. Do you want to update the app?");

                    builder.create().show();
                }
            }
        });

        // check for an app update on the view model's scope
        MainViewModel viewModel = this.getViewModel();
        // Launched on onViewCreated until an update is found; the menu can check again.
        if (viewModel.feedback.updateInfo == null) {
            // The returned Job is discarded, so nothing here cancels the check.
            // CoroutineStart.DEFAULT schedules it at once on the view model's scope.
            BuildersKt.launch(viewModel.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateCheckJob(viewModel, null));
        }

        // ask for a rating once the stored time is reached
        FeedbackInfo feedback = this.getViewModel().feedback;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // getActivity() is null only when the fragment is detached. onViewCreated runs while
            // attached, so this throw marks a state that is not expected here.
            throw new KotlinNullPointerException();
        }

        long currentTimeMillis = System.currentTimeMillis();
        // A value of -1 means no rating time has been stored yet.
        long nextRatingTime = feedback.preferences.getLong(feedback.ratingTimeKey, -1L);
        if (nextRatingTime == -1L) {
            // The first launch only schedules the prompt. A launch at time T stores T +
            // ratingDelay milliseconds and shows nothing.
            feedback.preferences.edit().putLong(feedback.ratingTimeKey, currentTimeMillis + feedback.ratingDelay).apply();
        } else if (nextRatingTime <= currentTimeMillis) {
            // The stored time is left unchanged here. Any rescheduling belongs to
            // RatingYesListener and RatingNoListener, and the No listener is handed this launch's
            // time.
            AlertDialog.Builder ratingDialog = new AlertDialog.Builder(activity);
            ratingDialog.setPositiveButton("Yes", new RatingYesListener(feedback, activity));
            ratingDialog.setNegativeButton("No", new RatingNoListener(feedback, currentTimeMillis, activity));
            ratingDialog.setTitle("Rating");
            ratingDialog.setMessage("Do you like this app?");
            ratingDialog.create().show();
        }

        //show message box share this app
        feedback = this.getViewModel().feedback;
        activity = getActivity();
        if (activity == null) {
            throw new KotlinNullPointerException();
        }

        long shareTimeMillis = System.currentTimeMillis();
        long nextShareTime = feedback.preferences.getLong(feedback.shareTimeKey, -1L);
        if (nextShareTime == -1L) {
            // Same first-launch scheduling as the rating prompt, but using shareDelay.
            feedback.preferences.edit().putLong(feedback.shareTimeKey, shareTimeMillis + feedback.shareDelay).apply();
        } else if (nextShareTime <= shareTimeMillis) {
            // The time is rescheduled before the dialog shows, so the next prompt comes
            // shareInterval after this one whatever the user does. The dialog has only a Yes
            // button.
            feedback.preferences.edit().putLong(feedback.shareTimeKey, shareTimeMillis + feedback.shareInterval).apply();
            AlertDialog.Builder shareDialog = new AlertDialog.Builder(activity);
            shareDialog.setTitle("Share App");
            shareDialog.setMessage("Do you want to share this app with your friends?");
            shareDialog.setPositiveButton("Yes", new ShareListener(feedback, activity));
            shareDialog.create().show();
        }
    }

    // looks a view up once and keeps it until onDestroyView
    public View getCachedView(int id) {
        // The map is created lazily, on the first lookup after construction.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            // Before the view exists, or after it is destroyed, this returns null and caches
            // nothing. Callers in onViewCreated use the result directly.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // An id not found in the layout stores null, so a later call repeats the search.
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Single click handler for the three buttons. It dispatches on the action code set by the
     * constructor.
     */
    public static final class ButtonClickListener implements View.OnClickListener {
        public final int action;
        public final MainFragment target;

        @Override
        public final void onClick(View view) {
            switch(this.action) {
                case 0:
                    this.target.speaker.speakTime();
                    return;
                case 1:
                    // Building the service intent needs a Context. A detached fragment has none,
                    // and the handler throws instead.
                    Context context = this.target.getContext();
                    if (context == null) {
                        throw new KotlinNullPointerException();
                    } else {
                        Intent intent = new Intent(context, MyForegroundService.class);
                        intent.setAction(MyForegroundService.getStartAction());
                        // ContextCompat calls startForegroundService on API 26 and above and plain
                        // startService below that.
                        ContextCompat.startForegroundService(context, intent);
                        return;
                    }
                case 2:
                    Context ctx = this.target.getContext();
                    if (ctx == null) {
                        throw new KotlinNullPointerException();
                    } else {
                        Intent stopIntent = new Intent(ctx, MyForegroundService.class);
                        stopIntent.setAction(MyForegroundService.getStopAction());
                        // The stop request also goes through a start call; only the intent's
                        // action differs.
                        ContextCompat.startForegroundService(ctx, stopIntent);
                        return;
                    }
                default:
                    throw null;
            }
        }

        public ButtonClickListener(int action, MainFragment target) {
            this.action = action;
            this.target = target;
        }
    }

    public MainFragment() {
        super();
        // Passes itself as the ViewModelStoreOwner with no qualifier and no parameters. Nothing is
        // resolved until getViewModel first runs.
        this.viewModelLazy = LazyKt.lazy(new MainFragment.ViewModelInitializer(this, null, null));
    }

    /**
     * Deferred factory for viewModelLazy. invoke asks Koin for the MainViewModel kept in the
     * owner's ViewModelStore and creates it on the first request.
     */
    public static final class ViewModelInitializer extends Lambda<MainViewModel> implements Function0<MainViewModel> {
        public final ViewModelStoreOwner owner;
        public final Qualifier qualifier;
        public final Function0 parameters;

        @Override
        public final MainViewModel invoke() {
            return (MainViewModel) ViewModelStoreOwnerExtKt.getViewModel(this.owner, Reflection.getOrCreateKotlinClass(MainViewModel.class), this.qualifier, this.parameters);
        }

        public ViewModelInitializer(ViewModelStoreOwner owner, Qualifier qualifier, Function0 parameters) {
            // Declares arity 0 to the Kotlin Lambda base, matching Function0.
            super(0);
            this.owner = owner;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }
    }
}
