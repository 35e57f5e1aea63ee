package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

import com.obbenor.woodstock.services.oftp.comm.bytes.ByteArray;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.event.EventException;
import com.obbenor.woodstock.services.oftp.io.IOFTPReader;

/**
 * This class implements the Start Session Information Data event.
 */
public class EventSSID extends DynamicOftpEvent
{
    //templates for all versions of OFTP protocol used
    private static DynamicOftpEventTemplate version14Template = new DynamicOftpEventTemplate(13);
    private static DynamicOftpEventTemplate version20Template;
    
    /**
     * The position definitions in the template for version 1.4.
     */
    private static final int
        V1SSIDCMD = 0,
        V1SSIDLEV = 1,
        V1SSIDCODE = 2,
        V1SSIDPSWD = 3,
        V1SSIDSDEB = 4,
        V1SSIDSR = 5,
        V1SSIDCMPR = 6,
        V1SSIDREST = 7,
        V1SSIDSPEC = 8,
        V1SSIDCRED = 9,
        V1SSIDRSV1 = 10,
        V1SSIDUSER = 11,
        V1SSIDCR = 12;

    /**
     * The position definitions in the template for version 2.0.
     */
    private static final int
        V2SSIDCMD = 0,
        V2SSIDLEV = 1,
        V2SSIDCODE = 2,
        V2SSIDPSWD = 3,
        V2SSIDSDEB = 4,
        V2SSIDSR = 5,
        V2SSIDCMPR = 6,
        V2SSIDREST = 7,
        V2SSIDSPEC = 8,
        V2SSIDCRED = 9,
        V2SSIDAUTH  = 10,
        V2SSIDRSV1 = 11,
        V2SSIDUSER = 12,
        V2SSIDCR = 13;

    /**
     * The field types for version 1.
     */    
    private static final int
        V1SSIDCMD_TYPE = 12,
        V1SSIDLEV_TYPE = 12,
        V1SSIDCODE_TYPE = 12,
        V1SSIDPSWD_TYPE = 12,
        V1SSIDSDEB_TYPE = 12,
        V1SSIDSR_TYPE = 12,
        V1SSIDCMPR_TYPE = 12,
        V1SSIDREST_TYPE = 12,
        V1SSIDSPEC_TYPE = 12,
        V1SSIDCRED_TYPE = 12,
        V1SSIDRSV1_TYPE = 12,
        V1SSIDUSER_TYPE = 12,
        V1SSIDCR_TYPE = 12;
    /**
     * The field types for version 2.
     */    
    private static final int
        V2SSIDCMD_TYPE = 12,
        V2SSIDLEV_TYPE = 12,
        V2SSIDCODE_TYPE = 12,
        V2SSIDPSWD_TYPE = 12,
        V2SSIDSDEB_TYPE = 12,
        V2SSIDSR_TYPE = 12,
        V2SSIDCMPR_TYPE = 12,
        V2SSIDREST_TYPE = 12,
        V2SSIDSPEC_TYPE = 12,
        V2SSIDCRED_TYPE = 12,
        V2SSIDAUTH_TYPE = 12,
        V2SSIDRSV1_TYPE = 12,
        V2SSIDUSER_TYPE = 12,
        V2SSIDCR_TYPE = 12;

    /**
     * The field length for version 1.
     */    
    private static final int
        V1SSIDCMD_LENGTH = 1,
        V1SSIDLEV_LENGTH = 1,
        V1SSIDCODE_LENGTH = 25,
        V1SSIDPSWD_LENGTH = 8,
        V1SSIDSDEB_LENGTH = 5,
        V1SSIDSR_LENGTH = 1,
        V1SSIDCMPR_LENGTH = 1,
        V1SSIDREST_LENGTH = 1,
        V1SSIDSPEC_LENGTH = 1,
        V1SSIDCRED_LENGTH = 3,
        V1SSIDRSV1_LENGTH = 5,
        V1SSIDUSER_LENGTH = 8,
        V1SSIDCR_LENGTH = 1;

