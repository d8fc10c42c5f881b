/*
 * Runs a caller-supplied Closure under a temporarily switched context and restores the previous
 * one afterwards: a slave data source, a secret level, a database schema set with USE, or a VPD
 * compId. The ThreadLocal fields status and secret, together with DataSourceSwapper,
 * VPDStatusHolder and TokenHolder, carry the switched state, and each switch is undone in a
 * finally block even when the closure throws. Data-source switches refuse to run inside a
 * transaction, while schema and VPD switches require one. On databases other than Oracle and DM
 * the compId methods fall back to doInCommon, which has no transaction check and no Hibernate
 * flush.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.framework.datasource.DataSourceWrapper;
import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.dataaccess.IHibernateTemplate;
import com.syrotro.ecp.service.dataaccess.exception.DataaccessException;
import com.syrotro.ecp.service.datasource.DataSourceSwapper;
import com.syrotro.ecp.service.datasource.DatasourceManager;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.sql.Connection;

/*
 * 函数闭包工具类
 * 
 * 在切换VPD compId、GAP上下文、主从库、schema或密级的环境中执行闭包逻辑，执行完毕后恢复原上下文。
 * Oracle、DM之外的数据库不使用VPD，直接切换compId执行。
 */
public final class ClosureUtil {

    /**
     * Rejects an active transaction before changing anything, then sets the TokenHolder slave-all
     * tag for the closure; the finally block removes the tag even when the closure throws.
     */
    public static Object doInSlaveDatasource(Closure closure) {
        checkNotInTransaction();
        try {
            TokenHolder.INSTANCE.batchSetMulDatasourceSlaveAllTag(true);
            return closure.execute();
        } finally {
            TokenHolder.INSTANCE.batchRemoveMulDatasourceSlaveAllTag();
        }
    }

    /**
     * Needs no transaction. The finally block clears the level rather than restoring an earlier
     * one, so when doInSecret is nested, the outer closure reads null from getSecretLevel once the
     * inner call returns.
     */
    public static Object doInSecret(String secretLevel, Closure closure) {
        Object result = null;
        try {
            secret.set(secretLevel);
            result = closure.execute();
        } finally {
            if (secret.get() != null) {
                secret.set(null);
            }
        }
        return result;
    }

