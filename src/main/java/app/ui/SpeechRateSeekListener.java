/*
 * Applies user drags on the speech-rate bar to the TTS engine. Dividing by 10 turns progress 25
 * into rate 2.5. The rate is saved under speaker.speedRateKey only when setSpeechRate returns
 * SUCCESS, so a restored bar matches what the engine accepted. Changes not made by the user are
 * skipped.
 */
package app.ui;

import app.speech.TimeSpeaker;

import android.speech.tts.TextToSpeech;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SpeechRateSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainFragment fragment;

    @Override
    public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser) {
            TimeSpeaker speaker = this.fragment.speaker;
            int speechRateMultiplier = 10;
            float speechRate = (float) progress / speechRateMultiplier;
            if (speaker.tts.setSpeechRate(speechRate) == TextToSpeech.SUCCESS) {
                speaker.preferences.edit().putFloat(speaker.speedRateKey, speechRate).apply();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(@Nullable SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(@Nullable SeekBar seekBar) {
    }

    public SpeechRateSeekListener(@NonNull MainFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
