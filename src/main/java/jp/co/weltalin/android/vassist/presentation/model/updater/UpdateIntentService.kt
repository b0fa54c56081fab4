/*
 * Runs a one-time update pass as an IntentService, handling intents one at a time on a worker
 * thread. Each intent shows a foreground notification and returns at once if the config says the
 * update has already been done. Otherwise it unzips and registers AiTalk data and migrates legacy
 * preferences; FeatureGate2 gates each step, and a skipped step counts as success. Only when both
 * results are true does it record completion and cancel the notification, so a failed step is
 * tried again with the next intent.
 */
package jp.co.weltalin.android.vassist.presentation.model.updater

import android.app.IntentService
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import java.io.File
import jp.co.weltalin.android.vassist.data.repository.FeatureGate2
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences as GlobalConfig
import jp.co.weltalin.android.vassist.notification.BaseAlarmNotification
import jp.co.weltalin.android.vassist.notification.GenericNotification
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils
import jp.co.weltalin.android.vassist.alarmcheck.ZipExtractor

class UpdateIntentService : IntentService(UpdateIntentService::class.java.simpleName) {
    private lateinit var notificationManager: NotificationManager
    private lateinit var config: GlobalConfig
    private lateinit var updateCheckerRepository: FeatureGate2
    private val notificationId = -2147483646

    /**
     * Sets the AiTalk path flag only when unzipAndRegister succeeds; a failure leaves config
     * untouched.
     */
    private fun updateConfig(): Boolean {
        val aiTalkUnzipper = AiTalkUnzipper(
                this, config, ZipExtractor())

        if (aiTalkUnzipper.unzipAndRegister()) {
            config.setUpdateAitalkPath()
            return true
        }
        return false
    }

    /**
     * Deletes the old global_config.xml under the app's shared_prefs directory only after every
     * setting migrated, so a failed migration keeps its source.
     */
    private fun migrateSettings(): Boolean {
        val migrator = LegacyPreferenceMigrator(
                this, "global_config", "settings")
        return if (migrator.migrateAll()) {
            config.setUpdateSecuredPreferences(true)
            TalkUtils.deleteFile(applicationContext.filesDir.parent
                    + File.separator
                    + "shared_prefs" + File.separator + "global_config.xml")
            true
        } else {
            false
        }
    }

    /**
     * Fields are assigned on every intent, before any use.
     */
    override fun onHandleIntent(intent: Intent?) {
        notificationManager =
                getSystemService(
                        Context.NOTIFICATION_SERVICE
                ) as NotificationManager
        config = GlobalConfig.getInstance()
        updateCheckerRepository = FeatureGate2(config)

        val baseNotification: BaseAlarmNotification = GenericNotification(this)
        // Called before the early return, so startForeground runs on every path.
        startForeground(notificationId, baseNotification.createNotification().build())

        if (config.isUpdateService) return

        // When the gate is not eligible the step is skipped and reported as done.
        val updateAiTalkConfig = if (updateCheckerRepository.isEligible) {
            updateConfig()
        } else {
            true
        }

        val migrateSettingResult = if (
                updateCheckerRepository.isNotOptedOut
        ) {
            migrateSettings()
        } else {
            true
        }

        // If either step failed, the flag stays unset and both gated steps run again next time,
        // including the one that already succeeded.
        if (updateAiTalkConfig && migrateSettingResult) {
            config.setUpdateService(true)
            notificationManager.cancel(notificationId)
        }
    }
}
