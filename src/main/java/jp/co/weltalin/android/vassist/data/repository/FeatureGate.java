package jp.co.weltalin.android.vassist.data.repository;

/**
 * The app's debug switches (DebugConfig.debug).
 */
public interface FeatureGate extends DebugPreferenceRepository {
}
