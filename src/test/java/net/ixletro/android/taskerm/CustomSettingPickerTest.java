package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.fenvolia.taskerm.settings.SecureSettingsHelper;
import com.fenvolia.taskerm.settings.SettingType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Custom Setting editor's picker: find a setting by changing it on the phone, then pick what
 * changed; a change between 0 and 1 can be kept as a toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomSettingPickerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Dialog answered;

    /** The next dialog the picker shows (its progress dialogs aside). */
    private Dialog nextDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest != answered && latest.isShowing() && !(latest instanceof ProgressDialog))
                return answered = latest;
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog");
    }

    private void press(int button) throws InterruptedException {
        ((AlertDialog) nextDialog()).getButton(button).performClick();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static void awaitText(EditText field, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(field.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(text, field.getText().toString());
    }

    @Test
    public void aSettingChangedOnThePhoneIsPickedAsAToggle() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "accessibility_captioning_enabled", "0");
        Intent intent = new Intent(app, ActionEdit.class).putExtra(ActionEdit.EXTRA_CODE, ActionSpecs.CUSTOM_SETTING.code);
        ActionEdit edit = Robolectric.buildActivity(ActionEdit.class, intent).setup().get();
        LinearLayout layout = (LinearLayout) ((ScrollView) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        Spinner type = null;
        EditText name = null, value = null;
        Button pick = null;
        for (int v = 0; v < layout.getChildCount(); v++) {
            View child = layout.getChildAt(v);
            if (child instanceof Spinner && type == null) type = (Spinner) child;
            else if (child instanceof EditText && name == null) name = (EditText) child;
            else if (child instanceof EditText && value == null) value = (EditText) child;
            else if (child instanceof Button && "...".equals(((Button) child).getText().toString())) pick = (Button) child;
        }
        type.setSelection(SettingType.Global.ordinal());

        pick.performClick();
        press(DialogInterface.BUTTON_POSITIVE); // find: the settings are read now
        press(DialogInterface.BUTTON_POSITIVE); // change it, then come back
        Settings.Secure.putString(app.getContentResolver(), "accessibility_captioning_enabled", "1");

        pick.performClick();
        ListView changes = findList(nextDialog().getWindow().getDecorView());
        assertEquals(1, changes.getAdapter().getCount());
        changes.performItemClick(null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE); // yes, toggle it

        awaitText(name, "accessibility_captioning_enabled");
        assertEquals(SecureSettingsHelper.toggleMarker, value.getText().toString());
        assertEquals(SettingType.Secure.ordinal(), type.getSelectedItemPosition());
    }
}
