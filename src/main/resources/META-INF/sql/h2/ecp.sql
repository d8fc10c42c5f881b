-- The platform tables this library reads and writes (system parameters, i18n dictionary, id blocks),
-- with just the columns its SQL names. H2 form; a host creates them once in its database.

-- System parameters: name (CSMC) and value (CSZ). Read by XtcsUtil, RuntimeEnvUtil, DatasourceManager.
CREATE TABLE IF NOT EXISTS XTCS (
  CSMC VARCHAR(100) NOT NULL PRIMARY KEY,
  CSZ VARCHAR(2000)
);

-- Parameter values by company: LANGUAGELOCALE_ENABLE (MutilingualUtil), ECP_START_VERSION (RuntimeEnvUtil).
CREATE TABLE IF NOT EXISTS ECP_XT_PARAMETER_VALUE (
  COMPID VARCHAR(50),
  PARAMNAME VARCHAR(100) NOT NULL,
  PARAMVALUE VARCHAR(2000)
);

-- Languages: LANCODE such as ZH_CN, DEFAULTED = 1 for the default language, STOPED = 1 for a stopped one.
CREATE TABLE IF NOT EXISTS ECP_LANGUAGE (
  LANID INT NOT NULL PRIMARY KEY,
  LANCODE VARCHAR(20) NOT NULL,
  NOTE VARCHAR(200),
  DEFAULTED INT,
  STOPED INT
);

-- Design-time dictionary: the translation (FNAME) of a Chinese name in one language.
CREATE TABLE IF NOT EXISTS ECP_LAN_BASEDICT (
  ZH_CHNAME VARCHAR(500) NOT NULL,
  LANID INT NOT NULL,
  FNAME VARCHAR(2000)
);

-- Run-time dictionary, same shape.
CREATE TABLE IF NOT EXISTS ECP_LAN_RUNTIME_BASEDICT (
  ZH_CHNAME VARCHAR(500) NOT NULL,
  LANID INT NOT NULL,
  FNAME VARCHAR(2000)
);

-- Id blocks of SequenceGenerator: the highest id handed out (MAXID) per sequence (IDENTNAME).
CREATE TABLE IF NOT EXISTS XTMAXIID (
  IDENTNAME VARCHAR(100) NOT NULL PRIMARY KEY,
  MAXID BIGINT NOT NULL,
  BZ VARCHAR(200),
  CACHESIZE BIGINT,
  INITVALUE BIGINT,
  FANIVALUE BIGINT
);
