/*
 * Holds the settings of the voice dialog: colors, texts, window placement, timing values, feature
 * flags, jingle sound ids and a nested recognizer config. The Context constructor resolves default
 * colors and jingle ids at once through ColorResolver and ResourceLookup, so later reads are plain
 * field returns. Setters return this for chaining, and the apply methods write into a TextView's
 * hint, preferring an explicit string over a resource id. writeToParcel and the Parcel constructor
 * carry every field, including the nested RecognizerConfig, in one fixed order.
 */
package jp.co.weltalin.android.voice.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Fluent な設定オブジェクト．Dialog の見た目・音声認識オプション・タイミングを一元管理する．
 */
public class VoiceConfig implements Parcelable {
    /**
     * Timing defaults; the class has no setters for them, so they change only by reading a parcel.
     */
    private long startTimeout = 2000;
    private long endTimeout = 4000;
    private long minDuration = 200;
    private long pauseTimeout = 300;
    private long cancelTimeout = 400;

    /**
     * These hold resolved color ints, not resource ids; the resolving constructor fills them once,
     * so a later resource change does not reach an existing config.
     */
    private int textColor;
    private int hintColor;
    private int background;
    private int iconColor;
    private int buttonColor;
    private int indicatorColor;
    private int inputColor;
    private int underlineColor;
    private int subtitleColor;
    private int borderColor;
    private int rippleColor;

    /**
     * Each text is a resource id plus an optional string; setTextOrResource uses the string when
     * it is non-null, otherwise the id, and skips an id of 0.
     */
    private int hintResource;
    private String hintText;
    private int titleResource;
    private String titleText;
    private int messageResource;
    private String messageText;
    private int descriptionResource;
    private String descriptionText;
    private int promptResource;
    private String promptText;

    /**
     * Placement defaults: top and start gravity with a y offset of 30.
     */
    private float yOffset = 30;
    private int gravity = Gravity.TOP | Gravity.START;

    /**
     * getLayoutParams returns this same instance, so changes a caller makes to it apply to the
     * config itself.
     */
    private WindowManager.LayoutParams layoutParams = LayoutParamsFactory.createDefault();
    private RecognizerConfig recognizerConfig;

    /**
     * Raw resource ids found by name at construction; Resources.getIdentifier returns 0 when no
     * raw resource of that name exists.
     */
    private int jingleStart;
    private int jingleSuccess;
    private int jingleError;
    private int jingleCancel;

    /**
     * Vibration, jingles, keep-screen-on and tap-to-stop start enabled; the other four flags start
     * disabled.
     */
    private boolean cancelable = false;
    private boolean finishOnResult = false;
    private boolean vibrate = true;
    private boolean jingleEnabled = true;
    private boolean keepScreenOn = true;
    private boolean autoClose = false;
    private boolean tapToStop = true;
    private boolean hintEnabled = false;

    private int maxResults = 3;
    private int repeatCount = 1;

    /**
     * Wraps the context in a ColorResolver and a ResourceLookup and hands both to the package
     * constructor, which does all the lookups.
     */
    public VoiceConfig(Context context) {
        this(new ColorResolver(context), new ResourceLookup(context));
    }

    /**
     * Starts from a default RecognizerConfig (sentence filter, phrase mode, search domain) and
     * resolves every color and jingle id through the two helpers right away.
     */
    VoiceConfig(ColorResolver colorResolver, ResourceLookup resourceLookup) {
        recognizerConfig = new RecognizerConfig();

        textColor = colorResolver.resolveColor(R.color.b);
        hintColor = colorResolver.resolveColor(R.color.d);
        background = colorResolver.resolveColor(android.R.color.white);
        iconColor = colorResolver.resolveColor(android.R.color.white);
        buttonColor = colorResolver.resolveColor(R.color.a);
        indicatorColor = colorResolver.resolveColor(R.color.c);
        inputColor = colorResolver.resolveColor(R.color.f);
        underlineColor = colorResolver.resolveColor(R.color.f);
        subtitleColor = colorResolver.resolveColor(R.color.e);
        borderColor = colorResolver.resolveColor(R.color.g);
        rippleColor = colorResolver.resolveColor(R.color.e);

        hintResource = R.string.a;
        titleResource = R.string.c;
        messageResource = R.string.d;
        descriptionResource = R.string.b;
        promptResource = R.string.e;

        jingleStart = resourceLookup.resolveRawId("voice_ui_jingle_start");
        jingleSuccess = resourceLookup.resolveRawId("voice_ui_jingle_success");
        jingleError = resourceLookup.resolveRawId("voice_ui_jingle_error");
        jingleCancel = resourceLookup.resolveRawId("voice_ui_jingle_cancel");
    }

