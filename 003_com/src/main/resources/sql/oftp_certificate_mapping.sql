-- OFTP certificate mapping (KeyManager): the CLID data of partner certificates (subject, issuer, host
-- name or IP address, key usages), the trusted and CA certificates they map to, the logical partners
-- they were exchanged between, and the rollover chain (NEXT_CERT_ID) with its state.
CREATE TABLE CERTIFICATE_MAPPING (
    OBJECT_ID VARCHAR(255) NOT NULL PRIMARY KEY,
    CERT_ID VARCHAR(255),
    CA_CERT_ID VARCHAR(255),
    NEXT_CERT_ID VARCHAR(255),
    EVENT_ID BIGINT,
    SUBJECT VARCHAR(1024),
    ISSUER VARCHAR(1024),
    FQDHN VARCHAR(255),
    IP_ADDRESS VARCHAR(64),
    CERT_ORIGINATOR VARCHAR(255),
    CERT_DESTINATION VARCHAR(255),
    CERT_STATUS VARCHAR(16),
    KEY_USAGE INTEGER,
    EXTENDED_KEY_USAGE INTEGER,
    CERT_SERIAL VARCHAR(128),
    CRL_URL VARCHAR(1024),
    CRL_HOST VARCHAR(255),
    CERT_REPOSITORY_NAME VARCHAR(16)
);

-- Certificates taken from trust service status lists.
CREATE TABLE OFTP_TSL_INFO (
    TSL_TSP_TRADE_NAME VARCHAR(255),
    CERT_ID VARCHAR(255),
    TSL_UPDATE_TIME TIMESTAMP
);
