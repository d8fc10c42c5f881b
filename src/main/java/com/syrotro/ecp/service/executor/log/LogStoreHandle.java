/*
 * Stores and reads service-monitor records, using Redis when the IRedisService found through OSGi
 * is present and enabled, and a database table otherwise. On the Redis side each record gets its
 * id from an incrementing counter key and is saved as JSON under a key built from that id, with an
 * expiry of the configured number of days. The id is also added to a set keyed by the record's
 * sid. Reads page backwards from the counter value or walk that sid set. The database side batches
 * inserts, maps selected rows back into ServiceMonitor by column position, and deletes rows older
 * than the retention period. Every operation re-checks the Redis service's enabled flag, so the
 * backing store chosen can differ between calls.
 */
package com.syrotro.ecp.service.executor.log;

import com.syrotro.ecp.service.cache.IRedisService;
import com.syrotro.ecp.service.cons.NumberConst;
import com.syrotro.ecp.service.dataaccess.ISQLTemplate;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.log.ServiceMonitor;
import com.syrotro.ecp.service.tool.DBUitl;
import com.syrotro.ecp.service.tool.JSONUtil;
import com.syrotro.ecp.service.tool.OSGiUtil;
import com.syrotro.ecp.service.tool.StringUtil;
import com.syrotro.ecp.service.tool.XtcsUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.ShardedJedis;

/**
 * Only INSTANCE exists, since the constructor is private; its service and dataSource fields are
 * filled lazily on first use and then shared by every caller.
 */
public final class LogStoreHandle {

	/**
	 * Cached once a lookup returns non-null; while OSGi has no IRedisService, each call looks it
	 * up again and the database path is used.
	 */
	private IRedisService service;
	/**
	 * Cached the same way as service; getConnection retries the lookup while it is still null.
	 */
	private DataSource dataSource;
	public static final LogStoreHandle INSTANCE = new LogStoreHandle();
	private static final IEcpLog LOG = EcpLogFactory.getSystemLog(LogStoreHandle.class);

	/**
	 * Prefix for every Redis key here: genKey(KEY, "SIZE") is the id counter, genKey(KEY, id)
	 * holds one record's JSON, and genKey(KEY, sid) holds the set of ids for that sid.
	 */
	private static final String KEY = "SERVICE_MONITOR";
	/**
	 * {0} is filled by getSchema(), giving either "schema." or an empty prefix so the table name
	 * stands unqualified.
	 */
	private static final String STORE_SQL = "INSERT INTO {0}ECP_MONITOR_LOG(GID,S_ID,S_NAME,S_START,S_END,S_INPUT,S_OUTPUT,S_EXCEPTION,U_IP,U_NAME) VALUES (?,?,?,?,?,?,?,?,?,?)";
	private static final String QUERY_FROM_DB = "SELECT GID,S_ID,U_IP,U_NAME,S_NAME,S_START,S_END,S_INPUT,S_OUTPUT,S_EXCEPTION FROM {0}ECP_MONITOR_LOG WHERE GID = :ID";
	private static final String QUERY_FROM_DB_WITHOUT_SPECIAL = "SELECT GID,S_ID,U_IP,U_NAME,S_NAME,S_START,S_END,S_INPUT,S_OUTPUT,S_EXCEPTION FROM {0}ECP_MONITOR_LOG";
	private static final String QUERY_COUNT_FROM_DB_WITHOUT_SPECIAL = "SELECT COUNT(GID) FROM {0}ECP_MONITOR_LOG";
	private static final String QUERY_BY_SID_FROM_DB = "SELECT GID,S_ID,U_IP,U_NAME,S_NAME,S_START,S_END,S_INPUT,S_OUTPUT,S_EXCEPTION FROM {0}ECP_MONITOR_LOG WHERE S_ID = :SID";
	private static final String DELETE_FROM_DB = "DELETE FROM {0}ECP_MONITOR_LOG WHERE S_START < :START";
	/**
	 * storeWithDB sends the pending batch after every 30 added rows instead of holding the whole
	 * list in one batch.
	 */
	private static final int DEFAULT_BATCH_COMMIT_SIZE = 30;
	//一天的秒数
	private static final int DEFAULT_WORKING_DAY = 86400;
	/**
	 * Caps how many Redis keys one page read touches; pageSize 5000 reads only 2000 keys. The
	 * database paging does not apply this cap.
	 */
	private static final int MAX_ONCE_QUERY_SIZE = 2000;
	/**
	 * Every read path sets status to SUCCESS when the exception text is null or empty, and to FAIL
	 * otherwise.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = -1;

	private LogStoreHandle() {
	}

	/**
	 * 持久化数据主要逻辑函数
	 * 
	 * @param messagestores
	 */
	public void store(List<ServiceMonitor> messagestores){
		//优先选择存储方式为Redis
		if(getService() != null)
			if(getService().isEnabled())
				storeWithRedis(messagestores);
			else
				storeWithDB(messagestores);
		else
			storeWithDB(messagestores);
	}

