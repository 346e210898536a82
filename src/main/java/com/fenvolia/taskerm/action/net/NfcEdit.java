/*
 * Handles taps on the arguments of the NFC write action's edit screen: it opens a dialog that fits
 * the tapped argument and writes the chosen text back into it. Position 1 opens either a text
 * dialog for Text and Uri payloads, checked by UriValidator, or an app picker for Application
 * payloads. Position 2 offers a list of every NdefType. Each dialog becomes a Single mapped down
 * to a String, and an empty string means nothing is written.
 */
package com.fenvolia.taskerm.action.net;

import android.app.Activity;
import android.content.Context;

import com.fenvolia.taskerm.action.ActionBase;
import com.fenvolia.taskerm.dialog.DialogsKt;
import com.fenvolia.taskerm.dialog.ItemListDialog;
import com.fenvolia.taskerm.helper.edit.ActionEditHelper;
import com.fenvolia.taskerm.helper.edit.ArgsHolder;
import com.fenvolia.taskerm.helper.edit.ActionEditActivityHelper;
import com.fenvolia.taskerm.nfc.NdefType;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;

import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.R;

public final class NfcEdit extends ActionEditHelper<NfcWriteParams> {
    public NfcEdit(ActionEdit actionEdit, ActionBase<NfcWriteParams, ?, ?> actionBase) {
        super(actionEdit, actionBase);
    }

    @Override
    public boolean canDo(int i) {
        // The index is ignored.
        return true;
    }

    @Override
    public void handleArgs(final ArgsHolder argsHolder, ActionEditActivityHelper helperActivityActionEdit, NfcWriteParams nfcWriteParams) {
        // The base handling runs first, before a dialog is picked for the position.
        super.handleArgs(argsHolder, helperActivityActionEdit, nfcWriteParams);
        Single<String> single;
        switch (argsHolder.getPosition()) {
            case 1:
                // The payload dialog follows the type currently held in the params, so changing
                // the type at position 2 changes which dialog position 1 opens.
                NdefType writeTypeEnum = nfcWriteParams.getWriteTypeEnum();
                switch (writeTypeEnum) {
                    case Text:
                    case Uri:
                        // Prefills the current payload. For Uri the text goes through Uri.parse,
                        // and an exception thrown there makes the Single fail instead of emitting,
                        // so the consumer never runs.
                        single = DialogsKt.showOkCancelTextDialog$default((Activity) getActionEdit(), R.string.payload, nfcWriteParams.getWrite(), 0, true, 8, null).map(new UriValidator(writeTypeEnum));
                        break;
                    case Application:
                        // PayloadTextMapper turns a result with no payload into an empty string,
                        // which the consumer below ignores.
                        single = DialogsKt.showAppSelector((Context) getActionEdit()).map(PayloadTextMapper.INSTANCE);
                        break;
                    default:
                        // Reached only for an NdefType constant not handled above.
                        throw new NoWhenBranchMatchedException();
                }
                break;
            case 2:
                // PayloadTypeMapper yields the chosen constant's name, so the stored argument is
                // text such as "Uri".
                single = DialogsKt.showArgsDialog(new ItemListDialog((Activity) getActionEdit(), R.string.payload_type, ArraysKt.toList(NdefType.values()), true, null, null, 48, null)).map(PayloadTypeMapper.INSTANCE);
                break;
            default:
                // Other positions emit an empty string, so the subscription below still runs but
                // changes nothing.
                single = Single.just("");
                break;
        }
        subscribe(single, new Consumer<String>() {
            @Override
            public void accept(String str) {
                // An empty result means nothing was picked, so the argument is left as it is
                if (!(str.length() == 0)) {
                    NfcEdit.this.getActionEdit().setArgText(argsHolder.getPosition(), str);
                }
            }
        });
    }
}
