/*
 * Defines the poke display action. New actions start from a PokeBlockConfig with a null block
 * time, BlockMsEdit edits it, and TurnOnScreenAction runs it with the bundle. This class overrides
 * neither getPermissions nor getDescriptionRes, so both come from ActionBase.
 */
package com.fenvolia.taskerm.action.display;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.ActionSpec;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.R;

public final class PokeDisplayAction extends ActionBase {
    private final int defaultTitle;

    @Override
    public TurnOnScreenAction createExecuteHelper(ExecuteService executeService, Action action, Bundle bundle) {
        return new TurnOnScreenAction(executeService, action, bundle, this);
    }

    @Override
    public BlockMsEdit createEditHelper(ActionEdit actionEdit) {
        return new BlockMsEdit(actionEdit, this);
    }

    @Override
    public Integer getDefaultTitle() {
        return Integer.valueOf(this.defaultTitle);
    }

    @Override
    public PokeBlockConfig createInput() {
        return new PokeBlockConfig(null, 1, null);
    }

    public PokeDisplayAction() {
        super(new ActionSpec(806, R.string.an_poke_display, 40, 0, "poke_display", 0, R.string.pl_time_block_screen_ms, "100:999:500", 0, 1));
        this.defaultTitle = 5147;
    }
}
