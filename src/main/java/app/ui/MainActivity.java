/*
 * Hosts the main screen and routes the options menu. Every menu item reads FeedbackInfo and the
 * coroutine scope from the view model of the fragment added under mainFragmentTag, so that
 * fragment must exist when an item is chosen. About swaps the container's content and Back undoes
 * it; the other items start intents or launch an update check.
 */
package app.ui;

import app.speech.ViewIds;
import app.speech.feedback.FeedbackInfo;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import co.galaxylab.speakingclock.R;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Shows MainFragment, and the About screen and the prompts' actions from the options menu.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * onOptionsItemSelected finds the fragment by this tag, also after the activity is restored.
     */
    public final String mainFragmentTag = "main";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A restored activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds.mainActivityFragmentContainer, new MainFragment(), mainFragmentTag).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read before the switch, so the view model is fetched for every item, About included.
        MainViewModel viewModel = MainFragment.viewModelOf((MainFragment) getSupportFragmentManager().findFragmentByTag(mainFragmentTag));
        FeedbackInfo feedback = viewModel.feedback;
        switch (item.getItemId()) {
            case ViewIds.menuAbout:
                // addToBackStack lets Back pop the About screen and bring the main screen back, as
                // FeedbackTest checks.
                getSupportFragmentManager().beginTransaction().replace(ViewIds.mainActivityFragmentContainer, new AboutFragment()).addToBackStack(null).commit();
                return true;
            case ViewIds.menuFeedback:
                feedback.sendFeedback(this);
                return true;
            case ViewIds.menuMoreApp:
                feedback.openMoreApps(this);
                return true;
            case ViewIds.menuRate:
                feedback.openRatePage(this);
                return true;
            case ViewIds.menuShare:
                feedback.share(this);
                return true;
            case ViewIds.menuUpdate:
                // The check runs in the view model's scope. When the store has an immediate
                // update, the update dialog shows, as FeedbackTest sees after clicking this item.
                BuildersKt.launch(viewModel.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateCheckJob(viewModel, null));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
