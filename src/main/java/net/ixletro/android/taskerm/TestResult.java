package net.ixletro.android.taskerm;

import java.util.Arrays;
import java.util.List;

/**
 * What a Test action found: one value, or a list of values for an array variable.
 */
public class TestResult {
    public String value;
    public List<String> values;
    public boolean multiValued;

    public TestResult() {
    }

    public TestResult(String value) {
        this.value = value;
    }

    public TestResult(List<String> values) {
        this.values = values;
    }

    public TestResult(String[] values) {
        this(Arrays.asList(values));
    }
}
