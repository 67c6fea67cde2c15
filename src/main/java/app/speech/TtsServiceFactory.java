/*
 * Builds a TimeSpeaker for Koin from the Application held by owner plus the AudioManager and
 * SharedPreferences resolved from the scope.
 */
package app.speech;

import android.content.SharedPreferences;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

// Koin definition that creates the TimeSpeaker from the injected AudioManager and SharedPreferences.
public final class TtsServiceFactory implements Function2<Scope, DefinitionParameters, TimeSpeaker> {
    /**
     * owner.app must be set before the first resolution, because invoke passes it straight to the
     * TimeSpeaker constructor.
     */
    public final AppHolder owner;

    public TtsServiceFactory(AppHolder owner) {
        this.owner = owner;
    }

    @Override
    public TimeSpeaker invoke(@NonNull Scope scope, DefinitionParameters parameters) {
        // Each invoke constructs a new TimeSpeaker and with it a new TextToSpeech engine. Both
        // lookups use no qualifier, so an AudioManager and a SharedPreferences definition must
        // exist in the scope.
        return new TimeSpeaker(owner.app, scope.get(Reflection.getOrCreateKotlinClass(AudioManager.class), null, null), scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null));
    }
}
