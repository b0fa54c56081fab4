/*
 * Tracks per-type sessions and "return" activity for analytics and sends them as tracker events. A
 * session starts in startSession, which also fills the session with daily, weekly and monthly
 * retention values from SharedPreferences. stopSession ends it, and sendDwellEvent then moves
 * those values forward to the stop date, saves them back, and logs one dwell event.
 * sendCountUserEvent computes and saves the same three values straight from preferences when it
 * logs a count event. Each retention value is stored as a date, a colon and a string of binary
 * digits, and only the digit part is put into the events. Each worker-thread method builds its own
 * single-thread executor, so every call runs off the caller's thread.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class AnalyticsImpl {

    /**
     * Null when the tracker had not started at construction time.
     */
    private SensorFacade tracker;

    private String spaceId;

    private Context context;

    /**
     * Holds retention strings keyed by makeKey and the "makedb" flag; null when the constructor
     * returned early or no app context was set.
     */
    private SharedPreferences preferences;

    /**
     * 初回起動日時（UNIXタイムスタンプ秒）。未取得の場合は0。
     */
    private long firstDayTime = 0;

    /**
     * SessionManagerはシングルトン。
     */
    private static SessionManager sessionManager = SessionManager.getInstance();

    /**
     * コンストラクタ。
     * 初期化を行う。
     */
    AnalyticsImpl() {
        // When the tracker is not started the constructor returns with every field still null, so
        // preference reads return "" and preference writes only log an exception.
        SensorFacade tracker = SensorFacade.getInstance();
        if (!tracker.isStarted()) {
            // trackerStartに失敗した場合Analyticsも送信しない
            return ;
        }
        AppConfig config = AppConfig.getInstance();
        String spaceId = config.getSpaceId();
        Utils.isNotEmpty(spaceId);
        this.tracker = SensorFacade.getInstance();
        this.spaceId = config.getSpaceId();
        this.context = config.appContext;
        if (context != null) {
            // One private preferences file serves the retention values written here and the
            // "makedb" flag read when events are built.
            this.preferences = context.getSharedPreferences("yssens_preferences", Context.MODE_PRIVATE);
        }
    }

    /**
     * SessionManagerが利用するSession配列のキーを作成する。
     * @param timeUnit 集計期間（d, w, m）
     * @return String Session配列のキー
     */
    static String makeKey(String type, String subType, char timeUnit){
        // 通常アクティビティに対するAnalyticsの場合type=appとする
        String resultType = Utils.isNotEmpty(type) ? type : "app";
        // Builds type, then "_subType" if present, then "_unit" when Utils.isValidLong accepts the
        // unit; for example a null type, an empty subType and 'w' give "app_w".
        StringBuilder key = new StringBuilder();
        key.append(resultType);
        if (Utils.isNotEmpty(subType)) {
            key.append("_");
            key.append(subType);
        }
        if(Utils.isValidLong(timeUnit)){
            key.append("_");
            key.append(timeUnit);
        }
        return key.toString();
    }

    /**
     * プリファレンス格納用のキーを作成する。スレッドセーフ
     * @return String プリファレンス格納用のキー
     */
    static String makeBaseKey(String type, String subType){
        // 通常アクティビティに対するAnalyticsの場合type=appとする
        String resultType = Utils.isNotEmpty(type) ? type : "app";
        // Same as makeKey without the unit suffix; SessionManager uses it as its map key, so all
        // three retention keys for a session share this prefix.
        StringBuilder key = new StringBuilder();
        key.append(resultType);
        if (Utils.isNotEmpty(subType)) {
            key.append("_");
            key.append(subType);
        }
        return key.toString();
    }

    /**
     * インスタンスに保持している初回起動日時を返す。
     * @return Long firstDayTime
     */
    Long getFirstDayTime() {
        return firstDayTime;
    }

    /**
     * 引数に渡された日時を含む週の最初の日を取得する。
     * @param time ミリ秒単位の日時
     * @return String yyyyMMddのフォーマットの文字列
     */
    String getWeekStartDate(Long time) {     
        Calendar cal =  Calendar.getInstance();
        // With Monday set as the week's first day, moving DAY_OF_WEEK to Monday goes back to the
        // Monday of the same week, so a Sunday maps to the Monday six days earlier.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTimeInMillis(time);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = cal.getTime();
        // Weekly values all use Monday dates, so the gap between two of them is a whole number of
        // weeks before any clock-change shift.
        return sdf.format(date.getTime());    
    }

    /**
     * SharedPreferencesに保持しているデータを取得する。
     * @return String プリファレンスに格納されている対象データ。取得できなかった場合は空の文字列を返す。
     */
    String getDataFromPreferences(String key){
        String result = "";
        try {
            if (preferences == null) {
                // Throwing here sends a missing preferences object down the same logging path, and
                // the caller still gets "".
                throw new Exception("preference instance is null.");
            }
            result = preferences.getString(key, "");
        } catch (Exception e) {
            Utils.logException("YSSensAnalyticsImple.getDataFromPreferences", e);
        }
        return result;
    }

    /**
     * 初回起動からの保持期間を計算する。
     * @param todayFormattedTime 本日の日付（yyyyMMddの文字列）
     * @param stored プリファレンスから取得したデータ（日付:カウント値）
     * @param timeUnit ログ送信の単位
     * @return String 保持期間を表す文字列（日付:カウント値）
     */
    String computeRetention(String todayFormattedTime, String stored, char timeUnit){
        String result = "";
        String lastTime = "";
        String count = "";
        if (Utils.isNotEmpty(stored)) {
            // The -1 limit keeps a trailing empty part, so "date:" splits into two items with an
            // empty count rather than one item.
            String[] items = stored.split(":", -1);
            // Two parts give date and count, one part (a date written on first use) gives only a
            // date, and any other number of parts leaves both empty.
            if (items.length == 2) {
                lastTime = items[0];
                count = items[1];
            } else if (items.length == 1) {
                lastTime = items[0];
            }
        }
        // Any unit other than 'd', 'w' or 'm' falls through and returns "".
        switch(timeUnit){
        case 'd':
        case 'w':
            result = buildDailyOrWeeklyValue(todayFormattedTime, lastTime, count, timeUnit);
            break;
        case 'm':
            result = buildMonthlyValue(todayFormattedTime, lastTime, count);
            break;
        }
        return result;
    }

    /**
     * 日時または週単位の間隔を2進数形式で計算する。
     * @param todayFormattedTime 本日の日付(yyyyMMddの文字列)
     * @param lastTime プリファレンスから取得した最終送信日時文字列(yyyyMMdd)
     * @param count プリファレンスから取得した2進数形式文字列
     * @param timeUnit 集計期間
     * @return String 日または週単位でのログ送信頻度文字列
     */
    String buildDailyOrWeeklyValue(String todayFormattedTime, String lastTime, String count, char timeUnit) {
        // Any input rejected by the date or binary checks makes the whole result "", and callers
        // then neither log nor save the value.
        if (!Utils.isValidDate(todayFormattedTime, "yyyyMMdd") ||
                !Utils.isValidDate(lastTime, "yyyyMMdd") || !Utils.isBinaryString(count)) {
            return "";
        }
        String orgTodayTime = todayFormattedTime;
        short goal = 0;
        int secondsPerOffset = 0;
        // goal is the maximum result length: 8 date characters and a colon leave 93 digits of
        // history for days, and 23 leaves 14 digits for weeks.
        if (timeUnit == 'd') {
            goal = 102;
            secondsPerOffset = 86400;
        } else if (timeUnit == 'w') {
            goal = 23;
            secondsPerOffset = 86400 * 7;
        }
        if (Utils.isNotEmpty(lastTime)) {
            // Both dates get a midnight time so parseTimestamp can read them with its 14-character
            // pattern.
            lastTime += "000000";
            todayFormattedTime +=  "000000";
            Long lastTimestamp = parseTimestamp(lastTime);
            Long todayTimestamp = parseTimestamp(todayFormattedTime);
            Long elapsed = todayTimestamp - lastTimestamp;
            // A zero or negative gap (same day or week, or a clock set back) keeps the stored
            // digits and only rewrites the date.
            if (elapsed <= 0) {
                return orgTodayTime + ":" + count;
            }
            // Rounding gives the number of whole periods, so a day made 23 or 25 hours long by a
            // clock change still counts as one. For example, 3 days is 259200 / 86400 = 3.
            short range = (short)Math.round((double)elapsed / secondsPerOffset);
            StringBuilder sb = new StringBuilder(goal);
            sb.append(orgTodayTime);
            sb.append(":");
            // Writes range-1 zeros and then a 1 ahead of the old digits; a gap of three days with
            // stored count "1" gives "0011" after the colon.
            for (short i = 1; i <= range; i++) {
                sb.append(i == range ? "1" : "0");
            }
            sb.append(count);
            String retval = sb.toString();
            // Cutting the end drops the oldest digits, so the value never grows past goal
            // characters.
            if (retval.length() > goal) {
                retval = retval.substring(0, goal);
            }
            return retval;
        } else {
            // With no stored date this is the first record, so only today's date is returned and
            // extractCountPart will yield "" for it.
            return orgTodayTime;
        }
    }

    /**
     * 指定されたウィジェットのログを送信する。
     */
    void sendWidgetEvent(String subType, int widgetId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The widget id goes in as an extra parameter of a "widget" count event.
        params.put("__cntid", Integer.toString(widgetId));
        sendCountUserEvent("widget", subType, params);
    }

    /**
     * セッションの開始又は中断処理から復帰したことを管理する。
     */
    void startSession(final String type, final String subType) {
        // Session bookkeeping and preference reads run on a worker thread, so the caller never
        // blocks on them.
        ExecutorService executor =Executors.newSingleThreadExecutor();
        executor.execute(new Runnable(){
            @Override
            public void run(){
                try{
                    // １．spaceIdチェックログを出力
                    if (!Utils.isNotEmpty(spaceId)) {
                        // spaceIdが指定されていない場合はログ送信できない旨を出力
                        Utils.logDebug("CONFIG_KEY_APP_SPACEIDオプションが指定されていないため、Analytics関連のログは送信できません。");
                    }

                    // ２．セッションをresume()を呼び出してセット
                    Long time = sessionManager.resumeSession(type, subType);

                    // ３．保持期間データ算出
                    if (time != 0) {
                        // 新規セッション開始
                        Utils.logDebug("新規セッションが開始されました。滞在時間の計測を開始します。（type = "
                                + type + ", subtype = " + subType + "）");

                        // Only a session that really starts (non-zero time) gets retention values;
                        // they are kept on the session and not written to preferences until
                        // sendDwellEvent.
                        String keyD = makeKey(type, subType, 'd');
                        // resumeSession returns seconds, so it is scaled to milliseconds for Date.
                        String ymd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(time * 1000));
                        String checkd = getDataFromPreferences(keyD);
                        String retentionD = computeRetention(ymd, checkd, 'd');
                        // daily_return
                        sessionManager.setDailyReturnValue(type, subType, retentionD);

                        String keyW = makeKey(type, subType, 'w');
                        // The weekly value is keyed by the Monday of the start week, matching what
                        // sendCountUserEvent uses.
                        ymd = getWeekStartDate(time * 1000);
                        String checkw = getDataFromPreferences(keyW);
                        String retentionW = computeRetention(ymd, checkw, 'w');
                        // weekly_return
                        sessionManager.setWeeklyReturnValue(type, subType, retentionW);

                        String keyM = makeKey(type, subType, 'm');
                        // Monthly values use a six-character year-month string, which
                        // buildMonthlyValue requires.
                        ymd = new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(new Date(time * 1000));
                        String checkm = getDataFromPreferences(keyM);
                        String retentionM = computeRetention(ymd, checkm, 'm');
                        // monthly_return
                        sessionManager.setMonthlyReturnValue(type, subType, retentionM);
                    }
                } catch(Exception e){
                    Utils.logException("YSSensAnalytics.sessionActive", e);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * 滞在ログ送信
     * @param time セッション終了時刻（秒）
     */
    void sendDwellEvent(String type, String subType, Long time) {
        // Here __dret, __wret and __mret hold the full "date:digits" strings that startSession put
        // on the session.
        HashMap<String, String> params = sessionManager.getSessionParams(type, subType);

        // ユーザ維持算出
        // 継続日数の計算
        String dret = params.get("__dret");
        String retd = "";
        if (Utils.isNotEmpty(dret)) {
            // Recomputing against the stop date moves the value forward when the session crosses
            // into a new day, week or month after it started.
            String ymd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(time * 1000));
            retd = computeRetention(ymd, dret, 'd');
        }

        // 継続週数の計算
        String wret = params.get("__wret");
        String retw = "";
        if (Utils.isNotEmpty(wret)) {
            String ymd = getWeekStartDate(time * 1000);
            retw = computeRetention(ymd, wret, 'w');
        }

        // 継続月数の計算
        String mret = params.get("__mret");
        String retm = "";
        if (Utils.isNotEmpty(mret)) {
            String ymd = new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(new Date(time * 1000));
            retm = computeRetention(ymd, mret, 'm');
        }

        if (Utils.isNotEmpty(retd)) {
            // The event gets only the digits after the colon, while preferences keep the full
            // string so the next computation knows the last date.
            params.put("__dret", extractCountPart(retd));
            // 初回起動からのログ送信日、合計回数を保持する。
            String keyd = makeKey(type, subType, 'd');
            updatePreferences(keyd, retd);
        }
        if (Utils.isNotEmpty(retw)) {
            params.put("__wret", extractCountPart(retw));
            // 初回起動からのログ送信日、合計回数を保持する。
            String keyw = makeKey(type, subType, 'w');
            updatePreferences(keyw, retw);
        }
        if (Utils.isNotEmpty(retm)) {
            params.put("__mret", extractCountPart(retm));
            // 初回起動からのログ送信日、合計回数を保持する。
            String keym = makeKey(type, subType, 'm');
            updatePreferences(keym, retm);
        }

        // 初回起動か判定し、フラグを立てる
        if (getFirstDayTime() == 0L) {
            // The first-day time is filled lazily once and then kept on this instance; the value
            // is treated as seconds, as the *1000 below shows.
            setFirstDayTime(Utils.getInstallTime(context));
        }
        // ログに登録する
        Long firsttime = getFirstDayTime();
        if (firsttime != 0L) {
            params.put("__fdt", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(firsttime * 1000)));
        }

        // 渡されたパラメータをセット
        PageParams eventParams  = new PageParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            eventParams.putValue(entry.getKey(), entry.getValue());
        }
        // makedbフラグが立っている場合は付与する
        String lastLost = getDataFromPreferences("makedb");
        // A stored "1" under "makedb" is passed on as __mkdb on every event built here.
        if (lastLost.equals("1")) {
            eventParams.putValue("__mkdb", "1");
        }
        // アクティビティの情報をセット
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // ICS以上でのみ有効
            if (type.equals("app") && (subType.isEmpty() || subType.equals("push"))) {
                // typeがappで、subtypeが空またはpushの場合にのみ有効
                if (SessionTimer.isEnabled()) {
                    // SessionTimerが有効な場合
                    eventParams.putValue("__lse", SessionTimer.getStartTime());
                    // These values are added only for the plain app session (empty or "push"
                    // subType) and only while SessionTimer is enabled.
                    eventParams.putValue("__lee", SessionTimer.getEndTime());
                    eventParams.putValue("__lti", SessionTimer.getDuration());
                    eventParams.putValue("__lct", SessionTimer.getDeviceModel());
                    eventParams.putValue("__lmn", SessionTimer.getOsVersion());
                    // __ifl is "1" when AppConfig reports a first launch and "0" otherwise.
                    eventParams.putValue("__ifl", !AppConfig.getInstance().isFirstLaunch() ? "0" : "1");
                    // SessionTimerを無効化する
                    SessionTimer.setEnabled(false);
                }
            }
        }
        tracker.logDefaultEvent("yssensanalytics_dwell", eventParams);
        // The event is flushed before the session is reset, and resetSession then keeps this
        // session's stop time as lastStop for the next one.
        tracker.flush();

        // セッションのリセット
        sessionManager.resetSession(type, subType);
    }

    /**
     * ユーザによるトリガーログの送信。
     * @param addParams 追加パラメータ
     */
    void sendCountUserEvent(final String type, final String subType, final HashMap<String, String> addParams) {
        // Unlike the dwell path, this reads, advances and saves all three retention values at
        // once, using the current time in milliseconds.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!Utils.isNotEmpty(spaceId)) {
                        // spaceIdが指定されていない場合はログ送信できない旨を出力
                        Utils.logDebug("CONFIG_KEY_APP_SPACEIDオプションが指定されていないため、Analytics関連のログは送信できません。");
                    }
                    PageParams params = new PageParams();
                    params.putValue("__type", type);
                    if(Utils.isNotEmpty(subType))     params.putValue("__stype", subType);

                    Long time = System.currentTimeMillis();
                    // 利用者ログの保持期間を計算する。
                    String ymd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(time));
                    String keyd = makeKey(type, subType, 'd');
                    String checkd = getDataFromPreferences(keyd);
                    String retd = computeRetention(ymd, checkd, 'd');

                    ymd = getWeekStartDate(time);
                    String keyw = makeKey(type, subType, 'w');
                    String checkw = getDataFromPreferences(keyw);
                    String retw = computeRetention(ymd, checkw, 'w');

                    ymd = new SimpleDateFormat("yyyyMM",Locale.getDefault()).format(new Date(time));
                    String keym = makeKey(type, subType, 'm');
                    String checkm = getDataFromPreferences(keym);
                    String retm = computeRetention(ymd, checkm, 'm');

                    if (Utils.isNotEmpty(retd)) {
                        params.putValue("__dret", extractCountPart(retd));
                        // 初回起動からのログ送信日、合計回数を保持する。
                        updatePreferences(keyd, retd);
                    }
                    if (Utils.isNotEmpty(retw)) {
                        params.putValue("__wret", extractCountPart(retw));
                        // 初回起動からのログ送信日、合計回数を保持する。
                        updatePreferences(keyw, retw);
                    }
                    if (Utils.isNotEmpty(retm)) {
                        params.putValue("__mret", extractCountPart(retm));
                        // 初回起動からのログ送信日、合計回数を保持する。
                        updatePreferences(keym, retm);
                    }

                    // 初回起動か判定し、フラグを立てる
                    if (getFirstDayTime() == 0L) {
                        setFirstDayTime(Utils.getInstallTime(context));
                    }
                    // ログに登録する
                    Long firsttime = getFirstDayTime();
                    if (firsttime != 0L) {
                        params.putValue("__fdt", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(firsttime * 1000)));
                    }

                    // 渡されたパラメータをセット
                    if (addParams != null) {
                        // Caller parameters are added after the computed ones.
                        for (Map.Entry<String, String> entry : addParams.entrySet()) {
                            params.putValue(entry.getKey() , entry.getValue());
                        }
                    }
                    String lastLost = getDataFromPreferences("makedb");
                    if (lastLost.equals("1")) {
                        params.putValue("__mkdb", "1");
                    }
                    tracker.logDefaultEvent("yssensanalytics_usercount", params);
                    tracker.flush();
                } catch (Exception e) {
                    Utils.logException("YSSensAnalytics.sendCountUserEventLog", e);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * 複数のウィジェットのログをまとめて送信する。
     */
    void sendWidgetEvents(String subtype, int[] widgetIds) {
        // Each id goes through its own sendWidgetEvent call and therefore its own worker thread.
        for (int id : widgetIds) {
            sendWidgetEvent(subtype, id);
        }
    }

    /**
     * yyyyMMddHHmmss形式のフォーマットをUnixtimeに変換する。
     * @return Unixtime（秒）。変換できない場合は0
     */
    Long parseTimestamp(String time) {
        // 0 is returned for null, empty, wrong-length or unparseable input.
        Long ret = 0L;
        if (Utils.isNotEmpty(time) && time.length() == 14) {
            try {
                SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                // Non-lenient parsing rejects out-of-range fields such as a thirteenth month
                // instead of rolling them over.
                sf.setLenient(false);
                // The result is in seconds, the same unit as the session times.
                ret = sf.parse(time).getTime() / 1000;
            } catch (ParseException e) {}
        }
        return ret;
    }

    /**
     * 最初の起動時間をセットする
     */
    void setFirstDayTime(Long time) {
        this.firstDayTime = time;
    }

    /**
     * セッションの中断を管理する。
     */
    void stopSession(final String type, final String subType) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // pauseSession returns non-zero only when the last open activity of the session pauses,
        // and only then is the dwell event sent, after a 100 ms wait.
        executor.execute(new Runnable(){
            @Override
            public void run(){
                try {
                    // １．spaceIdチェックログを出力
                    if (!Utils.isNotEmpty(spaceId)) {
                        // spaceIdが指定されていない場合はログ送信できない旨を出力
                        Utils.logDebug("CONFIG_KEY_APP_SPACEIDオプションが指定されていないため、Analytics関連のログは送信できません。");
                    }

                    // ２．セッションをpause()を呼び出して滞在時間をセット
                    Long time = sessionManager.pauseSession(type, subType);

                    // ３．セッションが終了した場合
                    if (time != 0) {
                        // セッション終了
                        Utils.logDebug("セッションが終了しました。滞在時間の計測を終了してログを送信します。（type = "
                                + type + ", subtype = " + subType + "）");
                        // 送信前に少し待機する
                        try { Thread.sleep(100); } catch (Exception e) {}

                        // ４．セッションログを送信
                        sendDwellEvent(type, subType, time);
                    }
                } catch (Exception e) {
                    Utils.logException("YSSensAnalytics.sessionActive", e);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * リテンションで用いるカウントパーツを取得する。
     * @param stored 日付とカウントの合成文字列
     * @return String カウントパーツ
     */
    String extractCountPart(String stored) {
        // A bare date with no colon, as returned on first use, gives "" here.
        String[] items = stored.split(":", -1);
        return items.length == 2 ? items[1] : "";
    }

    /**
     * プリファレンス情報を更新する。
     */
    void updatePreferences(String key, String value) {
        try {
            if (preferences == null) {
                throw new Exception("preference instance is null.");
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                // apply() writes to disk asynchronously on API 9 and above; older versions use the
                // blocking commit().
                preferences.edit().putString(key, value).apply();
            } else {
                preferences.edit().putString(key, value).commit();
            }
        } catch (Exception e) {
            Utils.logException("YSSensAnalyticsImple.updatePreferences", e);
        }
    }

    /**
     * 月数の間隔を表す２進数を作成する。
     * @param todayFormattedTime 本日の日時(yyyyMM)
     * @param lastTime プリファレンスから取得した最終送信日時(yyyyMM)
     * @param count プリファレンスから取得した２進数形式文字列
     * @return String ログ送信頻度２進数形式文字列
     */
    String buildMonthlyValue(String todayFormattedTime, String lastTime, String count){
        // todayFormattedTime must be exactly six characters because its year and month are cut out
        // by position below.
        if (!Utils.isValidDate(todayFormattedTime, "yyyyMM") ||
                !Utils.isValidDate(lastTime, "yyyyMM") || !Utils.isBinaryString(count) ||
                todayFormattedTime.length() != 6) {
            return "";
        }
        if (Utils.isNotEmpty(lastTime) && lastTime.length() == 6) {
            int lastY = Integer.valueOf(lastTime.substring(0, 4));
            int lastM = Integer.valueOf(lastTime.substring(4, 6));
            int todayY = Integer.valueOf(todayFormattedTime.substring(0, 4));
            int todayM = Integer.valueOf(todayFormattedTime.substring(4, 6));
            // Counts calendar months: a stored November and a current February of the next year
            // give 1*12 + (2-11) = 3.
            int range = (todayY - lastY) * 12 + (todayM - lastM);
            StringBuilder sb = new StringBuilder(14);
            sb.append(todayFormattedTime);
            sb.append(":");
            // A zero or negative range writes no digit, so a repeat in the same month only
            // rewrites the month.
            for (short i = 1; i <= range; i++) {
                sb.append(i == range ? "1" : "0");
            }
            sb.append(count);
            String retval = sb.toString();
            // 21 characters are 6 for the month, 1 colon and 14 digits of history.
            if (retval.length() > 21) {
                retval = retval.substring(0, 21);
            }
            return retval;
        } else {
            return todayFormattedTime;
        }
    }
}
