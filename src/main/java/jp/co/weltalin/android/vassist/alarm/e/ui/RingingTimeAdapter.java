/*
 * Lists RepeatView's repeatDays as radio rows in a RecyclerView, one row per list element, all of
 * a single view type. A full bind reads the view model's live data to set each row's bound value,
 * its default marker and its option container. setSelectedPosition and setDefaultPosition send
 * partial updates, as (payload kind, Boolean) pairs, to the old row and the new row. The payload
 * bind applies that pair and then always runs the full bind, so the live data decides what the
 * option container finally shows. Both positions start at 0 and change only through those setters.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmRadioBinding;
import jp.co.weltalin.android.vassist.alarm.di.RepeatView;

public final class RingingTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row last flagged as default. The next setDefaultPosition sends it a false payload.
     */
    private int defaultPosition;
    private final LayoutInflater inflater;
    /**
     * Row last checked. The next setSelectedPosition unchecks it.
     */
    private int selectedPosition;
    private final RepeatView viewModel;

    // Kinds of partial update sent along with notifyItemChanged
    private static abstract class RingingTimePayload {
        /**
         * Tags a change to the option container's visibility.
         */
        public static final class DefaultPayload extends RingingTimePayload {
            public static final DefaultPayload INSTANCE = new DefaultPayload();

            private DefaultPayload() {
                super(null);
            }
        }

        /**
         * Tags a change to the radio button's checked state.
         */
        public static final class CheckedPayload extends RingingTimePayload {
            public static final CheckedPayload INSTANCE = new CheckedPayload();

            private CheckedPayload() {
                super(null);
            }
        }

        private RingingTimePayload() {
        }

        public RingingTimePayload(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Keeps the row's binding so that partial updates can touch single widgets without a full
     * rebind.
     */
    public final class RingingTimeViewHolder extends RecyclerView.ViewHolder {
        private final AlarmRadioBinding binding;

        public RingingTimeViewHolder(AlarmRadioBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final AlarmRadioBinding getBinding() {
            return this.binding;
        }

        /**
         * Sets only the radio button. The checked payload uses it.
         */
        public final void setRadioChecked(boolean isChecked) {
            RadioButton radioButton = this.binding.radioButton;
            Intrinsics.checkNotNullExpressionValue(radioButton, "binding.ringingTimeItemRadioButton");
            radioButton.setChecked(isChecked);
        }

        /**
         * Hidden means GONE, so a hidden option row takes no space.
         */
        public final void setDefaultVisible(boolean isVisible) {
            ViewGroup viewGroup = this.binding.optionContainer;
            Intrinsics.checkNotNullExpressionValue(viewGroup, "binding.setDefaultRingingTimeItemLayout");
            viewGroup.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Single view type: getItemViewType returns Item's value, 0, for every position.
     */
    private static enum ViewType {
        Item(0);
        
        private final int value;

        private ViewType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    /**
     * The inflater is built once from the context and reused for every row.
     */
    public RingingTimeAdapter(Context context, RepeatView viewModel) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.viewModel = viewModel;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Sends false to the old row, then true to the new one, and only then records the new
     * position. Example: with default 2, setDefaultPosition(4) notifies row 2 with false and row 4
     * with true. If both are the same row, that row gets both payloads.
     */
    public final void setDefaultPosition(int newPosition) {
        int oldPosition = this.defaultPosition;
        RingingTimePayload.DefaultPayload defaultPayload = RingingTimePayload.DefaultPayload.INSTANCE;
        notifyItemChanged(oldPosition, TuplesKt.to(defaultPayload, Boolean.valueOf(false)));
        notifyItemChanged(newPosition, TuplesKt.to(defaultPayload, Boolean.valueOf(true)));
        this.defaultPosition = newPosition;
    }

    /**
     * Same off-then-on order for the checked radio. Example: selected 1, then
     * setSelectedPosition(3) unchecks row 1 and checks row 3.
     */
    public final void setSelectedPosition(int newPosition) {
        int oldPosition = this.selectedPosition;
        RingingTimePayload.CheckedPayload checkedPayload = RingingTimePayload.CheckedPayload.INSTANCE;
        notifyItemChanged(oldPosition, TuplesKt.to(checkedPayload, Boolean.valueOf(false)));
        notifyItemChanged(newPosition, TuplesKt.to(checkedPayload, Boolean.valueOf(true)));
        this.selectedPosition = newPosition;
    }

    @Override
    public int getItemCount() {
        // The row count follows repeatDays, so that list's size must not change without a matching
        // notify call.
        return this.viewModel.getRepeatDays().size();
    }

    @Override
    public int getItemViewType(int position) {
        return ViewType.Item.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof RingingTimeViewHolder) {
            RingingTimeViewHolder viewHolder = (RingingTimeViewHolder) holder;
            // setValue gives the row its position. executePendingBindings applies the binding now
            // rather than on the next frame, so a recycled row does not briefly show old values.
            viewHolder.getBinding().setValue(position);
            viewHolder.getBinding().setViewModel(this.viewModel);
            viewHolder.getBinding().executePendingBindings();
            // The default marker shows on the default row (repeat live data) only
            Integer defaultRow = (Integer) this.viewModel.getRepeatLiveData().getValue();
            // With repeat live data at 1, only row 1 shows the marker. A null value hides it on
            // every row.
            viewHolder.itemView.findViewById(R.id.d0).setVisibility(defaultRow != null && position == defaultRow.intValue() ? View.VISIBLE : View.GONE);
            // The option row shows on the selected item unless it already is the default
            Integer num = (Integer) this.viewModel.getMinuteLiveData().getValue();
            // Example: minute live data 2 and repeat live data 0 show the option container on row
            // 2. With both at 1, row 1 shows the default marker but no option container.
            if (num != null && position == num.intValue()) {
                Integer num2 = (Integer) this.viewModel.getRepeatLiveData().getValue();
                if (num2 == null || position != num2.intValue()) {
                    ViewGroup viewGroup = viewHolder.getBinding().optionContainer;
                    Intrinsics.checkNotNullExpressionValue(viewGroup, "holder.binding.setDefaultRingingTimeItemLayout");
                    viewGroup.setVisibility(View.VISIBLE);
                    // Returning here skips the GONE below.
                    return;
                }
            }
            ViewGroup viewGroup2 = viewHolder.getBinding().optionContainer;
            Intrinsics.checkNotNullExpressionValue(viewGroup2, "holder.binding.setDefaultRingingTimeItemLayout");
            viewGroup2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // Only the first payload is read, so if several were merged the rest are ignored. A
        // non-Pair payload is skipped.
        if (!payloads.isEmpty()) {
            Object obj = payloads.get(0);
            if (!(obj instanceof Pair)) {
                obj = null;
            }
            Pair pair = (Pair) obj;
            if (pair != null) {
                RingingTimePayload ringingTimePayload = (RingingTimePayload) pair.getFirst();
                if (Intrinsics.areEqual(ringingTimePayload, RingingTimePayload.CheckedPayload.INSTANCE)) {
                    RecyclerView.ViewHolder viewHolder = holder;
                    if (!(holder instanceof RingingTimeViewHolder)) {
                        viewHolder = null;
                    }
                    RingingTimeViewHolder viewHolder2 = (RingingTimeViewHolder) viewHolder;
                    if (viewHolder2 != null) {
                        viewHolder2.setRadioChecked(((Boolean) pair.getSecond()).booleanValue());
                    }
                } else {
                    if (!Intrinsics.areEqual(ringingTimePayload, RingingTimePayload.DefaultPayload.INSTANCE)) {
                        // Reached only for a payload kind with no branch here. The two singletons
                        // cover every current kind.
                        throw new NoWhenBranchMatchedException();
                    }
                    RecyclerView.ViewHolder viewHolder3 = holder;
                    if (!(holder instanceof RingingTimeViewHolder)) {
                        viewHolder3 = null;
                    }
                    RingingTimeViewHolder viewHolder4 = (RingingTimeViewHolder) viewHolder3;
                    if (viewHolder4 != null) {
                        viewHolder4.setDefaultVisible(((Boolean) pair.getSecond()).booleanValue());
                    }
                }
            }
        }
        // The full bind always follows, so the option container ends at what the live data gives,
        // whatever the payload set.
        onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself. The parent only supplies
        // layout params.
        AlarmRadioBinding binding = (AlarmRadioBinding) DataBindingUtil.inflate(this.inflater, R.layout.ringing_time_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate(\u2026time_item, parent, false)");
        return new RingingTimeViewHolder(binding);
    }
}