    /**
     * The field length for version 2.
     */    
    private static final int
        V2SSIDCMD_LENGTH = 1,
        V2SSIDLEV_LENGTH = 1,
        V2SSIDCODE_LENGTH = 25,
        V2SSIDPSWD_LENGTH = 8,
        V2SSIDSDEB_LENGTH = 5,
        V2SSIDSR_LENGTH = 1,
        V2SSIDCMPR_LENGTH = 1,
        V2SSIDREST_LENGTH = 1,
        V2SSIDSPEC_LENGTH = 1,
        V2SSIDCRED_LENGTH = 3,
        V2SSIDAUTH_LENGTH = 1,
        V2SSIDRSV1_LENGTH = 4,
        V2SSIDUSER_LENGTH = 8,
        V2SSIDCR_LENGTH = 1;

    /**
     * The field names for version 1.4
     */    
    private static final String
    	V1SSIDCMD_NAME = "SSIDCMD",
    	V1SSIDLEV_NAME = "SSIDLEV",
    	V1SSIDCODE_NAME = "SSIDCODE",
    	V1SSIDPSWD_NAME = "SSIDPSWD",
    	V1SSIDSDEB_NAME = "SSIDSDEB",
    	V1SSIDSR_NAME = "SSIDSR",
    	V1SSIDCMPR_NAME = "SSIDCMPR",
    	V1SSIDREST_NAME = "SSIDREST",
    	V1SSIDSPEC_NAME = "SSIDSPEC",
    	V1SSIDCRED_NAME = "SSIDCRED",
    	V1SSIDRSV1_NAME = "SSIDRSV1",
    	V1SSIDUSER_NAME = "SSIDUSER",
    	V1SSIDCR_NAME = "SSIDCR";
        
    /**
     * The field names for version 2.0
     */    
    private static final String
    	V2SSIDCMD_NAME = "SSIDCMD",
    	V2SSIDLEV_NAME = "SSIDLEV",
    	V2SSIDCODE_NAME = "SSIDCODE",
    	V2SSIDPSWD_NAME = "SSIDPSWD",
    	V2SSIDSDEB_NAME = "SSIDSDEB",
    	V2SSIDSR_NAME = "SSIDSR",
    	V2SSIDCMPR_NAME = "SSIDCMPR",
    	V2SSIDREST_NAME = "SSIDREST",
    	V2SSIDSPEC_NAME = "SSIDSPEC",
    	V2SSIDCRED_NAME = "SSIDCRED",
    	V2SSIDAUTH_NAME = "SSIDAUTH",
    	V2SSIDRSV1_NAME = "SSIDRSV1",
    	V2SSIDUSER_NAME = "SSIDUSER",
    	V2SSIDCR_NAME = "SSIDCR";

