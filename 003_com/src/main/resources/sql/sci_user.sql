-- Users (com.obbenor.woodstock.security.User): PASSWORD is PasswordUtil.hashPassword(password, salt),
-- SALT the salt Base64 encoded.
CREATE TABLE SCI_USER (
  USER_ID VARCHAR(255) NOT NULL PRIMARY KEY,
  PASSWORD VARCHAR(255),
  SALT VARCHAR(64)
);

-- The groups of a user (User.listAllGroups).
CREATE TABLE SCI_USER_GROUP (
  USER_ID VARCHAR(255) NOT NULL,
  GROUP_ID VARCHAR(255) NOT NULL,
  PRIMARY KEY (USER_ID, GROUP_ID)
);
