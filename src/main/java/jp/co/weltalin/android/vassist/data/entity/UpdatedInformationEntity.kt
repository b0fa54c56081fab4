package jp.co.weltalin.android.vassist.data.entity

/**
 * One "updated information" article as the server lists it.
 */
data class UpdatedInformationEntity(
    val title: String,
    val startDate: String,
    val descriptionFile: String
)
