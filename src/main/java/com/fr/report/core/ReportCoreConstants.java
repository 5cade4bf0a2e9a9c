package com.fr.report.core;

import com.fr.data.core.Compare;

/**
 * Texts shared by the report core.
 */
public final class ReportCoreConstants {
    /**
     * Operator texts by Compare op code.
     */
    private static final String[] OPERATORS = new String[]{
        "=", "<>", ">", ">=", "<", "<=", "starts with", "ends with", "contains", "does not contain"
    };

    private ReportCoreConstants() {
    }

    /**
     * The operator and the value of the compare, e.g. ">= 3".
     */
    public static String conditionToString(Compare compare) {
        if (compare == null) {
            return "";
        }
        int op = compare.getOp();
        String operator = op >= 0 && op < OPERATORS.length ? OPERATORS[op] : String.valueOf(op);
        Object value = compare.getValue();
        return operator + " " + (value == null ? "" : value.toString());
    }
}
