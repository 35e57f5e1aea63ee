-- SFTP remote profiles (com.obbenor.woodstock.ssh.db.SftpProfile): the SSH server a profile connects
-- to, as whom, and the cipher and MAC it asks for first.
CREATE TABLE SFTP_PROFILE (
  PROFILE_ID VARCHAR(255) NOT NULL PRIMARY KEY,
  NAME VARCHAR(255) NOT NULL,
  REMOTE_HOST VARCHAR(255),
  REMOTE_PORT INT,
  REMOTE_USER VARCHAR(255),
  PREFERRED_CIPHER VARCHAR(64),
  PREFERRED_MAC VARCHAR(64)
);
