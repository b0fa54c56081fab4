/*
 * Shows a full-screen, paged guide as an overlay window: the layout is inflated once in init,
 * added through WindowManager to show it and removed to hide it. init must succeed before the
 * other methods are used. show, hide and fadeOut post their work to the main thread, where
 * displayPage and hideView run under a lock and keep the volatile shown flag that awaitShown and
 * awaitHidden poll from other threads. Pages are built from drawable resource names and rebuilt on
 * the next show after those names or the screen rotation change. Window, touch and key events go
 * to optional listeners.
 */
package jp.co.weltalin.android.yjvoice.screen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.List;

/**
 * 音声アイコンを押下した後に表示される、フルスクリーン表示のガイド画面.
 */
class GuideView implements ExRelativeLayout.OnWindowListener {
    /** イベント転送用コールバック. */
    private OnWindowListener windowListener = null;
    /**
     * Receives key events from the close button; when null, the button's key events are not
     * consumed.
     */
    private OnKeyListener keyListener = null;
    /**
     * Receives touches on the frame and the close button; when null, those touches are not
     * consumed.
     */
    private OnTouchListener touchListener = null;
    /** メインスレッドのHandlerオブジェクト. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** スレッドロック用. */
    private final Object lock = new Object();

    /** このライブラリのコンテキスト. */
    private Context context = null;
    /** フルスクリーンWindowコンテナ. */
    private WindowManager windowManager = null;
    /** Windowの属性. */
    private WindowManager.LayoutParams layoutParams = null;
    /** レイアウトインフレータ. */
    private LayoutInflater inflater = null;
    /** Viewの表示状態フラグ. */
    private volatile boolean shown = false;

    /** Windowコンテナの既存表示向き. */
    private int lastRotation = -1;
    /** ルートView. */
    private ExRelativeLayout rootView = null;
    /** フレームView. */
    private ExRelativeLayout frame = null;
    /** 横スワイプView. */
    private HorizontalSwipeView swipeView = null;
    /** ページView. */
    private LinearLayout pageLayout = null;
    /** ページコントロールView. */
    private PageControl pageControl = null;
    /** 閉じるボタン. */
    private ImageButton closeButton = null;

    /** 背景用リソース名. */
    private String backgroundName = null;
    /** 各ページのイメージ用リソース名. */
    private List<String> imageNames = null;
    /** 「前ページ」イメージ用リソース名. */
    private String leftArrowName = null;
    /** 「次ページ」イメージ用リソース名. */
    private String rightArrowName = null;


