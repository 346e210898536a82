package net.ixletro.android.taskerm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The user's own variables among a list of names. */
public class VariableHelper {
    /** The global, not built-in, names in names (as a picker offers them). */
    public static ArrayList<String> getUserVariableNames(Context context, List<String> names) {
        ArrayList<String> user = new ArrayList<>();
        for (String name : names)
            if (EditConstants.isValidVarName(name) && !EditConstants.isLocalName(name) && !EditConstants.isBuiltIn(name)) user.add(name);
        return user;
    }
}
