/*
 * A builder fills one CustomizeViewInfo with an image path and two button colours, then wraps it
 * in a holder whose getConfig returns that same object for the login promotion page.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Customisation of the login promotion page, made with {@link Builder}.
 */
public class CustomizeView {

    private final CustomizeViewInfo config;

    private CustomizeView(CustomizeViewInfo config) {
        this.config = config;
    }

    public CustomizeViewInfo getConfig() {
        return config;
    }

    public static class Builder {

        private final Context context;
        private final CustomizeViewInfo info = new CustomizeViewInfo();

        public Builder(Context context) {
            // Only the application context is kept, so a builder that outlives an activity does
            // not hold on to it.
            this.context = context.getApplicationContext();
        }

        /**
         * Promotion image URL (e.g. a file:///android_res/ path).
         */
        public Builder setImgPath(String imgPath) {
            info.setImgPath(imgPath);
            return this;
        }

        public Builder setBtnCharColor(int colorResId) {
            info.setBtnCharColor(toColorString(colorResId));
            return this;
        }

        public Builder setBtnBgColor(int colorResId) {
            info.setBtnBgColor(toColorString(colorResId));
            return this;
        }

        public CustomizeView build() {
            // The built view shares the builder's info object, so setters called on the builder
            // afterwards still change it.
            return new CustomizeView(info);
        }

        private String toColorString(int colorResId) {
            int color = ContextCompat.getColor(context, colorResId);
            // Masking drops the alpha byte and prints six lowercase hex digits: opaque red
            // 0xFFFF0000 becomes #ff0000.
            return String.format("#%06x", color & 0xffffff);
        }
    }
}