	/**
	 * Returns without writing when no DataSource is published. A failed getConnection throws
	 * UnsupportedOperationException inside the try, so that case is caught and printed like any
	 * other failure.
	 */
	private void storeWithDB(List<ServiceMonitor> messagestores) {
		Connection conn = null;
		PreparedStatement stat = null;
		try{
			conn = getConnection();
			if(conn == null)
				return;
			//构建PreparedStatement
			stat = conn.prepareStatement(MessageFormat.format(STORE_SQL,getSchema()));
			// Counts rows to decide when to flush. With 65 messages, batches run after rows 30 and
			// 60, and the final executeBatch sends the last 5. With exactly 60, the final call
			// runs on an empty batch.
			int size = 0;
			for(ServiceMonitor message : messagestores){
				size++;
				// Parameter positions follow the column order in STORE_SQL (GID, S_ID, S_NAME,
				// S_START, ...). That order differs from the SELECT order used when reading rows
				// back.
				stat.setString(NumberConst.ONE, message.getId());
				stat.setString(NumberConst.TWO, message.getSid());
				stat.setString(NumberConst.THREE, message.getSname());
				stat.setLong(NumberConst.FOUR, message.getStart());
				stat.setLong(NumberConst.FIVE, message.getEnd());
				stat.setLong(NumberConst.SIX, message.getInput());
				stat.setLong(NumberConst.SEVEN, message.getOutput());
				stat.setString(NumberConst.EIGHT, message.getException());
				stat.setString(NumberConst.NINE, message.getIp());
				stat.setString(NumberConst.TEN, message.getUname());
				stat.addBatch();
				if(size % DEFAULT_BATCH_COMMIT_SIZE == 0)
					stat.executeBatch();
			}
			stat.executeBatch();
		}catch(Exception ex){
			// A failure stops the loop; rows already sent by earlier executeBatch calls are not
			// undone here, and the connection and statement are still closed in finally.
			ex.printStackTrace();
		}finally{
			DBUitl.closeConnStatementResultSet(conn,stat, null);
		}
	}

