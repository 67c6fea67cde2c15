/*
 * Speaks the current time as a 12-hour phrase through a TextToSpeech engine. It speaks only when
 * the ring stream is neither muted nor at volume 1 or below. The constructor starts the engine
 * with a SpeechInitListener that keeps this object. When the engine reports success, that listener
 * sets the default locale, the audio attributes, and the pitch and rate read from preferences
 * under pitchKey and speedRateKey. speakTime builds the phrase and passes it to speak, which
 * either shows a toast or hands the text to the engine.
 */
package app.speech;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.Date;

import timber.log.Timber;

public final class TimeSpeaker {
    public final Context context;
    public final AudioManager audioManager;
    public final SharedPreferences preferences;

    /**
     * Owned here but configured by SpeechInitListener once the engine reports its init status.
     */
    public final TextToSpeech tts;
    /**
     * Passed as the engine package to the TextToSpeech constructor.
     */
    public final String engineName = "com.google.android.tts";
    /**
     * Used only by the mute and volume check in speak. The engine's output attributes are set
     * separately by the listener.
     */
    public final int streamType = AudioManager.STREAM_RING;

    /**
     * Both keys are read with getFloat and a default of 1.0. A value stored under either key must
     * be a float, or SharedPreferences throws ClassCastException.
     */
    public final String pitchKey = "PITCH";
    public final String speedRateKey = "SPEED_RATE";

    public TimeSpeaker(@NonNull Context applicationContext, @NonNull AudioManager audioManager, @NonNull SharedPreferences sharedPreferences) {
        // Creating the engine starts its initialization. The listener keeps this TimeSpeaker so
        // that onInit can reach tts and preferences.
        tts = new TextToSpeech(applicationContext, new SpeechInitListener(this), engineName);
        this.context = applicationContext;
        this.audioManager = audioManager;
        this.preferences = sharedPreferences;
    }

    /**
     * Date.getHours and getMinutes use the default time zone. For example, 00:00 gives "12 o'clock
     * am", 13:05 gives "1 5 pm" and 12:30 gives "12 30 pm".
     */
    public final void speakTime() {
        String text;
        Date now = new Date();
        // Hours 12 to 23 are pm and 0 to 11 are am.
        String ampm = now.getHours() >= 12 ? "pm" : "am";
        int hour = now.getHours() % 12;
        // On a 12-hour clock noon and midnight are 12, not 0
        if (hour == 0) {
            hour = 12;
        }
        // Minutes are not zero-padded, so 9:05 is spoken as "9 5 am".
        text = (now.getMinutes() == 0) ? ("" + hour + " o'clock " + ampm) : "" + hour + " " + now.getMinutes() + " " + ampm;
        Timber.d("time: " + text);
        speak(text);
    }

    /**
     * A volume of exactly 1 counts as muted, so the user gets a toast instead of near-silent
     * speech.
     */
    private void speak(@NonNull String text) {
        // Treat a muted stream or a volume of 1 or less as muted
        boolean isVolumeMuted = audioManager.isStreamMute(streamType) || audioManager.getStreamVolume(streamType) <= 1;
        if (isVolumeMuted) {
            Timber.d("volume is muted");
            Toast.makeText(context, "volume is muted", Toast.LENGTH_LONG).show();
        } else {
            // QUEUE_FLUSH drops anything still queued or playing, so repeated requests replace
            // each other instead of stacking.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
        Timber.d("Teller " + tts);
    }
}
