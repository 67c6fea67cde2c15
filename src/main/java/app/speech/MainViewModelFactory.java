/*
 * Builds the MainViewModel by resolving its two constructor arguments, ContextPool and
 * FeedbackInfo, from the Koin scope that asks for it.
 */
package app.speech;

import androidx.annotation.NonNull;

import app.speech.context.ContextPool;

import app.speech.feedback.FeedbackInfo;

import app.ui.MainViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

// Koin definition that creates the MainViewModel from the injected ContextPool and FeedbackInfo.
public final class MainViewModelFactory implements Function2<Scope, DefinitionParameters, MainViewModel> {
    /**
     * Stateless, so one instance serves every resolution.
     */
    public static final MainViewModelFactory INSTANCE = new MainViewModelFactory();
    @Override
    public MainViewModel invoke(@NonNull Scope scope, DefinitionParameters parameters) {
        // Both lookups use no qualifier and no parameters. Koin throws if either type has no
        // definition in the scope, so both must be declared before the view model is requested.
        return new MainViewModel(scope.get(Reflection.getOrCreateKotlinClass(ContextPool.class), null, null), scope.get(Reflection.getOrCreateKotlinClass(FeedbackInfo.class), null, null));
    }
}
