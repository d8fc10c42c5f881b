/*
 * Looks up, binds and unbinds objects in a JNDI naming context through one Spring JndiTemplate
 * shared by every caller. Each operation swaps the thread's context class loader for this class's
 * loader around the naming call and restores the caller's loader in a finally block. Naming
 * failures are logged at info level and not rethrown. Binding first sleeps for a delay read once
 * from the jndi.wait.time system property when the class loads.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import javax.naming.NamingException;

import org.springframework.jndi.JndiTemplate;

public final class JNDIUtil implements IEcpToolLogic {

    private static final IEcpLog LOG = EcpLogFactory.getLog(JNDIUtil.class);


    private JNDIUtil() {

    }

    private static final JndiTemplate JNDITEMPLATE = new JndiTemplate();
    /**
     * Milliseconds to sleep before each bind; stays 5000 unless jndi.wait.time parses as a long.
     */
    private static Long waittime = 5000L;

    static {
        if (System.getProperty("jndi.wait.time") != null) {
            try {
                waittime = Long.parseLong(System
                        .getProperty("jndi.wait.time"));
            } catch (NumberFormatException e) {
                // A malformed property value is only printed, and the 5000 ms default stays in
                // force.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the same template the methods below use, so callers share its environment settings.
     */
    public static JndiTemplate getJndiTemplate() {
        return JNDITEMPLATE;
    }

    /**
     * 功能描述：根據JNDI名稱獲取對象
     *
     * @param jndiName
     * @return 找不到時返回null
     */
    public static Object getJndiObject(String jndiName) {
        Object jndiObject = null;
        // 将线程上下文的ClassLoader替换为本类的ClassLoader
        ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
        try {
            // The swap makes the lookup resolve classes through this class's loader; the finally
            // block puts the caller's loader back even when the lookup fails.
            Thread.currentThread().setContextClassLoader(
                    JNDIUtil.class.getClassLoader());
            jndiObject = JNDITEMPLATE.lookup(jndiName);
        } catch (NamingException e) {
            if (LOG.isInfoEnabled()) {
                LOG.info("无法获取对应的JNDI对象,JNDI名称[" + jndiName + "]");
            }
        } finally {
            Thread.currentThread().setContextClassLoader(oldLoader);
        }
        return jndiObject;
    }

    /**
     * 功能描述： 動態注冊對象
     *
     * @param jndiName
     * @param regObj
     */
    public static void registJndi(String jndiName, Object regObj) {
        ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
        try {
            // Every bind blocks the calling thread first, 5 seconds by default; an
            // InterruptedException from the sleep is caught below like any bind error, so the bind
            // is skipped and only logged.
            Thread.sleep(waittime);
            Thread.currentThread().setContextClassLoader(
                    JNDIUtil.class.getClassLoader());
            JNDITEMPLATE.bind(jndiName, regObj);
        } catch (Exception e1) {
            if (LOG.isInfoEnabled()) {
                LOG.info("无法绑定JNDI对象,JNDI名称[" + jndiName + "]" + e1.getMessage());
            }
        } finally {
            Thread.currentThread().setContextClassLoader(oldLoader);
        }
    }

    /**
     * 功能描述：移除一个基于某个名稱的JNDI对象
     *
     * @param jndiName
     */
    public static void removeJndi(String jndiName) {
        ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(
                    JNDIUtil.class.getClassLoader());
            // A failed unbind is only logged, so callers get no sign that the name stayed bound.
            JNDITEMPLATE.unbind(jndiName);
        } catch (NamingException e) {
            if (LOG.isInfoEnabled()) {
                LOG.info("无法移除JNDI对象,JNDI名称[" + jndiName + "]" + e.getMessage());
            }
        } finally {
            Thread.currentThread().setContextClassLoader(oldLoader);
        }
    }

}
