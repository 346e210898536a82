/*
 * Empty type for the channel parameter; every call shown here passes null.
 */
package com.fenvolia.taskerm.notification;

public final class NotificationStub {

}
