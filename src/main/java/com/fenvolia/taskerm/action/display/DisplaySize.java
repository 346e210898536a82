package com.fenvolia.taskerm.action.display;

/**
 * The display size steps, as factors of the device's own density, in the order of
 * R.array.display_density_sources.
 */
public enum DisplaySize {
    Small(0.85d),
    Default(1.0d),
    Large(1.15d),
    Larger(1.3d),
    Largest(1.45d);

    private final double scale;

    DisplaySize(double scale) {
        this.scale = scale;
    }

    public final double getScale() {
        return this.scale;
    }
}
