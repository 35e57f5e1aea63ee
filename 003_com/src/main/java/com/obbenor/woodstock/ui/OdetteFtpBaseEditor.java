package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.security.User;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.util.NameValuePairs;

/**
 * Base of the editors of the OFTP partner profile wizards: the wizard's action, the name and id of
 * the profile edited, the OFTP audit log, and the conversions between the form's strings and the
 * profile's values. A checkbox is posted as "1" (checked) or "0" in the field checkBoxVarName(name).
 */
public abstract class OdetteFtpBaseEditor extends WizardObject
{
    /** The OFTP service's audit log. */
    protected IAudit logger = ServiceFrameworkManager.getAuditServer("OdetteFTP");

    /** What the wizard was opened for: 1 remove, 2 edit, 3 new (WizardBase.REMOVE, EDIT, NEW). */
    protected int key;
    protected String name;
    /** The id of the profile edited; null for a new one. */
    protected String objectID;

    public OdetteFtpBaseEditor(int key)
    {
        this.key = key;
    }

    public OdetteFtpBaseEditor(int key, String name, String id)
    {
        this(key);
        this.name = name;
        this.objectID = id;
    }

    /** The name of the lock held on the profile; null when none is held. */
    public String lockID()
    {
        return lockID;
    }

    /** Stores the profile; true when it was written. */
    public abstract boolean save(String username, boolean unlockIt) throws Exception;

    /** Deletes the profile; true when it was removed. */
    public abstract boolean delete(String username, boolean unlockIt);

    /** A profile keeps no versions and no objects that depend on it, unless its editor says so. */
    public boolean isVersioned()
    {
        return false;
    }

    public Object getDependantObjList()
    {
        return null;
    }

    public boolean loadDependants()
    {
        return true;
    }

    public boolean loadDependantsForList()
    {
        return false;
    }

    public boolean loadDependantsForVersions()
    {
        return false;
    }

    public boolean isDeleteMode()
    {
        return key == 1;
    }

    /** The request parameter that carries the state of the checkbox of that name. */
    public static String checkBoxVarName(String name)
    {
        return name + "_checkbox";
    }

    public static boolean checkBoxStringToBoolean(String value)
    {
        return "1".equals(value);
    }

    public static String booleanToCheckBoxString(boolean value)
    {
        return value ? "1" : "0";
    }

    public static String integerToString(int value)
    {
        return Integer.toString(value);
    }

    /** The number the string holds; 0 when it holds none. */
    public static int stringToInteger(String value)
    {
        return isNumber(value) ? Integer.parseInt(value.trim()) : 0;
    }

    public static boolean isNumber(String value)
    {
        return value != null && value.trim().matches("-?[0-9]{1,9}");
    }

    /** The string trimmed; null stays null. */
    public static String saveTrim(String value)
    {
        return value == null ? null : value.trim();
    }

    /** "[None]", then the users whose names contain the filter (any case; all for null). */
    public NameValuePairs getFilteredUsers(String filter)
    {
        NameValuePairs nvp = new NameValuePairs();
        nvp.addElement("[None]", "[None]");
        for (String user : User.listAllUserNames())
        {
            if (filter == null || user.toLowerCase().contains(filter.toLowerCase()))
                nvp.addElement(user, user);
        }
        return nvp;
    }
}
