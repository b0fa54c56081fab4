package jp.co.weltalin.android.vassist.data.repository

import jp.co.weltalin.android.vassist.data.entity.UpdatedInformationEntity

interface UpdatedInformationRepository {

    suspend fun fetchUpdatedInformation(): List<UpdatedInformationEntity>?

    fun clear()
}

/**
 * Gson target for one article: any of the fields may be missing in the server's JSON.
 */
data class NullableUpdatedInformationEntity(
    val title: String?,
    val startDate: String?,
    val descriptionFile: String?
)
