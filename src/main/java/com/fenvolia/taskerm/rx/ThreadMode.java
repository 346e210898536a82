package com.fenvolia.taskerm.rx;

/**
 * Main posts the call to the main thread; Background calls it on the delivering thread.
 */
public enum ThreadMode {
    Main,
    Background,
}
