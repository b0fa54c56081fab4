/*
 * A singleton that uploads batches of buffered log events over HTTP POST. enqueueSend hands a
 * JSONArray to a thread pool, whose task calls sendLogs, which calls postLogs. postLogs refreshes
 * the shared static batchParams (device info, advertising id, duid), wraps events under "r" and
 * params under "bp", and compresses and encodes them with compress. It embeds the result in a
 * query, posts it to the URL from buildUrl and passes the status and body to the config listener.
 * When postLogs reports success, sendLogs deletes those events from the buffer by id. batchParams
 * is guarded by batchLock, the sending flag by sendingLock, and the static host set by setHost
 * applies to every later buildUrl.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* package */class LogSender {

	// singleton
	protected static LogSender instance;

	// Config保持
	private AppConfig settings = null;
	// RunnableのQueue
	private LinkedBlockingQueue<Runnable> queue = null;
	/**
	 * Core 2, max 4, but the work queue is an unbounded LinkedBlockingQueue, so ThreadPoolExecutor
	 * never starts threads beyond the 2 core ones and further tasks wait in the queue.
	 */
	private ThreadPoolExecutor executor = null;

	// 設定値
	private static String host = "log.example";

	/**
	 * Replaced with a fresh fetcher on every postLogs call on API 14+, then read by
	 * putAdvertisingParams on the same thread.
	 */
	AdvertisingIdFetcher adInfo;

	// 同期処理用
	private static final Object batchLock = new Object();
	private static final Object sendingLock = new Object();
	/**
	 * Cleared at the end of every sendLogs call and when enqueueSend cannot submit; reads and
	 * writes go through sendingLock.
	 */
	private static volatile boolean sending;

	// ライブラリバージョン
	private static final String version = SensorFacade.getVersion();

	/**
	 * When non-empty, it is sent as the Bearer token in preference to Utils.getAccessToken2();
	 * postLogs reads it under the instance monitor.
	 */
	private String accessToken;

	// バッチ情報保持用JSON
	private static JSONObject batchParams;

	/**
	 * コンストラクタ。送信スレッドの制御と設定値の保持のため使用します。
	 */
	public LogSender() {
		// If config lookup or pool creation throws, the fields stay null and the error is only
		// logged; enqueueSend's catch then absorbs the resulting failure to submit.
		try {
			settings = AppConfig.getInstance();
			// インスタンス生成
			queue = new LinkedBlockingQueue<Runnable>();
			// コア2スレッド、MAX4スレッドTimeout90秒。
			executor = new ThreadPoolExecutor(2, 4, 90, TimeUnit.SECONDS, queue);
		} catch (Exception e) {
			Utils.logError(Utils.getStackTraceString(e));
		}
	}

	/**
	 * singleton用のインスタンス取得メソッド。
	 * 
	 * @return LogSender
	 */
	static synchronized LogSender getInstance() {
		// Lazy creation inside a static synchronized method, so concurrent first calls still
		// produce one instance.
		if (instance == null) {
			instance = new LogSender();
		}
		return instance;
	}

	/**
	 * true:送信中 false:送信していない、または送信不可
	 */
	protected static void setSending(boolean status) {
		synchronized (sendingLock) {
			sending = status;
		}
	}

	protected static boolean isSending() {
		synchronized (sendingLock) {
			return sending;
		}
	}
	
	/**
	 * Looks up an optional cookie library by reflection and invokes its static getter with a null
	 * receiver; null or empty values, a missing class or any other Throwable all yield null,
	 * logged only at debug level, so sending proceeds without that cookie.
	 */
	private String getACookie() {
		String acookie = null;
		String errorMessage = "ACookie取得時に予期せぬエラーが発生しましたため、ACookieは取得されません。";
		Throwable error;
		try {
			final Class<?> acookieClass = Class.forName("jp.co.weltalin.android.ads.acookie.YJACookieLibrary");
			final Method method = acookieClass.getMethod("getValueWithName");
			acookie = (String) method.invoke(null);
			if (acookie != null && acookie.isEmpty() == false) {
				return acookie;
			}
			return null;
		} catch (ClassNotFoundException e) {
			error = e;
			errorMessage = "YJACookieLibraryクラスが見つかりません。ACookieは取得されません。";
		} catch (Throwable e) {
			error = e;
		}
		Utils.logDebug(errorMessage);
		Utils.logDebug(Utils.getStackTraceString(error));
		return null;
	}

	/**
	 * _diaidを大量送信時の必須パラメータに追加する。
	 */
	private void putAdvertisingParams() {
		// Builds the base parameters first so the puts below have a target object.
		if (batchParams == null) {
			initBatchParams();
		}
		synchronized (batchLock) {
			try {
				if (adInfo != null) {
					String advertisingId = adInfo.getAdvertisingId();
					Boolean isLimitAdTracking = adInfo.getLimitAdTracking();
					// Keys are written only when both the id and the tracking flag are present;
					// otherwise values put by an earlier send remain in the static batchParams.
					if (Utils.isNotEmpty(advertisingId) && isLimitAdTracking != null) {
						batchParams.put("_diaidu", advertisingId);
						batchParams.put("_diaidoo", DeviceInfo.toOnOff(isLimitAdTracking));
					}
				}
			} catch (Exception e) {
				Utils.logError("batch params 作成失敗(GooglePlayService AdvertisingID)（ログの送信処理は継続されます）");
				Utils.logError(Utils.getStackTraceString(e));
			}
		}
	}

	/**
	 * 「_duid」を大量送信時の必須パラメータに追加する。
	 */
	private void putDuid() {
		if (batchParams == null) {
			initBatchParams();
		}
		synchronized (batchLock) {
			try {
				// The duid is read from preferences on every send and overwrites the previous
				// "_duid" value.
				PreferenceStore accessor = new PreferenceStore(settings.appContext);
				String duid = accessor.getDuid();
				// ログにduidを設定
				batchParams.put("_duid", duid);
			} catch (Exception e) {
				Utils.logError("updateBatchParams 失敗（ログの送信処理は継続されます）");
				Utils.logError(Utils.getStackTraceString(e));
			}
		}
	}

	/**
	 * httpレスポンスコードを返す。
	 */
	int getResponseCode(HttpURLConnection conn) throws IOException {
		// postLogs obtains the status only through this method, so an override can change it
		// without touching the connection.
		return conn.getResponseCode();
	}

	/**
	 * ログ送信用のYQLクエリURLを作成する。
	 * 
	 * @param compressedStr 圧縮有無フラグ
	 * @return 送信先URL
	 */
	String buildUrl(String compressedStr) {

		String protocol = "http://";
		if (settings.getSecureTransport()) {
			protocol = "https://";
		}

		StringBuilder buf = new StringBuilder(256);
		buf.append(protocol);
		buf.append(host);
		buf.append("/v1/public/yql");
		buf.append("?format=json");
		buf.append("&debug=");
		buf.append(settings.getYqlDebugString());
		buf.append("&diagnostics=");
		buf.append(settings.getYqlDebugString());
		buf.append("&yhlCompressed=");
		buf.append(compressedStr);
		buf.append("&yhlURLEncoded=0");
		buf.append("&yhlClient=");
		buf.append("app");
		buf.append("&yhlVer=");
		buf.append(2);
		final Context context = settings.appContext;
		// Without a context the aid query parameter is omitted.
		if (context != null) {
			buf.append("&aid=");
			buf.append(context.getPackageName());
		}
		return buf.toString();
	}

	/**
	 * ページ情報を定義するようなパラメータを大量送信のbatchparamsに追加する。
	 */
	boolean addBatchParam(String key, String value) {

		// 必須項目のnullチェック
		if (Utils.isNotEmpty(key) && Utils.isNotEmpty(value)) {

			// 予約済のキー指定されていたらスキップ
			if (DeviceInfo.isValidParamKey(key) == false) {
				// Reserved keys are refused, so callers cannot overwrite the device fields set by
				// initBatchParams.
				return false;
			}

			// 追加される可能性のあるパラメータの種類か判定。
			if (DeviceInfo.isValidPageParamKey(key) == false) {
				// Only keys that DeviceInfo accepts as page parameters are stored.
				return false;
			}

			if (batchParams == null) {
				initBatchParams();
			}
			try {

				// The value goes into the shared static object, so it is sent with every later
				// batch until initBatchParams replaces that object.
				synchronized (batchLock) {
					batchParams.put(key, value);
					return true;
				}
			} catch (Exception e) {
				Utils.logError("batch params 作成失敗（ログの送信処理は継続されます）");
				Utils.logError(Utils.getStackTraceString(e));
			}
		}
		// Reached when the key or value is empty, or when the put throws.
		return false;
	}

	/**
	 * ログ送信処理をキューに追加する。
	 * 
	 * @return 常にtrue
	 */
	boolean enqueueSend(final JSONArray array, final ArrayList<Integer> list) {
		try {
			Utils.logDebug("ログ送信処理をキューに追加します");
			// The task catches Throwable so a failing send is logged rather than escaping the
			// worker thread; the method returns true even when submission fails.
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						sendLogs(array, list, false);
					} catch (Throwable e) {
						Utils.logError(Utils.getStackTraceString(e));
					}
				}
			});
		} catch (Throwable e) {
			// If execute throws (for example, a rejected or null executor), the sending flag is
			// cleared so it does not stay set.
			Utils.logError("ログ送信出来ませんでした");
			setSending(false);
		}
		return true;
	}

	boolean sendLogs(JSONArray array, ArrayList<Integer> list, boolean isSync) {

		boolean success = false;
		try {
			
			// Events are deleted only on postSuccess, so a failed batch stays in the buffer for a
			// later attempt.
			final boolean postSuccess = postLogs(array, isSync);
			if (postSuccess) {
				// データ送信に成功したらそのデータを削除
				Utils.logDebug("ログ送信に成功したのでデータを削除します");
				if (settings.getBuffer() != null && list != null) {
					settings.getBuffer().deleteEvents(list);
				}
			} else {
				Utils.logDebug("ログ送信に失敗したのでデータは削除しません");
			}
			// success reports that the attempt completed without an exception, not that the server
			// accepted the logs.
			success = true;

		} catch (Exception e) {
			Utils.logError("ログ送信出来ませんでした");
		}
		setSending(false);
		return success;
	}

	/**
	 * バッチ送信処理。
	 * 送信結果はコールバックメソッドに通知する。
	 * 
	 * @param array 送信するログ
	 * @param isSync trueの場合、ログアウト状態ではログを送信しない
	 * @return 送信結果
	 */
	protected boolean postLogs(JSONArray array, boolean isSync) {
		HttpURLConnection conn = null;
		StringBuilder buf = null;
		boolean success = false;
		try {
			String startLogsending = Long.toString(System.currentTimeMillis());
			Utils.logDebug("ログ送信処理実行開始 " + startLogsending);
			Utils.logDebug("送信ログ数: " + Integer.toString(array.length()));
			
			// The advertising id is fetched synchronously on the sending thread and only on API 14
			// and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				adInfo = new AdvertisingIdFetcher();
				adInfo.fetchAdvertisingId();
				putAdvertisingParams();
			}
			putDuid();

			// 大量送信JSON作成
			JSONObject json = new JSONObject();
			try {
				json.put("r", array);
				// Resulting payload shape: {"r":[events...],"bp":{params...}}.
				synchronized (batchLock) {
					json.put("bp", batchParams);
				}
			} catch (Exception e) {
				Utils.logError(Utils.getStackTraceString(e));
			}

			// クエリ作成
			String[] jsonStr = compress(json.toString(), settings.getCompression());

			// 送信先はyql
			buf = new StringBuilder();
			// The payload is placed inside a quoted string literal of the query that is sent as
			// form field q.
			buf.append("SELECT * FROM s WHERE a = '");
			buf.append(jsonStr[0]);
			buf.append("'");
			Utils.logDebug("送信ログクエリ: " + buf.toString());

			// Status mapping traced below: 200 gives true; 201 to 399 give false; 400 to 499 are
			// logged but stay true, so sendLogs deletes the events; 500 and above give false.
			boolean result = true;
			String sendUrl = buildUrl(jsonStr[1]);
			Utils.logDebug("送信先URL: " + sendUrl);

			URL url = new URL(sendUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// User-Agent
			final String userAgent = Utils.getUserAgent();
			if (userAgent != null) {
				conn.setRequestProperty("User-Agent", userAgent);
			}

			// Cookie
			final StringBuilder sb = new StringBuilder();
			final List<String> cookies = new ArrayList<String>();
			for (final Map.Entry<String, String> e : Utils.getCookieParams().entrySet()) {
				cookies.add(e.getKey() + '=' + e.getValue());
			}
			final String acookie = getACookie();
			if (acookie != null) {
				cookies.add(acookie);
			}
			if (cookies.size() > 0) {
				conn.setRequestProperty("Cookie", Utils.joinWithSeparator(cookies, ';'));
				sb.append("[Cookie] ").append(cookies).append("\n");
			}
			// AuthorizationHeader（トークンはログに出力しない）
			final String token2 = Utils.getAccessToken2();
			synchronized (this) {
				if (Utils.isNotEmpty(accessToken)) {
					conn.setRequestProperty("Authorization", "Bearer " + accessToken);
					sb.append("[Authorization] ").append("Bearer ").append("***").append("\n");
				} else if (Utils.isNotEmpty(token2)) {
					conn.setRequestProperty("Authorization", "Bearer " + token2);
					sb.append("[Authorization] ").append("Bearer ").append("***").append("\n");
				}
			}
			Utils.logDebug("送信ヘッダ: " + sb.toString());
			
			// ログアウト状態の場合はログ送信しないようにする。
			if (isSync == true && Utils.isNotEmpty(token2) == false) {
				conn.disconnect();
				Utils.logDebug("ログアウト状態なのでログは送信されませんでした。");
				return false;
			}

			JSONObject jsonObj = new JSONObject();

			BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());
			// After URL encoding the string is ASCII only, so the default charset used by getBytes
			// does not change the bytes.
			String bufStr = "q=" + URLEncoder.encode(buf.toString(), "UTF-8");
			bos.write(bufStr.getBytes());
			bos.close();

			// ステータスコード取得
			int statusCode = getResponseCode(conn);
			Utils.logDebug("HTTPレスポンスステータス : " + Integer.toString(statusCode));
			if (statusCode >= 400) {
				if (statusCode >= 500) {
					Utils.logError("サーバーでエラーが発生しました");
					result = false;
				} else if (statusCode >= 400) {
					// 4xxは送信成功として扱う
					Utils.logError("リクエストが不正です");
				}
			} else if (statusCode != 200) {
				// httpステータスコードが200以外。つまり送信成功以外。
				Utils.logError("リクエストに失敗しました");
				// 送信失敗
				result = false;
			}
			// ここ以降の例外では送信結果をそのまま返す
			success = result;

			BufferedInputStream bis;
			// HttpURLConnection throws from getInputStream for 4xx and 5xx codes, so the body of
			// those responses is read from the error stream.
			if (statusCode >= 400) {
				bis = new BufferedInputStream(conn.getErrorStream());
			} else {
				bis = new BufferedInputStream(conn.getInputStream());
			}

			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream resBos = new ByteArrayOutputStream();
			while ((len = bis.read(buffer)) != -1) {
				resBos.write(buffer, 0, len);
			}
			bis.close();
			String rtn = resBos.toString("UTF-8");

			Utils.logDebug("HTTPレスポンス内容 : " + rtn);
			// The listener receives {"status":"<code>","response":"<body>"} only after the full
			// body has been read.
			jsonObj.put("status", Integer.toString(statusCode));
			jsonObj.put("response", rtn);

			// 送信した場合にはコールバック実行
			Utils.logDebug("ログを送信したのでコールバックを行います");
			settings.notifyListener(jsonObj);
			Utils.logDebug("ログ送信処理実行終了 " + startLogsending);
			return result;

		} catch (UnknownHostException e) {
			Utils.logError("YQLへのデータ送信に失敗しました。存在しないサーバーを指定しています。");
			Utils.logError(Utils.getStackTraceString(e));
		} catch (UnsupportedEncodingException e) {
			Utils.logError("YQLへのデータ送信に失敗しました。サポートしていないエンコーディングが指定されました。");
			Utils.logError(Utils.getStackTraceString(e));
		} catch (SSLException e) {
			Utils.logError("YQLへのデータ送信に失敗しました。SSL証明書が不正です。");
			Utils.logError(Utils.getStackTraceString(e));
		} catch (IOException e) {
			Utils.logError("YQLへのデータ送信に失敗しました");
			Utils.logError(Utils.getStackTraceString(e));
		} catch (JSONException e) {
			Utils.logError("YQLへのデータ送信に失敗しました");
			Utils.logError(Utils.getStackTraceString(e));
		} catch (Exception e) {
			Utils.logError("YQLへのデータ送信に失敗しました");
			Utils.logError(Utils.getStackTraceString(e));
		} finally {
			// Runs on every exit path, including the early return for the logged-out case.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return success;
	}

	/**
	 * @param json
	 * @param level
	 *            0〜9
	 * @return [base64encodedString, 1 (if compressed)]
	 */
	String[] compress(String json, int level) {

		// If anything below throws, the uncompressed JSON is returned with "0".
		String str = json;
		String isComp = "1";
		try {
			// JSONを圧縮
			byte[] byteStr = json.getBytes("UTF-8");
			final int compressLevel = level;
		
			Utils.logDebug("ログ圧縮レベル: " + Integer.toString(compressLevel));
			int length = byteStr.length;
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream(length);
			// The instance initializer sets the level on the protected Deflater field def;
			// Deflater rejects levels outside 0 to 9 with IllegalArgumentException, which lands in
			// the catch and yields "0".
			GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos) {
				{
					def.setLevel(compressLevel);
				}
			};
			gzipOutputStream.write(byteStr);
			// Closing writes the gzip trailer; calling toByteArray before this would give a
			// truncated stream.
			gzipOutputStream.close();
			bos.close();
			
			byte[] result = bos.toByteArray();

			str = Utils.encodeBytes(result);

			// ログ出力
			Utils.logDebug("圧縮前送信内容: " + json);
			Utils.logDebug("圧縮後送信内容: " + str);

		} catch (Exception e) {
			Utils.logError("ログの圧縮に失敗しました");
			Utils.logError(Utils.getStackTraceString(e));
			isComp = "0";
		}
		return new String[] { str, isComp };
	}

	/**
	 * 大量送信時に付与するパラメータのJSONを作成する。
	 */
	synchronized void initBatchParams() {
		synchronized (batchLock) {
			// Replaces the whole object, dropping keys added by addBatchParam,
			// putAdvertisingParams and putDuid; the values below are captured once here and not
			// refreshed while the object lives.
			batchParams = new JSONObject();
			try {
				// タイムゾーンオフセット
				batchParams.put("_tzoff", Utils.getTimezoneOffsetString());

				// ライブラリバージョン
				batchParams.put("_v", version);
				batchParams.put("_vc", Integer.toString(SensorFacade.getBuildNumber()));

				// 端末情報
				batchParams.put("apptype", "app");
				batchParams.put("_os", "android");
				batchParams.put("_osv", Build.VERSION.RELEASE);
				final Context context = settings.appContext;

				// App label, version code and aid are included only when a context is available.
				if (context != null) {
					batchParams.put("_an", DeviceInfo.getAppLabel(context));
					batchParams.put("_av", DeviceInfo.getAppVersionCode(settings.appContext));
					// アプリを特定できるようにパッケージ名を追加
					batchParams.put("aid", settings.appContext.getPackageName());
				}
				final String appVersionName = DeviceInfo.getAppVersion();
				batchParams.put("appv", appVersionName);

				batchParams.put("_dm", Build.MANUFACTURER);
				batchParams.put("_dl", Build.MODEL);
				batchParams.put("_dv", Build.DEVICE);
				batchParams.put("_sr", DeviceInfo.getScreenSize());

				batchParams.put("_mnc", DeviceInfo.getSimMnc());
				batchParams.put("_mcc", DeviceInfo.getSimMcc());

				batchParams.put("_nt", DeviceInfo.getPhoneTypeName());
				batchParams.put("_lo", Locale.getDefault().getLanguage());
				batchParams.put("_dc", Locale.getDefault().getCountry());

				batchParams.put("_gpv", DeviceInfo.getGooglePlayVersion());

				batchParams.put("dpr", DeviceInfo.getDensity());
			} catch (Exception e) {
				Utils.logError("batch params 作成失敗（ログの送信処理は継続されます）");
				Utils.logError(Utils.getStackTraceString(e));
			}
		}
	}

	/**
	 * 送信先ホストを設定する。
	 */
	void setHost(String host) {
		// The names production, staging and development map to fixed hosts; any other non-empty
		// string is used verbatim between the scheme and the path; null or empty restores the
		// default host.
		if (Utils.isNotEmpty(host)) {
			if (host.equals("production")) {
				LogSender.host = "log.example";
			} else if (host.equals("staging")) {
				LogSender.host = "log-staging.example";
			} else if (host.equals("development")) {
				LogSender.host = "log-dev.example";
			} else {
				LogSender.host = host;
			}
		} else {
			LogSender.host = "log.example";
		}
	}
}
