/*
 * Sets the speaker's stream volume straight from the bar's progress, which is already in the
 * stream's integer steps. Flags value 0 requests no system volume panel. Only user drags apply,
 * and nothing is saved because the stream volume is system state.
 */
package app.ui;

import app.speech.TimeSpeaker;

import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainFragment fragment;

    @Override
    public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser) {
            TimeSpeaker speaker = this.fragment.speaker;
            speaker.audioManager.setStreamVolume(speaker.streamType, progress, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(@Nullable SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(@Nullable SeekBar seekBar) {
    }

    public VolumeSeekListener(@NonNull MainFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
