package net.ixletro.android.taskerm;

/** An object stored in the app's data (PackedObject.putObjectList / putObjectMap). */
public interface Storable {
    PackedObject serialize(int flags);
}
