/*
 * Generic single-method listener that receives one value of type T.
 */
package com.fenvolia.taskerm.util;

public interface Callback<T> {
    void call(T value);
}
