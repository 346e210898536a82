package net.ixletro.android.taskerm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.ixletro.android.taskerm.ConditionOps.ConditionOp;

import org.junit.Test;

public class ConditionOpsTest {
    @Test
    public void patternsMatchTheWholeTextWithWildcardsAndAlternatives() {
        assertTrue(ConditionOps.compare(null, true, ConditionOp.Matches, "Monday", "tue*/mon*"));
        assertFalse(ConditionOps.compare(null, true, ConditionOp.Matches, "a Monday", "mon*"));
        assertTrue(ConditionOps.compare(null, true, ConditionOp.Matches, "file.txt", "*.txt"));
        assertFalse(ConditionOps.compare(null, true, ConditionOp.Matches, "filetxt", "*.txt"));
        assertTrue(ConditionOps.compare(null, true, ConditionOp.MatchesRegex, "abc123", "\\d+"));
    }

    @Test
    public void numericOpsAreFalseForTextThatIsNotANumber() {
        assertTrue(ConditionOps.compare(null, true, ConditionOp.LessThan, "9", "10"));
        assertFalse(ConditionOps.compare(null, true, ConditionOp.LessThan, "nine", "10"));
        assertTrue(ConditionOps.compare(null, true, ConditionOp.IsEven, "4", null));
        assertFalse(ConditionOps.compare(null, true, ConditionOp.NotEqualsNumeric, "x", "1"));
    }
}