    /**
     * Creates the templates for the various OFTP versions.
     */
    static
    {
        // Positions must be filled densely from 0 to 12 to match the 13 slots given to the
        // template.
        version14Template.placeFieldAtPosition(V1SSIDCMD, new DynamicFieldTemplate(V1SSIDCMD_TYPE, V1SSIDCMD_LENGTH, V1SSIDCMD_NAME));
        version14Template.placeFieldAtPosition(V1SSIDLEV, new DynamicFieldTemplate(V1SSIDLEV_TYPE, V1SSIDLEV_LENGTH, V1SSIDLEV_NAME));
        version14Template.placeFieldAtPosition(V1SSIDCODE, new DynamicFieldTemplate(V1SSIDCODE_TYPE, V1SSIDCODE_LENGTH, V1SSIDCODE_NAME));
        version14Template.placeFieldAtPosition(V1SSIDPSWD, new DynamicFieldTemplate(V1SSIDPSWD_TYPE, V1SSIDPSWD_LENGTH, V1SSIDPSWD_NAME));
        version14Template.placeFieldAtPosition(V1SSIDSDEB, new DynamicFieldTemplate(V1SSIDSDEB_TYPE, V1SSIDSDEB_LENGTH, V1SSIDSDEB_NAME));
        version14Template.placeFieldAtPosition(V1SSIDSR, new DynamicFieldTemplate(V1SSIDSR_TYPE, V1SSIDSR_LENGTH, V1SSIDSR_NAME));
        version14Template.placeFieldAtPosition(V1SSIDCMPR, new DynamicFieldTemplate(V1SSIDCMPR_TYPE, V1SSIDCMPR_LENGTH, V1SSIDCMPR_NAME));
        version14Template.placeFieldAtPosition(V1SSIDREST, new DynamicFieldTemplate(V1SSIDREST_TYPE, V1SSIDREST_LENGTH, V1SSIDREST_NAME));
        version14Template.placeFieldAtPosition(V1SSIDSPEC, new DynamicFieldTemplate(V1SSIDSPEC_TYPE, V1SSIDSPEC_LENGTH, V1SSIDSPEC_NAME));
        version14Template.placeFieldAtPosition(V1SSIDCRED, new DynamicFieldTemplate(V1SSIDCRED_TYPE, V1SSIDCRED_LENGTH, V1SSIDCRED_NAME));
        version14Template.placeFieldAtPosition(V1SSIDRSV1, new DynamicFieldTemplate(V1SSIDRSV1_TYPE, V1SSIDRSV1_LENGTH, V1SSIDRSV1_NAME));
        version14Template.placeFieldAtPosition(V1SSIDUSER, new DynamicFieldTemplate(V1SSIDUSER_TYPE, V1SSIDUSER_LENGTH, V1SSIDUSER_NAME));
        version14Template.placeFieldAtPosition(V1SSIDCR, new DynamicFieldTemplate(V1SSIDCR_TYPE, V1SSIDCR_LENGTH, V1SSIDCR_NAME));

        // The 2.0 layout has 14 fields against 13 for 1.4, because SSIDAUTH is inserted at
        // position 10. RSV1 shrinks from 5 to 4 bytes, so both records total 61 bytes:
        // 1+1+25+8+5+1+1+1+1+3+5+8+1 for 1.4 and 1+1+25+8+5+1+1+1+1+3+1+4+8+1 for 2.0.
        version20Template = new DynamicOftpEventTemplate(14);
        version20Template.placeFieldAtPosition(V2SSIDCMD, new DynamicFieldTemplate(V2SSIDCMD_TYPE, V2SSIDCMD_LENGTH, V2SSIDCMD_NAME));
        version20Template.placeFieldAtPosition(V2SSIDLEV, new DynamicFieldTemplate(V2SSIDLEV_TYPE, V2SSIDLEV_LENGTH, V2SSIDLEV_NAME));
        version20Template.placeFieldAtPosition(V2SSIDCODE, new DynamicFieldTemplate(V2SSIDCODE_TYPE, V2SSIDCODE_LENGTH, V2SSIDCODE_NAME));
        version20Template.placeFieldAtPosition(V2SSIDPSWD, new DynamicFieldTemplate(V2SSIDPSWD_TYPE, V2SSIDPSWD_LENGTH, V2SSIDPSWD_NAME));
        version20Template.placeFieldAtPosition(V2SSIDSDEB, new DynamicFieldTemplate(V2SSIDSDEB_TYPE, V2SSIDSDEB_LENGTH, V2SSIDSDEB_NAME));
        version20Template.placeFieldAtPosition(V2SSIDSR, new DynamicFieldTemplate(V2SSIDSR_TYPE, V2SSIDSR_LENGTH, V2SSIDSR_NAME));
        version20Template.placeFieldAtPosition(V2SSIDCMPR, new DynamicFieldTemplate(V2SSIDCMPR_TYPE, V2SSIDCMPR_LENGTH, V2SSIDCMPR_NAME));
        version20Template.placeFieldAtPosition(V2SSIDREST, new DynamicFieldTemplate(V2SSIDREST_TYPE, V2SSIDREST_LENGTH, V2SSIDREST_NAME));
        version20Template.placeFieldAtPosition(V2SSIDSPEC, new DynamicFieldTemplate(V2SSIDSPEC_TYPE, V2SSIDSPEC_LENGTH, V2SSIDSPEC_NAME));
        version20Template.placeFieldAtPosition(V2SSIDCRED, new DynamicFieldTemplate(V2SSIDCRED_TYPE, V2SSIDCRED_LENGTH, V2SSIDCRED_NAME));
        version20Template.placeFieldAtPosition(V2SSIDAUTH, new DynamicFieldTemplate(V2SSIDAUTH_TYPE, V2SSIDAUTH_LENGTH, V2SSIDAUTH_NAME));
        version20Template.placeFieldAtPosition(V2SSIDRSV1, new DynamicFieldTemplate(V2SSIDRSV1_TYPE, V2SSIDRSV1_LENGTH, V2SSIDRSV1_NAME));
        version20Template.placeFieldAtPosition(V2SSIDUSER, new DynamicFieldTemplate(V2SSIDUSER_TYPE, V2SSIDUSER_LENGTH, V2SSIDUSER_NAME));
        version20Template.placeFieldAtPosition(V2SSIDCR, new DynamicFieldTemplate(V2SSIDCR_TYPE, V2SSIDCR_LENGTH, V2SSIDCR_NAME));
    }
    
