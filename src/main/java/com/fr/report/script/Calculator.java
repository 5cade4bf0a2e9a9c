/*
 * Evaluates spreadsheet-style formulas in three stages: a Lexer turns text into Tokens, a
 * recursive-descent Parser builds a tree of Node objects, and each node's eval walks the tree
 * against a Calculator. The calculator resolves names and cells, and its static helpers apply the
 * arithmetic and comparison rules. The same lexer and parser serve the static analyses
 * relatedColumnRowArray and relatedParameters, and onAddDeleteColumnOrRow, which splices shifted
 * cell references into the text by token offsets. Each instance keeps a name space stack, set
 * values, attributes and the current report and cell, which cellValue saves and restores around
 * nested cell evaluation. Functions are loaded by reflection and cached statically for all
 * threads, and createStaticCalculator binds an instance to the thread until release.
 */
package com.fr.report.script;

import com.fr.base.ColumnRow;
import com.fr.base.core.antlr.ANTLRException;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.FunctionHelper;
import com.fr.report.script.core.parser.Ambiguity;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.script.core.parser.UtilEvalError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reads and evaluates formulas.
 * <p>
 * A name in a formula is looked up in the pushed name spaces (newest first), then among the
 * values given with {@link #set(String, Object)}, then, for a cell reference, in the current
 * report. A name is handed to the name spaces as a String "$name" for a parameter, as an
 * {@link Ambiguity} for a bare name and as a {@link ColumnRowRange} for a cell or a range.
 * A function NAME(...) is the class com.fr.report.script.function.NAME.
 */
public class Calculator {
    /**
     * Prefix for reflective loading: a call sum(...) loads the class named by this prefix plus
     * SUM.
     */
    private static final String FUNCTION_PACKAGE = "com.fr.report.script.function.";

    /**
     * Holds the calculator bound by createStaticCalculator for each thread; release clears it only
     * when it holds that same instance.
     */
    private static ThreadLocal currentCalculator = new ThreadLocal();

    /**
     * Maps an upper-cased function name to its loaded instance, shared by every calculator and
     * thread; only successful loads are stored, so an unknown name is retried by reflection on
     * every call.
     */
    private static Map functionCache = Collections.synchronizedMap(new HashMap());

    /**
     * Stack of name spaces with the newest at the end; lookup walks it from the end, so a later
     * push shadows earlier ones.
     */
    private List nameSpaceList = new ArrayList();
    /**
     * Values from set, keyed by exact name; lookup also matches keys ignoring case, and a key
     * stored with a null value makes resolveName give null instead of failing.
     */
    private Map variableMap = new HashMap();
    private Map attributeMap = new HashMap();
    /**
     * Report and cell the formula is evaluated against; cellValue fails without a report and
     * restores both after evaluating a dependent cell.
     */
    private Report currentReport;
    private ColumnRow currentColumnRow;

    protected Calculator() {
        // Every calculator starts with an empty list under this key, readable through
        // getAttribute.
        attributeMap.put(ScriptUtils.REC_CE_LIST, new LinkedList());
    }

    /**
     * A new calculator, not bound to the thread.
     */
    public static Calculator createCalculator() {
        return new Calculator();
    }

    /**
     * A new calculator that becomes the current one of this thread until it is released.
     */
    public static Calculator createStaticCalculator() {
        Calculator c = new Calculator();
        currentCalculator.set(c);
        return c;
    }

    /**
     * The current calculator of this thread, or null.
     */
    public static Calculator currentCalculator() {
        return (Calculator) currentCalculator.get();
    }

    /**
     * Unbinds this calculator from the thread and drops the report, the cell and the name spaces.
     */
    public void release() {
        // The identity check keeps a calculator that was never bound, or was replaced, from
        // clearing another instance bound to this thread. Set values and attributes survive
        // release.
        if (currentCalculator.get() == this) {
            currentCalculator.set(null);
        }
        this.currentReport = null;
        this.currentColumnRow = null;
        this.nameSpaceList.clear();
    }

    public Report getCurrentReport() {
        return currentReport;
    }

    public void setCurrentReport(Report currentReport) {
        this.currentReport = currentReport;
    }

    public ColumnRow getCurrentColumnRow() {
        return currentColumnRow;
    }

    public void setCurrentColumnRow(ColumnRow currentColumnRow) {
        this.currentColumnRow = currentColumnRow;
    }

    public Object getAttribute(Object key) {
        return attributeMap.get(key);
    }

    public void pushNameSpace(NameSpace ns) {
        nameSpaceList.add(ns);
    }

    /**
     * Removes that name space, wherever it is in the stack.
     */
    public void removeNameSpace(NameSpace ns) {
        // Searches from the newest entry and compares by identity, so if the same name space was
        // pushed twice only the latest push is removed.
        for (int i = nameSpaceList.size() - 1; i >= 0; i--) {
            if (nameSpaceList.get(i) == ns) {
                nameSpaceList.remove(i);
                return;
            }
        }
    }

    /**
     * Gives a value to a name, e.g. set("$$$", key) or set("VALUE", v).
     */
    public void set(String name, Object value) {
        variableMap.put(name, value);
    }

    /**
     * Evaluates a formula, with or without its leading "=". A blank formula gives null.
     */
    public Object eval(String f) throws UtilEvalError {
        // Null text gives null without parsing; blank text or a lone "=" parses to no tree and
        // also gives null.
        if (f == null) {
            return null;
        }
        try {
            Node node = new Parser(f).parseFormula();
            return node == null ? null : node.eval(this);
        } catch (ANTLRException e) {
            // Every failure leaves as UtilEvalError: syntax errors, runtime errors during
            // evaluation, and stack overflow from very deeply nested formulas, since the parser
            // and the evaluator both recurse once per nesting level.
            throw new UtilEvalError(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new UtilEvalError("Error when evaluating " + f + ": " + e.getMessage(), e);
        } catch (StackOverflowError e) {
            throw new UtilEvalError("Formula too deep: " + f, e);
        }
    }

    /**
     * The value of a variable: a name known to a name space or given by set, a ColumnRow or
     * ColumnRowRange of the current report, a Formula, a Parameter or "@name". Null when it
     * cannot be resolved.
     */
    public Object resolveVariable(Object var) {
        if (var == null) {
            return null;
        }
        try {
            // Name spaces and set values win over every rule below, even for a cell reference or a
            // Parameter object.
            Object value = lookup(var);
            if (value != null) {
                return value;
            }
            if (var instanceof ColumnRow) {
                ColumnRow cr = (ColumnRow) var;
                // A lone cell is read with inRange false, so an empty cell gives null here.
                return cellValue(cr.getColumn(), cr.getRow(), false);
            } else if (var instanceof ColumnRowRange) {
                return rangeValue((ColumnRowRange) var);
            } else if (var instanceof Formula) {
                return eval(((Formula) var).getContent());
            } else if (var instanceof Parameter) {
                Parameter p = (Parameter) var;
                // A Parameter is looked up under "$" plus its name, so a parameter named year
                // recurses on "$year"; when nothing answers, its own stored value is the fallback.
                value = resolveVariable("$" + p.getName());
                return value != null ? value : p.getValue();
            } else if (var instanceof String && ((String) var).startsWith("@")) {
                // "@" is stripped and the rest retried as an Ambiguity, which only name spaces or
                // set values can answer; otherwise the result is null.
                return resolveVariable(new Ambiguity(((String) var).substring(1)));
            }
        } catch (UtilEvalError e) {
            // Unlike resolveName, any failure here, including an unknown function inside a
            // Formula, ends as null rather than an exception.
            return null;
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /**
     * The name spaces from the newest, then the values given by set (exact name first).
     * Null when none knows the name.
     */
    private Object lookup(Object var) {
        // The first non-null answer wins, so a name space answering null passes the name on
        // instead of hiding it.
        for (int i = nameSpaceList.size() - 1; i >= 0; i--) {
            Object value = ((NameSpace) nameSpaceList.get(i)).getVariable(var, this);
            if (value != null) {
                return value;
            }
        }
        // Set values are keyed by the variable's toString, so a "$name" String matches a key set
        // as "$name".
        String name = var.toString();
        Object value = variableMap.get(name);
        if (value != null) {
            return value;
        }
        // The case-insensitive fallback scans every entry; if two keys differ only in case, which
        // one wins follows HashMap iteration order.
        for (Iterator it = variableMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (name.equalsIgnoreCase((String) entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * The value of a name met in a formula; an unknown bare name is an error.
     */
    private Object resolveName(Object var) throws UtilEvalError {
        Object value = lookup(var);
        if (value != null) {
            return value;
        }
        // Reached only when lookup found nothing. A name set explicitly to null and any "$name"
        // String give null, while an unknown bare name (Ambiguity) reaches the error below.
        String name = var.toString();
        // A parameter "$name" that is not given is empty, as in Parameter.valueToString.
        if (variableMap.containsKey(name) || var instanceof String) {
            return null;
        }
        // Cell references reach the report only when no name space or set value answered; a range
        // becomes an FArray with one value per cell of toColumnRowArray, and a single cell gives
        // its plain value.
        if (var instanceof ColumnRowRange) {
            ColumnRowRange range = (ColumnRowRange) var;
            if (range.isRange()) {
                return rangeValue(range);
            }
            ColumnRow cr = range.getFrom();
            return cellValue(cr.getColumn(), cr.getRow(), false);
        }
        throw new UtilEvalError("Unknown name: " + name);
    }

    private FArray rangeValue(ColumnRowRange range) throws UtilEvalError {
        // Cells keep the order of toColumnRowArray, and inRange true turns empty cells into
        // Primitive.NULL, so every position holds a non-null value.
        ColumnRow[] crs = range.toColumnRowArray();
        FArray array = new FArray();
        for (int i = 0; i < crs.length; i++) {
            array.add(cellValue(crs[i].getColumn(), crs[i].getRow(), true));
        }
        return array;
    }

    /**
     * The value of a cell of the current report. A formula cell without a result is evaluated
     * first. An empty cell gives null, or Primitive.NULL inside a range.
     */
    private Object cellValue(int column, int row, boolean inRange) throws UtilEvalError {
        Report report = this.currentReport;
        // Without a report, a cell reference is an evaluation error; eval passes it on and
        // resolveVariable turns it into null.
        if (report == null) {
            throw new UtilEvalError("No current report for "
                    + ColumnRowRange.cellToString(column, row));
        }
        // A missing cell element is treated like an empty cell.
        CellElement ce = report.getCellElement(column, row);
        Object value = ce == null ? null : ce.getValue();
        if (value instanceof Formula) {
            Formula formula = (Formula) value;
            // A formula cell is evaluated on its first reference; once a result is stored, later
            // references reuse it.
            if (formula.getResult() == null) {
                // Evaluating the other cell runs through this same calculator and may move its
                // current report and cell, so both are put back in finally, even when that
                // evaluation throws.
                ColumnRow oldColumnRow = this.currentColumnRow;
                try {
                    ScriptUtils.executeCellElementFormula(this, formula, report, ce);
                } finally {
                    this.currentReport = report;
                    this.currentColumnRow = oldColumnRow;
                }
            }
            // If the nested evaluation still stored no result, the value is null, which becomes
            // Primitive.NULL inside a range.
            value = formula.getResult();
        }
        if (value == null && inRange) {
            return Primitive.NULL;
        }
        return value;
    }

    /**
     * Every cell a formula refers to, ranges expanded, each once, in order of appearance.
     */
    public static ColumnRow[] relatedColumnRowArray(String f) throws ANTLRException {
        // Parses without evaluating, so no report is needed; a syntax error leaves as the
        // ANTLRException itself.
        if (f == null) {
            return new ColumnRow[0];
        }
        Parser parser = new Parser(f);
        parser.parseFormula();
        List list = new ArrayList();
        Set seen = new HashSet();
        // parseFormula filled parser.ranges in source order; seen.add returns false for a cell
        // equal to one already listed, so the first appearance fixes the order.
        for (int i = 0; i < parser.ranges.size(); i++) {
            ColumnRow[] crs = ((ColumnRowRange) parser.ranges.get(i)).toColumnRowArray();
            for (int j = 0; j < crs.length; j++) {
                if (seen.add(crs[j])) {
                    list.add(crs[j]);
                }
            }
        }
        return (ColumnRow[]) list.toArray(new ColumnRow[list.size()]);
    }

    /**
     * Every parameter "$name" a formula uses, each once, in order of appearance. "$$$" is not
     * a parameter.
     */
    public static String[] relatedParameters(String f) throws ANTLRException {
        if (f == null) {
            return new String[0];
        }
        Parser parser = new Parser(f);
        parser.parseFormula();
        List list = new ArrayList();
        for (int i = 0; i < parser.parameters.size(); i++) {
            String name = (String) parser.parameters.get(i);
            // The lexer makes one DOLLAR token of "$" plus any run of "$" or name characters, so
            // "$$$" and a lone "$" become empty once every "$" is removed and are skipped; "$a"
            // used twice is listed once.
            if (name.replace("$", "").length() > 0 && !list.contains(name)) {
                list.add(name);
            }
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Moves the cell references of a formula after rows or columns were inserted or removed:
     * on each axis whose origin is not -1, a reference at or beyond the origin moves by
     * dest - origin. Gives the formula without a leading "="; a text that cannot be read is
     * given back as it is.
     */
    public String onAddDeleteColumnOrRow(String f, int originRow, int destRow,
                                         int originColumn, int destColumn) {
        if (f == null) {
            return null;
        }
        // Only a leading "=" after trimming is dropped; otherwise the text keeps its surrounding
        // blanks, since token offsets index into exactly this string.
        String text = f.trim().startsWith("=") ? f.trim().substring(1) : f;
        List tokens;
        try {
            // Only the lexer runs, not the parser, so a formula with a grammar error still has its
            // cells moved as long as every character forms a token.
            tokens = new Lexer(text).tokenize();
        } catch (ANTLRException e) {
            return f;
        }
        StringBuffer sb = new StringBuffer();
        int last = 0;
        for (int i = 0; i < tokens.size(); i++) {
            Token t = (Token) tokens.get(i);
            // Names followed by "(" were lexed as NAME, so a function like LOG10(...) is not
            // moved, and quoted text is a STRING token, so a cell-like word inside quotes stays.
            if (t.type != Token.CELL) {
                continue;
            }
            int[] cell = (int[]) t.value;
            int column = cell[0];
            int row = cell[1];
            // Example with zero-based indexes: originRow 4 and destRow 6 shift rows by 2; A5 lexes
            // to row index 4, which is at the origin, and moves to index 6, while A3 at index 2
            // stays. A dest below the origin gives a negative shift that moves references up.
            if (originRow != -1 && row >= originRow) {
                row += destRow - originRow;
            }
            if (originColumn != -1 && column >= originColumn) {
                column += destColumn - originColumn;
            }
            // Text between cell tokens is copied unchanged, including spacing, so only the cell
            // text itself is rewritten.
            sb.append(text.substring(last, t.start));
            sb.append(ColumnRowRange.cellToString(column, row));
            last = t.end;
        }
        sb.append(text.substring(last));
        return sb.toString();
    }

    /**
     * The function of that name, one shared instance per name.
     */
    private static NormalFunction findFunction(String name) throws UtilEvalError {
        // Locale.ENGLISH keeps upper-casing independent of the default locale, which in Turkish
        // for example maps i differently, so sum always becomes SUM.
        String key = name.toUpperCase(Locale.ENGLISH);
        NormalFunction fn = (NormalFunction) functionCache.get(key);
        if (fn != null) {
            return fn;
        }
        try {
            // The class must be a NormalFunction with an accessible no-argument constructor; a
            // missing class, a wrong type or a failing constructor all end as Unknown function.
            Class cls = Class.forName(FUNCTION_PACKAGE + key);
            if (NormalFunction.class.isAssignableFrom(cls)) {
                fn = (NormalFunction) cls.newInstance();
            }
        } catch (Exception e) {
            fn = null;
        } catch (LinkageError e) {
            fn = null;
        }
        if (fn == null) {
            throw new UtilEvalError("Unknown function: " + name);
        }
        // Two threads missing the same name at once may both create an instance; the later put
        // replaces the earlier.
        functionCache.put(key, fn);
        return fn;
    }

    // ------------------------------------------------------------------ values

    private static boolean isError(Object o) {
        // Errors are recognized by identity with these two Primitive constants; operators pass
        // them through instead of computing.
        return o == Primitive.ERROR_NAME || o == Primitive.ERROR_VALUE;
    }

    private static boolean isEmpty(Object o) {
        // Null, Primitive.NULL and the empty string all count as empty: 0 as a number, false as a
        // boolean, and equal to one another in compare.
        return o == null || o == Primitive.NULL || "".equals(o);
    }

    private static boolean isIntegral(Object o) {
        // Integral values get exact long arithmetic in arithmetic and compare; any other Number,
        // including BigDecimal, goes through double.
        return o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte;
    }

    private static Object toNumber(Object o) throws UtilEvalError {
        if (o instanceof Number) {
            return o;
        } else if (isEmpty(o)) {
            // Booleans count as 1 and 0, so TRUE + 1 is 2; a String is trimmed and parsed, so " 12
            // " gives 12, while "abc" throws.
            return new Integer(0);
        } else if (o instanceof Boolean) {
            return new Integer(((Boolean) o).booleanValue() ? 1 : 0);
        } else if (o instanceof String) {
            Object n = parseNumber(((String) o).trim());
            if (n != null) {
                return n;
            }
        }
        throw new UtilEvalError("Not a number: " + o);
    }

    /**
     * A number written in text, or null.
     */
    private static Object parseNumber(String s) {
        // Tries the narrowest type first: "12" gives Integer, "3000000000" overflows int and gives
        // Long, "1.5" or "1e3" gives Double, and text Double.valueOf rejects gives null.
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            // not an int
        }
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            // not a long
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object integral(long l) {
        // Narrows a long result to Integer when it fits, so 2147483647 + 1 yields Long 2147483648
        // while 2 + 3 stays Integer 5.
        if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
            return new Integer((int) l);
        }
        return new Long(l);
    }

    private static boolean toBoolean(Object o) throws UtilEvalError {
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        } else if (o instanceof Number) {
            // Any non-zero number, including 0.5, is true; as text, only the words true and false
            // are accepted, in any case and with blanks trimmed.
            return ((Number) o).doubleValue() != 0;
        } else if (isEmpty(o)) {
            return false;
        } else if (o instanceof String) {
            String s = ((String) o).trim();
            if ("true".equalsIgnoreCase(s)) {
                return true;
            } else if ("false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        throw new UtilEvalError("Not a boolean: " + o);
    }

    private static Object arithmetic(String op, Object left, Object right) throws UtilEvalError {
        if (isError(left)) {
            return left;
        }
        if (isError(right)) {
            return right;
        }
        // Concatenation applies when either side is a String and they are not both Numbers: "a" +
        // 1 gives "a1", "1" + 1 gives "11", not 2, and null joins as empty text.
        if ("+".equals(op) && !(left instanceof Number && right instanceof Number)
                && (left instanceof String || right instanceof String)) {
            return toText(left) + toText(right);
        }
        Object a = toNumber(left);
        Object b = toNumber(right);
        // Division never takes this integral branch, so 7 / 2 gives 3.5; % by zero also skips it
        // and is computed as a double, where 7 % 0 is NaN.
        if (isIntegral(a) && isIntegral(b)) {
            long x = ((Number) a).longValue();
            long y = ((Number) b).longValue();
            if ("+".equals(op)) {
                return integral(x + y);
            } else if ("-".equals(op)) {
                return integral(x - y);
            } else if ("*".equals(op) && (x == 0 || ((x * y) / x == y && !(x == -1 && y == Long.MIN_VALUE)))) {
                return integral(x * y);
            } else if ("%".equals(op) && y != 0) {
                return integral(x % y);
            }
        }
        // Every case not finished above, including mixed operands like 1 + 0.5, is computed in
        // double and handed to FunctionHelper.parsePrimitiveDouble.
        double x = ((Number) a).doubleValue();
        double y = ((Number) b).doubleValue();
        double r;
        if ("+".equals(op)) {
            r = x + y;
        } else if ("-".equals(op)) {
            r = x - y;
        } else if ("*".equals(op)) {
            r = x * y;
        } else if ("/".equals(op)) {
            r = x / y;
        } else {
            r = x % y;
        }
        return FunctionHelper.parsePrimitiveDouble(r);
    }

    private static String toText(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * Negative, zero or positive as left is below, equal to or above right.
     */
    private static int compare(Object left, Object right) {
        // Two empty sides are equal, so null = "" is true; with only one empty side, null = 0
        // compares the texts "" and "0" and is false.
        if (isEmpty(left) && isEmpty(right)) {
            return 0;
        }
        Object a = left;
        Object b = right;
        // A numeric string next to a number compares as a number, so 10 > "9" is true, although
        // "10" > "9" as texts is false.
        if (a instanceof Number && b instanceof String) {
            Object n = parseNumber(((String) b).trim());
            b = n == null ? b : n;
        } else if (a instanceof String && b instanceof Number) {
            Object n = parseNumber(((String) a).trim());
            a = n == null ? a : n;
        }
        if (a instanceof Number && b instanceof Number) {
            // Two integral values compare as longs, which keeps Long values above 2^53 exactly
            // ordered where doubles could tie.
            if (isIntegral(a) && isIntegral(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        // Everything else, such as a number against non-numeric text or two Booleans, compares by
        // toString in case-sensitive String.compareTo order.
        return toText(a).compareTo(toText(b));
    }

    private static Object comparison(String op, Object left, Object right) {
        if (isError(left)) {
            return left;
        }
        if (isError(right)) {
            return right;
        }
        int c = compare(left, right);
        boolean r;
        // The parser creates only the eight comparison operators, so the final else is >=; = and
        // == are synonyms, as are <> and !=.
        if ("=".equals(op) || "==".equals(op)) {
            r = c == 0;
        } else if ("<>".equals(op) || "!=".equals(op)) {
            r = c != 0;
        } else if ("<".equals(op)) {
            r = c < 0;
        } else if ("<=".equals(op)) {
            r = c <= 0;
        } else if (">".equals(op)) {
            r = c > 0;
        } else {
            r = c >= 0;
        }
        return Boolean.valueOf(r);
    }

    // ------------------------------------------------------------------ syntax tree

    private static abstract class Node {
        /**
         * Each node evaluates against the calculator passed in, so the tree holds no report or
         * variable state of its own.
         */
        abstract Object eval(Calculator c) throws UtilEvalError;
    }

    private static class Literal extends Node {
        private Object value;

        Literal(Object value) {
            this.value = value;
        }

        Object eval(Calculator c) {
            return value;
        }
    }

    /**
     * "$name" (a String), a bare name (Ambiguity) or a cell or range (ColumnRowRange).
     */
    private static class Variable extends Node {
        private Object var;

        Variable(Object var) {
            this.var = var;
        }

        /**
         * Goes through resolveName, which, unlike resolveVariable, raises an error for an unknown
         * bare name.
         */
        Object eval(Calculator c) throws UtilEvalError {
            return c.resolveName(var);
        }
    }

    private static class ArrayNode extends Node {
        private Node[] items;

        ArrayNode(Node[] items) {
            this.items = items;
        }

        /**
         * Items are evaluated in order, and {} gives an empty FArray; a range item adds its own
         * FArray as a single element.
         */
        Object eval(Calculator c) throws UtilEvalError {
            FArray array = new FArray();
            for (int i = 0; i < items.length; i++) {
                array.add(items[i].eval(c));
            }
            return array;
        }
    }

    private static class Call extends Node {
        private String name;
        private Node[] args;

        Call(String name, Node[] args) {
            this.name = name;
            this.args = args;
        }

        Object eval(Calculator c) throws UtilEvalError {
            // The function is found before any argument is evaluated, so an unknown name fails
            // first; every argument is then evaluated eagerly, left to right.
            NormalFunction fn = findFunction(name);
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = args[i].eval(c);
            }
            try {
                // Only RuntimeExceptions are wrapped here, with the function name added to the
                // message.
                return fn.run(values);
            } catch (RuntimeException e) {
                throw new UtilEvalError("Error in function " + name + ": " + e.getMessage(), e);
            }
        }
    }

    private static class Unary extends Node {
        private String op;
        private Node operand;

        Unary(String op, Node operand) {
            this.op = op;
            this.operand = operand;
        }

        Object eval(Calculator c) throws UtilEvalError {
            Object v = operand.eval(c);
            // An error operand passes through, so negating an error value gives that error.
            if (isError(v)) {
                return v;
            }
            if ("!".equals(op)) {
                // "!" needs a boolean-like value: !0 is true, while !"abc" throws Not a boolean.
                return Boolean.valueOf(!toBoolean(v));
            }
            // Unary + still converts, so +"3" gives 3 and +TRUE gives 1.
            Object n = toNumber(v);
            if ("+".equals(op)) {
                return n;
            }
            if (isIntegral(n)) {
                // Negation is done in long and then narrowed, so negating Integer -2147483648
                // gives Long 2147483648 rather than wrapping in int.
                return integral(-((Number) n).longValue());
            }
            return FunctionHelper.parsePrimitiveDouble(-((Number) n).doubleValue());
        }
    }

    private static class Binary extends Node {
        private String op;
        private Node left;
        private Node right;

        Binary(String op, Node left, Node right) {
            this.op = op;
            this.left = left;
            this.right = right;
        }

        Object eval(Calculator c) throws UtilEvalError {
            // && and || short-circuit, so the right side is not evaluated when the left decides
            // the result; FALSE && unknownName is false without an error.
            if ("&&".equals(op)) {
                return Boolean.valueOf(toBoolean(left.eval(c)) && toBoolean(right.eval(c)));
            } else if ("||".equals(op)) {
                return Boolean.valueOf(toBoolean(left.eval(c)) || toBoolean(right.eval(c)));
            }
            // Both sides are evaluated before the operator is applied, left first.
            Object a = left.eval(c);
            Object b = right.eval(c);
            if ("+".equals(op) || "-".equals(op) || "*".equals(op) || "/".equals(op) || "%".equals(op)) {
                return arithmetic(op, a, b);
            }
            return comparison(op, a, b);
        }
    }

    // ------------------------------------------------------------------ lexer

    private static class Token {
        /**
         * Token kinds: CELL is a cell-shaped name not followed by "(", DOLLAR is a "$" parameter
         * name, OP is any entry of Lexer.OPERATORS.
         */
        static final int EOF = 0;
        static final int NUMBER = 1;
        static final int STRING = 2;
        static final int NAME = 3;
        static final int CELL = 4;
        static final int DOLLAR = 5;
        static final int OP = 6;

        int type;
        String text;
        /**
         * The parsed payload is a Number for NUMBER, the unescaped content for STRING, {column,
         * row} for CELL, the text for NAME and DOLLAR, and null for OP and EOF.
         */
        Object value;
        /**
         * Offsets into the lexed text, with end exclusive; onAddDeleteColumnOrRow splices by them,
         * and parser errors report start.
         */
        int start;
        int end;

        Token(int type, String text, Object value, int start, int end) {
            this.type = type;
            this.text = text;
            this.value = value;
            this.start = start;
            this.end = end;
        }

        boolean is(String op) {
            return type == OP && text.equals(op);
        }
    }

    private static class Lexer {
        /**
         * Two-character operators come first because the scan takes the first match, so <= must
         * not lex as < followed by =.
         */
        private static final String[] OPERATORS = {
                "==", "<>", "!=", "<=", ">=", "&&", "||",
                "=", "<", ">", "!", "+", "-", "*", "/", "%", "(", ")", ",", "{", "}", ":"
        };

        private String text;
        private int pos = 0;

        Lexer(String text) {
            this.text = text;
        }

        List tokenize() throws ANTLRException {
            List tokens = new ArrayList();
            // The list always ends with exactly one EOF token, which lets the parser peek without
            // bounds checks as long as it stops there.
            while (true) {
                Token t = next();
                tokens.add(t);
                if (t.type == Token.EOF) {
                    return tokens;
                }
            }
        }

        private static boolean isNameStart(char ch) {
            return Character.isLetter(ch) || ch == '_';
        }

        private static boolean isNamePart(char ch) {
            return Character.isLetterOrDigit(ch) || ch == '_';
        }

        private Token next() throws ANTLRException {
            int len = text.length();
            while (pos < len && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            if (pos >= len) {
                return new Token(Token.EOF, "", null, len, len);
            }
            int start = pos;
            char ch = text.charAt(pos);
            // A leading dot counts only before a digit, so .5 is a number and a lone dot is an
            // unexpected character.
            if (Character.isDigit(ch) || (ch == '.' && pos + 1 < len && Character.isDigit(text.charAt(pos + 1)))) {
                return number(start);
            }
            // Either quote kind starts a string, so 'a' and "a" give the same value.
            if (ch == '"' || ch == '\'') {
                return string(start, ch);
            }
            // Consumes "$" and then any run of "$" or name characters, so $$$ is one token, as is
            // $year; a lone $ is accepted too.
            if (ch == '$') {
                pos++;
                while (pos < len && (text.charAt(pos) == '$' || isNamePart(text.charAt(pos)))) {
                    pos++;
                }
                String s = text.substring(start, pos);
                return new Token(Token.DOLLAR, s, s, start, pos);
            }
            if (isNameStart(ch)) {
                pos++;
                while (pos < len && isNamePart(text.charAt(pos))) {
                    pos++;
                }
                String s = text.substring(start, pos);
                // A cell-shaped name becomes CELL unless "(" follows after optional blanks, so
                // LOG10(2) is a call while LOG10 alone is a cell reference.
                int[] cell = cell(s);
                if (cell != null && !followedByParen()) {
                    return new Token(Token.CELL, s, cell, start, pos);
                }
                return new Token(Token.NAME, s, s, start, pos);
            }
            for (int i = 0; i < OPERATORS.length; i++) {
                if (text.startsWith(OPERATORS[i], pos)) {
                    pos += OPERATORS[i].length();
                    return new Token(Token.OP, OPERATORS[i], null, start, pos);
                }
            }
            // Any other character, such as @, #, ; or a single &, ends lexing with an error.
            throw new ANTLRException("Unexpected character '" + ch + "' at " + pos + " in " + text);
        }

        private boolean followedByParen() {
            int p = pos;
            while (p < text.length() && Character.isWhitespace(text.charAt(p))) {
                p++;
            }
            return p < text.length() && text.charAt(p) == '(';
        }

        /**
         * {column, row} for 1 to 3 ASCII letters followed by a row number from 1, else null.
         */
        private static int[] cell(String s) {
            int i = 0;
            // Counts at most four leading ASCII letters; reaching four means the name is too long
            // for a cell, and the i > 3 test rejects it.
            while (i < s.length() && i < 4 && ((s.charAt(i) >= 'A' && s.charAt(i) <= 'Z')
                    || (s.charAt(i) >= 'a' && s.charAt(i) <= 'z'))) {
                i++;
            }
            // Rejects a name with no letters, more than three letters, no digits after them, or
            // more than nine digits, which keeps Integer.parseInt within int range.
            if (i == 0 || i > 3 || i == s.length() || s.length() - i > 9) {
                return null;
            }
            for (int j = i; j < s.length(); j++) {
                if (s.charAt(j) < '0' || s.charAt(j) > '9') {
                    return null;
                }
            }
            // AB12 gives letters AB and row 12, stored as row index 11; A0, and names mixing
            // digits and letters such as A1B, are not cells and stay names.
            int row = Integer.parseInt(s.substring(i));
            if (row < 1) {
                return null;
            }
            return new int[]{ColumnRowRange.lettersToColumn(s.substring(0, i)), row - 1};
        }

        private Token number(int start) throws ANTLRException {
            int len = text.length();
            boolean decimal = false;
            // Reads the integer part, an optional fraction after one dot, then an exponent taken
            // only when digits follow e and an optional sign.
            while (pos < len && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
            if (pos < len && text.charAt(pos) == '.') {
                decimal = true;
                pos++;
                while (pos < len && Character.isDigit(text.charAt(pos))) {
                    pos++;
                }
            }
            if (pos < len && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
                int p = pos + 1;
                if (p < len && (text.charAt(p) == '+' || text.charAt(p) == '-')) {
                    p++;
                }
                // Without exponent digits the e stays unread, so 1e reaches the name-start check
                // below and is rejected.
                if (p < len && Character.isDigit(text.charAt(p))) {
                    decimal = true;
                    pos = p;
                    while (pos < len && Character.isDigit(text.charAt(pos))) {
                        pos++;
                    }
                }
            }
            // A letter or underscore right after the number, as in 12abc or 1e, is an error rather
            // than the start of a second token.
            if (pos < len && isNameStart(text.charAt(pos))) {
                throw new ANTLRException("Bad number at " + start + " in " + text);
            }
            String s = text.substring(start, pos);
            // A fraction or exponent always gives Double, so 2.0 stays Double; plain digits go
            // through parseNumber for Integer or Long, and give Double only beyond long.
            Object value = decimal ? Double.valueOf(s) : parseNumber(s);
            return new Token(Token.NUMBER, s, value, start, pos);
        }

        private Token string(int start, char quote) throws ANTLRException {
            StringBuffer sb = new StringBuffer();
            int len = text.length();
            pos++;
            while (pos < len) {
                char ch = text.charAt(pos);
                if (ch == quote) {
                    // A doubled quote inside the string stands for one quote, so 'it''s' gives
                    // it's.
                    if (pos + 1 < len && text.charAt(pos + 1) == quote) {
                        sb.append(quote);
                        pos += 2;
                        continue;
                    }
                    pos++;
                    return new Token(Token.STRING, text.substring(start, pos), sb.toString(), start, pos);
                }
                // Backslash escapes cover both quotes, backslash, n, t and r; any other backslash,
                // as in \x, is kept as an ordinary character along with the character after it.
                if (ch == '\\' && pos + 1 < len) {
                    char n = text.charAt(pos + 1);
                    if (n == '"' || n == '\'' || n == '\\') {
                        sb.append(n);
                        pos += 2;
                        continue;
                    } else if (n == 'n') {
                        sb.append('\n');
                        pos += 2;
                        continue;
                    } else if (n == 't') {
                        sb.append('\t');
                        pos += 2;
                        continue;
                    } else if (n == 'r') {
                        sb.append('\r');
                        pos += 2;
                        continue;
                    }
                }
                sb.append(ch);
                pos++;
            }
            // Running out of text before the closing quote is a syntax error.
            throw new ANTLRException("Unterminated string at " + start + " in " + text);
        }
    }

    // ------------------------------------------------------------------ parser

    /**
     * formula := ['='] [or] EOF; or := and ('||' and)*; and := not ('&&' not)*;
     * not := '!' not | cmp; cmp := add (cmpop add)*; add := mul (('+'|'-') mul)*;
     * mul := unary (('*'|'/'|'%') unary)*; unary := ('-'|'+') unary | primary.
     */
    private static class Parser {
        private String text;
        private List tokens;
        private int index = 0;
        /**
         * Filled while parsing, in source order and with repeats: every cell or range reference,
         * and the text of every DOLLAR token. relatedColumnRowArray and relatedParameters read
         * them after parseFormula.
         */
        List ranges = new ArrayList();
        List parameters = new ArrayList();

        Parser(String text) {
            this.text = text;
        }

        /**
         * The tree of the formula, null when it is blank.
         */
        Node parseFormula() throws ANTLRException {
            // Strips blanks and one leading "=", and keeps the stripped text so error offsets
            // refer to it.
            String s = text.trim();
            if (s.startsWith("=")) {
                s = s.substring(1);
            }
            this.text = s;
            tokens = new Lexer(s).tokenize();
            // Blank input or a lone "=" lexes to EOF alone and gives no tree, which eval returns
            // as null.
            if (peek().type == Token.EOF) {
                return null;
            }
            Node node = parseOr();
            // Tokens left over after a complete expression, as in 1 2, are an error instead of
            // being ignored.
            if (peek().type != Token.EOF) {
                throw error("Unexpected '" + peek().text + "'");
            }
            return node;
        }

        private Token peek() {
            return (Token) tokens.get(index);
        }

        private Token take() {
            return (Token) tokens.get(index++);
        }

        private ANTLRException error(String message) {
            return new ANTLRException(message + " at " + peek().start + " in " + text);
        }

        private void expect(String op) throws ANTLRException {
            if (!peek().is(op)) {
                throw error("Expected '" + op + "'");
            }
            index++;
        }

        private Node parseOr() throws ANTLRException {
            Node node = parseAnd();
            // Each loop builds a left-nested tree, so a || b || c is (a || b) || c; the levels
            // below nest the same way.
            while (peek().is("||")) {
                index++;
                node = new Binary("||", node, parseAnd());
            }
            return node;
        }

        private Node parseAnd() throws ANTLRException {
            Node node = parseNot();
            while (peek().is("&&")) {
                index++;
                node = new Binary("&&", node, parseNot());
            }
            return node;
        }

        private Node parseNot() throws ANTLRException {
            // ! binds looser than comparison, so !A1 = 1 is !(A1 = 1), and it can repeat, as in
            // !!x.
            if (peek().is("!")) {
                index++;
                return new Unary("!", parseNot());
            }
            return parseComparison();
        }

        private Node parseComparison() throws ANTLRException {
            Node node = parseAdditive();
            while (true) {
                Token t = peek();
                // Comparisons chain left to right, so 1 < 2 < 3 compares the Boolean result of 1 <
                // 2 with 3.
                if (t.is("=") || t.is("==") || t.is("<>") || t.is("!=")
                        || t.is("<") || t.is("<=") || t.is(">") || t.is(">=")) {
                    index++;
                    node = new Binary(t.text, node, parseAdditive());
                } else {
                    return node;
                }
            }
        }

        private Node parseAdditive() throws ANTLRException {
            Node node = parseMultiplicative();
            while (peek().is("+") || peek().is("-")) {
                String op = take().text;
                node = new Binary(op, node, parseMultiplicative());
            }
            return node;
        }

        private Node parseMultiplicative() throws ANTLRException {
            Node node = parseUnary();
            while (peek().is("*") || peek().is("/") || peek().is("%")) {
                String op = take().text;
                node = new Binary(op, node, parseUnary());
            }
            return node;
        }

        private Node parseUnary() throws ANTLRException {
            // Unary signs bind tighter than * and /, so -2 * 3 is (-2) * 3, and they can repeat,
            // as in --2.
            if (peek().is("-") || peek().is("+")) {
                String op = take().text;
                return new Unary(op, parseUnary());
            }
            return parsePrimary();
        }

        private Node parsePrimary() throws ANTLRException {
            Token t = peek();
            switch (t.type) {
                case Token.NUMBER:
                case Token.STRING:
                    index++;
                    return new Literal(t.value);
                case Token.DOLLAR:
                    index++;
                    // Records the raw token text, so $$$ is recorded too and relatedParameters
                    // filters it out.
                    parameters.add(t.text);
                    return new Variable(t.text);
                case Token.CELL: {
                    index++;
                    int[] from = (int[]) t.value;
                    ColumnRowRange range;
                    // For A1:B2 the next token must be the end cell; when it is not, index steps
                    // back so the error reports that token's position.
                    if (peek().is(":")) {
                        index++;
                        Token end = take();
                        if (end.type != Token.CELL) {
                            index--;
                            throw error("Expected a cell");
                        }
                        int[] to = (int[]) end.value;
                        range = new ColumnRowRange(from[0], from[1], to[0], to[1]);
                    } else {
                        range = new ColumnRowRange(from[0], from[1]);
                    }
                    // A single cell is recorded as a one-cell range, so Variable always holds a
                    // ColumnRowRange for cells.
                    ranges.add(range);
                    return new Variable(range);
                }
                case Token.NAME: {
                    index++;
                    // The name is not checked here; findFunction rejects an unknown name only when
                    // the call is evaluated.
                    if (peek().is("(")) {
                        index++;
                        Node[] args = parseList(")");
                        return new Call(t.text, args);
                    }
                    // true and false in any case are Boolean literals unless called as functions;
                    // any other bare name becomes an Ambiguity resolved at evaluation time.
                    if ("true".equalsIgnoreCase(t.text)) {
                        return new Literal(Boolean.TRUE);
                    } else if ("false".equalsIgnoreCase(t.text)) {
                        return new Literal(Boolean.FALSE);
                    }
                    return new Variable(new Ambiguity(t.text));
                }
                default:
                    // A parenthesized expression starts again at the lowest precedence level and
                    // must end with ).
                    if (t.is("(")) {
                        index++;
                        Node node = parseOr();
                        expect(")");
                        return node;
                    } else if (t.is("{")) {
                        index++;
                        return new ArrayNode(parseList("}"));
                    }
                    throw error(t.type == Token.EOF ? "Unexpected end" : "Unexpected '" + t.text + "'");
            }
        }

        /**
         * Comma separated expressions up to the closing token, which is consumed.
         */
        private Node[] parseList(String close) throws ANTLRException {
            List list = new ArrayList();
            // An immediate close gives an empty list, so f() and {} are allowed; a trailing comma,
            // as in f(1,), fails when parseOr meets the close.
            if (!peek().is(close)) {
                list.add(parseOr());
                while (peek().is(",")) {
                    index++;
                    list.add(parseOr());
                }
            }
            expect(close);
            return (Node[]) list.toArray(new Node[list.size()]);
        }
    }
}
