/*
 * Coroutine body that maps login state to a request type and hands one RequestQueueElement with
 * priority 1 to the outer interactor. create makes a new instance tied to the same outer task and
 * keeps the scope, and invoke makes that instance and runs its body immediately. The body never
 * suspends and completes in one call. The token and its expiry are both read from the outer
 * interactor's login source, in that order.
 */
package app.acookie.api;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.internal.Intrinsics;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "jp.co.weltalin.android.ads.acookie.domain.InitInteractor$handle$4$1", f = "InitInteractor.kt", l = {}, m = "invokeSuspend")
public final class InitInteractorHandle4 extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public CoroutineScope scope;

    public final InitInteractorHandleTask4 outer;

    public InitInteractorHandle4(InitInteractorHandleTask4 outer, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.outer = outer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        InitInteractorHandle4 handle = new InitInteractorHandle4(outer, completion);
        handle.scope = (CoroutineScope) value;
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) handle;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((InitInteractorHandle4) (Object) create(value, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Any failure carried by the incoming result is rethrown before work starts.
        kotlin.ResultKt.throwOnFailure(result);

        // Type 0 remains for a present but expired token, so "abc" with expired true yields 0. A
        // null or empty token yields 2, and the expiry lookup still runs in that case.
        int type = 0;
        String token = outer.interactor.loginAccessToken.getAccessToken(outer.context);
        boolean expired = outer.interactor.loginAccessToken.isAccessTokenExpired(outer.context);

        if (token == null || token.length() == 0) {
            type = 2; // notLogined
        } else {
            if (!expired) {
                type = 1; // logined -> token valid
            }
        }

        outer.interactor.enqueueRequest(new RequestQueueElement(outer.context, type, 1));
        return kotlin.Unit.INSTANCE;
    }
}
