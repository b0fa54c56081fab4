/*
 * When a broadcast with the download-completed action arrives, a background job loads the update
 * XML, collects the resource URLs listed for a resource version newer than the stored one, and
 * enqueues each URL for download with this object as the listener. Each download that saves
 * successfully is named after its URL's last path segment and removed from the pending list. When
 * the list empties, the new version is written to preferences. The URL list is shared between the
 * background parse and the download callbacks, so every method that touches it is synchronized.
 * The context field is set in onReceive before the job starts, so it is in place when downloads
 * save files.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.download.DownloadListener;
import jp.co.weltalin.android.vassist.download.DownloadManager;
import jp.co.weltalin.android.vassist.download.DownloadRequest;
import jp.co.weltalin.android.vassist.download.IntParser;
import jp.co.weltalin.android.vassist.extra.common.versioncheck.VersionCheckReceiver2;
import jp.co.weltalin.android.vassist.extra.common.versioncheck.YVersionCheckIntentService;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarm2.BackgroundExecutor;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionCheckReceiver extends VersionCheckReceiver2 implements
    DownloadListener {

  private static final String TAG = VersionCheckReceiver.class.getSimpleName();

  /**
   * Set in onReceive before any download is enqueued; parseResponse needs it to save each file.
   */
  private Context context;
  /**
   * URLs still waiting to be saved: each parse replaces the list and each saved download shrinks
   * it, and reaching zero marks the version as installed.
   */
  private List<String> urls = new ArrayList<>();

  /**
   * Skips null and empty entries and passes contentsVersion with each request; parseResponse
   * expects the request tag to be that version as an Integer.
   */
  private synchronized void enqueueDownloads(int contentsVersion) {
    DownloadManager downloadManager = DownloadManager.getInstance();
    int size = urls.size();
    for (int i = 0; i < size; ++i) {
      String url = urls.get(i);
      if (url != null && !"".equals(url)) {
        downloadManager.enqueueWithOptions(url, this,
            1, null, null, contentsVersion);
      }
    }
  }

  /**
   * Returns the remaining count; removing a URL that is not in the list leaves the count
   * unchanged.
   */
  private synchronized int removeUrl(String url) {
    urls.remove(url);
    return urls.size();
  }

  // Collects the resource URLs of a newer resource version; returns that version or -1
  private synchronized int parseResourceUrls(InputStream in, int localVersion) {
    // Stays -1 when no Resource_v3 element appears inside ExtraInfo, so the caller enqueues
    // nothing.
    int serverVersion = -1;
    boolean hasExtraInfo = false;
    boolean hasResource = false;
    // A fresh list, so URLs from an earlier parse never mix with this one's.
    urls = new ArrayList<>();
    XmlPullParser xmlPullParser = Xml.newPullParser();
    try {
      xmlPullParser.setInput(in, "UTF-8");
      for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser
          .next()) {
        switch (eventType) {
          case XmlPullParser.START_TAG:
            String startTag = xmlPullParser.getName();
            // Resource_v3 and Resource_url are only honoured between an opening and a closing
            // ExtraInfo.
            if (TextUtils.equals(startTag, "ExtraInfo")) {
              hasExtraInfo = true;
            } else if (hasExtraInfo
                && TextUtils.equals(startTag, "Resource_v3")) {
              String value = xmlPullParser.getAttributeValue(null, "id");
              serverVersion = IntParser.parseInt(value, 1);
              // Example: local version 3 and id 4 collect the following URLs; id 3 or lower
              // returns -1 at once, and parsing stops even if later elements are newer.
              if (serverVersion > localVersion) {
                hasResource = true;
              } else {
                return -1;
              }
            } else if (hasExtraInfo && hasResource
                && TextUtils.equals(startTag, "Resource_url")) {
              // Reads the element's text content; blank or whitespace-only URLs are dropped.
              String url = xmlPullParser.nextText();
              if (url != null && TextUtils.getTrimmedLength(url) > 0) {
                urls.add(url);
              }
            }
            break;
          case XmlPullParser.END_TAG:
            String endTag = xmlPullParser.getName();
            if (TextUtils.equals(endTag, "ExtraInfo")) {
              // Clearing the flags on close stops URLs outside a Resource_v3 from being collected.
              hasExtraInfo = false;
            } else if (TextUtils.equals(endTag, "Resource_v3")) {
              hasResource = false;
            }
            break;
          case XmlPullParser.START_DOCUMENT:
          case XmlPullParser.TEXT:
          default:
            break;
        }
      }
    } catch (XmlPullParserException e) {
      // Any failure yields -1, so URLs already gathered are never enqueued, because onReceive
      // enqueues only for a version other than -1.
      return -1;
    } catch (IOException e) {
      return -1;
    } catch (Exception e) {
      return -1;
    } finally {
      // Runs on every exit, including the early return for an old version, so the stream is always
      // closed here.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
      }
    }
    // If several newer Resource_v3 elements appear, the id of the last one is returned.
    return serverVersion;
  }

  @Override
  public void onStart(DownloadRequest request) {
    // no-op
  }

  @Override
  public void onError(DownloadRequest request, Exception e) {
    // no-op
  }

  @Override
  public boolean parseResponse(DownloadRequest request) {
    if (request == null) {
      return false;
    }
    InputStream in = request.getStream();
    // Only a 200 response with a stream is saved; anything else leaves the URL pending, so the
    // version is not recorded for this round.
    if (in != null && request.statusCode == 200) {
      String url = request.getUrl();
      String[] split = TextUtils.split(url, "/");
      // Example: "…/assets/voice.dat" gives the file name "voice.dat".
      String filename = split[split.length - 1];
      if (TalkUtils.saveAsset(context, filename, in)) {
        int count = removeUrl(url);
        // Only the save that empties the list records the version; a failed save keeps its URL in
        // the list, so the count never reaches zero.
        if (count == 0) {
          int version = (Integer) request.getTag();
          AppPreferences.getInstance().setV3AssetsId(version);
        }
      }
    }
    return false;
  }

  @Override
  public void onQueued(DownloadRequest request) {
    // no-op
  }

  @Override
  public void onSuccess(DownloadRequest request) {
    // no-op
  }

  @Override
  public void onFailure(DownloadRequest request) {
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    super.onReceive(context, intent);
    if (intent == null) {
      return;
    }
    String action = intent.getAction();
    if (TextUtils.equals(
        "jp.co.weltalin.android.vassist.extra.common.versioncheck.downloadcompleted",
        action)) {
      // Stored for parseResponse, which runs later from the download callbacks.
      this.context = context;
      BackgroundExecutor.executeJob(new BackgroundExecutor.BackgroundJob() {
        @Override
        public void onFinished() {
        }

        @Override
        public boolean runInBackground() {
          AppPreferences pref = AppPreferences.getInstance();
          InputStream input = YVersionCheckIntentService
              .loadUpdateXml(context);
          int localVersion = pref.getV3AssetsId();
          // Parsing replaces the URL list before enqueueing, so downloads always match the XML
          // just read.
          int newVersion = parseResourceUrls(input, localVersion);
          if (newVersion != -1) {
            enqueueDownloads(newVersion);
          }
          return false;
        }
      });
    }
  }
}
