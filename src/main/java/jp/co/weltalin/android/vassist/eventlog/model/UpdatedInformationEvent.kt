package jp.co.weltalin.android.vassist.eventlog.model

/**
 * Events of the "updated information" list.
 */
sealed class UpdatedInformationEvent(name: String) : EventLog(name) {

    /** The user opened the article of the given name. */
    class UpdatedInformationClick(articleName: String) : UpdatedInformationEvent("updated_information_click") {
        init {
            putParam("article", articleName)
        }
    }

    sealed class UpdatedInformationError(name: String) : UpdatedInformationEvent(name) {
        /** The list could not be loaded, or the server had no articles. */
        object ArticleLoadError : UpdatedInformationError("updated_information_load_error")
    }
}
