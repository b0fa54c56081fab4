/*
 * Answers update-related yes/no questions from the last stored version code and flags in
 * AppPreferences, compared with the running app's version code and a fixed ceiling of 174. For
 * example, last version 170 with the running version 180 and the aitalk path flag unset makes
 * isEligible true; last version 180 makes it false because it is above 174. shouldShowUpdate is
 * true whenever the update-service flag is set or isEligible is false.
 */
package jp.co.weltalin.android.vassist.data.repository;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;

public final class FeatureGate2 {
    private final int versionLimit = 174;
    private final AppPreferences config;
    
    public FeatureGate2(AppPreferences config) {
        this.config = config;
    }
    
    public final boolean isVersionOne() {
        return this.config.getLastVersionCode() == 1;
    }
    public final boolean isVersionNotDefault() {
        return this.config.getLastVersionCode() != CommonApplication.getVersionCode();
    }
    
    public final boolean shouldShowUpdate() {
        return this.config.isUpdateService() || !isEligible();
    }
    
    public final boolean isEligible() {
        return (!this.config.isUpdateAitalkPath() && isVersionNotDefault()) && this.config.getLastVersionCode() <= versionLimit;
    }
    
    /**
     * Evaluates the same condition as isEligible, with the isVersionNotDefault check written out
     * inline.
     */
    public final boolean isEligibleStrict() {
        return (!this.config.isUpdateAitalkPath() && this.config.getLastVersionCode() != CommonApplication.getVersionCode()) && this.config.getLastVersionCode() <= versionLimit;
    }
    
    public final boolean isNotOptedOut() {
        return !this.config.isUpdateSecuredPreferences();
    }
}
