-- EDI envelope definitions (com.obbenor.woodstock.envelopes.si.SIEnvelope, read through the SIEnvelopeCache).
-- ENVELOPE_TYPE: the envelope's segments and syntax, e.g. 'UNB UNZ Syntax 4', 'UNG UNE Syntax 4', 'UNH UNT Syntax 4'.
CREATE TABLE ENVELOPE (
  ENVELOPE_ID VARCHAR(255) NOT NULL PRIMARY KEY,
  NAME VARCHAR(255) NOT NULL,
  VERSION INT DEFAULT 1 NOT NULL,
  STANDARD VARCHAR(32) NOT NULL,
  ENVELOPE_TYPE VARCHAR(64) NOT NULL,
  SENDER_ID VARCHAR(255),
  RECEIVER_ID VARCHAR(255)
);
CREATE TABLE ENVELOPE_PARMS (
  ENVELOPE_ID VARCHAR(255) NOT NULL,
  PARM_NAME VARCHAR(255) NOT NULL,
  PARM_VALUE VARCHAR(1024),
  PRIMARY KEY (ENVELOPE_ID, PARM_NAME)
);
-- Control numbers (com.obbenor.woodstock.envelopes.si.SIControlNumber); CN_VALUE is the next one to use.
-- An envelope's own number has the envelope's ID; a generated one is found by NAME, SENDER_ID and RECEIVER_ID.
CREATE TABLE CONTROL_NUMBER (
  CN_ID VARCHAR(255) NOT NULL PRIMARY KEY,
  NAME VARCHAR(255),
  SENDER_ID VARCHAR(255),
  RECEIVER_ID VARCHAR(255),
  CN_VALUE VARCHAR(64) NOT NULL
);