	/**
	 * Writes each message with the sharded connection when there is one, otherwise with the plain
	 * one. If both are null the loop does nothing and the messages keep their existing ids.
	 */
	private void storeWithRedis(List<ServiceMonitor> messagestores) {
		Jedis jedis = null;
		ShardedJedis sharedJedis = null;
		try{
			//记录自增键
			String countKey = RedisClient.INSTANCE.genKey(KEY,"SIZE");
			//记录缓存过期时间
			int day = XtcsUtil.getMointorDay();
			// Expiry in seconds: a setting of 7 days gives 7 × 86400 = 604800, and a setting of 0
			// or below falls back to one day.
			int time = DEFAULT_WORKING_DAY;
			if(day > 0)
				time = day * DEFAULT_WORKING_DAY;
			// One connection pair serves the whole batch and is returned in finally.
			jedis = RedisClient.INSTANCE.getConnection();
			sharedJedis = RedisClient.INSTANCE.getSharedConnection();
			for(ServiceMonitor message : messagestores){
				long size = 0L;
				if(sharedJedis != null){
					// INCR returns the new counter value, so ids start at 1 and rise by one per
					// record. The id overwrites whatever id the message carried before it is
					// serialised.
					size = sharedJedis.incr(countKey);
					message.setId(String.valueOf(size));
					sharedJedis.setex(RedisClient.INSTANCE.genKey(KEY, String.valueOf(size)),
							time, JSONUtil.toJsonString(message));
					// Only messages with a non-empty sid are indexed. The sid set gets no expiry
					// here, so it can list ids whose record has already expired.
					if(StringUtil.isNotEmptyString(message.getSid()))
						sharedJedis.sadd(RedisClient.INSTANCE.genKey(KEY,message.getSid()), String.valueOf(size));
				}else if(jedis != null){
					size = jedis.incr(countKey);
					message.setId(String.valueOf(size));
					jedis.setex(RedisClient.INSTANCE.genKey(KEY, String.valueOf(size)),
							time, JSONUtil.toJsonString(message));
					if(StringUtil.isNotEmptyString(message.getSid()))
						jedis.sadd(RedisClient.INSTANCE.genKey(KEY,message.getSid()), String.valueOf(size));
				}
			}
		}catch(Exception e){
			// An exception ends the loop, leaving earlier messages of the batch stored and later
			// ones not stored.
			if(LOG.isErrorEnabled())
				LOG.error("集中式缓存Redis操作发生异常",e);
		}finally{
			RedisClient.INSTANCE.returnConnection(jedis);
			RedisClient.INSTANCE.returnShareConnection(sharedJedis);
		}
	}

	/**
	 * 查询主要逻辑函数 <br />
	 * 根据主键ID进行查询
	 * 
	 * @param id
	 * @return
	 */
	protected ServiceMonitor find(String id){
		//优先选择查询自Redis
		if(getService() != null)
			if(getService().isEnabled()){
				// Returns null when the Redis key is missing or expired, whereas the database path
				// returns an empty ServiceMonitor.
				ServiceMonitor vo = findWithRedis(id);
				if(vo != null)
					vo.setStatus(StringUtil.isEmptyString(vo.getException()) ? SUCCESS : FAIL);
				return vo;
			}else
				return findWithDB(id);
		else
			return findWithDB(id);
	}

	/**
	 * Reads through IRedisService.get rather than RedisClient and sets no status; only find adds
	 * status for this path.
	 */
	protected ServiceMonitor findWithRedis(String id) {
		//Redis-step 1:根据键Key依据自定义规则ID获取缓存数据
		String json = getService().get(KEY,id);
		//序列化
		if(json != null)
			return JSONUtil.fromJsonString(json, ServiceMonitor.class);
		return null;
	}

