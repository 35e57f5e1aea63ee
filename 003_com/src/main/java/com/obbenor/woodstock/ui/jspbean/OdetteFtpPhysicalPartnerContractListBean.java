/*
 * Backs the web pages that list physical partner contract profiles and show one profile's
 * settings. `search` reads the search criteria through `initOdetteFtpBaseBean` and replaces the
 * shared result set `nameAndIdValuePairs` by a name search or a first-letter or list-all search.
 * It also stores the paging position and size in the inherited `pos`, `num` and `stepSize` fields.
 * `getList` later renders one page of that same set as HTML, so it shows whatever the most recent
 * successful `search` left behind. `displayPhysicalPartnerContractInfo` loads a single contract
 * named by the `keyid` request parameter and writes its settings as table rows. When the contract
 * can't be loaded, it instead sets a `msg` request attribute.
 */
package com.obbenor.woodstock.ui.jspbean;

import com.obbenor.refactor.util.URLEncoder;
import com.obbenor.woodstock.common.Toolkit;
import com.obbenor.woodstock.common.audit.AuditTools;
import com.obbenor.woodstock.services.oftp.OftpTools;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.ui.TableConfigParameters;
import com.obbenor.woodstock.services.oftp.ui.TableRowNameIdValuePairs;
import com.obbenor.woodstock.ui.OdetteFtpPPCEditor;
import com.obbenor.woodstock.ui.UIGlobals;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class OdetteFtpPhysicalPartnerContractListBean extends OdetteFtpBaseListBean {

	/**
	 * `BAD_URI` and `NEXT_URI` both point to the profile page, and `getList` passes them with the
	 * other page keys to `TableConfigParameters`.
	 */
	public static final String BAD_URI      = "page.odettePartnerContractProfile";
    public static final String NEXT_URI     = "page.odettePartnerContractProfile";
    public static final String SELF_URI     = "page.odettePartnerContractProfileList";
    public static final String EDITOR_WIZARD_URI = "GetOdetteFtpPhysicalPartnerContract";
    public static final String CSS_CLASS_NAME = "editSelection";
    public static final String PAGE_LABEL   = "Label.OdettePartnerContractProfile";
    public static final String INFO_URI     = "page.odettePartnerContractProfileInfo";
    public static final String SEARCH_BY_LABEL = "Label.searchByPartnerContractProfile";
	public static final String MY_NAME     = "OdetteFtpPhysicalPartnerContractListBean";
	
	public static final String TITLE_PHYSICAL_PARTNER_CONTRACT_PROFILE_INFO = "Title.OdettePartnerContractProfileInfo";
	
	/**
	 * These are the label keys for the rows in `displayPhysicalPartnerContractInfo`, and each is
	 * passed to `appendOdetteObjectInfoToStringBuffer` with the matching contract value.
	 */
	public static final String PROFILE_NAME = 					"OdettePhysicalPartnerContract.ProfileName";
	public static final String DESCRIPTION =					"OdettePhysicalPartnerContract.Description";
	public static final String LOCAL_PHYSICAL_PARTNER = 		"OdettePhysicalPartnerContract.LocalPhysicalPartner";
	public static final String REMOTE_PHYSICAL_PARTNER = 		"OdettePhysicalPartnerContract.RemotePhysicalPartner";
	public static final String ODETTE_API_LEVEL = 				"OdettePhysicalPartnerContract.OdetteAPILevel";
	public static final String ACCEPT_SFID_FOR_NON_EXIST_LPC = 	"OdettePhysicalPartnerContract.AcceptSFIDForNoneExistLPC";
	public static final String SEND_RECEIVE_CAPABILITIES = 		"OdettePhysicalPartnerContract.SendReceiveCapabilities";
	public static final String COMPRESSION_CAPABILITIES = 		"OdettePhysicalPartnerContract.CompressionCapabilities";
	public static final String MULTIPLE_LOGIN_SESSIONS = 		"OdettePhysicalPartnerContract.MultipleLoginSessions";
	public static final String EXCHANGE_BUFFER_SIZE = 			"OdettePhysicalPartnerContract.ExchangeBufferSize";
	public static final String CREDIT_WINDOW_SIZE = 			"OdettePhysicalPartnerContract.CreditWindowSize";
	public static final String DUP_FILE_CHECKING = 				"OdettePhysicalPartnerContract.DupFileChecking";
	public static final String DUP_FILE_PERIOD = 				"OdettePhysicalPartnerContract.DupFilePeriod";
	public static final String SECURE_AUTHENTICATION = 			"OdettePhysicalPartnerContract.SecureAuthentication";
	public static final String LOG_LEVEL = 						"OdettePhysicalPartnerContract.LogLevel";
	public static final String INITIAL_BUSINESS_PROCESS_NAME = 	"OdettePhysicalPartnerContract.InitialBusinessProcessName";
	public static final String BUSINESS_PROCESS_USER = 			"OdettePhysicalPartnerContract.BusinessProcessUser";
	public static final String PPC_GROUPS = 					"OdettePhysicalPartnerContract.PPCGroups";
	public static final String RESTART_OPTION =					"OdettePhysicalPartnerContract.RestartOption";	
	public static final String CIPHER_SUITE = 					"OdetteLogicalPartnerContract.CipherSuite";
	public static final String DISABLE_OFTPLEVEL_NEGOTIATION = 	"OdettePhysicalPartnerContract.DisableOFTPLevelNegotiation";

	/**
	 * This is the result set shared by `search` and `getList`. It starts empty and is replaced
	 * only by a successful lookup in `search`, so a request with no search criteria keeps the
	 * previous set.
	 */
	private Set<TableRowNameIdValuePairs> nameAndIdValuePairs = new HashSet<TableRowNameIdValuePairs>();
	
    public OdetteFtpPhysicalPartnerContractListBean() {
    }

    /**
     * `langbean` is fetched from the session only while it is still null, so later calls keep the
     * first instance.
     */
    public void init(HttpSession session, HttpServletRequest request) {
        if (langbean == null) {
            langbean = (LangBean)session.getAttribute("langbean");
        }
    }
	
    /**
     * A key name takes precedence over an alpha selection. The method returns false, after setting
     * a `msg` alert, when the result set ends up null or empty, and true otherwise.
     */
    public boolean search(HttpSession session, HttpServletRequest request, HttpServletResponse response) {
    	InitOdetteFTPBaseBeanResult result = initOdetteFtpBaseBean(logger, MY_NAME, session, request, response);
        try {
	        if (result.keyname != null) {
		        logger.log(MY_NAME, 64,MY_NAME+" Search by Name: " + result.keyname);
		        // The key name is URL-encoded because `query` is kept in `name=value` query-string
		        // form.
		        query = "name=" + URLEncoder.encode(result.keyname);
		        // The user-supplied name goes through `processHTMLDisplayValue` before it is
		        // placed into HTML next to the `<br>` markup.
		        displayquery = langbean.getValue(SEARCH_BY_LABEL) + ":<br>" +  UIGlobals.processHTMLDisplayValue(result.keyname);
		    	glbal_keyName = result.keyname;
		    	// Clearing `alphaSearch` here, and `glbal_keyName` in the alpha branch, leaves at
		    	// most one of the two search modes recorded after a search.
		    	alphaSearch = null;
		    	nameAndIdValuePairs = PPPhysicalPartnerContract.getPhysicalPartnerContractsByPattern(logger, "UI", 1, result.keyname, true );
		    	logger.log(MY_NAME, 64,MY_NAME+" search name: " + result.keyname);
	        } else if (result.alphalist != null) {
		        logger.log(MY_NAME, 64,MY_NAME+" Search by Alpha: " + result.alphalist);
		    	// The value "all", in any letter case, lists every contract by passing an empty
		    	// pattern with mode 1. Any other value is passed with mode 0, and the heading
		    	// shows its first character upper-cased, e.g. "b" gives 'B'.
		    	if(!result.alphalist.equalsIgnoreCase("all")){
		    	    nameAndIdValuePairs = PPPhysicalPartnerContract.getPhysicalPartnerContractsByPattern(logger, "UI", 0, result.alphalist, true);
					displayquery = langbean.getValue("listAlpha") + " '" +  Character.toUpperCase(result.alphalist.charAt(0)) + "'";
				}else{
					nameAndIdValuePairs = PPPhysicalPartnerContract.getPhysicalPartnerContractsByPattern(logger, "UI", 1, "", true);
					displayquery = langbean.getValue("Label.listAllPhysicalPartnerContractss");
				}
		        query = "alpha=" + result.alphalist;
		    	glbal_keyName = null;
		    	alphaSearch = result.alphalist;
		    	logger.log(MY_NAME, 64,MY_NAME+" search alpha: " + alphaSearch);
	        } else {
		     	logger.log(MY_NAME,  64," No Search method selected, recycle old result set");
	        }	        
     	}
     	catch(Exception e) {
     		logger.log(MY_NAME, 64,MY_NAME+" Catch Exception in search");
     		logger.log(MY_NAME, 64, e, this, "search");
     	}

	 	String stringStart 	= request.getParameter("pos");
     	String stringNum 	= request.getParameter("num");
		// The defaults are set before parsing because a missing parameter makes `parseInt` throw.
		// If `pos` parses but `num` does not, `pos` keeps its parsed value, e.g. pos="30" with no
		// num gives 30 and 15. If `pos` fails, `num` is never parsed and stays 15.
		pos = 0;
		num = 15;

     	try {
    	 	pos 	= Integer.parseInt(stringStart);
    		num 	= Integer.parseInt(stringNum);
     	}
     	catch (Exception e) {
     		logger.log(MY_NAME, 64,MY_NAME+" Catch Exception in parsing integer for pos and num");
     		logger.log(MY_NAME, 64, e, this, "search");
     	}
		
 		logger.log("search", 64,MY_NAME+" search position = " + pos );
 		logger.log("search", 64,MY_NAME+" search num = " + num );
    		
     	// `stepSize` is taken from `num` only while it still holds -1, so later requests don't
     	// change it.
     	if(stepSize==-1) {
        	stepSize=num;
     	}	

     	if(nameAndIdValuePairs==null || nameAndIdValuePairs.size()==0) {
    		request.setAttribute("msg", langbean.getValue("images.alertbutton") + langbean.getValue("Label.noOdetteFTPPhysicalPartnerContracts"));
     		return false;
     	} 
     	return true;
    }
    
    public String getDisplayTitle() {
		return langbean.getValue("Title.OdettePartnerContractProfileList");	
	}
	
	public String getChkoutDisplayTitle() {
		return langbean.getValue("Title.OdettePartnerContractProfileList");
	}
    
    public String getKeyName() {
    	return glbal_keyName;	
    }

	public String getHelpInstruction() {
		return langbean.getValue("Help.OdettePartnerContractProfileList");
	}	
   
    /**
     * Renders the page of rows starting at `pos` from the set filled by `search`, and returns an
     * empty string when the set is empty.
     */
    public String getList(HttpSession session, HttpServletRequest request) throws IOException {

    	// The session and request are used only to decide whether to write this log line.
    	if( session!=null && request!=null ) {
			logger.log("displayPhysicalPartnerContractInfo", 64,MY_NAME+"OdetteFTPKeysListBean::getList");
    	}
    	
        logger.log("getList", 64,MY_NAME+" getList position = " + pos );
		logger.log("getList", 64,MY_NAME+" getList num = " + num);
		
        StringBuffer s = new StringBuffer();
		int displaycnt = num;
		int resultCount = nameAndIdValuePairs.size();

        TableConfigParameters tableConfig = new TableConfigParameters(false, true, false, true, true, SELF_URI,  NEXT_URI,  BAD_URI, EDITOR_WIZARD_URI, PAGE_LABEL, INFO_URI);
        
		if(nameAndIdValuePairs!=null && resultCount>0 ) {
			// The last page is shortened to the rows that remain, e.g. 40 results with pos 30 and
			// num 15 give 10 rows instead of 15.
			if(pos + num > resultCount) {
        	  displaycnt = resultCount - pos;
        	}
			createTableFromListData(s, tableConfig, resultCount, displaycnt, CSS_CLASS_NAME, nameAndIdValuePairs, null);
		}
		return s.toString();
       } 
    
    /**
     * Builds the detail table for the contract whose name arrives as the `keyid` parameter, and
     * returns the HTML whether or not the contract was found.
     */
    public String displayPhysicalPartnerContractInfo(HttpSession session, HttpServletRequest request) {

		if ( session!=null && request!=null ) {
			logger.log("displayPhysicalPartnerContractInfo", 64,MY_NAME+" displayKeyInfo");
		}	

		StringBuffer s = new StringBuffer();
	    
	    String keyid = request.getParameter("keyid");

	    logger.log("displayPhysicalPartnerContractInfo", 64,MY_NAME+" displayKeyInfo for PartnerContract" + keyid );
		
		PhysicalPartnerContract physPartnerContract = null;
				
		String className = "grayStripe";

		try{
			// A `DataAccessException` leaves `physPartnerContract` null, which sends the code
			// below to the error branch.
			physPartnerContract = PPPhysicalPartnerContract.getPhysicalPartnerContractByName(logger, "UI",keyid ,false);
		}
		catch (DataAccessException e) {
			logger.log(MY_NAME, 2,MY_NAME+" Catch Exception during loading OdetteFTP profile with id = " + keyid );
			logger.log(MY_NAME, 2, e);
		}	

		// The table frame, title rows and closing spacer are written in both outcomes, and only
		// the detail rows depend on the lookup.
		s.append( "<table cellpadding=0 cellspacing=0 border=0 width=520>\n" );

		s.append( "<tr>" );
		startStripeCell(s, "WizardInputText", "colspan=4");					// Profile Settings
			s.append( langbean.getValue("Label.ProfileSettings") );
		s.append( "</td>\n" );
		s.append( "</tr>\n" );

		addHSpace( s, "4" );
		addHSpace( s, "4", null, "1" );
		addHSpace( s, "4" );
		spacerLineNoBorder(s, className);


		// title           
		s.append( "<tr>" );
		startStripeCell(s, className, "width=200");
			makeImage(s, langbean.getValue("images.TradingProfiles.navon"), null, null, "nav", null );
			s.append( "&nbsp;<b>" );
			s.append( langbean.getValue(TITLE_PHYSICAL_PARTNER_CONTRACT_PROFILE_INFO) );
			s.append( "</b>" );
		s.append( "</td>\n" );

		addVSpace( s, "whitespacer", "1", null );
		addVSpace( s, className, "5", null );

		startStripeCell(s, className, null);
			s.append( "&nbsp;" );
		s.append( "</td>" );
		s.append( "</tr>\n" );
 
		spacerLineNoBorder( s, className );

		addHSpace( s, "4", "whitespacer", "1" );

		spacerLine3(s);

		// Boolean settings are turned into yes/no keys by `Toolkit.boolean2YesNo` and then
		// resolved to display text through `langbean.getUnsafeValue`.
		if (physPartnerContract != null ) {
			appendOdetteObjectInfoToStringBuffer( s, className, PROFILE_NAME,  physPartnerContract.getPPContractName());
			appendOdetteObjectInfoToStringBuffer( s, className, DESCRIPTION,  physPartnerContract.getDescription());
			appendOdetteObjectInfoToStringBuffer( s, className, LOCAL_PHYSICAL_PARTNER,  physPartnerContract.getLocalPhysicalPartnerName());
			appendOdetteObjectInfoToStringBuffer( s, className, REMOTE_PHYSICAL_PARTNER,  physPartnerContract.getRemotePhysicalPartnerName());
			appendOdetteObjectInfoToStringBuffer( s, className, ODETTE_API_LEVEL,  OdetteFtpPPCEditor.odetteAPILevelToString(physPartnerContract.getOdetteAPILevel()));
			appendOdetteObjectInfoToStringBuffer( s, className, DISABLE_OFTPLEVEL_NEGOTIATION,  langbean.getUnsafeValue(Toolkit.boolean2YesNo(physPartnerContract.hasDisableOFTPLevelNegotiation())));
			appendOdetteObjectInfoToStringBuffer( s, className, ACCEPT_SFID_FOR_NON_EXIST_LPC,  langbean.getUnsafeValue(Toolkit.boolean2YesNo(physPartnerContract.acceptSFIDsForNonExistentLogicalPC())));			
			appendOdetteObjectInfoToStringBuffer( s, className, RESTART_OPTION,  langbean.getUnsafeValue(Toolkit.boolean2YesNo(physPartnerContract.isRestartOption())));
			appendOdetteObjectInfoToStringBuffer( s, className, SEND_RECEIVE_CAPABILITIES,  langbean.getUnsafeValue(OdetteFtpPPCEditor.sendReceiveCapabilityDBToLabel(physPartnerContract.getSendReceiveCapabilities())));
			appendOdetteObjectInfoToStringBuffer( s, className, COMPRESSION_CAPABILITIES,  langbean.getUnsafeValue(Toolkit.boolean2YesNo(physPartnerContract.hasCompressionCapabilities())));
			appendOdetteObjectInfoToStringBuffer( s, className, MULTIPLE_LOGIN_SESSIONS,  physPartnerContract.getMultipleLoginSessions());
			appendOdetteObjectInfoToStringBuffer( s, className, EXCHANGE_BUFFER_SIZE,  physPartnerContract.getExchangeBufferSize());
			appendOdetteObjectInfoToStringBuffer( s, className, CREDIT_WINDOW_SIZE,  physPartnerContract.getCreditWindowSize());
			appendOdetteObjectInfoToStringBuffer( s, className, DUP_FILE_CHECKING,  langbean.getUnsafeValue(physPartnerContract.getDuplicateFileCheckingAsLabel()));
			appendOdetteObjectInfoToStringBuffer( s, className, DUP_FILE_PERIOD,  physPartnerContract.getDuplicateFilePeriod());
			appendOdetteObjectInfoToStringBuffer( s, className, SECURE_AUTHENTICATION,  langbean.getUnsafeValue(Toolkit.boolean2YesNo(physPartnerContract.hasSecureAuthentication())));
			
			// The cipher suite row appears only when secure authentication is enabled.
			if(physPartnerContract.hasSecureAuthentication()){
				appendOdetteObjectInfoToStringBuffer( s, className, CIPHER_SUITE, langbean.getValue(OftpTools.cipherSuiteCodeToDescription(physPartnerContract.getCipherSuite())));
			}
			
			// This map translates the level text from `AuditTools.logLevelToString` into a label
			// key, and an empty level text is treated as "System Default". A level text with no
			// entry leaves `logLevelLabel` null.
			Map<String, String> logLevelLabels = new HashMap<String, String>();
			logLevelLabels.put("System Default", "Label.LogLevel.SystemDefault");
			logLevelLabels.put("ERROR", "Label.LogLevel.ERROR");
			logLevelLabels.put("WARN", "Label.LogLevel.WARN");
			logLevelLabels.put("COMMTRACE", "Label.LogLevel.COMMTRACE");
			logLevelLabels.put("INFO", "Label.LogLevel.INFO");
			logLevelLabels.put("DEBUG", "Label.LogLevel.DEBUG");
			logLevelLabels.put("ALL", "Label.LogLevel.ALL");

			String logLevel = AuditTools.logLevelToString(physPartnerContract.getSessionLogLevel());
			String logLevelLabel = null;
			if (logLevel == "")
				logLevel = "System Default";
			if (logLevelLabels.containsKey(logLevel)) {
				logLevelLabel = logLevelLabels.get(logLevel);
			}
			
			appendOdetteObjectInfoToStringBuffer( s, className, LOG_LEVEL,  langbean.getUnsafeValue(logLevelLabel));
			appendOdetteObjectInfoToStringBuffer( s, className, INITIAL_BUSINESS_PROCESS_NAME,  physPartnerContract.getInitiatorBProcess());
			appendOdetteObjectInfoToStringBuffer( s, className, BUSINESS_PROCESS_USER,  physPartnerContract.getBusinessProcessUser());
			appendOdetteObjectInfoToStringBuffer( s, className, PPC_GROUPS,  physPartnerContract.getPPCGroup());
		} else {
			// The error text is escaped with `processHTMLDisplayValue` and prefixed with the error
			// image before being stored as the `msg` request attribute.
			String errmsg = langbean.getUnsafeValue("Error.OdetteFTPPhysicalPartnerContract.DBReadFaild");
	        request.setAttribute("msg", langbean.getUnsafeValue("images.errorbutton")  + UIGlobals.processHTMLDisplayValue(errmsg));
		}

		// The closing spacer rows are appended whether or not the contract was loaded, so the
		// table is always closed.
		spacerLine(s);	
		
		addHSpace( s, "4" );	
		addHSpace( s, "4", null, "20" );
	
		s.append("</table>");
			
		return s.toString();
    }    
    
	/**
	 * Returns 0 for every `keyid` and never looks the contract up.
	 */
	@Override
    public int getPartnerProfileObjectStatus(String keyid) {
		return 0;
    }

	
}
