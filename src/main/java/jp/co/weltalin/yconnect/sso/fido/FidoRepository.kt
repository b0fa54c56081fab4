/*
 * Wraps the FIDO passport endpoints behind suspend calls that send requests with a cookie and
 * return typed responses. fetchSession runs a GET against the authorization endpoint and pulls a
 * session value out of the redirect. The four options and result calls share one path: encode the
 * request with the shared json instance, post it through requestPassport, then decode the body.
 * Every failure surfaces as FidoRepositoryException with a FidoRepositoryError code, and each call
 * builds its own HttpClient, so no request state is shared between calls.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.net.Uri
import jp.co.weltalin.yconnect.core.http.HttpClient
import jp.co.weltalin.yconnect.core.http.HttpHeaders
import jp.co.weltalin.yconnect.sso.AmrValues
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.ResponseMode
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationUriBuilder
import jp.co.weltalin.yconnect.sso.fido.request.AssertionOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AssertionResultRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.yconnect.sso.fido.response.AssertionOptionsResponse
import jp.co.weltalin.yconnect.sso.fido.response.AssertionResultResponse
import jp.co.weltalin.yconnect.sso.fido.response.AttestationOptionsResponse
import jp.co.weltalin.yconnect.sso.fido.response.AttestationResultResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import jp.co.weltalin.yconnect.sso.fido.response.AllowCredential
import jp.co.weltalin.yconnect.sso.fido.response.AttestationConveyancePreferenceSerializer
import jp.co.weltalin.yconnect.sso.fido.response.AuthenticatorSelection
import jp.co.weltalin.yconnect.sso.fido.response.ExcludeCredential
import jp.co.weltalin.yconnect.sso.fido.response.PubKeyCredParam
import jp.co.weltalin.yconnect.sso.fido.response.Rp
import jp.co.weltalin.yconnect.sso.fido.response.User
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.contextual

internal object FidoRepository {

    /**
     * encodeDefaults writes fields left at their default values into the payload.
     * ignoreUnknownKeys lets responses carry fields the models lack without failing decode.
     * isLenient accepts JSON that is not strictly formed.
     */
    private val json: Json = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
        isLenient = true
        // The nested response models are Java classes with their own serializers.
        serializersModule = SerializersModule {
            contextual(AllowCredential.Serializer.INSTANCE)
            contextual(AttestationConveyancePreferenceSerializer.INSTANCE)
            contextual(AuthenticatorSelection.Serializer.INSTANCE)
            contextual(ExcludeCredential.`$serializer`.INSTANCE)
            contextual(PubKeyCredParam.`$serializer`.INSTANCE)
            contextual(Rp.`$serializer`.INSTANCE)
            contextual(User.`$serializer`.INSTANCE)
        }
    }

    // Posts the JSON payload with the given cookie and returns the raw response body.
    private suspend fun requestPassport(url: String, payload: String, cookie: String): String {
        // The body is read back from this same instance after postJson returns, so the client must
        // not be replaced between the call and the read.
        val httpClient = HttpClient()
        val headers = HttpHeaders().apply { put("Cookie", cookie) }
        // Any exception from the post is turned into REQUEST_ERROR and its cause is not kept.
        runCatching {
            // Switches to the IO dispatcher so the network call does not run on the caller's
            // thread.
            withContext(Dispatchers.IO) {
                httpClient.postJson(url, payload, headers)
            }
        }.onFailure { throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR) }
        return httpClient.body
    }

    // Calls the authorization endpoint and reads the session from the redirect Location header.
    @Throws(FidoRepositoryException::class)
    internal suspend fun fetchSession(cookie: String, flowType: PassportFlowType, redirectUri: String?, deviceId: String): String {
        val base = "https://app.sso-service.example/yconnect/v2/authorization"
        val httpClient = HttpClient()
        // Builds the query from the redirect URI and cookie, plus fixed FIDO login type, SWK amr
        // value and JSON response mode.
        val parameters = AuthorizationUriBuilder.createParameters(
            "none", SSOLoginTypeDetail.FIDO, redirectUri, cookie, AmrValues.SWK,
            ResponseMode.JSON, flowType,
        )
        // Only deviceId goes into the Cookie header, while the cookie argument travels in the
        // query parameters built above.
        val headers = HttpHeaders().apply { put("Cookie", deviceId) }
        runCatching {
            withContext(Dispatchers.IO) { httpClient.get(base, parameters, headers) }
        }.onFailure { throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR) }
        // The redirect is not followed, because the session is read from the Location header of
        // this response itself.
        val location = httpClient.headers["Location"]
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)
        return Uri.parse(location).getQueryParameter("session")
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_SESSION_ERROR)
    }

    /**
     * Fetches the options that a new credential registration needs. A transport failure in
     * requestPassport propagates as REQUEST_ERROR.
     */
    @Throws(FidoRepositoryException::class)
    internal suspend fun fetchAttestationOptions(request: AttestationOptionsRequest, cookie: String): AttestationOptionsResponse {
        val payload = json.encodeToString(AttestationOptionsRequest.`$serializer`.INSTANCE, request)
        val responseBody = requestPassport("https://sso-service.example/passport/v1/attestation/options", payload, cookie)
        return runCatching { json.decodeFromString(AttestationOptionsResponse.serializer(), responseBody) }
            .getOrElse { throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR) }
    }

    /**
     * Fetches the options that an authentication needs. A body that does not decode into
     * AssertionOptionsResponse throws PARSE_RESPONSE_ERROR.
     */
    @Throws(FidoRepositoryException::class)
    internal suspend fun fetchAssertionOptions(request: AssertionOptionsRequest, cookie: String): AssertionOptionsResponse {
        val payload = json.encodeToString(AssertionOptionsRequest.`$serializer`.INSTANCE, request)
        val responseBody = requestPassport("https://sso-service.example/passport/v1/assertion/options", payload, cookie)
        return runCatching { json.decodeFromString(AssertionOptionsResponse.serializer(), responseBody) }
            .getOrElse { throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR) }
    }

    /**
     * Sends the registration result built from the attestation options and decodes the server's
     * verdict.
     */
    @Throws(FidoRepositoryException::class)
    internal suspend fun requestAttestationResult(request: AttestationResultRequest, cookie: String): AttestationResultResponse {
        val payload = json.encodeToString(AttestationResultRequest.`$serializer`.INSTANCE, request)
        val responseBody = requestPassport("https://sso-service.example/passport/v1/attestation/result", payload, cookie)
        // Result responses are decoded with their own Serializer instance rather than
        // serializer(), under the same shared json settings.
        return runCatching { json.decodeFromString(AttestationResultResponse.Serializer.INSTANCE, responseBody) }
            .getOrElse { throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR) }
    }

    /**
     * Sends the authentication result built from the assertion options. Network errors and decode
     * errors reach the caller as separate error codes.
     */
    @Throws(FidoRepositoryException::class)
    internal suspend fun requestAssertionResult(request: AssertionResultRequest, cookie: String): AssertionResultResponse {
        val payload = json.encodeToString(AssertionResultRequest.`$serializer`.INSTANCE, request)
        val responseBody = requestPassport("https://sso-service.example/passport/v1/assertion/result", payload, cookie)
        return runCatching { json.decodeFromString(AssertionResultResponse.Serializer.INSTANCE, responseBody) }
            .getOrElse { throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR) }
    }
}
