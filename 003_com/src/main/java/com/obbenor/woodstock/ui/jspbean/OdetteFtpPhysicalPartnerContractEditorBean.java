/*
 * Renders the pages of the wizard that edits an Odette FTP physical partner contract. These are
 * two input pages, a read-only confirmation page and a header. It also emits the client-side
 * script tests for the input fields. Every shown value comes from an OdetteFtpPPCEditor taken from
 * wiz.editObj(), and init, initInfo and getHeader each store that editor in the editor field.
 * getInputs and getValidator both branch on page.activity, so a page's fields and their tests are
 * chosen by the same key. Two static switch tables tie a select's value to whether a dependent
 * field starts disabled.
 */
package com.obbenor.woodstock.ui.jspbean;

import com.obbenor.woodstock.common.Hashtable;
import com.obbenor.woodstock.common.Toolkit;
import com.obbenor.woodstock.common.audit.AuditTools;
import com.obbenor.woodstock.services.oftp.OftpTools;
import com.obbenor.woodstock.services.oftp.ui.UiHtmlElementGenerator;
import com.obbenor.woodstock.ui.OdetteFtpBaseEditor;
import com.obbenor.woodstock.ui.OdetteFtpPPCEditor;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.WizardStep;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Uses wiz, page, langbean, logger and the build/add helpers inherited from the base bean. This
 * class only decides which fields appear on which page, with which values and which script tests.
 */
public class OdetteFtpPhysicalPartnerContractEditorBean extends OdetteFtpBaseEditorBean implements WizardBean  {

    /**
     * Replaced from wiz.editObj() on every init, initInfo and getHeader call. It is null until one
     * of those runs, and the form builders, buildConfirm and getActionButtons dereference it
     * without a check.
     */
    protected OdetteFtpPPCEditor editor = null;     // the physical partner contract editor for this wizard

    /**
     * Values of page.activity that pick the first and second input page in getInputs and
     * getValidator.
     */
    public static final String ACTION_PHYSICAL_PARTNER_CONTRACT_DETAILS1 = "PHYSICAL_PARTNER_CONTRACT_DETAILS1";
    public static final String ACTION_PHYSICAL_PARTNER_CONTRACT_DETAILS2 = "PHYSICAL_PARTNER_CONTRACT_DETAILS2";

    /**
     * Source tag for every logger.log call in this class, all of which log at level 64.
     */
    private static final String MY_NAME = "OdetteFtpPhysicalPartnerContractEditorBean";

    //HTML  field name
    public static final String HTML_FIELD_NAME_PROFILE_NAME = "PPCProfileName";
    /**
     * Form parameter names. The renderers, getValidator and the switch tables all refer to these
     * same constants, so a value change reaches all of them at once.
     */
    public static final String HTML_FIELD_NAME_DESCRIPTION = "Description";
    public static final String HTML_FIELD_NAME_LOCAL_PHYSICAL_PARTNER = "LocalPhysicalPartner";
    public static final String HTML_FIELD_NAME_REMOTE_PHYSICAL_PARTNER = "RemotePhysicalPartner";
    public static final String HTML_FIELD_NAME_ACCEPT_SFIDS_FOR_NON_LPC = "AcceptSFIDsForNonLPC";
    public static final String HTML_FIELD_NAME_CREDIT_WINDOW_SIZE = "CreditWindowSize";
    public static final String HTML_FIELD_NAME_DUPLICATE_FILE_CHECKING = "DuplicateFileChecking";
    public static final String HTML_FIELD_NAME_DUPLICATE_FILE_PERIOD = "DuplicateFilePeriod";
    public static final String HTML_FIELD_NAME_EXCHANGE_BUFFER_SIZE = "ExchangeBufferSize";
    public static final String HTML_FIELD_NAME_LOG_LEVEL = "LogLevel";
    public static final String HTML_FIELD_NAME_ODETTE_API_LEVEL = "OdetteFTPAPILevel";
    public static final String HTML_FIELD_NAME_PPC_GROUPS = "PPCGroups";
    public static final String HTML_FIELD_NAME_SEND_RECEIVE_CAPABILITIES = "SendReceiveCapabilities";
    public static final String HTML_FIELD_NAME_COMPRESSION_CAPABILITIES = "CompressionCapabilities";
    public static final String HTML_FIELD_NAME_INITIATOR_BUSINESS_PROCESS = "InitiatorBusinessProcess";
    public static final String HTML_FIELD_NAME_BUSINESS_PROCESS_USER = "BusinessProcessUser";
    public static final String HTML_FIELD_NAME_SECURE_AUTHENTICATION = "SecureAuthentication";
    public static final String HTML_FIELD_NAME_MULTIPLE_LOGIN_SESSIONS = "MultipleLoginSessions";