    /**
     * Writes into the view's hint, not its text; a string wins over the resource, and with a null
     * string and id 0 the view is left unchanged.
     */
    private void setTextOrResource(TextView view, int resId, String text) {
        if (text != null) {
            view.setHint(text);
        } else if (resId != 0) {
            view.setHint(resId);
        }
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    /**
     * Returns promptText when set, otherwise loads promptResource through the given context.
     */
    String resolvePrompt(Context context) {
        return promptText == null ? context.getString(promptResource) : promptText;
    }

    public int getInputColor() {
        return inputColor;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public int getBackground() {
        return background;
    }

    RecognizerConfig getRecognizerConfig() {
        return recognizerConfig;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public int getGravity() {
        return gravity;
    }

    public float getYOffset() {
        return yOffset;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getJingleStart() {
        return jingleStart;
    }

    public int getJingleSuccess() {
        return jingleSuccess;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public boolean isJingleEnabled() {
        return jingleEnabled;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isRecognizerAutoStart() {
        // Read from the nested RecognizerConfig, not from a field of this class.
        return recognizerConfig.isAutoStart();
    }

    /** Whether the screen shows examples, which must then be set. */
    public boolean isHintEnabled() {
        return hintEnabled;
    }

    public VoiceConfig setHintEnabled(boolean hintEnabled) {
        this.hintEnabled = hintEnabled;
        return this;
    }

    public boolean isTapToStop() {
        return tapToStop;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isFinishOnResult() {
        return finishOnResult;
    }

    public VoiceConfig setIconColor(int iconColor) {
        this.iconColor = iconColor;
        return this;
    }

    public VoiceConfig setFilter(RecognitionFilter filter) {
        // Stored on the nested RecognizerConfig, so it travels with that object when parceled.
        recognizerConfig.setFilter(filter);
        return this;
    }

    public VoiceConfig setJingleEnabled(boolean jingleEnabled) {
        this.jingleEnabled = jingleEnabled;
        return this;
    }

    public VoiceConfig setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
        return this;
    }

    public VoiceConfig setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        return this;
    }

    /**
     * A non-null string overrides promptResource in both applyPrompt and resolvePrompt; setting
     * null falls back to the resource.
     */
    public VoiceConfig setPromptText(String promptText) {
        this.promptText = promptText;
        return this;
    }

    void applyDescription(TextView view) {
        setTextOrResource(view, descriptionResource, descriptionText);
    }

    public VoiceConfig setTitleResource(int titleResource) {
        this.titleResource = titleResource;
        // Cleared because setTextOrResource prefers the string, which would otherwise hide the new
        // resource.
        this.titleText = null;
        return this;
    }

    public VoiceConfig setHintResource(int hintResource) {
        this.hintResource = hintResource;
        // Cleared for the same reason as in setTitleResource.
        this.hintText = null;
        return this;
    }

    void applyPrompt(TextView view) {
        setTextOrResource(view, promptResource, promptText);
    }

    public VoiceConfig setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        return this;
    }

    public VoiceConfig setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    void applyTitle(TextView view) {
        setTextOrResource(view, titleResource, titleText);
    }

    public VoiceConfig setYOffset(float yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public VoiceConfig setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public VoiceConfig setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    void applyMessage(TextView view) {
        setTextOrResource(view, messageResource, messageText);
    }

    public VoiceConfig setFinishOnResult(boolean finishOnResult) {
        this.finishOnResult = finishOnResult;
        return this;
    }

    void applyHint(TextView view) {
        setTextOrResource(view, hintResource, hintText);
    }

    public int getTextColor() {
        return textColor;
    }

    public int getRippleColor() {
        return rippleColor;
    }

    public long getPauseTimeout() {
        return pauseTimeout;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getJingleCancel() {
        return jingleCancel;
    }

    public long getCancelTimeout() {
        return cancelTimeout;
    }

    public int getHintColor() {
        return hintColor;
    }

    public long getStartTimeout() {
        return startTimeout;
    }

    public long getEndTimeout() {
        return endTimeout;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public int getJingleError() {
        return jingleError;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: the Parcel constructor reads the same sequence, so
        // adding, removing or reordering a write needs the matching read change.
        dest.writeLong(this.startTimeout);
        dest.writeLong(this.endTimeout);
        dest.writeLong(this.minDuration);
        dest.writeLong(this.pauseTimeout);
        dest.writeLong(this.cancelTimeout);
        dest.writeInt(this.textColor);
        dest.writeInt(this.hintColor);
        dest.writeInt(this.background);
        dest.writeInt(this.iconColor);
        dest.writeInt(this.buttonColor);
        dest.writeInt(this.indicatorColor);
        dest.writeInt(this.inputColor);
        dest.writeInt(this.underlineColor);
        dest.writeInt(this.subtitleColor);
        dest.writeInt(this.borderColor);
        dest.writeInt(this.rippleColor);
        dest.writeInt(this.hintResource);
        dest.writeString(this.hintText);
        dest.writeInt(this.titleResource);
        dest.writeString(this.titleText);
        dest.writeInt(this.messageResource);
        dest.writeString(this.messageText);
        dest.writeInt(this.descriptionResource);
        dest.writeString(this.descriptionText);
        dest.writeInt(this.promptResource);
        dest.writeString(this.promptText);
        dest.writeFloat(this.yOffset);
        dest.writeInt(this.gravity);
        // WindowManager.LayoutParams is itself Parcelable and is nested with the same flags.
        dest.writeParcelable(this.layoutParams, flags);
        // Each boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte(this.cancelable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.finishOnResult ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vibrate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.jingleEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.keepScreenOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoClose ? (byte) 1 : (byte) 0);
        dest.writeByte(this.tapToStop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hintEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxResults);
        dest.writeInt(this.repeatCount);
        dest.writeInt(this.jingleStart);
        dest.writeInt(this.jingleSuccess);
        dest.writeInt(this.jingleError);
        dest.writeInt(this.jingleCancel);
        dest.writeParcelable(this.recognizerConfig, flags);
    }

    /**
     * Rebuilds a config without a Context; colors and jingle ids come from the parcel as stored,
     * so no resource lookup happens here.
     */
    protected VoiceConfig(Parcel in) {
        this.recognizerConfig = new RecognizerConfig();
        this.startTimeout = in.readLong();
        this.endTimeout = in.readLong();
        this.minDuration = in.readLong();
        this.pauseTimeout = in.readLong();
        this.cancelTimeout = in.readLong();
        this.textColor = in.readInt();
        this.hintColor = in.readInt();
        this.background = in.readInt();
        this.iconColor = in.readInt();
        this.buttonColor = in.readInt();
        this.indicatorColor = in.readInt();
        this.inputColor = in.readInt();
        this.underlineColor = in.readInt();
        this.subtitleColor = in.readInt();
        this.borderColor = in.readInt();
        this.rippleColor = in.readInt();
        this.hintResource = in.readInt();
        this.hintText = in.readString();
        this.titleResource = in.readInt();
        this.titleText = in.readString();
        this.messageResource = in.readInt();
        this.messageText = in.readString();
        this.descriptionResource = in.readInt();
        this.descriptionText = in.readString();
        this.promptResource = in.readInt();
        this.promptText = in.readString();
        this.yOffset = in.readFloat();
        this.gravity = in.readInt();
        // The class loader of LayoutParams is passed so the nested object can be instantiated.
        this.layoutParams = in.readParcelable(WindowManager.LayoutParams.class.getClassLoader());
        this.cancelable = in.readByte() != 0;
        this.finishOnResult = in.readByte() != 0;
        this.vibrate = in.readByte() != 0;
        this.jingleEnabled = in.readByte() != 0;
        this.keepScreenOn = in.readByte() != 0;
        this.autoClose = in.readByte() != 0;
        this.tapToStop = in.readByte() != 0;
        this.hintEnabled = in.readByte() != 0;
        this.maxResults = in.readInt();
        this.repeatCount = in.readInt();
        this.jingleStart = in.readInt();
        this.jingleSuccess = in.readInt();
        this.jingleError = in.readInt();
        this.jingleCancel = in.readInt();
        // Replaces the default RecognizerConfig made at the top of this constructor with the
        // parceled one.
        this.recognizerConfig = in.readParcelable(RecognizerConfig.class.getClassLoader());
    }

    /**
     * Android's Parcelable machinery reads this static CREATOR to rebuild VoiceConfig instances.
     */
    public static final Creator<VoiceConfig> CREATOR = new Creator<VoiceConfig>() {
        @Override
        public VoiceConfig createFromParcel(Parcel source) {
            return new VoiceConfig(source);
        }

        @Override
        public VoiceConfig[] newArray(int size) {
            return new VoiceConfig[size];
        }
    };

    /**
     * Builds application-type window params with no flags and a translucent pixel format, used as
     * the default for the layoutParams field.
     */
    public static class LayoutParamsFactory {
        public static WindowManager.LayoutParams createDefault() {
            return new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    0,
                    PixelFormat.TRANSLUCENT);
        }
    }

    static class ResourceLookup {
        private final Context context;

        ResourceLookup(Context context) {
            this.context = context;
        }

        /**
         * Looks up a raw resource id by name in the app's own package; 0 means none was found.
         */
        int resolveRawId(String name) {
            return context.getResources().getIdentifier(name, "raw", context.getPackageName());
        }
    }

    static class ColorResolver {
        private final Context context;

        ColorResolver(Context context) {
            this.context = context;
        }

        /**
         * Turns a color resource id into a color int through ContextCompat.
         */
        int resolveColor(int colorResId) {
            return ContextCompat.getColor(context, colorResId);
        }
    }
}