	/**
	 * Maps the row by the SELECT order GID, S_ID, U_IP, U_NAME, S_NAME, S_START, S_END, S_INPUT,
	 * S_OUTPUT, S_EXCEPTION. String.valueOf turns a null column into the text "null", and
	 * Long.parseLong of that text throws NumberFormatException.
	 */
	protected ServiceMonitor findWithDB(String id) {
		String sql = MessageFormat.format(QUERY_FROM_DB,getSchema());
		//查询封装成对象
		List<Object[]> data = getDao().findBySQLWithoutRowNumLimit(sql, "ID",id, Object[].class);
		// Created before the lookup, so an id with no row yields a ServiceMonitor with default
		// fields rather than null.
		ServiceMonitor vo = new ServiceMonitor();
		Iterator<Object[]> iterator = data.iterator();
		if(iterator.hasNext())
		{
			Object[] object = iterator.next();
			vo.setId(String.valueOf(object[NumberConst.ZERO_INTEGER]));
			vo.setSid(String.valueOf(object[NumberConst.ONE]));
			vo.setIp(String.valueOf(object[NumberConst.TWO]));
			vo.setUname(String.valueOf(object[NumberConst.THREE]));
			vo.setSname(String.valueOf(object[NumberConst.FOUR]));
			vo.setStart(Long.parseLong(String.valueOf(object[NumberConst.FIVE])));
			vo.setEnd(Long.parseLong(String.valueOf(object[NumberConst.SIX])));
			vo.setInput(Long.parseLong(String.valueOf(object[NumberConst.SEVEN])));
			vo.setOutput(Long.parseLong(String.valueOf(object[NumberConst.EIGHT])));
			// Keeps a null exception as null so the status check below gives SUCCESS;
			// String.valueOf would otherwise yield the text "null".
			vo.setException(object[NumberConst.NINE] == null ? null : String.valueOf(object[NumberConst.NINE]));
			vo.setStatus(StringUtil.isEmptyString(vo.getException()) ? SUCCESS : FAIL);
		}

		return vo;
	}

	/**
	 * 查询主要逻辑函数 <br />
	 * 分页查询监控数据
	 * 
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            分页记录数
	 * @return
	 */
	protected Map<Integer,List<ServiceMonitor>> findAll(int pageNo, int pageSize) {
		//优先选择查询自Redis
		if(getService() != null)
			if(getService().isEnabled())
				return findAllWithRedis(pageNo,pageSize);
			else
				return findAllWithDB(pageNo,pageSize);
		else
			return findAllWithDB(pageNo,pageSize);
	}

