package com.fenvolia.taskerm.datashare.export

import net.ixletro.android.taskerm.ExportableItem

/**
 * Posted on the EventBus once an import is saved; isNew tells whether no item of that name
 * existed before.
 */
class DataImportedEvent(val importable: ExportableItem, val isNew: Boolean)
