/*
 * Tracks used codes in table ECP_SEC_REPLAY_CM, the shared singleton INSTANCE. Each row is tagged
 * with the hour it was inserted, so a repeated code can be detected. add and addAll insert rows,
 * isExist searches a three-hour window, and clear truncates the hourly partition from two hours
 * earlier, so clear is expected to run every hour. The DataSource is resolved lazily from the OSGi
 * registry. Every operation returns false when no data source is published or when any exception
 * occurs, and failures are logged only at info level. Each call opens and closes its own
 * connection.
 */
package com.syrotro.ecp.service.log;

import com.syrotro.ecp.service.cons.NumberConst;
import com.syrotro.ecp.service.tool.DBUitl;
import com.syrotro.ecp.service.tool.OSGiUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import javax.sql.DataSource;

/**
 * 
 *<p>Description: [ 功能描述：日志防重放安全码表数据获取工厂]</p>
 *
 */
public final class LogSecReplayFactory implements ILogSecReplay {
	
	/** The data source. */
	private DataSource dataSource;
	
	/** The Constant INSTANCE. */
	public final static ILogSecReplay INSTANCE = new LogSecReplayFactory();
	
	/** The Constant LOG. */
	private static final IEcpLog LOG = EcpLogFactory.getSystemLog(LogSecReplayFactory.class);
	
	/** 防重放表新增SQL. */
	private static final String ADD_SQL = "INSERT INTO {0}ECP_SEC_REPLAY_CM(CM,HO) VALUES(?, TO_NUMBER(TO_CHAR(SYSDATE,''HH24'')))";
	
	/** 防重放表判断该参数值是否已存在SQL. */
	private static final String ISEXIST_SQL = "SELECT CM FROM {0}ECP_SEC_REPLAY_CM WHERE HO IN (?, ?, ?) AND CM = ?";
	
	/** 防重放表定时删除两个小时之前添加的数据. */
	private static final String CLEAR_SQL = "ALTER TABLE {0}ECP_SEC_REPLAY_CM TRUNCATE PARTITION P{1}";
	
	/**
	 * 禁止外部实例化.
	 */
	private LogSecReplayFactory() {
		
	}
	
	/**
	 * Gets the schema.
	 * 
	 * @return the schema
	 */
	private String getSchema()
    {
        try
        {
            // This becomes the schema-qualified prefix, for example "S." in front of the table
            // name. If the lookup throws anything, the prefix is empty and the table name is left
            // unqualified.
            return DBUitl.getShareSchema() + ".";
        }
        catch (Throwable ex)
        {
            return "";
        }
    }
	
	/**
	 * 获取数据库连接.
	 * 
	 * @return conn 数据库连接
	 */
	private Connection getConnection() {
		if (dataSource == null) {
			// The lookup result is kept once found. While it is still null, every call tries the
			// lookup again.
			dataSource = OSGiUtil.getService(DataSource.class);
		}
		if (dataSource == null) {
			if(LOG.isInfoEnabled()){
				LOG.info("数据源还未发布!");
			}
			return null;
		}

		try {
			return dataSource.getConnection();
		} catch (SQLException e) {
			// The SQLException is turned into an unchecked exception. Each public method catches
			// it and returns false, and its message is not kept.
			throw new UnsupportedOperationException("获取数据连接失败!");
		}
	}

	@Override
	public boolean add(String cm) {
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = getConnection();
			if(conn == null){
				return false;
			}
            // MessageFormat replaces {0} with the schema prefix and turns the doubled quotes in
            // ADD_SQL into the single quotes around HH24. Because of this, the literal in the SQL
            // must keep its doubled quotes.
            String sql = MessageFormat.format(ADD_SQL, getSchema());
            
			pst = conn.prepareStatement(sql);
			// Binds cm to the statement's only parameter. The hour column is computed by the
			// database from SYSDATE, not by the JVM clock.
			pst.setString(NumberConst.ONE, cm);
			pst.executeUpdate();
			return true;
		} catch (Exception ex) {
			LOG.info("追加数据发生异常" + ex.getMessage());
			return false;
		} finally {
			DBUitl.closeConnStatementResultSet(conn, pst, null);
		}
	}

	@Override
	public boolean clear() {
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = getConnection();
			if(conn == null){
				return false;
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(System.currentTimeMillis()));
			int clearHour = calendar.get(Calendar.HOUR_OF_DAY);
			// The hour two hours ago, wrapped around midnight. For example, 00 gives 22, 01 gives
			// 23, and 15 gives 13.
			if(0 == clearHour){
				clearHour = 22;
			} else if(1 == clearHour){
				clearHour = 23;
			} else {
				clearHour = clearHour - 2;
			}
			String partHour = "";
			// Pads the hour to two digits so it matches the partition names. For example, running
			// at 07:xx gives clearHour 5, which becomes partition "P05".
			if(clearHour < 10){
				partHour = "0" + String.valueOf(clearHour);
			} else {
				partHour = String.valueOf(clearHour);
			}
			String sql = MessageFormat.format(CLEAR_SQL, getSchema(), partHour);
			pst = conn.prepareStatement(sql);
			// The partition truncation is a DDL statement run through execute. The hour comes from
			// the JVM clock, whereas add uses the database clock.
			pst.execute();
			return true;
		} catch (Exception ex) {
			LOG.info("删除数据分区发生异常" + ex.getMessage());
			return false;
		} finally {
			DBUitl.closeConnStatementResultSet(conn, pst, null);
		}
	}

	@Override
	public boolean isExist(String cm) {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			if(conn == null){
				return false;
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(System.currentTimeMillis()));
			int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
			// The window wraps around midnight. For example, at hour 0 it checks hours 0, 23 and
			// 1, and at hour 23 it checks 23, 22 and 0.
			int lastHour = currentHour - 1 < 0 ? 23 : currentHour - 1;
			int nextHour = currentHour == 23 ? 0 : currentHour + 1;
			String sql = MessageFormat.format(ISEXIST_SQL, getSchema());
			pst = conn.prepareStatement(sql);
			pst.setInt(NumberConst.ONE, currentHour);
			pst.setInt(NumberConst.TWO, lastHour);
			pst.setInt(NumberConst.THREE, nextHour);
			pst.setString(NumberConst.FOUR, cm);
			rs = pst.executeQuery();
			// True as soon as one matching row exists. Duplicate rows do not change the result.
			return rs.next();
		} catch (Exception ex) {
			LOG.info("判断数据是否存在发生异常" + ex.getMessage());
			// A failed query reports the code as absent, the same result as "not found".
			return false;
		} finally {
			DBUitl.closeConnStatementResultSet(conn, pst, rs);
		}
	}

	@Override
	public boolean addAll(Set<String> cms) {
		// A null or empty set returns false without opening a connection.
		if(cms == null || cms.size() == 0){
			return false;
		}
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = getConnection();
			if(conn == null){
				return false;
			}
            String sql = MessageFormat.format(ADD_SQL, getSchema());
            
			pst = conn.prepareStatement(sql);
			int size = 0;
			for (String cm : cms) {
				size++;
				pst.setString(NumberConst.ONE, cm);
	            pst.addBatch();
				// Sends the batch every 30 rows. For example, 65 codes are sent as batches of 30
				// and 30, and the last 5 are sent by the executeBatch after the loop.
				if (size % 30 == 0)
	            {
	                pst.executeBatch();
	            }
	        }
			pst.executeBatch();			
			return true;
		} catch (Exception ex) {
			LOG.info("批量追加数据发生异常" + ex.getMessage());
			return false;
		} finally {
			DBUitl.closeConnStatementResultSet(conn, pst, null);
		}
	}
	
}
