/*
 * Draws a pulsing circle into an off-screen bitmap and shows it by installing that bitmap as the
 * view's background. setSize must run first, since it creates the bitmap, canvas and paint that
 * drawing uses. start() runs a 30 ms timer whose ticks are posted to the main thread. There
 * advanceFrame picks a routine by state: 1 solid circle, 2 expanding, 3 shrinking, 4 ripple sized
 * by the peak level from setLevel. The expanding and shrinking routines call nextState at their
 * end, so 2 leads to 3 and 3 to 4; leaving state 1 needs an outside nextState call, and stop()
 * halts and clears.
 */
package jp.co.weltalin.android.yjvoice.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 浮遊ボタンのアニメーション描画を行うビュークラス.
 */
class AnimationView extends View {
    /** メインスレッドのHandlerオブジェクト. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** スレッドロック用. */
    private final Object lock = new Object();

    /** このライブラリのコンテキスト. */
    private Context context = null;
    /** 描画サイズ(正方形) . */
    private int size = 0;
    /** 中心座標. */
    private float centerX = 0.0f;
    /** 繰り返し起点円の幅. */
    private int width = 0;
    /** 繰り返し起点円の半径. */
    private float radius = 0.0f;
    /** 入力音声レベル. 0～32767 */
    private int level = 0;
    /** レベルから算出したスケール. 0.0～1.0 */
    private float scale = 0.0f;
    /** 描画基礎用. */
    private Bitmap bitmap = null;
    /** 描画用. */
    private Canvas canvas = null;
    /** 描画用. */
    private Paint paint = null;

    /** 色A */
    private int colorA = Color.argb(255, 26, 117, 255);
    /** 色B */
    private int colorB = Color.argb(255, 102, 163, 255);
    /** 現在の色 */
    private int color = colorA;