    public static final String HTML_FIELD_NAME_RESTART_OPTION = "PPCRestartOption";

    //lang  XML field name
    private static final String FIELD_PROFILE_NAME = "wizard.OdetteFtpPhysicalPartnerContract.ProfileName";
    /**
     * Language keys resolved through langbean for field labels and validation messages.
     * getValidator also appends API20Only to FIELD_SECURE_AUTHENTICATION to form a message key.
     */
    private static final String FIELD_DESCRIPTION = "wizard.OdetteFtpPhysicalPartnerContract.Description";
    private static final String FIELD_LOCAL_PHYSICAL_PARTNER = "wizard.OdetteFtpPhysicalPartnerContract.LocalPhysicalPartner";
    private static final String FIELD_REMOTE_PHYSICAL_PARTNER = "wizard.OdetteFtpPhysicalPartnerContract.RemotePhysicalPartner";
    private static final String FIELD_ACCEPT_SFIDS_FOR_NON_LPC = "wizard.OdetteFtpPhysicalPartnerContract.AcceptSFIDsForNonLPC";
    private static final String FIELD_CREDIT_WINDOW_SIZE = "wizard.OdetteFtpPhysicalPartnerContract.CreditWindowSize";
    private static final String FIELD_DUPLICATE_FILE_CHECKING = "wizard.OdetteFtpPhysicalPartnerContract.DuplicateFileChecking";
    private static final String FIELD_DUPLICATE_FILE_PERIOD = "wizard.OdetteFtpPhysicalPartnerContract.DuplicateFilePeriod";
    private static final String FIELD_EXCHANGE_BUFFER_SIZE = "wizard.OdetteFtpPhysicalPartnerContract.ExchangeBufferSize";
    private static final String FIELD_LOG_LEVEL = "wizard.OdetteFtpPhysicalPartnerContract.LogLevel";
    private static final String FIELD_ODETTE_API_LEVEL = "wizard.OdetteFtpPhysicalPartnerContract.OdetteAPILevel";
    private static final String FIELD_PPC_GROUPS = "wizard.OdetteFtpPhysicalPartnerContract.PPCGroups";
    private static final String FIELD_SEND_RECEIVE_CAPABILITIES = "wizard.OdetteFtpPhysicalPartnerContract.SendReceiveCapabilities";
    private static final String FIELD_COMPRESSION_CAPABILITIES = "wizard.OdetteFtpPhysicalPartnerContract.CompressionCapabilities";
    private static final String FIELD_INITIATOR_BUSINESS_PROCESS = "wizard.OdetteFtpPhysicalPartnerContract.InitiatorBusinessProcess";
    private static final String FIELD_BUSINESS_PROCESS_USER = "wizard.OdetteFtpPhysicalPartnerContract.BusinessProcessUser";
    private static final String FIELD_SECURE_AUTHENTICATION = "wizard.OdetteFtpPhysicalPartnerContract.SecureAuthentication";
    private static final String FIELD_MULTIPLE_LOGIN_SESSIONS = "wizard.OdetteFtpPhysicalPartnerContract.MultipleLoginSessions";
    private static final String FIELD_RESTART_OPTION = "wizard.OdetteFtpPhysicalPartnerContract.PPCRestartOption";
    /**
     * Unlike the other language keys, the cipher suite pair is public, and its label key lies in
     * the logical partner contract key space.
     */
    public static final String HTML_FIELD_NAME_CIPHER_SUITE = "PPCCipherSuite";
    public static final String FIELD_CIPHER_SUITE = "wizard.OdetteFtpLogicalPartnerContract.CipherSuite";

    /**
     * Rendered as a check box on page one and as a yes/no row on the confirmation page.
     */
    public static final String HTML_FIELD_NAME_DISABLE_OFTPLEVEL_NEGOTIATION = "DisableOFTPLevelNegotiation";
    public static final String FIELD_DISABLE_OFTPLEVEL_NEGOTIATION = "wizard.OdetteFtpPhysicalPartnerContract.DisableOFTPLevelNegotiation";

    /**
     * Built once when the class loads. The HTML_FIELD_NAME_ constants they read are compile-time
     * constants, so declaration order cannot leave them null. Each table stores a Boolean under a
     * field name plus a select value, and the page builders read it back to set a dependent
     * field's starting state.
     */
    private static final Hashtable<String,String,Boolean> BPUserSwitchTable = buildBPUserTable();
    private static final Hashtable<String,String,Boolean> DupFilePeriodSwitchTable = buildDupFileCheckTable();


