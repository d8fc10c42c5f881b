-- The platform tables this library reads and writes (system parameters, i18n dictionary, id blocks,
-- service-monitor log, anti-replay codes), with just the columns its SQL names. H2 form; a host
-- creates them once in its database.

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

-- Service-monitor log (executor/log/LogStoreHandle): one row per monitored service call, written in
-- batches to <share schema>.ECP_MONITOR_LOG. H2 form; a host creates it once in its database.
CREATE TABLE IF NOT EXISTS ECP_MONITOR_LOG (
  GID VARCHAR(64) NOT NULL PRIMARY KEY,
  S_ID VARCHAR(100),
  S_NAME VARCHAR(500),
  S_START BIGINT,
  S_END BIGINT,
  S_INPUT BIGINT,
  S_OUTPUT BIGINT,
  S_EXCEPTION VARCHAR(4000),
  U_IP VARCHAR(50),
  U_NAME VARCHAR(100)
);

-- Anti-replay code store of log.LogSecReplayFactory: CM is the code, HO the hour (0-23) it was added in.
-- On Oracle the table is partitioned by HO into P00..P23, which LogSecReplayFactory.clear() truncates.
CREATE TABLE IF NOT EXISTS ECP_SEC_REPLAY_CM (
  CM VARCHAR(128) NOT NULL,
  HO INT NOT NULL
);
