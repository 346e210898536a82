package net.ixletro.android.taskerm;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * A search hit in the documentation: a page of the user guide (file relative to the language
 * folder) with its matching excerpts as children, or a help text shown in place.
 */
public class DocEntry {
    public enum DocEntryType {
        UserGuide(R.string.help), FileExcerpt(R.string.pl_line);

        final int labelRes;

        DocEntryType(int labelRes) { this.labelRes = labelRes; }
    }

    public final DocEntryType type;
    public final String title, file;
    /** Whether the text is the whole help, shown in place, rather than an excerpt of a file. */
    public final boolean inPlace;
    public String text;
    public final List<DocEntry> children = new ArrayList<>();

    public DocEntry(DocEntryType type, String title, boolean inPlace, String file) {
        this.type = type;
        this.title = title;
        this.inPlace = inPlace;
        this.file = file;
    }

    public void addChild(DocEntry child) { children.add(child); }

    /** The name of a kind of entry, as a search can match it. */
    public static String textFor(Resources res, DocEntryType type) { return res.getString(type.labelRes); }
}
