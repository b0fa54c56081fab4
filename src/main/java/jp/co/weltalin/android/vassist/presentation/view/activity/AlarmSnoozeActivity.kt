/*
 * Shows the snooze screen for an alarm that has gone off and hands the timing work to a presenter,
 * which calls back into this activity through the ShareView methods. The alarm and next snooze
 * time come from the launching intent on a fresh start and from the saved bundle after recreation.
 * Both must be set before the presenter is built, because its constructor takes them. onCreate
 * starts the snooze, onDestroy stops it, and onResume asks the presenter to refresh the screen.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import jp.co.weltalin.android.vassist.GlobalApplication
import jp.co.weltalin.android.vassist.R
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMaskImpl
import jp.co.weltalin.android.vassist.alarm.image.ResourceBitmapLoader
import jp.co.weltalin.android.vassist.alarm.d.b.resource.ContextStringResolver
import jp.co.weltalin.android.vassist.alarm.d.b.storage.SharedPreferenceStore
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl.GreetingType
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabaseFactory
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmManagerRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepositoryImpl
import jp.co.weltalin.android.vassist.presentation.view.ShareView
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo
import jp.co.weltalin.android.vassist.alarm2.AlarmSnoozeNextTime
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils
import jp.co.weltalin.android.vassist.notification.SnoozeNotification
import jp.co.weltalin.android.vassist.presenter.SnoozeAlarmPresenter

class AlarmSnoozeActivity : BaseActivity(), ShareView {

  /**
   * Placeholder values, kept only when neither the intent nor the saved bundle supplies an
   * AlarmInfo.
   */
  private var alarmInfo: AlarmInfo = AlarmInfo(0, 0, 0, 0, false, "", LinkedHashMap(), 0, 0, 0, 1, 1,
    GreetingType.TypeNone.messageTemplate)
  private var snoozeNextTime: AlarmSnoozeNextTime = AlarmSnoozeNextTime(0, 0, "")

  private lateinit var presenter: SnoozeAlarmPresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.alarm_snooze)

    // A null bundle means a fresh launch; otherwise the values written in onSaveInstanceState are
    // read back under the same keys, and a missing entry makes the non-null cast throw.
    if (savedInstanceState == null) {
      val intent = this.intent
      readIntentExtras(intent)
    } else {
      alarmInfo = savedInstanceState.getSerializable("ALARM_INFO") as AlarmInfo
      snoozeNextTime = savedInstanceState.getSerializable("ALARM_SNOOZE_NEXT_TIME") as AlarmSnoozeNextTime
    }

    // Every collaborator gets the application context except the manager repository, which
    // receives this activity.
    val database = AlarmDatabaseFactory.createDatabase(GlobalApplication.getInstance().applicationContext)
    val alarmRepository = AlarmRepositoryImpl(database.alarmDao, database)
    val alarmRepositoryImpl =
      AlarmManagerRepositoryImpl(
        this,
        alarmRepository,
        ResourceBitmapLoader(GlobalApplication.getInstance().applicationContext),
        DayMaskImpl(ContextStringResolver(GlobalApplication.getInstance().applicationContext)),
        SharedPreferenceStore(GlobalApplication.getInstance().applicationContext))

    // Presenterの生成
    presenter = SnoozeAlarmPresenter(this, alarmRepositoryImpl, alarmInfo, snoozeNextTime)
    // The snooze starts on each creation and is stopped in onDestroy, so a recreation stops it and
    // starts it again.
    presenter.startSnooze()

    setButtonListeners()
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.stopSnooze()
  }

  override fun onResume() {
    super.onResume()
    presenter.show()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    when (keyCode) {
      // Returning true consumes the back key, so the screen closes only through its buttons; every
      // other key returns false without calling super.
      KeyEvent.KEYCODE_BACK -> return true
      else -> {
      }
    }
    return false
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putSerializable("ALARM_INFO", alarmInfo)
    outState.putSerializable("ALARM_SNOOZE_NEXT_TIME", snoozeNextTime)
  }

  private fun setButtonListeners() {
    findViewById<Button>(R.id.alarmSnoozeCloseButton).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        // Close only finishes the activity, and the snooze is stopped when onDestroy runs
        // afterwards.
        finish()
      }
    })
    findViewById<Button>(R.id.alarmSnoozeStopButton).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        presenter.dismissAlarm()
      }
    })
  }

  /**
   * A missing or wrongly typed extra leaves the placeholder. When no next time is supplied it is
   * computed from alarmInfo.snoozeInterval, so the alarm has to be read first.
   */
  private fun readIntentExtras(intent: Intent) {
    val extraAlarmInfo = intent.getSerializableExtra("ALARM_INFO")
    if (extraAlarmInfo is AlarmInfo) {
      this.alarmInfo = extraAlarmInfo
    }
    val extraAlarmSnoozeNextTime = intent.getSerializableExtra("ALARM_SNOOZE_NEXT_TIME")
    if (extraAlarmSnoozeNextTime is AlarmSnoozeNextTime) {
      this.snoozeNextTime = extraAlarmSnoozeNextTime
    } else {
      this.snoozeNextTime = SnoozeNotification.factory.nextSnoozeTime(context, alarmInfo.snoozeInterval)
    }
  }

  override fun getContext(): Context {
      return this
    }

  override fun showMessage(snoozeInterval: String) {
    val view = findViewById<TextView>(R.id.alarmSnoozeInterval)
    view.text = snoozeInterval
  }

  override fun setMenuListener(snoozeNextTime: AlarmSnoozeNextTime) {
    val view = findViewById<TextView>(R.id.alarmSnoozeNextTime)
    // The format arguments are passed as am/pm, then hour, then minute.
    view.text = getString(R.string.alarm_snooze_next_time_mag,
      snoozeNextTime.amOrPm,
      snoozeNextTime.hour,
      snoozeNextTime.minute)
  }

  override fun handleIntent(intent: Intent): Boolean {
    return IntentHelper.startActivitySafely(this, intent)
  }

  override fun onRetry() {
    val stringArray : Array<String> = resources.getStringArray(R.array.msg_alarm_snooze)
    // Math.random() is in [0,1), so with four messages the product stays below 4 and truncates to
    // an index from 0 to 3; an empty array would make the lookup throw.
    val random = (Math.random() * stringArray.size).toInt()

    val message = findViewById<TextView>(R.id.alarmSnoozeNotifyText)
    message.text = stringArray[random]
    // The same chosen message is shown on screen and spoken aloud.
    TalkUtils.speak(this, stringArray[random], null)
  }
}
