/*
 * Hands out increasing long values per sequence identifier from blocks reserved in the XTMAXIID
 * table, so applications sharing the database do not issue the same value. At class load,
 * initConfigData inserts rows described in classpath JSON files, and fetchFromDB with a null sid
 * copies every stored MAXID into currentValMap. getSequence runs on one executor thread, serves
 * values from the cached range between currentValMap and maxValMap, and calls fetchFromDB under a
 * row lock to raise MAXID by step when that range is used up. The two maps are changed only on
 * that thread or during class load.
 */
package com.syrotro.ecp.service.dataaccess;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.syrotro.ecp.framework.spring.SpringContextHolder;
import com.syrotro.ecp.framework.util.ResourceUtil;
import com.syrotro.ecp.service.data.model.SequenceInfo;
import com.syrotro.ecp.service.exception.EcpDaoException;
import com.syrotro.ecp.service.tool.DBUitl;
import com.syrotro.ecp.service.tool.IEcpToolLogic;
import com.syrotro.ecp.service.tool.StringUtil;

import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于产生多应用并发环境中的任意自增加字段唯一值
 */

public class SequenceGenerator implements IEcpToolLogic {
    private static final Logger LOG = LoggerFactory.getLogger(SequenceGenerator.class);   
    /**
     * A single thread, so the read, check and update of the two maps in getSequence never run
     * concurrently within this JVM; callers block until their task finishes.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();  
    /** 所有sid对应的当前使用的id记录*/
    private static final Map<String, Long> currentValMap = new ConcurrentHashMap<String, Long>();
    /** 所有sid对应的当前数据库可用的最大id记录*/
    private static final Map<String, Long> maxValMap = new ConcurrentHashMap<String, Long>();    
    /** 描述信息*/
    private static final String CAPTION_BZ = "天擎产生的非标准键值的自增加值记录";
    /** 默认步长*/
    private static final int defaultStep = 100;
    /**
     * Reads every row; used only by the class-load call of fetchFromDB with a null sid.
     */
    private static final String SEQUENCE_INFO_SELECT_ALL = "SELECT MAXID, IDENTNAME FROM XTMAXIID";
    private static final String SEQUENCE_INFO_SELECT = "SELECT MAXID FROM XTMAXIID WHERE IDENTNAME = ?";
    /**
     * Column order: description, starting MAXID, identifier, step stored as CACHESIZE, minimum as
     * INITVALUE and maximum as FANIVALUE; initData and fetchFromDB bind them in this order.
     */
    private static final String SEQUENCE_INFO_INSERT = "INSERT INTO XTMAXIID (BZ, MAXID, IDENTNAME, CACHESIZE, INITVALUE, FANIVALUE) VALUES (?,?,?,?,?,?)";
    /** 更新当前数据库可用的最大id*/
    private static final String SEQUENCE_INFO_UPDATE = "UPDATE XTMAXIID SET MAXID = ? WHERE IDENTNAME = ?";
    /**
     * Locks the identifier's row until commit, so another application running fetchFromDB for the
     * same identifier waits and then reads the raised MAXID.
     */
    private static final String SEQUENCE_INFO_LOCK = "SELECT MAXID FROM XTMAXIID WHERE IDENTNAME = ? FOR UPDATE";
    /** sql server 的锁定语句*/
    private static final String SEQUENCE_INFO_LOCK_MQSQL = "SELECT MAXID FROM XTMAXIID UPDLOCK WHERE IDENTNAME = ? ";
    /** sequence 初始化json路径 */
    private static final String SEQUENCE_INIT_JSON = "classpath*:/META-INF/ecp-sequence/ecp.sequenceinit.json";
    /** 数据源 */
    private static DataSource DATA_SOURCE = null;
    private static  ObjectMapper objectMapper = new ObjectMapper();

    /**
     * 在根据sid生成序列号时用到的锁定语句,默认是Oracle语句，如果用mssql，要加判断，oracle的锁定语句语句格式有所差异
     * @return 锁定语句
     */
    private static String  getSequenceInfoLockSql(){
        // The SQL Server form uses an UPDLOCK hint in place of FOR UPDATE; every other database
        // gets the FOR UPDATE form.
        if (DBUitl.isMsSql()) {
            return SEQUENCE_INFO_LOCK_MQSQL;
        }       
        return SEQUENCE_INFO_LOCK;
    }
    
