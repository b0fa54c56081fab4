/*
 * Pop-up offering a home destination or cancel, under a hint the caller supplies. Choosing home
 * dismisses the pop-up and passes the listener a Place built from the address and coordinates read
 * from AppPreferences. Cancel dismisses the pop-up and calls onCancelled. The window wraps its
 * content, is focusable and accepts outside touches.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.Place;

public class LocationPopupWindow extends PopupWindow {

    public interface LocationListener2 {
        void onCancelled();

        void onLocationSelected(Place place);
    }

    public LocationPopupWindow(Context context, String hint, final LocationListener2 listener) {
        super(context);
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.layout_location_popup, null);
        ((TextView) inflatedView.findViewById(R.id.text_destination_hint)).setText(hint);
        inflatedView.findViewById(R.id.dialog_destination_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationPopupWindow.this.dismiss();
                AppPreferences preferences = AppPreferences.getInstance();
                // The place name is a fixed string. The address and coordinates are read from
                // AppPreferences when the tap happens, so a home saved after the pop-up opened is
                // still used.
                Place place = new Place("\u81ea\u5b85", preferences.getAddressAes(), Double.valueOf(preferences.getLatAes()).doubleValue(), Double.valueOf(preferences.getLonAes()).doubleValue());
                listener.onLocationSelected(place);
            }
        });
        inflatedView.findViewById(R.id.dialog_destination_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationPopupWindow.this.dismiss();
                listener.onCancelled();
            }
        });
        setContentView(inflatedView);
        // -2 is WRAP_CONTENT for both width and height.
        setWidth(-2);
        setHeight(-2);
        // Elevation and a null background are applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(20.0f);
            setBackgroundDrawable(null);
        }
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
