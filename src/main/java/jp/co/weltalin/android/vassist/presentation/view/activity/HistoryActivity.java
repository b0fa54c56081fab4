/*
 * Shows saved history entries as a scrolling list of item_history rows, driven by a ListPresenter
 * over a HistoryRepository. onCreate binds the layout and starts the presenter, which calls back
 * through ResultView. showLoading prepares the toolbar and inflater, showItems appends one row per
 * type-1 message, scrollToLastItem later scrolls to the final row and hides the overlay, and
 * showEmpty replaces the list. Feedback taps go back to the presenter with a row index, which
 * setCount and setSelection use to find the same row again. The options menu deletes the history
 * after a confirmation dialog.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.weltalin.android.vassist.GlobalApplication;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.HistoryRepository;
import jp.co.weltalin.android.vassist.binding.ProgressBaseBinding;
import jp.co.weltalin.android.vassist.domain.model.display.BaseMessage;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.FeedbackLayout;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.YTWebView;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.presenter.ListPresenter;
import jp.co.weltalin.android.vassist.presentation.view.ResultView;
import jp.co.weltalin.android.vassist.dialog.ConfigurableDialogFragment;
import jp.co.weltalin.android.vassist.usecase.ListUseCase;

/**
 * 履歴表示アクティビティ
 *
 * History display activity.
 *
 */
public class HistoryActivity extends BaseActivity implements ResultView {


    /**
     * Holds the inflated rows in list order; a child's index is the position that showItems passes
     * to the presenter and that setCount and setSelection receive.
     */
    public LinearLayout itemsLayout;

    /**
     * Overlay made visible and clickable by showLoading and showLoadingView; scrollToLastItem and
     * showEmpty hide it.
     */
    public LinearLayout loadingView;

    private ListPresenter presenter;

    /**
     * Null until showLoading sets it, and showItems inflates rows with it, so showLoading must be
     * called before showItems.
     */
    private LayoutInflater layoutInflater = null;

