package jp.co.weltalin.android.vassist.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.domain.model.Place;
import jp.co.weltalin.android.vassist.presenter.SuggestInputPresenter;
import jp.co.weltalin.android.vassist.presentation.view.HistoryView;

/**
 * 場所入力のダイアログ
 *
 * 入力に応じた候補をリストに表示する
 */
public class SearchDialog extends DialogFragment implements HistoryView, AdapterView.OnItemClickListener {

  private EditText searchBox;          // 入力ボックス用TextView
  private ListView resultList;         // サジェスト候補リスト
  private ResultAdapter adapter = new ResultAdapter();
  private String query;

  private SuggestInputPresenter presenter;

  public interface ItemSelectListener {
    void onItemSelected(Place place);
  }
  private ItemSelectListener selectionListener;

  /** プレゼンター初期化 */
  private void initPresenter() {
    presenter = new SuggestInputPresenter();
    presenter.setView(this);
    presenter.dispose();
  }

  /** ビューのバインド */
  private void bindViews(View v) {
    // 入力ボックス
    searchBox  = v.findViewById(R.id.search_box);
    // presenter must already exist here, so initPresenter has to run before bindViews.
    searchBox.addTextChangedListener(presenter); // 入力検知
    // query is set through setQuery before the dialog is built; without one the box starts empty.
    // The cursor goes to the end of the prefilled text, e.g. a 5-character query puts it at 5.
    String text = query != null ? query : "";
    searchBox.setText(text);
    searchBox.setSelection(text.length(), text.length());

    // サジェストリスト
    resultList = v.findViewById(R.id.result_list);
    resultList.setOnItemClickListener(this);
    resultList.setAdapter(adapter);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Dialog dialog = getDialog();
    Window window = dialog.getWindow();
    // ダイアログ表示時にキーボードを表示する
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter is created here so it is ready before onCreateDialog binds the views to it.
    initPresenter();
  }

  /** ダイアログの表示 */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_dialog, null);
    // The views are bound while the dialog is being built, so searchBox and resultList are null
    // before this.
    bindViews(inflate);

    return new AlertDialog.Builder(getActivity(), R.style.ListDialogStyle)
        .setTitle(getString(R.string.alert_dialog_enter_place))
        .setView(inflate)
        .create();
  }

  /** リストのクリック処理 */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // クリックしたにデータを取得
    Place item = (Place) ((ResultAdapter) parent.getAdapter()).getItem(position);
    // リスナーにコール
    if (item != null && selectionListener != null) {
      // The listener gets the place first. dismiss() runs afterwards in every case, even with no
      // listener or a null item.
      selectionListener.onItemSelected(item);
    }
    // ダイアログを閉じる
    dismiss();
  }

  /** 結果の表示 */
  @Override
  public void showResults(List<Place> items) {
    // The adapter update is posted to the UI thread, so this may be called from any thread. When
    // getActivity() returns null the results are dropped.
    if (getActivity() == null) {
      return;
    }
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A null or empty result leaves the previous list on screen rather than clearing it.
        if (items != null && !items.isEmpty()) {
          // データをセットしてリストを更新する
          adapter.setItems(items);
          adapter.notifyDataSetChanged();
        }
      }
    });
  }

  public void setQuery(String query) {
    this.query = query;
  }

  public void setSelectionListener(ItemSelectListener selectionListener) {
    this.selectionListener = selectionListener;
  }

  /** 結果一覧の表示用Adapter */
  private static class ResultAdapter extends BaseAdapter {

    private List<Place> items = new ArrayList<>();

    public void setItems(List<Place> items) {
      // Keeps the caller's list itself, so later changes to it show after the next
      // notifyDataSetChanged.
      this.items = items;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    /**
     * The position doubles as the id.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ResultViewHolder holder;
      // Rows are recycled. A new row is inflated and its holder stored in the tag only once;
      // reused rows take the holder from the tag.
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_row, null);
        holder = new ResultViewHolder();
        holder.titleText    = convertView.findViewById(R.id.title);
        holder.subtitleText = convertView.findViewById(R.id.subtitle);
        convertView.setTag(holder);
      } else {
        holder = (ResultViewHolder) convertView.getTag();
      }

      Place item = (Place) getItem(position);
      holder.titleText.setText(item.name);
      holder.subtitleText.setText(item.address);
      return convertView;
    }

    private static class ResultViewHolder {
      private TextView titleText;
      private TextView subtitleText;
    }
  }
}
