/*
 * Editor for actions whose input is NetConnectivityParams; it adds nothing of its own and passes
 * the ActionEdit and the prompt action up to PromptHelperEdit.
 */
package com.fenvolia.taskerm.action.net;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.action.notification.PromptHelperEdit;

import net.ixletro.android.taskerm.ActionEdit;

public final class HttpEdit extends PromptHelperEdit<NetConnectivityParams> {
    public HttpEdit(ActionEdit actionEdit, PromptActionBase<NetConnectivityParams> promptActionBase) {
        super(actionEdit, promptActionBase);
    }
}
