package jp.co.weltalin.android.vassist.chat.viewholder

import android.view.View
import android.view.ViewTreeObserver
import jp.co.weltalin.android.vassist.domain.model.Selectable

/**
 * A chat row that shows one timeline item. ChatAdapter binds every holder of this type.
 */
interface Bindable {

    fun bind(data: Selectable, animate: Boolean)

    /**
     * Runs f once, as soon as the view has been laid out with a non-zero size.
     */
    fun <T : View> T.afterMeasured(f: T.() -> Unit) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (measuredWidth > 0 && measuredHeight > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    f()
                }
            }
        })
    }
}

/** The Kotlin holders name the same contract BaseViewHolder. */
typealias BaseViewHolder = Bindable
