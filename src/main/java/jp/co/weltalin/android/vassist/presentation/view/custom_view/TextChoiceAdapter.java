/*
 * Backs a single-choice list: each row of item_text_choice shows one string from the array and a
 * radio button that is checked only for the row whose position equals selectedPosition. getView
 * inflates a row once, caches its two child views in a ViewHolder stored as the view's tag, and
 * rebinds recycled rows from that cache. The selection lives only in this adapter, so callers
 * change it through setSelectedPosition and rows show it when they are next bound.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import jp.co.weltalin.android.vassist.R;

/**
 * ListVIew用のアダプタ
 */
public class TextChoiceAdapter extends BaseAdapter {

    /**
     * Caches the row's label and radio button so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView label;
        RadioButton radioButton;
    }

    /**
     * リストの内容
     */
    private String[] items;

    private LayoutInflater inflater;

    /**
     * 現在選択中のポジション
     */
    private int selectedPosition;

    public TextChoiceAdapter(Context context, String[] items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Position 0 starts selected, so the first row shows a checked radio until another
        // position is set.
        this.selectedPosition = 0;
    }

    @Override
    public String getItem(int position) {
        if (items != null && items.length > 0
                && position >= 0) {
            return items[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (items != null && items.length > 0
                && position < 0) {
        }
        // Every position reports id 0, whatever the array holds.
        return 0;
    }

    @Override
    public int getCount() {
        if (items != null && items.length > 0) {
            return items.length;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_text_choice, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.dialogueLabel);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.radio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String text = getItem(position);

        if(holder.label != null && !TextUtils.isEmpty(text)) {
            holder.label.setText(text);
        }
        if(holder.radioButton != null) {
            // Both states are set because a recycled row still carries the checked state of the
            // item it showed before.
            if(getSelectedPosition() == position) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
        }

        return convertView;
    }

    /**
     * 現在選択中のポジションの取得。
     * @return 現在のポジション
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 現在選択中のポジションのセット
     * @param selectedPosition 選択するポジション
     */
    public void setSelectedPosition(int selectedPosition) {
        // Stores the value only and does not call notifyDataSetChanged, so visible rows keep their
        // old radio state until they are rebound.
        this.selectedPosition = selectedPosition;
    }
}
