package app.speech;

import android.media.AudioAttributes;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import timber.log.Timber;

/**
 * Finishes TextToSpeech setup once the engine reports it is ready. This runs after the TimeSpeaker
 * constructor has started the engine.
 */
public final class SpeechInitListener implements TextToSpeech.OnInitListener {
    public final TimeSpeaker teller;

    public SpeechInitListener(TimeSpeaker teller) {
        this.teller = teller;
    }

    @Override
    public final void onInit(int status) {
        // A failed init, or a default locale that the engine can't speak, is logged and left: the
        // app keeps running with the engine as it is.
        if (status != TextToSpeech.SUCCESS) {
            Timber.d("init status != TextToSpeech.SUCCESS");
            return;
        }
        Timber.d("Locale.getDefault() " + Locale.getDefault());
        int result = teller.tts.setLanguage(Locale.getDefault());
        // There is no fallback locale.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Timber.d("Language not supported or missing data " + result);
            return;
        }

        // Ringtone-notification usage matches the STREAM_RING stream that speak checks for mute.
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
        teller.tts.setAudioAttributes(audioAttributes);
        // Pitch and speech rate are read under TimeSpeaker's keys. A value of 1.0 is the normal
        // setting and applies when nothing is stored.
        teller.tts.setPitch(teller.preferences.getFloat(teller.pitchKey, 1.0f));
        teller.tts.setSpeechRate(teller.preferences.getFloat(teller.speedRateKey, 1.0f));
    }
}
