/*
 * Base for view models that run coroutines. MainActivity's update check launches into
 * coroutineScope, so that work is tied to the view model's life.
 */
package app.speech.base;

import app.speech.context.ContextPool;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Gives a view model a coroutine scope on the pool's main context. Its jobs are cancelled when the
 * view model is cleared.
 */
public abstract class BaseViewModel extends ViewModel {
    public final CoroutineScope coroutineScope;

    public BaseViewModel(ContextPool contextPool) {
        this.coroutineScope = CoroutineScopeKt.CoroutineScope(contextPool.main);
    }

    @Override
    protected void onCleared() {
        // Cancelled with no cause. A job launched into the scope after this is cancelled at once.
        CoroutineScopeKt.cancel(coroutineScope, null);
    }
}
