/*
 * Empty input type for TorchAction, which needs no input.
 */
package com.fenvolia.taskerm.helper.setting;

public final class TorchInput {
}
