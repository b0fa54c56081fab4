/*
 * Decides which update dialog, if any, to show from an update.xml file kept in app-private
 * storage. saveUpdateXml writes the downloaded text and clears the announced flag. getUpdateInfo
 * then parses the file with parseVersionInfo and picks the VersionInfo block whose minOSVersion
 * and device pattern fit this device. It tries that block's force, preannounce and notice entries
 * in that order, filtering each by the app's own version and date window. Timing and cancel state
 * come from VersionPrefs and the app version from the package manager; the chosen block is cached
 * in a static field that later versionCheckOnly calls reuse instead of reading the file.
 */
package jp.co.weltalin.android.vassist.extra.common.versioncheck;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Time;
import android.util.TimeFormatException;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.weltalin.android.common.SettingsStore;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ダウンロードされたアップデート情報を解析し、ダイアログを表示するかどうかを決定する。
 */
class VersionChecker {

	//---------------
	// Inner classes
	//---------------
	private static class VersionInfo {
		/**
		 * Holds the minOSVersion attribute only if it passes isValidVersion; a block left without
		 * it is dropped at its end tag.
		 */
		private String minOsVersion;
		private String targetDevicePattern;
		/**
		 * Both come from the LatestAppVersion text: "1.2.3-4" gives latestVersion "1.2.3" and
		 * latestNgVersion "4", while "1.2.3" gives latestNgVersion "0". latestNgVersion is
		 * compared with appRevision to force an update.
		 */
		private String latestVersion;
		private String latestNgVersion;
		/**
		 * Entries are sorted into these lists by the NotificationInfo type attribute, and each
		 * list keeps document order.
		 */
		private List<NotificationInfo> forceList = new ArrayList<NotificationInfo>();
		private List<NotificationInfo> preannounceList = new ArrayList<NotificationInfo>();
		private List<NotificationInfo> noticeList = new ArrayList<NotificationInfo>();
	}

	private static class NotificationInfo {
		/**
		 * Comma-separated app-version patterns that the entry targets and excludes, as read by
		 * matchesDevicePatterns; '*' stands for any run of characters.
		 */
		private String version;
		private String ngVersion;
		/**
		 * Raw date strings, parsed only when checked by parseDate; a missing or unparseable date
		 * leaves that side of the window open.
		 */
		private String startDate;
		private String endDate;
		/**
		 * Dialog content filled in while the entry's child elements were parsed.
		 */
		private YVersionData versionData;
	}

	//---------------
	// Class fields
	//---------------
	private static VersionChecker instance;

	// 一度選ばれたVersionInfoを保持し、以降のチェックで再利用する。
	private static VersionInfo selectedVersion;

	//---------------
	// Fields
	//---------------
	private Context context;
	private VersionPrefs prefs;
	/**
	 * Source of the MARKET and targetDevicePattern strings; stays null when constructing
	 * SettingsStore throws.
	 */
	private SettingsStore remoteConfig;

	/**
	 * Both are set from versionName split at '-': "2.1.0-3" gives "2.1.0" and "3", and a name
	 * without '-' gives revision "0".
	 */
	private String appVersion;
	private String appRevision;
	/**
	 * Milliseconds a preannounce is held back after the last one. It is 0 until
	 * setPreannounceInterval is called, so by default elapsed time does not hold preannounce
	 * entries back.
	 */
	private long preannounceInterval;
	/**
	 * When true, notice entries are shown even if their version is not newer than the canceled
	 * one.
	 */
	private boolean ignoreCanceled;

	/**
	 * Fallback format for parseDate, created on first use and reused afterwards.
	 */
	private SimpleDateFormat dateFormat;

