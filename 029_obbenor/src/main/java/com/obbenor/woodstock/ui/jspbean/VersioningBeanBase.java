package com.obbenor.woodstock.ui.jspbean;

import com.obbenor.woodstock.ui.GISNodeLister;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.WizardStep;
import com.obbenor.woodstock.util.NameValue;
import com.obbenor.woodstock.util.NameValuePairs;

import java.util.Vector;

/**
 * Base of the wizard pages' beans: the wizard, the step shown, the form inputs of a step and the
 * JavaScript tests that getValidator hands the page. A test is the body of the page's check of
 * its form "form": it alerts, puts the focus on the field and returns false when the field fails.
 */
public class VersioningBeanBase extends UIBeanBase
{
    protected Wizard wiz;
    protected WizardStep page;

    public void init(Wizard wiz, WizardStep page, String pageno, LangBean langbean)
    {
        this.wiz = wiz;
        this.page = page;
        setLang(langbean);
    }

    /** The title of the step shown: the text "Title.<page type>". */
    public String getHeader()
    {
        return langbean.getHTMLValue("Title." + page.pageType);
    }

    /** The label cell, marked as required, and the text input cell of a field. */
    protected void buildReqInputBox(StringBuffer buf, String label, String name, String value, String size, String maxlength)
    {
        buildInputBox(buf, label + "&nbsp;*", name, value, size, maxlength);
    }

    /** The label cell and the text input cell of a field; the value is written as it is. */
    protected void buildInputBox(StringBuffer buf, String label, String name, String value, String size, String maxlength)
    {
        buf.append("<td class='WizardInputText'>").append(label).append(":&nbsp;</td>\n");
        buf.append("<td><input type='text' name='").append(name).append("' value='").append(value)
                .append("' size='").append(size).append("' maxlength='").append(maxlength).append("'></td>\n");
    }

    /**
     * A select list of the options (display name and value), the one of the value selected; size
     * is the rows shown (0 for a drop-down) and index the list's place in the page's tab order.
     */
    protected void buildSelectList(StringBuffer buf, String name, NameValuePairs options, String selected,
            boolean multiple, int size, int index)
    {
        buf.append("<select name='").append(name).append("' tabindex='").append(index + 1).append("'");
        if (multiple)
            buf.append(" multiple");
        if (size > 0)
            buf.append(" size='").append(size).append("'");
        buf.append(">\n");
        for (int i = 0; i < options.size(); i++)
        {
            NameValue nv = options.getElement(i);
            buf.append("<option value='").append(nv.value).append("'");
            if (nv.value != null && nv.value.equals(selected))
                buf.append(" selected");
            buf.append(">").append(nv.name).append("</option>\n");
        }
        buf.append("</select>\n");
    }

    /** A select list of the cluster's nodes. */
    protected void buildNodeSelectList(StringBuffer buf, String name, String selected)
    {
        buildSelectList(buf, name, new GISNodeLister().getOptionList("GISNodes", null, null), selected, false, 0, 0);
    }

    /**
     * A checkbox drawn as an image: the hidden field name+index holds onValue or offValue, and a
     * click (unless disabled is "true") switches it through imageCheckboxJavascript's function.
     */
    protected void buildImgCheckbox(StringBuffer buf, int index, String name, String title, String onValue,
            String offValue, String value, String disabled, String image)
    {
        String field = name + index;
        buf.append("<input type='hidden' name='").append(field).append("' value='")
                .append(onValue.equals(value) ? onValue : offValue).append("'>");
        if (!"true".equals(disabled))
            buf.append("<a href=\"javascript:toggle").append(name).append("(").append(index).append(")\">");
        makeImage(buf, onValue.equals(value) ? image : "images.offbutton", null, null, field + "img", "align='top'");
        if (!"true".equals(disabled))
            buf.append("</a>");
        buf.append("&nbsp;").append(title);
    }

    /**
     * The script of count image checkboxes of that name, values holding their states ("1" on):
     * toggle<name>(i) switches box i, its hidden field and its image.
     */
    protected void imageCheckboxJavascript(StringBuffer buf, String name, Vector values, int count, String image)
    {
        buf.append("<script language='JavaScript'>\nvar ").append(name).append("Values = new Array(");
        for (int i = 0; i < count; i++)
            buf.append(i > 0 ? "," : "").append("'").append(values.get(i)).append("'");
        buf.append(");\nfunction toggle").append(name).append("(i) {\n");
        buf.append("  ").append(name).append("Values[i] = ").append(name).append("Values[i] == '1' ? '0' : '1';\n");
        buf.append("  document.forms[0].elements['").append(name).append("' + i].value = ").append(name).append("Values[i];\n");
        buf.append("  document.images['").append(name).append("' + i + 'img'].src = ").append(name).append("Values[i] == '1' ? '")
                .append(langbean.getValue(image)).append("' : '").append(langbean.getValue("images.offbutton")).append("';\n}\n</script>\n");
    }

    /** Fails the field when it is empty and required is "1". */
    protected void addFilledTest(StringBuffer s, String field, String label, String required)
    {
        if ("1".equals(required))
            addTest(s, "form." + field + ".value.replace(/^\\s+|\\s+$/g, '') == ''", field, label, "wizard.fieldRequired");
    }

    /** Fails the field when it holds a space or a character a name may not hold. */
    protected void addValidCharsNoSpaceTest(StringBuffer s, String field, String label, String required)
    {
        addFilledTest(s, field, label, required);
        addTest(s, "/[\\s<>&'\"%\\\\]/.test(form." + field + ".value)", field, label, "wizard.invalidChars");
    }

    /** Fails the field when it is not a host name or address; message is the text's key, null for the default. */
    protected void addHostNameValidation(StringBuffer s, String field, String label, String required, String message)
    {
        addFilledTest(s, field, label, required);
        addTest(s, "form." + field + ".value != '' && !/^[A-Za-z0-9.:_\\-]+$/.test(form." + field + ".value)", field, label,
                message == null ? "wizard.invalidHostName" : message);
    }

    /** Fails the field when it is not a whole number; an empty field passes unless required is "1". */
    protected void addIntTest(StringBuffer s, String field, String label, String required)
    {
        addFilledTest(s, field, label, required);
        addTest(s, "form." + field + ".value != '' && !/^[0-9]+$/.test(form." + field + ".value)", field, label, "wizard.invalidInteger");
    }

    /** Fails the field when it is not a whole number from min to max. */
    protected void addIntRangeTest(StringBuffer s, String field, String label, int min, int max)
    {
        String v = "form." + field + ".value";
        addTest(s, "!/^[0-9]+$/.test(" + v + ") || parseInt(" + v + ", 10) < " + min + " || parseInt(" + v + ", 10) > " + max,
                field, label, "wizard.invalidRange");
    }

    protected void addTest(StringBuffer s, String condition, String field, String label, String message)
    {
        s.append("if (").append(condition).append(") {\n");
        s.append("  alert('").append(label).append(" - ").append(langbean.getJavascriptValue(message)).append("');\n");
        s.append("  form.").append(field).append(".focus();\n  return false;\n}\n");
    }
}
