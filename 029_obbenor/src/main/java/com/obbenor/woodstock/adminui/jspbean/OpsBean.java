package com.obbenor.woodstock.adminui.jspbean;

import com.obbenor.woodstock.ui.jspbean.UIBeanBase;
import com.obbenor.woodstock.util.frame.Manager;

/**
 * Base of the operations pages' beans: whether the nodes run as a cluster, and the table helpers
 * of the status tables.
 */
public class OpsBean extends UIBeanBase
{
    /** True when the node is one of a cluster: the node's "cluster" setting is "true". */
    protected boolean clustered = "true".equalsIgnoreCase(Manager.getProperty("cluster"));

    private static long lastKey = 0;

    /** A request parameter that makes a link unique, so no cache answers it. */
    protected static synchronized String uniqueKey()
    {
        lastKey = Math.max(lastKey + 1, System.currentTimeMillis());
        return "uk=" + lastKey;
    }

    /**
     * A spacer row of the height: a border cell at each end and, between them, a cell of the
     * class for each of the widths.
     */
    protected void addTblSpacer(StringBuffer buf, String[] widths, String borderClass, String className, String height)
    {
        buf.append("<tr>");
        addVSpace(buf, borderClass, "1", height);
        for (int i = 0; i < widths.length; i++)
            addVSpace(buf, className, widths[i], height);
        addVSpace(buf, borderClass, "1", height);
        buf.append("</tr>\n");
    }
}