	/**
	 * 根据排序自增长ID与范围分页情况获取历史数据
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	protected Map<Integer,List<ServiceMonitor>> findAllWithRedis(int pageNo, int pageSize) {
		//错误时抛出异常对象
		if(pageNo <= 0 || pageSize <= 0)
			throw new UnsupportedOperationException(
					new StringBuilder("Page [").append(pageNo).append("] and PageSize [").append(pageSize).append("] must be positive integer!")
					.toString());
		// Offset counted back from the newest id. With pageNo 3 and pageSize 20, firstResult is
		// 40, so ids size-40 down to size-59 are read.
		int firstResult = (pageNo - 1) * pageSize;
		//限制单次查询记录数
		int maxResult = pageSize > MAX_ONCE_QUERY_SIZE ? MAX_ONCE_QUERY_SIZE : pageSize;
		// Holds a single entry: the counter value mapped to the page. The counter counts every id
		// ever issued, not the records still present.
		Map<Integer,List<ServiceMonitor>> dataMap = new HashMap<Integer,List<ServiceMonitor>>();
		List<ServiceMonitor> dataList = new ArrayList<ServiceMonitor>();
		Jedis jedis = null;
		ShardedJedis sharedJedis = null;
		//获取自增键
		String countKey = RedisClient.INSTANCE.genKey(KEY,"SIZE");
		// Stays 0 when there is no connection, or when the counter key is missing and
		// parseLong(null) throws; the result is then {0: []}.
		Long size = 0L;
		try{
			jedis = RedisClient.INSTANCE.getConnection();
			sharedJedis = RedisClient.INSTANCE.getSharedConnection();
			if(sharedJedis != null){
				size = Long.parseLong(sharedJedis.get(countKey));
				// Newest first. With the counter at 100, page 1 of size 10 reads ids 100 down to
				// 91. Ids at 0 or below have no key and are skipped, so late pages can come back
				// short or empty.
				for(int i = firstResult;i < firstResult + maxResult;i++){
					//Redis-step 1:根据键Key依据自定义规则ID获取缓存数据
					String json = sharedJedis.get(RedisClient.INSTANCE.genKey(KEY, 
							String.valueOf(size - i)));
					// A missing entry (expired, or below id 1) is skipped; the counter is left as it is.
					if(json != null){
						//序列化
						ServiceMonitor vo = JSONUtil.fromJsonString(json, ServiceMonitor.class);
						vo.setStatus(StringUtil.isEmptyString(vo.getException()) ? SUCCESS : FAIL);
						dataList.add(vo);
					}
				}
			}else if(jedis != null){
				size = Long.parseLong(jedis.get(countKey));
				for(int i = firstResult; i < firstResult + maxResult; i++){
					//Redis-step 1:根据键Key依据自定义规则ID获取缓存数据
					String json = jedis.get(RedisClient.INSTANCE.genKey(KEY, 
							String.valueOf(size - i)));
					if(json != null){
						//序列化
						ServiceMonitor vo = JSONUtil.fromJsonString(json, ServiceMonitor.class);
						vo.setStatus(StringUtil.isEmptyString(vo.getException()) ? SUCCESS : FAIL);
						dataList.add(vo);
					}
				}
			}
		}catch(Exception e){
			LOG.error("集中式缓存Redis操作发生异常",e);
		}finally{
			RedisClient.INSTANCE.returnConnection(jedis);
			RedisClient.INSTANCE.returnShareConnection(sharedJedis);
		}
		// Long.intValue keeps only the low 32 bits of the counter.
		dataMap.put(size.intValue(), dataList);
		return dataMap;
	}

	/**
	 * 具体查询主要逻辑函数 <br />
	 * 分页查询数据库中的监控数据
	 * 
	 * @param pageNo
	 *           页码 
	 * @param pageSize
	 *           分页记录数
	 * @return
	 */
	protected Map<Integer,List<ServiceMonitor>> findAllWithDB(int pageNo, int pageSize) {
		String sql = MessageFormat.format(QUERY_FROM_DB_WITHOUT_SPECIAL,getSchema());
		// Total row count used as the map key. The count query returns one row, which size.get(0)
		// reads.
		List<Number> size = 
				getDao().findBySQL(MessageFormat.format(QUERY_COUNT_FROM_DB_WITHOUT_SPECIAL,getSchema()),Number.class);
		//查询封装成对象
		List<Object[]> data = getDao().findBySQL(sql, (pageNo - 1) * pageSize, pageSize, Object[].class);
		List<ServiceMonitor> dataList = new ArrayList<ServiceMonitor>();
		for(Iterator<Object[]> iterator = data.iterator();iterator.hasNext();)
		{
			Object[] object = iterator.next();
			ServiceMonitor vo = new ServiceMonitor();
			vo.setId(String.valueOf(object[NumberConst.ZERO_INTEGER]));
			vo.setSid(String.valueOf(object[NumberConst.ONE]));
			vo.setIp(String.valueOf(object[NumberConst.TWO]));
			vo.setUname(String.valueOf(object[NumberConst.THREE]));
			vo.setSname(String.valueOf(object[NumberConst.FOUR]));
			vo.setStart(Long.parseLong(String.valueOf(object[NumberConst.FIVE])));
			vo.setEnd(Long.parseLong(String.valueOf(object[NumberConst.SIX])));
			vo.setInput(Long.parseLong(String.valueOf(object[NumberConst.SEVEN])));
			vo.setOutput(Long.parseLong(String.valueOf(object[NumberConst.EIGHT])));
			vo.setException(object[NumberConst.NINE] == null ? null : String.valueOf(object[NumberConst.NINE]));
			vo.setStatus(StringUtil.isEmptyString(vo.getException()) ? SUCCESS : FAIL);
			dataList.add(vo);
		}

		Map<Integer,List<ServiceMonitor>> dataMap = new HashMap<Integer,List<ServiceMonitor>>();
		// Same shape as findAllWithRedis: one entry, total count mapped to this page.
		dataMap.put(size.get(0).intValue(), dataList);
		return dataMap;
	}

