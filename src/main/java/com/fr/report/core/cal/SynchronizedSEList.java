package com.fr.report.core.cal;

import java.util.Hashtable;

/**
 * The sheet executer running in each thread.
 */
public class SynchronizedSEList {
    private static Hashtable threadSEHash = new Hashtable();

    private SynchronizedSEList() {
    }

    /**
     * The executer registered for the thread, or null.
     */
    public static SheetExecuter getSheetExecuter(Thread thread) {
        return (SheetExecuter)threadSEHash.get(thread);
    }

    public static void putSheetExecuter(Thread thread, SheetExecuter executer) {
        threadSEHash.put(thread, executer);
    }

    public static SheetExecuter removeSheetExecuter(Thread thread) {
        return (SheetExecuter)threadSEHash.remove(thread);
    }
}
