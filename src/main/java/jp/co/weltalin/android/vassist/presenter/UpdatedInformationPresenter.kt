/*
 * Moves a product view through loading, loaded and empty states while it fetches
 * updated-information articles in the background. Both attachView and initUseCase must run before
 * any fetch or clearView, because view and the use case are lateinit and throw if they are read
 * unset. Each fetch marks the view as loading, then calls the use case on the IO dispatcher. Back
 * on the main thread, an empty result is shown as empty and logged as an article load error. Any
 * other result is shown and then saved as viewed.
 */
package jp.co.weltalin.android.vassist.presenter

import jp.co.weltalin.android.vassist.usecase.UpdatedInformationUseCase
import jp.co.weltalin.android.vassist.domain.model.UpdatedInformationModel
import jp.co.weltalin.android.vassist.eventlog.model.UpdatedInformationEvent
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper
import jp.co.weltalin.android.vassist.presentation.view.ProductView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdatedInformationPresenter(job: Job) {

    /**
     * Cancelling the job passed in cancels every fetch launched from this scope.
     */
    private val scope = CoroutineScope(job + Dispatchers.Main)
    private lateinit var view: ProductView
    private lateinit var updatedInformationUseCase: UpdatedInformationUseCase

    sealed class ViewState {
        object Empty : ViewState()
        object Loading : ViewState()
        object Loaded : ViewState()
    }

    private fun showList(list: List<UpdatedInformationModel>) {
        if (list.isEmpty()) {
            showEmpty()
            TrackingHelper.postMessage(UpdatedInformationEvent.UpdatedInformationError.ArticleLoadError)
        } else {
            view.showProducts(list.toList())
            showLoaded()
            // Pages are saved as viewed only after the view has received and shown them.
            updatedInformationUseCase.saveViewedPages(list)
        }
    }

    private fun showLoaded() {
        view.setSelectionListener(ViewState.Loaded)
    }

    private fun showEmpty() {
        view.setSelectionListener(ViewState.Empty)
    }

    private fun showLoading() {
        view.setSelectionListener(ViewState.Loading)
    }

    fun attachView(view: ProductView) {
        this.view = view
    }

    fun fetchUpdatedInformationPageAsync() =
        scope.launch(Dispatchers.Main) {
            showLoading()
            val list = withContext(Dispatchers.IO) {
                updatedInformationUseCase.fetchUpdatedInformation()
            }
            showList(list)
        }

    /**
     * Follows the same steps as fetchUpdatedInformationPageAsync, but asks the use case for a
     * forced fetch.
     */
    fun retryFetch() =
        scope.launch(Dispatchers.Main) {
            showLoading()
            val list = withContext(Dispatchers.IO) {
                updatedInformationUseCase.forceFetchUpdatedInformation()
            }
            showList(list)
        }

    fun initUseCase() {
        updatedInformationUseCase = UpdatedInformationUseCase()
    }

    fun clearView() = view.onComplete()
}
