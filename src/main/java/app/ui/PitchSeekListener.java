/*
 * Turns user drags on the pitch bar into a TTS pitch and saves it. Progress is divided by 10, so
 * progress 7 gives pitch 0.7. The value is written under speaker.pitchKey only when setPitch
 * returns SUCCESS. The fromUser check ignores changes made by code, such as the initial
 * setProgress.
 */
package app.ui;

import app.speech.TimeSpeaker;

import android.speech.tts.TextToSpeech;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class PitchSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainFragment fragment;

    @Override
    public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser) {
            TimeSpeaker speaker = this.fragment.speaker;
            int pitchMultiplier = 10;
            float pitch = (float) progress / pitchMultiplier;
            if (speaker.tts.setPitch(pitch) == TextToSpeech.SUCCESS) {
                speaker.preferences.edit().putFloat(speaker.pitchKey, pitch).apply();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(@Nullable SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(@Nullable SeekBar seekBar) {
    }

    public PitchSeekListener(@NonNull MainFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
