/*
 * Holds one shared main-thread dispatcher, registered as a Koin singleton.
 */
package app.speech.context;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

/**
 * The coroutine contexts that the view models run their work on.
 */
public final class ContextPool {
    public final CoroutineContext main = Dispatchers.getMain();
}
