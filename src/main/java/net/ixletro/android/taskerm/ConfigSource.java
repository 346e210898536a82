package net.ixletro.android.taskerm;

/** Something whose settings can be written as a PackedObject. */
public interface ConfigSource {
    PackedObject toParams(int versionCode);
}