    /**
     * ガイド画面の表示を行う.
     *
     * @param page ページ番号.
     * @param animated アニメーション表示の有無(未使用).
     */
    private void displayPage(int page, boolean animated) {
        // Runs on the main thread via show(); the lock keeps it from overlapping hideView.
        synchronized (lock) {
            try {
                if (!shown) {
                    // 表示向きが変わっているか
                    int orientation = currentRotation();
                    // setPageImages sets lastRotation to -1 and Surface rotations are 0 to 3, so a
                    // new image set always forces a rebuild, as does a rotation since the last
                    // build.
                    if (lastRotation != orientation) {
                        rebuild();
                        lastRotation = orientation;
                    }

                    AlphaAnimation appearAnime = new AlphaAnimation(0.0f, 1.0f);
                    appearAnime.setDuration(50);
                    // The starting page is set before the window is added, so the first drawn
                    // frame already shows it.
                    swipeView.jumpToPage(page);

                    // The frame stays hidden until the fade-in actually starts, so no fully opaque
                    // frame appears before the animation.
                    frame.setVisibility(View.INVISIBLE);
                    windowManager.addView(rootView, layoutParams);
                    // shown is set only after addView returns, so a failing addView, caught below,
                    // leaves it false and a later show() can try again.
                    shown = true;
                    frame.startAnimation(appearAnime);

                    // The listener is attached after startAnimation yet still gets
                    // onAnimationStart, since the animation only begins at the view's next draw.
                    appearAnime.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                // アニメ開始タイミングで表示
                                frame.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // shown is already true from addView, before the fade-in ends.
                            shown = true;
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * view.findViewByIdによる要素の格納を行う.
     *
     */
    private void findViews() {
        // Looks up the four children inside the inflated root; the casts expect the guide layout
        // to hold these view types under these ids.
        frame = (ExRelativeLayout) rootView.findViewById(R.id.yjvov_guide_frame);
        swipeView = (HorizontalSwipeView) rootView.findViewById(R.id.yjvov_guide_swipe);
        pageControl = (PageControl) rootView.findViewById(R.id.yjvov_guide_page);
        closeButton = (ImageButton) rootView.findViewById(R.id.yjvov_guide_close);
    }

    /**
     * リソースIDを取得する.
     *
     * @param name リソース名.
     * @param type リソース種別.
     * @return 正常時はリソースID、異常時は0.
     */
    private int getResourceId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in this package,
        // which setPageImages uses as its validity test.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 現在の表示方向向きを取得する.
     *
     * @return 表示方向.
     */
    private int currentRotation() {
        // Any rotation other than the three listed maps to ROTATION_0, so the result is always one
        // of the four Surface constants.
        Display display = windowManager.getDefaultDisplay();
        if (display.getRotation() == Surface.ROTATION_270) {
            return Surface.ROTATION_270;
        } else if (display.getRotation() == Surface.ROTATION_180) {
            return Surface.ROTATION_180;
        } else if (display.getRotation() == Surface.ROTATION_90) {
            return Surface.ROTATION_90;
        } else {
            return Surface.ROTATION_0;
        }
    }

    /**
     * ビューを非表示にする.
     *
     */
    private void hideView(boolean animated) {
        synchronized (lock) {
            try {
                // Nothing happens when the guide is not shown, so repeated hide or fadeOut calls
                // have no effect.
                if (shown) {
                    // With animation, shown stays true for the 50 ms fade-out and turns false only
                    // once onAnimationEnd removes the view, so awaitHidden keeps waiting through
                    // the fade.
                    if (animated) {
                        // フェードアウト
                        final AlphaAnimation disappearAnime = new AlphaAnimation(1.0f, 0.0f);
                        disappearAnime.setDuration(50);

                        frame.startAnimation(disappearAnime);

                        disappearAnime.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    windowManager.removeView(rootView);
                                    shown = false;
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        // Without animation the window is removed at once on the calling thread.
                        windowManager.removeView(rootView);
                        shown = false;
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * Viewの紐付けとイベント登録を行い、ページを再構築する.
     *
     */
    private void rebuild() {
        findViews(); // 各ページより先にViewを紐付け直す
        bindListeners(); // 各イベントの登録も紐付け直したViewに対して行う
        buildPages(backgroundName, imageNames, leftArrowName, rightArrowName);
    }

    /**
     * ページを構築する.
     *
     * @param backgroundName 背景画像.
     * @param labels ページに表示するイメージのリソース名の配列.
     * @param leftImageName 左ページへナビゲートするボタンのイメージ.
     * @param rightImageName 右ページへナビゲートするボタンのイメージ.
     * @return 成功時は0、異常時は負数.
     */
    private int buildPages(String backgroundName, List<String> labels, String leftImageName, String rightImageName) {
        // An empty background name or an empty image list returns -1 before anything is built,
        // leaving the current pages in place.
        if (backgroundName.isEmpty() || labels.size() < 1) {
            return -1;
        }

        PageBuilder builder = new PageBuilder();
        builder.setContext(context);
        builder.setLabels(labels);
        builder.setLeftImageName(leftImageName);
        builder.setRightImageName(rightImageName);
        builder.setOnTouchListener(new PageBuilder.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP but returns true for every event, so the press is
                // consumed and the matching ACTION_UP is delivered.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Arrow views are told apart by id: an id with remainder 1 modulo 10 steps
                    // back a page, remainder 2 steps forward, and other views only consume the
                    // touch.
                    if (v.getId() % 10 == 1) {
                        swipeView.scrollToPage(swipeView.getCurrentPage() - 1, true);
                    } else if (v.getId() % 10 == 2) {
                        swipeView.scrollToPage(swipeView.getCurrentPage() + 1, true);
                    }
                }

                return true;
            }
        });

        LinearLayout newlayout = builder.build();
        // A null build returns -2 and leaves the old page layout attached.
        if (newlayout == null) {
            return -2;
        }

        // The previous page layout is removed first so the swipe view never holds two sets of
        // pages.
        if (pageLayout != null) {
            swipeView.removeView(pageLayout);
        }
        pageLayout = newlayout;
        swipeView.setBackgroundResource(getResourceId(backgroundName, "drawable"));
        swipeView.addView(pageLayout);
        // initContentView runs after the new pages are added, and the page control is then sized
        // to the number of images.
        swipeView.initContentView();
        pageControl.setPageCount(labels.size());

        return 0;
    }

    /**
     * イベントコールバックの登録を行う.
     *
     */
    private void bindListeners() {
        // Touches anywhere on the frame go to the user listener, whose return value decides
        // whether they are consumed.
        frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchListener != null) {
                    // ユーザコードに制御を投げる.
                    return touchListener.onTouch(v, event);
                } else {
                    return false;
                }
            }
        });

        // These two listeners keep the swipe view and the page control in step: a swipe updates
        // the indicator, and picking a page on the indicator scrolls the swipe view with
        // animation.
        swipeView.setOnPageChangeListener(new HorizontalSwipeView.OnPageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                pageControl.setCurrentPage(page);
            }
        });

        pageControl.setOnPageChangeListener(new PageControl.OnPageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                swipeView.scrollToPage(page, true);
            }
        });

        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchListener != null) {
                    // ユーザコードに制御を投げる.
                    return touchListener.onTouch(v, event);
                } else {
                    return false;
                }
            }
        });
        closeButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyListener != null) {
                    // ユーザコードに制御を投げる.
                    return keyListener.onKey(v, keyCode, event);
                } else {
                    return false;
                }
            }
        });
        // Making the close button focusable, also in touch mode, lets it take focus and so receive
        // the key events forwarded above.
        closeButton.setFocusable(true);
        closeButton.setFocusableInTouchMode(true);
    }

    /**
     * ウィンドウ関連イベント時に呼び出されるリスナを設定する.
     *
     * @param listener イベントリスナ.
     */
    public void setWindowListener(OnWindowListener listener) {
        windowListener = listener;
    }

    /**
     * ガイド画面を表示する.
     *
     * @param page 開始ページ番号.
     */
    @SuppressWarnings("unused")
    public void show(final int page) {
        // Posted so that the window work runs on the main thread; the call returns before the
        // guide appears.
        handler.post(new Runnable() {
            @Override
            public void run() {
                displayPage(page, true);
            }
        });
    }

    /**
     * ガイド画面が表示されるまで待機する.
     *
     */
    public void awaitShown() {
        // Polls the shown flag every 10 ms and returns silently after about 100 ms. Called on the
        // main thread it would hold back the posted displayPage, so it only helps when called from
        // another thread.
        int waitTime = 0;
        try {
            while (true) {
                if (isShown()) {
                    break;
                }
                Thread.sleep(10);
                waitTime += 10;
                if (waitTime >= 100) {
                    return;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * ガイド画面の表示が終了するまで待機する.
     *
     */
    @SuppressWarnings("unused")
    public void awaitHidden() {
        // Same 10 ms polling with a 100 ms limit; after fadeOut, shown stays true through the 50
        // ms fade, so this normally returns once the view is removed.
        int waitTime = 0;
        try {
            while (true) {
                if (! isShown()) {
                    break;
                }
                Thread.sleep(10);
                waitTime += 10;
                if (waitTime >= 100) {
                    return;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * オブジェクトの開放処理を行う.
     *
     * @return 成功時は0、異常時は負数.
     */
    public int release() {
        // Listeners and context are dropped first, then the window is removed at once on the
        // calling thread instead of being posted as hide() does.
        windowListener = null;
        keyListener = null;
        touchListener = null;
        context = null;
        hideView(false);
        return 0;
    }

    /**
     * ガイド画面のルートViewを取得する.
     *
     * @return ルートView.
     */
    public View getView() {
        return rootView;
    }

    /**
     * These five callbacks pass the root layout's window events unchanged to the listener set by
     * setWindowListener, when one is set.
     */
    @Override
    public void onAttachedToWindow() {
        if (windowListener != null) {
            windowListener.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (windowListener != null) {
            windowListener.onDetachedFromWindow();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (windowListener != null) {
            windowListener.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (windowListener != null) {
            windowListener.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (windowListener != null) {
            windowListener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * ガイド画面を非表示にする(フェードアウトする).
     *
     */
    public void fadeOut() {
        // fadeOut and hide differ only in whether hideView animates; both post to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideView(true);
            }
        });
    }

    /**
     * ガイド画面を非表示にする.
     *
     */
    public void hide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideView(false);
            }
        });
    }

    /**
     * 初期化を行う.
     *
     * @param context コンテキスト.
     * @return 成功時は0、異常時は負数.
     */
    public int init(Context context) {
        try {
            // The application context is kept for resources and inflation, while the window
            // manager comes from the context passed in.
            this.context = context.getApplicationContext();

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Default window layout params with a transparent pixel format; other window settings
            // are left at their defaults.
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.TRANSPARENT;

            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return -1;
            }
            // Inflated once with no parent; later rebuilds reuse this same root and only re-find
            // children, rebind listeners and replace pages.
            rootView = (ExRelativeLayout) inflater.inflate(R.layout.guide, null);
            if (rootView == null) {
                return -2;
            }

            // Registering itself here routes the root's window events into the GuideView callbacks
            // below, which pass them on.
            rootView.setWindowListener(this);

            // デフォルトで設定されるページ、及び画像リソース名をセット
            setPageImages("guide_bg", Collections.singletonList("guide_image"));

            // デフォルトページをロード
            rebuild();
        } catch (Exception e) {
            // Any exception, including one from the default resources or the first build, is
            // reported as -3.
            return -3;
        }
        return 0;
    }

    /**
     * ガイド画面が表示されているかを取得する.
     *
     * @return true .. 表示中、false .. 非表示中
     */
    @SuppressWarnings("unused")
    public boolean isShown() {
        // True from addView until the view is removed.
        return shown;
    }

    /**
     * ガイド画面として表示させるページを登録する.
     *
     * @param backgroundName 実行時に利用する背景イメージ.
     * @param imageNames 実行時に表示するイメージ名の配列.
     * @return 成功時は0を返す.
     *         引数に誤りがある場合は負値を返す.
     */
    public int setPageImages(String backgroundName, List<String> imageNames) {
        // Every name is checked before any field changes, so a missing resource returns -1 and
        // keeps the previous images.
        if (getResourceId(backgroundName, "drawable") == 0) {
            return -1;
        }

        // An empty list passes this loop, but buildPages later refuses it with -1.
        for (int i = 0; i < imageNames.size(); i++) {
            if(getResourceId(imageNames.get(i), "drawable") == 0) {
                return -1;
            }
        }

        this.backgroundName = backgroundName;
        // The list is stored as given and read again at each rebuild.
        this.imageNames = imageNames;
        // Arrow images always use these two fixed resource names.
        this.leftArrowName = "guide_larrow";
        this.rightArrowName = "guide_rarrow";

        // 次回表示時にページを再構築させる
        this.lastRotation = -1;

        return 0;
    }

    /**
     * キーイベントを受け取るリスナを設定する.
     *
     * @param listener イベントリスナ.
     */
    @SuppressWarnings("unused")
    public void setKeyListener(OnKeyListener listener) {
        keyListener = listener;
    }

    /**
     * タッチイベントを受け取るリスナを設定する.
     *
     * @param listener イベントリスナ.
     */
    @SuppressWarnings("unused")
    public void setTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    /** イベントリスナインターフェース. */
    public interface OnWindowListener {
        void onAttachedToWindow();
        void onDetachedFromWindow();
        void onLayout(boolean changed, int l, int t, int r, int b);
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
        void onWindowFocusChanged(boolean hasWindowFocus);
    }

    /** イベントリスナインターフェース. */
    @SuppressWarnings("unused")
    public interface OnTouchListener {
        boolean onTouch(View v, MotionEvent event);
    }

    /** イベントリスナインターフェース. */
    @SuppressWarnings("unused")
    public interface OnKeyListener {
        boolean onKey(View v, int keyCode, KeyEvent event);
    }
}
