/*
 * Builds the app's Koin module: invoke registers each definition that the rest of the app looks up
 * by type, all in the module's root scope. ContextPool, FeedbackInfo, SharedPreferences,
 * AudioManager and TimeSpeaker are singletons, so the activity, the service and the tests share
 * one instance of each. MainViewModel is a factory definition marked as a view model. Each
 * definition is a function of scope and parameters that Koin calls when the type is first wanted.
 */
package app.speech;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.AudioManager;

import app.speech.context.ContextPool;
import app.speech.feedback.FeedbackInfo;

import app.ui.MainViewModel;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.dsl.ModuleExtKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Callbacks;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

// Koin module declaration: registers every definition of the app. The factories take this owner for
// the Application.
public final class AppHolder implements Function1<Module, Unit> {
    public final Application app;

    public AppHolder(Application app) {
        this.app = app;
    }

    @Override
    public Unit invoke(Module module) {
        define(module, ContextPool.class, Kind.Single, DefinitionFactory.INSTANCE);
        define(module, FeedbackInfo.class, Kind.Single, new AppInfoFactory(this));
        define(module, SharedPreferences.class, Kind.Single, new PreferencesFactory(this));
        // AudioManager comes straight from the system through the same Application, with no
        // factory class.
        define(module, AudioManager.class, Kind.Single, (scope, parameters) -> app.getSystemService(AudioManager.class));
        define(module, TimeSpeaker.class, Kind.Single, new TtsServiceFactory(this));
        // A view model is made anew for each ViewModelStore that asks for one.
        ModuleExtKt.setIsViewModel(define(module, MainViewModel.class, Kind.Factory, MainViewModelFactory.INSTANCE));
        return Unit.INSTANCE;
    }

    /**
     * Builds a bean with no qualifier and no secondary types, using options that the module makes
     * with both flags false, and saves it in the root scope. The bean is returned so that a caller
     * can mark it further, as invoke does for the view model.
     */
    private static BeanDefinition<?> define(Module module, Class<?> type, Kind kind, Function2<Scope, DefinitionParameters, ?> definition) {
        BeanDefinition<?> bean = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(type), null, definition, kind, Collections.emptyList(), module.makeOptions(false, false), new Properties(), new Callbacks<>());
        module.getRootScope().save(bean, false);
        return bean;
    }
}
