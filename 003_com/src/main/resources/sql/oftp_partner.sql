-- OFTP partner profile certificates: the certificates and private keys that a profile object
-- (physical partner, logical partner, contract) names under a token (type C CA, T trusted, P private key).
CREATE TABLE OFTP_PP_CERTIFICATE (
    NAME VARCHAR(255) NOT NULL,
    CERT_TOKEN VARCHAR(16) NOT NULL,
    CERT_TYPE CHAR(1) NOT NULL,
    CERT_IDX INTEGER NOT NULL,
    SUBJECT VARCHAR(1024),
    ISSUER VARCHAR(1024),
    SERIAL VARCHAR(128),
    CERT_ID VARCHAR(255),
    PRIMARY KEY (NAME, CERT_TOKEN, CERT_TYPE, CERT_IDX)
);

-- OFTP physical partners: name and communication type (IP, ISDN ...); their certificates are rows
-- of OFTP_PP_CERTIFICATE under the tokens AUC and SSL.
CREATE TABLE OFTP_PP_PHYSICAL_PARTNER (
    NAME VARCHAR(255) NOT NULL PRIMARY KEY,
    COMM_TYPE VARCHAR(16)
);

-- OFTP physical partner contracts: the local and remote physical partner and the session settings.
CREATE TABLE OFTP_PP_CONTRACT (
    PPCNAME VARCHAR(255) NOT NULL PRIMARY KEY,
    DESCRIPTION VARCHAR(255),
    LOCAL_PP_NAME VARCHAR(255),
    REMOTE_PP_NAME VARCHAR(255),
    ODETTE_API_LEVEL INTEGER,
    ACC_SFID_NON_LPC CHAR(1),
    SEND_RECEIVE_CAP VARCHAR(2),
    COMPRESSION_CAP CHAR(1),
    MULTIPLE_LOGIN_SESSIONS INTEGER,
    EXCHANGE_BUFFER_SIZE INTEGER,
    CREDIT_WINDOW_SIZE INTEGER,
    DUPLICATE_FILE_CHECKING INTEGER,
    DUPLICATE_FILE_PERIOD INTEGER,
    SECURE_AUTHENTICATION CHAR(1),
    SESSION_LOG_LEVEL INTEGER,
    EXTENSION INTEGER,
    INITIATOR_BP VARCHAR(255),
    BP_USER VARCHAR(255),
    RESTART_OPTION CHAR(1),
    CIPHER_SUITE INTEGER,
    DISABLE_LEVEL_NEGOTIATION CHAR(1)
);

-- OFTP logical partner contracts: the physical partner contract each one sends over (PPCNAME) and
-- receives over, the originator and destination logical partners and the file settings. Each
-- setting column is named as the contract's setter and holds the value in the form the profile
-- export writes (Yes/No, Strict/None, "13,10" for the record delimiters).
CREATE TABLE OFTP_LP_CONTRACT (
    LPCNAME VARCHAR(255) NOT NULL PRIMARY KEY,
    PPCNAME VARCHAR(255),
    InboundPhysicalPartnerContractName VARCHAR(255),
    OriginatorLogicalPartnerName VARCHAR(255),
    DestinationLogicalPartnerName VARCHAR(255),
    Description VARCHAR(255),
    InboundBusinessProcess VARCHAR(255),
    BusinessProcessUser VARCHAR(255),
    CharEncoding VARCHAR(64),
    OFTPFileUserField VARCHAR(8),
    DefaultOFTPVirtualFilename VARCHAR(26),
    ReceiveVirtualFilenamePattern VARCHAR(255),
    VirtFileNameDescription VARCHAR(255),
    FileFormat VARCHAR(1),
    RecordLength VARCHAR(8),
    RecordDelimiter VARCHAR(16),
    SendEERP VARCHAR(1),
    EERPTimeout VARCHAR(8),
    FileScheduleTimeout VARCHAR(8),
    FileTransmitRetries VARCHAR(8),
    EERPSignatureCheck VARCHAR(8),
    NERPSignatureCheck VARCHAR(8),
    SignedEERPRequest VARCHAR(16),
    FileCompression VARCHAR(8),
    FileEncryption VARCHAR(16),
    FileSigning VARCHAR(16),
    CipherSuite VARCHAR(8),
    FileProcessing VARCHAR(16),
    FileProcessingMode VARCHAR(64),
    NerpReasonText VARCHAR(16)
);

-- List items of profile objects (such as the group names of a contract, type GRP).
CREATE TABLE OFTP_PP_ITERATION (
    ITER_KEY VARCHAR(255) NOT NULL,
    ITER_TYPE VARCHAR(16) NOT NULL,
    ITER_IDX INTEGER NOT NULL,
    ITER_COUNT INTEGER,
    VALUE_TYPE CHAR(1),
    VALUE1 VARCHAR(1024),
    VALUE2 VARCHAR(1024)
);
