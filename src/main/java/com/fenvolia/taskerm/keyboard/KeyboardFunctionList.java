/*
 * An ArrayList of KeyboardFunction objects that also keeps a Context for lookups. The two find
 * methods do not search this list's own elements. Each one fetches
 * KeyboardCommandList.Companion.getAvailableCommands(context) and returns the first entry whose
 * function name or pretty name equals the argument, or null. The Object-typed overrides forward
 * KeyboardFunction arguments to typed helpers that call the ArrayList versions, and answer false
 * or -1 for anything else.
 */
package com.fenvolia.taskerm.keyboard;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class KeyboardFunctionList extends ArrayList<KeyboardFunction> {
    private final Context context;

    public final KeyboardFunction findByFunctionName(String functionName) {
        // The search runs over the available commands for the stored context, not over the
        // elements held in this list.
        Iterable functions = (Iterable)KeyboardCommandList.Companion.getAvailableCommands(context);
        Iterator iterator = functions.iterator();

        Object element;
        while(true) {
            if (iterator.hasNext()) {
                element = iterator.next();
                KeyboardFunction it = (KeyboardFunction)element;
                // Intrinsics.areEqual compares with equals and treats two nulls as equal, so a
                // null name matches an entry whose function name is null.
                if (!Intrinsics.areEqual(it.getFunctionName(), functionName)) {
                    continue;
                }

                // The first match wins, so when names are duplicated the earlier entry is
                // returned.
                break;
            }

            // Reached only after the iterator is exhausted, which gives null when nothing matched.
            element = null;
            break;
        }

        return (KeyboardFunction)element;
    }

    public final KeyboardFunction findByPrettyName(String prettyName) {
        // Same first-match scan as findByFunctionName, but compared on the pretty name.
        Iterable functions = (Iterable)KeyboardCommandList.Companion.getAvailableCommands(context);
        Iterator iterator = functions.iterator();

        Object element;
        while(true) {
            if (iterator.hasNext()) {
                element = iterator.next();
                KeyboardFunction it = (KeyboardFunction)element;
                if (!Intrinsics.areEqual(it.getPrettyName(), prettyName)) {
                    continue;
                }

                break;
            }

            element = null;
            break;
        }

        return (KeyboardFunction)element;
    }

    public KeyboardFunctionList(Context context, KeyboardFunction... c) {
        // The ArrayList constructor copies the elements in order, so later changes to the varargs
        // array do not reach the list.
        super((Collection)ArraysKt.toList(c));
        this.context = context;
    }

    public int getSize() {
        // This calls ArrayList.size directly, because size() is overridden to call getSize and a
        // plain call would recurse without end.
        return super.size();
    }

    public boolean containsFunction(KeyboardFunction function) {
        // super is required here because contains(Object) calls this method; the same holds for
        // the three helpers below.
        return super.contains(function);
    }

    public int indexOfFunction(KeyboardFunction function) {
        return super.indexOf(function);
    }

    public int lastIndexOfFunction(KeyboardFunction function) {
        return super.lastIndexOf(function);
    }

    public boolean removeFunction(KeyboardFunction function) {
        return super.remove(function);
    }

    @Override
    public final boolean contains(Object element) {
        // Arguments that are not KeyboardFunction, including null, are rejected before reaching
        // ArrayList, so contains("x") is false.
        if (element instanceof KeyboardFunction) {
            return this.containsFunction((KeyboardFunction)element);
        } else {
            return false;
        }
    }

    @Override
    public final int indexOf(Object element) {
        if (element instanceof KeyboardFunction) {
            return this.indexOfFunction((KeyboardFunction)element);
        } else {
            // -1 follows the ArrayList convention for an element that is not found.
            return -1;
        }
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (element instanceof KeyboardFunction) {
            return this.lastIndexOfFunction((KeyboardFunction)element);
        } else {
            return -1;
        }
    }

    @Override
    public final boolean remove(Object element) {
        // Because null fails the instanceof check, remove(null) returns false even when the list
        // holds a null element.
        if (element instanceof KeyboardFunction) {
            return this.removeFunction((KeyboardFunction)element);
        } else {
            return false;
        }
    }

    @Override
    public final int size() {
        return this.getSize();
    }
}
