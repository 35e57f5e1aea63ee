package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;

import java.util.Vector;

/**
 * A partner manager that works through a selection of profile items. The selection comes from
 * arguments, each a type name (see PartnerItem.ItemCode2String) for all items of that type or
 * type=name for one item, or is all items of all types (allflat). Subclasses say what is done
 * with one item or with all items of a type.
 */
public abstract class PartnerManagerSelection extends PartnerManager {

    private static final String PMS_CLASSNAME = "PartnerManagerSelection";

    private final Vector<PartnerItem> fSelection = new Vector<PartnerItem>();
    /** The name of the action in the messages (e.g. "Export"). */
    private String fAction = null;

    public PartnerManagerSelection() {
        super();
    }

    public PartnerManagerSelection(String subject, String action, String[] argv) {
        this(subject, action, false);
        for (String arg : argv) {
            int eq = arg.indexOf('=');
            PartnerItem item = eq < 0 ? PartnerItem.valueOf(arg.trim(), null)
                    : PartnerItem.valueOf(arg.substring(0, eq).trim(), arg.substring(eq + 1).trim());
            if (item == null) {
                errorCount++;
                fAuditLogger.log(fGroupId, 2, PartnerMessages.PMS_UnknownItemType, new Object[] { PMS_CLASSNAME, arg });
            } else {
                fSelection.add(item);
            }
        }
    }

    public PartnerManagerSelection(String subject, String action, boolean allflat) {
        super();
        performSubject = subject;
        fAction = action;
        if (allflat) {
            for (int code = 1; code <= 5; code++) {
                fSelection.add(new PartnerItem(code, null));
            }
        }
    }

    /** Performs the action on one named item. */
    protected abstract void performExactlyOneDBItem(PartnerItem pi);

    /** Performs the action on all items of the item's type. */
    protected abstract void performAllDBItemsOfOneType(PartnerItem pi) throws DataAccessException;

    /**
     * Performs the action on the selection, in its order; a type that cannot be read is logged and
     * counted, and the run goes on.
     *
     * @return the number of errors.
     */
    public int perform() {
        for (PartnerItem pi : fSelection) {
            if (pi.getItemName() != null) {
                performExactlyOneDBItem(pi);
            } else {
                try {
                    performAllDBItemsOfOneType(pi);
                } catch (DataAccessException e) {
                    errorCount++;
                    fAuditLogger.log(fGroupId, 2, PartnerMessages.PMS_PerformError, new Object[] { PMS_CLASSNAME, "perform",
                            performSubject, PartnerItem.ItemCode2String(pi.getCode()), "*", e.toString() });
                }
            }
        }
        reportNumberOfItemsPerformed(fAction);
        return errorCount;
    }
}
