/*
 * Posts a UTF-8 request body with the given headers to a URL over HttpURLConnection and returns
 * the HTTP status. send logs the target, headers and body, writes the body, reads the status
 * through the overridable getResponseCode, then closes the response or error stream and
 * disconnects. Each network or encoding failure is logged rather than thrown, so a return of 0
 * means no status was received.
 */
package jp.co.weltalin.android.yas.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * Kirby Beaconに対してデータを送信するクラス
 */
class BeaconSender {

    /**
     * 指定されたURLにデータを送信する
     * @param requestUrl           リクエストURL
     * @param requestHeaders       リクエストヘッダー
     * @param requestBody          リクエストボディ
     * @return                     サーバーレスポンスコード
     */
    int send(String requestUrl, Map<String, String> requestHeaders, String requestBody) {
        HttpURLConnection urlConnection = null;
        // Stays 0 unless the server answered; a failure after the status has been read still
        // returns that status.
        int responseCode = 0;
        try{
            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);

            byte[] postData = requestBody.getBytes("UTF-8");
            // Fixed-length streaming sends the byte count up front; the body written below is
            // encoded the same way, so the lengths match.
            urlConnection.setFixedLengthStreamingMode(postData.length);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);

            Logger.logDebug("送信先url: " + requestUrl);

            StringBuilder headerStringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                // Entries with a null key are left out of both the request and the logged header
                // text.
                if (entry.getKey() == null) {
                    continue;
                }

                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());

                headerStringBuilder.append("[");
                headerStringBuilder.append(entry.getKey());
                headerStringBuilder.append("] ");
                headerStringBuilder.append(entry.getValue());
                headerStringBuilder.append("\n");
            }
            Logger.logDebug("リクエストヘッダー: " + headerStringBuilder);
            Logger.logDebug("リクエストボディ: " + requestBody);

            OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
            outputStream.write(requestBody.getBytes("UTF-8"));
            outputStream.close();

            // Reading the status completes the exchange; it goes through getResponseCode, which
            // can be overridden within the package.
            responseCode = getResponseCode(urlConnection);

            // Only 202 Accepted counts as success; for example 200 falls to the last branch and is
            // logged as a plain failure, 404 as a bad request and 503 as a server error.
            if (responseCode == HttpURLConnection.HTTP_ACCEPTED) {
                Logger.logDebug("リクエストに成功しました。");
            } else {
                String logMessage;
                if (responseCode >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    logMessage = "サーバーでエラーが発生しました。";
                } else if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    logMessage = "リクエストが不正です。";
                } else {
                    logMessage = "リクエストに失敗しました。";
                }
                Logger.logInfo(logMessage);
            }
            Logger.logDebug("ステータスコード: " + String.valueOf(responseCode));

            // Opening and closing the response stream releases it; for an error status this call
            // can throw FileNotFoundException, which is handled by closing the error stream
            // instead.
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        } catch (FileNotFoundException e) {
            InputStream errorStream = null;
            if (urlConnection != null) {
                errorStream = urlConnection.getErrorStream();
            }
            if (errorStream != null) {
                try {
                    errorStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (UnknownHostException e) {
            Logger.logInfo("データ送信に失敗しました。存在しないサーバーを指定しています。");
            Logger.logThrowable(e);
        } catch (UnsupportedEncodingException e) {
            Logger.logInfo("データ送信に失敗しました。サポートしていないエンコーディングが指定されています。");
            Logger.logThrowable(e);
        } catch (SSLException e) {
            Logger.logInfo("データ送信に失敗しました。SSL証明書が不正です。");
            Logger.logThrowable(e);
        } catch (SocketTimeoutException e) {
            Logger.logInfo("データ送信に失敗しました。タイムアウトが発生しました。");
            Logger.logThrowable(e);
        } catch (IOException e) {
            Logger.logInfo("Kirby Beaconへのデータ送信に失敗しました。");
            Logger.logThrowable(e);
        } finally {
            // コネクションを切断
            if (urlConnection != null) {
              // Runs after every outcome, so the connection is released even when sending failed.
              urlConnection.disconnect();  
            }

        }
        return responseCode;
    }

    /**
     * サーバーレスポンスコードを取得する
     * @param urlConnection URLコネクション
     * @return レスポンスコード
     * @throws IOException
     */
    int getResponseCode(HttpURLConnection urlConnection) throws IOException {
        return urlConnection.getResponseCode();
    }
}
