/*
 * Decides whether to start UpdateIntentService and records the outcome in the isUpdateService
 * preference flag. checkAndStartUpdate first clears the flag when the repository reports
 * isVersionNotDefault, then asks shouldUpdate. If it returns true, the service is started.
 * Otherwise the flag is set true, so later checks return false until something clears it.
 */
package jp.co.weltalin.android.vassist.presentation.model.updater;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.vassist.data.repository.FeatureGate2;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils;

public final class UpdateScheduler {
    private final Context context;
    private final AppPreferences config;
    private final FeatureGate2 updateCheckerRepository;

    public UpdateScheduler(Context context, AppPreferences config, FeatureGate2 updateCheckerRepository) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(updateCheckerRepository, "updateCheckerRepository");
        this.context = context;
        this.config = config;
        this.updateCheckerRepository = updateCheckerRepository;
    }

    private void startUpdateService(Context context, Intent intent) {
        if (DeviceUtils.isOreoOrLater()) {
            // From Oreo on, a background start of a service must use startForegroundService, and
            // that service must then call startForeground promptly.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public final boolean shouldUpdate() {
        // Version one never updates, whatever the flag and eligibility checks say.
        if (this.updateCheckerRepository.isVersionOne()) {
            return false;
        }

        // A set flag blocks the update; checkAndStartUpdate may clear it just before this check.
        if (this.config.isUpdateService()) {
            return false;
        }

        // Any one of the three checks is enough.
        if (this.updateCheckerRepository.isEligible()
                || this.updateCheckerRepository.isEligibleStrict()
                || this.updateCheckerRepository.isNotOptedOut()) {
            return true;
        }

        return false;
    }

    public final void checkAndStartUpdate() {
        if (this.updateCheckerRepository.isVersionNotDefault()) {
            // "すでにデータ移行済"フラグをクリアし、初回アップデート(再アップデート)を促す。
            this.config.setUpdateService(false);
        }

        if (shouldUpdate()) {
            Intent intent = new Intent(this.context, UpdateIntentService.class);
            startUpdateService(this.context, intent);
            // Returning here leaves the flag as it was, so it is set true only when no update
            // starts.
            return;
        }
        this.config.setUpdateService(true);
    }
}
