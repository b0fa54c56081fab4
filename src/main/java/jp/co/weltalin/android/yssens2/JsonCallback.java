/*
 * Abstract listener whose subclasses supply the request start, finish and params handlers, with
 * the method a converting each incoming event for onParamsReceived.
 */
package jp.co.weltalin.android.yssens2;

/**
 * Forwards each event to onParamsReceived after PvParams.fromParams converts it.
 */
public abstract class JsonCallback implements h.a.a.a.d_2 {
    public abstract void onParamsReceived(PvParams pvParams);

    @Override
    public abstract void onRequestStarted();

    @Override
    public abstract void onRequestFinished();

    @Override
    public void a(pvrequest.sdk.core.api.AdErrorEvent event) {
        onParamsReceived(PvParams.fromParams(event));
    }
}