    /**
     * Indicates that the service can send and receive data.
     */
    public static final String MODE_BOTH = "B";
    /**
     * Indicates that the service can transmit data only.
     */
    public static final String MODE_SEND = "S";
    /**
     * Indicates that the service can receive data only.
     */
    public static final String MODE_RECEIVE = "R";

    /**
     * Constructs a start session information event for specified OFTP version. The
     * protocol level is set to "1", send and receive for mode, 128 for exchange buffer
     * size, no compression, no restart, no special logic and 1 credit are set. For
     * OFTP 2.0 the authentication flag is set to false.
     * @param oftpRelease the OFTP version/revision indicator.
     */
    public EventSSID(int oftpRelease) throws UnknownEventVersionException
    {
    super(257, oftpRelease);
    setSSIDCR("\r");
    setSSIDSR(MODE_BOTH);
    setSSIDLEV("1");
    setSSIDCMPR(false);
    setSSIDREST(false);
    setSSIDSPEC(false);
    setSSIDSDEB(128);
    setSSIDCRED(1);
    // AUTH exists only in the 2.0 layout, and setSSIDAUTH throws below release 3, so it is set
    // only when oftpRelease is 3.
    if (oftpRelease == 3)
        setSSIDAUTH(false);
    }

    /** see DynamicOftpEvent */
    public EventSSID(int oftpReleaseLevel, byte [][]contentOfFields)
    throws UnknownEventVersionException
    {
    super(257, oftpReleaseLevel, contentOfFields);
    }

    /**
     * Constructs a start session information event for specified OFTP version with
     * specified parameters.
     * @param oftpRelease the OFTP version/revision indicator.
     * @param SSIDLEV the current protocol level.
     * @param SSIDCODE the initiator code.
     * @param SSIDPSWD the initiator password.
     * @param SSIDSDEB the requested buffer size.
     * @param SSIDSR the requested data transfer mode.
     * @param SSIDCMPR data compression indicator.
     * @param SSIDREST request for recoverable data transfer.
     * @param SSIDSPEC request for special logic.
     * @param SSIDCRED proposal for the credit window.
     * @param SSIDAUTH request for secure authentication (version 2.0).
     * @param SSIDUSER the general user information.
     */
    public EventSSID(int oftpRelease, String SSIDLEV, String SSIDCODE, String
        SSIDPSWD, int SSIDSDEB, String SSIDSR, boolean SSIDCMPR, boolean SSIDREST, boolean
        SSIDSPEC, int SSIDCRED, boolean SSIDAUTH, String SSIDUSER)
        throws UnknownEventVersionException
    {
    // setSSIDAUTH is called unconditionally below, so this constructor throws
    // UnknownEventVersionException for any release below 3. Use the overload without SSIDAUTH for
    // 1.4.
    super(257, oftpRelease);
    setSSIDLEV(SSIDLEV);
    setSSIDCODE(SSIDCODE);
    setSSIDPSWD(SSIDPSWD);
    setSSIDSDEB(SSIDSDEB);
    setSSIDSR(SSIDSR);
    setSSIDCMPR(SSIDCMPR);
    setSSIDREST(SSIDREST);
    setSSIDSPEC(SSIDSPEC);
    setSSIDCRED(SSIDCRED);
    setSSIDAUTH(SSIDAUTH);
    setSSIDUSER(SSIDUSER);
    // CR is set last here but first in the default constructor. The order does not matter because
    // each setter writes its own field.
    setSSIDCR("\r");
    }
    
