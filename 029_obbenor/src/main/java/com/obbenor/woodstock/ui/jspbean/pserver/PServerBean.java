/*
 * Renders the HTML form sections and browser-side JavaScript checks for a multi-page perimeter
 * server wizard, and also a read-only summary of a stored server. init binds the wizard's edit
 * object as a PServerEditor. getInputs and getValidator then branch on page.pageType, so each of
 * the PSERVER_INFO, PSERVER_WATER and CONFIRM pages gets markup built from the editor's current
 * values, and the first two also get matching checks. displayPServerInfo stands apart from the
 * wizard: it reads a server name from the request, looks it up through PsServerInfoDb and formats
 * the stored settings, showing connection water marks in KB. Every builder appends to a
 * StringBuffer it is given and relies on base class helpers for rows, spacers, selects and
 * checkboxes.
 */
package com.obbenor.woodstock.ui.jspbean.pserver;

import com.obbenor.perimeter.api.PsServerInfo;
import com.obbenor.perimeter.api.PsServerInfoDb;
import com.obbenor.woodstock.ui.PServerEditor;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.WizardStep;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.ui.jspbean.VersioningBeanBase;
import com.obbenor.woodstock.ui.jspbean.WizardBean;
import com.obbenor.woodstock.util.NameValuePairs;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * PS Server Bean for PS Server wizard
 */
public class PServerBean extends VersioningBeanBase implements WizardBean
{
    /**
     * Divisor that turns the PsServerInfo water mark values into the KB figures shown by
     * displayPServerInfo. Integer division truncates, so 524288 becomes 512 and 1500 becomes 1.
     */
    private static final long ONE_K = 1024;

    /**
     * Set in init and read by every page builder, so init must run before getInputs or
     * getValidator is called.
     */
    PServerEditor editor;

    /**
     * Upper bound for every port range test the validator emits.
     */
    private static final int MAX_PORT = 65535;

    /**
     * Header for this page
     *
     * @return String - This beans relative path for display
     */
    @Override
	public String getHeader()
    {
        return super.getHeader();
    }

    /**
     * Runs the base init first so wiz, page and langbean are in place, then casts the wizard's
     * edit object. An edit object that is not a PServerEditor fails here with a
     * ClassCastException.
     */
    @Override
	public void init(Wizard wiz, WizardStep page, String pageno, LangBean langbean)
    {
        super.init(wiz, page, pageno, langbean);
        editor = (PServerEditor) wiz.editObj();
    }

    /**
     * getInputs method to gather form element choices and allow user
     * to make form entries
     *
     * @return String - html for display of form elements
     */
    public String getInputs()
    {
        StringBuffer s = new StringBuffer();
        s.append("");

        // Only these three page types produce markup; any other pageType returns an empty string.
        if (page.pageType.equals("PSERVER_INFO"))
        	buildPServerInfo(s);
        else if (page.pageType.equals("PSERVER_WATER"))
        	buildPServerWater(s);
        else if (page.pageType.equals("CONFIRM"))
        	buildConfirm(s);

        return s.toString();
    }

