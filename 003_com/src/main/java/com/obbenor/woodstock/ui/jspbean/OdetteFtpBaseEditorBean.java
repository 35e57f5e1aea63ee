package com.obbenor.woodstock.ui.jspbean;

import com.obbenor.woodstock.common.Hashtable;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.ui.OdetteFtpBaseEditor;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.util.NameValuePairs;

import java.util.Map;

/**
 * Base of the wizard page beans of the OFTP partner profiles: form rows (label and input) whose
 * labels are keys of the texts, checkboxes posted through OdetteFtpBaseEditor.checkBoxVarName,
 * select lists that switch other fields off for some of their values, the page's script tests
 * and its buttons. Every form is "form" in the page's check, as in VersioningBeanBase.
 */
public class OdetteFtpBaseEditorBean extends VersioningBeanBase
{
    protected IAudit logger = ServiceFrameworkManager.getAuditServer("OdetteFTP");
    private boolean deleteMode = false;
    private boolean beingUsed = false;

    public void setDeleteMode(boolean deleteMode)
    {
        this.deleteMode = deleteMode;
    }

    public void setBeingUsed(boolean beingUsed)
    {
        this.beingUsed = beingUsed;
    }

    private static String value(String v)
    {
        return v == null ? "" : UIGlobals.processHTMLDisplayValue(v);
    }

    /** A row of the label (a text key; marked when required) and a text input of the value. */
    protected void buildTextBox(StringBuffer buf, String label, String name, String value, boolean required, String size, String maxlength)
    {
        buildDisabledTextBox(buf, label, name, value, required, false, size, maxlength);
    }

    protected void buildDisabledTextBox(StringBuffer buf, String label, String name, String value, boolean required,
            boolean disabled, String size, String maxlength)
    {
        StringBuffer row = new StringBuffer();
        if (required)
            buildReqInputBox(row, langbean.getValue(label), name, value(value), size, maxlength);
        else
            buildInputBox(row, langbean.getValue(label), name, value(value), size, maxlength);
        buf.append("<tr>").append(disabled ? row.toString().replace("<input ", "<input disabled ") : row).append("</tr>\n");
    }

    protected void buildSelectList(StringBuffer buf, String label, String name, NameValuePairs options, String selected, boolean required)
    {
        buildSelectListStatus(buf, label, name, options, selected, required, false);
    }

    /** A select list whose field drops out (disabled) while it holds a value that the switch table maps to false for it. */
    protected void buildSelectList(StringBuffer buf, String label, String name, NameValuePairs options, String selected,
            boolean required, Hashtable<String, String, Boolean> switchTable)
    {
        buildSelectList(buf, label, name, options, selected, required);
        buf.append("<script language='JavaScript'>\ndocument.forms[0].elements['").append(name).append("'].onchange = function() {\n");
        for (String field : switchTable.keys())
        {
            buf.append("  var off = {");
            for (Map.Entry<String, Boolean> e : switchTable.get(field).entrySet())
                buf.append("'").append(e.getKey()).append("':").append(!e.getValue().booleanValue()).append(",");
            buf.append("};\n  this.form.elements['").append(field).append("'].disabled = off[this.value] == true;\n");
        }
        buf.append("};\n</script>\n");
    }

    protected void buildSelectListStatus(StringBuffer buf, String label, String name, NameValuePairs options, String selected,
            boolean required, boolean disabled)
    {
        buf.append("<tr><td class='WizardInputText'>").append(langbean.getValue(label)).append(required ? "&nbsp;*" : "")
                .append(":&nbsp;</td>\n<td>");
        StringBuffer select = new StringBuffer();
        buildSelectList(select, name, options, selected, false, 0, 0);
        buf.append(disabled ? select.toString().replace("<select ", "<select disabled ") : select).append("</td></tr>\n");
    }

    /** A checkbox row; its state ("1" or "0") is posted in the hidden field checkBoxVarName(name). */
    protected void buildCheckBox(StringBuffer buf, String name, String label, String value)
    {
        buildCheckBox(buf, name, label, value, new String[0], true);
    }

