package jp.co.weltalin.yconnect.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 *
 * 共通処理を提供するクラスです。
 *
 */
public class CommonUtils {
    /**
     * リソースをDataURIスキーム形式に変換した文字列を返します。
     *
     * @param context Context インスタンス
     * @param resourceId 対象となるリソースID
     * @return DataURIスキーム形式の文字列
     */
    public static String getResourceAsDataUri(final Context context, final int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        // The quality 100 is ignored for PNG, since PNG is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, arrayOutputStream);
        // NO_WRAP keeps the Base64 text on one line, as a data URI cannot hold line breaks.
        String base64Data = Base64.encodeToString(arrayOutputStream.toByteArray(), Base64.NO_WRAP);
        return "data:image/png;base64," + base64Data;
    }

    /**
     * InputStreamを文字列に変換します。
     *
     * @param is InputStream インスタンス
     * @return 対象インスタンスを文字列に変換したもの
     */
    public static String readStreamAsString(final InputStream is) {
        try {
            // Reads until the end of the stream, using
            // the default charset. An IOException yields an empty string.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = is.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return new String(out.toByteArray());
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 文字列を指定されたセパレータ（区切り文字）で結合します。
     *
     * @param separator セパレータとして使用する文字列
     * @param targets 結合対象となる文字列の配列
     * @return 結合された文字列
     */
    static String join(String separator, String[] targets) {
        StringBuilder sbuf = new StringBuilder();
        // The separator starts empty, so it appears only between items. {"openid", "profile"}
        // gives "openid profile", and an empty array gives "".
        String sep = "";

        for (String target : targets) {
            sbuf.append(sep).append(target);
            sep = separator;
        }

        return sbuf.toString();
    }

    /**
     * 文字列をスペースで結合します。
     *
     * @param targets 結合対象の文字列の配列
     * @return スペースで結合された文字列
     */
    public static String joinWithSpaces(String[] targets) {
        return join(" ", targets);
    }

    /**
     * Listがnullまたは空のコレクションかチェックします。
     *
     * @param target 対象のList
     * @return null or 空のコレクション = true / それ以外 = false
     */
    public static boolean isNullOrEmpty(List target) {
        return (null == target) || target.isEmpty();
    }
}