    /**
     * getValidator method to add client-side edits
     * around fields
     *
     * @return String - javascript for edit checks
     */
    public String getValidator()
    {
        StringBuffer s = new StringBuffer();
        s.append("");

        // The emitted script refers to a variable named form and uses return false, so it only
        // works inside a function that defines form and stops on the first failed test. CONFIRM
        // and unknown page types get no checks and an empty string.
        if (page.pageType.equals("PSERVER_INFO"))
        {
        	 // The name test is emitted only when wiz.action is 3. When the action is 2,
        	 // buildPServerInfo shows the name as plain text with no input, so there is nothing to
        	 // check. Other action values get an input but no test.
        	 if (wiz.action == 3)
        	 	addValidCharsNoSpaceTest(s, "pServerName", langbean.getUnsafeValue("Label.Name"), "1");

            // don't check the host name if the value is the wildcard
            s.append("if (form.neHost.value != '*') {\n");
	            // buildPServerInfo fills neHost with the wildcard * when the editor has no value,
	            // and the emitted guard skips host name validation for exactly that value.
	            addHostNameValidation(s, "neHost", langbean.getUnsafeValue("Label.InterfaceName"), "1", null);
            s.append("}\n");

            // The two local port blocks are complementary. When farEndLessSecure0 is '0', the port
            // must be 1 to 65535; otherwise 0 is also accepted. The form's default local port is
            // 0, so it passes only in the second case.
            s.append("if ((form.farEndLessSecure0.value == '0')) {\n");
	            addIntRangeTest(s, "nePort", langbean.getUnsafeValue("Label.LocalPort"), 1, MAX_PORT);
            s.append("}\n");

            s.append("if (!(form.farEndLessSecure0.value == '0')) {\n");
	            addIntRangeTest(s, "nePort", langbean.getUnsafeValue("Label.LocalPort"), 0, MAX_PORT);
            s.append("}\n");

            // Far end host and port become mandatory only when the checkbox value is '1'.
            // buildPServerInfo renders them with the optional input builder under the
            // RequiredIfAbove note.
            s.append("if (form.farEndLessSecure0.value == '1') {\n");
	            addHostNameValidation(s, "host", langbean.getUnsafeValue("cdinterop.server.pshost"), "1", null);
	            addIntRangeTest(s, "port", langbean.getUnsafeValue("cdinterop.server.psport"), 1, MAX_PORT);
            s.append("}\n");

            // Same action guard as the name test. With action 2 the node is shown as text, not as
            // a select.
            if (wiz.action == 3)
	         	addFilledTest(s, "node", langbean.getUnsafeValue("Label.GISNode"), "1");
            
        }
        else if (page.pageType.equals("PSERVER_WATER"))
        {
        	// Each water mark gets an integer test and then a length cap based on its unit. More
        	// than 5 characters is refused in MB and more than 8 in KB, so 123456 MB alerts while
        	// 99999 MB and 12345678 KB pass.
        	addIntTest(s, "highInConn", langbean.getJavascriptValue("Label.HighInConnection"), "1");
        	
        	s.append("if (form.highInConnUnit.options[form.highInConnUnit.selectedIndex].value == 'MB'");
        	s.append("    && form.highInConn.value.length > 5 ) {\n");
        	s.append("     alert('" + langbean.getJavascriptValue("Label.HighInConnection") + " - " + langbean.getJavascriptValue("Label.InvalidMBAmount") + "'); \n");
        	s.append("     return false; \n");

        	s.append("}else if (form.highInConnUnit.options[form.highInConnUnit.selectedIndex].value == 'KB'");
        	s.append("    && form.highInConn.value.length > 8 ) {\n");
        	s.append("     alert('" + langbean.getJavascriptValue("Label.HighInConnection") + " - " + langbean.getJavascriptValue("Label.InvalidKBAmount") + "'); \n");
        	s.append("     return false; \n");
        	s.append("}\n");

        	// The inbound low mark follows the same integer test and length caps as the high mark
        	// above.
        	addIntTest(s, "lowInConn", langbean.getJavascriptValue("Label.LowInConnection"), "1");
        	s.append("if (form.lowInConnUnit.options[form.lowInConnUnit.selectedIndex].value == 'MB'");
        	s.append("    && form.lowInConn.value.length > 5 ) {\n");
        	s.append("     alert('" + langbean.getJavascriptValue("Label.LowInConnection") + " - " + langbean.getJavascriptValue("Label.InvalidMBAmount") + "'); \n");
        	s.append("     return false; \n");

        	s.append("}else if (form.lowInConnUnit.options[form.lowInConnUnit.selectedIndex].value == 'KB'");
        	s.append("    && form.lowInConn.value.length > 8 ) {\n");
        	s.append("     alert('" + langbean.getJavascriptValue("Label.LowInConnection") + " - " + langbean.getJavascriptValue("Label.InvalidKBAmount") + "'); \n");
        	s.append("     return false; \n");
        	s.append("}\n");

        	// Outbound marks repeat the inbound pattern, each with its own unit select.
        	addIntTest(s, "highOutConn", langbean.getJavascriptValue("Label.HighOutConnection"), "1");
        	s.append("if (form.highOutConnUnit.options[form.highOutConnUnit.selectedIndex].value == 'MB'");
        	s.append("    && form.highOutConn.value.length > 5 ) {\n");
        	s.append("     alert('" + langbean.getJavascriptValue("Label.HighOutConnection") + " - " + langbean.getJavascriptValue("Label.InvalidMBAmount") + "'); \n");
        	s.append("     return false; \n");
        	s.append("}else if (form.highOutConnUnit.options[form.highOutConnUnit.selectedIndex].value == 'KB'");
        	s.append("    && form.highOutConn.value.length > 8 ) {\n");
        	s.append("     alert('" + langbean.getJavascriptValue("Label.HighOutConnection") + " - " + langbean.getJavascriptValue("Label.InvalidKBAmount") + "'); \n");
        	s.append("     return false; \n");
        	s.append("}\n");

        	addIntTest(s, "lowOutConn", langbean.getJavascriptValue("Label.LowOutConnection"), "1");
        	s.append("if (form.lowOutConnUnit.options[form.lowOutConnUnit.selectedIndex].value == 'MB'");
        	s.append("    && form.lowOutConn.value.length > 5 ) {\n");
        	s.append("     alert('" + langbean.getJavascriptValue("Label.LowOutConnection") + " - " + langbean.getJavascriptValue("Label.InvalidMBAmount") + "'); \n");
        	s.append("     return false; \n");

        	s.append("}else if (form.lowOutConnUnit.options[form.lowOutConnUnit.selectedIndex].value == 'KB'");
        	s.append("    && form.lowOutConn.value.length > 8 ) {\n");
        	s.append("     alert('" + langbean.getJavascriptValue("Label.LowOutConnection") + " - " + langbean.getJavascriptValue("Label.InvalidKBAmount") + "'); \n");
        	s.append("     return false; \n");
        	s.append("}\n");

        	// Converts each mark to a common scale from its unit select. KB multiplies by 1024 and
        	// MB by 1024 * 1024, so 500 KB becomes 512000 and 2 MB becomes 2097152.
        	// buildPServerWater offers only the KB and MB option values, so one branch applies to
        	// each field.
        	s.append("var highInConn, lowInConn, highOutConn, lowOutConn; \n");

        	s.append("if (form.highInConnUnit.options[form.highInConnUnit.selectedIndex].value == 'KB' ) {\n");
        	s.append("  highInConn = parseInt(form.highInConn.value) * 1024; }\n");
        	s.append("else if (form.highInConnUnit.options[form.highInConnUnit.selectedIndex].value == 'MB') {\n");
        	s.append("  highInConn = parseInt(form.highInConn.value) * 1024 * 1024; }\n");

        	s.append("if (form.lowInConnUnit.options[form.lowInConnUnit.selectedIndex].value == 'KB') {\n");
        	s.append("  lowInConn = parseInt(form.lowInConn.value) * 1024; }\n");
        	s.append("else if (form.lowInConnUnit.options[form.lowInConnUnit.selectedIndex].value == 'MB') {\n");
        	s.append("  lowInConn = parseInt(form.lowInConn.value) * 1024 * 1024; }\n");

        	s.append("if (form.highOutConnUnit.options[form.highOutConnUnit.selectedIndex].value == 'KB') {\n");
        	s.append("  highOutConn = parseInt(form.highOutConn.value) * 1024; }\n");
        	s.append("else if (form.highOutConnUnit.options[form.highOutConnUnit.selectedIndex].value == 'MB') {\n");
        	s.append("  highOutConn = parseInt(form.highOutConn.value) * 1024 * 1024; }\n");

        	s.append("if (form.lowOutConnUnit.options[form.lowOutConnUnit.selectedIndex].value == 'KB') {\n");
        	s.append("  lowOutConn = parseInt(form.lowOutConn.value) * 1024; }\n");
        	s.append("else if (form.lowOutConnUnit.options[form.lowOutConnUnit.selectedIndex].value == 'MB') {\n");
        	s.append("  lowOutConn = parseInt(form.lowOutConn.value) * 1024 * 1024; }\n");

	        // After conversion the low mark must be strictly below the high mark, so mixed units
	        // compare correctly. Low 1024 KB against high 1 MB gives 1048576 on both sides and is
	        // refused, while the defaults of 250 KB and 500 KB (256000 < 512000) pass. Focus
	        // returns to the low field.
	        s.append("  if (lowInConn >= highInConn) {\n");
	        s.append("  alert(\"");
	        s.append(langbean.getJavascriptValue("Label.InvalidInboundHighLowInConnection"));
	        s.append("\");\n");
	        s.append("  form.lowInConn.focus(); \n");
	        s.append("  return false;\n");
	        s.append("  }\n");

		    // Same strict low-below-high rule for the outbound pair, focusing lowOutConn on
		    // failure.
		    s.append("if (lowOutConn >= highOutConn) {\n");
		    s.append("alert(\"");
		    s.append(langbean.getJavascriptValue("Label.InvalidOutboundHighLowInConnection"));
		    s.append("\");\n");
		    s.append("form.lowOutConn.focus(); \n");
		    s.append("return false;\n");
		    s.append("}\n");
        }

        return s.toString();
    }

