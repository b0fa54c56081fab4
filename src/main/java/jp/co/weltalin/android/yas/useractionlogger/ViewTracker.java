/*
 * Walks a view tree to measure how much of each tracked view is on screen, and records the results
 * in ViewSession objects keyed by the view's parameters. collectViewLogs recurses from a root
 * view. For each view whose tracking tag is true and whose auto-tracking tag is unset or true, it
 * posts the rect computation to the main thread and blocks until that finishes. It then clips the
 * visible rect to the given bounds, merges the view's tag parameters into the session for
 * buildViewKey's key, and in debug UI mode appends a line to logText. Because of that wait,
 * collectViewLogs must run off the main thread, or the posted task can never run.
 * hasVisibleTrackableView is a separate walk that stops at the first visible view carrying the
 * visibility tag.
 */
package jp.co.weltalin.android.yas.useractionlogger;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 計測対象中の全Viewを走査します。
 */
class ViewTracker {

    /**
     * 行区切りに使用する文字列
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * 可視ログ
     */
    private String logText = "可視要素なし";

    /**
     * クラス名の末尾を取り出すための正規表現パターン
     */
    private Pattern classNamePattern;

    /**
     * メインスレッド操作用Handler
     */
    private Handler mainHandler;

    /**
     * インスタンスを生成します。
     */
    ViewTracker() {
        // Captures the word characters after the last dot at the end of the string, e.g. "class
        // android.widget.TextView" gives "TextView". A nested class such as "class a.B$C" has a
        // '$' after its last dot, which \w does not match, so nothing is found and the full string
        // is used.
        classNamePattern = Pattern.compile("\\.(\\w*$)");
        // Bound to the main looper so that view geometry is read on the UI thread even when the
        // walk runs on another thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 表示割合をまとめる際のキーを作成します。
     * @param viewParams Viewに付与された送信パラメータ。
     * @return 表示割合をまとめる際のキー。
     */
    private static String buildViewKey(Map<String, Object> viewParams) {
        // Joins seven parameters in a fixed order with '-' whether or not each is present. For
        // example, only view_type "banner" and element_id "e1" give "banner------e1". A missing
        // key and a value that prints as empty give the same text, so such views share one key and
        // one session.
        StringBuilder sb = new StringBuilder();
        if (viewParams.containsKey("view_type")) {
            sb.append(viewParams.get("view_type"));
        }
        sb.append("-");
        if (viewParams.containsKey("content_id")) {
            sb.append(viewParams.get("content_id"));
        }
        sb.append("-");
        if (viewParams.containsKey("id_type")) {
            sb.append(viewParams.get("id_type"));
        }
        sb.append("-");
        if (viewParams.containsKey("mtestid")) {
            sb.append(viewParams.get("mtestid"));
        }
        sb.append("-");
        if (viewParams.containsKey("ss_join_id")) {
            sb.append(viewParams.get("ss_join_id"));
        }
        sb.append("-");
        if (viewParams.containsKey("ss_join_id_type")) {
            sb.append(viewParams.get("ss_join_id_type"));
        }
        sb.append("-");
        if (viewParams.containsKey("element_id")) {
            sb.append(viewParams.get("element_id"));
        }

        return sb.toString();
    }

    /**
     * メインスレッドで可視領域を計算し、計算が終わるまで待機します。
     *
     * @param view      可視範囲を計算するView。
     * @param rect      view自身の座標のRect。
     * @param visibleRect view の可視範囲となるRect。
     */
    private void calculateVisibleRect(final View view, final Rect rect, final Rect visibleRect) {
        // Holds a single count that the posted task releases once it has finished, so await
        // returns only after the main thread has run the computation.
        final CountDownLatch latch = new CountDownLatch(1);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    computeVisibleRect(view, rect, visibleRect);
                } catch (Throwable t) {
                    // Throwableでも途中で終了させてはならない
                }
                // The countdown sits after the try so the waiting thread is released even when the
                // computation threw, which leaves the rects as they were.
                latch.countDown();
            }
        });
        try {
            // If interrupted, this returns before the main thread has finished; the interrupt
            // is kept, so collectViewLogs stops instead of reading the unfinished rects.
            latch.await();
        } catch (InterruptedException e) {
            ActionLogUtil.logException(e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 次の項目のViewに付与されたタグの値を取得します。
     * <p>
     * <ul>
     *     <li>上端オフセット {@link jp.co.weltalin.android.yas.useractionlogger.R.id#j}</li>
     *     <li>下端オフセット {@link jp.co.weltalin.android.yas.useractionlogger.R.id#i}</li>
     * </ul>
     * <p>
     * 取得失敗時には0(ゼロ)が格納されます。
     * @param view 対象のView。
     * @param tagOffsets 取得した値を格納する int[]。サイズが2未満ならば何もせずに戻ります。
     *                   <ul>
     *                       <li>インデックス0には上端オフセットが入ります。</li>
     *                       <li>インデックス1には下端オフセットが入ります。</li>
     *                   </ul>
     */
    static void getTagOffsets(View view, int[] tagOffsets) {
        // With a null view or a short array nothing is written. Otherwise both slots are always
        // written together at the end.
        if (view == null || tagOffsets.length < 2) {
            return;
        }

        // 初期値は0(ゼロ)

        int topOffset = 0;
        // The tag may be an Integer or a numeric String. A tag of any other type is ignored, and
        // its offset stays 0.
        Object topTag = view.getTag(R.id.j);
        if (topTag != null) {
            if (topTag instanceof Integer) {
                // 正常に値が取得できた場合
                topOffset = (Integer)topTag;
            } else if (topTag instanceof String) {
                // 整数値に変換できれば対象
                try {
                    // Integer.parseInt rejects surrounding spaces, so " 12" throws and the offset
                    // stays 0. "-5" parses to -5, which moves the top edge upward instead of
                    // trimming it.
                    topOffset = Integer.parseInt((String)topTag);
                } catch (NumberFormatException e) {
                    // 数値ではないので0のまま
                    ActionLogUtil.logException(e);
                }
            }
        }

        int bottomOffset = 0;
        // The bottom offset follows the same rules as the top one: Integer, numeric String, or 0.
        Object bottomTag = view.getTag(R.id.i);
        if (bottomTag != null) {
            if (bottomTag instanceof Integer) {
                // 正常に値が取得できた場合
                bottomOffset = (Integer)bottomTag;
            } else if (bottomTag instanceof String) {
                // 整数値に変換できれば対象
                try {
                    bottomOffset = Integer.parseInt((String)bottomTag);
                } catch (NumberFormatException e) {
                    // 数値ではないので0のまま
                    ActionLogUtil.logException(e);
                }
            }
        }

        // 値の設定
        tagOffsets[0] = topOffset;
        tagOffsets[1] = bottomOffset;
    }

    /**
     * 可視領域を取得します。
     * @param view Viewの可視範囲を計算するView。
     * @param viewRect view自身の座標のRect。
     * @param visibleRect 可視領域のRect。
     */
    private void computeVisibleRect(View view, Rect viewRect, Rect visibleRect) {
        // global のRectを取得し、画面外なら0サイズのRectに置き換え。
        if (!view.getGlobalVisibleRect(visibleRect)) {
            // An off-screen view gets an empty rect instead of keeping whatever coordinates the
            // rect held before.
            visibleRect.setEmpty();
        }

        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);

        int[] tagOffsets = new int[2];
        // Example: a view at (10, 100) of size 200x50, with a top offset of 5 and a bottom offset
        // of 3, gets viewRect (10, 105, 210, 146). The bottom is 100 + 50 - 1 - 3.
        getTagOffsets(view, tagOffsets);

        // viewのRectを取得し、タグのオフセットで上端と下端を補正する
        viewRect.set(viewLocation[0]
                , viewLocation[1] + tagOffsets[0]
                , viewLocation[0] + view.getWidth()
                , viewLocation[1] + view.getHeight() - 1 - tagOffsets[1]);

        // Narrows visibleRect to its overlap with the offset-adjusted view rect, and empties it
        // when the two do not meet.
        if (!visibleRect.intersect(viewRect)) {
            visibleRect.setEmpty();
        }
    }

    /**
     * Viewに行動ログトラッキングを設定されているか否かを判定します。
     * @param view 対象のView。
     * @return 設定されているならTrue。
     */
    static boolean isTrackingEnabled(View view) {
        // Only a Boolean true counts. A missing tag, a String "true" or any other type means the
        // view is not tracked.
        Object tracking = view.getTag(R.id.f);
        return tracking != null && (tracking instanceof Boolean)
                && ((Boolean)tracking);
    }

    /**
     * Viewに行動ログ自動トラッキングを設定されているか否かを判定します。
     * @param view 対象のView。
     * @return 設定されているか、未設定ならTrue。
     */
    static boolean isAutoTrackingEnabled(View view) {
        // Unlike the other flags, an absent tag means enabled. A tag of a non-Boolean type
        // disables it.
        Object autoTrack = view.getTag(R.id.g);
        return autoTrack == null
                || ((autoTrack instanceof Boolean)
                && ((Boolean)autoTrack));
    }

    /**
     * Viewに行動ログ可視トラッキングを設定されているか否かを判定します。
     * @param view 対象のView。
     * @return 設定されているならTrue。
     */
    static boolean isVisibilityTracked(View view) {
        // As with the tracking tag, only a Boolean true marks the view for the visibility check.
        Object tracking = view.getTag(R.id.d);
        return tracking != null && (tracking instanceof Boolean)
                && ((Boolean)tracking);
    }

    /**
     * 現在の送信パラメータを取得します。
     * @param view 対象のView。
     * @return 送信パラメータ。
     */
    static Map<String, Object> getViewParams(View view) {
        // The extra-params tag is copied into a new map, so removals below do not touch the map
        // stored on the view.
        Map<String, Object> viewParams = new HashMap<>();

        {
            // 送信用のキー集合を取得
            Object extraParams = view.getTag(R.id.k);
            if (extraParams instanceof Map) {
                // Keys outside ActionLogUtil.allowedKeys are filtered out. The seven dedicated
                // String tags below are applied afterwards, so they override same-named extra
                // entries without passing that filter.
                viewParams.putAll((Map<String, Object>)extraParams);
                Iterator<String> itr = viewParams.keySet().iterator();
                while (itr.hasNext()) {
                    String key = itr.next();
                    if (!ActionLogUtil.allowedKeys.contains(key)) {
                        // ログ可能キーに含まれないキーなので削除する
                        ActionLogUtil.logInfo("キー " + key + " はロギング可能キーに含まれないため、ロギング出来ません。");
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while the key set is being walked.
                        itr.remove();
                    }
                }
            }
        }

        {
            // content_id を取得
            Object contentId = view.getTag(R.id.b);
            // A non-String tag is skipped, which leaves any same-named value from the extra params
            // in place. The same rule holds for each block below.
            if (contentId != null && (contentId instanceof String)) {
                // String型 の content_id が取得できた場合
                viewParams.put("content_id", (String)contentId);
            }
        }

        {
            // id_type を取得
            Object idType = view.getTag(R.id.e);
            if (idType != null && (idType instanceof String)) {
                // String型 の id_type が取得できた場合
                viewParams.put("id_type", (String)idType);
            }
        }

        {
            // view_type を取得
            Object viewType = view.getTag(R.id.r);
            if (viewType != null && (viewType instanceof String)) {
                // String型 の view_type が取得できた場合
                viewParams.put("view_type", (String)viewType);
            }
        }

        {
            // mtestid を取得
            Object mtestId = view.getTag(R.id.h);
            if (mtestId != null && (mtestId instanceof String)) {
                // String型 の mtestid が取得できた場合
                viewParams.put("mtestid", (String)mtestId);
            }
        }

        {
            // ss_join_id を取得
            Object ssJoinID = view.getTag(R.id.l);
            if (ssJoinID != null && (ssJoinID instanceof String)) {
                // String型 の ss_join_id が取得できた場合
                viewParams.put("ss_join_id", (String)ssJoinID);
            }
        }

        {
            // ss_join_id_type を取得
            Object ssJoinIDType = view.getTag(R.id.m);
            if (ssJoinIDType != null && (ssJoinIDType instanceof String)) {
                // String型 の ss_join_id_type が取得できた場合
                viewParams.put("ss_join_id_type", (String)ssJoinIDType);
            }
        }

        {
            // element_id を取得
            Object elementId = view.getTag(R.id.c);
            if (elementId != null && (elementId instanceof String)) {
                // String型 の element_id が取得できた場合
                viewParams.put("element_id", (String)elementId);
            }
        }

        return viewParams;
    }

    /**
     * Viewに {@link R.id#o} のタグが true で付与されているか否かを判定します。
     * @param target 対象のView。
     * @return タグが付与されているならtrue。
     */
    private static boolean isAppLaunchTagged(View target) {
        // instanceof is false for null, so a missing tag reads as false. The three helpers below
        // follow the same rule.
        Object o = target.getTag(R.id.o);
        return o instanceof Boolean && ((Boolean)o).booleanValue();
    }

    /**
     * Viewに {@link R.id#n} のタグが true で付与されているか否かを判定します。
     * @param target 対象のView。
     * @return タグが付与されているならtrue。
     */
    private static boolean isScreenViewTagged(View target) {
        Object o = target.getTag(R.id.n);
        return o instanceof Boolean && ((Boolean)o).booleanValue();
    }

    /**
     * Viewに {@link R.id#q} のタグが true で付与されているか否かを判定します。
     * @param target 対象のView。
     * @return タグが付与されているならtrue。
     */
    private static boolean isEventTagged(View target) {
        Object o = target.getTag(R.id.q);
        return o instanceof Boolean && ((Boolean)o).booleanValue();
    }

    /**
     * Viewに {@link R.id#p} のタグが true で付与されているか否かを判定します。
     * @param target 対象のView。
     * @return タグが付与されているならtrue。
     */
    private static boolean isTimingTagged(View target) {
        Object o = target.getTag(R.id.p);
        return o instanceof Boolean && ((Boolean)o).booleanValue();
    }

    /**
     * 自身の状態を初期化します。
     */
    void reset() {
        // ログデータの消去
        logText = "";
    }

    /**
     * ルートViewから着目Viewを見つけ出し、各種条件を満たすならログを溜めます。
     *
     * <p>可視割合の計算対象を次のように指定します。
     * <ul>
     * <li>{@link R.id#f} がtrueであること</li>
     * <li>{@link R.id#g} が未設定またはtrueであること</li>
     * </ul>
     *
     * @param rootView 着目するトップのView。
     * @param results 可視割合結果。
     * @param clipRect 範囲制限をするRect。
     *
     */
    void collectViewLogs(View rootView, Map<String, ViewSession> results, Rect clipRect) {
        // An interrupt stops each further call at this check, so an interrupt during one view's
        // wait also ends the walk of its siblings and of the rest of the tree.
        if (rootView == null || clipRect == null || Thread.currentThread().isInterrupted()) {
            return;
        }

        // A view that fails these checks is not measured, but its children are still visited
        // below.
        if (isTrackingEnabled(rootView) && isAutoTrackingEnabled(rootView)) {
            final Rect viewRect = new Rect();
            final Rect visibleRect = new Rect();

            // Blocks the calling thread until the main thread has filled both rects.
            calculateVisibleRect(rootView, viewRect, visibleRect);
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            // ウィンドウから見切れているViewを除外
            if (visibleRect.intersect(clipRect)) {
                Map<String, Object> viewParams = getViewParams(rootView);
                // The key is built while view_type is still in the map, so view_type is part of
                // the key even though it is removed below.
                String viewKey = buildViewKey(viewParams);

                ViewSession session = null;
                // The first view with a given key creates its session. Later views with the same
                // key, in this walk or in an earlier one that used the same results map, update
                // that same session.
                if (!results.containsKey(viewKey)) {
                    session = new ViewSession();
                    results.put(viewKey, session);
                } else {
                    session = results.get(viewKey);
                }

                // view_type の設定
                if (viewParams.containsKey("view_type")) {
                    // Removing view_type sends it to the session as the action type instead of
                    // passing it along with the extra parameters.
                    session.setActionType((String)viewParams.remove("view_type"));
                }

                // タグで指定されたフラグの設定
                if (isAppLaunchTagged(rootView)) {
                    // Each flag is only ever set to true here. A view without the tag leaves the
                    // session's earlier value unchanged.
                    session.setNoStartTime(isAppLaunchTagged(rootView));
                }
                if (isScreenViewTagged(rootView)) {
                    session.setNoEndTime(isScreenViewTagged(rootView));
                }
                if (isEventTagged(rootView)) {
                    session.setNoViewableTime(isEventTagged(rootView));
                }
                if (isTimingTagged(rootView)) {
                    session.setNoViewRate(isTimingTagged(rootView));
                }

                session.putExtraParams(viewParams);

                // Receives the clipped visible rect and the offset-adjusted view rect. The debug
                // text below reads visibleRatio and verticalRatio from the session after this
                // call.
                session.updateRects(visibleRect, viewRect);

                // デバッグモードの場合
                if (ActionLoggerImpl.isDebugUi()) {

                    // 可視割合が計算済みの場合
                    if (session.visibleRatio >= 0) {
                        // The separator goes only between entries. Before reset has been called,
                        // logText still holds its initial placeholder, so the first entry follows
                        // that text after a line break.
                        if (!logText.equals("")) {
                            // 改行文字を追記
                            logText += LINE_SEPARATOR;
                        }

                        // Class.toString prefixes the name with "class ", which the pattern skips
                        // because it looks only after the last dot.
                        String className = rootView.getClass().toString();

                        Matcher matcher = classNamePattern.matcher(className);
                        String shortClassName;
                        if (matcher.find()) {
                            shortClassName = matcher.group(1);
                        } else {
                            shortClassName = className;
                        }

                        String horizontal;
                        // When noViewRate is set, both percentages are shown as "-".
                        if (session.noViewRate) {
                            horizontal = "-";
                        } else {
                            horizontal = Integer.toString(session.visibleRatio);
                        }
                        String vertical;
                        if (session.noViewRate) {
                            vertical = "-";
                        } else {
                            vertical = Integer.toString(session.verticalRatio);
                        }
                        // Example: a TextView with ratios 75 and 50 appends "(TextView) = 75%
                        // (50%)".
                        logText += "(" + shortClassName + ") = " + horizontal + "% (" + vertical + "%)";
                    }
                }
            }
        }

        // Viewの子要素を取得
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)rootView;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Children are visited depth first in index order after the view itself, and all
                // of them share results and clipRect.
                collectViewLogs(viewGroup.getChildAt(i), results, clipRect);
            }
        }
    }

    /**
     * Viewがウィンドウフォーカスを持っているか否かを判定します。
     * @param decorView {@link android.app.Activity#getWindow()} の {@link android.view.Window#getDecorView()}
     * @return ウィンドウフォーカスを持っているならtrue。
     */
    boolean isWindowFocused(View decorView) {
        // A null view counts as not focused.
        return decorView != null && decorView.hasWindowFocus();
    }

    /**
     * 可視状態が計測対象であるViewが1つ以上、計測対象の範囲内に表示されているかを判定します。
     * <p>
     * <code>decorView</code> を起点にして、子Viewを再帰的に辿ります。
     * </p>
     * <ul>
     *     <li>{@link R.id#d}がtrueに設定され、VISIBLEで範囲内に表示されているViewを対象とします。</li>
     * </ul>
     * @param decorView Activityに対応するDecorView。
     * @param contentRect 計測対象となる範囲。
     * @return 該当するViewが存在するならtrue。
     */
    boolean hasVisibleTrackableView(View decorView, Rect contentRect) {
        if (decorView == null || contentRect == null) {
            // 何もしない
            return false;
        }

        // Unlike collectViewLogs, this reads view geometry on the calling thread. A view must
        // carry the tag, be VISIBLE, have an on-screen global rect, and overlap contentRect.
        if (isVisibilityTracked(decorView)) {
            // 自身を計測対象とする場合

            final Rect visibleRect = new Rect();

            // 可視状態かを判定
            if (decorView.getVisibility() == View.VISIBLE
                    && decorView.getGlobalVisibleRect(visibleRect)
                    && visibleRect.intersect(contentRect)) {

                return true;
            }
        }

        // 子Viewを順に判定する
        if (decorView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)decorView;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Returns at the first match, so the rest of the tree is not visited.
                if (hasVisibleTrackableView(viewGroup.getChildAt(i), contentRect)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 可視ログの文字列を返します。
     * @return 可視ログの文字列。
     */
    String getLog() {
        // An empty logText, as left by reset, is reported as the placeholder text.
        if (logText.equals("")) {
            return "可視要素なし";
        }
        return logText;
    }
}
