-- C:D server adapter repository (com.obbenor.woodstock.cdinterop.impl.serverImpl.db.RepositoryDB):
-- restart checkpoints of copies by node, process and file, and each node's last process number.
CREATE TABLE CD_RESTART_CKPT (
  NODE_NAME VARCHAR(64) NOT NULL,
  PROCESS_NUMBER INTEGER NOT NULL,
  FILE_NAME VARCHAR(1024) NOT NULL,
  CKPT_DATA VARCHAR(4000),
  CREATED TIMESTAMP NOT NULL,
  PRIMARY KEY (NODE_NAME, PROCESS_NUMBER, FILE_NAME)
);
CREATE TABLE CD_PROC_NUMBER (
  NODE_NAME VARCHAR(64) NOT NULL PRIMARY KEY,
  PROC_NUMBER INTEGER NOT NULL
);