    /**
     * Builds form inputs for the perimeter server info page
     * @param htmlBuf
     */
    private void buildPServerInfo(StringBuffer htmlBuf)
    {
    	String val;
    	// The table holds an indent or spacer cell followed by the label and input cells that the
    	// input helpers write; full-width rows use colspan 3.
    	htmlBuf.append("<table>\n");

        // A null name becomes empty. With wiz.action 2 the name is escaped and shown as read-only
        // text; otherwise it is a required input of size 35 and maximum length 200.
        val = editor.getPServerName();
        if (val == null)
        	val = "";
        if (wiz.action == 2)
        {
	        htmlBuf.append("<tr>\n<td colspan='2'>").append(langbean.getHTMLValue("Label.Name"));
	        htmlBuf.append(": </td>\n<td>")
	                .append(UIGlobals.processHTMLDisplayValue(val))
	                .append("</td>\n</tr>\n");
        }
        else
        {
        	htmlBuf.append("<tr>\n<td></td>\n");
	  		buildReqInputBox(htmlBuf, langbean.getHTMLValue("Label.Name"),
	    		"pServerName", val, "35", "200");
	  		htmlBuf.append("</tr>\n");
        }

  		htmlBuf.append("<tr><td colspan=3>&nbsp;</td></tr>\n");

        htmlBuf.append("<tr>\n");
    	htmlBuf.append("<td colspan='3' class='WizardInputText'>");
        htmlBuf.append(langbean.getHTMLValue("Label.NearEndConfig"));
        htmlBuf.append(":</td>\n");
  		htmlBuf.append("</tr>\n");

        // The local interface defaults to the wildcard *, which the validator exempts from host
        // name checks.
        val = editor.getNEHost();
        if (val == null)
        	val = "*";
		htmlBuf.append("<tr>\n");
		htmlBuf.append("<td>\n");
	    makeImage(htmlBuf, "images.spacer", null, "1", null);
	    htmlBuf.append("</td>\n");
  		buildReqInputBox(htmlBuf, langbean.getHTMLValue("Label.InterfaceName"),
  			"neHost", val, "35", "200");
  		htmlBuf.append("</tr>\n");

        // The local port defaults to 0, which the validator accepts only when the far end checkbox
        // is set.
        val = editor.getNEPort();
  		if (val == null)
  			val = "0";
		htmlBuf.append("<tr>\n");
		htmlBuf.append("<td>\n");
	    makeImage(htmlBuf, "images.spacer", null, "1", null);
	    htmlBuf.append("</td>\n");
  		buildReqInputBox(htmlBuf, langbean.getHTMLValue("Label.LocalPort"),
  			"nePort", val, "35", "200");
  		htmlBuf.append("</tr>\n");

        // The editor flag becomes 1 or 0 for the image checkbox; the validator reads its state
        // through the form field farEndLessSecure0.
        val = editor.isFarEndLessSecure() ? "1" : "0";
  		buildCheckBox(htmlBuf, "farEndLessSecure",
        	"wizard.PerimeterServer.farEndLessSecure", val);

        htmlBuf.append("<tr>\n");
    	htmlBuf.append("<td colspan='3' class='WizardDeploymentText'>&nbsp;&nbsp;");
        htmlBuf.append(langbean.getHTMLValue("wizard.PerimeterServer.RequiredIfAbove"));
        htmlBuf.append("</td>\n");
  		htmlBuf.append("</tr>\n");

        // The far end host and port default to empty and are escaped with processHTMLDisplayValue
        // before being handed to the optional input builder.
        val = editor.getHost();
        if (val == null)
        	val = "";
        val = UIGlobals.processHTMLDisplayValue(val);
		htmlBuf.append("<tr>\n");
		htmlBuf.append("<td>\n");
	    makeImage(htmlBuf, "images.spacer", null, "1", null);
	    htmlBuf.append("</td>\n");
  		buildInputBox(htmlBuf, langbean.getHTMLValue("cdinterop.server.pshost"),
  			"host", val, "35", "200");
  		htmlBuf.append("</tr>\n");

        val = editor.getPort();
        if (val == null)
        	val = "";
        val = UIGlobals.processHTMLDisplayValue(val);
		htmlBuf.append("<tr>\n");
		htmlBuf.append("<td>\n");
	    makeImage(htmlBuf, "images.spacer", null, "1", null);
	    htmlBuf.append("</td>\n");
  		buildInputBox(htmlBuf, langbean.getHTMLValue("cdinterop.server.psport"),
  			"port", val, "35", "200");
  		htmlBuf.append("</tr>\n");
  		htmlBuf.append("<tr><td colspan='3'>&nbsp;</td></tr>\n");

        // The node name is escaped once here and then used either as read-only text or as the
        // preselected value of the node select list.
        val = editor.getNodeName();
        if (val == null)
        	val = "";
        val = UIGlobals.processHTMLDisplayValue(val);

  		htmlBuf.append("<tr><td colspan='3'>&nbsp;</td></tr>\n");

    	// Uses the same action 2 read-only rule as the name row, so the node cannot be changed in
    	// that mode.
    	if (wiz.action == 2)
        {
	        htmlBuf.append("<tr>\n<td colspan='2'>").append(langbean.getHTMLValue("Label.GISNode"));
	        htmlBuf.append(": </td>\n<td>").append(val).append("</td>\n</tr>\n");
        }
        else
        {
	        htmlBuf.append("<tr>\n");
	        htmlBuf.append("<td colspan='2' class='WizardOperationsText'>").append(langbean.getHTMLValue("Label.GISNode")).append(": </td>\n");
	        htmlBuf.append("<td>");
	        buildNodeSelectList(htmlBuf, "node", val);
	        htmlBuf.append("</td>\n</tr>\n");
        }

        htmlBuf.append("</table>\n");
    }

