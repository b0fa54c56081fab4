/*
 * Edit text that shows a clear button as its right compound drawable while it holds text, and
 * empties itself when that area is touched. onDraw turns the button on after each draw that has
 * text. onTextChanged and the touch handler turn it off. clearButtonVisible and clearButtonWidth
 * carry the state the touch check needs between these calls.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import jp.co.weltalin.android.vassist.R;

/**
 * クリアボタン機能を有するEditText
 */
public class YTSearchBox extends EditText {

    /** 現在 Close ボタンが表示されているか */
    private boolean clearButtonVisible;

    /** Close ボタンの画像幅 */
    private float clearButtonWidth;

    public YTSearchBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public YTSearchBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * 初期化
     */
    private void initView(Context context) {
        clearButtonVisible = false;
    }

    /**
     * Close ボタンを表示する
     */
    private void showClearButton() {
        clearButtonVisible = true;

        // The width is cached for the hit test in onTouchEvent, which only runs while the button
        // is visible.
        Drawable clearButton = getResources().getDrawable(R.drawable.btn_genko_delete);
        clearButtonWidth = clearButton.getIntrinsicWidth();

        clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
        Drawable[] images = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(images[0], images[1], clearButton, images[3]);
    }

    /**
     * Close ボタンを消す
     */
    public void hideClearButton() {
        Drawable images[] = getCompoundDrawables();
        setCompoundDrawables(images[0], images[1], null, images[3]);

        clearButtonVisible = false;
    }

    @Override
    public final boolean dispatchKeyEventPreIme(KeyEvent event) {
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * 内部文字列があれば Close ボタンを表示する
     * @see android.widget.TextView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getText().length() > 0) {
            showClearButton();
        }
    }

    /**
     * 内部文字列が空になったときに Close ボタンを消す
     * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // A change that starts at 0 and inserts nothing, such as clearing the whole field, hides
        // the button. If text still remains, the next onDraw shows it again.
        if (start == 0 && lengthAfter == 0) {
            hideClearButton();
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearButtonVisible) {
            float x = event.getX();
            // The hit zone is the button width plus 10 pixels, measured from the right edge. With
            // a view width of 400 and a 40-pixel button, any x above 350 clears the text.
            if (getWidth() - clearButtonWidth - 10 < x) {
                setText("");
                hideClearButton();
            }
        }
        // The event still reaches EditText after clearing, so normal touch handling such as cursor
        // placement continues.
        return super.onTouchEvent(event);
    }
}
