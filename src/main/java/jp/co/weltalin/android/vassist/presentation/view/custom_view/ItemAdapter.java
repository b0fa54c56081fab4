/*
 * Adapts a list of Place objects to list rows that show the name as title and the address as
 * subtitle, reusing row views through a ViewHolder stored in each row's tag. clearItems replaces
 * the list and notifies observers. updateItems appends to the current list, or clears it, without
 * notifying.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.domain.model.Place;

public class ItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount and getView work before any update.
     */
    private List<Place> items = new ArrayList<>();

    private class ViewHolder {
        TextView subtitleView;
        TextView titleView;
    }

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public void clearItems() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the field itself, so changes made through it show in the adapter.
     */
    public List<Place> getItems() {
        return this.items;
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is none to recycle; a recycled row already carries
        // its ViewHolder as its tag.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.item_search_result, (ViewGroup) null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.item_search_result_title);
            viewHolder.subtitleView = (TextView) view.findViewById(R.id.item_search_result_subtitle);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // If position is past the end of the list, the row keeps whatever text it already showed.
        if (this.items.size() > position) {
            viewHolder.titleView.setText(this.items.get(position).name);
            viewHolder.subtitleView.setText(this.items.get(position).address);
        }
        return view;
    }

    /**
     * A null argument empties the current list. Otherwise the new places are added after the
     * existing ones, so 3 items plus 2 gives 5.
     */
    public void updateItems(ArrayList<Place> arrayList) {
        if (arrayList == null) {
            this.items.clear();
        } else {
            this.items.addAll(arrayList);
        }
    }
}