    /**
     * Lays out the inbound and outbound high and low marks as text inputs, each with a KB/MB
     * select beside it. A null or empty mark defaults to 500 for high and 250 for low, so a fresh
     * form with matching units already satisfies the validator's low-below-high rule.
     */
    private void buildPServerWater(StringBuffer htmlBuf)
    {
		String valHigh, valLow;

  		htmlBuf.append("<table>\n");

        valHigh = editor.getHighInConn();
        valLow = editor.getLowInConn();

        if (valHigh == null || valHigh.length() == 0)
        	valHigh = "500";
        if (valLow == null || valLow.length() == 0)
        	valLow = "250";
        // Values are escaped before being placed inside the single-quoted value attributes built
        // by string concatenation below.
        valHigh = UIGlobals.processHTMLDisplayValue(valHigh);
        valLow = UIGlobals.processHTMLDisplayValue(valLow);

  		htmlBuf.append("<tr><td colspan=6 class='WizardInputText'>" + langbean.getHTMLValue("Label.InConnection") + "</td></tr>\n");
  		htmlBuf.append("<tr>\n");

  		htmlBuf.append(
  			"<td width='10' class='WizardInputText'>" + langbean.getHTMLValue("high") + ":&nbsp;</td>" +
  			"<td width='10'><input type='text' size='10' name='highInConn' value='" + valHigh + "'></td>" +
  			"<td width='10' align='left'>");

  		//KB and MB inbound optional size value
  		NameValuePairs selectOptions = new NameValuePairs();
  		// Option labels come from the language bundle, but the option values stay fixed as KB and
  		// MB. The validator compares against these values, and buildConfirm turns them into
  		// Label.KB and Label.MB.
  		String kb = langbean.getUnsafeValue("Label.KB");
  		String mb = langbean.getUnsafeValue("Label.MB");
        selectOptions.addElement(kb, "KB");
        selectOptions.addElement(mb, "MB");

        // unit stays empty when the editor has no high inbound unit.
        String unit = "";
        Object obj = editor.getHighInConnUnit();
        if (obj != null)
        	unit = obj.toString();

    	super.buildSelectList(htmlBuf, "highInConnUnit", selectOptions, unit, false, 0, 0);

  		htmlBuf.append(
  			"</td><td width='20'/>" +
  			"<td width='10' class='WizardInputText'>" + langbean.getHTMLValue("low") + ":&nbsp;</td>" +
  			"<td width='10'><input type='text' size='10' name='lowInConn' value='" + valLow + "'></td>" +
  			"<td width='10' align='left'>");

        // A null low unit leaves unit as chosen for the high select, so both inbound selects
        // preselect the same value.
        obj = editor.getLowInConnUnit();
        if (obj != null)
        	unit = obj.toString();

        super.buildSelectList(htmlBuf, "lowInConnUnit", selectOptions, unit, false, 0, 1);

  		htmlBuf.append("</td></tr>\n");
  		htmlBuf.append("<tr><td colspan=4>&nbsp;</td></tr>\n");


        valHigh = editor.getHighOutConn();
        valLow = editor.getLowOutConn();

        if (valHigh == null || valHigh.length() == 0)
        	valHigh = "500";
        if (valLow == null || valLow.length() == 0)
        	valLow = "250";
        valHigh = UIGlobals.processHTMLDisplayValue(valHigh);
        valLow = UIGlobals.processHTMLDisplayValue(valLow);

  		htmlBuf.append("<tr><td colspan=6 class='WizardInputText'>" + langbean.getHTMLValue("Label.OutConnection") + "</td></tr>\n");
  		htmlBuf.append("<tr>\n");

  		htmlBuf.append(
  			"<td class='WizardInputText'>" + langbean.getHTMLValue("high") + ":&nbsp;</td>" +
  			"<td><input type='text' size='10' name='highOutConn' value='" + valHigh + "'></td><td width='10' align='left'>");

        // unit is reset before the outbound pair so the inbound choice does not carry over into
        // highOutConnUnit.
        unit = "";
        obj = editor.getHighOutConnUnit();
        if (obj != null)
        	unit = obj.toString();

    	super.buildSelectList(htmlBuf, "highOutConnUnit", selectOptions, unit, false, 0, 2);

  		htmlBuf.append(
  			"</td><td width='20'/>" +
  			"<td class='WizardInputText'>" + langbean.getHTMLValue("low") + ":&nbsp;</td>" +
  			"<td><input type='text' size='10' name='lowOutConn' value='" + valLow + "'></td>" +
  			"<td width='10' align='left'>");

        obj = editor.getLowOutConnUnit();
        if (obj != null)
        	unit = obj.toString();

        super.buildSelectList(htmlBuf, "lowOutConnUnit", selectOptions, unit, false, 0, 3);

  		htmlBuf.append("</td></tr>\n");

  		htmlBuf.append("</table>\n");
    }

