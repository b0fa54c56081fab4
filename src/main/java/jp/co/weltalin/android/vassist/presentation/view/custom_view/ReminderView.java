/*
 * Shows one Reminder as a cell, either active or disabled, and reports taps to a ReminderListener.
 * bind and inflate2 inflate the cell once, store the listener, fill the cell through
 * updateContents and add it at full width. Later calls to either are ignored while view is set.
 * updateContents can be called again, for example by setReminderContents with a reminder looked up
 * by id, to refresh the same cell.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.notification.data.ItemParser;
import jp.co.weltalin.android.vassist.usecase.ReminderManager;

public class ReminderView extends LinearLayout {
    /**
     * May be null; every click handler checks it before use.
     */
    private ReminderListener listener;
    private View view;

    public interface ReminderListener {
        void onDeleteRequested();

        void onReminderSelected(long reminderId);
    }

    public ReminderView(Context context) {
        super(context);
    }

    public void bind(Reminder reminder, ReminderListener reminderListener) {
        inflate2(reminder, reminderListener, false);
    }

    public void inflate2(Reminder reminder, ReminderListener reminderListener, boolean disabled) {
        // Only the first call has effect: a later bind changes neither the listener nor the
        // reminder shown.
        if (this.view != null) {
            return;
        }
        this.listener = reminderListener;
        this.view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.layout_item_reminder_cell, null);
        updateContents(reminder, disabled);
        addView(this.view, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * Looks the reminder up by id through a new ReminderManager and shows it in the active state.
     */
    public void setReminderContents(long reminderId) {
        updateContents(new ReminderManager().findReminder(reminderId), false);
    }

    /**
     * Does nothing until the cell is inflated. Each child view is null-checked, so a layout
     * without one of them still binds the rest.
     */
    public void updateContents(final Reminder reminder, boolean disabled) {
        View rootView = this.view;
        if (rootView == null) {
            return;
        }
        TextView titleView = (TextView) rootView.findViewById(R.id.reminder_title);
        TextView itemView = (TextView) this.view.findViewById(R.id.reminder_item);
        TextView disabledTitleView = (TextView) this.view.findViewById(R.id.reminder_disabled_title);
        View checkLayout = this.view.findViewById(R.id.layout_item_check);
        View toggleView = this.view.findViewById(R.id.image_toggle);
        // In the disabled state the item text and the normal title are hidden (8 is GONE), the
        // disabled title is shown, and the check area is made neither clickable nor enabled. An
        // empty title falls back to the dialog_destination_hint string in both states.
        if (disabled) {
            if (itemView != null) {
                itemView.setVisibility(8);
            }
            if (titleView != null) {
                titleView.setVisibility(8);
            }
            if (disabledTitleView != null) {
                disabledTitleView.setVisibility(0);
                if (TextUtils.isEmpty(reminder.title)) {
                    disabledTitleView.setText(R.string.dialog_destination_hint);
                } else {
                    disabledTitleView.setText(reminder.title);
                }
            }
            if (checkLayout != null) {
                checkLayout.setClickable(false);
                checkLayout.setEnabled(false);
            }
        } else {
            // In the active state the item text comes from ItemParser, and a tap on the check area
            // reports the reminder's id.
            if (itemView != null) {
                itemView.setText(new ItemParser().formatItemText(getContext(), reminder));
            }
            if (titleView != null) {
                if (TextUtils.isEmpty(reminder.title)) {
                    titleView.setText(R.string.dialog_destination_hint);
                } else {
                    titleView.setText(reminder.title);
                }
            }
            if (checkLayout != null) {
                checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ReminderView.this.listener != null) {
                            ReminderView.this.listener.onReminderSelected(reminder.id);
                        }
                    }
                });
            }
        }
        // The delete toggle is wired in both states; calling again replaces the earlier click
        // listener.
        if (toggleView != null) {
            toggleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ReminderView.this.listener != null) {
                        ReminderView.this.listener.onDeleteRequested();
                    }
                }
            });
        }
    }
}
