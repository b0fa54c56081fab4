/*
 * Checks that RefreshTokenRequest.checkResponse, given a 400 answer whose error name is
 * invalid_request but whose error_code is 104, throws a RefreshTokenException reporting the token
 * as invalid.
 */
package jp.co.weltalin.yconnect.core.oauth2;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The token endpoint's error answers, as the refresh reads them. */
@RunWith(RobolectricTestRunner.class)
public class TokenErrorTest {

    @Test
    public void errorCode104MarksTheTokenInvalidWhateverTheErrorName() throws Exception {
        JSONObject body = new JSONObject().put("error", "invalid_request")
                .put("error_description", "revoked").put("error_code", "104");
        try {
            new RefreshTokenRequest(RuntimeEnvironment.getApplication(), "http://localhost/token", "refresh", "client")
                    .checkResponse(400, body);
            // Reached only if checkResponse returns normally, so the test demands the exception.
            fail();
        } catch (RefreshTokenException e) {
            assertTrue(e.isTokenInvalid());
        }
    }
}
