/*
 * Lets the user pick the sound for one weather sound type from a list in a dialog, with a
 * SoundAdapter driven by a RingtoneView view model. onCreate reads the type from the arguments,
 * builds the adapter and observes the view model's LiveData, so list contents, selection and
 * playback state flow into the adapter. onCreateDialog must run after onCreate, because it binds
 * the layout to that same viewModel and adapter. The OK button stores the adapter's selection in
 * the view model's sound map under that type. A storage permission result and a return from the
 * app settings screen can each reload the list through loadExternalSoundsIfNeeded.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.binding.BaseSoundDialogBinding;
import jp.co.weltalin.android.vassist.alarm.d.b.player.RingtonePlayer.SoundSource;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl.WeatherSoundType;
import jp.co.weltalin.android.vassist.alarm.di.RingtoneView;

public final class SoundPickerFragment extends DialogFragment {
    private HashMap cache;
    /**
     * This is the key under which saveSelection stores the chosen sound. It is set in onCreate
     * only from a WeatherSoundType argument.
     */
    private WeatherSoundType soundType;
    /**
     * It is assigned in onCreate only when both the argument and the activity are present, and the
     * later callbacks assume it is set.
     */
    private RingtoneView viewModel;
    /**
     * The observers, the RecyclerView and saveSelection all share this one adapter, so the saved
     * selection is the same one the list shows.
     */
    private SoundAdapter adapter;
    private final ActivityResultLauncher<Intent> settingsLauncher;
    private final ActivityResultLauncher<String> permissionLauncher;

    public SoundPickerFragment() {
        super();

        // Both launchers are registered in the constructor because AndroidX allows
        // registerForActivityResult only before the fragment is created. On returning from the
        // settings screen, the external list is reloaded only when storage can be read.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The view model's hasStoragePermission decides the reload, not the activity result
            // code, so leaving settings without changing anything still reloads the list if access
            // is already granted.
            if (viewModel.hasStoragePermission()) loadExternalSoundsIfNeeded();
        });
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResul\u2026eshExternalSounds()\n    }");
        settingsLauncher = launcher;

        // The grant flag is ignored here, because checkStoragePermission reads the actual
        // permission state again and picks the next step itself.
        ActivityResultLauncher<String> permissionRequest = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> checkStoragePermission());
        Intrinsics.checkNotNullExpressionValue(permissionRequest, "registerForActivityResul\u2026ePermissionResult()\n    }");
        permissionLauncher = permissionRequest;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every time the fragment stops, the view model's clearRingtone runs, which is the same
        // call that both dialog buttons make.
        viewModel.clearRingtone();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments;
        // A WeatherSoundType is expected under the alarmSoundType key. A missing bundle, a missing
        // key or a value of another type yields null, and then all of the setup below is skipped,
        // leaving soundType, viewModel and adapter unset.
        Serializable serializable2 = (arguments = getArguments()) != null ? arguments.getSerializable("alarmSoundType") : null;
        WeatherSoundType weatherType = (WeatherSoundType) ((serializable2 instanceof WeatherSoundType) ? serializable2 : null);
        if (weatherType != null) {
            soundType = weatherType;
            FragmentActivity activity;
            if ((activity = getActivity()) != null) {
                Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return");
                RingtoneView ringtoneView = (RingtoneView) ViewModelExtKt.getViewModel(this, activity);
                viewModel = ringtoneView;
                SoundAdapter adapter = new SoundAdapter(activity, ringtoneView);
                this.adapter = adapter;
                // The loading flag is seeded from what isRingtoneSelected returns for the current
                // selection's URI. The observer registered next receives this value once the
                // fragment starts, because LiveData delivers its latest value to an observer that
                // becomes active.
                Pair<String, Uri> selectedSound = (Pair) viewModel.getSelectedRingtoneLiveData().getValue();
                if (selectedSound != null) {
                    ringtoneView.getRingtoneLoading().setValue(viewModel.isRingtoneSelected((Uri) selectedSound.getSecond()));
                }

                // On each change the ringtone is cleared, and then the adapter gets
                // getRingtoneList for the new flag. A null value only clears.
                viewModel.getRingtoneLoading().observe(this, new Observer<Boolean>() {

                    @Override
                    public final void onChanged(final Boolean loading) {
                        viewModel.clearRingtone();
                        if (loading != null) {
                            boolean boolValue;
                            boolValue = loading.booleanValue();
                            adapter.setSounds(viewModel.getRingtoneList(boolValue));
                        }
                    }
                });
                // The raw Observer passes each value on to the typed onChanged, and a null pair
                // leaves the adapter's selection untouched.
                viewModel.getSelectedRingtoneLiveData().observe(this, new Observer() {
                    @Override
                    public void onChanged(Object x) {
                        this.onChanged((Pair) x);
                    }

                    public final void onChanged(Pair<String, ? extends Uri> pair) {
                        if (pair != null) {
                            adapter.setSelectedSound(pair);
                        }
                    }
                });
                // Each non-null pair of a Boolean and an Integer from getPlaybackState goes on to
                // the adapter's setSoundingState.
                viewModel.getPlaybackState().observe(this, new Observer() {
                    @Override
                    public void onChanged(Object x) {
                        this.onChanged((Pair) x);
                    }

                    public final void onChanged(Pair<Boolean, Integer> pair) {
                        if (pair != null) {
                            adapter.setSoundingState(pair);
                        }
                    }
                });
                viewModel.getPlayingLiveData().observe(this, new Observer<Boolean>() {

                    @Override
                    public final void onChanged(final Boolean aBoolean) {
                        // The permission request fires only when the playing value is true and the
                        // loading value is exactly false; a null on either side counts as no.
                        if ((aBoolean != null ? aBoolean.booleanValue() : false) && Intrinsics.areEqual(viewModel.getRingtoneLoading().getValue(), false)) {
                            permissionLauncher.launch("android.permission.READ_EXTERNAL_STORAGE");
                        }
                    }
                });
            }
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle bundle) {
        FragmentActivity activity;
        if ((activity = getActivity()) != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return super\u2026ialog(savedInstanceState)");
            // Inflated without a parent because the AlertDialog takes the view through setView.
            // The binding's lifecycle owner is this fragment, not the activity.
            final ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_fragment_sound, null, false);
            final BaseSoundDialogBinding baseSoundDialogBinding = (BaseSoundDialogBinding) binding;
            baseSoundDialogBinding.setLifecycleOwner(this);
            baseSoundDialogBinding.setViewModel(viewModel);
            Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate<\u2026gment.viewModel\n        }");
            final View root = baseSoundDialogBinding.getRoot();
            Intrinsics.checkNotNullExpressionValue(root, "DataBindingUtil.inflate<\u2026.viewModel\n        }.root");
            final RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.soundRecyclerView);
            recyclerView.setAdapter((RecyclerView.Adapter) adapter);
            recyclerView.setLayoutManager((RecyclerView.LayoutManager) new LinearLayoutManager((Context) activity));
            // Scrolling is done only when a sound is already selected; otherwise the list stays at
            // its first row.
            final Pair<String, Uri> selectedSound = (Pair) viewModel.getSelectedRingtoneLiveData().getValue();
            if (selectedSound != null) {
                final RecyclerView soundRecyclerView = (RecyclerView) root.findViewById(R.id.soundRecyclerView);
                Intrinsics.checkNotNullExpressionValue(soundRecyclerView, "view.soundRecyclerView");
                final RecyclerView.LayoutManager layoutManager = soundRecyclerView.getLayoutManager();
                // The manager set above is a LinearLayoutManager, so this guard lets the scroll
                // run.
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ((layoutManager instanceof LinearLayoutManager) ? layoutManager : null);
                if (linearLayoutManager != null) {
                    // A linear search finds the first ringtone whose URI equals the selected one,
                    // and index ends at its position, or at -1 when nothing matches. For example,
                    // a match at position 5 gives scrollToPosition(4).
                    int index = 0;
                    final Iterator<Triple<String, Uri, SoundSource>> iterator = viewModel.getRingtones().iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            index = -1;
                            break;
                        }
                        final Triple<String, Uri, SoundSource> ring = iterator.next();
                        if (Intrinsics.areEqual(ring.getSecond(), selectedSound.getSecond())) {
                            break;
                        }
                        ++index;
                    }
                    // keep one row above the selected sound visible
                    linearLayoutManager.scrollToPosition(index + 1 - 2);
                }
            }
            AlertDialog dialog = new AlertDialog.Builder((Context) activity)
                    .setView(root)
                    .setTitle(R.string.sound_dialog_title)
                    .setPositiveButton(R.string.sound_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialogInterface, final int n) {
                            viewModel.clearRingtone();
                            saveSelection();
                        }

                    })
                    .setNegativeButton(R.string.sound_dialog_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public final void onClick(final DialogInterface dialogInterface, final int n) {
                            viewModel.clearRingtone();
                        }
                    }).create();
            Intrinsics.checkNotNullExpressionValue(dialog, "AlertDialog.Builder(acti\u2026  }\n            .create()");
            return (dialog);
        }
        // Without an activity the default dialog is returned, and none of the list setup runs.
        final Dialog dialog2 = super.onCreateDialog(bundle);
        Intrinsics.checkNotNullExpressionValue(dialog2, "super.onCreateDialog(savedInstanceState)");
        return dialog2;
    }

    /**
     * The map held by getRingtoneMapLiveData is changed in place, and that same instance is then
     * posted, so observers are notified later on the main thread even though the map has already
     * changed. The method returns Unit when a map existed and null when the LiveData held none, in
     * which case nothing is saved; its only caller ignores the result.
     */
    private final Unit saveSelection() {
        Unit result = null;

        Map<WeatherSoundType, Pair<String, Uri>> map = (Map) viewModel.getRingtoneMapLiveData().getValue();
        if (map != null) {
            Map<WeatherSoundType, Pair<String, Uri>> it = map;
            it.put(soundType, adapter.getSelectedSound());
            viewModel.getRingtoneMapLiveData().postValue(it);
            result = Unit.INSTANCE;
        }
        return (result);
    }

    /**
     * This acts only when the loading value is exactly false: playback is stopped and the adapter
     * is refilled with getRingtoneList(false). A null or true value leaves the list as it is.
     */
    private final void loadExternalSoundsIfNeeded() {
        if (Intrinsics.areEqual(viewModel.getRingtoneLoading().getValue(), false)) {
            viewModel.stopRingtone();
            adapter.setSounds(viewModel.getRingtoneList(false));
        }
    }

    /**
     * READ_EXTERNAL_STORAGE is checked again against the current context. If it is granted, the
     * list is reloaded. If it is denied and the system would not show a rationale, the settings
     * dialog opens. If it is denied and a rationale would be shown, playRingtone runs. Nothing
     * happens when the fragment has no context.
     */
    private void checkStoragePermission() {
        Context context;
        if ((context = getContext()) != null) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                loadExternalSoundsIfNeeded();
            } else {
                if (!shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                    showPermissionRationale();
                } else {
                    viewModel.playRingtone();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    /**
     * Shows a dialog whose positive button opens this app's details page in the system settings
     * through settingsLauncher, so returning from there triggers the callback registered in the
     * constructor. The negative button uses NoOpClickListener, so that button only closes the
     * dialog.
     */
    private void showPermissionRationale() {
        FragmentActivity activity;
        if ((activity = getActivity()) != null) {
            new AlertDialog.Builder((Context) activity)
                    .setTitle((CharSequence) getString(R.string.storage_permission_title))
                    .setMessage((CharSequence) getString(R.string.storage_permission_message))
                    .setPositiveButton((CharSequence) getString(R.string.storage_permission_open_settings), new DialogInterface.OnClickListener() {

                        @Override
                        public final void onClick(final DialogInterface dialogInterface, final int n) {
                            Context context = getContext();
                            // APPLICATION_DETAILS_SETTINGS opens the page of the app named in the
                            // package: URI, which here is built from getPackageName.
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + (context != null ? context.getPackageName() : null)));
                            settingsLauncher.launch(intent);
                        }
                    })
                    .setNegativeButton((CharSequence) getString(R.string.storage_permission_cancel), (DialogInterface.OnClickListener) NoOpClickListener.INSTANCE)
                    .create()
                    .show();
        }
    }

    /**
     * Empties the cache map only if one exists; a null field is left alone.
     */
    public void clearCache() {
        HashMap cache = this.cache;
        if (cache != null) {
            cache.clear();
        }
    }
}
