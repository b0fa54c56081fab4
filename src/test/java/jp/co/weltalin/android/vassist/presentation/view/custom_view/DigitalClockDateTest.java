/*
 * Checks that the clock shows the new weekday after the default time zone moves from UTC−12 to
 * UTC+14 and setTimeZone(null) is called. The zones are 26 hours apart, so their weekdays always
 * differ.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DigitalClockDateTest {

    @Test
    public void weekdayTurnsWithTheDate() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Etc zone names reverse the sign: Etc/GMT+12 is UTC−12 and Etc/GMT-14 is UTC+14.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            DigitalClockDate clock = new DigitalClockDate(RuntimeEnvironment.getApplication(), null);
            // Fourteen hours east of Greenwich it is already the next day.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            clock.setTimeZone(null);
            String text = clock.getText().toString();
            assertEquals(new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date()),
                    text.substring(text.lastIndexOf(' ') + 1));
        } finally {
            // Restores the default zone so later tests in the same JVM see the original one.
            TimeZone.setDefault(zone);
        }
    }
}
