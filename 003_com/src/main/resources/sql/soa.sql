-- Web service groups (com.obbenor.woodstock.services.soa.db.WebServiceConfig): the business processes
-- (COMP_TYPE 0) and services (COMP_TYPE 1) a group offers, and the users allowed to call it
-- (none listed: anyone).
CREATE TABLE WS_CONFIG (
  NAME VARCHAR(255) NOT NULL PRIMARY KEY
);
CREATE TABLE WS_CONFIG_COMPONENT (
  WS_NAME VARCHAR(255) NOT NULL,
  COMP_TYPE INT NOT NULL,
  COMP_NAME VARCHAR(255) NOT NULL
);
CREATE TABLE WS_CONFIG_USER (
  WS_NAME VARCHAR(255) NOT NULL,
  USER_ID VARCHAR(255) NOT NULL
);
-- The request root element of a business process and the schema its input is checked against
-- (com.obbenor.woodstock.services.soa.db.BPSchemaMapping).
CREATE TABLE BP_SCHEMA_MAPPING (
  BP_NAME VARCHAR(255) NOT NULL PRIMARY KEY,
  ROOT_ELEMENT VARCHAR(255),
  INPUT_SCHEMA VARCHAR(255),
  INPUT_SCHEMA_VALIDATION VARCHAR(16)
);
-- XML schemas checked in by name (com.obbenor.woodstock.xml.schema.SchemaObject).
CREATE TABLE XML_SCHEMA (
  NAME VARCHAR(255) NOT NULL PRIMARY KEY,
  TARGET_NAMESPACE VARCHAR(1024),
  DATA BYTEA
);
