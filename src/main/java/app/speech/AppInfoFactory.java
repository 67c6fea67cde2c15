/*
 * Builds the FeedbackInfo for Koin from the Application held by owner. It uses the string
 * resources for the rate link and the app name, the SharedPreferences resolved from the scope, and
 * fixed contact strings. The last four arguments are durations in milliseconds, all derived from a
 * one-minute base.
 */
package app.speech;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.speech.feedback.FeedbackInfo;

import co.galaxylab.speakingclock.R;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

// Koin definition that creates the FeedbackInfo with the developer contact and timing intervals.
public final class AppInfoFactory implements Function2<Scope, DefinitionParameters, FeedbackInfo> {
    /**
     * owner.app is read on every invoke, so it must be set before Koin first resolves
     * FeedbackInfo.
     */
    public final AppHolder owner;

    public AppInfoFactory(AppHolder owner) {
        this.owner = owner;
    }

    @Override
    public FeedbackInfo invoke(@NonNull Scope scope, DefinitionParameters parameters) {
        // Durations are in milliseconds: 60000 per minute, 3600000 per hour and 86400000 per day.
        // The last four arguments passed below are therefore 300000, 86400000, 86400000 and
        // 604800000.
        long one_minute = 60000;
        long one_hour = one_minute * 60;
        long one_day = one_hour * 24;
        Application context = owner.app;
        String rateUrl = context.getString(R.string.RecommandTheApp);
        return new FeedbackInfo(
        context,
        rateUrl,
        scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null),
        "Example Studio",
        "feedback@studio.example",
        owner.app.getString(R.string.app_name),
        one_minute * 5,
        one_day,
        one_day,
        one_day * 7);
    }
}
