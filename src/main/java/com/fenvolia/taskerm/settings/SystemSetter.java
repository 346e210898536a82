/*
 * Writes one key in the Settings.System table. SettingType.System holds the single instance as its
 * setter, which ResolverSettingsAccessor.write calls.
 */
package com.fenvolia.taskerm.settings;

import android.content.ContentResolver;
import android.provider.Settings;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SystemSetter extends Lambda implements Function3 {
   public static final SystemSetter instance = new SystemSetter();

   @Override
   public Object invoke(Object cr, Object key, Object value) {
      // Casts the untyped arguments and boxes the boolean result of the put.
      return this.write((ContentResolver)cr, (String)key, (String)value);
   }

   public final boolean write(ContentResolver cr, String key, String value) {
      Intrinsics.checkParameterIsNotNull(cr, "cr");
      Intrinsics.checkParameterIsNotNull(key, "key");
      // A null value is rejected here; clearing a key goes through SystemReset instead.
      Intrinsics.checkParameterIsNotNull(value, "value");
      return Settings.System.putString(cr, key, value);
   }

   SystemSetter() {
      super(3);
   }
}
