/*
 * Issues the cookies of the current account on a private single-thread executor and reports each
 * attempt through one LiveData as a loading event, then a success or an error event; several
 * switchAccount calls queue and run one after another.
 */
package jp.co.weltalin.yconnect.sso;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.weltalin.yconnect.Event;
import jp.co.weltalin.yconnect.LiveDataEventsKt;
import jp.co.weltalin.yconnect.Resource;
import kotlin.Unit;

/**
 * Issues the SSO cookies of the current account off the main thread and posts loading, then
 * success or the error (an IssueCookieException for the known failures) as single events.
 */
public final class AccountSwitchViewModel extends AndroidViewModel {

    private final Executor executor = Executors.newSingleThreadExecutor();
    private final MutableLiveData<Event<Resource<Unit>>> mutableResult = new MutableLiveData<>();

    public AccountSwitchViewModel(Application application) {
        super(application);
    }

    public final LiveData<Event<Resource<Unit>>> getResult() {
        return mutableResult;
    }

    @Override
    protected void onCleared() {
        // Shutting the executor down after the parent's cleanup lets queued work finish but
        // refuses later tasks; the cast holds because the field comes from
        // newSingleThreadExecutor.
        super.onCleared();
        ((ExecutorService) executor).shutdown();
    }

    public final void switchAccount() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LiveDataEventsKt.postSingleLoading(mutableResult);
                // Every exception from issuing becomes the error event, so nothing escapes the
                // worker thread.
                try {
                    SwitchAccountHelper.Companion.issueCookie(getApplication());
                    LiveDataEventsKt.postSingleSuccess(mutableResult, Unit.INSTANCE);
                } catch (Exception e) {
                    LiveDataEventsKt.postSingleError(mutableResult, e);
                }
            }
        });
    }
}
