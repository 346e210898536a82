/*
 * Lets the user pick permissions for the action's argument from a list. The list merges the
 * manifest's known permissions with the special names from PermissionChecker. Each name is wrapped
 * in a PermissionItem, which stores the raw id but renders as a readable description. The wrapped
 * list, the input's current permissions string and a newline separator are passed to pickFromList.
 */
package com.fenvolia.taskerm.action.permission;

import android.content.Context;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.helper.edit.StringSource;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.PermissionUtilsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ManifestPermissions;
import net.ixletro.android.taskerm.R;

public final class AskPermissionsEdit extends ActionEditHelper<PermissionsInput> {
    @Override
    public boolean canDo(int i) {
        // Every position gets the picker, since handleArgs does not branch on position.
        return true;
    }

    @Override
    public void handleArgs(ArgsHolder argsHolder, ActionEditActivityHelper actionEditHelper2, PermissionsInput permissionsInput) {
        String[] knownPerms = ManifestPermissions.KNOWN_PERMS;
        // Combine the known manifest permissions with the ones PermissionChecker provides
        List list = ArraysKt.toMutableList(knownPerms);
        CollectionsKt.addAll(list, PermissionChecker.specialPermissionNames);
        Iterable<String> iterable = list;
        // The merged list's size serves as the initial capacity, so the wrapped list needs no
        // regrowth.
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (String permission : iterable) {
            arrayList.add(new PermissionItem((Context) this.getActionEdit(), permission));
        }
        // The current permissions string is passed along with the newline from NewLineKt, which
        // separates multiple chosen permissions in one argument.
        pickFromList(this, (List) arrayList, R.string.dt_permission, argsHolder.getPosition(), actionEditHelper2, permissionsInput.getPermissionsString(), NewLineKt.lineSeparator(), false, null, null, 224, null);
    }

    public AskPermissionsEdit(ActionEdit actionEdit, AskPermissionsAction askPermissionsAction) {
        super(actionEdit, askPermissionsAction);
    }

    /**
     * Pairs a permission id with a context. getString yields the raw id, while toString yields the
     * description looked up from that id and context.
     */
    private static final class PermissionItem implements StringSource {
        private final Context context;
        private final String permissionId;

        @Override
        public String getString() {
            return this.permissionId;
        }

        @Override
        public String toString() {
            return PermissionUtilsKt.getPermissionDescription(getString(), this.context);
        }

        public PermissionItem(Context context, String str) {
            this.context = context;
            this.permissionId = str;
        }
    }
}
