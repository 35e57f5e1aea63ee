-- The node's installed build (hotfix.scripts.PreServiceInstall, pool dbPool of the node settings): one row a
-- product, PRODUCT_LABEL 'SI' for the node itself; a hotfix applies only to the BUILD_NUMBER it names.
CREATE TABLE SI_VERSION (
  PRODUCT_LABEL VARCHAR(40) NOT NULL PRIMARY KEY,
  BUILD_NUMBER VARCHAR(40) NOT NULL
);