    /**
     * Constructs a start session information event for specified OFTP version with
     * specified parameters.
     * @param oftpRelease the OFTP version/revision indicator.
     * @param SSIDLEV the current protocol level.
     * @param SSIDCODE the initiator code.
     * @param SSIDPSWD the initiator password.
     * @param SSIDSDEB the requested buffer size.
     * @param SSIDSR the requested data transfer mode.
     * @param SSIDCMPR data compression indicator.
     * @param SSIDREST request for recoverable data transfer.
     * @param SSIDSPEC request for special logic.
     * @param SSIDCRED proposal for the credit window.
     * @param SSIDUSER the general user information.
     */
    public EventSSID(int oftpRelease, String SSIDLEV, String SSIDCODE, String
        SSIDPSWD, int SSIDSDEB, String SSIDSR, boolean SSIDCMPR, boolean SSIDREST, boolean
        SSIDSPEC, int SSIDCRED, String SSIDUSER)
        throws UnknownEventVersionException
    {
    super(257, oftpRelease);
    setSSIDLEV(SSIDLEV);
    setSSIDCODE(SSIDCODE);
    setSSIDPSWD(SSIDPSWD);
    setSSIDSDEB(SSIDSDEB);
    setSSIDSR(SSIDSR);
    setSSIDCMPR(SSIDCMPR);
    setSSIDREST(SSIDREST);
    setSSIDSPEC(SSIDSPEC);
    setSSIDCRED(SSIDCRED);
    setSSIDUSER(SSIDUSER);
    setSSIDCR("\r");
    }
    
    /** see DynamicOftpEvent */
    public EventSSID(int oftpRelease, byte [] commandContent)
    throws UnknownEventVersionException, EventException
    {
    super(257, oftpRelease, commandContent);
    }

    /** For description of this method please see DynamicOftpEvent class. */
    protected DynamicOftpEventTemplate provideTemplateForOftpVersion(int oftpVersion)
        throws UnknownEventVersionException
    {
        // Releases 0, 1 and 2 share the 1.4 layout and only 3 uses the 2.0 layout. Any other value
        // is rejected, with the message built from fReleaseLevel.
        switch (oftpVersion)
        {
            case 0:
            case 1:
            case 2:
                return version14Template;
            case 3:
                return version20Template;
            default:
                throw new UnknownEventVersionException(FsmMessages.Event_NotSupportedEvent,
                        new Object[]{"SSID", FsmTools.oftpRev2Version(super.fReleaseLevel)});
        }
    }

    /**
    * Sets the protocol version/release level of the initiating sender.
    * It has maximum length 1.
    * @param protReleaseLevel the OFTP version/release level.
    */
    public void setSSIDLEV(String protReleaseLevel)
    {
        // V2 indices are used for both versions because positions 0 to 9 are identical in both
        // layouts (for example, SSIDLEV is 1 in each). This holds only up to SSIDCRED.
        setFieldContentAsString(V2SSIDLEV, protReleaseLevel);
    }

    /**
    * Gets the protocol version/release level of the initiating sender.
    * @return the OFTP version/release level.
    */
    public String getSSIDLEV()
    {
        return getFieldContentAsString(V2SSIDLEV);
    }
        
    /**
    * Sets the initiator id of the sender.
    * It has maximum length 25.
    * @param initiatorID the initiator ID
    */
    public void setSSIDCODE(String initiatorID)
    {
        setFieldContentAsString(V2SSIDCODE, initiatorID);
    }

    /**
    * Gets the initiator code used to authenticate the sender.
    * @return the original initiator code.
    */
    public String getSSIDCODE()
    {
        return getFieldContentAsString(V2SSIDCODE);
    }
        
