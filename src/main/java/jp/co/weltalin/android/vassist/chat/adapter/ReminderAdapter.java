/*
 * Shows reminders in a RecyclerView, followed by one trailing add row. setItems copies the
 * reminders into a mixed Object list and appends an AddItem marker. getItemViewType returns 0 for
 * reminders and 2 for that marker, and onCreateViewHolder inflates a different layout for each.
 * Tapping a reminder row builds an edit intent and hands it to the presenter callback, while
 * tapping the add row opens the edit screen directly. When attached, the adapter records its
 * RecyclerView and adds a decoration that draws a grey bar below each child.
 */
package jp.co.weltalin.android.vassist.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.presentation.view.activity.ReminderEditActivity;
import jp.co.weltalin.android.vassist.notification.data.ItemParser;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;
import jp.co.weltalin.android.vassist.presenter.ReminderListPresenter;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ItemViewHolder> {
    private static final String TAG = "a";

    /**
     * Looks up the three views once per row. Reminder rows use the two text views and the add row
     * uses container.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subtitleView;
        View container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.reminder_title);
            subtitleView = (TextView)itemView.findViewById(R.id.reminder_subtitle);
            container = itemView.findViewById(R.id.container);
        }
    }


    private ReminderListPresenter callback;
    /**
     * Holds Reminder objects followed by a single AddItem marker. It starts out null, so setItems
     * must be called before the adapter is asked for its count.
     */
    private List<Object> items;
    /**
     * Set in onAttachedToRecyclerView. Binding and the row click handler both read it, so they
     * rely on the adapter having been attached first.
     */
    private RecyclerView recyclerView;

    /**
     * Changes only the backing list and makes no notify call, so the caller has to notify the
     * adapter of the removal.
     */
    public void removeItem(int index) {
        items.remove(index);
    }

    /**
     * At the position of the AddItem marker this returns a fresh empty Reminder instead of
     * failing. An out-of-range index still throws from List.get.
     */
    public Reminder getItem(int index) {
        return (items.get(index) instanceof Reminder ? ((Reminder) items.get(index)) : new Reminder()) ;
    }

    public void setCallback(ReminderListPresenter callback) {
        this.callback = callback;
    }

    public ReminderAdapter() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Object obj = items.get(position);
        if (obj instanceof Reminder) {
            Reminder reminder = (Reminder)items.get(position);
            // A null or empty title shows the fixed placeholder text. The subtitle comes from
            // ItemParser using the RecyclerView's context.
            holder.titleView.setText(TextUtils.isEmpty(reminder.title) ? "タイトルなし" : reminder.title );
            holder.subtitleView.setText(new ItemParser().formatItemText(recyclerView.getContext(), reminder));
        } else if (obj instanceof AddItem) {
            // The add row starts ReminderEditActivity with no reminder id, through IntentHelper
            // rather than the presenter callback.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ReminderEditActivity.class);
                    IntentHelper.startActivitySafely(v.getContext(), intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = items.get(position);
        if (obj instanceof Reminder) {
            return 0;
        } else if (obj instanceof  AddItem) {
            return 2;
        }
        // Any other object falls back to the default type 0, which onCreateViewHolder handles like
        // a reminder.
        return super.getItemViewType(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminderlist_add, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminderlist, parent, false);
            // The listener is set once per created view and looks up the reminder at click time
            // from the row's adapter position, so it stays correct after the holder is rebound to
            // another position.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = recyclerView.getChildAdapterPosition(view);
                    // NO_POSITION occurs while the row is not bound to an adapter position. The
                    // instanceof check skips the add marker.
                    if (pos != RecyclerView.NO_POSITION && items.get(pos) instanceof Reminder) {
                        Reminder item = ((Reminder) items.get(pos));
                        try {
                            Intent intent = ReminderEditActivity.createIntent(view.getContext(), item.id);
                            // The intent is passed to the presenter rather than started here, so
                            // setCallback is expected to have been called before rows are tapped.
                            callback.onResult(intent);
                        } catch (Exception e) {
                            // 編集画面を開けない場合は何もしない
                        }
                    }
                }
            });
        }

        return new ItemViewHolder(v);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new DividerDecoration(recyclerView.getContext()));
        this.recyclerView = recyclerView;
    }

    public void setItems(List<Reminder> reminders) {
        // A new list is built instead of keeping the caller's, so the AddItem marker never lands
        // in the caller's list. With an empty input the list holds just the add row, giving a
        // count of 1.
        items = new ArrayList<>();
        for (Reminder r : reminders) {
            items.add(r);
        }
        items.add(new AddItem());
        notifyDataSetChanged();
    }

    private static class AddItem {
        public AddItem() {
        }
    }

    /**
     * Reserves space below each child equal to the theme's listDivider intrinsic height and fills
     * that space with a grey bar.
     */
    private static class DividerDecoration extends RecyclerView.ItemDecoration {
        private static final int[] ATTRS = new int[] {
                android.R.attr.listDivider
        };

        private Drawable divider;

        public DividerDecoration(Context context) {
            // Reads the theme's android:listDivider drawable, then recycles the TypedArray once
            // the drawable has been taken.
            final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
            divider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight()); // divider の 高さを 余白とする
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawDividers(c, parent);
        }

        public void drawDividers(Canvas c, RecyclerView parent) {
            // The bar spans the parent's width inside its horizontal padding and starts just below
            // each child's bottom margin. For example, a child ending at 200 with a 4 px margin
            // and a 2 px divider gets a bar from 204 to 206.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                RectF rect = new RectF(left, top, right, bottom);
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#ffdddddd"));
                c.drawRect(rect, paint);
                divider.draw(c);
            }
        }
    }
}