    /**
     * Confirmation panel for the perimeter server wizard
     *
     * @param htmlBuf - buffer the confirmation panel is written to
     */

    private void buildConfirm(StringBuffer htmlBuf)
    {
        // Summarises the wizard values as label/value rows, all on the whiteStripe class, inside a
        // fixed 520-wide table.
        htmlBuf.append("<table cellpadding=0 cellspacing=0 border=0 width=520>\n");

  		/*
  		 * class name to set the background
  		 */
  		String className = "whiteStripe";

        String pServerName = editor.getPServerName();
        pServerName = UIGlobals.processHTMLDisplayValue(pServerName);
        String host = editor.getHost();
        host = UIGlobals.processHTMLDisplayValue(host);
    	String port = editor.getPort();
    	port = UIGlobals.processHTMLDisplayValue(port);

    	// neHost and nePort stay unescaped so the blank test below sees the raw text; they are
    	// escaped only when appended.
    	String neHost = editor.getNEHost();
    	String nePort = editor.getNEPort();

        String node = editor.getNodeName();
        node = UIGlobals.processHTMLDisplayValue(node);

        String highInConn = UIGlobals.processHTMLDisplayValue(editor.getHighInConn());
        String lowInConn = UIGlobals.processHTMLDisplayValue(editor.getLowInConn());
        String highOutConn = UIGlobals.processHTMLDisplayValue(editor.getHighOutConn());
        String lowOutConn = UIGlobals.processHTMLDisplayValue(editor.getLowOutConn());
        // Unit labels are found by prefixing the stored unit value with Label., so KB resolves
        // through Label.KB.
        String highInConnUnit = langbean.getHTMLValue("Label." + editor.getHighInConnUnit());
        String lowInConnUnit = langbean.getHTMLValue("Label." + editor.getLowInConnUnit());
        String highOutConnUnit = langbean.getHTMLValue("Label." + editor.getHighOutConnUnit());
        String lowOutConnUnit = langbean.getHTMLValue("Label." + editor.getLowOutConnUnit());
        // The flag is shown as the literal text true or false, not through the language bundle.
        String farEndLessSecure = (editor.isFarEndLessSecure()) ? "true" : "false";

	    addHSpace(htmlBuf, "4");

        // --string for NE config info--
    	StringBuffer buf = new StringBuffer();
    	buf.append(langbean.getHTMLValue("Label.InterfaceName"));
    	buf.append(": ");
        if (neHost == null || (neHost.trim().length() == 0))
        	buf.append(langbean.getHTMLValue("Label.NoneProvided"));
        else
        	buf.append(UIGlobals.processHTMLDisplayValue(neHost));
    	buf.append("<br>");
    	buf.append(langbean.getHTMLValue("Label.Port")).append(": ");
        if (nePort == null || (nePort.trim().length() == 0))
        	buf.append(langbean.getHTMLValue("Label.NoneProvided"));
        else
        	buf.append(UIGlobals.processHTMLDisplayValue(nePort));
    	buf.append("<br>");
        String neSettings = buf.toString();

    	// --string for FarEnd config info--
    	buf = new StringBuffer();
    	buf.append(langbean.getHTMLValue("wizard.PerimeterServer.farEndLessSecure"));
    	buf.append(": ");
        buf.append(farEndLessSecure);
    	buf.append("<br>");
    	buf.append(langbean.getHTMLValue("cdinterop.server.pshost"));
    	buf.append(": ");
        buf.append(host);
    	buf.append("<br>");
    	buf.append(langbean.getHTMLValue("cdinterop.server.psport"));
    	buf.append(": ");
        buf.append(port);
    	buf.append("<br>");
        String feSettings = buf.toString();

        // Rows follow the wizard's page order. Only the last row passes false, so no divider
        // follows it ahead of the closing spacers.
        addConfirmRow(htmlBuf, "Label.Name", pServerName, className, true);
        addConfirmRow(htmlBuf, "Label.NearEndConfig", neSettings, className, true);
        addConfirmRow(htmlBuf, "Label.FarEndConfig", feSettings, className, true);
    	addConfirmRow(htmlBuf, "Label.GISNode", node, className, true);
    	addConfirmRow(htmlBuf, "Label.HighInConnection", highInConn + ' ' + highInConnUnit, className, true);
    	addConfirmRow(htmlBuf, "Label.LowInConnection", lowInConn + ' ' + lowInConnUnit, className, true);
    	addConfirmRow(htmlBuf, "Label.HighOutConnection", highOutConn + ' ' + highOutConnUnit, className, true);
    	addConfirmRow(htmlBuf, "Label.LowOutConnection", lowOutConn + ' ' + lowOutConnUnit, className, false);

	    addHSpace(htmlBuf, "4");

        // -- Spacer --
        addHSpace(htmlBuf, "4", null, "20");

        htmlBuf.append("</table>\n");
    }

