/*
 * Says where a missing external app can be obtained, which decides the prompt the user sees.
 */
package net.ixletro.android.tasker;

public enum  AppSource {
    Developer,
    GooglePlay
}