    /** 状態. 0:停止, 1:円, 2:膨張, 3:縮小, 4:音声起動 */
    private int state = 0;
    /** 色計算用. */
    private long colorTick = 0;
    /** フレームカウント. */
    private long frame = 0;
    /** アニメタイミング用. */
    private Timer timer = null;
    /** アニメーションのスピード. */
    private float speed = 2.0f;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト.
     * @param attrs Xmlで定義されたレイアウト属性.
     */
    @SuppressWarnings("unused")
    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the application context is kept, for resources in showBitmap; bitmap, canvas and
        // paint stay null until setSize builds them.
        init(context);
    }

    /**
     * タイマーのフレームを1つ分更新する.
     *
     * @return 成功時は0、異常時は負数
     */
    private int advanceFrame() {
        // Shares the lock with nextState, setSize, start and stop, so a frame never draws while
        // the state changes or the bitmap is being replaced.
        synchronized (lock) {
            if (state == 0) {
                return -1;
            }
            if (state == 1) {
                // 待機モード
                drawSolidCircle();
            } else if (state == 2) {
                // 膨張
                drawExpanding();
            } else if (state == 3) {
                // 縮小
                drawShrinking();
            } else if (state == 4) {
                // 音声反映
                drawPulse();
            } else {
                // A state above 4, reached when nextState is called in state 4, draws nothing and
                // returns -3 on every tick, so the last picture stays on screen.
                return -3;
            }
            return 0;
        }
    }

    /**
     * 音声レベルをスケールに変換する
     *
     * @param level 音声レベル
     * @return 係数
     */
    private float levelToScale(int level) {
        // Square-root curve times 10, capped at 1: level 82 gives 10 * sqrt(82 / 32767) ≈ 0.5, and
        // any level from about 328 upward gives the full 1.0.
        float scale = 10.0f * (float) Math.sqrt(level / (double) Short.MAX_VALUE);
        if (scale > 1.0f) {
            scale = 1.0f;
        }
        return scale;
    }

    /**
     * 2つのARGB値から中間色を計算する.
     *
     * @param color1 左の色.
     * @param color2 右の色.
     * @param scale 2つの色の近さを表す割合(0.0～1.0).
     * @return 中間色.
     */
    private int blendColor(int color1, int color2, float scale) {
        // Scales at or beyond the ends return the end colours unchanged, so the interpolation
        // below only sees 0 < scale < 1.
        if (scale <= 0.0f) {
            return color1;
        }
        if (scale >= 1.0f) {
            return color2;
        }
        float alpha1 = Color.alpha(color1);
        float red1 = Color.red(color1);
        float green1 = ((float)Color.green(color1));
        float blue1 = ((float)Color.blue(color1));
        float alpha2 = Color.alpha(color2);
        float red2 = ((float)Color.red(color2));
        float green2 = ((float)Color.green(color2));
        float blue2 = ((float)Color.blue(color2));
        // Each channel moves linearly and is truncated: blending colorA and colorB at 0.5 gives
        // red 26 + 76 * 0.5 = 64, green 117 + 46 * 0.5 = 140, with blue and alpha staying 255.
        return Color.argb(
                (int)(alpha1 + ((alpha2 - alpha1) * scale)),
                (int)(red1 + ((red2 - red1) * scale)),
                (int)(green1 + ((green2 - green1) * scale)),
                (int)(blue1 + ((blue2 - blue1) * scale))
        );
    }

    /**
     * 音声レベルをクリアする.
     *
     */
    private void resetLevel() {
        level = 0;
    }

    /**
     * フレームをクリアする.
     *
     * @return 0を返す
     */
    private long clearFrame() {
        // CLEAR mode sets every pixel fully transparent, and showing the emptied bitmap removes
        // the last frame from view.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        showBitmap(bitmap);
        return 0;
    }

    /**
     * 描画用ビットマップを表示する.
     *
     * @param bitmap 描画ビットマップ.
     * @return 常に0
     */
    private int showBitmap(Bitmap bitmap) {
        // A fresh drawable is set on each call so the view repaints with what was just drawn into
        // the shared bitmap.
        this.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        return 0;
    }

    /**
     * 小円を描画する.
     *
     * @return 0を返す
     */
    private long drawSolidCircle() {
        // The colour advances one step per frame in every drawn state, so the solid circle also
        // shifts between colorA and colorB.
        updateColor();
        float cx = centerX;
        float radius = this.radius;
        int color = this.color;

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        paint.reset();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The centre is (centerX, centerX) because setSize makes the drawing area square.
        canvas.drawCircle(cx, cx, radius, paint);

        showBitmap(bitmap);
        frame++;
        return 0;
    }

    /**
     * 膨張アニメーション用の円を描画する.
     *
     * @return 0を返す
     */
    private long drawExpanding() {
        updateColor();
        // With speed 2.0 this is (int) 250 / 30 = 8 frames, about 240 ms at the 30 ms tick; per
        // then runs 1/8, 2/8, ..., 1 as frame goes from 0 to 7.
        int numFrames = (int) (500.0f / speed) / 30;
        float per = (float)(((int)frame % numFrames) + 1) / (float)numFrames;

        float cx = centerX;
        // The radius grows linearly from the base radius at per 0 to centerX, the edge of the
        // square, at per 1.
        float cx2 = this.radius + ((cx - this.radius) * per);
        float radius = cx2;
        float v1 = this.radius / radius;
        float v2 = v1;
        // v3 has alpha 255 * (1 - v1): with base radius 20 and current radius 40, v1 is 0.5, so
        // the colour just outside the core is at alpha 127 and fades to 0 at the rim.
        int v3 = blendColor(ColorHelper.withAlpha(255, color), ColorHelper.withAlpha(0, color), v2);

        int[] colors = new int[]{ColorHelper.withAlpha(255, color),
                ColorHelper.withAlpha(255, color),
                v3,
                ColorHelper.withAlpha(0, color)};
        // The stops keep the colour opaque out to the base radius (v1 of the way out), then fade
        // from v3 to transparent at the rim; the doubled stop at v1 makes a sharp step there.
        float[] positions = new float[]{0.0f, v1, v2, 1.0f};

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        RadialGradient gradient = new RadialGradient(cx, cx,
                radius,
                colors,
                positions,
                Shader.TileMode.CLAMP);

        paint.reset();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setShader(gradient);
        canvas.drawCircle(cx, cx, radius, paint);

        showBitmap(bitmap);
        frame++;

        // At frame 7 per reaches 1, so nextState moves to shrinking and resets frame to 0.
        if (per >= 1.0f) {
            // 末端に着いたら次のパターンへ自動で移行
            nextState();
        }
        return 0;
    }

    /**
     * 縮小アニメーション用の円を描画する.
     *
     * @return 0を返す
     */
    private long drawShrinking() {
        updateColor();
        int numFrames = (int) (500.0f / speed) / 30;
        float per = (float)(((int)frame % numFrames) + 1) / (float)numFrames;
        // Reversed, so per runs 7/8 down to 0 over the same 8 frames and the circle shrinks back
        // to the base radius.
        per = 1.0f - per;

        float cx = centerX;
        float cx2 = this.radius + ((cx - this.radius) * per);
        float radius = cx2;
        float v1 = this.radius / radius;
        float v2 = v1;
        int v3 = blendColor(ColorHelper.withAlpha(255, color), ColorHelper.withAlpha(0, color), v2);

        int[] colors = new int[]{ColorHelper.withAlpha(255, color),
                ColorHelper.withAlpha(255, color),
                v3,
                ColorHelper.withAlpha(0, color)};
        float[] positions = new float[]{0.0f, v1, v2, 1.0f};

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        RadialGradient gradient = new RadialGradient(cx, cx,
                radius,
                colors,
                positions,
                Shader.TileMode.CLAMP);

        paint.reset();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setShader(gradient);
        canvas.drawCircle(cx, cx, radius, paint);

        showBitmap(bitmap);
        frame++;

        // Reaching per 0 hands over to state 4, the level-driven ripple.
        if (per <= 0.0f) {
            // 末端に着いたら次のパターンへ自動で移行
            nextState();
        }
        return 0;
    }

    /**
     * 音声レベルに反映した波紋を描画する.
     *
     * @return 0を返す
     */
    private long drawPulse() {
        updateColor();
        // At speed 2.0 this is 500 / 30 / 2 = 8, so a full ripple takes 16 frames: frames 0 to 7
        // grow and frames 8 to 15 shrink.
        int numFrames = (int) (1000.0f / speed) / 30 / 2;
        int interval = (int)frame % numFrames;
        boolean grow = (((int)frame / numFrames) % 2) == 0;
        float per = (float)(interval + 1) / (float)numFrames;

        float cx = centerX;
        float radius = this.radius;

        // The scale is sampled only at the start of each 16-frame ripple, from the peak level
        // since the last reset. The peak is then cleared so the next ripple reflects only new
        // input.
        if (frame == 0) {
            scale = levelToScale(getLevel());
            resetLevel();
        }

        if (!grow) {
            per = 1.0f - per;
        }
        // The ripple reaches out by the level's scale: base radius 20, centerX 44 and scale 0.5
        // peak at 20 + 24 * 0.5 = 32; a scale of 0 keeps the circle at the base radius.
        float cx2 = (cx - radius) * scale * per + radius;
        float radius2 = cx2;
        float v1 = this.radius / radius2;
        float v2 = v1;
        int v3 = blendColor(ColorHelper.withAlpha(255, color), ColorHelper.withAlpha(0, color), v2);

        int[] colors = new int[]{ColorHelper.withAlpha(255, color),
                ColorHelper.withAlpha(255, color),
                v3,
                ColorHelper.withAlpha(0, color)};
        float[] positions = new float[]{0.0f, v1, v2, 1.0f};

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        RadialGradient gradient = new RadialGradient(cx, cx,
                radius2,
                colors,
                positions,
                Shader.TileMode.CLAMP);

        paint.reset();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setShader(gradient);
        canvas.drawCircle(cx, cx, radius2, paint);

        showBitmap(bitmap);
        frame++;

        // Per reaches 0 on frame 15; resetting frame restarts the cycle and triggers a new level
        // sample.
        if (per <= 0.0f) {
            // 末端に着いたらクリアする
            frame = 0;
        }
        return 0;
    }

    /**
     * 現在の音声レベルを取得する.
     *
     * @return 音声レベル(0～32767)
     */
    private int getLevel() {
        return level;
    }

    /**
     * 初期化を行う.
     *
     * @param context コンテキスト.
     * @return 常に0
     */
    private int init(Context context) {
        this.context = context.getApplicationContext();
        return 0;
    }

    /**
     * 色情報を更新する.
     *
     * @return 0を返す
     */
    private long updateColor() {
        long counter = colorTick;
        // A 66-tick colour cycle: ticks 0 to 32 blend colorA toward colorB, reaching colorB at
        // tick 32, and ticks 33 to 65 blend back to colorA, about 2 seconds per round at 30 ms.
        int index = (int) counter % 33;
        boolean direction = ((int) counter / 33) % 2 == 0;
        float scale = (float) (index + 1) / 33;
        if (direction) {
            this.color = blendColor(colorA, colorB, scale);
        } else {
            this.color = blendColor(colorB, colorA, scale);
        }

        this.colorTick++;
        return 0;
    }

    /**
     * 次のステータスへ遷移させる.
     *
     * @return 成功時は0、エラー時は負数
     */
    public int nextState() {
        synchronized (lock) {
            if (state == 0) {
                // 停止状態ではステータス遷移不可
                return -1;
            }
            // No upper bound is checked: a call in state 4 gives 5, which advanceFrame does not
            // draw.
            state++;
            // Resetting frame makes the next phase start at its own first step, since every
            // drawing routine derives its progress from frame.
            frame = 0;
            return 0;
        }
    }

    /**
     * 現在のAnimationView領域を比率上正方形として、アニメーション描画を行う領域を設定する.
     *
     * @param width 起点円の幅.
     * @param size アニメーション描画領域のサイズ(89＝89x89のキャンバス).
     * @return サイズ変更が発生した場合はtrue.
     */
    public boolean setSize(int width, int size) {
        synchronized (lock) {
            boolean changed = false;

            if (this.width != width) {
                // 外側の輪の幅を設定
                this.width = width;
                // Integer division happens before the float store: width 41 gives radius 21, width
                // 40 gives 20.
                radius = (width + 1) / 2;
            }
            if (this.size != size) {
                // レイアウトサイズの変更
                this.size = size;
                // Also integer division, so a size of 89 puts the centre at 44.
                centerX = size / 2;

                // The cast requires the view to carry FrameLayout layout params, as it does inside
                // a FrameLayout parent.
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getLayoutParams();
                param.width = size;
                param.height = size;
                setLayoutParams(param);

                // 描画対象のキャンパスを作り直し
                bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                paint = new Paint();
                changed = true;
            }
            return changed;
        }
    }

    /**
     * 現在の音声入力レベルを設定する.
     *
     * @param level 音声入力レベル.
     * @return 常に0
     */
    public int setLevel(int level) {
        // Clamped to 0..32767 and kept only if larger, so the field holds the peak since the last
        // resetLevel, which drawPulse reads once per ripple.
        int fix = Math.min(Math.max(0,level), Short.MAX_VALUE);
        if (fix > this.level) {
            this.level = fix;
        }
        return 0;
    }

    /**
     * ステータス遷移を開始する.
     *
     * @return 成功時は0、異常時は負数.
     */
    public int start() {
        synchronized (lock) {
            if (state != 0) {
                // 停止状態のみ開始可能
                return -1;
            }
            // Clearing the level and counters makes each run begin with colorA and a fresh peak.
            resetLevel();
            state = 1;

            colorTick = 0;
            frame = 0;

            // A non-daemon timer that fires at once and then every 30 ms. Its thread does no
            // drawing; it only posts work to the main thread, where the View and canvas are
            // touched.
            timer = new Timer(false);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips ticks that were posted before stop() but run after it.
                            if (state != 0) {
                                advanceFrame();
                            }
                        }
                    });
                }
            }, 0, 30);
            return 0;
        }
    }

    /**
     * ステータス遷移を停止する.
     *
     * @return 成功時は0、異常時は負数.
     */
    public int stop() {
        synchronized (lock) {
            if (state == 0) {
                // 既に停止状態
                return -1;
            }
            // Setting state to 0 under the lock makes nextState and advanceFrame refuse further
            // work at once.
            state = 0;

            colorTick = 0;
            frame = 0;

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // The clear is posted rather than run here so it happens on the main thread, after any
            // frame posts already queued, which then see state 0 and draw nothing.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    clearFrame();
                }
            });
            return 0;
        }
    }

    /**
     * コンポーネント処理用のColorクラス.
     *
     */
    private static class ColorHelper extends Color {
        /**
         * 指定色に対する指定アルファ値のColorを返す.
         *
         * @param alpha アルファ値 0～255.
         * @param color 色.
         * @return Color ARGB
         */
        public static int withAlpha(int alpha, int color) {
            // Keeps red, green and blue and replaces only the alpha, which the gradients use to
            // fade the same hue to transparent.
            return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        }
    }
}