    /**
     * Writes one row: a 30% label cell, two narrow spacer cells, then a 70% value cell. value is
     * appended without escaping, so callers pass text they have already escaped or deliberate
     * markup such as the br-joined blocks. A null or blank value shows NoneProvided.
     */
    private void addConfirmRow(StringBuffer htmlBuf, String label, String value, String className, boolean addSpacers)
    {
		htmlBuf.append("<tr>");
		startStripeCell(htmlBuf, className, "width='30%'");
		htmlBuf.append(langbean.getHTMLValue(label));
		htmlBuf.append("</td>\n");
		addVSpace(htmlBuf, "ltspacer", "1", null);
		addVSpace(htmlBuf, className, "5", null);
		startStripeCell(htmlBuf, className, "width='70%'");
		if (value == null || (value.trim().length() == 0))
			htmlBuf.append(langbean.getHTMLValue("Label.NoneProvided"));
		else
			htmlBuf.append(value);

		htmlBuf.append("</td>");
		htmlBuf.append("</tr>\n");

		// When addSpacers is true, an ltspacer divider framed by spacerLine3 rows separates this
		// row from the next.
		if (addSpacers)
		{
			spacerLine3(htmlBuf);
			addHSpace(htmlBuf, "4", "ltspacer", "1");
			spacerLine3(htmlBuf);
		}
    }

