package com.fr.report.core.cal;

import com.fr.report.WorkSheet;

import java.util.Map;

/**
 * The page-mode executer: its data may be cached.
 */
public class SE extends SheetExecuter {
    public SE(WorkSheet template, Map parameterMap) {
        super(template, parameterMap);
    }
}
