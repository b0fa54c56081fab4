/*
 * Shows the loading indicator: every bind starts the FrameAnimationView's own animation and then
 * plays the loading_appear view animation on it, whatever the data and animate arguments are.
 */
package jp.co.weltalin.android.vassist.chat.viewholder

import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.vassist.R
import jp.co.weltalin.android.vassist.domain.model.Selectable
import jp.co.weltalin.android.vassist.presentation.view.custom_view.FrameAnimationView

class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), BaseViewHolder {
    override fun bind(data: Selectable, animate: Boolean) {
        val view = itemView as FrameAnimationView
        view.startAnimation()
        val animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.loading_appear)
        view.startAnimation(animation)
    }
}