	//------------------
	// Instance control
	//------------------
	private VersionChecker(Context context) {
		this.context = context;

		// loadAppVersion reads context, so the field must be assigned first.
		loadAppVersion();
		prefs = new VersionPrefs(this.context);
		// An IllegalStateException from creating or initializing SettingsStore is swallowed, and
		// lookups through remoteConfig then yield null only if the constructor was the one that
		// threw.
		try {
			remoteConfig = new SettingsStore(context);
			remoteConfig.init();
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * Lazily creates one shared instance; the Context passed on the first call is kept, and later
	 * arguments are ignored.
	 */
	public static VersionChecker getInstance(Context context) {
		if (instance == null) {
			instance = new VersionChecker(context);
		}
		return instance;
	}

	//------------------
	// Utilities
	//------------------
	private int compareVersions(String thisVersion, String thatVersion){
		// 要素数が少ない方のバージョンの末尾に".0"を追加して要素数を揃える。
		String tv1 = "";
		String tv2 = "";
		// The shorter version is padded with ".0" segments, each segment is left-padded to four
		// characters, and the strings are compared. For example, "1.2" vs "1.10.0" becomes "   1
		// 2   0" vs "   1  10   0"; ' ' sorts before '1', giving -1.
		int v1 = thisVersion.split("\\.").length;
		int v2 = thatVersion.split("\\.").length;
		if(v1 > v2){
			StringBuilder sb = new StringBuilder();
			sb.append(thatVersion);
			for(int i = 0; i < v1 - v2; i++){
				sb.append(".").append("0");
			}
			thatVersion = sb.toString();
			tv1 = thisVersion;
			tv2 = thatVersion;
		}else if(v1 < v2){
			StringBuilder sb = new StringBuilder();
			sb.append(thisVersion);
			for(int i = 0; i < v2 - v1; i++){
				sb.append(".").append("0");
			}
			thisVersion = sb.toString();
			tv1 = thisVersion;
			tv2 = thatVersion;
		}else{
			tv1 = thisVersion;
			tv2 = thatVersion;
		}

		String version1 = normalizeVersion(tv1);
		String version2 = normalizeVersion(tv2);
		// Only the sign is kept, so callers get -1, 0 or 1.
		int rs = version1.compareTo(version2);
		if(rs > 0) return 1;
		else if(rs < 0) return -1;
		return 0;
	}

	private boolean isNewerThanCanceled(String version) {
		// The stored canceled version defaults to "0", so any valid version counts as newer until
		// a cancel is recorded.
		return isValidVersion(version) && compareVersions(prefs.getCanceledVersion(), version) < 0;
	}

	private boolean isNewerThanApp(String version) {
		return isVersionGreater(version, appVersion);
	}

	/**
	 * Both sides must pass isValidVersion; a null or invalid side makes the result false instead
	 * of reaching compareVersions.
	 */
	private boolean isVersionGreater(String version, String thanVersion) {
		return isValidVersion(version)
				&& isValidVersion(thanVersion)
				&& compareVersions(thanVersion, version) < 0;
	}

	private boolean isWithinDateRange(String startDateSt, String endDateSt) {
		Date startDate = parseDate(startDateSt);
		Date endDate = parseDate(endDateSt);
		Date now = new Date();

		// A null bound, from a missing or unparseable string, is left open. Both bounds are
		// exclusive, and with no bounds the entry is always in range.
		if (startDate == null && endDate != null) {
			return now.compareTo(endDate) < 0;
		}
		if (startDate != null && endDate == null) {
			return now.compareTo(startDate) > 0;
		}
		if (startDate != null && endDate != null) {
			return now.compareTo(endDate) < 0 && now.compareTo(startDate) > 0;
		}
		return true;
	}

	private boolean isWithinPreannounceInterval() {
		// Example: with an interval of 86400000 and the last preannounce one hour ago, 3600000 <
		// 86400000 holds, so preannounce entries are held back.
		return new Date().getTime() - prefs.getPreannouncedTime() < preannounceInterval;
	}

	private boolean isRecentlyAnnounced() {
		// True for five seconds after the announced time stored in prefs.
		return new Date().getTime() - prefs.getAnnouncedTime() < 5 * 1000;
	}

	/**
	 * Tests appVersion, not the device. Any matching ng pattern rejects at once; a non-null target
	 * list then needs at least one match, and a null target list accepts. Patterns failing
	 * isValidVersion are skipped, so an empty Version element yields false.
	 */
	private boolean matchesDevicePatterns(String targetPatterns, String ngPatterns) {
		if (ngPatterns != null) {
			for (String ngPattern : ngPatterns.split(",")) {
				ngPattern = ngPattern.trim();
				if (isValidVersion(ngPattern)) {
					if (ngPattern.contains("*")) {
						// "※.※.※"のように*を用いた表記になっている場合の処理。
						// 比較対象を正規表現に変換し
						// matches()で比較する
						String regex = ngPattern.replaceAll("\\.", "\\\\.").replaceAll("\\*", ".*");
						if (appVersion.matches(regex)) {
							// 非対象
							return false;
						}
					} else if (appVersion.equals(ngPattern.trim())) {
						return false;
					}
				}
			}
		}
		if (targetPatterns != null) {
			for (String targetPattern : targetPatterns.split(",")) {
				targetPattern = targetPattern.trim();
				if (isValidVersion(targetPattern)) {
					if (targetPattern.contains("*")) {
						// "n.※.※"のように*を用いた表記になっている場合の処理。
						// 比較対象を正規表現に変換し
						// matches()で比較する
						String regex = targetPattern.trim().replaceAll("\\.", "\\\\.")
								.replaceAll("\\*", ".*");
						if (appVersion.matches(regex)) {
							return true;
						}
					} else if (appVersion.equals(targetPattern.trim())) {
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}

	private boolean isValidVersion(String version) {
		// 1〜4桁の数字または*を"."で区切った、最大4要素の表記かどうかを判定する。
		return version != null
				&& version
						.matches("^(([0-9]{1,4}|\\*)\\.){0,3}([0-9]{1,4}|\\*)$");
	}

	private String normalizeVersion(String version) {
		return padSegments(version, ".", 4);
	}

	/**
	 * Splits on the literal separator and left-pads each segment to pad characters; segments
	 * longer than pad are not cut.
	 */
	private String padSegments(String s, String sep, int pad) {
		String[] splited = Pattern.compile(sep, Pattern.LITERAL).split(s);
		StringBuilder sb = new StringBuilder();
		for (String v : splited) {
			sb.append(String.format("%" + pad + "s", v));
		}
		return sb.toString();
	}

	/**
	 * Walks the XML with a pull parser and returns each VersionInfo that closed with a valid
	 * latest version and minimum OS version. A null stream gives null, and an IO or parse error
	 * returns the blocks completed so far.
	 */
	private List<VersionInfo> parseVersionInfo(InputStream in) {
		if (in == null) return null;

		XmlPullParser parser;

		List<VersionInfo> versionList = new ArrayList<VersionInfo>();
		VersionInfo versionInfo = null;
		NotificationInfo noticeInfo = null;
		YVersionData versionData = null;

		boolean extraInfo = false;
		String type = "";
		// Read once, so Button actions spelled MARKET can be replaced by the configured value,
		// which is null without remoteConfig.
		String MARKET = remoteConfig != null ? remoteConfig.getString("MARKET") : null;

		try {
			parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("ExtraInfo".equals(tag)) {
						// Until the ExtraInfo end tag, the !extraInfo checks in both branches skip
						// every element.
						extraInfo = true;
					} else if (!extraInfo) {
						if ("VersionInfo".equals(tag)) {

							versionInfo = new VersionInfo();
							String minOs = parser.getAttributeValue(null, "minOSVersion");
							if (isValidVersion(minOs)) versionInfo.minOsVersion = minOs;
							versionInfo.targetDevicePattern = parser.getAttributeValue(null,
									"targetDevicePattern");

						} else if ("LatestAppVersion".equals(tag)) {

							// Example: "1.2.3-4" gives "1.2.3" and "4". A text with two dashes
							// leaves latest empty, so latestVersion stays null and the block is
							// dropped at its end tag.
							String text = parser.nextText();
							String latest = "";
							String latestNg = "0";
							if (text != null) {
								//「m.m.m」または「m.m.m-n」のどちらかを想定する
								if (text.contains("-")) {
									String[] split = text.split("-");
									if (split.length == 2) {
										latest = split[0];
										latestNg = split[1];
									}
								} else {
									latest = text;
								}
							} else {
								latestNg = "";
							}
							if (isValidVersion(latest)) versionInfo.latestVersion = latest;
							if (isValidVersion(latestNg)) versionInfo.latestNgVersion = latestNg;

						} else if ("Notification".equals(tag)) {

							// Notification要素の中身は読み飛ばす
							int token = parser.next();
							// Consumes the whole Notification subtree so that its children never
							// reach the handlers below.
							do {
								if (token == XmlPullParser.END_DOCUMENT) break;
								else if (token == XmlPullParser.END_TAG
										&& "Notification".equals(parser.getName())) {
									break;
								}
								token = parser.next();
							} while (true);

						} else if ("NotificationInfo".equals(tag)) {

							// Copies latestVersion and minOsVersion as they stand now, so
							// LatestAppVersion must come earlier inside the VersionInfo to be
							// seen. The child tags below write into these two objects and so must
							// sit inside a NotificationInfo.
							noticeInfo = new NotificationInfo();
							versionData = new YVersionData();
							versionData.version = versionInfo.latestVersion;
							versionData.minOsVersion = versionInfo.minOsVersion;
							// type outlives this tag and is read again at the NotificationInfo end
							// tag.
							type = parser.getAttributeValue(null, "type");

						} else if ("Version".equals(tag)) {

							noticeInfo.version = parser.nextText();

						} else if ("NGVersion".equals(tag)) {

							noticeInfo.ngVersion = parser.nextText();

						} else if ("StartDate".equals(tag)) {

							String startDate = parser.nextText();
							noticeInfo.startDate = startDate;
							// The start date is also copied into versionData for the dialog,
							// whereas EndDate is kept only on the entry.
							versionData.startDate = startDate;

						} else if ("EndDate".equals(tag)) {

							noticeInfo.endDate = parser.nextText();

						} else if ("Title".equals(tag)) {

							versionData.title = parser.nextText();

						} else if ("Message".equals(tag)) {

							versionData.message = parser.nextText();

						} else if ("Button".equals(tag)) {

							Map<String, String> buttonData = new HashMap<String, String>();
							String order = parser.getAttributeValue(null, "order");
							String buttonType = parser.getAttributeValue(null, "type");
							if (order != null) {
								buttonData.put("order", order.trim());
							}
							if (buttonType != null) {
								buttonType = buttonType.trim();
								// Only ok or cancel, in any letter case, is kept as the button
								// type; other values are dropped.
								Pattern pt = Pattern.compile("^(ok|cancel)$", Pattern.CASE_INSENSITIVE);
								Matcher m = pt.matcher(buttonType);
								if (m.find()) {
									buttonData.put("type", buttonType);
								}
							}
							// The Button's own Title and Action are read here, so its Title never
							// reaches the outer handler and overwrites the dialog title. The map
							// is added only when </Button> is reached.
							int token = parser.next();
							do {
								if (token == XmlPullParser.END_DOCUMENT) {
									break;
								} else if (token == XmlPullParser.START_TAG) {
									tag = parser.getName();
									if ("Title".equals(tag))
										buttonData.put("title", parser.nextText());
									else if ("Action".equals(tag)) {
										String action = parser.nextText();
										if ("MARKET".equals(action)) {
											buttonData.put("action", MARKET);
										} else {
											buttonData.put("action", action);
										}
									}
								} else if (token == XmlPullParser.END_TAG
										&& "Button".equals(parser.getName())) {
									versionData.buttons.add(buttonData);
									break;
								}
								token = parser.next();
							} while (true);

						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();
					if ("ExtraInfo".equals(tag)) {
						extraInfo = false;
					} else if (!extraInfo) {
						if ("NotificationInfo".equals(tag)) {

							// A missing or unknown type puts the entry in no list; getUpdateInfo
							// later tests notificationType 0, 1 and 2.
							if ("force".equals(type)) {
								versionData.notificationType = 0;
								versionInfo.forceList.add(noticeInfo);
							} else if ("preannounce".equals(type)) {
								versionData.notificationType = 1;
								versionInfo.preannounceList.add(noticeInfo);
							} else if ("notice".equals(type)) {
								versionData.notificationType = 2;
								versionInfo.noticeList.add(noticeInfo);
							}
							noticeInfo.versionData = versionData;

						} else if ("VersionInfo".equals(tag)) {

							// Blocks whose minOSVersion or LatestAppVersion was missing or invalid
							// are discarded here.
							if (versionInfo.latestVersion != null
									&& versionInfo.minOsVersion != null) {
								versionList.add(versionInfo);
							}

						}
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		return versionList;
	}

	private Date parseDate(String dateSt) {
		if (dateSt == null || "".equals(dateSt)) return null;
		dateSt = dateSt.trim();
		try {
			// Tries RFC 3339 first, converted to epoch milliseconds. On failure it falls back to
			// yyyy-MM-dd'T'H:m:ssZ with a numeric zone offset, and it returns null if both fail.
			Time t = new Time();
			t.parse3339(dateSt);
			return new Date(t.normalize(true));
		} catch (TimeFormatException e) {
			try {
				if (dateFormat == null) {
					dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'H:m:ssZ");
				}
				return dateFormat.parse(dateSt);
			} catch (ParseException ex) {
				return null;
			}
		}
	}

	//------------------
	// IO
	//------------------
	public synchronized static String readUpdateXmlText(Context context) {
		// Lines are appended without their line breaks. A missing file gives "", and a read error
		// returns what was read so far.
		InputStream in = openUpdateFile(context);
		if (in == null) return "";
		BufferedReader bin = null;
		StringBuffer sb = new StringBuffer();
		try {
			bin = new BufferedReader(new InputStreamReader(in), 8 * 1024);
			String line;
			try {
				while ((line = bin.readLine()) != null) {
					sb.append(line);
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		} finally {
			try {
				if (bin != null) {
					bin.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	/**
	 * 内部ストレージのupdate.xmlを開く。
	 * @return オープンされたInputStream。ファイルが存在しない場合はnull
	 */
	public synchronized static InputStream openUpdateFile(Context context) {
		try {
			return context.openFileInput("update.xml");
		} catch (FileNotFoundException e) {
		}
		return null;
	}

	//------------------
	// Version checker
	//------------------
	private void loadAppVersion() {
		PackageManager pmgr = context.getPackageManager();
		String version = "";
		try {
			PackageInfo info = pmgr.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// On NameNotFoundException version stays "", which fails isValidVersion, so no version
		// counts as newer than the app.
		if (version != null) {
			if (version.contains("-")) {
				//「m.m.m」または「m.m.m-n」のどちらかを想定する
				String[] split = version.split("-");
				// More than one '-' leaves both appVersion and appRevision null.
				if (split.length == 2) {
					appVersion = split[0];
					appRevision = split[1];
				}
			} else {
				appVersion = version;
				appRevision = "0";
			}
		}
	}

	/**
	 * Returns the dialog data to show, or null. With versionCheckOnly and a cached block, the file
	 * is not read and updateXml is left unset.
	 */
	public YVersionData getUpdateInfo(boolean versionCheckOnly) {
		YVersionData versionData = null;
		InputStream input = null;
		try {
			VersionInfo versionInfo;
			if (versionCheckOnly && selectedVersion != null) {
				versionInfo = selectedVersion;
			} else {
				input = openUpdateFile(context);
				List<VersionInfo> versionList;
				if ((versionList = parseVersionInfo(input)) == null) return null;

				// minOSVersionの昇順にソートし、末尾から該当バージョンを探す
				Collections.sort(versionList, new Comparator<VersionInfo>(){
					@Override
					public int compare(VersionInfo lhs, VersionInfo rhs) {
						if(lhs == null || rhs == null) return 0;
						else return compareVersions(lhs.minOsVersion, rhs.minOsVersion);
					}
				});


				// アプリケーションの動作条件に合致するアップデート情報をあらかじめ抽出する。
				String targetDevicePattern = remoteConfig != null
						? remoteConfig.getString("targetDevicePattern")
						: null;
				versionInfo = null;
				// Walking from the highest minOSVersion down picks the newest block the running OS
				// satisfies. The device patterns must be equal strings, or both null.
				for (int i = versionList.size() - 1; i >= 0; i--) {
					VersionInfo vs = versionList.get(i);
					// 現在のOSバージョンが「アップデートXML」の minOSVersion 要素以上でかつ
					// target指定(targetDevicePattern)が合致する場合
					if (compareVersions(android.os.Build.VERSION.RELEASE, vs.minOsVersion) >= 0
							&& (targetDevicePattern == null || vs.targetDevicePattern == null ? targetDevicePattern == vs.targetDevicePattern
									: vs.targetDevicePattern.equals(targetDevicePattern))) {
						versionInfo = vs;
						break;
					}
				}
				// The result, even null, replaces the cache used by later versionCheckOnly calls.
				selectedVersion = versionInfo;
			}
			if (versionInfo == null) return null;
			// Every dialog is blocked for five seconds after the last announcement.
			if (isRecentlyAnnounced()) return null;

			List<NotificationInfo> list = new ArrayList<NotificationInfo>();

			// FORCE
			// 動作保証対象外のバージョン設定があり、インストール済アプリがそれより古い場合、
			// 通知を優先するものとしてこれのみを返却する。
			String latestNg = versionInfo.latestNgVersion;
			if (latestNg != null && !"".equals(latestNg)) {
				// Example: XML "1.2.3-5" with app "1.2.3-4" gives 5 > 4, so the first force entry
				// is returned at once. That skips the pattern, date and newer checks and leaves
				// updateXml unset.
				if (!versionInfo.forceList.isEmpty() && isVersionGreater(latestNg, appRevision)) {
					return versionInfo.forceList.get(0).versionData;
				}
			}

			// Force entries otherwise go through the app-version patterns and date window like the
			// others.
			if (!versionInfo.forceList.isEmpty()) {
				for (NotificationInfo noticeInfo : versionInfo.forceList) {
					if (matchesDevicePatterns(noticeInfo.version, noticeInfo.ngVersion)
							&& isWithinDateRange(noticeInfo.startDate, noticeInfo.endDate)) {
						list.add(noticeInfo);
					}
				}
			}

			// PREANNOUNCE
			// 前回の表示から一定期間を過ぎると表示対象になる
			if (list.isEmpty() && !versionInfo.preannounceList.isEmpty()
					&& !isWithinPreannounceInterval()) {
				// Reached only if no force entry matched and the stored preannounce time is older
				// than preannounceInterval.
				for (NotificationInfo noticeInfo : versionInfo.preannounceList) {
					if (matchesDevicePatterns(noticeInfo.version, noticeInfo.ngVersion)
							&& isWithinDateRange(noticeInfo.startDate, noticeInfo.endDate)) {
						list.add(noticeInfo);
					}
				}
			}

			// Notice entries are tried last, and only while the announced flag is false;
			// saveUpdateXml resets that flag for each new file.
			if (list.isEmpty() && !versionInfo.noticeList.isEmpty()
					&& !prefs.isAnnounced()) {
				for (NotificationInfo noticeInfo : versionInfo.noticeList) {
					if (matchesDevicePatterns(noticeInfo.version, noticeInfo.ngVersion)
							&& isWithinDateRange(noticeInfo.startDate, noticeInfo.endDate)) {
						list.add(noticeInfo);
					}
				}
			}

			NotificationInfo selected = null;

			if (list.isEmpty()) return null;

			// すべての候補からもっとも新しいStartDateのものを選択する
			for (int i = 0; i < list.size(); i++) {
				// Example: candidates with start dates A < B plus one without a date select B. An
				// entry with a date beats one without, and ties keep the earlier entry.
				NotificationInfo noticeInfo = list.get(i);
				if (selected == null) {
					// 最初の候補は無条件に選択する
					selected = noticeInfo;
				} else {
					Date startDate = parseDate(noticeInfo.startDate);
					Date selectedStartDate = parseDate(selected.startDate);
					if (startDate != null && selectedStartDate != null ? startDate
							.compareTo(selectedStartDate) > 0 : startDate != null) {
						selected = noticeInfo;
					}
				}
			}
			if (selected == null) return null;
			versionData = selected.versionData;

			// Only notice entries need a version newer than the app and, unless ignoreCanceled is
			// set, newer than the canceled version; force and preannounce entries pass regardless.
			boolean newerThanApp = isNewerThanApp(versionData.version);
			boolean newerThanCanceled = isNewerThanCanceled(versionData.version);
			boolean result = true;
			if (versionData.notificationType == 2) {
				if (!newerThanApp
						|| (!newerThanCanceled && !ignoreCanceled)) {
					result = false;
				}
			}
			if (!result) return null;

			// These flags are written onto the object held by the cache, so later calls reusing
			// selectedVersion see the same instance.
			versionData.newerThanApp = newerThanApp;
			versionData.newerThanCanceled = newerThanCanceled;

			if (input != null) {
				// The file text, with newlines removed, is attached only when the file was opened
				// in this call.
				versionData.updateXml = readUpdateXmlText(context);
			}
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return versionData;
	}

	/**
	 * The argument becomes ignoreCanceled unchanged.
	 */
	public void setIgnoreCanceled(boolean checkCanceledVersion) {
		this.ignoreCanceled = checkCanceledVersion;
	}

	public void setPreannounceInterval(long msec) {
		this.preannounceInterval = msec;
	}

	public synchronized void saveUpdateXml(String text) {
		OutputStream out = null;
		OutputStreamWriter writer = null;
		try {
			// MODE_PRIVATE replaces any earlier update.xml.
			out = context.openFileOutput("update.xml", Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(out);
			writer.write(text);
			writer.close();
			out.close();

			// Runs only after a successful write, so notice entries can show again for the new
			// file; an IOException leaves the flag as it was.
			prefs.setAnnounced(false);

		} catch (IOException e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e2) {
			}
		}
	}

}
