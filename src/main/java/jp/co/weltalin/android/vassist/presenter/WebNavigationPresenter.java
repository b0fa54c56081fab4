/*
 * Turns navigation requests into calls on a DismissView. URLs are parsed to Uri and loaded, and
 * back, forward and reload are sent as shared NavigationEvent singletons. setView must run first,
 * since every method goes through the view.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.net.Uri;

import jp.co.weltalin.android.vassist.presentation.view.DismissView;

public final class WebNavigationPresenter {

    private DismissView view;

    public void setView(DismissView view) {
        this.view = view;
    }

    public final void navigateTo(Uri uri) {
        this.view.loadUrl(uri);
    }

    public final void navigateToUrl(String stringUrl) {
        // Uri.parse does no validation, so a malformed string still yields a Uri and is passed on
        // as is.
        Uri uri = Uri.parse(stringUrl);
        navigateTo(uri);
    }

    public final void goBack() {
        this.view.navigate(NavigationEvent.Back.INSTANCE);
    }

    public final void goForward() {
        this.view.navigate(NavigationEvent.Forward.INSTANCE);
    }

    public final void reload() {
        this.view.navigate(NavigationEvent.Reload.INSTANCE);
    }

    /**
     * The private constructor limits subclasses to the three nested ones, so a view can tell
     * events apart with instanceof or by identity with each INSTANCE.
     */
    public abstract static class NavigationEvent {
        private NavigationEvent() {
        }

        public static final class Back extends NavigationEvent {
            public static final Back INSTANCE = new Back();

            private Back() {
                super();
            }
        }

        public static final class Forward extends NavigationEvent {
            public static final Forward INSTANCE = new Forward();

            private Forward() {
                super();
            }
        }

        public static final class Reload extends NavigationEvent {
            public static final Reload INSTANCE = new Reload();

            private Reload() {
                super();
            }
        }
    }
}
