/*
 * Renders a list of Items as Material chips inside an inflated chip group and forwards chip taps
 * to a TwoColumnListView.ItemClickListener. initialize stores the listener and the list, inflates
 * the container, fills it through populateChips and then adds it to this view at full width and
 * wrapped height. A null or empty list hides the chip group.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.net.URLEncoder;
import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.domain.model.Item;

public class ChipListView extends LinearLayout {
    private TwoColumnListView.ItemClickListener listener;
    private View view;
    private List<Item> items;

    public ChipListView(Context context) {
        super(context);
    }

    /**
     * The chip's click passes its own item to the listener, which is checked for null at click
     * time. The item's count is used as an icon resource id and set only when it is positive, so a
     * count of 0 leaves the chip without an icon.
     */
    private void bindChip(final Item item, Chip chip, int index) {
        try {
            URLEncoder.encode(item.name, "utf-8");
        } catch (Exception e) {
            String name = item.name;
        }
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChipListView.this.listener != null) {
                    ChipListView.this.listener.onItemClicked(item);
                }
            }
        });
        chip.setText(item.name);
        int iconRes = item.count;
        if (iconRes > 0) {
            chip.setChipIconResource(iconRes);
        }
    }

    /**
     * A null list counts as zero items.
     */
    private int getItemCount() {
        List<Item> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void initialize(List<Item> list, TwoColumnListView.ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
        // Inflated without a parent, so the layout params are supplied in addView below.
        this.view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.layout_item_chip_list, (ViewGroup) null);
        this.items = list;
        populateChips();
        addView(this.view, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * Does nothing before initialize sets view. Chips are appended without clearing the group, so
     * a second call adds a second set.
     */
    public void populateChips() {
        View rootView = this.view;
        if (rootView != null) {
            ViewGroup chipGroup = (ChipGroup) rootView.findViewById(R.id.chip_group);
            if (getItemCount() == 0) {
                // 8 is GONE; the 0 below is VISIBLE.
                chipGroup.setVisibility(8);
                return;
            }
            chipGroup.setVisibility(0);
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
            for (int index = 0; index < this.items.size(); index++) {
                Item item = this.items.get(index);
                Chip chip = (Chip) layoutInflater.inflate(R.layout.layout_item_chip, (ViewGroup) null).findViewById(R.id.layout_chip_fill);
                bindChip(item, chip, index);
                chipGroup.addView(chip);
            }
        }
    }
}
