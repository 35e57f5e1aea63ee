package com.obbenor.woodstock.services.oftp.comm.ip;

import com.obbenor.woodstock.services.NLS;

/**
 * The message texts of the OFTP TCP/IP driver as public static String fields, filled from the
 * bundle when the class is first used (see NLS).
 */
public class IPMessages extends NLS {

    private static final String BUNDLE_NAME = "com.obbenor.woodstock.services.oftp.comm.ip.IPResources"; //$NON-NLS-1$

    public static String CertificateNotYetValid;

    public static String CertifictaeExpired;

    public static String CertifictaeExpired_AssociationFound;

    public static String CertifictaeExpired_AssociationNotFound;

    public static String Error_UpdateAdapterInstance;

    public static String IPChannel_Closed;

    public static String IPChannel_HandleCanDataPickUp;

    public static String IPChannel_ReceiveFailed;

    public static String IPChannel_RemoveSessiontoChannel;

    public static String IPChannel_SendFailed;

    public static String IPChannel_WrongBuffer;

    public static String IPCommMachine_AbortWaitingForBindCnf;

    public static String IPCommMachine_BindRequest;

    public static String IPCommMachine_ConfgTLSConnection;

    public static String IPCommMachine_DisableClientAuth;

    public static String IPCommMachine_EnableClientAuth;

    public static String IPCommMachine_HandleConnect;

    public static String IPCommMachine_HandleDataRQ;

    public static String IPCommMachine_HandleDisconnectIND;

    public static String IPCommMachine_HandleDisconnectRQ;

    public static String IPCommMachine_HandleHandshakeCMPL;

    public static String IPCommMachine_InitServerCoduit;

    public static String IPCommMachine_InitServerWrongPort;

    public static String IPCommMachine_NoChannelFound;

    public static String IPCommMachine_PerimeterCreateScheduler;

    public static String IPCommMachine_PerimeterFactoryErr;

    public static String IPCommMachine_PerimeterStarted;

    public static String IPCommMachine_PrivateKeyFound;

    public static String IPCommMachine_SetUpTLS;

    public static String IPCommMachine_SetUpTLSFailed;

    public static String IPCommMachine_ShutdownConnector;

    public static String IPCommMachine_StartMachine;

    public static String IPCommMachine_UknownIPAddress;

    public static String IPCommMachine_UknownIPAddress_SessionClose;

    public static String IPCommMachine_WaitingForBindCnf;

    public static String IPCommMachine_WaitingForBindCnfOK;

    public static String IPCommMachine_WaitingForBindCnfTimeout;

    public static String IPCommMachine_WrongCommType;

    public static String IPCommServerAgent_AcceptFailed;

    public static String IPCommServerAgent_BindFailed;

    public static String IPCommServerAgent_Bound;

    public static String IPCommServerAgent_Closed;

    public static String IPConnMachine_InpossibleTransferCase;

    public static String IPConnMachine_TryToOutConnection;

    public static String IPConnectAgent_FailConnection;

    public static String IPConnectAgent_FinishConnection;

    public static String IPConnectAgent_NotUsedClosed;

    public static String IPConnectAgent_NotUsedMethood;

    public static String IPReason_PerimeterChannelInfo;

    public static String SSLInfo_CACertificateNotFound;

    public static String SSLInfo_PrivateKeyNotFound;

    public static String SSLInfo_PrivateKeyRefused;

    public static String TLSListener_HandshakeCompleted;

    static {
        NLS.initializeMessages(BUNDLE_NAME, IPMessages.class);
    }
}
