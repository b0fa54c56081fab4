/*
 * Keeps the per-element measurement state that ViewabilityTracker turns into start and end events.
 * updateRects stores fresh geometry and sets the updated flag. update(now) then turns the visible
 * ratio into start, end and 50%-visible timing and clears the flag. markEnd closes the timing when
 * an element stops being refreshed. The no* flags tell the end event which fields to send as null.
 */
package jp.co.weltalin.android.yas.useractionlogger;

import android.graphics.Rect;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 個々のViewの状態を保持するためのクラスです。
 * イベントトラッキング対象になっているv要素ごとに生成をします。
 * 要素のライフサイクルイベントのハンドリングおよびイベントトラッキングを行います。
 */
class ViewSession {
    // viewの状態に関するフィールド
    boolean updated = false;
    boolean visible = false;
    private boolean halfVisible = false;

    private Rect viewRect;
    private Rect rootRect;

    private String actionType = "";

    // view状態格納用のフィールド
    long startTime = 0;
    long endTime = 0;
    private long halfVisibleStart = 0;
    int viewableTime = 0;
    /**
     * This is the percentage of the root rectangle's area covered by the element, or -1 when they
     * do not overlap. The -1 sentinel drives the start and end transitions in update.
     */
    int visibleRatio = -1;

    Map<String, Object> extraParams = new HashMap<>(); // view時イベントに保持する追加情報

    // view_rate計算用フィールド
    private int minTop = -1;
    private int maxBottom = -1;
    int verticalRatio = -1;

    // null項目保持用フィールド
    boolean noStartTime = false;
    boolean noEndTime = false;
    boolean noViewableTime = false;
    boolean noViewRate = false;

    /**
     * ViewSessionのコンストラクタです。
     */
    ViewSession() {
        // do nothing
    }

    /**
     * イベントのアクションタイプを取得します。
     *
     * @return アクションタイプ
     */
    String getActionType() {
        return actionType;
    }

    /**
     * ViewSessionオブジェクトの状態を更新します。
     *
     * @param now 現在時刻
     */
    void update(long now) {
        // When a view is visible again, its pending end time is cleared, so any later end is
        // measured afresh.
        if (endTime != 0 && visibleRatio >= 0) {
            endTime = 0;
        }

        // startTime moves to now on each update until the tracker sets visible, which it does
        // right after the first update with a non-negative ratio.
        if (!visible && visibleRatio >= 0) {
            startTime = now;
        }

        if (visible && visibleRatio < 0) {
            endTime = now;
        }

        if (!halfVisible && visibleRatio >= 50) {
            halfVisibleStart = now;
            halfVisible = true;
        }

        // Time at 50% or more is added when the ratio falls below 50. For example, a start at 1000
        // and a drop at 3500 adds 2500 ms, narrowed to int by the compound assignment.
        if (halfVisible && halfVisibleStart != 0 && visibleRatio < 50) {
            // 50%以上表示中で、計測開始時間が0ではなく表示率が50%未満になった場合
            viewableTime += now - halfVisibleStart;
            halfVisibleStart = 0;
            halfVisible = false;
        }

        // ViewSessionの更新が終わったら、更新フラグを落とします。
        updated = false;
    }

    /**
     * ViewSessionに四角形のフレームデータを設定します。
     *
     * @param elementRect View要素の四角形
     * @param windowRect   親要素の四角形
     */
    void updateRects(Rect elementRect, Rect windowRect) {
        if (elementRect == null || windowRect == null) {
            return;
        }

        this.viewRect = elementRect;
        this.rootRect = windowRect;

        // Rect.intersect replaces viewRect, which is the caller's elementRect, with the overlap,
        // so the ratio and the top and bottom below use the clipped rectangle. For example, a 500
        // by 200 overlap in a 1000 by 2000 root gives 5.
        if (viewRect.intersect(rootRect)) {
            // 重複部分があるとき
            float visAreaFraction = (float) viewRect.width() * viewRect.height() / ((float) rootRect.width() * rootRect.height());
            visibleRatio = (int)(visAreaFraction * 100);
        } else {
            // 重複部分がないとき
            visibleRatio = -1;
        }

        // Viewの占有率の計算
        if (minTop < 0 || viewRect.top - rootRect.top < minTop) {
            // もし最も上にあるときは、Viewのtopを記録します。
            minTop = viewRect.top - rootRect.top;
        }
        // minTop and maxBottom only widen across calls, so verticalRatio covers the whole vertical
        // span ever shown. For example, with root top 100 and height 2000, overlaps at 600-900 and
        // then 100-400 give ratios of 15 and then 40.
        if (maxBottom < 0 || viewRect.bottom - rootRect.top > maxBottom) {
            // もし最も下にあるときは、Viewのbottomを記録します。
            maxBottom = viewRect.bottom - rootRect.top;
        }
        float viewHeight = rootRect.height();
        verticalRatio = (int)((float)(maxBottom - minTop) / viewHeight * 100);
        // 占有率が100%を超えないようにします。
        if (verticalRatio > 100) {
            verticalRatio = 100;
        }

        updated = true;
    }

    /**
     * アクションタイプ（list/detail/digest）を設定します。
     *
     * @param newActionType アクションタイプ
     */
    void setActionType(String newActionType) {
        // A null or empty type leaves the previous type in place.
        if (!TextUtils.isEmpty(newActionType)) {
            actionType = newActionType;
        }
    }

    /**
     * イベントの追加パラメータを保持します。
     *
     * @param newExtraParams 追加パラメータ
     */
    void putExtraParams(Map<String, Object> newExtraParams) {
        extraParams.putAll(newExtraParams);
    }

    /**
     * 可視状態を変更します。値はfalse（非表示）、true（表示）のいずれかです。
     *
     * @param visible 可視状態
     */
    void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * 表示中のとき、viewable_timeの計測を締めて終了時刻を記録します。
     *
     * @param now 現在時刻
     */
    void markEnd(long now) {
        // This is ignored while not visible, so sessions that never started get no end time.
        if (!visible) {
            return;
        }

        if (halfVisibleStart != 0) {
            viewableTime += now - halfVisibleStart;
            halfVisibleStart = 0;
            halfVisible = false;
        }

        endTime = now;
    }

    void setNoStartTime(boolean noStartTime) {
        this.noStartTime = noStartTime;
    }

    void setNoEndTime(boolean noEndTime) {
        this.noEndTime = noEndTime;
    }

    void setNoViewableTime(boolean noViewableTime) {
        this.noViewableTime = noViewableTime;
    }

    void setNoViewRate(boolean noViewRate) {
        this.noViewRate = noViewRate;
    }
}
