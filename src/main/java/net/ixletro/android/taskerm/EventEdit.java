package net.ixletro.android.taskerm;

import android.view.View;

import com.fenvolia.taskerm.helper.edit.EventEditHelper;

/**
 * Edits a profile's event: the custom setting event (2075) picks its setting from what changed on
 * the phone, the NFC tag event (2076) fills its tag id and payload from a scanned tag.
 */
public class EventEdit extends ContextEdit {
    public final EventEditHelper helper = new EventEditHelper(this);

    @Override
    protected boolean isCustomSetting() {
        return context.getCode() == 2075;
    }

    @Override
    protected View.OnClickListener getArgButton(int i) {
        if (isCustomSetting() && i == 1) return v -> helper.fillSpinners(argSpinners, argEditTextViews);
        if (context.getCode() == 2076 && i == 0) return v -> helper.fillNfcId(argEditTextViews);
        if (context.getCode() == 2076 && i == 1) return v -> helper.fillNfcPayload(argEditTextViews);
        return null;
    }
}
