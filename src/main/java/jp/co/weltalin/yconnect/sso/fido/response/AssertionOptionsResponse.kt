package jp.co.weltalin.yconnect.sso.fido.response

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions
import jp.co.weltalin.yconnect.sso.fido.FidoHelper
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * Fido の PublicKeyCredentialRequestOptions API のレスポンスデータモデル
 * @property status String  ステータス
 * @property errorMessage String    エラーメッセージ
 * @property challenge String?  チャレンジコード
 * @property timeout Double?    タイムアウト時間
 * @property rpId String?   Relying Party ID
 * @property allowCredentials List<AllowCredential>? 証明に使うキーの情報
 * @property userVerification String? ユーザー確認
 */
@Serializable
data class AssertionOptionsResponse (
    val status: String,
    val errorMessage: String,
    val challenge: String? = null,
    val timeout: Double? = null,
    val rpId: String? = null,
    val allowCredentials: List<@Contextual AllowCredential>? = null,
    val userVerification: String? = null,
) {

    /**
     * PublicKeyCredentialRequestOptions に適合する形に変換する
     *
     */
    fun toRequestOptions(): PublicKeyCredentialRequestOptions {
        // Every nullable field except userVerification must be set, or a NullPointerException is
        // thrown. userVerification is never passed to the builder.
        return run {
            // Call hasAllowCredentials first, because a null list throws here. An empty list still
            // builds options with an empty allow list.
            val publicKeyCredentialDescriptorList = allowCredentials!!.map {
                val type = it.type
                // Credential IDs are Base64-decoded to raw bytes, but the challenge below is sent
                // as the string's own bytes.
                val id = FidoHelper.instance.decodeBase64(it.id)
                val transports = it.transports
                PublicKeyCredentialDescriptor(type, id, transports)
            }

            // アサーション時のオプションを設定する
            val builder = PublicKeyCredentialRequestOptions.Builder()
                .setChallenge(challenge!!.toByteArray())  // データを署名してもらうのに使用
                .setTimeoutSeconds(timeout!! / 1000) // タイムアウト時間
                .setRpId(rpId!!) // リライングパーティ ID (RP ID)
                .setAllowList(publicKeyCredentialDescriptorList) // 許可されたクレデンシャル

            // timeout is read as milliseconds, so 60000 becomes 60.0 seconds.
            val options = builder.build()
            options
        }
    }

    /**
     * allowCredentials が存在するかどうかを判定します。
     *
     * @return Boolean
     */
    fun hasAllowCredentials() = allowCredentials != null && allowCredentials.isNotEmpty()
}
