/*
 * Makes no assertions: it prints the activity's title, then the view tree under linearLayout, one
 * line per view and two spaces deeper per level, with each view's class, resource name and value.
 */
package app.ui;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

import app.speech.TimeSpeaker;
import app.speech.ViewIds;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app and prints its main screen. Robolectric stands in for the device and its
 * TextToSpeech shadow for the speech engine; this does the host's part only: it makes the default
 * locale available to the engine and delivers the engine's init.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Init is delivered by hand after setup, as a real engine would call back once it is
        // ready. SUCCESS lets the app apply the stored voice.
        shadowOf(KoinJavaComponent.get(TimeSpeaker.class).tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Runs what setup and init posted before anything is printed.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println(activity.getTitle());
        print(activity.findViewById(ViewIds.linearLayout), "");
    }

    static void print(View view, String indent) {
        // TextViews, buttons and the clock among them, print their text in quotes; other views
        // print no value.
        String value = view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof TextClock) {
            // Robolectric's window is never visible, so the clock does not tick: show its format.
            value = "format " + ((TextClock) view).getFormat12Hour();
        }
        if (view instanceof SeekBar) {
            SeekBar bar = (SeekBar) view;
            // Example: a bar at progress 7 with min 0 and max 20 prints "7 in 0..20".
            value = bar.getProgress() + " in " + bar.getMin() + ".." + bar.getMax();
        }
        // Views without an id print an empty name. getResourceEntryName gives the bare name, such
        // as linearLayout.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + " " + value);
        if (view instanceof ViewGroup) {
            // Children are printed depth first, in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
