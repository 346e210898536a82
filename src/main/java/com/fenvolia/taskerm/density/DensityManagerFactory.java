package com.fenvolia.taskerm.density;

public final class DensityManagerFactory {
    public static final DensityManagerFactory INSTANCE = new DensityManagerFactory();

    public DensityManager create() {
        return new DensityManager();
    }
}
