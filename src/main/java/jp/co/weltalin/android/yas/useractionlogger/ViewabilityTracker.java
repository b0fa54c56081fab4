/*
 * Turns periodic visibility checks of a root View's tracked elements into start and end events,
 * and records page views, all handed to ActionRecorder. checkVisibility is the driver. When the
 * window is focused and a trackable element is visible, it passes viewStates to ViewTracker and
 * then lets updateViewStates report transitions. Otherwise every visible session is ended. All
 * events carry the same common fields, including one view_session ID per tracker. checkVisibility,
 * setContainerRect, sendPageView and flushVisibleViews are synchronized on the tracker, so
 * viewStates and the page-view timer change under one lock.
 */
package jp.co.weltalin.android.yas.useractionlogger;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * android.view.View 要素の可視／非表示イベントをトラッキングし、
 * YASUserActionLoggerのログを送信するクラスです。
 * view要素のViewSessionを作成・維持する役目を果たします。
 */
class ViewabilityTracker {
    private ActionRecorder actionRecorder;
    private String applicationSession = "";
    private String viewSession = "";

    // ページのビュー範囲、およびv要素それぞれのViewSessionを保持するマップ
    private Map<String, ViewSession> viewStates = new HashMap<>(); // 計測対象ログ保持用のMap
    private ViewTracker tracker = new ViewTracker();
    /**
     * A WeakReference does not keep the View alive; get() in checkVisibility returns null once the
     * View is collected.
     */
    private WeakReference<View> viewRef;
    private Rect containerRect;

    private String service = null;
    private String optType = null;
    private String pslId = null;
    private String appType = "app";
    private String aid = "";
    private String appVersion = "";

    /**
     * This starts at 1, so the first SPA page view, at a current time far above 5000 ms, passes
     * the throttle.
     */
    private long lastPageViewTime = 1;

