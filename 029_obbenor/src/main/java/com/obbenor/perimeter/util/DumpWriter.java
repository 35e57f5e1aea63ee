package com.obbenor.perimeter.util;

import com.obbenor.perimeter.api.CloseCode;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Convenience class for writing to a PrintWriter or similar for debugging output.  Can be used
 * for writing objects that do not implement the Dumpable interface as well.
 */
public class DumpWriter {
    private static final int DEFAULT_INDENT = 2;
    /**
     * startBlock throws once more than this many blocks are open, which stops deep or runaway
     * recursion.
     */
    protected static final int MAX_NESTING = 50;
    public static final int GLOBAL = 1;
    public static final int CIRCUIT = 2;

    /**
     * Identity here follows equals and hashCode, so distinct but equal objects are dumped only
     * once.
     */
    protected Set<Object> visited = new HashSet<>();
    protected LinkedList<String> blockLabels = new LinkedList<>();
    protected final PrintWriter dest;
    private final int myScope;
    protected String dumpLabel;

    /**
     * Create a new DumpWriter on a given scope.  This lets only things bearing/obeying this scope get written.
     *
     * @param destination the destination to write to
     * @param scope the scope that this DumpWriter is writing
     */
    public DumpWriter(Writer destination, int scope) {
        myScope = scope;
        dest = new PrintWriter(new BufferedWriter(destination));
    }

    public DumpWriter(Writer destination) {
        this(destination, GLOBAL);
    }

    /**
     * Close the writer.  All data is written out.
     */
    public void close() {
        dest.close();
    }

    /**
     * Indent to the right amount for the block indicated.
     */
    public void doIndent() {
        int indentLevel = blockLabels.size() * DEFAULT_INDENT;
        for (int i = 0; i < indentLevel; i++)
            dest.print(' ');
    }

    /**
     * Dump a Dumpable object.
     *
     * @param label the label to apply
     * @param obj the object to dump
     */
    public void dump(String label, Object obj) {
        // Non-dumpable, null and already-seen objects are printed on one line with toString, which
        // also breaks reference cycles.
        if (obj == null || !(obj instanceof Dumpable) || visited.contains(obj)) {
            printIndent(label + ": " + obj);
            return;
        }
        visited.add(obj);
        try {
            // The label is consumed by the next startBlock, so the object's block header reads
            // "label:header".
            dumpLabel = label;
            ((Dumpable) obj).dump(this);
        } catch (Exception e) {
            // An exception inside a nested dump is reported on one line and the dump continues;
            // blocks left open stay open.
            printIndent(label + ": " + obj + " - " + e.toString());
        }
        // Cleared so later blocks opened directly by the caller are not prefixed with this label.
        dumpLabel = null;
    }

    /**
     * Let the object dump itself if it is on our scope.
     *
     * @param scope the scope to check
     * @param label the label to apply
     * @param obj the object to dump
     */
    public void dumpIf(int scope, String label, Object obj) {
        if (myScope == scope)  dump(label, obj);
    }

    /**
     * Let the object dump itself unless it is on our scope.
     *
     * @param scope the scope to check
     * @param label the label to apply
     * @param obj the object to dump
     */
    public void dumpUnless(int scope, String label, Object obj) {
        if (myScope != scope) dump(label, obj);
    }

    /**
     * Dump a map of objects.
     *
     * @param groupLabel label to apply to the dump
     * @param elementLabel label to apply to the contents
     * @param m the map to dump
     */
    public void dump(String groupLabel, String elementLabel, Map<?, ?> m) {
        startBlock(groupLabel);
        // Keys are sorted for stable output; keys that are not mutually Comparable make this throw
        // ClassCastException.
        for (Object id : new TreeSet<>(m.keySet())) {
            Object val = m.get(id);
            if (elementLabel == null) dump(id.toString(), val);
            else dump(elementLabel, val);
        }
        endBlock();
    }

    /**
     * Dump a set of objects.
     *
     * @param groupLabel label to apply to the dump
     * @param elementLabel label to apply to the contents
     * @param s the set to dump
     */
    public void dump(String groupLabel, String elementLabel, Set<?> s) {
        Set workingSet = s;
        try {
            // Sorts when possible and otherwise falls back to the set's own iteration order.
            workingSet = new TreeSet<>(s);
        } catch (ClassCastException ignored) {}
        startBlock(groupLabel);
        for (Object val : workingSet)
            dump(elementLabel, val);
        endBlock();
    }

