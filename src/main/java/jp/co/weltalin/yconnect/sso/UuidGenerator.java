/*
 * Produces a random UUID string, a fresh value on every call.
 */
package jp.co.weltalin.yconnect.sso;

import java.util.UUID;

/**
 * UUIDを生成する.
 */
public class UuidGenerator {

    /**
     * UUIDを生成する.
     *
     * @return 生成したUUID
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
