package jp.co.weltalin.android.vassist.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;

/**
 * Lists installed apps and reports either the checked app or a discard to the listener set with
 * setListener. Both reports pass along the name given to newInstance.
 */
public class AppPickerDialogFragment extends DialogFragment
{
    private AppPickerListener listener;

    /**
     * Creates an instance with the app name set as an argument.
     */
    public static AppPickerDialogFragment newInstance(String appName)
    {
        AppPickerDialogFragment dialog = new AppPickerDialogFragment();
        Bundle args = new Bundle();
        // Stored under key_app_name. onCreateDialog reads it back and hands it to both callbacks
        // as actionName.
        args.putString("key_app_name", appName);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 引数からアプリの名前を取得
        // Retrieve app name from arguments.
        final String appName = getArguments().getString("key_app_name");

        // ダイアログで表示するレイアウトを取得
        // Get the custom layout layer.
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_app_picker, null);

        // インストール済みのアプリの一覧を取得
        // Retrieve a list of installed apps on this device.
        final List<ApplicationInfo> apps = IntentHelper.getInstalledApps(getActivity());

        // アプリの情報を表示するためのリストアダプターの準備
        // Prepare app list adapter to show the information of them.
        final AppListAdapter adapter = new AppListAdapter(getActivity(), apps);

        // アプリのリストをダイアログにセット
        // Set the list adapter to the dialog.
        final ListView listView = v.findViewById(R.id.appListView);
        listView.setAdapter(adapter);
        listView.setItemChecked(0, true);

        // [ OK ]ボタンが押された場合の挙動
        // Click behavior when [ OK ] button clicked.
        v.findViewById(R.id.btnOk)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checked position indexes apps directly, since the adapter shows apps
                        // in the same order. The first callback argument is the app's display
                        // label. Without a listener, OK only closes the dialog.
                        if (listener != null) {
                            // 選択中のアプリの情報を取得
                            // Retrieve information of the selected app.
                            ApplicationInfo appInfo = apps.get(listView.getCheckedItemPosition());
                            // コールバックを呼び出し
                            // Invoke callback method.
                            listener.onAppChosen(
                                    getActivity().getPackageManager().getApplicationLabel(appInfo).toString(),
                                    appInfo.packageName,
                                    appName);
                        }
                        // ダイアログクローズ
                        // Close the dialog.
                        dismiss();
                    }
                });

        // 破棄ボタンが押された場合の挙動
        // Click behavior when the discard button clicked.
        v.findViewById(R.id.btnDiscard)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Discard reports only the name from the arguments. The dialog closes
                        // whether or not a listener is set.
                        if (listener != null) {
                            // コールバックを呼び出し
                            // Invoke callback method.
                            listener.onAppDiscarded(appName);
                        }
                        // ダイアログクローズ
                        // Close the dialog.
                        dismiss();
                    }
                });

        // 生成したビューをダイアログにセット
        // Set the view to the dialog.
        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .create();
    }

    /**
     * The listener is held only in a field. With none set, both buttons just close the dialog.
     */
    public void setListener(AppPickerListener l) {
        this.listener = l;
    }

    /**
     * Adapter over the app list as passed in. getItemId returns the position, so an id matches an
     * app only while that list is unchanged.
     */
    private static class AppListAdapter extends BaseAdapter {
        /** インストール済みアプリケーションの一覧 */
        private List<ApplicationInfo> apps;
        /** パッケージ情報管理オブジェクト */
        private PackageManager packageManager;

        /**
         * The PackageManager is taken once and reused for every row's label and icon.
         */
        public AppListAdapter(Context c, List<ApplicationInfo> apps) {
            this.apps = apps;
            this.packageManager = c.getPackageManager();
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int i) {
            return apps.get(i);
        }

        @Override
        public long getItemId(int i) {
            // インデックスをそのまま返す
            // Return the index as it is.
            return i;
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            AppItemViewHolder viewHolder;

            if (v == null) {
                // ビューのキャッシュがないので新規作成
                // View cache does not exists, so make new object.
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_app_list_item, null);

                // The holder keeps the icon and label views, so recycled rows skip findViewById.
                viewHolder = new AppItemViewHolder();
                viewHolder.icon  = v.findViewById(R.id.appIcon);
                viewHolder.label = v.findViewById(R.id.appLabel);

                // ビューキャッシュを保存
                // Save view cache.
                v.setTag(viewHolder);
            }
            else {
                // キャッシュを取得
                // Retrieve view cache.
                viewHolder = (AppItemViewHolder)v.getTag();
            }

            // Label and icon are looked up on every bind, recycled rows included, so a reused view
            // shows the app at pos.
            ApplicationInfo appInfo = (ApplicationInfo)getItem(pos);

            viewHolder.label.setText(packageManager.getApplicationLabel(appInfo));
            viewHolder.icon.setImageDrawable(packageManager.getApplicationIcon(appInfo));

            return v;
        }

    }

    /**
     * Per-row view references, stored in the row's tag.
     */
    private static class AppItemViewHolder {
        private ImageView icon;
        private TextView label;
    }

    /**
     * アプリが選択された場合のコールバックを定義します。
     */
    public interface AppPickerListener {
        /** ユーザーがアプリを選択したときに呼び出されます。 */
        public void onAppChosen(String appName, String packageName, String actionName);

        /** ユーザーがアプリの選択を破棄したときに呼び出されます。 */
        public void onAppDiscarded(String actionName);
    }
}
