package app.acookie.api;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

/**
 * Login observer callback given to ActionHandler.execute by InitInteractor.onInit. Each run
 * launches InitInteractorHandle4, which picks the request type from the login state and enqueues
 * one request.
 */
public final class InitInteractorHandleTask4 implements Function0<Unit> {
    public final InitInteractor interactor;

    public final Context context;

    public InitInteractorHandleTask4(InitInteractor interactor, Context context) {
        this.interactor = interactor;
        this.context = context;
    }

    @Override
    public Unit invoke() {
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new InitInteractorHandle4(this, null));
        return Unit.INSTANCE;
    }
}
