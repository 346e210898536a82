package com.fenvolia.taskerm.action.device;

import android.app.Activity;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.ItemListDialog;
import com.fenvolia.taskerm.dialog.MessageWrapper;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.helper.edit.StringSource;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.R;

/**
 * Edit helper of the navigation bar action: the left, center and right texts each get a picker of
 * the bar's keys and the named tasks; the picked key is added after the slot's text.
 */
public final class NavigationBarEdit extends ActionEditHelper<NavigationBarSetting> {
    /** The keys the system bar draws by name. */
    private static final String[] KEY_NAMES = {"back", "home", "recent", "menu_ime", "space", "clipboard", "contextual"};

    public NavigationBarEdit(ActionEdit actionEdit, ActionBase<NavigationBarSetting, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }

    @Override
    public boolean canDo(int index) {
        return index >= 0 && index <= 2;
    }

    @Override
    public void handleArgs(ArgsHolder args, ActionEditActivityHelper helper, NavigationBarSetting input) {
        List<StringSource> keys = new ArrayList<>();
        for (String name : KEY_NAMES) keys.add(new NameKey(name));
        for (String task : ProfileStore.getData(getActionEdit()).getTaskNames()) keys.add(new TaskKey(task));
        final int position = args.getPosition();
        final String current = position == 0 ? input.getLeft() : position == 1 ? input.getCenter() : input.getRight();
        subscribe(DialogsKt.showArgsDialog(new ItemListDialog((Activity) getActionEdit(), R.string.an_navigation_bar, keys, false, null, null, 48, null)),
                (Consumer<MessageWrapper<StringSource>>) picked -> {
                    StringSource key = picked.getPayload();
                    if (key != null) {
                        getActionEdit().setArgText(position, current == null || current.isEmpty() ? key.getString() : current + "," + key.getString());
                    }
                });
    }
}
