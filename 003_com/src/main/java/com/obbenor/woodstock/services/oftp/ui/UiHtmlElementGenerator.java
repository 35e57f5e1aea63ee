package com.obbenor.woodstock.services.oftp.ui;

import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.jspbean.LangBean;

/**
 * HTML rows of the OFTP partner profile pages.
 */
public class UiHtmlElementGenerator {

    private UiHtmlElementGenerator() {
    }

    /**
     * A row of a four-column info table in the stripe's class: the label (a key of the texts) and
     * the value, escaped; null shows as empty.
     */
    public static void appendOdetteObjectInfoToStringBuffer(StringBuffer s, String className, String label, String value,
            LangBean langbean) {
        s.append("<tr><td class='").append(className).append("' width=200>&nbsp;&nbsp;").append(langbean.getValue(label))
                .append("</td><td class='whitespacer' width='1'></td><td class='").append(className).append("' width='5'></td><td class='")
                .append(className).append("'>").append(value == null ? "" : UIGlobals.processHTMLDisplayValue(value)).append("</td></tr>\n");
    }
}
