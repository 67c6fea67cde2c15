/*
 * Robolectric tests of the clock screen, on-demand speech, stored voice settings and the hourly
 * service. They reach the app's singletons through Koin, so speaker() returns the same TimeSpeaker
 * that the activity and the service use. The ring volume set on its AudioManager is what the mute
 * checks read. Preferences put into the MyApp file before start() are what the screen starts from.
 */
package app.ui;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.SeekBar;

import app.speech.TimeSpeaker;
import app.speech.ViewIds;

import co.galaxylab.speakingclock.Background.MyForegroundService;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences preferences = app.getSharedPreferences("MyApp", 0);

    /**
     * Takes MainActivity through create, start and resume until it is visible, then returns it.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static TimeSpeaker speaker() {
        return KoinJavaComponent.get(TimeSpeaker.class);
    }

    /**
     * The ring stream is the one the speech checks read; the voice is set to the ringtone usage,
     * as the init test asserts.
     */
    void setRingVolume(int volume) {
        speaker().audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
    }

    @Test
    public void startShowsTheMainScreen() {
        MainActivity activity = start();
        assertNotNull(activity.getSupportActionBar());
        for (int id : new int[] {ViewIds.textClock, ViewIds.btnSpeak, ViewIds.startBtn, ViewIds.stopBtn, ViewIds.seekBarPitch, ViewIds.seekBarSpeechRate, ViewIds.seekBarVolume}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void speakSaysTheTimeUnlessTheRingStreamIsMuted() {
        MainActivity activity = start();
        setRingVolume(5);
        activity.findViewById(ViewIds.btnSpeak).performClick();
        ShadowTextToSpeech engine = shadowOf(speaker().tts);
        // Accepts a 12-hour time such as "7 5 pm", "11 42 am" or "3 o'clock am"; on failure the
        // message shows the spoken text.
        assertTrue(engine.getLastSpokenText(), engine.getLastSpokenText().matches("(1[0-2]|[1-9]) ([1-5]?[0-9]|o'clock) [ap]m"));

        engine.clearLastSpokenText();
        // At volume 1 the app already shows its muted toast.
        setRingVolume(1);
        activity.findViewById(ViewIds.btnSpeak).performClick();
        assertEquals("volume is muted", ShadowToast.getTextOfLatestToast());
        setRingVolume(5);
        // The volume is 5 but the stream is muted, so nothing may be spoken. The last text was
        // cleared above so that this check can see it.
        speaker().audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
        activity.findViewById(ViewIds.btnSpeak).performClick();
        assertNull(engine.getLastSpokenText());
    }

    @Test
    public void initAppliesTheStoredVoiceOnlyWhenTheEngineCanSpeak() {
        preferences.edit().putFloat("PITCH", 0.7f).putFloat("SPEED_RATE", 1.5f).apply();
        start();
        TextToSpeech.OnInitListener init = shadowOf(speaker().tts).getOnInitListener();
        // TextToSpeech keeps its default parameters in this private bundle. setPitch and
        // setSpeechRate store the value times 100, so 0.7 becomes 70 and 1.5 becomes 150.
        Bundle params = ReflectionHelpers.getField(speaker().tts, "mParams");
        // An init error must leave the parameters untouched.
        init.onInit(TextToSpeech.ERROR);
        // The engine knows no language yet.
        init.onInit(TextToSpeech.SUCCESS);
        assertFalse(params.containsKey(TextToSpeech.Engine.KEY_PARAM_PITCH));
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        init.onInit(TextToSpeech.SUCCESS);
        assertEquals(70, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        AudioAttributes attributes = params.getParcelable("audioAttributes");
        assertEquals(AudioAttributes.USAGE_NOTIFICATION_RINGTONE, attributes.getUsage());
    }

    @Test
    public void barsStartFromStoredValuesAndSaveWhatTheUserSets() {
        preferences.edit().putFloat("PITCH", 0.7f).apply();
        setRingVolume(3);
        MainActivity activity = start();
        SeekBar pitch = activity.findViewById(ViewIds.seekBarPitch);
        SeekBar rate = activity.findViewById(ViewIds.seekBarSpeechRate);
        SeekBar volume = activity.findViewById(ViewIds.seekBarVolume);
        // A stored pitch of 0.7 shows as 7, so one step is 0.1. With nothing stored, the rate bar
        // shows 10, that is 1.0. The volume bar mirrors the ring stream.
        assertEquals(7, pitch.getProgress());
        assertEquals(10, rate.getProgress());
        assertEquals(3, volume.getProgress());

        // Set by the program, not the user: nothing is saved.
        pitch.setProgress(4);
        assertEquals(0.7f, preferences.getFloat("PITCH", 0), 0);
        pressRight(pitch);
        pressRight(rate);
        pressRight(volume);
        // A key moves a bar by five steps, up to its end.
        assertEquals(0.9f, preferences.getFloat("PITCH", 0), 0.001);
        assertEquals(1.5f, preferences.getFloat("SPEED_RATE", 0), 0.001);
        assertEquals(7, speaker().audioManager.getStreamVolume(AudioManager.STREAM_RING));
    }

    static void pressRight(SeekBar bar) {
        // Only a down event is sent; the seek bar changes its progress on key down.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    @Test
    public void startAnnouncesEachFullHourUntilStop() {
        MainActivity activity = start();
        setRingVolume(5);
        activity.findViewById(ViewIds.startBtn).performClick();
        Intent startIntent = shadowOf(app).getNextStartedService();
        assertEquals(MyForegroundService.getStartAction(), startIntent.getAction());
        // Two start commands check that a repeated start still leaves one chime, not two.
        ServiceController<MyForegroundService> controller = Robolectric.buildService(MyForegroundService.class, startIntent).create().startCommand(0, 1).startCommand(0, 2);
        ShadowService service = shadowOf(controller.get());
        assertNotNull(service.getLastForegroundNotification());

        // The first chime is due within an hour, and its repost lands more than an hour from now.
        // So one idle hour gives exactly one announcement.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.HOURS);
        assertEquals(1, shadowOf(speaker().tts).getSpokenTextList().size());

        activity.findViewById(ViewIds.stopBtn).performClick();
        // The stop button sends its intent as another start command, and the same controller
        // delivers it to the running service.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertTrue(service.isForegroundStopped());
        assertTrue(service.isStoppedBySelf());
        // Two more hours pass with no new speech, which shows the pending chime was removed.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals(1, shadowOf(speaker().tts).getSpokenTextList().size());
    }
}
