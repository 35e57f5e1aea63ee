-- Documents of processes (AssociateBPsToDoc, the purge). BODY is the DATA_ID of the body's
-- TRANS_DATA row; STORAGE_TYPE 0 keeps the body in the database, 1 on disk (its TRANS_DATA object
-- is then a map whose "filename" names the file). WORKFLOW_ID/WF_ID -1: not yet in a process.
CREATE TABLE DOCUMENT (
  DOC_ID VARCHAR(255) NOT NULL PRIMARY KEY,
  WORKFLOW_ID BIGINT NOT NULL,
  BODY VARCHAR(255),
  STORAGE_TYPE INT DEFAULT 0 NOT NULL,
  CREATE_TIME TIMESTAMP NOT NULL
);
CREATE TABLE DOCUMENT_EXTENSION (
  DOC_ID VARCHAR(255) NOT NULL,
  WF_ID BIGINT NOT NULL,
  BODY VARCHAR(255) NOT NULL
);
-- A copy of a document made for another process; it shares the document's body.
CREATE TABLE DOCUMENT_CLONE (
  DOC_ID VARCHAR(255) NOT NULL,
  WORKFLOW_ID BIGINT NOT NULL,
  BODY VARCHAR(255)
);
-- Documents whose lifespan waits for a process to own them.
CREATE TABLE DOCUMENT_LIFESPAN (
  DOC_ID VARCHAR(255) NOT NULL PRIMARY KEY,
  CREATE_TIME TIMESTAMP NOT NULL
);
-- Serialized objects by id (JDBCService.getBlobObject): bodies and process data.
CREATE TABLE TRANS_DATA (
  DATA_ID VARCHAR(255) NOT NULL PRIMARY KEY,
  WF_ID BIGINT NOT NULL,
  DATA_OBJECT BYTEA
);
CREATE TABLE DATA_TABLE (
  DATA_ID VARCHAR(255) NOT NULL PRIMARY KEY,
  WF_ID BIGINT NOT NULL,
  DATA_OBJECT BYTEA
);