    /**
    * Sets the initiator password.
    * It has maximum length 8.
    * @param initiatorPassword the initiator password.
    */
    public void setSSIDPSWD(String initiatorPassword)
    {
        setFieldContentAsString(V2SSIDPSWD, initiatorPassword);
    }

    /**
    * Gets the initiator password used to authenticate the sender.
    * @return the original initiator password.
    */
    public String getSSIDPSWD()
    {
        return getFieldContentAsString(V2SSIDPSWD);
    }

    /**
    * Sets the maximum exchange buffer size between the originator of this Start
    * Session Information Data command and its partner.
    * It has maximum length 5. The default constructor uses 128.
    * @param exchangeBufferSize the maximum exchange buffer size.
    */
    public void setSSIDSDEB(int exchangeBufferSize)
    {
        // Stored as a number in a 5-byte field, so values up to 99999 fit. The default constructor
        // uses 128.
        setFieldContentAsNumber(V2SSIDSDEB, exchangeBufferSize);
    }

    /**
    * Gets the maximum exchange buffer size between the originator of this Start
    * Session Information Data command and its partner.
    * @return the exchange buffer size.
    */
    public int getSSIDSDEB()
    {
        return getFieldContentAsNumber(V2SSIDSDEB);
    }

    /**
    * Sets the requested data exchange mode.
    * It has maximum length 1. The default constructor uses B to indicate both send
    * and receive mode.
    * @param sendReceiveBoth the originator data exchange mode.
    */
    public void setSSIDSR(String sendReceiveBoth)
    {
        setFieldContentAsString(V2SSIDSR, sendReceiveBoth);
    }

    /**
    * Gets the requested data exchange mode of the originator.
    * @return the originator data exchange mode.
    */
    public String getSSIDSR()
    {
        return getFieldContentAsString(V2SSIDSR);
    }


    /**
     * Gets the requested data exchange mode of the originator as an integer:
     * 1 for send, 2 for receive, 3 otherwise.
     * @return the originator data exchange mode as an integer.
     */
    public int getSSIDSRasInt()
    {
        String sr = MODE_BOTH;
        sr = getSSIDSR();
        // An unset field or any value other than S or R maps to 3, the same as B.
        return MODE_SEND.equals(sr) ? 1 : MODE_RECEIVE.equals(sr) ? 2 : 3;
    }

    /**
    * Sets the compression indicator between nodes.
    * It has maximum length 1. The default constructor sets it to false.
    * @param compressionInd the data compression indicator.
    */
    public void setSSIDCMPR(boolean compressionInd)
    {
        setFieldContentAsBoolean(V2SSIDCMPR, compressionInd);
    }

    /**
    * Gets the compression indicator between nodes.
    * @return the data compression agreement between nodes.
    */
    public boolean getSSIDCMPR()
    {
        return getFieldContentAsBoolean(V2SSIDCMPR);
    }

    /**
    * Sets the support on recoverable data.
    * It has maximum length 1. The default constructor sets it to false.
    * @param restartOpt the recoverable data support.
    */
    public void setSSIDREST(boolean restartOpt)
    {
        setFieldContentAsBoolean(V2SSIDREST, restartOpt);
    }

    /**
    * Gets the requested agreement on recoverable data.
    * @return the requested agreement on recoverable data.
    */
    public boolean getSSIDREST()
    {
        return getFieldContentAsBoolean(V2SSIDREST);
    }

    /**
    * Sets the special logic flag.
    * It has maximum length 1. The default constructor sets it to false.
    * @param specialLogic the special logic flag.
    */
    public void setSSIDSPEC(boolean specialLogic)
    {
        setFieldContentAsBoolean(V2SSIDSPEC, specialLogic);
    }

    /**
    * Gets the special logic flag as set or accepted by the sender.
    * @return the special logic flag.
    */
    public boolean getSSIDSPEC()
    {
        return getFieldContentAsBoolean(V2SSIDSPEC);
    }

    /**
    * Sets the data exchange credit window.
    * It has maximum length 3. The default constructor sets it to 1.
    * @param credits the data exchange credit window.
    */
    public void setSSIDCRED(int credits)
    {
        // The field holds 3 digits, so credit values up to 999 fit.
        setFieldContentAsNumber(V2SSIDCRED, credits);
    }

