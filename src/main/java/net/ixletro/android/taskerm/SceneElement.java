package net.ixletro.android.taskerm;

/** A scene element's text: where new text goes, by the names scripts use, in the action's order. */
public class SceneElement {
    public static final String[] TEXT_POSITIONS = { "repl", "start", "end" };
}
