/*
 * Supplies the key set that ResolverSettingsAccessor.readAll walks for the System namespace, taken
 * from SystemSettingKeys.getSettingKeys() and returned with no filtering.
 */
package com.fenvolia.taskerm.settings;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SystemManualKeys extends Lambda implements Function0 {
   public static final SystemManualKeys instance = new SystemManualKeys();

   public final HashSet<String> getManualKeys() {
      HashSet<String> keys = SystemSettingKeys.getSettingKeys();

      return keys;
   }

   @Override
   public Object invoke() {
      return this.getManualKeys();
   }

   SystemManualKeys() {
      super(0);
   }
}
