/*
 * Returns the notification settings read from a new ProfileRepository on each call.
 */
package jp.co.weltalin.android.vassist.usecase;

import jp.co.weltalin.android.vassist.data.repository.ProfileRepository;
import jp.co.weltalin.android.vassist.domain.model.NotificationSettings;

public class StatusProvider {

    public NotificationSettings fetchStatus() {
        return new ProfileRepository().getProfile();
    }
}
