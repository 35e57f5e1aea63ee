-- Correlations (com.obbenor.woodstock.workflow.Correlation): name/value pairs on objects.
-- WF_ID: the process that owns the object, -1 until AssociateBPsToDoc gives it one; the purge deletes by it.
CREATE TABLE CORRELATION_SET (
  CORRELATION_ID VARCHAR(64) NOT NULL PRIMARY KEY,
  NAME VARCHAR(255) NOT NULL,
  VALUE VARCHAR(1024),
  TYPE VARCHAR(64),
  OBJECT_TYPE VARCHAR(64) NOT NULL,
  OBJECT_ID VARCHAR(255) NOT NULL,
  REC_TIME TIMESTAMP NOT NULL,
  WF_ID BIGINT DEFAULT -1 NOT NULL
);
CREATE INDEX CORRELATION_SET_OBJ ON CORRELATION_SET (OBJECT_ID, OBJECT_TYPE);
