/*
 * Lays out a list of Items two per row, each cell showing a name and an optional image, and
 * reports cell taps through ItemClickListener. initialize stores the list and the listener,
 * inflates a container, fills it with populateRows and then adds it to this view. Each row is a
 * freshly inflated layout whose two cells are bound by bindItem. setViewContents builds the same
 * rows into a view the caller passes in.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.domain.model.Item;

public class TwoColumnListView extends LinearLayout {
    /**
     * ChipListView also reports chip taps through this interface.
     */
    public interface ItemClickListener {
        void onItemClicked(Item item);
    }

    private ItemClickListener listener;
    private View view;
    private List<Item> items;

    public TwoColumnListView(Context context) {
        super(context);
    }

    /**
     * Returns null both for a null list and for an index past the end; bindItem uses this to leave
     * the second cell of an odd-length list empty.
     */
    private Item getItemAt(int index) {
        List<Item> list = this.items;
        if (list == null) {
            return null;
        }
        try {
            return list.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    private int getItemCount() {
        List<Item> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Rows are built before the container is added to this view.
     */
    public void initialize(List<Item> list, ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
        this.view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.layout_item_two_column_list, (ViewGroup) null);
        this.items = list;
        populateRows();
        addView(this.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void populateRows() {
        View rootView = this.view;
        // Does nothing before initialize or with a null list. Rows are only appended, so a second
        // call adds the same rows again.
        if (rootView != null && this.items != null) {
            ViewGroup columnsLayout = (ViewGroup) rootView.findViewById(R.id.two_columns_layout);
            // For 5 items the loop runs for index 0, 2 and 4, giving three rows; the last row
            // binds item 4 and index 5, which has no item.
            int itemCount = getItemCount();
            // each row holds two items
            for (int index = 0; index < itemCount; index += 2) {
                View rowView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.layout_item_two_column_list_row, (ViewGroup) null);
                bindItem(index, rowView.findViewById(R.id.layout_first_one_day), (TextView) rowView.findViewById(R.id.one_day_first), (ImageView) rowView.findViewById(R.id.first_image_weather));
                bindItem(index + 1, rowView.findViewById(R.id.layout_second_one_day), (TextView) rowView.findViewById(R.id.one_day_second), (ImageView) rowView.findViewById(R.id.second_image_weather));
                columnsLayout.addView(rowView);
            }
        }
    }

    /**
     * Builds rows into the two_columns_layout of the view passed in rather than the stored one;
     * with a null list getItemCount returns 0, so no row is added.
     */
    public void setViewContents(View view) {
        ViewGroup columnsLayout = (ViewGroup) view.findViewById(R.id.two_columns_layout);
        int itemCount = getItemCount();
        for (int index = 0; index < itemCount; index += 2) {
            View rowView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.layout_item_two_column_list_row, (ViewGroup) null);
            bindItem(index, rowView.findViewById(R.id.layout_first_one_day), (TextView) rowView.findViewById(R.id.one_day_first), (ImageView) rowView.findViewById(R.id.first_image_weather));
            bindItem(index + 1, rowView.findViewById(R.id.layout_second_one_day), (TextView) rowView.findViewById(R.id.one_day_second), (ImageView) rowView.findViewById(R.id.second_image_weather));
            columnsLayout.addView(rowView);
        }
    }

    private void bindItem(int index, View itemLayout, TextView textView, ImageView imageView) {
        final Item itemAt = getItemAt(index);
        if (itemAt != null) {
            try {
                URLEncoder.encode(itemAt.name, "utf-8");
            } catch (Exception e) {
                String name = itemAt.name;
            }
            itemLayout.setVisibility(View.VISIBLE);
            // The listener field is read when the tap happens, not when the cell is bound.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TwoColumnListView.this.listener != null) {
                        TwoColumnListView.this.listener.onItemClicked(itemAt);
                    }
                }
            });
            textView.setText(itemAt.name);
            // count is used as a drawable resource id. Zero or less hides the image.
            int iconRes = itemAt.count;
            if (iconRes <= 0) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageResource(iconRes);
            }
        } else {
            // INVISIBLE keeps the cell's space, so a lone first cell stays half width.
            itemLayout.setVisibility(View.INVISIBLE);
        }
    }
}
