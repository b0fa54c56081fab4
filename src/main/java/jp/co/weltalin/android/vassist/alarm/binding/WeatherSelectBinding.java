/*
 * Binds a dialog with seven weather rows. Each row shows the ringtone name chosen for one weather
 * type and, when tapped, asks the RingtonePicker to select one for that type. executeBindings
 * subscribes to the view model's ringtone map LiveData and writes each pair's first element into
 * the matching row text. Later map updates re-run the pass through onFieldChange. Row taps reach
 * onItemClicked with numbers 1 to 7, which are mapped to WeatherSoundType values; the row views
 * and the viewModel field come from BaseWeatherSoundDialogBinding.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import java.util.Map;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl;
import jp.co.weltalin.android.vassist.alarm.di.RingtonePicker;

public class WeatherSelectBinding extends BaseWeatherSoundDialogBinding implements ItemClickListener.ItemClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Bit 1 means the observed ringtone map changed, bit 2 a new view model, and bit 4 a full
     * invalidation that also installs listeners; the mask 7 covers all three. Starting at -1 makes
     * the first pass do everything.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final ScrollView scrollView;
    /**
     * Listener numbers pair with rows as follows: 7 first, 2 second, 3 third, 4 fourth, 5 fifth, 6
     * sixth and 1 seventh.
     */
    private final View.OnClickListener clickListener4;
    private final View.OnClickListener clickListener7;
    private final View.OnClickListener clickListener3;
    private final View.OnClickListener clickListener6;
    private final View.OnClickListener clickListener2;
    private final View.OnClickListener clickListener5;
    private final View.OnClickListener clickListener1;

    static {
        // Slots 15 to 29 are found by these ids, slots 1 to 14 are the tagged row layouts and
        // texts, and slot 0 is the root ScrollView.
        sViewsWithIds.put(R.id.A0, 15);
        sViewsWithIds.put(R.id.w0, 16);
        sViewsWithIds.put(R.id.z0, 17);
        sViewsWithIds.put(R.id.L, 18);
        sViewsWithIds.put(R.id.O, 19);
        sViewsWithIds.put(R.id.Y, 20);
        sViewsWithIds.put(R.id.Z, 21);
        sViewsWithIds.put(R.id.p0, 22);
        sViewsWithIds.put(R.id.q0, 23);
        sViewsWithIds.put(R.id.u0, 24);
        sViewsWithIds.put(R.id.v0, 25);
        sViewsWithIds.put(R.id.x0, 26);
        sViewsWithIds.put(R.id.y0, 27);
        sViewsWithIds.put(R.id.M, 28);
        sViewsWithIds.put(R.id.N, 29);
    }

    public WeatherSelectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // Thirty slots in all, one more than the highest index, 29, used above.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 30, sIncludes, sViewsWithIds));
    }

    private WeatherSelectBinding(DataBindingComponent bindingComponent, View view, Object[] views) {
        // Each cast must match the layout's view type at that slot. The argument order follows the
        // base constructor, so moving a slot either fails the cast or binds a different view of
        // the same type.
        super(bindingComponent, view, 1
                , (RelativeLayout) views[18]
                , (RelativeLayout) views[28]
                , (ImageView) views[29]
                , (ConstraintLayout) views[13]
                , (TextView) views[14]
                , (ImageView) views[19]
                , (ConstraintLayout) views[3]
                , (TextView) views[4]
                , (RelativeLayout) views[20]
                , (ImageView) views[21]
                , (ConstraintLayout) views[5]
                , (TextView) views[6]
                , (RelativeLayout) views[22]
                , (ImageView) views[23]
                , (ConstraintLayout) views[7]
                , (TextView) views[8]
                , (RelativeLayout) views[24]
                , (ImageView) views[25]
                , (ConstraintLayout) views[9]
                , (TextView) views[10]
                , (RelativeLayout) views[16]
                , (RelativeLayout) views[26]
                , (ImageView) views[27]
                , (ConstraintLayout) views[11]
                , (TextView) views[12]
                , (ImageView) views[17]
                , (ConstraintLayout) views[1]
                , (TextView) views[2]
                , (LinearLayout) views[15]
        );
        // Clearing the tags removes the markers the layout carried only so mapBindings could place
        // views into slots.
        this.firstLayout.setTag(null);
        this.firstText.setTag(null);
        this.secondLayout.setTag(null);
        this.secondText.setTag(null);
        // The root, slot 0, is kept by this class rather than passed to the base constructor.
        this.scrollView = (ScrollView) views[0];
        this.scrollView.setTag(null);
        this.thirdLayout.setTag(null);
        this.thirdText.setTag(null);
        this.fourthLayout.setTag(null);
        this.fourthText.setTag(null);
        this.fifthLayout.setTag(null);
        this.fifthText.setTag(null);
        this.sixthLayout.setTag(null);
        this.sixthText.setTag(null);
        this.seventhLayout.setTag(null);
        this.seventhText.setTag(null);

        // listeners
        setRootTag(view);
        // The listeners are created once here and attached in executeBindings; each number is the
        // case onItemClicked receives.
        this.clickListener4 = new ItemClickListener(this, 4);
        this.clickListener7 = new ItemClickListener(this, 7);
        this.clickListener3 = new ItemClickListener(this, 3);
        this.clickListener6 = new ItemClickListener(this, 6);
        this.clickListener2 = new ItemClickListener(this, 2);
        this.clickListener5 = new ItemClickListener(this, 5);
        this.clickListener1 = new ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4 drops pending bits, but 4 also passes the mask 7, so the next pass
            // re-reads the map as well as reattaching the listeners.
            this.mDirtyFlags = 4L;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the ringtone map LiveData registered by
                // updateLiveDataRegistration in executeBindings.
                return this.onWeatherChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
        }

        return false;
    }

    private boolean onWeatherChanged(androidx.lifecycle.MutableLiveData<Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, kotlin.Pair<String, Uri>>> weatherLiveData
            , int fieldId) {
        // LiveData changes arrive as BR._all; setting bit 1 and returning true makes the base
        // class schedule a pass that re-reads the map, while other field ids return false.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags = this.mDirtyFlags | 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setViewModel(@Nullable RingtonePicker viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 2 makes the next pass fetch the new view model's LiveData and move the
            // observation to it.
            this.mDirtyFlags = this.mDirtyFlags | 2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onItemClicked(int position, View view) {
        boolean viewModelNull;
        RingtonePicker viewModel;

        // The mapping from numbers to types must stay in step with the listener assignment in
        // executeBindings; for example, number 7 sits on firstLayout, and firstText shows
        // CloudyRain. A null view model at tap time, or a number outside 1 to 7, does nothing.
        switch (position) {
            case 1: {
                viewModel = this.viewModel;
                viewModelNull = viewModel != null;
                if (viewModelNull) {
                    viewModel.selectRingtone(AlarmGenerateEditViewModelImpl.WeatherSoundType.Sunny);
                }
                break;
            }
            case 2: {
                viewModel = this.viewModel;
                viewModelNull = viewModel != null;
                if (viewModelNull) {
                    viewModel.selectRingtone(AlarmGenerateEditViewModelImpl.WeatherSoundType.Cloudy);
                }
                break;
            }
            case 3: {
                viewModel = this.viewModel;
                viewModelNull = viewModel != null;
                if (viewModelNull) {
                    viewModel.selectRingtone(AlarmGenerateEditViewModelImpl.WeatherSoundType.Rain);
                }
                break;
            }
            case 4: {
                viewModel = this.viewModel;
                viewModelNull = viewModel != null;
                if (viewModelNull) {
                    viewModel.selectRingtone(AlarmGenerateEditViewModelImpl.WeatherSoundType.Snow);
                }
                break;
            }
            case 5: {
                viewModel = this.viewModel;
                viewModelNull = viewModel != null;
                if (viewModelNull) {
                    viewModel.selectRingtone(AlarmGenerateEditViewModelImpl.WeatherSoundType.SunnyCloudy);
                }
                break;
            }
            case 6: {
                viewModel = this.viewModel;
                viewModelNull = viewModel != null;
                if (viewModelNull) {
                    viewModel.selectRingtone(AlarmGenerateEditViewModelImpl.WeatherSoundType.SunnyRain);
                }
                break;
            }
            case 7: {
                viewModel = this.viewModel;
                viewModelNull = viewModel != null;
                if (viewModelNull) {
                    viewModel.selectRingtone(AlarmGenerateEditViewModelImpl.WeatherSoundType.CloudyRain);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, kotlin.Pair<String, Uri>> ringtoneMap;
        // These texts stay null unless the map is read; they are written only when bit 1, 2 or 4
        // is set, which is the same test that reads the map.
        String firstTextValue = null;
        String thirdTextValue = null;
        String fifthTextValue = null;
        String seventhTextValue = null;
        String sixthTextValue = null;
        String fourthTextValue = null;
        String secondTextValue = null;

        synchronized (this) {
            // Copying and clearing the flags under the lock keeps any bit set while this pass
            // runs, such as one from a LiveData update, for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        RingtonePicker viewModel = this.viewModel;

        // For example, after setViewModel alone the flags are 2: 2 & 7 is nonzero, so the map is
        // read and the texts are written, while 2 & 4 is zero and the listeners are not
        // reattached.
        if ((dirtyFlags & 7L) != 0L) {
            LiveData<Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, kotlin.Pair<String, Uri>>> viewModelRingtoneMapLiveData = null;

            // With no view model, the LiveData stays null.
            if (viewModel != null) {
                viewModelRingtoneMapLiveData = viewModel.getRingtoneMapLiveData();
            }

            // Puts this LiveData in local field 0 in place of the previous one, so updates from a
            // replaced view model's LiveData no longer reach onFieldChange; a null argument leaves
            // nothing observed.
            updateLiveDataRegistration(0, viewModelRingtoneMapLiveData);

            // The value is read directly, so a LiveData that holds no value yet gives null here
            // and every row text is cleared.
            ringtoneMap = viewModelRingtoneMapLiveData != null ? viewModelRingtoneMapLiveData.getValue() : null;

            kotlin.Pair<String, Uri> cloudy = null;
            kotlin.Pair<String, Uri> rain = null;
            kotlin.Pair<String, Uri> snow = null;
            kotlin.Pair<String, Uri> sunnyCloudy = null;
            kotlin.Pair<String, Uri> sunny = null;
            kotlin.Pair<String, Uri> sunnyRain = null;
            kotlin.Pair<String, Uri> cloudyRain = null;

            // A missing key gives a null pair, which clears only that row's text.
            if (ringtoneMap != null) {
                cloudy = ringtoneMap.get(AlarmGenerateEditViewModelImpl.WeatherSoundType.Cloudy);
                rain = ringtoneMap.get(AlarmGenerateEditViewModelImpl.WeatherSoundType.Rain);
                sunnyCloudy = ringtoneMap.get(AlarmGenerateEditViewModelImpl.WeatherSoundType.SunnyCloudy);
                sunny = ringtoneMap.get(AlarmGenerateEditViewModelImpl.WeatherSoundType.Sunny);
                sunnyRain = ringtoneMap.get(AlarmGenerateEditViewModelImpl.WeatherSoundType.SunnyRain);
                cloudyRain = ringtoneMap.get(AlarmGenerateEditViewModelImpl.WeatherSoundType.CloudyRain);
                snow = ringtoneMap.get(AlarmGenerateEditViewModelImpl.WeatherSoundType.Snow);
            }

            // Only the pair's first element, a String, is shown; the Uri in the second element is
            // not used here.
            secondTextValue = cloudy != null ? cloudy.getFirst() : null;

            thirdTextValue = rain != null ? rain.getFirst() : null;
            fifthTextValue = sunnyCloudy != null ? sunnyCloudy.getFirst() : null;
            seventhTextValue = sunny != null ? sunny.getFirst() : null;
            sixthTextValue = sunnyRain != null ? sunnyRain.getFirst() : null;
            firstTextValue = cloudyRain != null ? cloudyRain.getFirst() : null;
            fourthTextValue = snow != null ? snow.getFirst() : null;
        }

        if ((dirtyFlags & 4L) != 0L) {
            // event binding
            this.firstLayout.setOnClickListener(this.clickListener7);
            this.secondLayout.setOnClickListener(this.clickListener2);
            this.thirdLayout.setOnClickListener(this.clickListener3);
            this.fourthLayout.setOnClickListener(this.clickListener4);
            this.fifthLayout.setOnClickListener(this.clickListener5);
            this.sixthLayout.setOnClickListener(this.clickListener6);
            this.seventhLayout.setOnClickListener(this.clickListener1);
        }

        if ((dirtyFlags & 7L) != 0L) {
            // text binding
            TextViewBindingAdapter.setText(this.firstText, firstTextValue);
            TextViewBindingAdapter.setText(this.secondText, secondTextValue);
            TextViewBindingAdapter.setText(this.thirdText, thirdTextValue);
            TextViewBindingAdapter.setText(this.fourthText, fourthTextValue);
            TextViewBindingAdapter.setText(this.fifthText, fifthTextValue);
            TextViewBindingAdapter.setText(this.sixthText, sixthTextValue);
            TextViewBindingAdapter.setText(this.seventhText, seventhTextValue);
        }
    }

}
