package jp.co.weltalin.android.vassist.alarm.di;

import androidx.lifecycle.q;

import java.util.List;

/**
 * Label, icon and option selection state shown on the edit screen.
 */
public interface OptionsView {

    q<Integer> getLabelLiveData();

    q<Integer> getIconLiveData();

    List<Integer> getOptions();

    void setOptionIndex(int i);

    void selectOption(int i);

    q<Integer> getSelectedLiveData();
}
