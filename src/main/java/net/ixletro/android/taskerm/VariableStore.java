/*
 * Holds a name-to-value map with every method synchronized on the instance. The backing HashMap is
 * created by the first set and discarded by clear, so each reader treats a null map as empty.
 */
package net.ixletro.android.taskerm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class VariableStore
{
    private HashMap<String, Object> values;

    public VariableStore()
    {
    }

    public synchronized void clear()
    {
        if (values != null)
        {
            values.clear();
            values = null;
        }
    }

    public synchronized void removeMatching(String pattern)
    {
        List<String> toRemove = new LinkedList<>();
        if (values != null)
        {
            // Matching keys are collected first and removed after the loop, because removing
            // during keySet iteration would throw ConcurrentModificationException.
            for (String key : values.keySet())
            {
                if (ConditionOps.matchesPattern(pattern, key))
                    toRemove.add(key);
            }
        }
        for (String key : toRemove)
            values.remove(key);
    }

    public synchronized void set(String name, Object val)
    {
        if (name == null)
            TaskerLog.logDebug("VW", "set: ignoring attempt to set null name");

        else
        {
            if (values == null)
                values = new HashMap<>();

            // Null values are stored, so get returns null both for a missing name and for a null
            // value; containsName tells the two apart.
            values.put(name, val);
        }
    }

    public synchronized List<String> getNames()
    {
        ArrayList<String> result;

        if (values == null)
            result = new ArrayList<>();
        else
        {
            // Names are sorted in natural String order, so "b", "A", "a" becomes "A", "a", "b".
            result = StorageUtil.toArrayList(values.keySet());
            Collections.sort(result);
        }

        return result;
    }

    public synchronized boolean containsName(String name)
    {
        boolean result = false;
        if (values != null)
            result = values.containsKey(name);

        return result;
    }

    public synchronized Object get(String name)
    {
        Object result = null;
        if (values != null)
            result = values.get(name);

        return result;
    }

    public synchronized Class<?> getType(String name)
    {
        Object val = get(name);
        return val == null ? null : val.getClass();
    }


}
