package jp.co.weltalin.android.yssens2;

/**
 * Forwards each event to onReceive after PvParams.fromParams converts it.
 */
public abstract class JsonCallback implements h.a.a.a.d_2 {
    public abstract void onReceive(PvParams pvParams);

    @Override
    public void a(h.a.a.a.b_2 event) {
        onReceive(PvParams.fromParams(event));
    }
}