    static {
        try {
            // Rows from the JSON files are inserted before the bulk read, so those identifiers are
            // already in currentValMap afterwards; an exception from the bulk read is only printed
            // and the class still loads.
            initConfigData();
            // 首次加载时读取所有sid的当前最大id
            fetchFromDB(null, defaultStep);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过指定sid,按默认步长返回自增加后的序列号
     * @param sid 序列号标识
     * @return 根据sid值自增加后得到的新key
     */
    public static long getSequence(String sid) {
        return getSequence(sid, defaultStep);
    }

    /**
     * 在多应用及并发环境下生成序列号
     * @param sid  序列号标识
     * @param step : 每次重新填入缓存的步长,步长越大，填入缓存的频率越小，即该标识被更新的频率越小，
     *                       但相对来说，较大的步长也会过度占用值域
     * @return 根据sid值自增加后得到的新key
     */
    public static long getSequence(final String sid, final int step) {
        Callable<Long> c = new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Long currentVal = currentValMap.get(sid);
                if (currentVal == null) {
                    currentVal = 0L;
                }
                Long maxVal = maxValMap.get(sid);
                if (maxVal == null) {
                    maxVal = 0L;
                }
                // 如果缓存里面快用完了或者差刚好一次step就用完了
                long offset = maxVal - currentVal;
                // Example with MAXID 500 after class load: current is 500 and max is 0 because the
                // bulk read fills no maxValMap entry, so fetchFromDB raises MAXID to 600 and
                // maxValMap to 600.
                if (currentVal >= maxVal || offset >= step) {
                    // 从数据库中获取
                    fetchFromDB(sid, step);
                    // Restarts counting at the bottom of the new block: with max 600 and step 100
                    // the next value handed out is 501, and later calls serve 502 to 600 without
                    // the database until current reaches 600.
                    currentVal = maxValMap.get(sid) - step;
                }
                // 生成新值
                Long l = currentVal;
                // The stored value is the one just returned, so the next call continues from it.
                currentVal = currentVal + 1;
                currentValMap.put(sid, currentVal);
                return currentVal;
            }
        };
        // Any failure inside the task, including the EcpDaoException from fetchFromDB, reaches the
        // caller as the cause chain of the EcpDaoException thrown below.
        Future<Long> task = EXECUTOR.submit(c);
        try {
            return task.get();
        } catch (Exception e) {
           throw new EcpDaoException("SequenceGenerator", e);
        }

    }
    