    /**
     * Read page for PS Server Info
     *
     * @param session - HttpSession to pick up session information
     * @param request - Request to pick up information from parameters
     *
     * @return String - value of field displayed on screen
     */
    public String displayPServerInfo(HttpSession session, HttpServletRequest request)
    {
        // Builds a standalone read-only table for the server named by the pServerName request
        // parameter. Because this path does not go through init, the language bean is taken from
        // the session attribute langbean before any labels are read.
        StringBuffer buf = new StringBuffer("");
        String pServerName = request.getParameter("pServerName");
    	String className = "grayStripe";
    	setLang((LangBean) session.getAttribute("langbean"));

        // If lookup throws, the exception is logged and this freshly built PsServerInfo is
        // formatted instead, so the page still renders.
        PsServerInfo psInfo = new PsServerInfo();

        try
        {
          UIGlobals.out.logDebug("[PsServerBean] looking up pserver: " + pServerName);

          psInfo = PsServerInfoDb.lookup(pServerName);
        }
        catch (Exception e)
        {
            UIGlobals.out.logException("[PServerBean] PSInfo lookup failure.", e);
        }

        // Each water mark is divided by ONE_K and later shown with a fixed KB suffix whatever unit
        // was chosen in the wizard; 2 MB stored as 2097152 shows as 2048 KB.
        String highInConn = String.valueOf(psInfo.getInboundConnectionHighWater() / ONE_K);
        String highOutConn = String.valueOf(psInfo.getOutboundConnectionHighWater() / ONE_K);
        String lowInConn = String.valueOf(psInfo.getInboundConnectionLowWater() / ONE_K);
        String lowOutConn = String.valueOf(psInfo.getOutboundConnectionLowWater() / ONE_K);

        buf.append("<table cellpadding=0 cellspacing=0 border=0 width=400 valign='top'>\n");

        buf.append("<tr>");
        startStripeCell(buf, "WizardInputText", "colspan=4");
        buf.append(langbean.getHTMLValue("Title.PerimeterServerConfig"));
        buf.append("</td>\n");
        buf.append("</tr>\n");

        addHSpace(buf, "4");

        // -- Spacer --
        addHSpace(buf, "4", null, "1");
	    addHSpace(buf, "4");

	    spacerLine3(buf);

        // -- farend host, port --
        buf.append("<tr>");
        // These rows use grayStripe cells with whitespacer dividers, unlike the whiteStripe and
        // ltspacer styling of buildConfirm.
        startStripeCell(buf, className, null);
        buf.append(langbean.getHTMLValue("Label.FarEndConfig"));
        buf.append("</td>\n");
		addVSpace(buf, "whitespacer", "1", null);
		addVSpace(buf, className, "5", null);
		startStripeCell(buf, className, null);
        buf.append(langbean.getHTMLValue("Label.Host")).append(": ");
        buf.append(UIGlobals.processHTMLDisplayValue(psInfo.getPsHost())).append("<br>");
        buf.append(langbean.getHTMLValue("Label.Port")).append(": ");
        // The port is appended as a number, so it needs no escaping, unlike the host on the line
        // above.
        buf.append(psInfo.getPsPort()).append("<br>");
        buf.append("</td>");
        buf.append("</tr>\n");

	    spacerLine3(buf);
        addHSpace(buf, "4", "whitespacer", "1");
	    spacerLine3(buf);

		// -- interface name, localport --
    	String neHost = psInfo.getLocalAddress();
    	// The local port is converted to text for display; a port of 0 shows as 0, not as
    	// NoneProvided.
    	int nePortInt = psInfo.getLocalPort();
    	String nePort = null;
    	try
    	{
    		nePort = Integer.toString(nePortInt);
    	}
    	catch (Exception e)
    	{
    	}

        buf.append("<tr>");
        startStripeCell(buf, className, null);
        buf.append(langbean.getHTMLValue("Label.NearEndConfig"));
        buf.append("</td>\n");
		addVSpace(buf, "whitespacer", "1", null);
		addVSpace(buf, className, "5", null);
		startStripeCell(buf, className, null);
    	buf.append(langbean.getHTMLValue("Label.InterfaceName"));
    	buf.append(": ");
        // A null or blank local address shows NoneProvided; any other value is escaped before
        // display.
        if ((neHost == null) || (neHost.trim().length() == 0))
        	buf.append(langbean.getHTMLValue("Label.NoneProvided"));
        else
        	buf.append(UIGlobals.processHTMLDisplayValue(neHost));
    	buf.append("<br>");
    	buf.append(langbean.getHTMLValue("Label.LocalPort")).append(": ");
        if (nePort == null || (nePort.trim().length() == 0))
        	buf.append(langbean.getHTMLValue("Label.NoneProvided"));
        else
        	buf.append(nePort);
    	buf.append("<br>");
        buf.append("</td>");
        buf.append("</tr>\n");

    	spacerLine3(buf);
    	addHSpace(buf, "4", "whitespacer", "1");
    	spacerLine3(buf);

	    // -- gis node --
    	buf.append("<tr>");
        startStripeCell(buf, className, null);
        buf.append(langbean.getHTMLValue("Label.GISNode"));
        buf.append("</td>\n");
		addVSpace(buf, "whitespacer", "1", null);
		addVSpace(buf, className, "5", null);
		startStripeCell(buf, className, null);
        // The node name from the lookup is escaped before being written into the cell.
        buf.append(UIGlobals.processHTMLDisplayValue(psInfo.getGisNode()));
        buf.append("</td>");
        buf.append("</tr>\n");

        spacerLine3(buf);
        addHSpace(buf, "4", "whitespacer", "1");
    	spacerLine3(buf);

	    // -- connection --
    	buf.append("<tr>");
        startStripeCell(buf, className, null);
        buf.append(langbean.getHTMLValue("Label.HighInConnection"));
        buf.append("</td>\n");
		addVSpace(buf, "whitespacer", "1", null);
		addVSpace(buf, className, "5", null);
		startStripeCell(buf, className, null);
        // Each connection row shows the truncated KB figure computed earlier followed by a literal
        // KB suffix that is not translated.
        buf.append(highInConn).append(" KB");
        buf.append("</td>");
        buf.append("</tr>\n");

        spacerLine3(buf);
        addHSpace(buf, "4", "whitespacer", "1");
    	spacerLine3(buf);

    	buf.append("<tr>");
        startStripeCell(buf, className, null);
        buf.append(langbean.getHTMLValue("Label.LowInConnection"));
        buf.append("</td>\n");
		addVSpace(buf, "whitespacer", "1", null);
		addVSpace(buf, className, "5", null);
		startStripeCell(buf, className, null);
        buf.append(lowInConn).append(" KB");
        buf.append("</td>");
        buf.append("</tr>\n");

        spacerLine3(buf);
    	addHSpace(buf, "4", "whitespacer", "1");
    	spacerLine3(buf);

    	buf.append("<tr>");
        startStripeCell(buf, className, null);
        buf.append(langbean.getHTMLValue("Label.HighOutConnection"));
        buf.append("</td>\n");
		addVSpace(buf, "whitespacer", "1", null);
		addVSpace(buf, className, "5", null);
		startStripeCell(buf, className, null);
        buf.append(highOutConn).append(" KB");
        buf.append("</td>");
        buf.append("</tr>\n");

        spacerLine3(buf);
    	addHSpace(buf, "4", "whitespacer", "1");
    	spacerLine3(buf);

    	buf.append("<tr>");
        startStripeCell(buf, className, null);
        buf.append(langbean.getHTMLValue("Label.LowOutConnection"));
        buf.append("</td>\n");
		addVSpace(buf, "whitespacer", "1", null);
		addVSpace(buf, className, "5", null);
		startStripeCell(buf, className, null);
        buf.append(lowOutConn).append(" KB");
        buf.append("</td>");
        buf.append("</tr>\n");

        // The closing spacer rows mirror the end of buildConfirm.
        spacerLine3(buf);
        addHSpace(buf, "4");
        addHSpace(buf, "4", null, "20");

        buf.append("</table>\n");
        return buf.toString();
    }

    /**
     * Returns only a fixed heading line and includes no field values.
     */
    @Override
    public String toString()
    {
        StringBuffer s = new StringBuffer();
        s.append("PServerBean Object:\n");

        return s.toString();
    }

    /**
     * Renders one image checkbox in a full-width row, followed by its script. Any value other than
     * 1, including null, becomes 0, so the box has exactly two states. The one-element Vector
     * carries that state to imageCheckboxJavascript; its count of 1 and the index 0 passed to
     * buildImgCheckbox describe this single box.
     */
    private void buildCheckBox(StringBuffer buf, String checkboxName,
        String checkboxTitle, String checkboxValue)
    {
        Vector checkboxVector = new Vector(1);

        if (checkboxValue == null || !checkboxValue.equals("1"))
            checkboxValue = "0";

        checkboxVector.addElement(checkboxValue);

  		buf.append("<tr><td colspan=3>\n");
        buildImgCheckbox(buf, 0, checkboxName, langbean.getHTMLValue(checkboxTitle),
            "1", "0", checkboxValue, "false", "images.Deployment.onbutton");
  		buf.append("</td></tr>");

        imageCheckboxJavascript(buf, checkboxName, checkboxVector, 1, "images.Deployment.onbutton");
    }
}