    /**
    * Gets the agreed or proposed credit window.
    * @return the agreed or proposed credit window.
    */
    public int getSSIDCRED()
    {
        return getFieldContentAsNumber(V2SSIDCRED);
    }


    /**
    * Sets the authentication flag.
    * @param authentication the authentication on/off.
    * @exception UnknownEventVersionException if trying to set this field with the event for
    *   OFTP prior to the version 2.0.
    */
    public void setSSIDAUTH(boolean authentication) throws UnknownEventVersionException
    {
    // Checked before writing because index 10 is RSV1 in the 1.4 layout, and writing AUTH there
    // would overwrite the reserved field.
    if (super.fReleaseLevel < 3)
        throw new UnknownEventVersionException(FsmMessages.Event_NotSupportedEvent,
            new Object[]{"setSSIDAUTH", "SSID", FsmTools.oftpRev2Version(super.fReleaseLevel)});
    setFieldContentAsBoolean(V2SSIDAUTH, authentication);
    }

    /**
    * Gets the authentication flag.
    * @return the requested authentication flag.
    * @exception UnknownEventVersionException getting this field with the event for OFTP
    *   prior to the version 2.0.
    */
    public boolean getSSIDAUTH() throws UnknownEventVersionException
    {
    // This check stops a read of RSV1 in a 1.4 record from being returned as the AUTH flag.
    if (super.fReleaseLevel < 3)
        throw new UnknownEventVersionException(FsmMessages.Event_NotSupportedEvent,
            new Object[]{"getSSIDAUTH",  "SSID", FsmTools.oftpRev2Version(super.fReleaseLevel)});
    return getFieldContentAsBoolean(V2SSIDAUTH);
    }

    /**
    * Sets the originator general user information field.
    * It has maximum length 8.
    * @param userdef the originator's general user information.
    */
    public void setSSIDUSER(String userdef)
    {
    // USER and CR sit at different positions in the two layouts (USER 11 versus 12, CR 12 versus
    // 13), so these accessors must branch on the release level.
    if (super.fReleaseLevel < 3)
        setFieldContentAsString(V1SSIDUSER, userdef);
    else
        setFieldContentAsString(V2SSIDUSER, userdef);
    }

    /**
    * Gets the originator's general user information.
    * @return the originator general user information.
    */
    public String getSSIDUSER()
    {
    if (super.fReleaseLevel < 3)
        return getFieldContentAsString(V1SSIDUSER);
    else
        return getFieldContentAsString(V2SSIDUSER);
    }
        
    /**
    * Sets the carriage return.
    * It has maximum length 1.
    */
    public void setSSIDCR(String cr)
    {
    if (super.fReleaseLevel < 3)
        setFieldContentAsString(V1SSIDCR, cr);
    else
        setFieldContentAsString(V2SSIDCR, cr);
    }

    /**
    * Gets the carriage return.
    * @return the carriage return.
    */
    public String getSSIDCR()
    {
    if (super.fReleaseLevel < 3)
        return getFieldContentAsString(V1SSIDCR);
    else
        return getFieldContentAsString(V2SSIDCR);
    }

        
    /** 
     * For details description of this method please see DynamicOftpEvent class.
     * Note: This method works for all versions of OFTP protocol as the version is a part
     * of SSID command (the first byte of second field).
     */
    public int findContentCompatibility(byte[] command) 
    {
        int version = -1;
        // The field index is used here as a byte offset into the raw command. This works only
        // because SSIDCMD is exactly one byte, which puts SSIDLEV at offset 1.
        byte[] ssidlev = ByteArray.getBytes(command, V2SSIDLEV, V2SSIDLEV_LENGTH);
        // The ASCII digit is turned into its numeric value, so '2' gives 2 and '3' gives 3.
        version = ssidlev[0] - '0';
        // Only levels 0 to 3 are recognised. Any other byte, including non-digits that give
        // negative or large values, returns -1.
        if (version < 0 || version > 3) {
            version = -1;
        }
        return version;
    }