	/**
	 * 删除历史执行记录<br />
	 * 按节点设置数据保留时间，默认1天
	 */
	protected void deleteHistory() {
		// Acts only when Redis is not in use; Redis records instead expire through the setex time
		// set in storeWithRedis.
		if(getService() == null || !getService().isEnabled()){
			if(getDao() == null)
				return;
			String sql = MessageFormat.format(DELETE_FROM_DB,getSchema());
			// Cutoff is now minus the configured days, or minus one day when that setting is 0 or
			// below. With 3 days, rows whose S_START is under now − 3 days in epoch milliseconds
			// are deleted.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(System.currentTimeMillis()));
			int day = XtcsUtil.getMointorDay();
			if(day > 0)
				calendar.add(Calendar.DATE,0 - day);
			else
				calendar.add(Calendar.DATE, -1);
			try{
				getDao().executeSQL(sql, "START", calendar.getTimeInMillis());
			}catch(Throwable ex){
				// Any failure, including an Error, is logged at info level with its message only
				// and is not rethrown.
				LOG.info("删除性能日志操作发生异常" + ex.getMessage());
			}
		}
	}

	/**
	 * Any Throwable from the schema lookup yields an empty prefix, so statements then name
	 * ECP_MONITOR_LOG unqualified.
	 */
	private String getSchema(){
		try{
			return DBUitl.getShareSchema() + ".";
		}catch (Throwable ex){
			return "";
		}
	}

	protected List<ServiceMonitor> findBySid(String sid) {
		//缓存优先策略
		if(getService() != null)
			if(getService().isEnabled())
				return findBySidWithRedis(sid);
			else
				return findBySidWithDB(sid);
		else
			return findBySidWithDB(sid);
	}

	/**
	 * Returns null when the sid has no set, but an empty list when the set exists and every listed
	 * record has expired. The order follows the set's iteration, which is not by id.
	 */
	protected List<ServiceMonitor> findBySidWithRedis(String sid) {
		//Redis-step 1:根据键Key依据自定义规则ID获取缓存数据
		Set<String> set = getService().smembers(KEY, sid);
		// smembers goes through IRedisService, while the record reads below use RedisClient
		// connections directly.
		if(set == null || set.isEmpty())
			return null;
		List<ServiceMonitor> dataList = new ArrayList<ServiceMonitor>();
		Jedis jedis = null;
		ShardedJedis sharedJedis = null;
		try{
			jedis = RedisClient.INSTANCE.getConnection();
			sharedJedis = RedisClient.INSTANCE.getSharedConnection();
			if(sharedJedis != null)
				for(String id : set){
					//Redis-step 1:根据键Key依据自定义规则ID获取缓存数据
					String json = sharedJedis.get(RedisClient.INSTANCE.genKey(KEY, id));
					if(json != null){
						//序列化
						ServiceMonitor vo = JSONUtil.fromJsonString(json, ServiceMonitor.class);
						vo.setStatus(StringUtil.isEmptyString(vo.getException()) ? SUCCESS : FAIL);
						dataList.add(vo);
					}
				}
			else if(jedis != null)
				for(String id : set){
					//Redis-step 1:根据键Key依据自定义规则ID获取缓存数据
					String json = jedis.get(RedisClient.INSTANCE.genKey(KEY, id));
					if(json != null){
						//序列化
						ServiceMonitor vo = JSONUtil.fromJsonString(json, ServiceMonitor.class);
						vo.setStatus(StringUtil.isEmptyString(vo.getException()) ? SUCCESS : FAIL);
						dataList.add(vo);
					}
				}
		}catch(Exception e){
			LOG.error("集中式缓存Redis操作发生异常",e);
		}finally{
			RedisClient.INSTANCE.returnConnection(jedis);
			RedisClient.INSTANCE.returnShareConnection(sharedJedis);
		}
		// If an exception occurs, the list holds the records read before it; the error is only
		// logged.
		return dataList;
	}

