/*
 * Likelihood levels declared in rising order, from UNKNOWN through VERY_LIKELY.
 */
package com.fenvolia.taskerm.google.vision;

import android.support.annotation.Keep;

@Keep
public enum Likelihood {
    UNKNOWN,
    VERY_UNLIKELY,
    UNLIKELY,
    POSSIBLE,
    LIKELY,
    VERY_LIKELY
}
