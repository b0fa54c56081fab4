/*
 * Supplies a RecyclerView with a fixed "none" header row followed by the sounds given to
 * setSounds, so list position p shows sounds[p - 1]. The sound list, the selected sound and the
 * preview state each arrive through a setter, and each setter redraws all rows. Rows are matched
 * to the selection by uri alone, and the header stands for the noneSound pair.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmRadioItemBinding;
import jp.co.weltalin.android.vassist.alarm.binding.RadioUriBinding;
import jp.co.weltalin.android.vassist.alarm.di.RingtoneView;
import kotlin.Pair;

/**
 * Rows of the sound picker: the "none" row first (sound_header), then one sound_item per sound.
 * The radio of the row whose uri is the selected one is checked, and the row being previewed
 * shows its stop icon.
 */
public final class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.Holder> {
    private static final int HEADER = 0;
    private static final int ITEM = 1;

    private final FragmentActivity activity;
    private final RingtoneView viewModel;
    private final Pair<String, Uri> noneSound;
    private final List<Pair<String, Uri>> sounds = new ArrayList<>();
    /**
     * Null until setSelectedSound is called. Both getSelectedSound and isSelected treat null as
     * the noneSound pair.
     */
    private Pair<String, ? extends Uri> selectedSound;
    /**
     * first tells whether a preview is playing and second gives the adapter position of the
     * previewed row. It starts as not playing.
     */
    private Pair<Boolean, Integer> soundingState = new Pair<>(false, 0);

    public SoundAdapter(FragmentActivity activity, RingtoneView viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
        // The header's uri is parsed from empty text. Any selection carrying an equal uri checks
        // the header radio.
        this.noneSound = new Pair<>(activity.getString(R.string.A), Uri.parse(""));
    }

    public void setSounds(List<Pair<String, Uri>> sounds) {
        this.sounds.clear();
        this.sounds.addAll(sounds);
        notifyDataSetChanged();
    }

    public void setSelectedSound(Pair<String, ? extends Uri> selectedSound) {
        this.selectedSound = selectedSound;
        notifyDataSetChanged();
    }

    public void setSoundingState(Pair<Boolean, Integer> soundingState) {
        this.soundingState = soundingState;
        notifyDataSetChanged();
    }

    /** The selection, or the "none" sound when nothing is selected. */
    @SuppressWarnings("unchecked")
    public Pair<String, Uri> getSelectedSound() {
        return selectedSound != null ? (Pair<String, Uri>) selectedSound : noneSound;
    }

    private boolean isSelected(Pair<String, Uri> sound) {
        Uri selected = selectedSound != null ? selectedSound.getSecond() : noneSound.getSecond();
        // Only uris are compared, so every row whose uri equals the selected one is checked,
        // whatever its name.
        return sound.getSecond().equals(selected);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : ITEM;
    }

    @Override
    public int getItemCount() {
        // The header is the one extra row. With no sounds, the list still holds the header alone.
        return sounds.size() + 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        int layout = viewType == HEADER ? R.layout.sound_header : R.layout.sound_item;
        return new Holder(DataBindingUtil.inflate(inflater, layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (holder.binding instanceof RadioUriBinding) {
            RadioUriBinding header = (RadioUriBinding) holder.binding;
            header.setUriPair(noneSound);
            header.setViewModel(viewModel);
            header.radioButton.setChecked(isSelected(noneSound));
        } else {
            AlarmRadioItemBinding item = (AlarmRadioItemBinding) holder.binding;
            // Shifted by one for the header, so position 1 shows sounds[0].
            Pair<String, Uri> sound = sounds.get(position - 1);
            item.setUri(sound);
            item.setPosition(position);
            item.setViewModel(viewModel);
            item.selectRadio.setChecked(isSelected(sound));
            // Compared against the adapter position, not the list index. With soundingState (true,
            // 3), only the row showing sounds[2] hides its thumbnail and shows deleteIcon.
            boolean sounding = soundingState.getFirst() && soundingState.getSecond() == position;
            item.thumbnailView.setVisibility(sounding ? View.GONE : View.VISIBLE);
            item.deleteIcon.setVisibility(sounding ? View.VISIBLE : View.GONE);
        }
        holder.binding.executePendingBindings();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        Holder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
