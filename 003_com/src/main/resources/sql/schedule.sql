-- Schedules (com.obbenor.woodstock.util.frame.schedule.Schedule): the schedule of each service, by name.
CREATE TABLE SCHEDULE (
  SERVICE_NAME VARCHAR(255) NOT NULL PRIMARY KEY,
  STATUS VARCHAR(16) NOT NULL
);
