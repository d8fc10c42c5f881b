/*
 * Keeps one client's recent log lines in a fixed-size array guarded by the instance's own lock.
 * Once the array is full, write keeps the newer half and clears addSqlLog for good, which
 * MemoryLogAccessor.writeSqlLog checks before adding SQL.
 */
package com.syrotro.ecp.service.internal.log.bean;

/**
 * 用户自定义日志
 *
 */
public class UserLogInfo {
	String activeLogST = "";

	int logCount = 0;

	String[] logInfo ;

	public String getActiveLogST() {
		return activeLogST;
	}

	public void setActiveLogST(String activeLogST) {
		this.activeLogST = activeLogST;
	}

	public int getLogCount() {
		return logCount;
	}

	public void setLogCount(int logCount) {
		this.logCount = logCount;
	}

	public String[] getLogInfo() {
		return logInfo;
	}

	public void setLogInfo(String[] logInfo) {
		this.logInfo = logInfo;
	}

	
	public boolean isAddSqlLog() {
		return addSqlLog;
	}
	
	boolean addSqlLog = true;

	public  int LOGCOUNTLEN ;
	public static final int DEFAULELEN=2000;

	public int COPYLOGLEN=1000;
	
	/**
	 * countRow must be positive, since with 0 the first write indexes an empty array. With 10, the
	 * 11th write moves entries 5–9 to slots 0–4 and stores the new line at 5.
	 */
	public UserLogInfo(int countRow){
		logInfo = new String[countRow];
		LOGCOUNTLEN = countRow;
		
		COPYLOGLEN =LOGCOUNTLEN/2;
	}
	public void write(String info) {
		synchronized (this) {
			if (logCount >= LOGCOUNTLEN) { // 内存中只记录LOGCOUNTLEN条日志,写满时将后半部分移到前半部分
				System.arraycopy(logInfo, COPYLOGLEN, logInfo, 0, COPYLOGLEN);
				logCount = COPYLOGLEN;
				
				addSqlLog = false;
			}

			logInfo[logCount] = info + "\n";

			logCount++;
		}

	}

	public StringBuilder getAllLogInfo() {
		StringBuilder logSB = new StringBuilder();
		logSB.append(getActiveLogST()).append("\n");

		String[] logInfoCopy;

		// Snapshots only the filled slots under the lock, so the join below runs without blocking
		// writers.
		synchronized (this) {
			logInfoCopy = new String[logCount];
			System.arraycopy(this.logInfo, 0, logInfoCopy, 0, logCount);
		}

		for (int i = 0; i < logInfoCopy.length; i++) {
			String info = logInfoCopy[i];
			logSB.append(info);
		}
		return logSB;
	}

}
