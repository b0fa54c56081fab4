/*
 * Shows a titled list of Item names for picking a filter, plus a cancel button. newInstance puts
 * the title into the arguments Bundle but stores the items in a plain field. The row listener also
 * sits in a field and must be set through setItemClickListener before onCreateDialog reads it.
 * FilterAdapter renders each item's name, reusing row views through FilterViewHolder.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.domain.model.Item;
import jp.co.weltalin.android.vassist.domain.model.ItemList;

/**
 * フィルタ設定選択ダイアログ
 */
public class FilterDialog extends DialogFragment {

  /**
   * Starts empty, so a dialog made without newInstance shows no rows. newInstance replaces it with
   * the ItemList's own list object.
   */
  private List<Item> items = new ArrayList<Item>();
  private AdapterView.OnItemClickListener itemClickListener;

  public static FilterDialog newInstance(ItemList itemList) {
    FilterDialog dialog = new FilterDialog();
    Bundle bundle = new Bundle();
    bundle.putString("key_filter_title", itemList.title);
    dialog.setArguments(bundle);
    dialog.items = itemList.items;
    return dialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
    // getArguments() is only non-null when the dialog was made through newInstance.
    String title = getArguments().getString("key_filter_title");

    // タイトル
    TextView titleText = inflate.findViewById(R.id.list_dialog_title);
    titleText.setText(title);

    // リスト
    ListView listView = inflate.findViewById(R.id.list);
    // The adapter holds the same list object as the items field.
    listView.setAdapter(new FilterAdapter(getActivity(), items));
    // With a null listener, rows have no click action. Row clicks never run dismiss() here; that is
    // left to the listener.
    listView.setOnItemClickListener(itemClickListener);

    // キャンセルボタン
    inflate.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    AlertDialog b = new AlertDialog.Builder(getActivity()).setView(inflate).create();

    return b;
  }

  /**
   * Takes effect only if called before onCreateDialog; a ListView that has already been built
   * keeps the listener it was given.
   */
  public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  // Adapter
  private static class FilterAdapter extends BaseAdapter {

    private Context context;
    private List<Item> items;

    public FilterAdapter(Context context, List<Item> items) {
      this.context = context;
      this.items = items;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    /**
     * The row ID is just its position, e.g. the third row has ID 2.
     */
    @Override
    public long getItemId(int position) { return position; }

    /**
     * A new row is inflated only when convertView is null; recycled rows get their holder back
     * from the view tag, so findViewById runs once per inflated row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      FilterViewHolder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.filter_list_row, null);
        holder = new FilterViewHolder();
        holder.titleText = convertView.findViewById(R.id.filter_title);
        convertView.setTag(holder);
      } else {
        holder = (FilterViewHolder) convertView.getTag();
      }

      Item filter = (Item) getItem(position);
      holder.titleText.setText(filter.name);
      return convertView;
    }
  }

  /**
   * Caches the title view of one row so rebinding skips the view lookup.
   */
  private static class FilterViewHolder {
    private TextView titleText;
  }
}
