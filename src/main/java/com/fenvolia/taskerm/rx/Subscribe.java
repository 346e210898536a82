/*
 * Marks subscriber methods; runtime retention lets register find them by reflection.
 */
package com.fenvolia.taskerm.rx;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
	ThreadMode mode() default ThreadMode.Main;
}