    /**
     * attach replaces TYPE_SYSTEM_OVERLAY with TYPE_APPLICATION_OVERLAY on Android O and later.
     * The flags keep the overlay from taking key focus and let touches outside it reach other
     * windows.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
            /* width : */WindowManager.LayoutParams.WRAP_CONTENT,
            /* height : */WindowManager.LayoutParams.WRAP_CONTENT,
            /* type : */WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
            /* flags : */WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            /* format : */PixelFormat.TRANSLUCENT);

    private View overlayView;
    private Handler handler;
    private WindowManager windowManager;

    /**
     * コンストラクタです。
     *
     * @param recorder 計測結果の保持に使用するactionRecorder
     * @param view v要素が配置されたAndroid.view.View
     * @param applicationSession アプリケーションセッションID
     * @param service サービス名
     * @param optType opttype
     * @param pslId pslid
     * @param appType アプリタイプ
     * @param aid aid
     * @param appVersion アプリバージョン
     */
    ViewabilityTracker(ActionRecorder recorder, View view, String applicationSession, String service, String optType, String pslId, String appType, String aid, String appVersion) {
        actionRecorder = recorder;
        viewRef = new WeakReference<>(view);
        this.applicationSession = applicationSession;
        // The ID is generated once, so every event from this tracker shares one view_session
        // value.
        viewSession = ActionLogUtil.generateId();
        this.service = service;
        this.optType = optType;
        this.pslId = pslId;
        // A null appType keeps the default app; the other values are stored even when null.
        if (appType != null) {
            this.appType = appType;
        }
        this.aid = aid;
        this.appVersion = appVersion;
    }

    /**
     * デバッグモードが有効のとき、テキストメッセージを表示します。
     */
    private void showToast(final String text, final View view, Map<String, Object> additionalParams) {
        // The toast is shown only once attach has created the overlay and the overlay is attached
        // to a window, because its Handler is needed to post the toast to the UI thread.
        if (ActionLoggerImpl.isDebugUi() && overlayView != null && overlayView.getHandler() != null) {
            // 画面にも表示します。
            overlayView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * トラッキング対象v要素のview開始時イベントのログを送信します。
     *
     * @param viewState v要素のViewSessionのオブジェクト
     */
    private void reportViewStart(ViewSession viewState) {
        Map<String, Object> event = new HashMap<>();
        event.put("ts", viewState.startTime);

        // Common fields go in before extraParams, so an element's extra parameters override common
        // keys with the same name.
        putCommonParams(event);
        event.putAll(viewState.extraParams);

        // Any other type is recorded as unclassified, including the empty default when none was
        // set.
        switch (viewState.getActionType()) {
            case "list":
                actionRecorder.addViewContentListStart(event);
                break;
            case "detail":
                actionRecorder.addViewContentDetailStart(event);
                break;
            case "digest":
                actionRecorder.addViewContentDigestStart(event);
                break;
            default:
                // 未定義のタイプが指定された場合、アクション種別未判別として記録します。
                actionRecorder.addUnclassifiedAction(event);
                break;
        }
    }

    /**
     * トラッキング対象v要素のview終了時イベントのログを送信します。
     *
     * @param viewState v要素のViewSessionのオブジェクト
     */
    private void reportViewEnd(ViewSession viewState) {
        Map<String, Object> event = new HashMap<>();
        event.put("ts", viewState.endTime);

        // start_time/end_time/view_time/viewable_timeのセット
        if (viewState.noStartTime) {
            event.put("start_time", null);
        } else {
            event.put("start_time", viewState.startTime);
        }

        if (viewState.noEndTime) {
            event.put("end_time", null);
        } else {
            event.put("end_time", viewState.endTime);
        }

        // view_time is endTime minus startTime, for example 4000 - 1000 = 3000 ms. It is null when
        // either bound is flagged missing.
        if (viewState.noStartTime || viewState.noEndTime) {
            event.put("view_time", null);
        } else {
            event.put("view_time", viewState.endTime - viewState.startTime);
        }

        // view_rateのセット
        if (viewState.noViewRate) {
            event.put("view_rate", null);
        } else {
            event.put("view_rate", viewState.verticalRatio);
        }

        putCommonParams(event);
        event.putAll(viewState.extraParams);

        // アクションタイプに合わせて対応するメソッドを実行します。
        switch (viewState.getActionType()) {
            case "list":
                // viewable_time is added only for list and unclassified events. It is null when
                // its own flag, the start flag or the end flag is set.
                if (viewState.noViewableTime || viewState.noStartTime || viewState.noEndTime) {
                    event.put("viewable_time", null);
                } else {
                    event.put("viewable_time", viewState.viewableTime);
                }
                actionRecorder.addViewContentListEnd(event);
                break;
            case "detail":
                actionRecorder.addViewContentDetailEnd(event);
                break;
            case "digest":
                actionRecorder.addViewContentDigestEnd(event);
                break;
            default:
                // 未定義のタイプが指定された場合、アクション種別未判別として記録します。
                if (viewState.noViewableTime || viewState.noStartTime || viewState.noEndTime) {
                    event.put("viewable_time", null);
                } else {
                    event.put("viewable_time", viewState.viewableTime);
                }
                actionRecorder.addUnclassifiedActionAlt(event);
                break;
        }
    }

    /**
     * view計測の状態更新を行います。
     */
    private void updateViewStates() {
        long now = System.currentTimeMillis();

        // 各ViewSessionの更新状態に応じた処理条件分けを行ったうえで管理下ViewSessionの状態を更新します。
        Iterator<Map.Entry<String, ViewSession>> iterator = viewStates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ViewSession> item = iterator.next();
            ViewSession viewSession = item.getValue();

            // Refreshed sessions run update first, so the transition checks below see the new
            // ratio and times.
            if (viewSession.updated) {
                viewSession.update(now);
                if (viewSession.visible && viewSession.visibleRatio < 0) {
                    // 200ミリ秒を超えてvisibleRatio<0が続いたら終了イベントを送信し、ViewSessionごと消去します。
                    if (200 < now - viewSession.endTime) {
                        reportViewEnd(viewSession);
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while the map is being walked.
                        iterator.remove();
                        continue;
                    }
                }
                // A non-negative ratio on a session not yet visible marks it visible and sends its
                // start event, using the startTime that update just set.
                if (!viewSession.visible && viewSession.visibleRatio >= 0) {
                    // ViewSessionを表示状態にし、start処理を行います。
                    viewSession.setVisible(true);
                    reportViewStart(viewSession);
                    continue;
                }
                continue;
            }

            // A visible session that was not refreshed is ended over two passes. The first pass
            // stamps endTime through markEnd; a later pass more than 200 ms after that reports and
            // removes the session. For example, with endTime 10000, a check at 10150 keeps it and
            // one at 10250 ends it.
            if (viewSession.visible) {
                if (viewSession.endTime == 0) {
                    // 更新されなかった表示中の要素は終了時刻を記録します。
                    viewSession.markEnd(now); // viewSession.endTimeを更新します。
                } else if (200 < now - viewSession.endTime) {
                    reportViewEnd(viewSession);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 送信用マップに共通フィールドを引き継がせる処理を行います。
     *
     * @param message 送信用マップ
     */
    private void putCommonParams(Map<String, Object> message) {
        if (message == null) {
            return;
        }

        message.put("application_session", applicationSession);
        message.put("view_session", viewSession);
        message.put("service", service);
        message.put("opttype", optType);
        message.put("pslid", pslId);
        message.put("apptype", appType);
        message.put("aid", aid);
        message.put("appv", appVersion);
    }

    /**
     * 画面上でのv要素が可視かどうかの状態のチェックを行います。
     */
    synchronized void checkVisibility() {
        tracker.reset();

        View view = viewRef.get();

        // When the window is unfocused or nothing trackable is visible, every visible session is
        // ended at once instead of waiting out the 200 ms grace period.
        if (tracker.isWindowFocused(view) && tracker.hasVisibleTrackableView(view, containerRect)) {
            // Among the methods here, this call is the only place viewStates is handed out for
            // filling; the other methods only remove entries.
            tracker.collectViewLogs(view, viewStates, containerRect);
            updateViewStates();
        } else {
            flushVisibleViews();
        }

        setOverlayText(tracker.getLog());
    }

    /**
     * デバッグモードが有効のとき、テキストを表示するオーバーレイを作成します。
     *
     * @param context コンテキスト
     */
    void attach(Context context) {
        if (ActionLoggerImpl.isDebugUi()) {
            // デバッグ用UI要素を準備します。
            handler = new Handler(context.getMainLooper());
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            overlayView = LayoutInflater.from(context).inflate(R.layout.debug_overlay, null);

            Runnable addViewRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        windowManager.addView(overlayView, layoutParams);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };

            // WindowManagerへの動的ビュー追加を行います。
            handler.post(addViewRunnable);
        }
    }

    /**
     * トラッキング対象ビューの四角形の枠データを保持します。
     *
     * @param rect 四角形
     */
    synchronized void setContainerRect(Rect rect) {
        // A null rectangle is ignored, and the previous container bounds stay in use.
        if (rect != null) {
            this.containerRect = rect;
        }
    }

    /**
     * デバッグモードが有効のとき、オーバーレイにテキストを表示します。
     *
     * @param text v要素に関連するテキスト
     */
    void setOverlayText(final String text) {
        if (ActionLoggerImpl.isDebugUi() && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (overlayView == null) {
                            return;
                        }
                        TextView tv = (TextView) overlayView.findViewById(R.id.debug_text);
                        tv.setText(text);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * pageviewトラッキングイベントのデータを記録します。
     *
     * @param message 送信用マップ
     * @param hierarchyId 階層ID
     * @param isSPA 5秒以内の連続送信を抑制するかどうか
     */
    synchronized void sendPageView(Map<String, Object> message, String hierarchyId, boolean isSPA) {
        if (message == null) {
            return;
        }

        // With isSPA, a call within 5000 ms of the last accepted one, in either direction, is
        // dropped. For example, after one accepted at 20000, a call at 23000 returns early, while
        // one at 25000 passes and becomes the new reference.
        if (isSPA) {
            // 連続して頁遷移イベントが送信されないようにします。
            long now = now();
            if (5000 > Math.abs(now - lastPageViewTime)) {
                // ５秒以内に処理が実行されてた場合
                return;
            }
            lastPageViewTime = now;
        }

        message.put("hierarchy_id", hierarchyId);
        message.put("ts", System.currentTimeMillis());
        // Common fields are written after the caller's keys and replace any with the same names.
        // nopv defaults to false only when the caller gave none.
        putCommonParams(message);

        if (!message.containsKey("nopv")) {
            message.put("nopv", Boolean.FALSE);
        }

        actionRecorder.addPageView(message);
        showToast("pageview", overlayView, message);
    }

    /**
     * ログ送信のために表示中のviewSessionをフラッシュします。
     */
    synchronized void flushVisibleViews() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, ViewSession>> iterator = viewStates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ViewSession> item = iterator.next();
            ViewSession viewSession = item.getValue();
            // markEnd runs first so that viewable time and endTime are closed at this moment.
            // Sessions that never became visible stay in the map.
            if (viewSession.visible) {
                viewSession.markEnd(now);
                reportViewEnd(viewSession);
                iterator.remove();
            }
        }
    }

    /**
     * デバッグモードが有効のとき、WindowManagerへの追加ViewのRemoveを行います。
     */
    void detach() {
        // windowManager is set only when attach ran with the debug UI on. Clearing overlayView
        // makes later posted overlay updates return early.
        if (windowManager != null) {
            try {
                windowManager.removeView(overlayView);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            overlayView = null;
        }
    }

    /**
     * 現在時刻を取得します。
     *
     * @return 現在時刻のミリ秒表現
     */
    Long now() {
        // The value is boxed; sendPageView unboxes it into a long.
        return System.currentTimeMillis();
    }
}
