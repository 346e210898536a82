/*
 * Adapts a Kotlin Function1 to an RxJava Consumer by invoking it on each value and discarding the
 * result, which must not be null.
 */
package com.fenvolia.taskerm.settings;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class FunctionConsumer implements Consumer {
   private final Function1 action;

   FunctionConsumer(Function1 action) {
      this.action = action;
   }

   @Override
   public final void accept(Object value) {
      Intrinsics.checkExpressionValueIsNotNull(this.action.invoke(value), "invoke(...)");
   }
}
