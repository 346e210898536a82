/*
 * Immutable carrier of one position value, passed to ActionEditHelper.handleArgs.
 */
package com.fenvolia.taskerm.helper.edit;

public final class ArgsHolder {
    private final int position;
    public final int getPosition() {
        return position;
    }

    public ArgsHolder(int position) {
        this.position = position;
    }
}