  /** For description of this method please see DynamicOftpEvent class. */
    public String toString() {
        StringBuffer out = new StringBuffer();

        out.append("OFTP Command ").append(getName()).append("\n");
        for (int fieldNumber = 0; fieldNumber < commandTemplate.getNumberOfFields(); fieldNumber++) {
            String fileName = commandTemplate.getFieldDestription(fieldNumber).getFieldName();
            out.append(fileName);
            out.append("=");
            // Unset or empty fields print as "name=" with no value.
            if (contentOfFields[fieldNumber] != null && contentOfFields[fieldNumber].length > 0) {
                // PSWD is index 3 in both layouts. It is masked with a fixed 8 asterisks whatever
                // its content, unless the DoNotObscurePSWD property disables masking.
                if (!doNotObscurePSWD && (fieldNumber == V2SSIDPSWD || fieldNumber == V1SSIDPSWD))
                    out.append("********");
                else
                    out.append(new String(contentOfFields[fieldNumber]));
            }
            out.append("\n");
        }
        return out.toString();
    }

    /**
     * Only for debug/trace usage. For description of this method please 
     * see DynamicOftpEvent class.
     */
    public String[] dump() {
        String[] ddump = new String[2];

        if (contentOfFields != null) {
            int fields = commandTemplate.getNumberOfFields();
            // calculate how many bytes we have in field content array
            int bytes = 0;
            for (int i = 0; i < fields; i++) {
                if (contentOfFields[i] != null)
                    bytes += contentOfFields[i].length;
            }
        
            // build a string for hex values
            StringBuffer cmd = new StringBuffer(3*bytes+3);
            // Field 0 must hold at least one byte. It is printed as a single character rather than
            // hex, which is why the loop below starts at 1.
            cmd.append((char) contentOfFields[0][0]).append('[');
            for (int i = 1; i < fields; i++) {
                byte[] field = contentOfFields[i];
                if (field != null) {
                    if (!doNotObscurePSWD && (i == V2SSIDPSWD || i == V1SSIDPSWD)) {
                        // Eight "00 " groups match the 8-byte PSWD length, so the masked dump
                        // keeps the same width as an unmasked one.
                        cmd.append("00 00 00 00 00 00 00 00 ");
                    } 
                    else {
                        for (int j = 0; j < field.length; j++) {
                            cmd.append(FsmTools.byteToHexString(field[j])).append(' ');
                        }
                    }
                }
            }
            ddump[0] = cmd.append(']').toString();

            // build a string for literal values, control characters by their ASCII names
            char[] chars = "   ".toCharArray();
            cmd = new StringBuffer(3*bytes+3);
            cmd.append((char) contentOfFields[0][0]).append('[');
            for (int i = 1; i < fields; i++) {
                if (contentOfFields[i] != null) {
                    byte[] field = contentOfFields[i];
                    if (!doNotObscurePSWD && (i == V2SSIDPSWD || i == V1SSIDPSWD)) {
                        cmd.append("* * * * * * * * ");
                    } else {
                        for (int j = 0; j < field.length; j++) {
                            byte b = field[j];
                            // Control bytes 0 to 31 are replaced by their names from
                            // IOFTPReader.ASC0_31.
                            if (b >= 0 && b <= 31) {
                                cmd.append(IOFTPReader.ASC0_31[b]);
                            } else if (b >= 0 && b < 128) {
                                chars[0] = (char) b;
                                cmd.append(chars);
                            } else {
                                // Java bytes are signed, so values 128 to 255 arrive negative and
                                // are shown as blanks.
                                chars[0] = ' ';
                                cmd.append(chars);
                            }
                        }
                    }
                }
            }
            ddump[1] = cmd.append(']').toString();
        }
        return ddump;
    }
    
    private boolean doNotObscurePSWD = false;
    {
        // The property is read once per instance at construction. It disables masking only when
        // set to "true", ignoring case. Unset or any other text keeps the password masked.
        doNotObscurePSWD = (System.getProperty("DoNotObscurePSWD")!=null)?Boolean.parseBoolean(System.getProperty("DoNotObscurePSWD")):false;
    }
}
