/*
 * Binds the defrag chat item: it ignores the data and, only when animate is true, starts the entry
 * animation of the DefragLayout child from an afterMeasured block on itemView.
 */
package jp.co.weltalin.android.vassist.chat.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.vassist.R
import jp.co.weltalin.android.vassist.domain.model.Selectable
import jp.co.weltalin.android.vassist.presentation.view.custom_view.DefragLayout

class DefragViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), BaseViewHolder {

    override fun bind(data: Selectable, animate: Boolean) {
        val view = itemView.findViewById<View>(R.id.defrag_layout) as DefragLayout
        if (animate) {
            itemView.afterMeasured {
                view.startEntryAnimation()
            }
        }
    }
}
