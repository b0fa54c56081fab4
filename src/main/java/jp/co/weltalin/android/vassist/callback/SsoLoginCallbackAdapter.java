package jp.co.weltalin.android.vassist.callback;

import java.util.List;
import java.util.Map;

import jp.co.weltalin.yconnect.sso.IssueCookieError;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.SwitchAccountError;

/**
 * Gives every c_2 method an empty body, so a subclass overrides only the calls it needs and the
 * rest are ignored. Adding a method to c_2 requires adding a stub here too.
 */
public class SsoLoginCallbackAdapter implements jp.co.weltalin.yconnect.sso.c_2 {
    @Override
    public void B2(boolean b) {

    }

    @Override
    public void D0(IssueCookieError issueCookieError) {

    }

    @Override
    public void M2(Map<String, String> map, List<jp.co.weltalin.yconnect.core.ult.a> list) {

    }

    @Override
    public void Q0(String s, Map<String, String> map) {

    }

    @Override
    public void U() {

    }

    @Override
    public void X1() {

    }

    @Override
    public void f0(SSOLoginTypeDetail ssoLoginTypeDetail, String s) {

    }

    @Override
    public void g1(String s, String s1, String s2) {

    }

    @Override
    public void l3() {

    }

    @Override
    public void m2() {

    }

    @Override
    public void t0() {

    }

    @Override
    public void t1(SwitchAccountError switchAccountError) {

    }

    @Override
    public void v() {

    }
}
