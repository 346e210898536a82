/*
 * Distinct runner activity for result-returning actions, adding no behaviour.
 */
package com.fenvolia.taskerm.genericaction;

public final class ActivityGenericActionForResult extends ActivityGenericAction {
}
