/*
 * Clears one key in the Settings.Global table for ResolverSettingsAccessor.reset, serving as
 * SettingType.Global's deleter.
 */
package com.fenvolia.taskerm.settings;

import android.content.ContentResolver;
import android.provider.Settings;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class GlobalReset extends Lambda implements Function2 {
   public static final GlobalReset instance = new GlobalReset();

   public final boolean reset(ContentResolver cr, String key) {
      Intrinsics.checkParameterIsNotNull(cr, "cr");
      Intrinsics.checkParameterIsNotNull(key, "key");
      // Clearing is done as a put of a null value, and the returned boolean is the result of that
      // put.
      return Settings.Global.putString(cr, key, null);
   }

   @Override
   public Object invoke(Object cr, Object key) {
      return this.reset((ContentResolver)cr, (String)key);
   }

   GlobalReset() {
      super(2);
   }
}
