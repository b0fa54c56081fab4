/*
 * Checked exception thrown by fetchConfiguration, with the second constructor argument as its
 * message.
 */
package jp.co.weltalin.yconnect.sso.api.remoteconfiguration;

public class RemoteConfigurationException extends Exception {
    RemoteConfigurationException(String str, String str2) {
        super(str2);
    }
}
