/*
 * Reuses OneTapLoginActivity unchanged except that it reports PROMOTION_LOGIN as its login type
 * detail.
 */
package jp.co.weltalin.yconnect.sso;

/**
 * Loginプロモーションページからのログイン処理を行うActivity
 */
public class PromotionLoginActivity extends OneTapLoginActivity {

    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.PROMOTION_LOGIN;
    }
}
