/*
 * Shows the reminder list in a RecyclerView and lets the user delete entries by swiping, clear
 * them from a menu item, create a shortcut and open guide dialogs. onCreate builds the list and
 * adapter, then a ReminderListPresenter that gets this activity as its ListingView, and finally
 * connects the adapter's callback to the presenter. The presenter pushes data back through
 * showList and opens the editor through openForResult. After a swipe delete, a confirmed
 * close-all, or a non-null result from the editor, the activity sets a RESULT_OK result built by
 * presenter.createResultIntent so its own caller is informed.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.presenter.ReminderListPresenter;
import jp.co.weltalin.android.vassist.alarm2.AppDialogUtils;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.h.a.screen.ScreenId;
import jp.co.weltalin.android.vassist.chat.adapter.ReminderAdapter;
import jp.co.weltalin.android.vassist.presentation.view.ListingView;
import jp.co.weltalin.android.vassist.dialog.ConfigurableDialogFragment;
import jp.co.weltalin.android.vassist.dialog.MessageDialog;
import jp.co.weltalin.android.vassist.domain.model.Reminder;

/**
 * リマインダー一覧
 * 
 */
public class ReminderListActivity extends BaseActivity implements ListingView {

    /**
     * presenter and adapter are created during onCreate and are null before it; the swipe callback
     * and menu handlers depend on both.
     */
    private ReminderListPresenter presenter;
    private RecyclerView recyclerView;
    private ReminderAdapter adapter;

    /**
     * Always sets FLAG_ACTIVITY_CLEAR_TOP; the launch type extra is added only when non-empty, so
     * null or "" produces an intent without it.
     */
    public static Intent createLaunchIntent(Context context, String launchType) {
        Intent intent = new Intent(context, ReminderListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!TextUtils.isEmpty(launchType)) {
            intent.putExtra("extra_key_launch_type", launchType);
        }
        return intent;
    }

    public static Intent createUserCreateIntent(Context context) {
        return createLaunchIntent(context, "user_create");
    }

    public static Intent createSidebarIntent(Context context) {
        return createLaunchIntent(context, "sidebar");
    }

    public static Intent createTalkResultIntent(Context context) {
        return createLaunchIntent(context, "talk_result");
    }

    private void initPresenter() {
        presenter = new ReminderListPresenter();
        presenter.setView(this);
        // The presenter's onResume is called here at creation, and the activity's own onResume
        // later calls presenter.onRestart, so at launch the presenter receives both calls.
        presenter.onResume();
    }

