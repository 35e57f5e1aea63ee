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
