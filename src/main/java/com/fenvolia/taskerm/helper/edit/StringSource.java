/*
 * Supplies a single string on demand through getString.
 */
package com.fenvolia.taskerm.helper.edit;

public interface StringSource {

    String getString();
}
