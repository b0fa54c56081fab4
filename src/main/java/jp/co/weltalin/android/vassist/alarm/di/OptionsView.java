/*
 * Declares the option list, the ways to pick an option, and the live data a screen observes for
 * label, icon and selection.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

public interface OptionsView {

    MutableLiveData<Integer> getLabelLiveData();

    MutableLiveData<Integer> getIconLiveData();

    List<Integer> getOptions();

    void setOptionIndex(int i);

    void selectOption(int i);

    MutableLiveData<Integer> getSelectedLiveData();
}
