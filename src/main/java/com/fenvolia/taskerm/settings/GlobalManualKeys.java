/*
 * Supplies the key set that ResolverSettingsAccessor.readAll walks for the Global namespace, taken
 * from GlobalSettingKeys.globalSettingKeys() and returned with no filtering.
 */
package com.fenvolia.taskerm.settings;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GlobalManualKeys extends Lambda implements Function0 {
   public static final GlobalManualKeys instance = new GlobalManualKeys();

   public final HashSet<String> getManualKeys() {
      HashSet<String> keys = GlobalSettingKeys.globalSettingKeys();

      return keys;
   }

   @Override
   public Object invoke() {
      return this.getManualKeys();
   }

   GlobalManualKeys() {
      super(0);
   }
}
