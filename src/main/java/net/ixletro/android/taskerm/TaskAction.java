package net.ixletro.android.taskerm;

/**
 * A step of a task or profile that holds numbered items, each with a name.
 */
public interface TaskAction {
    Action getItem(int index);
}
