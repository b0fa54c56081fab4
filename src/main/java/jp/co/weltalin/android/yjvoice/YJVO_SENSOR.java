package jp.co.weltalin.android.yjvoice;

/**
 * This enum carries no native code; each value is identified only by its ordinal and name.
 */
public enum YJVO_SENSOR {
	/** センサーなし */
	SENSOR_NONE,
	/**
	 * 音声認識に利用するセンサー名として
	 * GPSを指定した場合に設定する値
	 */
	SENSOR_GPS,
}