    /**
     * Dump the fields for an object without calling a custom dump.
     *
     * @param obj The object that will have its fields dumped
     * @param ignoreList The list of fields to be ignored
     */
    public void printAllFieldsExcept(Object obj, String... ignoreList) {
        Set<String> ignore = new HashSet<>(Arrays.asList(ignoreList));
        Class clz = obj.getClass();
        Field[] declaredFields = clz.getDeclaredFields();
        for (Field field : declaredFields) {
            if (!Modifier.isStatic(field.getModifiers()) && !ignore.contains(field.getName())) {
                // make non-public fields readable
                field.setAccessible(true);
                Object val;
                try {
                    val = field.get(obj);
                } catch (IllegalAccessException ignored) {
                    val = "***cannot access***";
                }
                field.setAccessible(false);
                // Close codes print by name instead of their toString.
                if (val instanceof CloseCode)
                    val = ((CloseCode) val).getName();
                print(field.getName(), val);
            }
        }
    }

    /**
     * End the current reporting block with the default data label.
     */
    public void endBlock() {
        // An unmatched close writes a marker instead of throwing, so a faulty dump still finishes.
        if (blockLabels.isEmpty()) {
            dest.println("### excess block close ###");
            return;
        }
        String text = blockLabels.removeLast();
        printIndent("} " + text);
        // A blank line separates top-level blocks.
        if (blockLabels.isEmpty()) dest.println();
    }

    /**
     * Print out object status/values labeled by label.
     *
     * @param label the label to print with
     * @param obj the object to print
     */
    public void print(String label, boolean obj) {
        print(label, String.valueOf(obj));
    }

    /**
     * Print out object status/values labeled by label.
     *
     * @param label the label to print with
     * @param obj the object to print
     */
    public void print(String label, int obj) {
        print(label, String.valueOf(obj));
    }

    /**
     * Print out object status/values labeled by label.
     *
     * @param label the label to print with
     * @param obj the object to print
     */
    public void print(String label, long obj) {
        print(label, String.valueOf(obj));
    }

    /**
     * Print out object status/values labeled by label.
     *
     * @param label the label to print with
     * @param obj the object to print
     */
    public void print(String label, Object obj) {
        print(label, obj != null ? obj.toString() : "null");
    }

    /**
     * Print out object status/values labeled by label.
     *
     * @param label the label to print with
     * @param obj the object to print
     */
    public void print(String label, String obj) {
        printIndent(label + ": " + obj);
    }

    /**
     * Print out a relatively unlabeled line.
     *
     * @param obj the object to print
     */
    @Deprecated
    public void println(Object obj) {
        // A null argument throws NullPointerException here.
        println(obj.toString());
    }

    /**
     * Print out a relatively unlabeled line.
     *
     * @param text the object to print
     */
    public void println(String text) {
        doIndent();
        dest.println(text);
    }

    /**
     * Print out a line of text at the current block level.
     *
     * @param text the text to print
     */
    protected void printIndent(String text) {
        doIndent();
        dest.println(text);
    }

    /**
     * Start a new reporting block with a given data label.
     *
     * @param text the text to print
     */
    public void startBlock(String text) {
        // The check is done before adding, so up to 51 levels can be open.
        if (blockLabels.size() > MAX_NESTING)
            throw new RuntimeException("Aborting dump, nested too deep.");
        // Only the opening line carries the dump label; the closing line and indentation use the
        // plain text.
        String label = dumpLabel == null ? text : dumpLabel + ':' + text;
        printIndent(label + " {");
        blockLabels.addLast(text);
    }

    /**
     * Return the short name for the class. (Skips the package prefix.)
     *
     * @param clz the class to find the name of
     */
    public String shortClassname(Class clz) {
        String name = clz.getName();
        // strip package prefix
        int idx = name.lastIndexOf('.');
        // For example "a.b.Server" gives "Server"; a class without a package is returned whole.
        return idx == -1 ? name : name.substring(idx + 1);
    }

    /**
     * Identify an object as having been written already.  This method will let you insert output externally but protect
     * you from circular references.
     *
     * @param obj the object to identify as visited
     */
    public void visited(Object obj) {
        // Lets callers mark objects they printed by hand so a later dump call prints them on one
        // line instead of repeating them.
        visited.add(obj);
    }
}
