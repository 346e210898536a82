/*
 * Binds ActivityPermissionHelper to a CreateKeyStore activity and adds no behavior of its own.
 */
package com.fenvolia.taskerm.helper.edit;

import android.app.Activity;

import com.fenvolia.taskerm.helper.ActivityPermissionHelper;

import net.ixletro.android.taskerm.CreateKeyStore;

public final class CreateKeyStoreHelper
        extends ActivityPermissionHelper<CreateKeyStore> {

    public CreateKeyStoreHelper(CreateKeyStore activity) {
        super((Activity) activity);
    }
}
