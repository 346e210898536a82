/*
 * Extends the argument table with the resource ids and label used for search. addMatchingEntries
 * checks each searchable arg against a TextMatcher using the label shown for it, the text of its
 * user-guide page and the option strings of its string rows. It adds a DocEntry for each match,
 * carrying the page body as its text when a page was read.
 */
package net.ixletro.android.taskerm;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

public class SearchableArg extends ArgTable {
    public int titleId;
    private int categoryId;
    private String label;
    public int iconId;

    /**
     * epe is passed on as the constructor's values-per-element count.
     */
    public SearchableArg(int ti, int ci, int ii, String label, int epe, Object... elements) {
        super(epe, elements);
        this.titleId = ti;
        this.categoryId = ci;
        this.label = label;
        this.iconId = ii;
    }

    /**
     * labels is read by the same position as searchableArgs, so it needs at least as many entries.
     * An arg matches on any option string, on its label or on its doc text, and adds at most one
     * entry.
     */
    public static void addMatchingEntries(Context context, TextMatcher textMatcher, DocEntry.DocEntryType docEntryType, String[] labels, String actClassCode, SearchableArg[] searchableArgs, boolean fullDocSearch, List<DocEntry> docsMatched) {
        File docsDir = HTMLView.getUserguideFile(PrefUtil.getDocRoot(StorageUtil.getStorageRoot(context)));

        int labelIndex = 0;
        for (SearchableArg searchableArg : searchableArgs) {
            String label = labels[labelIndex];
            String doc = null;

            // The doc is read only for a full search, a non-null arg label and an existing file;
            // otherwise it stays null and its match is false.
            if (fullDocSearch) {
                String argLabel = searchableArg.getLabel();
                if (argLabel != null) {
                    File docFile = new File(docsDir, HasArgsEdit.docFileName(actClassCode, argLabel));
                    if (docFile.exists()) {
                        doc = StorageUtil.readFile(docFile);
                    }
                }
            }

            boolean found = false;
            for (int i = 0; i < searchableArg.size(); i++) {
                String[] optionList = null;
                // Options are fetched only for rows with type code 0, and only when the exact
                // class is ValueArg, ListArg or ChoiceArg, since getClass().equals leaves out
                // subclasses; each lookup uses the title id and the row index.
                if (searchableArg.getType(i) == 0) {
                    if (searchableArg.getClass().equals(ValueArg.class)) {
                        optionList = ResArrays.getValues(context.getResources(), searchableArg.getTitleId(), i, (Action) null);
                    } else {
                        if (searchableArg.getClass().equals(ListArg.class)) {
                            optionList = StringArrays.getStrings(context.getResources(), searchableArg.getTitleId(), i);
                        } else {
                            if (searchableArg.getClass().equals(ChoiceArg.class)) {
                                optionList = ChoiceArrays.getStrings(context.getResources(), searchableArg.getTitleId(), i);
                            }
                        }
                    }
                }

                if (optionList != null) {
                    for (String possibleValue : optionList) {
                        if (textMatcher.matches(possibleValue)) {
                            found = true;
                            break;
                        }
                    }
                }
                // The first matching option ends the search over the rows, because one match is
                // enough to add the entry.
                if (found) {
                    break;
                }
            }

            if (found || textMatcher.matches(label) || textMatcher.matches(doc)) {
                DocEntry entry = new DocEntry(docEntryType, label, true, null);

                // The label is quoted, so a label such as "A+B" is removed as literal text rather
                // than read as a regex.
                if (doc != null) {
                    // strip the HTML wrapper, the H3 heading and the closing tags
                    entry.text = doc
                            .replaceFirst("<html>.*<body>", "")
                            .replaceFirst("<H3>" + Pattern.quote(label) + "</H3>", "")
                            .replaceFirst("</P></body></html>", "");
                }
                docsMatched.add(entry);
            }
            labelIndex++;
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getLabel() {
        return label;
    }
}
