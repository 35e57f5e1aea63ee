/*
 * Handles POST requests from a wizard that creates or edits an OFTP CLID, a certificate mapping
 * identified by subject and issuer, by FQDN or by IP address. doPost checks the session, then
 * dispatches on the wizard action while holding locks on the servlet and on the wizard's edit
 * object: restore the editor, create the commit object on finish, or read and validate the details
 * page through processClidInfo. processClidInfo reports failures through the shared
 * errorWhileProcessing and errorMessage fields. doPost reads those fields afterwards to keep the
 * user on the current page with the message instead of moving on. Checks run in a fixed order:
 * name uniqueness for new CLIDs, subject and issuer syntax, IP syntax, duplicate identity in edit
 * mode, and then that some key usage was chosen.
 */
package com.obbenor.woodstock.ui.servlet;

import com.obbenor.woodstock.policy.util.IPRangeChecker;
import com.obbenor.woodstock.services.oftp.cert.utils.CertificateMappingDATA;
import com.obbenor.woodstock.services.oftp.cert.utils.ExtendedKeyUsage;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyManager;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyUsage;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.ui.OdetteFtpClidEditor;
import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet behind the wizard that creates or edits an OFTP CLID. It reads the details page into an
 * OdetteFtpClidEditor, validates the input, and on finish stores a SaveOdetteFTPClid as the commit
 * object. Validation results are kept in instance fields, shared by every request this servlet
 * instance handles, so doPost handles one request at a time.
 */
public class OdetteFtpClidWizard extends OdetteFtpBaseWizard {
    /**
     * Source name passed to every logger call and returned by getServletInfo.
     */
    private static final String MY_NAME  = "OdetteFtpClidWizard";

    private static final long serialVersionUID = 1L;

    /**
     * The subject, issuer, FQDN and IP address the edited CLID is stored with. In edit mode the
     * duplicate check runs only when the new value differs from these.
     */
    private String clidSubject = null;

    private String clidIssuer = null;

    private String clidIpaddress = null;

    private String clidFqdhn = null;

    private int keyUsage = 0;

    private int extendedKeyUsage = 0;

    /**
     * Set by processClidInfo when a check fails and reset at its start. doPost reads it after
     * dispatch to decide whether to stay on the current page.
     */
    boolean errorWhileProcessing = false;

    /**
     * Text shown to the user when errorWhileProcessing is set. It is HTML-escaped by doPost before
     * being placed in the "msg" request attribute.
     */
    String errorMessage = "";

    /**
     * Holds the checker built for the most recent IP address validated by processClidInfo.
     */
    private IPRangeChecker ipcheck = null;

    private String subAttributes = "C|O|OU|CN|S|ST|DC|L|E|STREET|POSTALCODE|SERIALNUMBER|OID(.(\\d)+)*";

    public String getServletInfo() {
        return MY_NAME;
    }

