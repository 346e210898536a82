package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.datashare.export.ShareExtras;

/**
 * A task, profile or project that can be shared or exported, and imported again.
 */
public interface ExportableItem {
    /** "Task", "Profile" or "Project". */
    String getType();

    String getName();

    /** The item packed, to hand it to another screen. */
    Bundle getPacked();

    /** The description and launch task given when the item was last shared, or null. */
    ShareExtras getShareExtras();

    void setShareExtras(ShareExtras extras);

    /** What the item holds, as data shows it: the tasks' actions, the profiles' contexts. */
    String getDescription(Context context, ProfileStore data);
}
