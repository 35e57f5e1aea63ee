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

-- What the admin UI keeps of a user beside its password (User.load, UserAutho.save): its password
-- policy, the day its password was last changed, whether it must change it at the next login (1),
-- its session timeout in seconds (0 for the default), its language, its role and its last login.
CREATE TABLE SCI_USER_EXT (
  USER_ID VARCHAR(255) NOT NULL PRIMARY KEY,
  POLICY_ID VARCHAR(255),
  PWD_MOD_DATE DATE,
  CHANGE_PASS_NEXT INT DEFAULT 0,
  SESSION_TIMEOUT INT DEFAULT 0,
  LANG VARCHAR(16),
  ROLE_NAME VARCHAR(255),
  LAST_LOGIN TIMESTAMP
);

-- The permissions granted to a user itself, or to a group under its GROUP_ID, each with every access bit
-- (UserXPerm; mailbox.PermissionManager reads a user's rows and its groups').
CREATE TABLE SCI_USER_PERM (
  USER_ID VARCHAR(255) NOT NULL,
  PERMISSION_ID VARCHAR(255) NOT NULL,
  PRIMARY KEY (USER_ID, PERMISSION_ID)
);

-- The admin UI's roles (RoleObject).
CREATE TABLE SCI_ROLE (
  ROLE_NAME VARCHAR(255) NOT NULL PRIMARY KEY
);

-- Password policies (PwdPolicy): lengths, days a password is valid (0 for ever), passwords kept.
CREATE TABLE SCI_PWD_POLICY (
  POLICY_ID VARCHAR(255) NOT NULL PRIMARY KEY,
  MIN_LENGTH INT DEFAULT 1,
  MAX_LENGTH INT DEFAULT 80,
  NUM_DAYS_VALID INT DEFAULT 0,
  NUM_HIST_ENTRIES INT DEFAULT 0
);

-- The earlier passwords of a user (PwdPolicy.updatePasswordHistory), hashed as in SCI_USER.
CREATE TABLE SCI_PWD_HISTORY (
  USER_ID VARCHAR(255) NOT NULL,
  PASSWORD VARCHAR(255),
  SALT VARCHAR(64),
  PWD_DATE DATE,
  CREATED TIMESTAMP NOT NULL
);

-- Messages to the admin UI's users (UserMessageObject).
CREATE TABLE SCI_USER_MESSAGE (
  MSG_ID VARCHAR(64) NOT NULL PRIMARY KEY,
  USER_ID VARCHAR(255),
  MSG_TYPE INT,
  SUBJECT VARCHAR(255),
  MESSAGE VARCHAR(4000),
  CREATED TIMESTAMP
);
