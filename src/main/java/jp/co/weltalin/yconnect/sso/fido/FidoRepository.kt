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
import kotlinx.serialization.json.Json

/**
 * Every call sends the caller's cookie unchanged, and every failure reaches callers as a
 * FidoRepositoryException.
 */
internal object FidoRepository {

    private val json: Json = Json {
        d(true)
        c(true)
        b(true)
    }

    // Posts the JSON payload with the given cookie and returns the raw response body.
    private suspend fun requestPassport(url: String, payload: String, cookie: String): String {
        // A fresh client per call keeps responseBody tied to this request only, because the body
        // is read after the call returns.
        val httpClient = HttpClient()
        val headers = HttpHeaders().apply { put("Cookie", cookie) }
        // Any failure of the post, including a network error, becomes REQUEST_ERROR and its
        // original cause is dropped.
        runCatching {
            withContext(Dispatchers.b()) {
                httpClient.postJson(url, payload, headers)
            }
        }.onFailure { throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR) }
        // The body is returned as raw text, and decoding it is left to each caller.
        return httpClient.responseBody
    }

    // Calls the authorization endpoint and reads the session from the redirect Location header.
    @Throws(FidoRepositoryException::class)
    internal suspend fun fetchSession(redirectUri: String, type: PassportFlowType, clientId: String, cookie: String): String {
        val base = "https://app.sso-service.example/yconnect/v2/authorization"
        // A separate client is used here so that responseHeaders holds only this response's
        // headers.
        val httpClient = HttpClient()
        val parameters = AuthorizationUriBuilder.createParameters(
            "none", SSOLoginTypeDetail.FIDO, clientId, redirectUri, AmrValues.SWK,
            ResponseMode.JSON, type,
        )
        val headers = HttpHeaders().apply { put("Cookie", cookie) }
        runCatching {
            withContext(Dispatchers.b()) { httpClient.get(base, parameters, headers) }
        }.onFailure { throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR) }
        // The session arrives only in the redirect target, so a response without a Location header
        // cannot yield one.
        val location = httpClient.responseHeaders["Location"]
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)
        return Uri.parse(location).getQueryParameter("session")
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_SESSION_ERROR)
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun fetchAttestationOptions(request: AttestationOptionsRequest, cookie: String): AttestationOptionsResponse {
        val payload = json.encodeToString(AttestationOptionsRequest.serializer(), request)
        val responseBody = requestPassport("https://sso-service.example/passport/v1/attestation/options", payload, cookie)
        // A body that fails to decode is reported here as REQUEST_ERROR.
        return runCatching { json.decodeFromString(AttestationOptionsResponse.serializer(), responseBody) }
            .getOrElse { throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR) }
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun fetchAssertionOptions(request: AssertionOptionsRequest, cookie: String): AssertionOptionsResponse {
        val payload = json.encodeToString(AssertionOptionsRequest.serializer(), request)
        val responseBody = requestPassport("https://sso-service.example/passport/v1/assertion/options", payload, cookie)
        // Decode failures map to PARSE_RESPONSE_ERROR, while transport failures were already
        // thrown as REQUEST_ERROR inside requestPassport.
        return runCatching { json.decodeFromString(AssertionOptionsResponse.serializer(), responseBody) }
            .getOrElse { throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR) }
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun requestAttestationResult(request: AttestationResultRequest, cookie: String): AttestationResultResponse {
        val payload = json.encodeToString(AttestationResultRequest.serializer(), request)
        val responseBody = requestPassport("https://sso-service.example/passport/v1/attestation/result", payload, cookie)
        return runCatching { json.decodeFromString(AttestationResultResponse.serializer(), responseBody) }
            .getOrElse { throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR) }
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun requestAssertionResult(request: AssertionResultRequest, cookie: String): AssertionResultResponse {
        val payload = json.encodeToString(AssertionResultRequest.serializer(), request)
        val responseBody = requestPassport("https://sso-service.example/passport/v1/assertion/result", payload, cookie)
        return runCatching { json.decodeFromString(AssertionResultResponse.serializer(), responseBody) }
            .getOrElse { throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR) }
    }
}
