/*
 * Metadata of a Drive item in the V3 shape, adding name, size, MD5 checksum, modified time and
 * parent groups to the base fields. Constructors chain from fewer arguments to the seven-argument
 * one, defaulting each omitted value to null. No constructor takes the modified time, so it is set
 * only through setModifiedTime. The annotated getters become Tasker output variables, while
 * getParents is marked @Grouping rather than being exported as a single variable.
 */
package com.fenvolia.taskerm.google.drive.io;

import android.annotation.SuppressLint;

import com.fenvolia.taskerm.inputoutput.Grouping;
import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;
import com.fenvolia.taskerm.util.StringUtil;
import net.ixletro.android.taskerm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@TaskerOutputObject(varPrefix = "gd")
public class DriveMetadataV3 extends DriveMetadata {
    private String name;
    private String md5Checksum;
    private Long size;
    private String modifiedTime;
    /**
     * Each parent entry is a DriveMetadatasV3 group wrapping its own file array, not a plain id
     * string.
     */
    private DriveMetadatasV3[] parents;

    public DriveMetadataV3(String id, String name, String mimeType, String webContentLink, Long size, DriveMetadatasV3[] parents, String md5Checksum) {
        super(id, mimeType, webContentLink);
        this.name = name;
        this.size = size;
        this.parents = parents;
        this.md5Checksum = md5Checksum;
    }

    public DriveMetadataV3(String id, String name, String mimeType, String webContentLink, Long size, DriveMetadatasV3[] parents) {
        this(id, name, mimeType, webContentLink, size, parents, null);
    }

    public DriveMetadataV3(String id, String name, String mimeType, String webContentLink, Long size) {
        this(id, name, mimeType, webContentLink, size, null);
    }

    public DriveMetadataV3(String id, String name, String mimeType, String webContentLink) {
        this(id, name, mimeType, webContentLink, null);
    }

    public DriveMetadataV3(String id, String name, String mimeType) {
        this(id, name, mimeType, null);
    }

    @TaskerOutputVariable(
            name = "name",
            labelResId = R.string.output_drive_name_label,
            htmlLabelResId = R.string.output_drive_name_label_html
    )
    public final String getName() {
        return name;
    }

    /**
     * Returns the stored array itself, so callers and any object copying it share the same
     * instance.
     */
    @Grouping
    public final DriveMetadatasV3[] getParents() {
        return parents;
    }

    @TaskerOutputVariable(
            name = "size",
            labelResId = R.string.output_drive_size_label,
            htmlLabelResId = R.string.output_drive_size_label_html
    )
    public final Long getSize() {
        return size;
    }

    @TaskerOutputVariable(
            name = "md5",
            labelResId = R.string.output_drive_md5_label,
            htmlLabelResId = R.string.output_drive_md5_label_html
    )
    public final String getMd5Checksum() {
        return md5Checksum;
    }

    // Converts the UTC modified time to epoch seconds
    @TaskerOutputVariable(
            name = "time",
            labelResId = R.string.output_drive_time_label,
            htmlLabelResId = R.string.output_drive_time_label_html
    )
    @SuppressLint("SimpleDateFormat")
    public final String getModifiedTime() throws ParseException {
        // Returns null when no modified time has been set. Otherwise the trailing "Z" is removed
        // and the "T" separator becomes a space, so the text fits the pattern below.
        if (modifiedTime != null) {
            String replace = StringUtil.removeSuffix(modifiedTime, "Z");

            if (replace != null) {
                String replaced = replace.replace("T", " ");
                if (replaced != null) {
                    // The pattern has no fractional seconds. DateFormat.parse(String) may stop
                    // before the end of the text, so trailing text such as ".123" is ignored. Text
                    // that does not match from the start throws ParseException to the caller.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Parses in UTC because the removed "Z" marked the value as UTC. Without this
                    // line the device's zone would shift the result.
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = format.parse(replaced);
                    if (date != null) {
                        // Milliseconds divided by 1000 truncate to whole seconds, returned as
                        // text. For example, 100500 ms gives "100".
                        return String.valueOf(date.getTime() / 1000);
                    }
                }
            }


        }
        return null;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setMd5Checksum(String md5Checksum) {
        this.md5Checksum = md5Checksum;
    }

    public final void setSize(Long size) {
        this.size = size;
    }

    public final void setParents(DriveMetadatasV3[] parents) {
        this.parents = parents;
    }

    public final void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public String toString() {
        // Falls back to a fixed label when no name is set, so the result is never null.
        if (name == null)
            return "Unknown Google Drive File";
        return name;
    }
}
