/*
 * AdErrorEvent subtype created with code 0 and an empty message; fromParams copies code, message
 * and detail from another event.
 */
package jp.co.weltalin.android.yssens2;

import pvrequest.sdk.core.api.AdErrorEvent;

public class PvParams extends AdErrorEvent {

    public PvParams() {
        super(0, "");
    }

    static PvParams fromParams(AdErrorEvent params) {
        PvParams ret = new PvParams();
        ret.setCode(params.getCode());
        ret.setMessage(params.getMessage());
        ret.setDetail(params.getDetail());

        return ret;
    }

}
