package jp.co.weltalin.android.securedpreferences.obfuscation;

/**
 * Use to hide meaning of keys in preferences.
 */
public interface Obfuscator {

  String obfuscate(String value);

  String deobfuscate(String value);
}
