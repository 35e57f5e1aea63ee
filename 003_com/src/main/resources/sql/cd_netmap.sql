-- C:D netmaps as the asset XAPIs keep them (com.obbenor.woodstock.xapi.AssetXAPIClient): a netmap,
-- the nodes it holds, each node's name, Secure Plus switch (enabled/disabled) and the version of
-- its secure parameters, and those parameters by name (CACerts.n, CipherSuites.n and their
-- .length, ClientAuth, SSLTLS, SystemCert, CertCommonName).
CREATE TABLE CD_NETMAP (
  NETMAP_ID VARCHAR(255) NOT NULL PRIMARY KEY
);
CREATE TABLE CD_NETMAP_NODE_XREF (
  NETMAP_ID VARCHAR(255) NOT NULL,
  NODE_ID VARCHAR(255) NOT NULL,
  PRIMARY KEY (NETMAP_ID, NODE_ID)
);
CREATE TABLE CD_NODE (
  NODE_ID VARCHAR(255) NOT NULL PRIMARY KEY,
  NODE_NAME VARCHAR(255) NOT NULL,
  SECURE_PLUS VARCHAR(16),
  PARM_VERSION VARCHAR(32)
);
CREATE TABLE CD_NODE_SECURE_PARMS (
  NODE_ID VARCHAR(255) NOT NULL,
  PARM_VERSION VARCHAR(32) NOT NULL,
  NAME VARCHAR(255) NOT NULL,
  VALUE VARCHAR(1024),
  PRIMARY KEY (NODE_ID, PARM_VERSION, NAME)
);