    /** 初始化配置 */
    protected static void initConfigData() {
        try {
            //用关键字扫描SEQUENCE_INIT_JSON
            List<URL> urls = ResourceUtil.findResources(SEQUENCE_INIT_JSON);
            // Every matching file on the classpath is read; one try surrounds the whole loop, so
            // an error in any file ends the scan of the files after it and is only logged.
            for (URL url : urls) {
                //逐个url获取输入流
                InputStream in = url.openStream();
                if(LOG.isInfoEnabled()){
                    LOG.info("读取序列号初始化文件【" + url.toString() + "】");
                }
                // Each file holds a JSON array of SequenceInfo objects.
                JavaType type = TypeFactory.defaultInstance().constructParametricType(List.class, SequenceInfo.class);
                List<SequenceInfo> sqInfos = objectMapper.readValue(in, type);
                //序列号初始化并写入缓存
                for (SequenceInfo seqInfo : sqInfos) {
                    String sid = seqInfo.getSid();
                    if (StringUtil.isEmpty(sid)) {
                        if(LOG.isErrorEnabled()){
                            LOG.error("序列号初始化参数sid为空，跳过当前数据初始化");
                        }
                        continue;
                    }
                    long id = seqInfo.getId();
                    if (id == 0) {
                        if(LOG.isErrorEnabled()){
                            LOG.error("序列号初始化参数id为空或0，跳过当前数据sid为"+sid+"初始化");
                        }
                        continue;
                    }
                    initData(seqInfo);
                }
             }
        } catch (Throwable e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("sequence init error.", e);
            }
        } 
         
    }
  
    /**
     * 初始化语句执行
     * 
     * @param seqInfo
     */
    private static void initData(SequenceInfo seqInfo) {
        // 从持有中获取数据源
        DataSource ds = getDataSource();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String sid = seqInfo.getSid();
        try {
            // 获取数据库连接
            conn = ds.getConnection();
            // 关闭事务提交
            conn.setAutoCommit(false);           
            st = conn.prepareStatement(getSequenceInfoLockSql());
            st.setString(1, sid);
            rs = st.executeQuery();
            // Only an identifier absent from the table gets a row; an existing row keeps its MAXID
            // whatever id the file gives.
            if (!rs.next()) {              
                st = conn.prepareStatement(SEQUENCE_INFO_INSERT);
                st.setString(1, CAPTION_BZ);   
                //初始化最大id设置成配置中的id
                st.setLong(2, seqInfo.getId());
                st.setString(3, sid);
                //步长若配置指定了，就用配置中设定的,否则默认步长
                long step = seqInfo.getStep() > 0 ? seqInfo.getStep() : 100;
                st.setLong(4, step);
                //当对应的sid的数据尚未初始化入序列号表，增加该sid初始值,最小值设定成配置中的最小值或者默认1
                long min = seqInfo.getMin() > 0 ? seqInfo.getMin() : 1;
                st.setLong(5, min);
                //最大值设定成配置中的最大值或者默认Integer.MAX_VALUE
                long max = seqInfo.getMax()  > 0 ? seqInfo.getMax() : Integer.MAX_VALUE;
                st.setLong(6,max);
                st.executeUpdate();            
            }
            rs.close();
            // 提交
            conn.commit();
            // 开启事务提交
            conn.setAutoCommit(true);
        } catch (Exception e) {
            // Failures are logged and not rethrown, so initConfigData goes on with the next entry.
            if (LOG.isErrorEnabled()) {
                LOG.error("sequence sql init error.", e);
            }
        } finally {
            // 关闭结果集与连接
            if (rs != null){
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (st != null){
                try {
                    st.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null){
                try {
                    conn.close();
                } 
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 更新值域范围
     * @param sid
     *            序列号标识，为空时读取所有sid的当前最大id
     * @param step
     *            每次重新填入缓存的步长,步长越大，填入缓存的频率越小，即该标识被更新的频率越小，
     *                       但相对来说，较大的步长也会过度占用值域
     */

    private static void fetchFromDB(String sid, int step) {
        // 从持有中获取数据源
        DataSource ds = getDataSource();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // 获取数据库连接
            conn = ds.getConnection();
            // Auto-commit is turned off so the lock taken by the locking select is held until the
            // commit below.
            if (conn.getAutoCommit()) {
                // 关闭事务提交
                conn.setAutoCommit(false);
            }
            // Stays 0 when the identifier has no row, so a newly inserted identifier gets MAXID =
            // step and its first value from getSequence is 1.
            long currentId = 0L;
            //如果sid为空，则初始化所有sid的当前最大id
            if(sid ==null){
                // Only currentValMap is filled here, leaving maxValMap empty, so the first
                // getSequence call for each identifier still fetches a block.
                st = conn.prepareStatement(SEQUENCE_INFO_SELECT_ALL);              
                rs = st.executeQuery();
                while (rs.next()) {
                    Long id = rs.getLong(1);
                    String s = rs.getString(2);
                    if(s != null && s.trim().length() > 0){
                        currentValMap.put(s, id);
                    }
                }
            }else{
            st = conn.prepareStatement(SEQUENCE_INFO_SELECT);
            st.setString(1, sid);
            rs = st.executeQuery();
            // If the plain read finds nothing, currentId stays 0; when the row exists its value is
            // replaced by the locked read below.
            while (rs.next()) {
                currentId = rs.getLong(1);
            }
            //取完记录要关闭记录集与PreparedStatement
            rs.close();
            st.close();         
            st = conn.prepareStatement(getSequenceInfoLockSql());
            st.setString(1, sid);
            rs = st.executeQuery();
            
            // flag records whether the row existed under the lock; the insert path reuses st, and
            // the update below runs in both cases.
            boolean flag = rs.next();  
            //如果不存在对应的sid，就新建，如果存在，就直接获取当前的最大id并将其更新到缓存中
            if(!flag){
                st = conn.prepareStatement(SEQUENCE_INFO_INSERT);
                st.setString(1, CAPTION_BZ);   
                //默认初始化最大id设置成0
                st.setLong(2, 0);
                st.setString(3, sid);
                //默认步长100
                st.setLong(4,defaultStep);
                //默认最小id为1
                st.setLong(5,1);
                //默认最大id为21亿
                st.setLong(6,Integer.MAX_VALUE);
                st.executeUpdate();            
            }
            if(flag){
                // getSequence overwrites this entry with maxValMap minus step once this method
                // returns.
                Long currentVal = rs.getLong(1) + 1;
                currentValMap.put(sid, currentVal);
                currentId = rs.getLong(1);
            }
            rs.close();
            st = conn.prepareStatement(SEQUENCE_INFO_UPDATE);
            // The new MAXID is the value read under the lock plus step, so a block another
            // application took meanwhile is not taken again.
            st.setLong(1, currentId + step);
            st.setString(2, sid);
            st.executeUpdate();           
            // Reads MAXID back inside the same transaction and lock; that stored value becomes the
            // cached upper bound.
            st = conn.prepareStatement(getSequenceInfoLockSql());
            st.setString(1, sid);
            rs = st.executeQuery();           
            if(rs.next()){
                Long maxVal = rs.getLong(1);
                maxValMap.put(sid, maxVal);               
            }
            // Committing releases the row lock and makes the raised MAXID visible to other
            // applications.
            conn.commit();
            conn.setAutoCommit(true);
            }
        } catch (Exception e) {
            // getSequence must not hand out the old block again when no new one was taken.
            throw new EcpDaoException("SequenceGenerator", e);
        } finally {
            if (rs != null){
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (st != null){
                try {
                    st.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null){
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 获取数据源
     * 
     * @return 数据源
     */
    private static DataSource getDataSource() {
        // 从spring中取出dataSource的bean
        if (DATA_SOURCE == null) {
            // Looked up from the Spring context and kept in DATA_SOURCE; the static initializer
            // calls this, so the context must be available when the class first loads, otherwise
            // the error is logged or printed and later calls look the bean up again.
            DATA_SOURCE = (DataSource) SpringContextHolder.INSTANCE
                    .getApplicationContext().getBean("dataSource");
        }
        return DATA_SOURCE;
    }
}