    /**
     * Chooses the title prefix for super.getHeader(), first by page.pageType and then, on input
     * pages, by wiz.action. It also refreshes editor from the wizard, so calling it before
     * getInputs keeps the editor current. FINISH omits the prefix when there is no profile name,
     * and RES_SUMMARY returns only the summary label without the base header.
     */
    @Override
    public String getHeader() {
        logger.log(MY_NAME, 64, "getHeader has pageType: " + page.pageType);
        logger.log(MY_NAME, 64, "getHeader has activity: " + page.activity);

        editor = (OdetteFtpPPCEditor) wiz.editObj();

        // Stays null when the wizard has no edit object, which each branch below checks before
        // prefixing the name.
        String profileName = null;
        if (editor != null) {
            profileName = editor.getProfileName();
        }

        if (page.pageType.equals("FINISH")) {
            if (profileName != null)
                return profileName + ": " + super.getHeader();
            else
                return super.getHeader();

        }
        else if (page.pageType.equals("RES_SUMMARY")) {
            return langbean.getValue("Label.OdetteFTPPhysicalPartnerContract.ResourceSummary");
        }
        else if (page.pageType.equals("CONFIRM")) {
            // Only the OdetteConfirm activity gets a prefix on a CONFIRM page, and this branch
            // joins name and header with a colon and no space. Any other CONFIRM activity gets the
            // bare base header.
            if (page.activity.equals("OdetteConfirm")) {
                // Action 1 takes the delete label whether or not a profile name exists, both here
                // and in the input-page branch below.
                if (wiz.action == 1) {
                    return langbean.getValue("Label.OdetteFTPPhysicalPartnerContract.DELETE") + ": " + super.getHeader();
                }
                else if (profileName != null) {
                    return profileName + ":" + super.getHeader();
                }
            }
            return super.getHeader();
        }
        else {
            // For action 3 the prefix depends on the editor's name. With a name such as PPC1 the
            // title is "PPC1: " plus the base header; with no name the create label is used.
            if (wiz.action == 3) {
                if (profileName != null) {
                    return profileName + ": " + super.getHeader();
                }
                else {
                    return langbean.getValue("Label.OdetteFTPPhysicalPartnerContract.Create") + ": " + super.getHeader();
                }
            }
            if (wiz.action == 1) {
                return langbean.getValue("Label.OdetteFTPPhysicalPartnerContract.DELETE") + ": " + super.getHeader();
            }
            if (wiz.action == 4) {
                return langbean.getValue("Label.OdetteFTPPhysicalPartnerContract.COPY") + ": " + super.getHeader();
            }
            // Action 2 yields the same title as the fall-through return after this chain; actions
            // 3, 1 and 4 return earlier with their own prefixes.
            if (wiz.action == 2) {
                return profileName + ": " + super.getHeader();
            }
        }
        // default
        return profileName + ": " + super.getHeader();
    }


    /**
     * Returns the table markup for the current step. An activity matching neither detail page nor
     * OdetteConfirm renders the first detail page.
     */
    public String getInputs() {
        logger.log(MY_NAME, 64, "getInputs has activity: " + page.activity);
        StringBuffer s = new StringBuffer();

        if (page.activity.equals(ACTION_PHYSICAL_PARTNER_CONTRACT_DETAILS1)) {
           buildPhysicalPartnerContractInput(s);
        }
        else if (page.activity.equals(ACTION_PHYSICAL_PARTNER_CONTRACT_DETAILS2)) {
           buildPhysicalPartnerContractInput2(s);
        }
        else if (page.activity.equals("OdetteConfirm")) {
            buildConfirm(s);
        }
        else {
            buildPhysicalPartnerContractInput(s);
        }

        return s.toString();
    }


    /**
     * Fields whose state follows the secure authentication check box. The single entry repeats the
     * value of HTML_FIELD_NAME_CIPHER_SUITE as a literal, so the two must change together.
     */
    private static final String[] DisabledobserveSecureAuthenticationDependantField = {"PPCCipherSuite"};

