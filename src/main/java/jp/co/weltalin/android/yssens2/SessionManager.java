/*
 * Keeps one Session per type and subType, in a process-wide singleton, and turns activity resume
 * and pause calls into session start and stop times. A session starts when its first activity
 * resumes and ends when the matching number of pauses brings it back to zero; only those two
 * moments return a non-zero time. The session also counts time spent while Utils.hasAccessToken()
 * reports true, as intervals, and holds the retention strings set by AnalyticsImpl. toParams turns
 * the whole state into event parameters, and reset clears it for the next session while keeping
 * the last stop time.
 */
package jp.co.weltalin.android.yssens2;

import android.os.SystemClock;

import java.util.HashMap;

class SessionManager {

    // シングルトンにするためにprivate
    private SessionManager(){}

    // シングルトンインスタンス
    private static SessionManager instance = new SessionManager();

    // セッションの管理を行う。type + subtypeをキーとした連想配列。
    private HashMap<String, Session> sessions = new HashMap<String, Session>();

    // getInstanceメソッドによるインスタンス取得
    static SessionManager getInstance() {
        return instance;
    }

    /**
     * 与えられたtype, subTypeでセッションを追加する。
     */
    synchronized void createSession(String type, String subType) {
        // Putting under an existing key replaces that session and loses its state.
        String key = AnalyticsImpl.makeBaseKey(type, subType);
        sessions.put(key, new Session(type, subType));
    }

    /**
     * SessionのtoParamsメソッドを呼び出し、与えられたtype, subTypeで管理したセッションのパラメーターを返却する。
     * @return セッションのパラメーター。見つからなかった場合はnull
     */
    synchronized HashMap<String, String> getSessionParams(String type, String subType) {
        HashMap<String, String> params = null;
        // Callers must handle null when no session was ever resumed for this type and subType.
        Session session = findSession(type, subType);
        if (session != null) params = session.toParams();
        return params;
    }

    /**
     * activitiesのresumeを管理する。
     * @return Long セッション開始時刻（秒）。新規開始でない場合は0
     */
    synchronized Long resumeSession(String type, String subType) {
        Session session = findSession(type, subType);
        // A session is created on its first resume, so pausing before any resume finds nothing.
        if (session == null) {
            createSession(type, subType);
            session = findSession(type, subType);
        }
        // Non-zero only when this resume opened the session at depth 0.
        return session.resume();
    }

    /**
     * activitiesのpauseを管理する。
     * @return Long セッション終了時刻（秒）。終了していない場合は0
     */
    synchronized Long pauseSession(String type, String subType) {
        Session session = findSession(type, subType);
        // A pause with no session logs an error and returns 0, so no dwell event follows.
        if (session != null) return session.pause();

        // ログ表示
        Utils.logError("type, subtype が一致するactiveなsessionが存在しませんでした。");
        return 0L;
    }

    /**
     * セッションを終了する。
     */
    synchronized void resetSession(String type, String subType) {
        Session session = findSession(type, subType);
        // Only the session's state is cleared; the map entry stays so the next resume reuses it.
        if (session != null) session.reset();
    }

    /**
     * 継続日数をセットする。スレッドセーフ
     */
    synchronized void setDailyReturnValue(String type, String subType, String dret) {
        Session session = findSession(type, subType);
        if (session != null) {
            session.setDailyReturn(dret);
        }
    }

    /**
     * 継続週をセットする。スレッドセーフ
     */
    synchronized void setWeeklyReturnValue(String type, String subType, String wret) {
        Session session = findSession(type, subType);
        if (session != null) {
            session.setWeeklyReturn(wret);
        }
    }

    /**
     * 継続月をセットする。スレッドセーフ
     */
    synchronized void setMonthlyReturnValue(String type, String subType, String mret) {
        Session session = findSession(type, subType);
        if (session !=null ) {
            session.setMonthlyReturn(mret);
        }
    }

    /**
     * セッションの取得
     * @return セッション。見つからなかった場合はnullを返す。
     */
    Session findSession(String type, String subType) {
        String key = AnalyticsImpl.makeBaseKey(type, subType);
        // Returns null both when the map is empty and when the key is absent.
        if (sessions.size() > 0) return sessions.get(key);
        return null;
    }

    /**
     * Depth counts open activities: each resume raises it and each pause lowers it, and only the 0
     * to 1 and 1 to 0 steps mark session start and stop.
     */
    class Session {
        private String type;
        private String subType;
        private int seconds = 0; // 滞在秒数
        private int inSeconds = 0; // インターバル秒数
        private long startTime = 0L; // 開始時刻（UNIXタイムスタンプ秒）
        private long stopTime = 0L; // 終了時刻（UNIXタイムスタンプ秒）
        /**
         * Uptime values come from SystemClock, so the stay length is not changed by setting the
         * wall clock.
         */
        private long startUptime = 0L; // 開始時の経過時間（秒）
        private long stopUptime = 0L; // 終了時の経過時間（秒）
        /**
         * Copied from stopTime on reset, so a new session can report when the previous one
         * stopped.
         */
        private long lastStop = 0L; // 直近の終了時刻
        private String intervals = ""; // インターバルの開始時刻と終了時刻の組をカンマ区切りで連結したもの
        private String from; // 流入元
        private String scheme; // スキーム
        private String to; // 遷移先
        // 継続利用ログ形式yyyyMMdd:xxx
        private String dailyReturn;
        private String weeklyReturn;
        private String monthlyReturn;
        // インターバル状態判断用
        private boolean inInterval = false; // インターバル中か否かのフラグ
        private long intervalStartTime = 0L; // インターバル開始時刻
        private long intervalStartUptime = 0L; // インターバル開始時の経過時間

