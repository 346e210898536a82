package net.ixletro.android.taskerm;

/**
 * The monitor's runtime receiver for package and USB broadcasts: like ReceiverStaticInternal, each
 * intent goes on to MonitorService as an event.
 */
public class ReceiverStaticAlwaysOn extends ReceiverStaticInternal {
}
