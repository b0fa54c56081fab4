/*
 * Sends a JSONObject to registered Observers, marking the observable changed first so
 * java.util.Observable delivers it.
 */
package jp.co.weltalin.android.yssens2;

import java.util.Observable;

import org.json.JSONObject;

class JsonObservable extends Observable {

    public JsonObservable() {
    }

    public void notifyJson(JSONObject json) {
        setChanged();
        // Observer 側で必ず JSONObject に cast すること
        notifyObservers(json);
    }
}
