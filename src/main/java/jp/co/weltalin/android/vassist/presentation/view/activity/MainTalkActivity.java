package jp.co.weltalin.android.vassist.presentation.view.activity;

/**
 * The main talk (chat) screen. SplashActivity and TermImageActivity open it with SINGLE_TOP and
 * the launching intent under the extra calling_intent.
 */
public class MainTalkActivity extends BaseActivity {
}