        private HashMap<String, String> extras = new HashMap<String, String>();
        private int depth = 0; // アクティビティの深さ
        private int activityCount = 0; // 起動回数

        // コンストラクタ
        Session(String type, String subType) {
            setType(type);
            setSubType(subType);
        }

        // Map形式にセッションの情報を格納する
        public HashMap<String, String> toParams() {
            HashMap<String, String> params = new HashMap<String, String>();
            // __type, __sec and __atvty are always present; the other keys appear only when their
            // value is set.
            params.put("__type", type);
            if(Utils.isNotEmpty(subType))     params.put("__stype", subType);
            params.put("__sec", Integer.toString(seconds));
            if(inSeconds > 0) params.put("__insec", Integer.toString(inSeconds));
            if(startTime > 0) params.put("__strtts", Long.toString(startTime));
            if(stopTime > 0) params.put("__stopts", Long.toString(stopTime));
            if(lastStop > 0) params.put("__lstop", Long.toString(lastStop));
            if(Utils.isNotEmpty(intervals)) params.put("__ints", intervals);
            if(Utils.isNotEmpty(from)) params.put("__from", from);
            if(Utils.isNotEmpty(scheme)) params.put("__scheme", scheme);
            if(Utils.isNotEmpty(to)) params.put("__to", to);
            if(Utils.isNotEmpty(dailyReturn)) params.put("__dret", dailyReturn);
            if(Utils.isNotEmpty(weeklyReturn)) params.put("__wret", weeklyReturn);
            if(Utils.isNotEmpty(monthlyReturn)) params.put("__mret", monthlyReturn);
            // Extras go in after the built-in keys, so an extra with the same key replaces the
            // built-in value.
            if (extras.size() > 0) params.putAll(extras);
            params.put("__atvty", Integer.toString(activityCount));

            return params;
        }

        // typeをセットする
        public void setType(String type) {
            this.type = Utils.isNotEmpty(type) ? type : "app";
        }

        public synchronized void reset(){
            // lastStop must be taken before stopTime is cleared a few lines below.
            lastStop = stopTime;
            from = "";
            scheme = "";
            to = "";
            seconds = 0;
            inSeconds = 0;
            intervals = "";
            inInterval = false;
            intervalStartTime = 0L;
            intervalStartUptime = 0L;
            startTime = 0L;
            stopTime = 0L;
            startUptime = 0L;
            stopUptime = 0L;
            dailyReturn = "";
            weeklyReturn = "";
            monthlyReturn = "";
            depth = 0;
            activityCount = 0;
            extras.clear();
        }

        // subTypeをセットする
        public void setSubType(String subType) {
            this.subType = subType;
        }
        
        public synchronized Long resume() {
            Long ret = 0L;
            long sysCTime = System.currentTimeMillis() / 1000; // sessionの開始時刻
            long sysUTime = SystemClock.uptimeMillis() / 1000; // sessionの開始時の経過時間

            // Only the first resume at depth 0 sets the start times; nested resumes just raise
            // depth and the resume count.
            if (depth == 0){
                startTime = sysCTime;
                startUptime = sysUTime;
                ret = sysCTime;
            }
            ++depth;
            ++activityCount;

            // An interval opens at a resume where the token is present and closes at a later
            // resume where it is gone, adding its uptime length to inSeconds.
            boolean hasToken = Utils.hasAccessToken();
            if (inInterval && !hasToken) {
                inSeconds += sysUTime - intervalStartUptime;
                StringBuilder sb = new StringBuilder();
                if (intervals.length() > 0) {
                    sb.append(intervals).append(',');
                }
                sb.append(intervalStartTime).append('-').append(sysCTime);
                // Once the list would exceed 300 characters the new pair is dropped and the older
                // list kept, though inSeconds still grows.
                if (sb.length() <= 300) {
                    intervals = sb.toString();
                }
                inInterval = false;
                intervalStartUptime = 0L;
            } else if (! inInterval && hasToken) {
                inInterval = true;
                intervalStartTime = sysCTime;
                intervalStartUptime = sysUTime;
            }
            return ret;
        }

        public synchronized Long pause() {
            Long ret = 0L;
            Long sysCTime = System.currentTimeMillis() / 1000; // activitiesの終了時刻
            Long sysUTime = SystemClock.uptimeMillis() / 1000; // activitiesの終了時の経過時間
            // Pausing below zero means more pauses than resumes, so the state is cleared and 0 is
            // returned.
            --depth;
            if (depth < 0) {
                depth = 0;
                reset();
            } else if (depth == 0) {
                stopTime = sysCTime;
                stopUptime = sysUTime;
                // For example, a start uptime of 100 s and a stop uptime of 160 s give 60 seconds
                // of stay.
                seconds = (int) (stopUptime - startUptime);

                // An interval still open at session end is closed at the stop time, so its span is
                // counted.
                if (inInterval) {
                    inSeconds += sysUTime - intervalStartUptime;
                    StringBuilder sb = new StringBuilder();
                    if (intervals.length() > 0) {
                        sb.append(intervals).append(',');
                    }
                    sb.append(intervalStartTime).append('-').append(sysCTime);
                    if (sb.length() <= 300) {
                        intervals = sb.toString();
                    }
                }
                ret = sysCTime;
            }

            return ret;
        }

        public void setDailyReturn(String dret) {
            dailyReturn = dret;
        }

        public void setWeeklyReturn(String wret) {
            weeklyReturn = wret;
        }

        public void setMonthlyReturn(String mret) {
            monthlyReturn = mret;
        }
    }
}
