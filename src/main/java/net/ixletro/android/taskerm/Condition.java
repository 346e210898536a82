/*
 * Holds one test made of a left-hand value, an operator and a right-hand value, and can rebuild it
 * from a PackedObject whose stored op number is remapped by version to the current operator
 * numbering. evaluate substitutes variables into both sides and expands them with EditConstants,
 * or for Set/NotSet reduces the left side to a set flag. It then hands the pair to
 * ConditionOps.compare. toParams writes the op ordinal, lhs and rhs back out, and describe builds
 * a readable line from the same three values.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

public class Condition implements ConfigSource {
    private static final ConditionOps.ConditionOp defaultOp = ConditionOps.ConditionOp.Matches;

    private ConditionOps.ConditionOp op = defaultOp;
    private String lhs = null;
    private String rhs = null;

    public Condition() {
        op = defaultOp;
        // A condition built this way starts with "%" as its left side and no right side, since rhs
        // stays null.
        lhs = "%";
    }

    public Condition(ConditionOps.ConditionOp xoperator, String xlhs, String xrhs) {
        lhs = xlhs;
        op = xoperator;
        rhs = xrhs;
    }

    public Condition(PackedObject params) {
        int opValue = params.getIntValue("op");

        int storedVersion = params.getStoredVersion();

        // The upgrades apply in order. A version 1 record passes through both mappings, so a
        // stored 3 becomes 2 and then 6. A version 2 record passes only through the second, so a
        // stored 10 becomes 4.
        if (storedVersion < 2) {
            opValue = fromLegacyOp(opValue);
        }
        if (storedVersion < 3) {
            opValue = toLegacyOp(opValue);
        }

        // The remapped number indexes the enum's declaration order, so it must be a valid ordinal
        // or the array access throws.
        op = ConditionOps.ConditionOp.values()[opValue];
        lhs = params.getStringValue("lhs");
        rhs = params.getStringValue("rhs");
    }

    public static Condition load(PackedObject params) {
        Condition condition = null;

         // Without an "op" key no condition is built and null is returned. Both mappings are
         // applied whatever the stored version, unlike in the PackedObject constructor.
         if (params.containsKey("op")) {
            // legacy test, upgrade the op
            int opValue = params.getIntValue("op");

            int latestOpValue = toLegacyOp(fromLegacyOp(opValue));

            condition = new Condition(ConditionOps.ConditionOp.values()[latestOpValue],
                  params.getStringValue("lhs"),
                  params.getStringValue("rhs"));
         }


        return condition;
    }

    /**
     * Moves every positive op down by one, so 0 and 1 both come out as 0.
     */
    private static int fromLegacyOp(int opValue) {
        // version < 2 requires this op mapping
        if (opValue > 0) {
            --opValue;
        }
        return opValue;
    }

    /**
     * Maps 10 to 4 and 11 to 5, adds 2 to values below 2 and adds 4 to the rest. For example, 0
     * becomes 2 and 3 becomes 7.
     */
    private static int toLegacyOp(int opValue) {
        // version < 3 requires this op mapping

        if (opValue == 10) {
            opValue = 4;
        }
        else if (opValue == 11) {
            opValue = 5;
        } else if (opValue < 2) {
            opValue += 2;
        } else {
            opValue += 4;
        }
        return opValue;
    }

    public static int paramCount() {
        return 3; // op, lhs var, rhs
    }

    public static String getTypeName() {
        return "Condition";
    }

    public String getRhs() {
        return rhs;
    }

    /**
     * The operator text is read from the condition_operators array at the op's ordinal, so that
     * array must follow the enum's order. The right side is appended only for operators that take
     * one.
     */
    public String describe(Resources res) {
        return getLhs() + " " +
               AppResources.getStringArrayFromResources(res, R.array.condition_operators)[getOp().ordinal()] +
               (!ConditionOps.needsNoRhs(getOp()) ? " " + getRhs() : "");
    }

    @Override
    public PackedObject toParams(int versionCode)
    {
        PackedObject params = new PackedObject(getTypeName(), paramCount());

        params.putInt("op", op.ordinal());
        params.putString("lhs", lhs);
        // A null right side is left out of the record rather than stored.
        if (rhs != null) params.putString("rhs", rhs);

        return params;
    }

    /**
     * Tests with the op passed in, not the stored op field, and the local lhs below hides the
     * field of the same name.
     */
    public boolean evaluate(Context c,
                            boolean newTest,
                            ConditionOps.ConditionOp op,
                            VariableContext testData,
                            Bundle tempVars,
                            String buildingPrefix)
    {
        boolean rv;

        boolean oat  = ConditionOps.isNumeric(op);
        boolean needsRHS = !ConditionOps.needsNoRhs(op);

        String lhsString = VariableSubstituter.substitute(getLhs(), testData, tempVars);
        String rhsString = VariableSubstituter.substitute(getRhs(), testData, tempVars);

        boolean caseSensitive = false;

        String lhs = null;
        // For Set and NotSet the left side becomes the string "true" or "false" from
        // checkVariableSet, and the right side is not expanded.
        if (op == ConditionOps.ConditionOp.Set || op == ConditionOps.ConditionOp.NotSet) {
            // special case: set / not set checks

            lhs = String.valueOf(EditConstants.checkVariableSet(c, lhsString, tempVars));

        } else {
            // isNumeric decides the numeric flag passed to expand, and matching is always
            // case-insensitive here because caseSensitive stays false.
            lhs = EditConstants.expand(c,
                                                lhsString,
                                                oat,
                                                caseSensitive,
                                                newTest,
                                                false,
                                                null,
                                                tempVars);

            if (needsRHS) {
                rhsString = EditConstants.expand(c,
                                                      rhsString,
                                                      oat,
                                                      caseSensitive,
                                                      newTest,
                                                      false,
                                                      null,
                                                      tempVars);
            }
        }

        rv = ConditionOps.compare(c.getResources(), newTest, op, lhs, rhsString);

        return rv;
    }


    public String getLhs() {
        return lhs;
    }

    public ConditionOps.ConditionOp getOp() {
        return op;
    }
}