    /**
     * Renders page one into buf inside its own table element. The rows are profile name,
     * description, both partners, API level, three check boxes, credit window, duplicate file
     * checking and period, and secure authentication with its cipher suite list.
     */
    private void buildPhysicalPartnerContractInput(StringBuffer buf) {
        logger.log(MY_NAME, 64, "buildPhysicalPartnerContractInput builds Input Form");

        buf.append("<table>");

        //for update, use another format to show profile name
        if (editor.isEditMode()) {
            // In edit mode the stored name appears as plain table cells rather than an input, so
            // this page offers no profile name field to change.
            buf.append("<tr>")
                .append("<td valign=\"bottom\" class=\"WizardDeploymentText\" nowrap>")
                .append(langbean.getValue(FIELD_PROFILE_NAME)).append(":")
                .append("</td>");
            buf.append("<td valign=\"bottom\" class=\"WizardDeploymentText\">")
                .append(editor.getProfileName())
                .append("</td>");

            buf.append("</tr>\n");
        }
        else {
            buildTextBox(buf,
                         FIELD_PROFILE_NAME,
                         HTML_FIELD_NAME_PROFILE_NAME,
                         editor.getProfileName(),
                         true, "40", "80");
        }

        buildTextBox(buf,
                FIELD_DESCRIPTION,
                HTML_FIELD_NAME_DESCRIPTION,
                editor.getDescription(),
                true, "40", "80");

        // Local and remote partner selects share the list from getAllPhysicalPartners.
        // getValidator adds a test that rejects the same partner in both.
        buildSelectList(buf,
                FIELD_LOCAL_PHYSICAL_PARTNER,
                HTML_FIELD_NAME_LOCAL_PHYSICAL_PARTNER,
                editor.getAllPhysicalPartners(),
                editor.getLocalPhysicalPartner(),
                true);


        buildSelectList(buf,
                FIELD_REMOTE_PHYSICAL_PARTNER,
                HTML_FIELD_NAME_REMOTE_PHYSICAL_PARTNER,
                editor.getAllPhysicalPartners(),
                editor.getRemotePhysicalPartner(),
                true);

         // The selected API level is stored as text; buildConfirm later parses it with
         // Integer.parseInt.
         buildSelectList(buf,
                 FIELD_ODETTE_API_LEVEL,
                 HTML_FIELD_NAME_ODETTE_API_LEVEL,
                 editor.getAllOdetteAPILevel(),
                 editor.getOdetteAPILevel(),
                 true);


        // buildCheckBox takes the form name before the language key, the reverse of buildTextBox
        // and buildSelectList. Swapping them would label the row with the wrong string.
        buildCheckBox(buf,
                HTML_FIELD_NAME_DISABLE_OFTPLEVEL_NEGOTIATION,
                FIELD_DISABLE_OFTPLEVEL_NEGOTIATION,
                editor.getDisableOFTPLevelNegotiation());

        buildCheckBox(buf,
                HTML_FIELD_NAME_ACCEPT_SFIDS_FOR_NON_LPC,
                FIELD_ACCEPT_SFIDS_FOR_NON_LPC,
                editor.getAcceptSFIDsForNonLPC());

        buildCheckBox(buf,
                HTML_FIELD_NAME_RESTART_OPTION,
                FIELD_RESTART_OPTION,
                editor.getRestartOption());

        buildTextBox(buf,
                FIELD_CREDIT_WINDOW_SIZE,
                HTML_FIELD_NAME_CREDIT_WINDOW_SIZE,
                editor.getCreditWindowSize(),
                false, "3", "3");

        // The select receives DupFilePeriodSwitchTable, and the lines below read the same table
        // for the period box's starting state, so both agree on which checking value disables the
        // period.
        buildSelectList(buf,
                FIELD_DUPLICATE_FILE_CHECKING,
                HTML_FIELD_NAME_DUPLICATE_FILE_CHECKING,
                editor.getAllDuplicateFileChecking(),
                editor.getDuplicateFileChecking(),
                false,
                DupFilePeriodSwitchTable);

        // Defaults to enabled, so a null checking value or one not in the table leaves the period
        // editable. The table's only entry holds FALSE for "0". A checking value of "0" therefore
        // renders the period disabled, while "1" finds nothing and leaves it enabled.
        boolean enable = true;

        if (editor.getDuplicateFileChecking() != null) {
            Boolean value = (Boolean) DupFilePeriodSwitchTable.get(HTML_FIELD_NAME_DUPLICATE_FILE_PERIOD,
                    editor.getDuplicateFileChecking());
            if (value != null)
                enable = value.booleanValue();
        }

        // The sixth argument is the inverse of enable. getValidator checks this field through
        // addIntRangeTestIfEnable (1 to 100000), not the plain range test used for the credit
        // window.
        buildDisabledTextBox(buf,
                FIELD_DUPLICATE_FILE_PERIOD,
                HTML_FIELD_NAME_DUPLICATE_FILE_PERIOD,
                editor.getDuplicateFilePeriod(),
                false, !enable, "6", "9");

        // The form reads getObserveSecureAuthentication, while buildConfirm's yes/no row reads
        // getSecureAuthentication. checked must not be null, since equals is called on it below.
        String checked = editor.getObserveSecureAuthentication();

        // The extra array names the cipher suite select as the field tied to this check box.
        buildCheckBox(buf,
                HTML_FIELD_NAME_SECURE_AUTHENTICATION,
                FIELD_SECURE_AUTHENTICATION,
                checked,
                DisabledobserveSecureAuthenticationDependantField,
                true);

        // The last argument is true when the check box value is "0". It is the same
        // disabled-status position that page two fills with !enable for the business process user
        // list.
        buildSelectListStatus(buf,
                FIELD_CIPHER_SUITE,
                HTML_FIELD_NAME_CIPHER_SUITE,
                editor.getAllCipherSuitesSecureAuthentication(),
                editor.getCipherSuite(),
                false,
                checked.equals("0"));

        // A blank spanning row closes the table on both input pages.
        buf.append("<tr><td colspan=2>&nbsp;</td></tr>\n");
        buf.append("</table>\n");
    }