	/**
	 * Uses the same column-position mapping as findWithDB, one ServiceMonitor per row; a sid with
	 * no rows gives an empty list.
	 */
	protected List<ServiceMonitor> findBySidWithDB(String sid) {
		String sql = MessageFormat.format(QUERY_BY_SID_FROM_DB,getSchema());
		List<Object[]> data = getDao().findBySQLWithoutRowNumLimit(sql, "SID", sid, Object[].class);
		List<ServiceMonitor> dataList = new ArrayList<ServiceMonitor>();
		for(Iterator<Object[]> iterator = data.iterator();iterator.hasNext();)
		{
			Object[] object = iterator.next();
			ServiceMonitor vo = new ServiceMonitor();
			vo.setId(String.valueOf(object[NumberConst.ZERO_INTEGER]));
			vo.setSid(String.valueOf(object[NumberConst.ONE]));
			vo.setIp(String.valueOf(object[NumberConst.TWO]));
			vo.setUname(String.valueOf(object[NumberConst.THREE]));
			vo.setSname(String.valueOf(object[NumberConst.FOUR]));
			vo.setStart(Long.parseLong(String.valueOf(object[NumberConst.FIVE])));
			vo.setEnd(Long.parseLong(String.valueOf(object[NumberConst.SIX])));
			vo.setInput(Long.parseLong(String.valueOf(object[NumberConst.SEVEN])));
			vo.setOutput(Long.parseLong(String.valueOf(object[NumberConst.EIGHT])));
			vo.setException(object[NumberConst.NINE] == null ? null : String.valueOf(object[NumberConst.NINE]));
			vo.setStatus(StringUtil.isEmptyString(vo.getException()) ? SUCCESS : FAIL);
			dataList.add(vo);
		}

		return dataList;
	}

	/**
	 * 查询主要逻辑函数扩展 <br />
	 * 返回json字符串对象
	 * 
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            分页记录数
	 * @return
	 */
	protected String findAllByJson(int pageNo, int pageSize) {
		//错误时抛出异常对象
		if(pageNo <= 0 || pageSize <= 0)
			throw new UnsupportedOperationException(
					new StringBuilder("Page [").append(pageNo).append("] and PageSize [").append(pageSize).append("] must be positive integer!")
					.toString());
		//优先选择查询自Redis
		if(getService() != null)
			if(getService().isEnabled()){
				// Same paging arithmetic as findAllWithRedis. The raw JSON strings are kept, so no
				// status field is added on this path.
				int firstResult = (pageNo - 1) * pageSize;
				//限制单次查询记录数
				int maxResult = pageSize > MAX_ONCE_QUERY_SIZE ? MAX_ONCE_QUERY_SIZE : pageSize;
				Map<Integer,List<String>> dataMap = new HashMap<Integer,List<String>>();
				List<String> dataList = new ArrayList<String>();
				Jedis jedis = null;
				ShardedJedis sharedJedis = null;
				//获取自增长键
				String countKey = RedisClient.INSTANCE.genKey(KEY,"SIZE");
				Long size = 0L;
				try{
					jedis = RedisClient.INSTANCE.getConnection();
					sharedJedis = RedisClient.INSTANCE.getSharedConnection();
					if(sharedJedis != null){
						size = Long.parseLong(sharedJedis.get(countKey));
						for(int i = firstResult;i < firstResult + maxResult;i++){
							//Redis-step 1:根据键Key依据自定义规则ID获取缓存数据
							String json = sharedJedis.get(RedisClient.INSTANCE.genKey(KEY, 
									String.valueOf(size - i)));
							if(json != null)
								dataList.add(json);
						}
					}else if(jedis != null){
						size = Long.parseLong(jedis.get(countKey));
						for(int i = firstResult; i < firstResult + maxResult; i++){
							//Redis-step 1:根据键Key依据自定义规则ID获取缓存数据
							String json = jedis.get(RedisClient.INSTANCE.genKey(KEY, 
									String.valueOf(size - i)));
							if(json != null)
								dataList.add(json);
						}
					}
				}catch(Exception e){
					LOG.error("集中式缓存Redis操作发生异常",e);
				}finally{
					RedisClient.INSTANCE.returnConnection(jedis);
					RedisClient.INSTANCE.returnShareConnection(sharedJedis);
				}
				// Serialising the map turns the integer counter into the object's key, for example
				// {"100": [...]}.
				dataMap.put(size.intValue(), dataList);
				return JSONUtil.toJsonString(dataMap);
			}else
				return JSONUtil.toJsonString(findAllWithDB(pageNo, pageSize));
		else
			return JSONUtil.toJsonString(findAllWithDB(pageNo, pageSize));
	}

