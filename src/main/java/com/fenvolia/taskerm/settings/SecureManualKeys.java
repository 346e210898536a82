/*
 * Supplies the key set that ResolverSettingsAccessor.readAll walks for the Secure namespace, taken
 * from SettingsKeys.getKnownSettingKeys() and returned with no filtering.
 */
package com.fenvolia.taskerm.settings;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SecureManualKeys extends Lambda implements Function0 {
   public static final SecureManualKeys instance = new SecureManualKeys();

   public final HashSet<String> getManualKeys() {
      HashSet<String> keys = SettingsKeys.getKnownSettingKeys();

      return keys;
   }

   @Override
   public Object invoke() {
      return this.getManualKeys();
   }

   SecureManualKeys() {
      super(0);
   }
}
