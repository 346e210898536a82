/*
 * HashMap from action id to that action's pending single-result subject, used by ActionRegistry as
 * its in-progress table. Each untyped Map override, such as containsKey, get, getOrDefault or
 * remove, checks the argument's runtime type and forwards to a typed helper that calls the HashMap
 * implementation. Keys that are not strings, or values that are not subjects, give false, null or
 * the given default and never reach the map.
 */
package com.fenvolia.taskerm.genericaction;

import com.fenvolia.taskerm.util.ExecutionResult;

import io.reactivex.subjects.SingleSubject;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class GenericActionMap extends java.util.HashMap<String, SingleSubject<ExecutionResult>> {

    @Override
    public final boolean containsKey(Object key) {
        if (key instanceof String) {
            return containsId((String) key);
        }
        return false;
    }

    @Override
    public final boolean containsValue(Object value) {
        if (value instanceof SingleSubject) {
            return containsAction((SingleSubject) value);
        }
        return false;
    }

    @Override
    public final int size() { return count(); }

    public int count() {
        return super.size();
    }

    /**
     * HashMap allows a null key, so containsId(null) reports whether a null-keyed entry exists.
     */
    public boolean containsId(@org.jetbrains.annotations.Nullable java.lang.String key) {
        return super.containsKey(key);
    }

    public boolean containsAction(SingleSubject value) {
        return super.containsValue(value);
    }

    /**
     * This overload is picked when the static type is String; the Object overload below forwards
     * here after its type check.
     */
    public SingleSubject get(String key) {
       return (SingleSubject)super.get(key);
    }

    @Override
    public final SingleSubject<ExecutionResult> get(Object key) {
        if (key instanceof String) {
            return get((String) key);
        }
        return null;
    }

    @Override
    public final SingleSubject<ExecutionResult> getOrDefault(Object key, SingleSubject<ExecutionResult> defaultValue) {
        if (key instanceof String) {
            return getOrDefaultAction((String) key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * The default is returned only when the key is absent; HashMap.getOrDefault returns a stored
     * null value as it is.
     */
    public SingleSubject getOrDefaultAction(java.lang.String key, SingleSubject defaultValue) {
        return super.getOrDefault(key, defaultValue);
    }

    public SingleSubject removeId(java.lang.String key) {
        return (SingleSubject)super.remove(key);
    }

    /**
     * Removes only when the key currently maps to a value equal to the given one, and returns
     * whether an entry was removed.
     */
    public boolean removeAction(java.lang.String key, SingleSubject value) {
        return super.remove(key, value);
    }

    @Override
    public final SingleSubject<ExecutionResult> remove(Object key) {
        if (key instanceof String) {
            return removeId((String) key);
        }
        return null;
    }

    @Override
    public final boolean remove(Object key, Object value) {
        if (key instanceof String && value instanceof SingleSubject) {
            return removeAction((String) key, (SingleSubject) value);
        }
        return false;
    }

    /**
     * These return HashMap's live views, so removing through them changes the map itself.
     */
    public Collection valueList() {
        return super.values();
    }

    public Set keys() {
        return super.keySet();
    }

    public Set entries() {
        return super.entrySet();
    }

    @Override
    public final Set<Map.Entry<String, SingleSubject<ExecutionResult>>> entrySet() {
        return entries();
    }

    @Override
    public final Set<String> keySet() {
        return keys();
    }

    @Override
    public final Collection<SingleSubject<ExecutionResult>> values() {
        return valueList();
    }

}
