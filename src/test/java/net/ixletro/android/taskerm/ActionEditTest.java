package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionEditTest {
    private static Action edit(Intent intent, String... values) {
        ActionEdit edit = Robolectric.buildActivity(ActionEdit.class, intent).setup().get();
        ScrollView scroll = (ScrollView) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout fields = (LinearLayout) scroll.getChildAt(0);
        int i = 0;
        for (int v = 0; v < fields.getChildCount(); v++) {
            if (fields.getChildAt(v) instanceof EditText) ((EditText) fields.getChildAt(v)).setText(values[i++]);
            else if (fields.getChildAt(v) instanceof Spinner) ((Spinner) fields.getChildAt(v)).setSelection(Integer.parseInt(values[i++]));
        }
        edit.save();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        return new Action(new PackedObject(shadowOf(edit).getResultIntent().getStringExtra(ActionEdit.EXTRA_ACTION)));
    }

    @Test
    public void savesTheFieldsIntoTheAction() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionEdit.class).putExtra(ActionEdit.EXTRA_CODE, 820);
        Action saved = edit(intent, "%level");
        assertEquals(820, saved.getCode());
        assertEquals("%level", saved.getIntArg(0).getText());

        Action again = edit(new Intent(RuntimeEnvironment.getApplication(), ActionEdit.class)
                .putExtra(ActionEdit.EXTRA_ACTION, saved.getBundleString(0)), "4");
        assertEquals(4, again.getIntArg(0).resolve(RuntimeEnvironment.getApplication(), null).intValue());
    }

    @Test
    public void theTitleIsTheActionsName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionEdit.class).putExtra(ActionEdit.EXTRA_CODE, 907);
        ActionEdit edit = Robolectric.buildActivity(ActionEdit.class, intent).setup().get();
        assertEquals(edit.getString(R.string.an_status_bar_icons), edit.getTitle().toString());
    }

    @Test
    public void savesSwitches() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionEdit.class).putExtra(ActionEdit.EXTRA_CODE, 323);
        Action saved = edit(intent, "1", "0", "0", "1", "0");
        assertEquals(323, saved.getCode());
        assertTrue(saved.getBoolArg(0).getBoolean());
        assertEquals(0, saved.getBoolArg(1).getValueAsInt());
        assertTrue(saved.getBoolArg(3).getBoolean());
    }
}
