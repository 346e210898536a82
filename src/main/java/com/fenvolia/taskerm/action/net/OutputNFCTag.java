/*
 * Immutable holder for NFC tag values, published as output variables under the prefix nfc: the tag
 * id, its payload, a list of type strings and a present flag. Every field may be null, and the
 * no-argument constructor uses mask 15, so all four start null.
 */
package com.fenvolia.taskerm.action.net;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.ixletro.android.taskerm.R;

@TaskerOutputObject(varPrefix = "nfc")
public final class OutputNFCTag {
    private final String id;
    private final String payload;
    /**
     * getTypes returns this array itself rather than a copy, so whoever holds it can change its
     * elements.
     */
    private final String[] types;
    /**
     * A Boolean object, so null is a third value beside true and false.
     */
    private final Boolean present;

    public OutputNFCTag() {
        this(null, null, null, null, 15, null);
    }

    public OutputNFCTag(String id, String payload, String[] types, Boolean present) {
        this.id = id;
        this.payload = payload;
        this.types = types;
        this.present = present;
    }

    // Every argument whose bit is set in mask takes its default value instead
    public OutputNFCTag(String id, String payload, String[] types, Boolean present, int mask, DefaultConstructorMarker marker) {
        // Every default here is null. Example: mask 6 keeps id and present and sets payload and
        // types to null.
        this((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? null : payload, (mask & 4) != 0 ? null : types,
                (mask & 8) != 0 ? null : present);
    }

    @TaskerOutputVariable(htmlLabelResId = R.string.field_a_uids_html, labelResId = R.string.field_a_uids, name = "id")
    public final String getId() {
        return this.id;
    }

    @TaskerOutputVariable(htmlLabelResId = R.string.field_payload_html, labelResId = R.string.field_payload, name = "payload")
    public final String getPayload() {
        return this.payload;
    }

    @TaskerOutputVariable(htmlLabelResId = R.string.field_present_html, labelResId = R.string.field_present, name = "present")
    public final Boolean getPresent() {
        return this.present;
    }

    @TaskerOutputVariable(htmlLabelResId = R.string.field_tech_list_html, labelResId = R.string.field_tech_list, name = "types")
    public final String[] getTypes() {
        return this.types;
    }
}
