package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSelectTest {
    private TimeSelect open(TimeContext con) {
        return Robolectric.buildActivity(TimeSelect.class, TimeSelect.createIntent(con)).setup().get();
    }

    private static TimeContext officeHours() {
        TimeContext con = new TimeContext();
        con.setFromTime(8, 30);
        con.setToTime(17, 0);
        con.setRepeat(2, 15);
        return con;
    }

    @Test
    public void editsTheTimesAndReturnsTheContext() {
        TimeSelect screen = open(officeHours());
        TimePicker from = screen.findViewById(R.id.time_from);
        assertEquals(8, (int) from.getCurrentHour());
        assertEquals("15", ((EditText) screen.findViewById(R.id.repeat_value_text)).getText().toString());

        from.setCurrentHour(9);
        screen.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        TimeContext result = new TimeContext(new PackedObject(shadowOf(screen).getResultIntent().getBundleExtra("sTsc")));
        assertEquals(9, result.getFromHour());
        assertEquals(30, result.getFromMinute());
        assertEquals(17, result.getToHour());
        assertEquals(2, result.getRepeatType());
        assertEquals(15, result.getRepeatValue());
    }

    @Test
    public void aRepeatOfMoreThanTwelveHoursKeepsTheScreenOpen() {
        TimeSelect screen = open(officeHours());
        ((ToggleButton) screen.findViewById(R.id.checkbox_repeat)).setChecked(true);
        ((android.widget.Spinner) screen.findViewById(R.id.repeat_type_spinner)).setSelection(0);
        ((EditText) screen.findViewById(R.id.repeat_value_text)).setText("13");

        screen.onBackPressed();

        assertFalse(screen.isFinishing());
        assertTrue(((ToggleButton) screen.findViewById(R.id.checkbox_from)).isChecked());
    }
}
