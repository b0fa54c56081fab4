/*
 * Opens fixed web pages and the store listing from the screen that shows links and version info.
 * Each open method builds an ACTION_VIEW intent and passes it to IntentHelper.startActivitySafely
 * with the view's context. openAppSettings and openTwitter also call view.onLinkOpened afterwards.
 * Every method reads the view field, so setView must come first.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;
import jp.co.weltalin.android.vassist.presentation.view.LifecycleView;

public class LinksPresenter {

    /**
     * Held only through setView; a call made before setView has no view to reach.
     */
    private LifecycleView view;

    public void setView(LifecycleView view) {
        this.view = view;
    }

    public void openLicense() {
        final Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                        "https://voice-app.example/license/android_v3.html"));
        // The launch goes through IntentHelper, so the no-handler case is left to that helper.
        IntentHelper.startActivitySafely(view.getContext(), intent);
    }

    public void resetState() {
        view.reset();
        // The title is the app's version name, read after the view is reset.
        view.showTitle(CommonApplication.getVersionName());
    }

    public void openAppSettings() {
        // Passes the view's own package name, so the store page opened is this app's listing.
        final String packageName = view.getContext().getPackageName();
        IntentHelper.openPlayStore(view.getContext(), packageName);
        view.onLinkOpened();
    }

    public void openTerms() {
        final Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                        "https://about.company.example/common/terms//chapter1/#cf5th"));
        IntentHelper.startActivitySafely(view.getContext(), intent);
    }

    public void openPrivacy() {
        final Intent intent = new Intent(
                Intent.ACTION_VIEW, Uri.parse("https://privacy.company.example/"));
        IntentHelper.startActivitySafely(view.getContext(), intent);
    }

    public void openTermsGeneral() {
        final Intent intent = new Intent(
                Intent.ACTION_VIEW, Uri.parse("https://about.company.example/common/terms//"));
        IntentHelper.startActivitySafely(view.getContext(), intent);
    }

    public void openTwitter() {
        final Intent intent = new Intent(
                Intent.ACTION_VIEW, Uri.parse("https://mobile.twitter.com/example_account"));
        IntentHelper.startActivitySafely(view.getContext(), intent);
        view.onLinkOpened();
    }
}
