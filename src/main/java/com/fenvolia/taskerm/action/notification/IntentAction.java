/*
 * Runs the Intent that its input builds. When the input asks to wait, it launches the Intent
 * through GenericActionActivityForResultForIntent and blocks the calling thread on the resulting
 * Single. Otherwise it starts the activity and returns at once.
 */
package com.fenvolia.taskerm.action.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.genericaction.GenericActionActivityForResultForIntent;
import com.fenvolia.taskerm.helper.setting.SettingExecuteHelper;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SuccessResult;

import io.reactivex.Single;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class IntentAction<TInput extends IntentInput> extends SettingExecuteHelper<TInput> {
    @Override
    protected ExecutionResult execute(TInput tinput) {
        Intent intent = tinput.getIntent((Context) getService());
        if (tinput.getWaitForResult()) {
            Single run = new GenericActionActivityForResultForIntent(intent).run((Context) getService());
            // errorOnCancel is read only on this waiting path.
            if (!tinput.getErrorOnCancel()) {
                // any result, including a cancel or an error, counts as success
                run = run.flatMap(SuccessMapper.successMapper).onErrorResumeNext(ErrorMapper.errorMapper);
            }
            // With errorOnCancel set, the Single's own result comes back unchanged, and an error
            // in it is thrown out of blockingGet.
            return (ExecutionResult) run.blockingGet();
        }
        ExecutionResult executionResult;
        try {
            getService().startActivity(intent);
            executionResult = new SuccessResult();
        } catch (Exception e) {
            executionResult = new FailureResult(e);
        }
        return executionResult;
    }

    public IntentAction(ExecuteService executeService, Action action, Bundle bundle, ActionBase<TInput, ?, ?> actionBase) {
        super(executeService, action, bundle, actionBase);
    }
}
