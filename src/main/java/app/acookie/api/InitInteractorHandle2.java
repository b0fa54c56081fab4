package app.acookie.api;

import kotlinx.coroutines.i0;

import kotlin.jvm.internal.Intrinsics;

@i.e0.k.a.f_2(c = "jp.co.weltalin.android.ads.acookie.domain.InitInteractor$handle$2$1", f = "InitInteractor.kt", l = {}, m = "invokeSuspend")
public final class InitInteractorHandle2 extends i.e0.k.a.k_2 implements i.h0.c.p {
    public i0 scope;

    public final InitInteractorHandleTask2 outer;

    public InitInteractorHandle2(InitInteractorHandleTask2 outer, i.e0.d_2 completion) {
        super(2, completion);
        this.outer = outer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final i.e0.d_2<i.z> b(Object value, i.e0.d_2<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        InitInteractorHandle2 handle = new InitInteractorHandle2(outer, completion);
        handle.scope = (i0) value;
        return (i.e0.d_2<i.z>) (i.e0.d_2) handle;
    }

    @Override
    public final Object l(Object value, Object completion) {
        return ((InitInteractorHandle2) (Object) b(value, (i.e0.d_2) completion)).v(i.z.a);
    }

    @Override
    public final Object v(Object result) {
        i.e0.j.b_2.c();
        i.r.b(result);

        // Type 0 remains only when a token exists but has expired.
        int type = 0;
        String token = outer.interactor.loginInfoSource.getAccessToken(outer.context);
        // Expiry is checked even when no token was found. Its result then has no effect on type.
        boolean expired = outer.interactor.loginInfoSource.isAccessTokenExpired(outer.context);

        if (token == null || token.length() == 0) {
            type = 2; // notLogined
        } else {
            if (!expired) {
                type = 1; // logined -> token valid
            }
        }

        // Every run enqueues exactly one element, always with priority 1, whatever the login
        // state.
        outer.interactor.enqueue(new RequestQueueElement(outer.context, type, 1));
        return i.z.a;
    }
}
