/*
 * Entry point that plants logging and starts Koin before any activity or service runs, so their
 * lookups by type find the definitions that AppHolder registers.
 */
package app.speech;

import android.app.Application;

import org.koin.core.KoinApplication;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.dsl.ModuleKt;

import timber.log.Timber;

/**
 * Starts Koin with the app's one module and plants the debug log tree.
 */
public final class ClockApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
        ContextFunctionsKt.startKoin(new GlobalContext(), KoinApplication.init().modules(ModuleKt.module(false, false, new AppHolder(this))));
    }

    /**
     * Koin is global: stopping it here lets the next Application start it again.
     */
    @Override
    public void onTerminate() {
        ContextFunctionsKt.stopKoin();
        super.onTerminate();
    }
}
