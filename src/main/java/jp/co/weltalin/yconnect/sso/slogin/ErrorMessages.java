/*
 * Maps an error code to message text by reading a field declared on this class, found by name
 * through reflection. It returns an empty string when no such field exists or it cannot be read.
 */
package jp.co.weltalin.yconnect.sso.slogin;

import java.lang.reflect.Field;

public class ErrorMessages {

    /**
     * エラーコードに対応するエラー文字列を取得します. 
     * 
     * @param errorCode エラーコード
     * @return 対応するエラー文字列。エラーコードに対応するものが存在しない場合は空文字列が返ります。
     */
    public static String getError(final String errorCode) {
        // For the code "10500", the field looked up is ERROR_10500.
        return getFieldValue("ERROR_" + errorCode);
    }

    /**
     * エラーコードに対する説明を取得します. 
     * 
     * @param errorCode エラーコード
     * @return 対応するエラー説明文字列。エラーコードに対応するものが存在しない場合は空文字列が返ります。
     */
    public static String getDescription(final String errorCode) {
        return getFieldValue("DESCRIPTION_" + errorCode);
    }

    public static String getFieldValue(final String fieldName) {
        String def = "";
        try {
            Class<ErrorMessages> cls = ErrorMessages.class;
            Field[] fields = cls.getFields();
            // getDeclaredField throws NoSuchFieldException for an unknown name, and the catch
            // below turns that into the empty string.
            Field field = cls.getDeclaredField(fieldName);
            return field.get(fields).toString();
        } catch (IllegalAccessException e) {
            return def;
        } catch (NoSuchFieldException e) {
            return def;
        }
    }
}