    /**
     * Holds one entry, keyed by the business process user field name and the empty value.
     * buildPhysicalPartnerContractInput2 passes the table to the initiator select and then looks
     * it up under the initiator field name with the current process; only a null result enables
     * the user list.
     */
    private static Hashtable<String, String, Boolean> buildBPUserTable() {
        Hashtable<String,String,Boolean> switchTable = new Hashtable<String,String,Boolean>();

        // Disable the BusinessProcessUser field when no initiator business process is selected
        switchTable.put(HTML_FIELD_NAME_BUSINESS_PROCESS_USER, "", Boolean.FALSE);

        return switchTable;
    }

    /**
     * Stores FALSE under the duplicate file period field name and the string form of 0. A checking
     * value equal to that string is the one that starts the period box disabled.
     */
    private static Hashtable<String, String, Boolean> buildDupFileCheckTable() {
        Hashtable<String,String,Boolean> switchTable = new Hashtable<String,String,Boolean>();

        switchTable.put(HTML_FIELD_NAME_DUPLICATE_FILE_PERIOD, Integer.toString(0), Boolean.FALSE);

        return switchTable;
    }

    /**
     * Renders page two into buf: exchange buffer, log level, groups, send/receive and compression
     * capabilities, login sessions, then the initiator business process with its dependent user
     * list.
     */
    private void buildPhysicalPartnerContractInput2(StringBuffer buf) {
        logger.log(MY_NAME, 64, "buildPhysicalPartnerContractInput builds Input Form");
        buf.append("<table>");

        buildTextBox(buf,
                FIELD_EXCHANGE_BUFFER_SIZE,
                HTML_FIELD_NAME_EXCHANGE_BUFFER_SIZE,
                editor.getExchangeBufferSize(),
                false, "5", "5");

        buildSelectList(buf,
                FIELD_LOG_LEVEL,
                HTML_FIELD_NAME_LOG_LEVEL,
                editor.getAllLogLevel(langbean),
                editor.getLogLevel(),
                false);

        // getValidator's pattern test allows only letters and commas in this field.
        buildTextBox(buf,
                FIELD_PPC_GROUPS,
                HTML_FIELD_NAME_PPC_GROUPS,
                editor.getPpcGroup(),
                false, "40", "1024");

        buildSelectList(buf,
                FIELD_SEND_RECEIVE_CAPABILITIES,
                HTML_FIELD_NAME_SEND_RECEIVE_CAPABILITIES,
                editor.getAllSendReceiveCapability(langbean),
                editor.getSendReceiveCapabilities(),
                false);

        buildCheckBox(buf,
                HTML_FIELD_NAME_COMPRESSION_CAPABILITIES,
                FIELD_COMPRESSION_CAPABILITIES,
                editor.getCompressionCapabilities());

        buildTextBox(buf,
                FIELD_MULTIPLE_LOGIN_SESSIONS,
                HTML_FIELD_NAME_MULTIPLE_LOGIN_SESSIONS,
                editor.getMultipleLoginSessions(),
                false, "4", "9");

        buildSelectList(buf,
                FIELD_INITIATOR_BUSINESS_PROCESS,
                HTML_FIELD_NAME_INITIATOR_BUSINESS_PROCESS,
                editor.getAllInitiatorBusinessProcesses(wiz),
                editor.getInitiatorBusinessProcess(),
                false,
                BPUserSwitchTable);
        // Starts false, so a null or empty initiator business process keeps the user list
        // disabled. With a process such as BP1, enable becomes true only when the table returns
        // null for the initiator field name and BP1.
        boolean enable = false;
        if (editor.getInitiatorBusinessProcess() != null &&
                editor.getInitiatorBusinessProcess().length() > 0) {
            enable = BPUserSwitchTable.get(HTML_FIELD_NAME_INITIATOR_BUSINESS_PROCESS,
                    editor.getInitiatorBusinessProcess()) == null;
        }

        buildSelectListStatus(buf,
                FIELD_BUSINESS_PROCESS_USER,
                HTML_FIELD_NAME_BUSINESS_PROCESS_USER,
                editor.getFilteredUsers(null),
                editor.getBusinessProcessUser(),
                false, !enable);

        buf.append("<tr><td colspan=2>&nbsp;</td></tr>\n");
        buf.append("</table>\n");
    }

