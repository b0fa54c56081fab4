package app.acookie.impl;

import android.content.Context;

import app.acookie.api.DebugFlags;
import app.acookie.api.LoginInfoSource;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reads login state through reflection, so it only works when AppLoginExplicit and YJLoginManager
 * exist at runtime. Otherwise the defaults are returned.
 */
public final class LoginInfoReflector implements LoginInfoSource {
    @Override
    public String getAccessToken(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String accessToken = null;
        try {
            Class<?> loginButtonClz = Class.forName("jp.co.weltalin.yconnect.AppLoginExplicit");
            // the class goes through the Kotlin class mapping before the lookup
            Object loginStatusObj = kotlin.jvm.JvmClassMappingKt.getJavaClass(kotlin.jvm.JvmClassMappingKt.getKotlinClass(loginButtonClz)).getMethod("getInstance").invoke(null);
            String getAccessTokenMethod = "getAccessToken";
            accessToken = (String) loginStatusObj.getClass().getMethod(getAccessTokenMethod, Context.class).invoke(loginStatusObj, context);
        } catch (ReflectiveOperationException e) {
            // the failure is only of interest for debug logging
            boolean debugLog = DebugFlags.enabled;
        }
        // Null when the class, getInstance or getAccessToken cannot be found or invoked.
        // Exceptions thrown inside the invoked method are caught as well.
        return accessToken;
    }

    @Override
    public boolean isAccessTokenExpired(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Boolean expire = Boolean.FALSE;
        try {
            Class<?> loginFacadeClass = Class.forName("jp.co.weltalin.yconnect.YJLoginManager");
            // the class goes through the Kotlin class mapping before the lookup
            Object loginFacadeObj = kotlin.jvm.JvmClassMappingKt.getJavaClass(kotlin.jvm.JvmClassMappingKt.getKotlinClass(loginFacadeClass)).getMethod("getInstance").invoke(null);
            String isAccessTokenExpiredMethod = "isAccessTokenExpired";
            expire = (Boolean) loginFacadeObj.getClass().getMethod(isAccessTokenExpiredMethod, Context.class).invoke(loginFacadeObj, context);
        } catch (ReflectiveOperationException e) {
            // the failure is only of interest for debug logging
            boolean debugLog = DebugFlags.enabled;
        }

        // A null result counts as not expired, the same as a failed lookup.
        return expire != null ? expire : false;
    }
}
