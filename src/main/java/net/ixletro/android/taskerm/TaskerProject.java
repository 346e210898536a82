package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.datashare.export.ShareExtras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A project: a name and the ids of the tasks and profiles filed in it. Project 0 is the unfiled
 * one, which also holds a standalone pack's config.
 */
public class TaskerProject implements Storable, ExportableItem {
    public static String getTypeName() { return "TaskerProject"; }
    public static int getVersion() { return 1; }

    private String name;
    private final PackConfig packConfig;
    private final Set<Integer> taskIds = new TreeSet<>(), profileIds = new TreeSet<>();
    private ShareExtras shareExtras;
    private final HashMap<String, Integer> linkExtras = new HashMap<>();

    public TaskerProject(PackConfig packConfig) { this.packConfig = packConfig; }

    public TaskerProject(PackedObject po) {
        name = po.getString("name", null);
        packConfig = po.containsKey(PackConfig.getKey()) ? new PackConfig(po.getObject(PackConfig.getKey())) : new PackConfig();
        taskIds.addAll(po.getIntegerSet("tids"));
        profileIds.addAll(po.getIntegerSet("pids"));
        shareExtras = ShareExtras.fromBundle(po);
    }

    @Override
    public PackedObject serialize(int flags) {
        PackedObject po = new PackedObject(getTypeName(), getVersion());
        if (name != null) po.putString("name", name);
        po.putObject(PackConfig.getKey(), packConfig.serialize(flags));
        po.putIntegerSet("tids", taskIds);
        po.putIntegerSet("pids", profileIds);
        ShareExtras.toBundle(po, shareExtras, flags);
        return po;
    }

    public PackConfig getPackConfig() { return packConfig; }

    @Override
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public Set<Integer> getTaskIds() { return taskIds; }
    public Set<Integer> getProfileIds() { return profileIds; }

    /** The project's profiles that data holds. */
    public List<Profile> getProfiles(ProfileStore data) {
        ArrayList<Profile> profiles = new ArrayList<>();
        for (int id : profileIds) if (data.getProfile(id) != null) profiles.add(data.getProfile(id));
        return profiles;
    }

    /** Marks how a link to this project's data is made. */
    public void setLinkExtra(Context context, String key, int value) { linkExtras.put(key, value); }

    @Override
    public String getType() { return "Project"; }
    @Override
    public Bundle getPacked() { return serialize(0).getBundle(); }
    @Override
    public ShareExtras getShareExtras() { return shareExtras; }
    @Override
    public void setShareExtras(ShareExtras extras) { shareExtras = extras; }

    /** The profiles' descriptions, then the names of the other tasks. */
    @Override
    public String getDescription(Context context, ProfileStore data) {
        StringBuilder sb = new StringBuilder();
        for (Profile p : getProfiles(data)) sb.append(p.getLabel()).append(": ").append(p.getDescription(context, data)).append("\n");
        for (int id : taskIds) {
            Task t = data.getTask(id);
            if (t != null && t.isNamed()) sb.append(t.getName()).append("\n");
        }
        return sb.toString().trim();
    }
}
