-- Anti-replay code store of log.LogSecReplayFactory: CM is the code, HO the hour (0-23) it was added in.
-- On Oracle the table is partitioned by HO into P00..P23, which LogSecReplayFactory.clear() truncates.
CREATE TABLE IF NOT EXISTS ECP_SEC_REPLAY_CM (
  CM VARCHAR(128) NOT NULL,
  HO INT NOT NULL
);
