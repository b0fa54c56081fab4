/*
 * Fetches "updated information" articles, turns them into models and marks each one as viewed or
 * not. Viewed status comes from a set of article names read when initialize runs, or from the
 * article being too old. initialize must run before any other member is used; init calls it, and
 * calling it again resets the repository, mapper, the "today" reference, the viewed set and the
 * coroutine scope. The unviewed count and the viewed set are written back through the shared app
 * preferences.
 */
package jp.co.weltalin.android.vassist.usecase

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import jp.co.weltalin.android.vassist.mapper.InformationMapper
import jp.co.weltalin.android.vassist.data.repository.UpdatedInformationRepository
import jp.co.weltalin.android.vassist.data.repository.UpdatedInformationRepositoryImpl
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences as GlobalConfig
import jp.co.weltalin.android.vassist.domain.model.UpdatedInformationModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdatedInformationUseCase {

    private lateinit var repository: UpdatedInformationRepository
    private lateinit var translator: InformationMapper
    /**
     * Midnight at the moment initialize ran; it is not advanced afterwards.
     */
    private lateinit var today: Calendar

    /**
     * A snapshot, so names saved later by saveViewedPages are not seen until initialize runs
     * again.
     */
    private lateinit var viewedPages: Set<String>
    lateinit var job: Job
    lateinit var scope: CoroutineScope

    init {
        initialize()
    }

    suspend fun fetchUpdatedInformation(): List<UpdatedInformationModel> {
        return withContext(Dispatchers.IO) {
            // A null result from the repository becomes an empty list.
            repository.fetchUpdatedInformation()
                ?.map { translator.toInformationModel(it) }
                ?.map { markViewedStatus(it) }
                ?: emptyList()
        }
    }

    fun fetchUpdatedInformationAndSavedUnViewedCount(callback: Callback): Job {
        return scope.launch(Dispatchers.IO) {
            val articles = fetchUpdatedInformation()
            // With no articles, neither the stored count nor the callback is touched.
            if (articles.isNotEmpty()) {
                articles.filter { !it.isViewed }.apply {
                    GlobalConfig.getInstance().setNewPages(this.size)
                }
                withContext(Dispatchers.Main) {
                    callback.onDone()
                }
            }
        }
    }

    suspend fun forceFetchUpdatedInformation(): List<UpdatedInformationModel> {
        return withContext(Dispatchers.IO) {
            // The repository is emptied before fetching, and this runs on the same IO context as
            // the fetch.
            repository.clear()
            fetchUpdatedInformation()
        }
    }

    fun initialize() {
        repository = UpdatedInformationRepositoryImpl()
        translator = InformationMapper()

        today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        viewedPages = GlobalConfig.getInstance().viewedPages

        job = Job()
        // The scope is rebuilt on each initialize, so the scope field refers to a new Job
        // afterwards.
        scope = CoroutineScope(job + Dispatchers.Main)
    }

    fun isArticleExpired(updatedInformationModel: UpdatedInformationModel): Boolean {
        return try {
            // Expects a four-digit year, two-digit month and day separated by dots.
            val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.JAPAN)
            val date = sdf.parse(updatedInformationModel.startDate)!!
            val startDate = Calendar.getInstance().apply {
                time = date
            }
            // Articles that started more than 30 days before today count as expired
            val isExpired = today.timeInMillis - startDate.timeInMillis > (1000L * 60 * 60 * 24 * 30)
            // Thirty days is 2,592,000,000 ms. A start 31 days before today's midnight gives
            // 2,678,400,000, which is expired; exactly 30 days is not, because the comparison is
            // strict.
            isExpired
        } catch (t: Throwable) {
            // A missing or unparsable date counts as not expired, so only viewedPages decides.
            false
        }
    }

    fun markViewedStatus(updatedInformationModel: UpdatedInformationModel): UpdatedInformationModel {
        // Copies the fields positionally; the last argument is true when the name is in
        // viewedPages or the article has expired.
        return updatedInformationModel.copy(updatedInformationModel.title, updatedInformationModel.startDate, updatedInformationModel.articleName, updatedInformationModel.url,
            viewedPages.contains(updatedInformationModel.articleName) || isArticleExpired(updatedInformationModel)
        )
    }

    fun saveViewedPages(articles: List<UpdatedInformationModel>) {
        if (articles.isNotEmpty()) {
            GlobalConfig.getInstance().apply {
                setNewPages(0)
                // Replaces the stored set with exactly these names, so names not in the list are
                // dropped.
                setViewedPages(articles.map { article ->
                    article.articleName
                }.toSet())
            }
        }
    }
}
