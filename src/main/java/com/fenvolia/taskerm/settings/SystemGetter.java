/*
 * Reads one key from the Settings.System table; SettingType.System holds the single instance as
 * its getter.
 */
package com.fenvolia.taskerm.settings;

import android.content.ContentResolver;
import android.provider.Settings;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SystemGetter extends Lambda implements Function2 {
   public static final SystemGetter instance = new SystemGetter();

   public final String read(ContentResolver cr, String key) {
      Intrinsics.checkParameterIsNotNull(cr, "cr");
      Intrinsics.checkParameterIsNotNull(key, "key");
      // Settings.System.getString returns null for a missing key; ResolverSettingsAccessor.read
      // later turns that null into an empty string.
      String value = Settings.System.getString(cr, key);

      return value;
   }

   @Override
   public Object invoke(Object cr, Object key) {
      return this.read((ContentResolver)cr, (String)key);
   }

   SystemGetter() {
      super(2);
   }
}
