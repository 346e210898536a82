/*
 * Names font scale steps, each with a multiplier relative to Normal at 1.0.
 */
package com.fenvolia.taskerm.action.display;

public enum FontScale {
    /**
     * Declaration order is not size order, so ordinals do not rank the scales; compare getFactor
     * values instead.
     */
    Normal(1.0d),
    Small(0.8476190476190476d),
    Smaller(0.7d),
    Smallest(0.6d),
    Large(1.0952380952380953d),
    Larger(1.1904761904761905d),
    Largest(1.2857142857142858d);
    
    private final double factor;

    private FontScale(double d) {
        this.factor = d;
    }

    public final double getFactor() {
        return this.factor;
    }
}
