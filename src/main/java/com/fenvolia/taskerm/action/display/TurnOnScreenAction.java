/*
 * Wakes the screen. If the screen is already on, execute reports success at once. Otherwise it
 * runs GenericActionActivityTurnOnScreen with the configured block time and waits for its result.
 */
package com.fenvolia.taskerm.action.display;

import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.genericaction.GenericActionActivityTurnOnScreen;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.ScreenState;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.ResultFactory;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class TurnOnScreenAction extends SettingExecuteHelper<PokeBlockConfig> {
    public TurnOnScreenAction(ExecuteService service, Action action, Bundle taskVars, ActionBase<PokeBlockConfig, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }

    /**
     * A null blockMs is passed on as null, and any value other than 0, such as 1000, is passed on
     * unchanged.
     */
    @Override
    protected ExecutionResult execute(PokeBlockConfig input) {
        // a block time of 0 is replaced by 500 ms
        return (new ScreenState(this.getService()).isScreenOn() ? ResultFactory.success((Object) null) : (new GenericActionActivityTurnOnScreen(input.getBlockMs() != null && input.getBlockMs() == 0 ? Integer.valueOf(500) : input.getBlockMs())).run(this.getService()).blockingGet());
    }
}
