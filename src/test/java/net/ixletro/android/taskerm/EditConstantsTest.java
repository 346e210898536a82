package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditConstantsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String expand(String s, Bundle locals) {
        return EditConstants.expand(context, s, false, false, false, false, null, locals);
    }

    @Test
    public void localsComeFromTheTaskAndGlobalsFromTheApp() {
        Bundle locals = new Bundle();
        locals.putString("%name", "Ann");
        EditConstants.setGlobalValue(context, "%Town", "Oslo", "test");
        assertEquals("Ann lives in Oslo", expand("%name lives in %Town", locals));
        assertEquals("Oslo", EditConstants.getGlobalValue(context, "%Town"));
    }

    @Test
    public void unknownNamesStayAsWritten() {
        assertEquals("%nobody and %NOBODY cost 5%", expand("%nobody and %NOBODY cost 5%", new Bundle()));
    }

    @Test
    public void lowercaseNamesAreLocal() {
        assertTrue(EditConstants.isLocalName("%file_2"));
        assertFalse(EditConstants.isLocalName("%File"));
        assertFalse(EditConstants.isValidVarName("%2x"));
    }

    @Test
    public void jsonFormatEscapesValues() {
        Bundle locals = new Bundle();
        locals.putString("%q", "say \"hi\"");
        assertEquals("{\"t\":\"say \\\"hi\\\"\"}",
                EditConstants.expand(context, "{\"t\":\"%q\"}", false, false, false, false, ArgValues.ArgFormat.JSON, locals));
    }

    @Test
    public void arrayElementsAreNumberedFromOne() {
        Bundle locals = new Bundle();
        locals.putString("%i", "2");
        EditConstants.setArray(context, "%arr", Arrays.asList("a", "b", "c"), locals);
        assertEquals("%arr2", EditConstants.resolveLocalName(context, "%arr(%i)", locals, "test"));
        assertEquals("b", locals.getString("%arr2"));
        EditConstants.setArrayElement(context, "%arr", Integer.MAX_VALUE, "d", false, locals);
        assertEquals("a b c d", expand("%arr1 %arr2 %arr3 %arr4", locals));
        assertEquals("%arr", EditConstants.getArrayBase("%arr12"));
    }
}
