-- Inbound interchanges waiting for the sequence and duplicate check of their control numbers
-- (com.obbenor.woodstock.services.edi.EDISequenceCheck), in the order queued.
CREATE TABLE EDI_SEQUENCE_CHECK (
  ENVELOPE_ID VARCHAR(255),
  INTERCHANGE_DOC_ID VARCHAR(255) NOT NULL PRIMARY KEY,
  CONTROL_NUMBER VARCHAR(64),
  QUEUED TIMESTAMP NOT NULL
);
