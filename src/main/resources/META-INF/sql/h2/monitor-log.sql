-- Service-monitor log (executor/log/LogStoreHandle): one row per monitored service call, written in
-- batches to <share schema>.ECP_MONITOR_LOG. H2 form; a host creates it once in its database.
-- GID is the record id the INSERT writes; the lookup by id reads it as ID, so ID repeats GID.
CREATE TABLE IF NOT EXISTS ECP_MONITOR_LOG (
  GID VARCHAR(64) NOT NULL PRIMARY KEY,
  ID VARCHAR(64) GENERATED ALWAYS AS (GID),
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
