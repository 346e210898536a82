package net.ixletro.android.taskerm;

import android.content.res.Resources;

import java.util.regex.Pattern;

/**
 * The operators of a condition (Condition, TextMatcher, VariableStore) and how each compares its
 * two sides.
 */
public class ConditionOps {
    /** Stored by ordinal (Condition.toParams): keep the order. */
    public enum ConditionOp {
        Equals, NotEquals, Matches, NotMatches, MatchesRegex, NotMatchesRegex,
        LessThan, GreaterThan, EqualsNumeric, NotEqualsNumeric, IsEven, IsOdd, Set, NotSet
    }

    public static boolean isNumeric(ConditionOp op) {
        return op.ordinal() >= ConditionOp.LessThan.ordinal() && op.ordinal() <= ConditionOp.IsOdd.ordinal();
    }

    public static boolean needsNoRhs(ConditionOp op) {
        return op == ConditionOp.IsEven || op == ConditionOp.IsOdd || op == ConditionOp.Set || op == ConditionOp.NotSet;
    }

    /** Whether the right side holds text (which may name variables). */
    public static boolean isVariableOp(ConditionOp op) { return !needsNoRhs(op); }

    /**
     * A pattern matches the whole text, case-insensitively: * stands for any run of characters,
     * + for at least one, and / separates alternatives.
     */
    public static boolean matchesPattern(String pattern, String text) {
        for (String alt : pattern.split("/", -1)) {
            StringBuilder re = new StringBuilder();
            for (char ch : alt.toCharArray()) {
                if (ch == '*') re.append(".*");
                else if (ch == '+') re.append(".+");
                else re.append(Pattern.quote(String.valueOf(ch)));
            }
            if (Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches()) return true;
        }
        return false;
    }

    public static boolean matchesRegexp(String regex, String text) {
        return Pattern.compile(regex).matcher(text).find();
    }

    /**
     * lhs is the expanded left side; for Set and NotSet it is "true" when the variable is set.
     * A numeric op with a side that is not a number is false.
     */
    public static boolean compare(Resources res, boolean newTest, ConditionOp op, String lhs, String rhs) {
        switch (op) {
            case Equals: return lhs.equals(rhs);
            case NotEquals: return !lhs.equals(rhs);
            case Matches: return matchesPattern(rhs, lhs);
            case NotMatches: return !matchesPattern(rhs, lhs);
            case MatchesRegex: return matchesRegexp(rhs, lhs);
            case NotMatchesRegex: return !matchesRegexp(rhs, lhs);
            case Set: return Boolean.parseBoolean(lhs);
            case NotSet: return !Boolean.parseBoolean(lhs);
            default:
                try {
                    double l = Double.parseDouble(lhs.trim());
                    if (op == ConditionOp.IsEven || op == ConditionOp.IsOdd) return (l % 2 == 0) == (op == ConditionOp.IsEven);
                    double r = Double.parseDouble(rhs.trim());
                    switch (op) {
                        case LessThan: return l < r;
                        case GreaterThan: return l > r;
                        case EqualsNumeric: return l == r;
                        default: return l != r;
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
        }
    }
}
