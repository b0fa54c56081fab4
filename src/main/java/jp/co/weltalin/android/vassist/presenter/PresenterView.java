/*
 * A view implements this contract to supply a default snooze interval and to receive step numbers
 * and an init Context.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.Context;

public interface PresenterView {

    int getDefaultSnoozeInterval();

    void onStep(int s);

    void onInit(Context context);

}
