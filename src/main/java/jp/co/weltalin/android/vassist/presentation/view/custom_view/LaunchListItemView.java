/*
 * List row whose Checkable state lives entirely in the radio button of its inflated child layout.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.vassist.R;

public class LaunchListItemView extends RelativeLayout implements Checkable
{
    private RadioButton radioButton;

    public LaunchListItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private void initViews()
    {
        // Inflated without a parent and then added. findViewById below finds the radio button only
        // after this addView.
        View list = LaunchListItemView
            .inflate(this.getContext(), R.layout.launch_list_item_view, null);

        addView(list);

        radioButton = (RadioButton) findViewById(R.id.radio);
    }

    @Override
    public void setChecked(boolean checked)
    {
        // setChecked and isChecked pass straight through to the radio button, so
        // launch_list_item_view must contain one with id radio.
        radioButton.setChecked(checked);
    }

    @Override
    public boolean isChecked()
    {
        return radioButton.isChecked();
    }

    @Override
    public void toggle()
    { // intentionally a no-op
    }

}