    private void showCreateShortcutDialog() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Skipped while a dialog with this tag exists, so repeated taps don't stack copies.
        if (!TalkUtils.isDialogShown(fragmentManager, "create_reminder_shortcut")) {
            ConfigurableDialogFragment permissionFragment = new ConfigurableDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key_title_id", R.string.reminder_shortcut_title);
            bundle.putInt("key_message_id", R.string.reminder_shortcut_message);
            // The create label sits on the negative button and cancel on the positive one, which
            // is why the listener reacts to BUTTON_NEGATIVE.
            bundle.putInt("key_negative_id", R.string.reminder_shortcut_create);
            bundle.putInt("key_positive_id", R.string.delete_history_cancel);
            permissionFragment.setArguments(bundle);
            permissionFragment.setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        presenter.addReminderShortcut();
                    }
                }
            });
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(permissionFragment, "create_reminder_shortcut");
            transaction.commit();
        }
    }

    /**
     * Sets up the toolbar and builds the list and its swipe handling. The adapter is created here, so this must run
     * before onCreate calls adapter.setCallback.
     */
    private void initList() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        setupActionBarWithIcon(R.string.reminder_list_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.list_reminders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemTouchHelper swipeController = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Order matters: the item is looked up through the presenter before removeItem,
                // because removal shifts later positions. The result intent carries -1 instead of
                // the deleted item's id.
                int position = viewHolder.getAdapterPosition();
                setResultIntent(presenter.createResultIntent(-1));
                presenter.deleteReminder(adapter.getItem(position));
                adapter.removeItem(position);
                adapter.notifyItemRemoved(position);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder) {
                // Rows with view type 2 return no flags and cannot be swiped; all other rows swipe
                // toward START only, with no drag.
                if (viewHolder.getItemViewType() == 2) {
                    return 0;
                }
                return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {
                // Returns false because no drag direction is enabled, so moving never happens.
                return false;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder,
                    float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // red background with a delete icon behind the swiped row
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    float height = (float) viewHolder.itemView.getBottom() - viewHolder.itemView
                            .getTop();
                    Paint paint = new Paint();
                    paint.setColor(Color.parseColor("#FF7178"));
                    // dX is negative when swiping toward START, so the rectangle spans from right
                    // + dX to right. For example, right 1080 and dX -300 paint 780 to 1080.
                    RectF background = new RectF(viewHolder.itemView.getRight() + dX,
                            viewHolder.itemView.getTop(),
                            viewHolder.itemView.getRight(), viewHolder.itemView.getBottom());
                    c.drawRect(background, paint);
                    Bitmap icon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_reminder_swipe_delete);
                    float width = icon.getWidth();
                    float sizeIcon = icon.getHeight();
                    // Centres the icon vertically and places it one icon width in from the right
                    // edge. For example, a 200-high row with an 80-high icon gives a margin of 60,
                    // so the icon spans top+60 to bottom-60.
                    float margin = (height - sizeIcon) / 2;
                    RectF iconDest = new RectF(viewHolder.itemView.getRight() - 2 * width,
                            viewHolder.itemView.getTop() + margin,
                            viewHolder.itemView.getRight() - width,
                            viewHolder.itemView.getBottom() - margin);
                    c.drawBitmap(icon, null, iconDest, paint);
                }
                // The default drawing runs after the background, so the row itself is drawn on top
                // as it slides.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                        isCurrentlyActive);
            }

        });
        swipeController.attachToRecyclerView(recyclerView);
        adapter = new ReminderAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * リマインダーガイドの表示
     */
    @Override
    public void onLoad() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // リマインダーガイドの表示
        if (!TalkUtils.isDialogShown(fragmentManager, "display_reminder_guide")) {
            MessageDialog fragment = new MessageDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("key_title_id", R.string.reminder_guide_title);
            bundle.putInt("key_image_resid", R.drawable.reminder_guide_first);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, "display_reminder_guide");
            transaction.commit();
        }
    }

    @Override
    public void showList(List<Reminder> list) {
        // Replaces the adapter's items with the list the presenter supplies.
        adapter.setItems(list);
    }

    public void setResultIntent(Intent data) {
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * リマインダーガイドの表示（メニューから）
     */
    public void showReminderGuideForMenu() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // リマインダーガイドの表示
        if (!TalkUtils.isDialogShown(fragmentManager, "display_reminder_guide_for_menu")) {
            MessageDialog fragment = new MessageDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("key_title_id", R.string.reminder_guide_title);
            bundle.putInt("key_image_resid", R.drawable.reminder_guide_menu);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, "display_reminder_guide_for_menu");
            transaction.commit();
        }
    }

    @Override
    public void openForResult(Intent intent) {
        // Uses request code 4002, which onActivityResult matches to pick up the editor's reminder
        // id.
        IntentHelper.startActivityForResultSafely(this, intent, 4002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // For 6001, if Play services are still unavailable on return, the main talk screen is
        // started.
        if (requestCode == 6001) {
            if (!AppDialogUtils.isPlayServiceAvailable(this)) {
                AppDialogUtils.startMainTalkActivity(this);
            }
        }
        if (requestCode == 4002) {
            // Propagates the editor's id (-1 if missing) whenever data comes back, regardless of
            // resultCode.
            if (resultData != null) {
                setResultIntent(presenter.createResultIntent(
                        resultData.getLongExtra("result_key_reminder_id", -1)));
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_list);
        initList();
        initPresenter();
        // Relies on initList having created the adapter and initPresenter having created the
        // presenter.
        adapter.setCallback(presenter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reminder_list, menu);
        // Added without an id, so onOptionsItemSelected recognizes this item by comparing its
        // title with the same literal.
        MenuItem addReminder = menu.add("\u30ac\u30a4\u30c9");
        addReminder.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        addReminder.setIcon(R.drawable.ic_reminder_guide);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        CharSequence title = item.getTitle();
        // A null title becomes "", so the title comparison below never sees null.
        String titleStr = title != null ? title.toString() : "";

        // Returns early if the close-all dialog is already showing. On "yes" it records a -1
        // result and asks the presenter to show the list.
        if (id == R.id.close_all) {
            if (TalkUtils.isDialogShown(this.getSupportFragmentManager(), "delete_all_reminder")) {
                return true;
            }
            ConfigurableDialogFragment.DialogArgsBuilder builder = new ConfigurableDialogFragment.DialogArgsBuilder();
            builder.setTitle(getString(R.string.reminder_close_all_title));
            builder.setMessage(getString(R.string.reminder_close_all_message));
            builder.setPositiveText(getString(R.string.dialog_yes));
            builder.setNegativeText(getString(R.string.delete_history_cancel));
            builder.setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        setResultIntent(presenter.createResultIntent(-1));
                        presenter.showReminderList();
                    }
                }
            });
            ConfigurableDialogFragment dialogFragment = builder.build();
            addFragment(dialogFragment, "delete_all_reminder");
            return true;
        }
        if (id == R.id.create_shortcut) {
            showCreateShortcutDialog();
            return true;
        } else if (id == android.R.id.home) {
            finish();
            BaseActivity.overrideSlideIn(this);
            return true;
        } else if (TextUtils.equals(titleStr, "\u30ac\u30a4\u30c9")) {
            showReminderGuideForMenu();
            return true;
        }
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    protected void onResume() {
        // presenter.onRestart runs on every resume, including the first one right after onCreate,
        // and the REMINDER_LIST screen is tracked each time.
        super.onResume();
        presenter.onRestart();
        TrackingHelper.trackActionType(getApplicationContext(), ScreenId.REMINDER_LIST);
    }

    @Override
    public Context getContext() {
        return this;
    }

}