    /**
     * Requires a transaction and borrows a connection from the default data source. It issues USE
     * with the target schema, runs the closure, then issues USE with the main compId, which serves
     * as the main schema name, and finally closes the connection.
     */
    public static Object doInSchema(String schema, Closure closure) {
        checkInTransaction();
        String mainSchema = RuntimeEnvUtil.getINSTANCE().getMainCompID();
        Connection conn = null;
        try {
            conn = DatasourceManager.INSTANCE.getDefaultDataSource().getConnection();
            conn.createStatement().execute("USE " + schema);
            return closure.execute();
        } catch (Exception e) {
            throw new RuntimeException("Could not alter connection to schema [" + schema + "]", e);
        } finally {
            // Switching back happens before the close; if the switch fails, the RuntimeException
            // thrown from finally replaces any exception already in flight.
            try {
                if (conn != null) {
                    conn.createStatement().execute("USE " + mainSchema);
                }
            } catch (Exception e) {
                throw new RuntimeException("Could not alter connection to main schema [" + mainSchema + "]", e);
            }
            try {
                if (conn != null && !conn.isClosed()) {
                    conn.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Picks the route by mode. In master-slave mode with no JNDI data source named fmismain, it
     * uses the TokenHolder slave tag. In every other case, such as master-slave mode being off, it
     * sets the fmismain key on DataSourceSwapper. Both routes refuse to run inside a transaction.
     */
    public static Object doInSlave(Closure closure) {
        if (DataSourceWrapper.IS_MASTER_SLAVE_MODE) {
            if (null == DatasourceManager.INSTANCE.getJndiDataSource("fmismain")) {
                return doInSlaveDatasource(closure);
            }
        }
        return doInSlave("fmismain", closure);
    }

    /**
     * 将统计查询操作切换到读库的简便写法
     * 
     * @param clazz DAO
     * @param method DAO中的方法
     * @param closure 具体实现类
     * @return 统计结果
     */
    public static Object doInSlave(Class<?> clazz, String method, Closure closure) {
        return doInSlave(closure);
    }

    /**
     * Sets the JNDI key on DataSourceSwapper for the closure and resets it to null afterwards;
     * like doInSecret, it does not restore a key set by an enclosing call.
     */
    public static Object doInSlave(final String jndiMode, Closure closure) {
        Object result = null;
        checkNotInTransaction();
        try {
            DataSourceSwapper.INSTANCE.set(jndiMode);
            result = closure.execute();
        } finally {
            if (DataSourceSwapper.INSTANCE.get() != null) {
                DataSourceSwapper.INSTANCE.set(null);
            }
        }
        return result;
    }

    /**
     * Switches the VPD compId inside the caller's transaction, runs the closure, then flushes the
     * Hibernate session while the target compId is still set, so the closure's SQL is issued under
     * it before afterVPD restores the saved context.
     */
    public static Object doInECP(final String compId, Closure closure) {
        Object result = null;
        DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
        if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
            return doInCommon(compId, closure);
        }
        // 支持真实compID
        String compID = RuntimeEnvUtil.INSTANCE.getRealCompID(compId);
        // 1.先记录当前VPD上下文
        String nowVPDCompId = null;
        // "NAN" stays only outside plus mode, where afterVPD ignores the state and restores the
        // compId alone.
        String nowVPDState = "NAN";
        // Both checks run before any context is read or changed, so a blank compId or a missing
        // transaction fails with nothing to restore.
        checkCompId(compID);
        checkInTransaction();
        if (RuntimeEnvUtil.INSTANCE.isPlus()) {
            nowVPDCompId = VPDUtil.getVPDCompID();
            nowVPDState = VPDUtil.getVPDStatus();
        } else {
            nowVPDCompId = VPDStatusHolder.getVPDStatus();
        }
        // Closure.execute declares no checked exceptions, so this catch captures every failure
        // except Errors, which still pass through finally and get the restore.
        RuntimeException ex = null;
        try {
            // 2.切换到目标compId
            VPDStatusHolder.setVPDStatus(compID);
            // 设置闭包开关
            status.set(true);
            result = closure.execute();
            if (isDebugEnabled()) {
                LOG.debug("GAP环境中调用ECP完成，开始flush ECP中Hibernate Session数据，发送相关SQL语句");
            }
            // 切换回原compId之前刷新Session，保持正确的写入次序
            flushHibernateSession();
        } catch (RuntimeException error) {
            ex = error;
        } finally {
            // status is removed rather than set back, so after a nested closure returns,
            // isInClosure reports false for the rest of the outer closure.
            status.remove();
            if (isDebugEnabled()) {
                LOG.debug("GAP环境中调用ECP完成，设置VPD compId为之前ECP上下文的compId，值为：" + nowVPDCompId + "，原vpdState为"
                        + nowVPDState);
            }
            // afterVPD only logs its own failures, so the closure's exception or result still
            // reaches the caller.
            afterVPD(nowVPDCompId, nowVPDState);
            if (ex != null) {
                throw ex;
            }
        }
        return result;
    }

    /**
     * 以compId为-1执行doInECP
     * 
     * @param closure
     */
    public static Object doInECPWithoutVPD(Closure closure) {
        return doInECP("-1", closure);
    }

    /**
     * Keeps the current compId, flushes pending work before the closure, sets status while it runs
     * and restores the saved VPD context afterwards; there is no flush after the closure.
     */
    public static Object doInGAP(Closure closure) {
        DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
        if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
            // Non-VPD databases run the closure bare, with no status flag, transaction check,
            // flush or restore.
            return closure.execute();
        }
        // 1.先记录当前VPD上下文
        String nowVPDCompId = null;
        String nowVPDState = "NAN";
        checkInTransaction();
        if (RuntimeEnvUtil.INSTANCE.isPlus()) {
            nowVPDCompId = VPDUtil.getVPDCompID();
            nowVPDState = VPDUtil.getVPDStatus();
        } else {
            nowVPDCompId = VPDStatusHolder.getVPDStatus();
        }

        if (isDebugEnabled()) {
            LOG.debug("当前ECP逻辑存在闭包环境，上下文的VPD compId为：" + nowVPDCompId + "，当前vpdState为" + nowVPDState);
        }

        // 进入GAP逻辑之前强制刷新
        if (isDebugEnabled()) {
            LOG.debug("ECP环境中开始调用GAP逻辑，开始flush ECP中Hibernate Session数据，发送相关SQL语句");
        }
        // The flush sits outside the try, so if it fails the exception propagates before status is
        // set or any restore is attempted.
        flushHibernateSession();
        RuntimeException ex = null;
        Object result = null;
        try {
            status.set(true);
            result = closure.execute();
        } catch (RuntimeException error) {
            ex = error;
        } finally {
            status.remove();
            if (isDebugEnabled()) {
                LOG.debug("调用GAP完成，设置VPD compId为之前ECP上下文的compId，值为：" + nowVPDCompId + "，原vpdState为" + nowVPDState);
            }
            afterVPD(nowVPDCompId, nowVPDState);

            if (ex != null) {
                throw ex;
            }
        }
        return result;
    }

    /**
     * 在事务中切换到指定compId执行闭包，执行前后刷新Hibernate Session，完成后切换回原compId
     * 
     * @param compId
     * @param closure
     */
    public static Object doInVPDComp(String compId, Closure closure) {
        // Apart from logging, differs from doInECP only by also flushing before the switch, so the
        // caller's pending writes are sent under the original compId.
        DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
        if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
            return doInCommon(compId, closure);
        }

        // 支持真实compID
        String compID = RuntimeEnvUtil.INSTANCE.getRealCompID(compId);
        // 1.先记录当前VPD上下文
        String nowVPDCompId = null;
        String nowVPDState = "NAN";
        checkCompId(compID);
        checkInTransaction();
        if (RuntimeEnvUtil.INSTANCE.isPlus()) {
            nowVPDCompId = VPDUtil.getVPDCompID();
            nowVPDState = VPDUtil.getVPDStatus();
        } else {
            nowVPDCompId = VPDStatusHolder.getVPDStatus();
        }

        if (isDebugEnabled()) {
            LOG.debug("当前ECP逻辑存在闭包环境，上下文的VPD compId:" + nowVPDCompId + "，当前vpdState为" + nowVPDState + "，切换的compId为:"
                    + compID + "，先flush hibernate Session数据，生成相关SQL语句");
        }
        // 切换compId之前强制刷新
        flushHibernateSession();

        // The pre-switch flush above runs outside the try, so if it fails, status and the VPD
        // context are left untouched.
        RuntimeException ex = null;
        Object result = null;
        try {
            VPDStatusHolder.setVPDStatus(compID);
            status.set(true);
            result = closure.execute();
            if (isDebugEnabled()) {
                LOG.debug("切换的compId:" + compID + "，逻辑执行完成，开始flush hibernate session数据，生成相关SQL");
            }
            // 执行完成，先刷新本逻辑数据再切换回原compId
            flushHibernateSession();
        } catch (RuntimeException error) {
            ex = error;
        } finally {
            status.remove();
            if (isDebugEnabled()) {
                LOG.debug("当前ECP逻辑存在闭包环境，切换回原来的compId：" + nowVPDCompId + "，原vpdState为" + nowVPDState);
            }
            // 一定要切换回原compId
            afterVPD(nowVPDCompId, nowVPDState);
            if (ex != null) {
                throw ex;
            }
        }
        return result;
    }

    /**
     * Switches VPDStatusHolder to the real compId and restores the previous one afterwards, with
     * no transaction check and no flush. The compId methods use it on databases other than Oracle
     * and DM.
     */
    public static Object doInCommon(String compId, Closure closure) {
        Object result = null;
        // 支持真实compID
        String compID = RuntimeEnvUtil.INSTANCE.getRealCompID(compId);
        // 1.先记录当前VPD上下文
        String nowVPDCompId = null;
        checkCompId(compID);
        if (RuntimeEnvUtil.INSTANCE.isPlus()) {
            nowVPDCompId = VPDUtil.getVPDCompID();
        } else {
            nowVPDCompId = VPDStatusHolder.getVPDStatus();
        }
        RuntimeException ex = null;
        try {
            // 2.切换到目标compId
            VPDStatusHolder.setVPDStatus(compID);
            // 设置闭包开关
            status.set(true);
            result = closure.execute();
        } catch (RuntimeException error) {
            ex = error;
        } finally {
            status.remove();
            if (isDebugEnabled()) {
                LOG.debug("GAP环境中调用ECP完成，设置VPD compId为之前ECP上下文的compId，值为：" + nowVPDCompId);
            }
            // In plus mode the restore always passes true as the status argument, because the
            // earlier status was never saved.
            try {
                if (RuntimeEnvUtil.INSTANCE.isPlus()) {
                    VPDUtil.setVPDStatusAndCompId(nowVPDCompId, true);
                } else {
                    VPDStatusHolder.setVPDStatus(nowVPDCompId);
                }
            } catch (Exception erx) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("闭包执行产生异常，事务回滚，切换回原compId失败，原compId为" + nowVPDCompId);
                }
            }
            if (ex != null) {
                throw ex;
            }
        }
        return result;
    }

    /**
     * Restores a context saved by the VPD methods. In plus mode, state "0" restores with false and
     * "1" with true, while any other value, such as the initial "NAN", restores nothing. Outside
     * plus mode the state is ignored and VPDStatusHolder gets the compId back. Exceptions are
     * logged rather than thrown.
     */
    private static void afterVPD(String nowVPDCompId, String nowVPDState) {
        try {
            if (RuntimeEnvUtil.INSTANCE.isPlus()) {
                if ("0".equals(nowVPDState)) {
                    VPDUtil.setVPDStatusAndCompId(nowVPDCompId, false);
                } else if ("1".equals(nowVPDState)) {
                    VPDUtil.setVPDStatusAndCompId(nowVPDCompId, true);
                }
            } else {
                VPDStatusHolder.setVPDStatus(nowVPDCompId);
            }
        } catch (Exception ex) {
            if (LOG.isErrorEnabled()) {
                LOG.error("闭包执行产生异常，事务回滚，切换回原compId失败，原compId为" + nowVPDCompId + "，原vpdState为" + nowVPDState);
            }
        }
    }

    private static boolean isDebugEnabled() {
        return LOG.isDebugEnabled();
    }

    /**
     * 以compId为-1执行doInVPDComp
     * 
     * @param closure
     */
    public static Object doInWithoutVPD(Closure closure) {
        return doInVPDComp("-1", closure);
    }

    /**
     * 当前线程是否处于闭包执行中
     */
    public static boolean isInClosure() {
        // Null-safe: a thread that has not set the flag, or whose flag was removed, gets false.
        // The slave, schema and secret methods never set it.
        return status.get() != null && status.get();
    }

    /**
     * Uses the hibernateTemplate field when it is set, and otherwise looks the template up as an
     * OSGi service on each call; finding none throws DataaccessException instead of skipping the
     * flush.
     */
    private static void flushHibernateSession() {
        IHibernateTemplate service = null;
        if (hibernateTemplate != null) {
            service = hibernateTemplate;
        } else {
            service = OSGiUtil.getService(IHibernateTemplate.class);
        }
        if (service == null) {
            throw new DataaccessException("获取不到" + IHibernateTemplate.class.getName() + "OSGi服务");
        } else {
            service.flushSession();
        }
    }

    /**
     * @param compId 检查组织为空
     */
    private static void checkCompId(String compId) {
        // Callers pass the compId after getRealCompID mapping, so an empty mapped value fails
        // here.
        if (StringUtil.isEmptyString(compId)) {
            throw new DataaccessException("compId组织为空");
        }
    }

    /**
     * 主从库切换闭包不能运行在事务环境中
     */
    private static void checkNotInTransaction() {
        if (VPDUtil.isTransactional()) {
            throw new DataaccessException("执行主从库切换闭包必须在非事务环境内运行");
        }
    }

    private static void checkInTransaction() {
        if (!VPDUtil.isTransactional()) {
            throw new DataaccessException("执行VPD策略相关的逻辑必须在事务内运行");
        }
    }

    private static Boolean isMasterSlave = null;

    /**
     * Package-private and null by default; once assigned, flushHibernateSession uses it in place
     * of the OSGi lookup.
     */
    static IHibernateTemplate hibernateTemplate = null;

    /**
     * 组织CompId 自适应闭包检查开关
     */
    private static ThreadLocal<Boolean> status = new ThreadLocal<Boolean>();

    /**
     * Set only by doInSecret and read through getSecretLevel; a value set here is visible only to
     * the same thread.
     */
    private static ThreadLocal<String> secret = new ThreadLocal<String>();

    private static final IEcpLog LOG = EcpLogFactory.getLog(ClosureUtil.class);

    public static String getSecretLevel() {
        return secret.get();
    }

    private ClosureUtil() {
    }

    public static interface Closure {

        public Object execute();
    }
}
