/*
 * Tests text against a pattern in one of three modes: a case-insensitive substring test, or one of
 * the ConditionOps pattern or regex matches. matchesFrom fetches the resource text for a doc entry
 * type and applies the same test.
 */
package net.ixletro.android.taskerm;

import android.content.res.Resources;

public class TextMatcher {
    public enum MatchMode {Contains, Matches, MatchesRegex}
    private MatchMode mode;
    private String pattern;

    public TextMatcher(MatchMode mode, String pattern) {
        this.mode = mode;
        // Contains mode lowercases the pattern once here and the text on each call; for example,
        // the pattern "Wi" matches "wifi on".
        this.pattern = mode == MatchMode.Contains ? pattern.toLowerCase() : pattern;
    }

    public static String[] getMatchModeNames(Resources res) {
        return AppResources.getStrings(res, new int[]{R.string.ml_contains, R.string.ml_matches, R.string.ml_matches_regex});
    }

    public boolean matchesFrom(Resources res, DocEntry.DocEntryType docEntryType) {
        return matches(DocEntry.textFor(res, docEntryType));
    }

    /**
     * Null text never matches, which lets callers pass optional text such as a missing doc without
     * checking it first.
     */
    public boolean matches(String text) {
        if (text != null) {
            switch(mode) {
                case Contains: return text.toLowerCase().contains(pattern);
                case Matches: return ConditionOps.matchesPattern(pattern, text);
                case MatchesRegex: return ConditionOps.matchesRegexp(pattern, text);
                default: TaskerLog.logDebug("SQ", "match: unhandled match type " + mode);
            }
        }
        return false;
    }
}