    /**
     * Entry point for every wizard step. The work after the session check runs inside
     * synchronized(this) because the validation state lives in instance fields shared by all
     * requests.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        SessionInfo userinfo = null;
        try {
            // Passing false means no new session is created. A missing session is left for
            // verifySession to handle, and this method returns early when that check fails.
            HttpSession session = req.getSession(false);
            if (session != null) {
                langbean = (LangBean) session.getAttribute("langbean");
                userinfo = (SessionInfo) session.getAttribute("SessionInfo");
                logger.log(MY_NAME, 64, "user Info : " + userinfo.getUserName());
            }

            boolean sessionVerify = verifySession(session, userinfo, req, res);
            logger.log(MY_NAME, 64, "session Verify  : " + sessionVerify);

            if (!verifySession(session, userinfo, req, res))
                return;
            logger.log(MY_NAME, 64, "Start doPost");
            synchronized (this) {
            Wizard wiz = initWizard(req, session);

            // The activity code drives the switch: 4 restores the editor, 5 is the finish step,
            // and every other code validates the submitted page.
            int action = wiz.getActivity(req);
            logger.log(MY_NAME, 64, "Action : " + action);

            OdetteFtpClidEditor clidEditor = (OdetteFtpClidEditor) wiz.editObj();

            try {
                // Locks the edit object too, so nothing else holding this lock on the same editor
                // can change it while the request data is copied in and checked.
                synchronized (wiz.editObj()) {
                    switch (action) {
                    case 4:
                        clidEditor.restore();
                        break;
                    // Only the first finish creates the SaveOdetteFTPClid. A repeated finish keeps
                    // the commit object that is already there.
                    case 5:
                        if (wiz.commitObj() == null) {
                            logger.log(MY_NAME, 64, "Inside Finish Page. ");
                            wiz.setCommitObj(new SaveOdetteFTPClid(wiz));
                        }
                        break;
                    default:
                        // The boolean result is not used here. The outcome reaches doPost through
                        // errorWhileProcessing, which is checked after the switch.
                        if (!processClidInfo(wiz, req, action)) {

                        }
                    }
                }

            } catch (Exception ex) {
                // An exception during dispatch is only logged. Page setup below still runs with
                // whatever action and error state are current.
                logger.log(MY_NAME, 2, ex, this, "doPost");
            }
            // The navigation flags override the action code: goNext gives 1, goBack gives 2 and
            // goCurrent gives -1. Each flag is cleared so it affects only this request.
            if (goNext) {
                action = 1;
                goNext = false;
            }
            if (goBack) {
                action = 2;
                goBack = false;
            }
            if (goCurrent) {
                action = -1;
                goCurrent = false;
            }

            // A failed validation forces action -1, so the same page is shown again with the
            // message. Delete mode and restore (action 4) skip this. Because only processClidInfo
            // resets errorWhileProcessing, a finish request sees the flag left by the last
            // validation.
            if (!clidEditor.isDeleteMode() && (action != 4) && errorWhileProcessing) {
                logger.log(MY_NAME, 64, "skip SetupNextPage");
                action = -1;
                goCurrent = false;
                req.setAttribute("msg",
                        langbean.getValue("images.errorbutton") + UIGlobals.processHTMLDisplayValue(errorMessage));
                setupNextPage(req, res, session, wiz, action);
            } else {
                setupNextPage(req, res, session, wiz, action);
                logger.log(MY_NAME, 64, "setupNextPage");
            }
            }
            logger.log(MY_NAME, 64, "done");
        } catch (Exception e) {
            // Any exception from session handling or page setup ends up here and is logged.
            // Nothing further is written to the response by this method.
            LogService.out.logException(e);
        }
    }

    /**
     * Copies the CLID details page parameters onto the editor and validates them, returning false
     * at the first failed check. Pages of any other type pass through untouched, and the method
     * returns true for them.
     */
    private boolean processClidInfo(Wizard wiz, HttpServletRequest request, int action) {
        boolean result = true;
        errorWhileProcessing = false;
       
        String prop = null;
        errorMessage = "";
        HttpSession session = request.getSession(false);
        if (session == null) {
            logger.log(MY_NAME, 2, "The session object is null");
            return false;
        }
        OdetteFtpClidEditor clidEditor = (OdetteFtpClidEditor) wiz.editObj();

        if (wiz.getStep().pageType.equals("OFTP_CLID_DETAILS")) {
            logger.log(MY_NAME, 64, "processClidDetails");

            prop = request.getParameter("OFTPClidName");
            if (prop != null)
                clidEditor.setName(prop);

            prop = request.getParameter("certTypes");
            clidEditor.setClidType(prop);
           
            // The old value is the stored one, not the editor's, which an earlier request that
            // failed a check may already have changed, so the edit-mode check further down can
            // tell whether the identity changed. The fields that do not apply to the chosen
            // type are set to null so that only one kind of identifier stays on the editor.
            CertificateMappingDATA stored = null;
            try {
                // Only edit mode loads the stored mapping. A failed lookup is logged and replaced
                // by an empty CertificateMappingDATA, so the later comparison treats the identity
                // as changed.
                stored = clidEditor.isEditMode() ? KeyManager.getInstance().getCERTMAPPINGForObjectID(logger, "OFTP CLID", clidEditor.getName()) : null;
            } catch (DataAccessException dae) {
                logger.log(MY_NAME, 2, "Exception occured during fetching the stored CLID data");
            }
            if (stored == null) {
                stored = new CertificateMappingDATA();
            }
            if ("S".equalsIgnoreCase(prop)) {
                prop = request.getParameter("ClidSubject");
                clidSubject = stored.getSUBJECT();
                clidEditor.setSubject(prop);
                prop = request.getParameter("ClidIssuer");
                clidIssuer = stored.getISSUER();
                clidEditor.setIssuer(prop);
                clidEditor.setFqdhn(null);
                clidEditor.setIpaddress(null);
            }
            if ("F".equalsIgnoreCase(prop)) {
                prop = request.getParameter("ClidSubject");
                clidFqdhn = stored.getFQDHN();
                clidEditor.setFqdhn(prop);
                clidEditor.setSubject(null);
                clidEditor.setIssuer(null);
                clidEditor.setIpaddress(null);
            }
            if ("I".equalsIgnoreCase(prop)) {
                prop = request.getParameter("ClidSubject");
                clidIpaddress = stored.getIP_ADDRESS();
                clidEditor.setIpaddress(prop);
                clidEditor.setSubject(null);
                clidEditor.setIssuer(null);
                clidEditor.setFqdhn(null);
            }

            int key;
            int extendedKey;
            // resolve key usage details
            String[] keyUsageConf = request.getParameterValues("assignlist");
            if (keyUsageConf != null) {
                boolean[] keyUsageSet = new boolean[9];
                keyUsageSet = clidEditor.keyUsageToBitConvert(keyUsageConf);
                KeyUsage ku = new KeyUsage(0);
                if (keyUsageSet != null) {
                    for (int i = 0; i < keyUsageSet.length; i++) {
                        if (keyUsageSet[i]) {

                            ku.set(i);
                        }

                    }
                }
                key = ku.getIntValue();
                clidEditor.setKeyUsage(Integer.toString(key));
                clidEditor.setKeyUsageasString(keyUsageConf);
            } else {
                // No key usage selected is recorded as 0. The final check rejects it unless an
                // extended key usage is chosen.
                key = 0;
                clidEditor.setKeyUsage(Integer.toString(0));
                clidEditor.setKeyUsageasString(keyUsageConf);
            }
            // resolve extended key usage details
            String[] extendedkeyUsageConf = request.getParameterValues("toList");
            if (extendedkeyUsageConf != null) {
                List<String> list = Arrays.asList(extendedkeyUsageConf);
                ExtendedKeyUsage extku = new ExtendedKeyUsage(0);
                if (list != null) {
                    Iterator<String> it = list.iterator();
                    while (it.hasNext()) {

                        String eku = it.next();
                        if (eku != null) {
                            if (eku.equals("AnyExtendedKeyUsage")) {
                                extku.set(ExtendedKeyUsage.ExtendedUsage.AnyExtendedKeyUsage);
                            }
                            if (eku.equals("ServerAuth")) {
                                extku.set(ExtendedKeyUsage.ExtendedUsage.ServerAuth);
                            }
                            if (eku.equals("ClientAuth")) {
                                extku.set(ExtendedKeyUsage.ExtendedUsage.ClientAuth);
                            }
                            if (eku.equals("CodeSigning")) {
                                extku.set(ExtendedKeyUsage.ExtendedUsage.CodeSigning);
                            }
                            if (eku.equals("EmailProtection")) {
                                extku.set(ExtendedKeyUsage.ExtendedUsage.EmailProtection);
                            }
                            if (eku.equals("IpsecEndSystem")) {
                                extku.set(ExtendedKeyUsage.ExtendedUsage.IpsecEndSystem);
                            }
                            if (eku.equals("IpsecTunnel")) {
                                extku.set(ExtendedKeyUsage.ExtendedUsage.IpsecTunnel);
                            }
                            if (eku.equals("IpsecUser")) {
                                extku.set(ExtendedKeyUsage.ExtendedUsage.IpsecUser);
                            }
                            if (eku.equals("TimeStamping")) {
                                extku.set(ExtendedKeyUsage.ExtendedUsage.TimeStamping);
                            }
                            if (eku.equals("OCSPSigning")) {
                                extku.set(ExtendedKeyUsage.ExtendedUsage.OCSPSigning);
                            }

                        }

                    }
                }
                extendedKey = extku.getIntValue();
                clidEditor.setExtendedKeyUsage(Integer.toString(extendedKey));
                clidEditor.setextendedKeyUsageasString(extendedkeyUsageConf);
            } else {
                extendedKey = 0;
                clidEditor.setExtendedKeyUsage(Integer.toString(0));
                clidEditor.setextendedKeyUsageasString(extendedkeyUsageConf);
            }
            prop = request.getParameter("ImportCertificateToRepository");
            clidEditor.setCertRepositoryType(prop);

            prop = request.getParameter("AssociateClid");
            // An empty selection means no associated CLID and is stored as null. A missing
            // parameter is also passed on as null.
            if (prop!=null && prop.equals("")) {
                clidEditor.setAssociatedClid(null);
            } else {
                clidEditor.setAssociatedClid(prop);
            }

            // Name uniqueness is checked only when creating. In edit mode the name identifies the
            // entry being changed.
            if (!clidEditor.isEditMode()) {

                if (clidEditor.existsClidName(clidEditor.getName())) {
                    errorMessage = "A Clid Name exists with the same name. " + "Choose a different name.";
                    errorWhileProcessing = true;
                    logger.log(MY_NAME, 64,
                            "A Clid Name exists with the same name. " + "Choose a different name.");
                    return false;
                } else {
                    logger.log(MY_NAME, 64, "No Clid Name exists with the same name.");
                }
            }
           
            String subject = clidEditor.getSubject();
            String issuer = clidEditor.getIssuer();
            KeyManager keyManager = KeyManager.getInstance();
                // Both values are non-null only for a subject type CLID, so the FQDN and IP types
                // skip both format checks.
                if (subject!=null && issuer!=null) {
                    // Matches an attribute name from KeyManager followed by whitespace before "="
                    // or by "=" followed by whitespace. For example, "CN = ACME" matches at "CN ="
                    // and is rejected, while "CN=ACME" does not match. Matching runs on the
                    // upper-cased text.
                    Pattern pattern = Pattern.compile("(\\s*)(" + keyManager.getSubAttributes() + ")((\\s+)=|=(\\s+))");
                    Matcher matcher = pattern.matcher(subject.toUpperCase());

                    java.util.List<Integer> indexlist = new ArrayList<Integer>();

                    // check for one or more whitespace characters before/after the "="
                    // symbol

                    while (matcher.find()) {
                        indexlist.add(matcher.start());

                    }

                    // Any single match rejects the subject. The issuer is checked next with the
                    // same pattern.
                    if (indexlist.size() != 0) {

                        logger.log(MY_NAME, 2,
                                "Space present before or after \"=\" in Subject Attribute");
                        errorWhileProcessing = true;
                        this.errorMessage = "Space present before or after \"=\" in subject Attribute";
                        return false;
                    } else {
                        logger.log(MY_NAME, 64, "Subject format is valid");
                    }
                    indexlist.clear();
                    matcher = pattern.matcher(issuer.toUpperCase());
                    while (matcher.find()) {
                        indexlist.add(matcher.start());
                    }

                    if (indexlist.size() != 0) {
                        logger.log(MY_NAME, 2,
                                "Space present before or after \"=\" in issuer Attribute");

                        errorWhileProcessing = true;
                        this.errorMessage = "Space present before or after \"=\" in issuer Attribute";
                        return false;
                    } else {
                        logger.log(MY_NAME, 64, "Issuer format is valid");
                    }

                }
                if (subject!=null && issuer!=null) {
                    // The second check is the reverse of the first. The text must contain at least
                    // one match of KeyManager's regex, and zero matches means the value is not in
                    // a valid format.
                    Pattern pattern = Pattern.compile(KeyManager.getInstance().getRegex());
                    Matcher matcher = pattern.matcher(subject.toUpperCase());

                    java.util.List<Integer> indexlist = new ArrayList<Integer>();

                    while (matcher.find()) {
                        indexlist.add(matcher.start());
                    }

                    if (indexlist.size() == 0) {
                        logger.log(MY_NAME, 2, "subject format is Invalid");

                        errorWhileProcessing = true;
                        this.errorMessage = "Subject is not in valid format";
                        return false;
                    } else {
                        logger.log(MY_NAME, 64, "subject format is valid");
                    }
                    indexlist.clear();
                    matcher = pattern.matcher(issuer.toUpperCase());
                    while (matcher.find()) {
                        indexlist.add(matcher.start());
                    }

                    if (indexlist.size() == 0) {
                        logger.log(MY_NAME, 2, "Issuer format is Invalid");

                        errorWhileProcessing = true;
                        this.errorMessage = "Issuer is not in valid format";
                        return false;
                    } else {
                        logger.log(MY_NAME, 64, "Issuer format is valid");
                    }
                }
                if (clidEditor.getIpaddress() != null) {

                    // IPRangeChecker reports a problem through a non-empty error message. A null
                    // or empty message is taken as a valid address.
                    ipcheck = new IPRangeChecker(clidEditor.getIpaddress());
                    ipcheck.getErrorMessage();

                    if (ipcheck.getErrorMessage() != null && ipcheck.getErrorMessage().length() > 0) {

                        errorWhileProcessing = true;
                        this.errorMessage = "Invalid IP Address";
                        return false;

                    } else {
                        logger.log(MY_NAME, 64, "Valid IP Address");
                    }
                }
            // in edit mode, only look for duplicates when the identifying data changed
            if(clidEditor.isEditMode())
             {
                 // editchk starts true so that any change of identity triggers the duplicate
                 // search. It is cleared only when the current identifier equals the stored one;
                 // the subject type needs both subject and issuer to match exactly, case included.
                 boolean editchk = true;
                 String subjectUpper = null;
                 String issuerUpper = null;
                 // For the FQDN and IP types subjectUpper and issuerUpper stay null, so the lookup
                 // below compares only the FQDN or IP address together with the key usage values.
                 if(clidEditor.getClidType().equalsIgnoreCase("S"))
                 {
                     subjectUpper = subject.toUpperCase();
                     issuerUpper = issuer.toUpperCase();
                     if(clidEditor.getSubject().equals(clidSubject))
                     {
                         if(clidEditor.getIssuer().equals(clidIssuer))
                         {
                            editchk=false;
                         }
                     }
                     
                 }
                 else if(clidEditor.getClidType().equalsIgnoreCase("F"))
                 {
                     if(clidEditor.getFqdhn().equals(clidFqdhn))
                     {
                        editchk=false;
                     }
                 }
                 else
                 {
                     if(clidEditor.getIpaddress().equals(clidIpaddress))
                     {
                        editchk=false;
                     }
                 }
                 if(editchk)
                 {
                try{
                    // KeyManager is asked whether another OFTP CLID with this identity and these
                    // key usage values exists. A true result rejects the entry.
                    if(keyManager.getClidDataToCompare(logger, "OFTP CLID", subjectUpper, issuerUpper, clidEditor.getFqdhn(), clidEditor.getIpaddress(), key, extendedKey))
                    {
                        errorWhileProcessing = true;
                        this.errorMessage = "This CLID already Exists";
                        return false;
                    }
                    else
                    {
                        logger.log(MY_NAME, 64, "CLID entry is not duplicate");
                    }
                }
                catch (DataAccessException dae) 
                {
                    logger.log(MY_NAME, 2, "Exception occured during fetching CLID data to compare");  
                }
                 }
             }
            
            // Reached only after every other check passes. At least one of key usage or extended
            // key usage must be non-zero; for example, an empty "assignlist" and an empty "toList"
            // give 0 and 0 and are rejected.
            if(key==0 && extendedKey==0)            {
                errorWhileProcessing = true;
                this.errorMessage = "Select Either Key Usage or Extended Key Usage for CLID Data";
                return false;
            }

        }

        return result;
    }

}
