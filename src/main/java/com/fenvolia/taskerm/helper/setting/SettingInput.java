/*
 * Empty, non-final input base that bounds SettingAction's type parameter.
 */
package com.fenvolia.taskerm.helper.setting;

public class SettingInput {
}