	/**
	 * 查询主要逻辑函数 <br />
	 * 根据主键ID进行查询
	 * 
	 * @param id
	 * @return
	 */
	protected String findByJson(String id){
		//优先选择查询自Redis
		if(getService() != null)
			if(getService().isEnabled())
				//Redis-step 1:根据键Key依据自定义规则ID获取缓存数据
				return getService().get(KEY,id);
			else
				return JSONUtil.toJsonString(find(id));
		else
			return JSONUtil.toJsonString(find(id));
	}

	/**
	 * Unlike findBySidWithRedis, a missing record adds a null entry to the list. An empty or
	 * missing set returns null, not a JSON array.
	 */
	protected String findBySidByJson(String sid) {
		//缓存优先策略
		if(getService() != null)
			if(getService().isEnabled()){
				//Redis-step 1:根据键Key依据自定义规则ID获取缓存数据
				Set<String> set = getService().smembers(KEY, sid);
				if(set == null || set.isEmpty())
					return null;
				List<String> dataList = new ArrayList<String>();
				Jedis jedis = null;
				ShardedJedis sharedJedis = null;
				try{
					jedis = RedisClient.INSTANCE.getConnection();
					sharedJedis = RedisClient.INSTANCE.getSharedConnection();
					// The sharded connection wins when both are present; with neither, an empty
					// list is serialised.
					if(sharedJedis != null)
						for(String id : set)
							//Redis-step 1:根据键Key依据自定义规则ID获取缓存数据
							dataList.add(sharedJedis.get(RedisClient.INSTANCE.genKey(KEY, id)));
					else if(jedis != null)
						for(String id : set)
							//Redis-step 1:根据键Key依据自定义规则ID获取缓存数据
							dataList.add(jedis.get(RedisClient.INSTANCE.genKey(KEY, id)));
				}catch(Exception e){
					LOG.error("集中式缓存Redis操作发生异常",e);
				}finally{
					RedisClient.INSTANCE.returnConnection(jedis);
					RedisClient.INSTANCE.returnShareConnection(sharedJedis);
				}
				return JSONUtil.toJsonString(dataList);
			}else
				return JSONUtil.toJsonString(findBySidWithDB(sid));
		else
			return JSONUtil.toJsonString(findBySidWithDB(sid));
	}

	/**
	 * Caches the first non-null lookup, so later OSGi changes to the service are not seen once it
	 * is found.
	 */
	private IRedisService getService() {
		if(service == null)
			service = OSGiUtil.getService(IRedisService.class);
		return service;
	}

	/**
	 * Looked up on every call and not cached. Only deleteHistory checks it for null; the other
	 * database readers call it directly.
	 */
	private ISQLTemplate getDao(){
		return OSGiUtil.getService(ISQLTemplate.class);
	}

	/**
	 * Returns null, after an info log, when no DataSource is published. A SQLException becomes
	 * UnsupportedOperationException with a fixed message and no cause attached.
	 */
	private Connection getConnection(){
		if(dataSource == null)
			dataSource = OSGiUtil.getService(DataSource.class);
		if(dataSource == null){
			if(LOG.isInfoEnabled())
				LOG.info("数据源还未发布!");
			return null;
		}
		try{
			return dataSource.getConnection();
		}catch(SQLException e){
			throw new UnsupportedOperationException("获取数据连接失败!");
		}
	}
}
