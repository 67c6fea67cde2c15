/*
 * Gives Koin the app's SharedPreferences file named MyApp, opened in private mode from the
 * Application held by owner.
 */
package app.speech;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function2;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

// Koin definition that provides the app's private SharedPreferences.
public final class PreferencesFactory implements Function2<Scope, DefinitionParameters, SharedPreferences> {
    /**
     * owner.app is dereferenced on each invoke, so it must already be set when the preferences are
     * first resolved.
     */
    public final AppHolder owner;

    public PreferencesFactory(AppHolder owner) {
        this.owner = owner;
    }

    @Override
    public SharedPreferences invoke(@NonNull Scope scope, DefinitionParameters parameters) {
        // Android hands back the same SharedPreferences object for a given name within a process.
        // Every resolution therefore shares one store, which only this app's user id can read or
        // write.
        return owner.app.getSharedPreferences("MyApp", Context.MODE_PRIVATE);
    }
}