    /** As buildCheckBox; a click also enables the dependant fields while checked (enabledIfChecked) or unchecked. */
    protected void buildCheckBox(StringBuffer buf, String name, String label, String value, String[] dependants, boolean enabledIfChecked)
    {
        boolean checked = OdetteFtpBaseEditor.checkBoxStringToBoolean(value);
        String hidden = OdetteFtpBaseEditor.checkBoxVarName(name);
        buf.append("<tr><td class='WizardInputText'>").append(langbean.getValue(label)).append(":&nbsp;</td>\n<td>");
        buf.append("<input type='hidden' name='").append(hidden).append("' value='").append(checked ? "1" : "0").append("'>");
        buf.append("<input type='checkbox' name='").append(name).append("'").append(checked ? " checked" : "")
                .append(" onclick=\"this.form.elements['").append(hidden).append("'].value = this.checked ? '1' : '0';");
        for (String field : dependants)
            buf.append(" this.form.elements['").append(field).append("'].disabled = this.checked != ").append(enabledIfChecked).append(";");
        buf.append("\"></td></tr>\n");
    }

    protected void addFilledTest(StringBuffer s, String field, String label)
    {
        addFilledTest(s, field, label, "1");
    }

    /** Fails the field when it holds a slash or a character a text may not hold. */
    protected void addValidCharsNoSlashTest(StringBuffer s, String field, String label, String required)
    {
        addFilledTest(s, field, label, required);
        addTest(s, "/[<>&\"%\\\\/]/.test(form." + field + ".value)", field, label, "wizard.invalidCharsSlash");
    }

    /** Fails when both selections are the same. */
    protected void addIdenticalPartnerObjectTest(StringBuffer s, String field1, String field2, String message)
    {
        addTest(s, "form." + field1 + ".value == form." + field2 + ".value", field2, "", message);
    }

    /** As addIntRangeTest while the field is enabled. */
    protected void addIntRangeTestIfEnable(StringBuffer s, String field, String label, int min, int max)
    {
        StringBuffer test = new StringBuffer();
        addIntRangeTest(test, field, label, min, max);
        s.append("if (!form.").append(field).append(".disabled) {\n").append(test).append("}\n");
    }

    /** Fails when the checkbox posts the value while the API level selected is not the one given. */
    protected void addOdetteAPILevelFieldTest(StringBuffer s, String apiLevel, String checkBoxField, String value, String message)
    {
        addTest(s, "form." + checkBoxField + ".value == '" + value + "' && form.OdetteFTPAPILevel.value != '" + apiLevel + "'",
                "OdetteFTPAPILevel", "", message);
    }

    /** Fails the field when it is enabled, present and empty. */
    protected void addEnabledAndFilledTest(StringBuffer s, String field, String label)
    {
        addTest(s, "form." + field + " && !form." + field + ".disabled && form." + field + ".value == ''", field, label, "wizard.fieldRequired");
    }

    /** Fails the field when the pattern matches its value. */
    protected void addMatchTest(StringBuffer s, String field, String pattern, String label, String message)
    {
        addTest(s, "/" + pattern + "/.test(form." + field + ".value)", field, label, message);
    }

    /** Back, next or finish, and cancel; a profile in use cannot be removed, so its remove page has no finish. */
    public String getActionButtons()
    {
        StringBuffer s = new StringBuffer();
        if (deleteMode && beingUsed)
            s.append(langbean.getValue("images.errorbutton")).append(langbean.getValue("Error.OdetteFTP.ObjectInUse"));
        for (String[] button : deleteMode ? (beingUsed ? new String[][] { { "4", "button.cancel" } }
                : new String[][] { { "5", "button.finish" }, { "4", "button.cancel" } })
                : new String[][] { { "2", "button.back" }, { "1", "button.next" }, { "5", "button.finish" }, { "4", "button.cancel" } })
            s.append("<input type='button' value='").append(langbean.getHTMLValue(button[1]))
                    .append("' onclick=\"this.form.activity.value='").append(button[0]).append("'; this.form.submit();\">\n");
        return s.toString();
    }
}
