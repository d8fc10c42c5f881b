/*
 * Wraps an SLF4J Logger behind IEcpLog. Each level method checks the level, truncates the message
 * to a shared length cap, prefixes the unique key from LogContextHolder when one is set, and
 * swallows any Throwable from logging. start and end form a per-thread stack of millisecond
 * timestamps, so nested pairs each report their own elapsed time. Business-log calls go to an
 * EcpBizLogImpl built with this instance, and fatal calls are dropped. setLog must run first,
 * because the level checks dereference log outside any try.
 */
package com.syrotro.ecp.service.internal.log;

import com.syrotro.ecp.service.log.IEcpBizLog;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.log.LogContextHolder;
import com.syrotro.ecp.service.log.LogThreadUtil;
import com.syrotro.ecp.service.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class EcpLogImpl implements IEcpLog {

    Logger log = null;
    IEcpBizLog bizLog = null;
    /**
     * Shared by all instances and read lazily in getLogSize; 0 means not yet read.
     */
    private static int logSize = 0;
    private static final int DEFAULTSIZE = 1024 * 10;
    private static final String ECPLOGSIZE = "ecp.log.length";

    /**
     * The business logger gets this instance and clsName; the no-argument constructor passes null
     * instead.
     */
    public EcpLogImpl(String clsName) {
        bizLog = new EcpBizLogImpl(this, clsName);
    }

    public EcpLogImpl() {
        bizLog = new EcpBizLogImpl(this, null);
    }

    /**
     * 取得底层得类
     * 
     * @return
     */
    public Logger getLog() {
        return log;
    }

    /**
     * 设置底层得类
     * 
     * @param newlog the log to set
     */
    public void setLog(Logger newlog) {
        this.log = newlog;
    }

    /**
     * Per instance and per thread stack of start times in milliseconds; start pushes, end pops the
     * top, and getEndTime only peeks.
     */
    private ThreadLocal<List<Long>> timeList = new ThreadLocal<List<Long>>() {
        @Override
        protected List<Long> initialValue() {
            return new ArrayList<Long>();
        }
    };

    @Override
    public boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }

    @Override
    public boolean isErrorEnabled() {
        return log.isErrorEnabled();
    }

    @Override
    public boolean isFatalEnabled() {
        return false;
    }

    @Override
    public boolean isInfoEnabled() {
        return log.isInfoEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return log.isTraceEnabled();
    }

    @Override
    public boolean isWarnEnabled() {
        return log.isWarnEnabled();
    }

    @Override
    public void trace(Object message) {
        if (log.isTraceEnabled()) {
            try {
                log.trace(getMessage(message));
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void trace(Object message, Throwable t) {
        if (log.isTraceEnabled()) {
            try {
                log.trace(getMessage(message), t);
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void debug(Object message) {
        if (log.isDebugEnabled()) {
            try {
                log.debug(getMessage(message));
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void debug(Object message, Throwable t) {
        if (log.isDebugEnabled()) {
            try {
                log.debug(getMessage(message), t);
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void info(Object message) {
        if (log.isInfoEnabled()) {

            try {
                log.info(getMessage(message));
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void info(Object message, Throwable t) {
        if (log.isInfoEnabled()) {
            try {
                log.info(getMessage(message), t);
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void warn(Object message) {
        if (log.isWarnEnabled()) {
            try {
                log.warn(getMessage(message));
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void warn(Object message, Throwable t) {
        if (log.isWarnEnabled()) {
            try {
                log.warn(getMessage(message), t);
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }
    }

    @Override
    public void error(Object message) {
        if (log.isErrorEnabled()) {
            try {
                log.error(getMessage(message));
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void error(Object message, Throwable t) {
        if (log.isErrorEnabled()) {
            try {
                log.error(getMessage(message), t);
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void fatal(Object message) {
    }

    @Override
    public void fatal(Object message, Throwable t) {
    }

    /**
     * Read from the ECP.LOG.MARKTIME system property on each call. Only true or false, in any
     * case, count; anything else, including absence, gives false.
     */
    @Override
    public boolean isMarkTimeEnabled() {
        String markTime = System.getProperty("ECP.LOG.MARKTIME");
        boolean retVal = false;
        if (StringUtil.isNotEmptyString(markTime)
                && (markTime.equalsIgnoreCase("true") || markTime.equalsIgnoreCase("false"))) {
            retVal = Boolean.valueOf(markTime);
        }
        return retVal;
    }

    /**
     * Logs the message before pushing, so the logging time is outside the measurement. More than
     * 9999 pending entries clear the whole stack first.
     */
    @Override
    public void start(Object message) {
        info(message);
        List<Long> times = timeList.get();
        if (times.size() > 9999) {
            timeList.get().clear();
        }
        timeList.get().add(System.currentTimeMillis());
    }

    @Override
    public void end(Object message) {
        List<Long> times = timeList.get();
        try {
            long tc = System.currentTimeMillis();
            long startMill = tc;
            // With an empty stack startMill stays at the current time, so the reported duration is
            // 0. A push at 1000 and an end at 1350 log the message and then 350 ms.
            if (times.size() > 0) {
                startMill = times.get(times.size() - 1).longValue();
            }
            tc = tc - startMill;

            info(message);
            // 输出耗时毫秒数
            info("此次操作所用时为：" + tc + "毫秒");
        } finally {
            // finally pops even if logging throws, keeping pushes and pops paired for nested
            // start/end pairs on this thread.
            if (times != null && times.size() > 0) {
                times.remove(times.size() - 1);
            }
        }

    }

    /**
     * Elapsed ms since the innermost pending start, without popping it; 0 when none is pending.
     */
    @Override
    public long getEndTime() {
        long tc = System.currentTimeMillis();
        List<Long> times = timeList.get();
        long startMill = tc;
        if (times.size() > 0) {
            startMill = times.get(times.size() - 1).longValue();
        }
        tc = tc - startMill;
        return tc;
    }

    @Override
    public void bizStart(String newBizName, String[] newParamNames, Object... newArgs) {
        this.bizLog.bizStart(newBizName, newParamNames, newArgs);
    }

    @Override
    public void bizEnd(String newBizName, Object newResult) {
        this.bizLog.bizEnd(newBizName, newResult);
    }

    @Override
    public void bizLog(String newMessage, Object... newArgs) {
        this.bizLog.bizLog(newMessage, newArgs);
    }

    @Override
    public boolean isBizLogEnabled() {
        return this.bizLog.isBizLogEnabled();
    }

    @Override
    public void info(String newMessage, long time) {
        // Builds time^L^layerCode^message, so 35, layer code c and message x give 35^L^c^x.
        // info(Object) then applies truncation and the key prefix to the whole string.
        String layerCode = LogThreadUtil.evalLayerCode();
        StringBuilder sb = new StringBuilder(String.valueOf(time));
        sb.append("^").append("L").append("^").append(layerCode).append("^")
                .append(newMessage);
        info(sb.toString());

    }

    @Override
    public void info(String newMessage, long time, String type) {
        // Same layout, with the caller's type in place of L.
        String layerCode = LogThreadUtil.evalLayerCode();
        StringBuilder sb = new StringBuilder(String.valueOf(time));
        sb.append("^").append(type).append("^").append(layerCode).append("^")
                .append(newMessage);
        info(sb.toString());

    }

    /**
     * 获取要输出的日志
     */
    private String getMessage(Object value) {
        // Null becomes a single space. The text is cut to getLogSize characters before the key
        // prefix is added, so a prefixed line can exceed the cap by the key length plus one.
        String message = value == null ? " " : value.toString();
        int logSize = this.getLogSize();
        int length = message.length();
        length = logSize < length ? logSize : length;
        message = message.substring(0, length);
        String gid = LogContextHolder.INSTANCE.getUniqueKey();
        if (gid == null) {
            return message;
        }
        return gid + "|" + message;
    }

    /**
     * 获取日志最大长度
     */
    private int getLogSize() {
        // Same lazy read of ecp.log.length as EcpInvokeLogImpl, but into this class's own static
        // field. Missing or unparsable values give 10240, and a 0 setting is re-read on every
        // call.
        if (logSize == 0) {
            String size = System.getProperty(ECPLOGSIZE);
            try {
                logSize = size == null ? DEFAULTSIZE : Integer.parseInt(size);
            } catch (Exception e) {
                logSize = DEFAULTSIZE;
            }
        }

        return logSize;
    }
}