    /**
     * Set by showItems and read by the delayed scroll in scrollToLastItem.
     */
    private LinearLayout lastItemLayout = null;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ProgressBaseBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_history);
        itemsLayout = binding.bottomBar;
        loadingView = binding.topBar;
        // Runs after the binding so itemsLayout and loadingView are set before the presenter gets
        // this view.
        setupPresenter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }


    private void setupPresenter() {
        ListUseCase useCase = new ListUseCase(new HistoryRepository());
        presenter = new ListPresenter(useCase);
        presenter.setView(this);
        presenter.start();
    }


    @Override
    protected final void onResume() {
        super.onResume();
    }


    @Override
    protected final void onPause() {
        super.onPause();
    }


    @Override
    protected final void onStop() {
        super.onStop();
    }


    /**
     * Releases the item views and stops the presenter before the superclass teardown.
     */
    @Override
    protected final void onDestroy() {
        TalkUtils.releaseView(itemsLayout);
        presenter.stop();
        super.onDestroy();
    }


    @Override
    public final void finish() {
        super.finish();
        // Applies the BaseActivity overrideSlideIn transition after finishing, for every close
        // path, including the home button.
        overrideSlideIn(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_delete_history) {
            showDeleteDialog();
        } else if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so unknown items are never passed to the superclass.
        return true;
    }

    private void showDeleteDialog() {
        FragmentManager manager = getSupportFragmentManager();
        // The tag check stops a second delete dialog from stacking on a shown one; the same tag is
        // used when adding it below.
        if (TalkUtils.isDialogShown(manager, "delete_history")) {
            return;
        }

        GlobalApplication app = (GlobalApplication) getApplication();

        ConfigurableDialogFragment dialogFragment = new ConfigurableDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_title_id", R.string.delete_history_title);
        bundle.putInt("key_message_id", R.string.delete_history_message);
        bundle.putInt("key_negative_id", R.string.delete_history_positive);
        bundle.putInt("key_positive_id", R.string.delete_history_cancel);
        dialogFragment.setArguments(bundle);
        dialogFragment.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the negative button, which the bundle labels with delete_history_positive,
                // deletes the history; other buttons do nothing.
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        presenter.deleteHistory();
                        break;
                    default:
                        break;
                }
            }
        });
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialogFragment, "delete_history");
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void setCount(int position) {
        // position is the child index within itemsLayout, matching itemPosition in showItems; the
        // found row's feedback control is reset.
        FeedbackLayout feedbackLayout = itemsLayout.getChildAt(position).findViewById(R.id.item_feedback);
        feedbackLayout.reset();
    }


    @Override
    public void setSelection(int position) {
        // Same row lookup as setCount, but animates the row's feedback icon.
        FeedbackLayout feedbackLayout = itemsLayout.getChildAt(position).findViewById(R.id.item_feedback);
        feedbackLayout.animateFeedbackIcon();
    }


    @Override
    public void showItems(List<BaseMessage> list) {
        // First pass counts only type-1 messages, so the last shown row can be recognised. For
        // types [1, 2, 1], listCount is 2, and the second type-1 message gets position 1, which
        // equals listCount - 1.
        int shownCount = 0;
        for (BaseMessage message : list) {
            if (message.type == 1) {
                shownCount++;
            }
        }
        final int listCount = shownCount;
        int position = 0;
        for (BaseMessage baseMessage : list) {

            // Skipped messages do not advance position, so each position stays equal to its row's
            // child index in itemsLayout.
            if (baseMessage.type != 1) {
                continue;
            }

            final long time = baseMessage.updatedTime;
            final String title = baseMessage.detail.name;
            final String desc = baseMessage.reminder.title;
            final String note = baseMessage.detail.note;
            final String phone = baseMessage.detail.fax;
            final String address = baseMessage.detail.address;
            final String postal = baseMessage.detail.mail;
            LinearLayout messageLayout = (LinearLayout) layoutInflater.inflate(R.layout.item_history, null, false);

            TextView titleView = messageLayout.findViewById(R.id.title_static);
            // The row's top text shows reminder.title and is hidden when that is null or empty.
            if (!TextUtils.isEmpty(desc)) {
                titleView.setText(desc);
            } else {
                titleView.setVisibility(View.GONE);
            }

            TextView addressStaticTextView = messageLayout.findViewById(R.id.address_static);
            if (!TextUtils.isEmpty(address)) {
                addressStaticTextView.setText(address);
            } else {
                addressStaticTextView.setVisibility(View.GONE);
            }
            // A long press on the address text or on the web view opens the same share chooser as
            // the feedback share action.
            addressStaticTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showChoiceDialog(title, note);
                    return true;
                }
            });

            YTWebView postalStaticYtWebView = messageLayout.findViewById(R.id.postal_view);
            postalStaticYtWebView.setFragmentManager(getSupportFragmentManager());
            postalStaticYtWebView.setBackgroundColor(getResources().getColor(R.color.history_web_background));
            if (TextUtils.isEmpty(postal)) {
                postalStaticYtWebView.setVisibility(View.GONE);
            } else {
                // The postal field is loaded as HTML with a fixed base URL, so relative references
                // in the markup resolve against it.
                postalStaticYtWebView.loadDataWithBaseURL("https://appassets.androidplatform.net/assets/", postal, "text/html", "UTF-8", null);
            }
            postalStaticYtWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showChoiceDialog(title, note);
                    return true;
                }
            });

            TextView timeTextView = messageLayout.findViewById(R.id.time_static);
            // Formats updatedTime with a Japanese locale, so the weekday in the pattern comes out
            // in Japanese.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日(E) HH:mm", Locale.JAPAN);
            timeTextView.setText(simpleDateFormat.format(new Date(time)));
            // The final entry hides its top divider and becomes the scroll target for
            // scrollToLastItem.
            if (position == listCount - 1) {
                messageLayout.findViewById(R.id.divider_top).setVisibility(View.GONE);
                lastItemLayout = messageLayout;
            }
            FeedbackLayout feedbackLayout = messageLayout.findViewById(R.id.item_feedback);
            // itemPosition is copied to a final local so each listener keeps its own row index
            // after position moves on.
            feedbackLayout.setStatus(baseMessage.detail.position, baseMessage.sentTime);
            final int itemPosition = position;
            feedbackLayout.setGoodBadListener(new FeedbackLayout.GoodBadListener() {
                @Override
                public void onShare() {
                    showChoiceDialog(title, note);
                }

                @Override
                public void onGood() {
                    // Good sends 1 and bad sends 0 to the presenter, and only when both title and
                    // note are non-empty.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(note)) {
                        presenter.performAction(baseMessage, 1, itemPosition);
                    }
                }

                @Override
                public void onBad() {
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(note)) {
                        presenter.performAction(baseMessage, 0, itemPosition);
                    }
                }
            });
            itemsLayout.addView(messageLayout);

            position++;
        }
    }


    @Override
    public void showLoading() {
        // Also does one-time setup: toolbar, title and the inflater that showItems needs.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolbarTitle(R.string.history_title);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        loadingView.setClickable(true);
        loadingView.setVisibility(View.VISIBLE);
    }


    @Override
    public void showMessage(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void showEmpty() {
        // Shows the empty message and hides both the list and the overlay.
        findViewById(R.id.empty_message).setVisibility(View.VISIBLE);
        itemsLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }


    @Override
    public void scrollToLastItem() {
        // The scroll runs after a 1000 ms delay and reads lastItemLayout's top at that moment; it
        // does nothing when the activity is finishing and otherwise hides the overlay as well.
        TalkUtils.runDelayed(new TalkUtils.Task() {
                                 @Override
                                 public void run() {
                                     if (isFinishing()) {
                                         return;
                                     }
                                     ScrollView scrollView = findViewById(R.id.scrollview);
                                     scrollView.scrollTo(0, lastItemLayout.getTop());
                                     loadingView.setVisibility(View.GONE);
                                 }
                             }
                , 1000L);
    }


    @Override
    public void showLoadingView() {
        // Brings back the overlay that scrollToLastItem hides.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Offers to share the reference of one reply (its reply id and utterance id) with another app.
     */
    private void showChoiceDialog(String replyId, String utteranceId) {
        // Builds plain text such as "reply_id=r1&uttid=u2" for arguments "r1" and "u2"; a null
        // argument concatenates as "null".
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "reply_id=" + replyId + "&uttid=" + utteranceId);
        startActivity(Intent.createChooser(intent, getString(R.string.history_share_title)));
    }
}
