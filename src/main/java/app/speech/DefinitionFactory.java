/*
 * Supplies Koin with a ContextPool built by the no-argument constructor, ignoring the scope and
 * the parameters.
 */
package app.speech;

import androidx.annotation.NonNull;

import app.speech.context.ContextPool;

import kotlin.jvm.functions.Function2;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

// Koin definition that creates a new ContextPool.
public final class DefinitionFactory implements Function2<Scope, DefinitionParameters, ContextPool> {
    /**
     * Holds no state, so one shared instance can serve every resolution.
     */
    public static final DefinitionFactory INSTANCE = new DefinitionFactory();
    @Override
    public ContextPool invoke(@NonNull Scope scope, DefinitionParameters parameters) {
        // Each call returns a fresh object. Whether callers share it depends on how the definition
        // is registered.
        return new ContextPool();
    }
}
