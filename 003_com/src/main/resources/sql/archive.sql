-- The purge (services.archive.purge.hpp): ARCHIVE_INFO names each process due for purging, by
-- group (1 its process data, 2 its documents, 3 DMI sessions, 4 DMI data flows), from ARCHIVE_DATE.
CREATE TABLE ARCHIVE_INFO (
  WF_ID BIGINT NOT NULL,
  GROUP_ID INT NOT NULL,
  ARCHIVE_DATE TIMESTAMP NOT NULL,
  PRIMARY KEY (WF_ID, GROUP_ID)
);
-- The steps of a process.
CREATE TABLE WORKFLOW_DATA (
  WF_INSTANCE_ID BIGINT NOT NULL,
  STEP_ID INT NOT NULL,
  SERVICE_NAME VARCHAR(255),
  PRIMARY KEY (WF_INSTANCE_ID, STEP_ID)
);