    /**
     * Renders the read-only summary for the OdetteConfirm step: a settings title, a profile info
     * header row, then one grayStripe row per setting built by UiHtmlElementGenerator. Check box
     * strings become booleans and then yes/no language keys; coded values go through editor
     * converters to label keys before langbean resolves them.
     */
    private void buildConfirm(StringBuffer s) {
        logger.log(MY_NAME, 64, "buildConfirm builds Confirm Form");
        String className = "grayStripe";

        s.append("<table cellpadding=0 cellspacing=0 border=0 width=520>\n");

        //*************** Profile setting
        s.append("<tr>");
            startStripeCell(s, "WizardInputText", "colspan=4");     //Title
            s.append(langbean.getValue("Label.ProfileSettings"));
            s.append("</td>\n");
        s.append("</tr>\n");
        addHSpace(s, "4");

        addHSpace(s, "4", null, "1");
        addHSpace(s, "4");
        // Profile info header
        s.append("<tr>");
            startStripeCell(s, className, "width=200");
            makeImage(s,
                      langbean.getValue("images.TradingProfiles.navon"),      // SRC
                      null,                                                   // WIDTH
                      null,                                                   // HEIGHT
                      "nav",                                                  // ALT
                      null);                                                  // ALIGN
            s.append("&nbsp;<b>");
            s.append(langbean.getValue("Title.OdettePartnerContractProfileInfo"));
            s.append("</b>");
            s.append("</td>\n");
            addVSpace(s, "whitespacer", "1", null);
            addVSpace(s, className, "5", null);
            startStripeCell(s, className, null);
            s.append("&nbsp;");
            s.append("</td>");
        s.append("</tr>\n");
        addHSpace(s, "4", "whitespacer", "1");
        spacerLine3(s);

        // Reused for every check box row. Its last value, from secure authentication, decides
        // whether the cipher suite row is added.
        boolean yn = false ;
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.ProfileName",
                                             editor.getProfileName(),
                                             langbean);
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.Description",
                                             editor.getDescription(),
                                             langbean);

        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.LocalPhysicalPartner",
                                             editor.getLocalPhysicalPartner(),
                                             langbean);

        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.RemotePhysicalPartner",
                                             editor.getRemotePhysicalPartner(),
                                             langbean);

        // getOdetteAPILevel must hold a decimal integer string. Integer.parseInt throws
        // NumberFormatException on null or other text, which aborts the whole summary.
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.OdetteAPILevel",
                                             OdetteFtpPPCEditor.odetteAPILevelToString(Integer.parseInt(editor.getOdetteAPILevel())),
                                             langbean);


        yn = OdetteFtpBaseEditor.checkBoxStringToBoolean(editor.getDisableOFTPLevelNegotiation());
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.DisableOFTPLevelNegotiation",
                                             langbean.getUnsafeValue(Toolkit.boolean2YesNo(yn)),
                                             langbean);

        yn = OdetteFtpBaseEditor.checkBoxStringToBoolean(editor.getAcceptSFIDsForNonLPC());
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.AcceptSFIDForNoneExistLPC",
                                             langbean.getUnsafeValue(Toolkit.boolean2YesNo(yn)),
                                             langbean);
        yn = OdetteFtpBaseEditor.checkBoxStringToBoolean(editor.getRestartOption());
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.RestartOption",
                                             langbean.getUnsafeValue(Toolkit.boolean2YesNo(yn)),
                                             langbean);

         // The stored capability code becomes a label key through sendReceiveCapabilityDBToLabel
         // and is then resolved with getUnsafeValue.
         UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                              "OdettePhysicalPartnerContract.SendReceiveCapabilities",
                                              langbean.getUnsafeValue(OdetteFtpPPCEditor.sendReceiveCapabilityDBToLabel(editor.getSendReceiveCapabilities())),
                                              langbean);

        yn = OdetteFtpBaseEditor.checkBoxStringToBoolean(editor.getCompressionCapabilities());
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.CompressionCapabilities",
                                             langbean.getUnsafeValue(Toolkit.boolean2YesNo(yn)),
                                             langbean);


        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.MultipleLoginSessions",
                                             editor.getMultipleLoginSessions(),
                                             langbean);
         UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                              "OdettePhysicalPartnerContract.ExchangeBufferSize",
                                              editor.getExchangeBufferSize(),
                                              langbean);
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.CreditWindowSize",
                                             editor.getCreditWindowSize(),
                                             langbean);

        // Same two-step path for duplicate file checking, through dubFileCheckDBToLabel.
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.DupFileChecking",
                                             langbean.getUnsafeValue(OdetteFtpPPCEditor.dubFileCheckDBToLabel(editor.getDuplicateFileChecking())),
                                             langbean);

        // The period row is always added as stored, even when the form rendered the period box
        // disabled.
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                          "OdettePhysicalPartnerContract.DupFilePeriod",
                                          editor.getDuplicateFilePeriod(),
                                          langbean);

        yn = OdetteFtpBaseEditor.checkBoxStringToBoolean(editor.getSecureAuthentication());
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.SecureAuthentication",
                                             langbean.getUnsafeValue(Toolkit.boolean2YesNo(yn)),
                                             langbean);

        // The cipher suite row appears only when secure authentication converts to true. Its
        // description key is resolved with getValue, not getUnsafeValue as in the rows above.
        if (yn == true) {
        // cipher suites
            UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                                 "OdetteLogicalPartnerContract.CipherSuite",
                                                 langbean.getValue(OftpTools.cipherSuiteCodeToDescription(editor.getCipherSuite())),
                                                 langbean);

        }
        String logLevelLabel = null;
        // Maps log level names from AuditTools to language keys; the map is built again on every
        // call.
        Map<String,String> M = new HashMap<String,String>();
        M.put("System Default", "Label.LogLevel.SystemDefault");
        M.put("ERROR", "Label.LogLevel.ERROR");
        M.put("WARN", "Label.LogLevel.WARN");
        M.put("COMMTRACE", "Label.LogLevel.COMMTRACE");
        M.put("INFO", "Label.LogLevel.INFO");
        M.put("DEBUG", "Label.LogLevel.DEBUG");
        M.put("ALL", "Label.LogLevel.ALL");
        // getLogLevel must also be a decimal string for Integer.parseInt. An empty name is
        // replaced by the default entry's name. A level whose name is DEBUG ends as
        // Label.LogLevel.DEBUG.
        String logLevel = AuditTools.logLevelToString(Integer.parseInt(editor.getLogLevel()));
        if (logLevel == "") logLevel = "System Default"; // no value, using default
        // A name missing from the map leaves logLevelLabel null, and that null is what reaches
        // getUnsafeValue.
        if (M.containsKey(logLevel)) {
            logLevelLabel = M.get(logLevel);
        }

        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.LogLevel",
                                             langbean.getUnsafeValue(logLevelLabel),
                                             langbean);

        // The last three rows show the stored strings without any label conversion.
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.InitialBusinessProcessName",
                                             editor.getInitiatorBusinessProcess(),
                                             langbean);
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.BusinessProcessUser",
                                             editor.getBusinessProcessUser(),
                                             langbean);

        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className,
                                             "OdettePhysicalPartnerContract.PPCGroups",
                                             editor.getPpcGroup(),
                                             langbean);

        spacerLine(s);
        addHSpace(s, "4");
        addHSpace(s, "4", null, "20");
        s.append("</table>");
    }

    /**
     * Lets the base class take the wizard, step, page number and language bean first, then logs
     * them and caches the editor. The rendering methods and getActionButtons rely on this having
     * run.
     */
    @Override
    public void init(Wizard wiz,
                     WizardStep page,
                     String pageno,
                     LangBean langbean) {
        super.init(wiz,
                page,
                pageno,
                langbean);

        logger.log(MY_NAME, 64,
                "init: wizard=" + wiz.getClass().toString() +
                " wizardStep=" + page.displayname +
                " pageno=" + pageno);

        editor = (OdetteFtpPPCEditor) wiz.editObj();
    }

    /**
     * Session-based setup: takes the LangBean from the langbean attribute and the Wizard from the
     * wizard attribute. With no wizard in the session the editor keeps its previous value, which
     * may be null.
     */
    public void initInfo(HttpSession session, HttpServletRequest request) {
           // set the LangBean for error messages
           setLang( (LangBean) session.getAttribute("langbean"));

           // set the wizard bean
           Wizard wiz = (Wizard) session.getAttribute("wizard");
           if (wiz != null) {
               editor = (OdetteFtpPPCEditor) wiz.editObj();
               logger.log(MY_NAME, 64,
                          "initInfo: wizard=" + wiz.getClass().toString() +
                          " editor=" + editor);
           }
       }


    /**
     * Emits the script tests for the page currently in use. Like getInputs, this branches on
     * page.activity, which holds the action names of the two input pages.
     */
    public String getValidator() {
        StringBuffer s = new StringBuffer();
        String pageType = super.page.pageType;

        // On page one the profile name tests are added only when wiz.action is 3, the value
        // getHeader pairs with the create label. Description, both partners and API level are
        // always required, and local and remote partner must differ.
        if (super.page.activity.equals(ACTION_PHYSICAL_PARTNER_CONTRACT_DETAILS1)) {
            if (super.wiz.action == 3) {
                addFilledTest(s,
                              HTML_FIELD_NAME_PROFILE_NAME,
                              langbean.getValue(FIELD_PROFILE_NAME));
                addValidCharsNoSpaceTest(s,
                                         HTML_FIELD_NAME_PROFILE_NAME,
                                         langbean.getValue("wizard.invalidChars"),
                                         "1");
            }

            addFilledTest(s,
                          HTML_FIELD_NAME_DESCRIPTION,
                          langbean.getValue(FIELD_DESCRIPTION));

            addValidCharsNoSlashTest(s,
                                     HTML_FIELD_NAME_DESCRIPTION,
                                     langbean.getValue("wizard.invalidCharsSlash"),
                                     "1");

            addFilledTest(s,
                          HTML_FIELD_NAME_LOCAL_PHYSICAL_PARTNER,
                          langbean.getValue(FIELD_LOCAL_PHYSICAL_PARTNER));
            addFilledTest(s,
                          HTML_FIELD_NAME_REMOTE_PHYSICAL_PARTNER,
                          langbean.getValue(FIELD_REMOTE_PHYSICAL_PARTNER));

            addIdenticalPartnerObjectTest(s,
                                          HTML_FIELD_NAME_LOCAL_PHYSICAL_PARTNER,
                                          HTML_FIELD_NAME_REMOTE_PHYSICAL_PARTNER,
                                          langbean.getValue("wizard.OdetteFtpPhysicalPartnerContract.PartnerIdentical"));

            addFilledTest(s,
                          HTML_FIELD_NAME_ODETTE_API_LEVEL,
                          langbean.getValue(FIELD_ODETTE_API_LEVEL));

            // Credit window must lie between 1 and 999. The duplicate file period, 1 to 100000,
            // goes through the enable-aware test because its box can be rendered disabled.
            addIntRangeTest(s,
                HTML_FIELD_NAME_CREDIT_WINDOW_SIZE,
                langbean.getValue(FIELD_CREDIT_WINDOW_SIZE),
                1,
                999);

            addIntRangeTestIfEnable(s,
                HTML_FIELD_NAME_DUPLICATE_FILE_PERIOD,
                langbean.getValue(FIELD_DUPLICATE_FILE_PERIOD),
                1,
                100000);

            // Secure authentication is only allowed with Odette FTP API level 2.0
            String odetteAPILevel20 = "5";
            // checkBoxVarName gives the script name for the check box. The test receives the API
            // level value, that name and the checked value "1".
            String secureAuthCheckBox = OdetteFtpBaseEditor.checkBoxVarName(HTML_FIELD_NAME_SECURE_AUTHENTICATION);
            addOdetteAPILevelFieldTest(s,
                odetteAPILevel20,
                secureAuthCheckBox,
                "1",
                langbean.getValue((FIELD_SECURE_AUTHENTICATION + "API20Only")));
        }
        else if (super.page.activity.equals(ACTION_PHYSICAL_PARTNER_CONTRACT_DETAILS2)) {
            // On page two the exchange buffer size is required and must be 128 to 99999, and
            // multiple login sessions accepts 0 to 100000.
            addFilledTest(s,
                          HTML_FIELD_NAME_EXCHANGE_BUFFER_SIZE,
                          langbean.getValue(FIELD_EXCHANGE_BUFFER_SIZE));

            addIntRangeTest(s,
                HTML_FIELD_NAME_EXCHANGE_BUFFER_SIZE,
                langbean.getValue(FIELD_EXCHANGE_BUFFER_SIZE),
                128,
                99999);

            // The pattern matches any character that is not an ASCII letter or comma. "ABC,DEF"
            // has no match, while "ABC DEF" matches at the space and "A1" at the digit.
            addMatchTest(s,
                HTML_FIELD_NAME_PPC_GROUPS,
                "[^a-zA-Z,]",
                langbean.getValue(FIELD_PPC_GROUPS),
                langbean.getValue("wizard.OdetteFtp.Msg.AlphaList"));

            addIntRangeTest(s,
                HTML_FIELD_NAME_MULTIPLE_LOGIN_SESSIONS,
                langbean.getValue(FIELD_MULTIPLE_LOGIN_SESSIONS),
                0,
                100000);

            // The business process user is required only when its list is enabled. It is checked
            // on the second page, where the field is rendered.
            addEnabledAndFilledTest(s,
                                        HTML_FIELD_NAME_BUSINESS_PROCESS_USER,
                                        langbean.getValue(FIELD_BUSINESS_PROCESS_USER));
         }

        // Any other activity, including OdetteConfirm, gets an empty string, so the confirmation
        // page carries no field tests.
        return s.toString();
    }

    /**
     * Copies the editor's delete mode and in-use flag into the base bean just before the base
     * renders the buttons, so they follow the editor's state at that moment. editor must already
     * be set.
     */
    @Override
    public String getActionButtons() {

        setDeleteMode(editor.isDeleteMode());
        setBeingUsed(editor.isBeingUsed());

        return super.getActionButtons();
    }
}
