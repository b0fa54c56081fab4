/*
 * Shows one alarm's title, time, repeat text and optional AM/PM label in an inflated row, and
 * passes taps on the repeat area and on the alarm-info area to two listeners the caller supplies.
 * bind stores the model and both listeners, then calls inflateView. inflateView inflates the
 * layout once into this view, attaches the listeners and fills the row through bindAlarmInfo.
 * Later calls to bindAlarmInfo refresh the text on that same inflated tree. bind must come before
 * inflateView, because inflateView throws an uninitialized-property error if the model or either
 * listener is still unset.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfoModel;
import jp.co.weltalin.android.vassist.alarm2.Meridiem;

public final class AlarmDateTimeView extends LinearLayout {
    /**
     * Lazily created map from view id to the view found for that id; only _$_findCachedViewById
     * reads and fills it.
     */
    private HashMap _$_findViewCache;
    /**
     * Set by bind or setAlarmInfoModel; reading it through getAlarmInfoModel before either has run
     * throws.
     */
    public AlarmInfoModel alarmInfoModel;
    private View.OnClickListener alarmItemClickListener;
    private View.OnClickListener alarmListClickListener;
    /**
     * Root returned by the one-time inflation; once it is non-null, inflateView returns early and
     * bindAlarmInfo can run.
     */
    private View view;

    public AlarmDateTimeView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Turns off clicks on the alarm-info area now and turns them back on after delayMillis through
     * a posted runnable, so blockClicksFor(500) ignores taps for half a second; getHandler is
     * non-null only while the view is attached to a window.
     */
    public final void blockClicksFor(long delayMillis) {
        ConstraintLayout constraintLayout = (ConstraintLayout) _$_findCachedViewById(R.id.alarmDateTimeTemplateAlarmInfo);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "alarmDateTimeTemplateAlarmInfo");
        constraintLayout.setClickable(false);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout alarmInfoLayout = (ConstraintLayout) _$_findCachedViewById(R.id.alarmDateTimeTemplateAlarmInfo);
                Intrinsics.checkNotNullExpressionValue(alarmInfoLayout, "alarmDateTimeTemplateAlarmInfo");
                alarmInfoLayout.setClickable(true);
            }
        }, delayMillis);
    }

    /**
     * Null arguments throw. The listeners are stored before inflateView runs because inflateView
     * reads them. On any call after the first, only the stored fields are replaced: inflation is
     * skipped and the click listeners already set stay in place.
     */
    public final void bind(AlarmInfoModel alarmInfo, View.OnClickListener alarmItemClickListener, View.OnClickListener alarmListClickListener) {
        Intrinsics.checkNotNullParameter(alarmInfo, "alarmInfo");
        Intrinsics.checkNotNullParameter(alarmItemClickListener, "alarmItemClickListener");
        Intrinsics.checkNotNullParameter(alarmListClickListener, "alarmListClickListener");
        this.alarmInfoModel = alarmInfo;
        this.alarmItemClickListener = alarmItemClickListener;
        this.alarmListClickListener = alarmListClickListener;
        inflateView();
    }

    public final void inflateView() {
        // Inflation happens only once, so a repeat call does not add a second copy of the layout
        // to this view.
        if (this.view != null) {
            return;
        }
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.alarm_surface_color));
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
        // Passing this as the root attaches the layout to this view and returns this view itself,
        // so lookups on inflatedView search the whole row.
        View inflatedView = View.inflate(getContext(), R.layout.layout_item_alarm_dialog_alarm_add_date_time, this);
        FrameLayout repeatWrapper = (FrameLayout) inflatedView.findViewById(R.id.alarmDateTimeTemplateRepeatWrapper);
        View.OnClickListener listClickListener = this.alarmListClickListener;
        if (listClickListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alarmListClickListener");
            throw null;
        }
        repeatWrapper.setOnClickListener(listClickListener);
        ConstraintLayout alarmInfoLayout = (ConstraintLayout) inflatedView.findViewById(R.id.alarmDateTimeTemplateAlarmInfo);
        View.OnClickListener itemClickListener = this.alarmItemClickListener;
        if (itemClickListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alarmItemClickListener");
            throw null;
        }
        alarmInfoLayout.setOnClickListener(itemClickListener);
        Unit unit = Unit.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(inflatedView, "View.inflate(context, R.…mClickListener)\n        }");
        // view must be set before bindAlarmInfo, which throws while it is still null.
        this.view = inflatedView;
        AlarmInfoModel model = this.alarmInfoModel;
        if (model != null) {
            bindAlarmInfo(model);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("alarmInfoModel");
            throw null;
        }
    }

    /**
     * Writes the model's title, time and repeat text into the inflated views and returns the root;
     * it requires inflateView to have run first. For Meridiem.NoPrefix the AM/PM label is hidden
     * (8 is GONE). Otherwise it is shown (0 is VISIBLE) with the string from the meridiem's
     * resource id.
     */
    public final View bindAlarmInfo(AlarmInfoModel alarmInfoModel) {
        Intrinsics.checkNotNullParameter(alarmInfoModel, "alarmInfoModel");
        View rootView = this.view;
        if (rootView != null) {
            TextView titleView = (TextView) rootView.findViewById(R.id.alarmDateTimeTemplateTitle);
            Intrinsics.checkNotNullExpressionValue(titleView, "alarmDateTimeTemplateTitle");
            titleView.setText(alarmInfoModel.getTitle());
            TextView timeView = (TextView) rootView.findViewById(R.id.alarmDateTimeTemplateTime);
            Intrinsics.checkNotNullExpressionValue(timeView, "alarmDateTimeTemplateTime");
            timeView.setText(alarmInfoModel.getTime());
            TextView repeatView = (TextView) rootView.findViewById(R.id.alarmDateTimeTemplateRepeat);
            Intrinsics.checkNotNullExpressionValue(repeatView, "alarmDateTimeTemplateRepeat");
            repeatView.setText(alarmInfoModel.getRepeat());
            if (alarmInfoModel.getTimeFormat() == Meridiem.NoPrefix) {
                TextView amOrPmView = (TextView) rootView.findViewById(R.id.alarmDateTimeTemplateAmOrPm);
                Intrinsics.checkNotNullExpressionValue(amOrPmView, "alarmDateTimeTemplateAmOrPm");
                amOrPmView.setVisibility(8);
            } else {
                TextView amOrPmView = (TextView) rootView.findViewById(R.id.alarmDateTimeTemplateAmOrPm);
                amOrPmView.setVisibility(0);
                amOrPmView.setText(amOrPmView.getContext().getString(alarmInfoModel.getTimeFormat().getResId()));
            }
            return rootView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("view");
        throw null;
    }

    public final AlarmInfoModel getAlarmInfoModel() {
        AlarmInfoModel model = this.alarmInfoModel;
        if (model != null) {
            return model;
        }
        Intrinsics.throwUninitializedPropertyAccessException("alarmInfoModel");
        throw null;
    }

    public final void setAlarmInfoModel(AlarmInfoModel alarmInfoModel) {
        Intrinsics.checkNotNullParameter(alarmInfoModel, "<set-?>");
        this.alarmInfoModel = alarmInfoModel;
    }

    /**
     * Looks up a view by id once and memoizes it. A null result is stored too, but because get
     * returns null for it, the view is searched again on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View cachedView = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (cachedView == null) {
            cachedView = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), cachedView);
        }
        return cachedView;
    }
}
