/*
 * Empty input type; RingerModeAction reads its mode from action arguments.
 */
package com.fenvolia.taskerm.helper.setting;

public final class RingerModeInput {
}
