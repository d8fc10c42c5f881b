/*
 * Writes caret-separated log records through an SLF4J Logger and times nested invocations per
 * thread. Each level method checks the logger's level, truncates the message, and tags it with
 * thread, session and user data read by reflection from the current login context. It swallows any
 * Throwable from building or writing the record. start pushes a record onto this thread's list and
 * returns its token. end, given the first record's token, measures the elapsed time and, when it
 * reaches the threshold, logs every pushed record as one info entry. setLog must run before the
 * level, start and end methods, since all of them dereference logger.
 */
package com.syrotro.ecp.service.internal.log;

import com.syrotro.ecp.service.cons.NumberConst;
import com.syrotro.ecp.service.log.EcpInvokeTypeEnum;
import com.syrotro.ecp.service.log.IEcpInvokeLog;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.DateUtil;
import com.syrotro.ecp.service.tool.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.MDC;

public class EcpInvokeLogImpl implements IEcpInvokeLog {

    Logger logger = null;

    /**
     * Shared by all instances; 0 means the ecp.log.length property has not been read yet, see
     * getLogSize.
     */
    private static int logSize = 0;
    /**
     * Default cap of 10240 characters per message.
     */
    private static final int DEFAULTSIZE = 1024 * 10;
    private static final String ECPLOGSIZE = "ecp.log.length";

    /**
     * 信息留存，分隔符 .
     */
    private static final String SPERATOR = "^";

    /**
     * 取得底层得类
     * 
     * @return
     */
    public Logger getLog() {
        return logger;
    }

    /**
     * 设置底层得类
     * 
     * @param newlog the newlog to set
     */
    public void setLog(Logger newlog) {
        this.logger = newlog;
    }

    /**
     * 是否开启debug级别日志
     * 
     * @return boolean
     */
    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    /**
     * 是否启用info级别日志
     * 
     * @return boolean
     */
    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    /**
     * 是否开启警告
     * 
     * @return boolean
     */
    public boolean isWarnEnabled() {
        return logger.isWarnEnabled();
    }

    /**
     * 是否开始错误级别日志
     * 
     * @return boolean
     */
    public boolean isErrorEnabled() {
        return logger.isErrorEnabled();
    }

    /**
     * 是否开始细粒度log级别
     * 
     * @return
     */
    public boolean isTraceEnabled() {
        return logger.isTraceEnabled();
    }

    /**
     * Builds the record for a plain level call. The token is the current millisecond count,
     * unrelated to the tokens start hands out, and estimatedTime 0 makes MsgEntity.toString format
     * the moment of printing. The session and user lookups run only after the caller's level check
     * has passed.
     */
    private String getFinalMsg(String category, String msg) {
        String finalMsg = getMessage(msg);
        long startTime = System.currentTimeMillis();
        String token = Long.toString(startTime);
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setCategory(category);
        msgEntity.setSessionID(getSessionID());
        msgEntity.setToken(token);
        msgEntity.setUserID(this.getUserID());
        msgEntity.setUserName(this.getUserName());
        msgEntity.setMsg(finalMsg);
        msgEntity.setStartTime(startTime);
        msgEntity.setEstimatedTime(0);
        return msgEntity.toString();
    }

    /**
     * Puts the current user name under the MDC key username for this thread, so a layout reading
     * that key can show it on the slow-call entry that end writes next; the value stays in the
     * thread's MDC after the call.
     */
    void setMDC() {
        MDC.put("username", getUserName());
    }

    /**
     * Looks the login context up by class name at run time through ClassUtil. Any Throwable on the
     * way yields an empty string, while a null from getUserName comes back as null through the
     * cast.
     */
    private String getUserName() {
        String userName = "";
        try {
            String className = "com.syrotro.ecp.core.framework.tool.DataContextUtil";
            Class<?> cls = ClassUtil.getClass(className);
            Object context = ClassUtil.callMethod(cls, "getCurrentLoginContext", null);
            userName = (String) ClassUtil.callMethod(context, "getUserName", null);
        } catch (Throwable e) {
            // 忽略掉异常，框架把异常吞掉。
            return "";
        }
        return userName;
    }

    /**
     * Same reflective path as getUserName, reading getUserId instead; failures give an empty
     * string.
     */
    private String getUserID() {
        String userID = "";
        try {
            String className = "com.syrotro.ecp.core.framework.tool.DataContextUtil";
            Class<?> cls = ClassUtil.getClass(className);
            Object context = ClassUtil.callMethod(cls, "getCurrentLoginContext", null);
            userID = (String) ClassUtil.callMethod(context, "getUserId", null);
        } catch (Throwable e) {
            // 忽略掉异常，框架把异常吞掉。
            return "";
        }
        return userID;
    }

    @Override
    public void error(String category, String msg) {
        // Shared shape of every level method: the level check runs outside the try, then
        // getFinalMsg and the logger call run inside it, so no Throwable from record building or
        // the appender reaches the caller.
        if (isErrorEnabled()) {
            try {
                logger.error(getFinalMsg(category, msg));
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }
    }

    @Override
    public void error(String category, String msg, Throwable t) {
        if (isErrorEnabled()) {
            try {
                logger.error(getFinalMsg(category, msg), t);
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }
    }

    /**
     * 获取要输出的日志
     */
    private String getMessage(String value) {
        // Null becomes a single space so the length logic always has a string. The result is the
        // first min(logSize, length) characters: with the default 10240, a 15000-character message
        // keeps 10240 and a 20-character one is unchanged.
        String msg = " ";
        if (value != null) {
            msg = value;
        }
        int logLength = this.getLogSize();
        int length = msg.length();
        length = logLength < length ? logLength : length;
        msg = msg.substring(0, length);
        return msg;
    }

    /**
     * 获取日志最大长度
     */
    private int getLogSize() {
        // Lazily reads ecp.log.length into the static logSize; a missing or unparsable value falls
        // back to 10240. A value that parses to 0 is never cached as read, so the property is read
        // again on each call and messages are cut to empty.
        if (logSize == 0) {
            String size = System.getProperty(ECPLOGSIZE);
            try {
                if (size == null) {
                    logSize = DEFAULTSIZE;
                } else {
                    logSize = Integer.parseInt(size);
                }
            } catch (Throwable e) {
                logSize = DEFAULTSIZE;
            }
        }

        return logSize;
    }

    @Override
    public void debug(String category, String msg) {
        if (isDebugEnabled()) {
            try {
                logger.debug(getFinalMsg(category, msg));
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void debug(String category, String msg, Throwable throwable) {
        if (isDebugEnabled()) {
            try {
                logger.debug(getFinalMsg(category, msg), throwable);
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void info(String category, String msg) {
        if (isInfoEnabled()) {
            try {
                logger.info(getFinalMsg(category, msg));
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }
    }

    @Override
    public void info(String category, String msg, Throwable t) {
        if (isInfoEnabled()) {
            try {
                logger.info(getFinalMsg(category, msg), t);
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }
    }

    @Override
    public void warn(String category, String msg) {
        if (isWarnEnabled()) {
            try {
                logger.warn(getFinalMsg(category, msg));
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void warn(String category, String msg, Throwable t) {
        if (isWarnEnabled()) {
            try {
                logger.warn(getFinalMsg(category, msg), t);
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void trace(String category, String msg) {
        if (isTraceEnabled()) {
            try {
                logger.trace(getFinalMsg(category, msg));
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    @Override
    public void trace(String category, String msg, Throwable t) {
        if (isTraceEnabled()) {
            try {
                logger.trace(getFinalMsg(category, msg), t);
            } catch (Throwable e) {
                // 对于logger 中抛出的异常，不往外抛出。
            }
        }

    }

    /**
     * Per instance and per thread list of pending invocation records. Index 0 is the root pushed
     * by the outermost start, and later entries are nested starts made before the root ends.
     */
    private ThreadLocal<List<MsgEntity>> timeList = new ThreadLocal<List<MsgEntity>>() {
        @Override
        protected List<MsgEntity> initialValue() {
            return new ArrayList<MsgEntity>();
        }
    };

    /**
     * Holds one record's fields; toString renders them in a fixed caret-separated order, and
     * userName is stored but not part of that output.
     */
    private class MsgEntity {
        public MsgEntity() {
            super();
        }

        /**
         * 分类
         */
        String category;
        /**
         * SessionID.
         */
        String sessionID;
        /**
         * token.
         */
        String token;
        /**
         * 用户id.
         */
        String userID;
        /**
         * 消息.
         */
        String msg;

        String userName;
        /**
         * 预计时间
         */
        long estimatedTime;
        /**
         * 开始时间
         */
        long startTime = 0;

        /**
         * Getter method for property <tt>category</tt>.
         * 
         * @return property value of category
         */
        public String getCategory() {
            return category;
        }

        /**
         * Setter method for property <tt>category</tt>.
         * 
         * @param newCategory value to be assigned to property category
         */
        public void setCategory(String newCategory) {
            this.category = newCategory;
        }

        /**
         * Getter method for property <tt>sessionID</tt>.
         * 
         * @return property value of sessionID
         */
        public String getSessionID() {
            return sessionID;
        }

        /**
         * Setter method for property <tt>sessionID</tt>.
         * 
         * @param newSessionID value to be assigned to property sessionID
         */
        public void setSessionID(String newSessionID) {
            this.sessionID = newSessionID;
        }

        /**
         * Getter method for property <tt>token</tt>.
         * 
         * @return property value of token
         */
        public String getToken() {
            return token;
        }

        /**
         * Setter method for property <tt>token</tt>.
         * 
         * @param newToken value to be assigned to property token
         */
        public void setToken(String newToken) {
            this.token = newToken;
        }

        /**
         * Setter method for property <tt>userName</tt>.
         * 
         * @param newUserName value to be assigned to property userName
         */
        public void setUserName(String newUserName) {
            this.userName = newUserName;
        }

        /**
         * Getter method for property <tt>userName</tt>.
         * 
         * @return property value of userName
         */
        public String getUserName() {
            return userName;
        }

        /**
         * Getter method for property <tt>userID</tt>.
         * 
         * @return property value of userID
         */
        public String getUserID() {
            return userID;
        }

        /**
         * Setter method for property <tt>userID</tt>.
         * 
         * @param newUserID value to be assigned to property userID
         */
        public void setUserID(String newUserID) {
            this.userID = newUserID;
        }

        /**
         * Getter method for property <tt>msg</tt>.
         * 
         * @return property value of msg
         */
        public String getMsg() {
            return msg;
        }

        /**
         * Setter method for property <tt>msg</tt>.
         * 
         * @param newMsg value to be assigned to property msg
         */
        public void setMsg(String newMsg) {
            this.msg = newMsg;
        }

        /**
         * Getter method for property <tt>estimatedTime</tt>.
         * 
         * @return property value of estimatedTime
         */
        public long getEstimatedTime() {
            return estimatedTime;
        }

        /**
         * Setter method for property <tt>estimatedTime</tt>.
         * 
         * @param newEstimatedTime value to be assigned to property estimatedTime
         */
        public void setEstimatedTime(long newEstimatedTime) {
            this.estimatedTime = newEstimatedTime;
        }

        /**
         * Getter method for property <tt>startTime</tt>.
         * 
         * @return property value of startTime
         */
        public long getStartTime() {
            return startTime;
        }

        /**
         * Setter method for property <tt>startTime</tt>.
         * 
         * @param newStartTime value to be assigned to property startTime
         */
        public void setStartTime(long newStartTime) {
            this.startTime = newStartTime;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            // The printed time is now minus estimatedTime, computed when toString runs. For end's
            // closing entry with estimatedTime 1500, this lands about 1.5 seconds before logging,
            // near the root start. For entries holding 0, it is the moment of printing.
            String startTimeStr =
                    DateUtil.date2Str("yyyy-MM-dd HH:mm:ss SSS",
                            new Date(System.currentTimeMillis() - estimatedTime));

            // Fixed field order: thread id, thread name, formatted time, category, sessionID,
            // token, userID, msg, estimatedTime. join prints blank strings as null, so an empty
            // session or user still takes its slot.
            return join(new Object[] {Thread.currentThread().getId(), Thread.currentThread().getName(), startTimeStr,
                    category, sessionID, token, userID, msg, estimatedTime});
        }

    }

    /**
     * 使用^分割
     * 
     * @param msgs
     * @return
     */
    private String join(Object[] msgs) {
        // Null or empty arrays give an empty string. Otherwise each element is appended with a
        // trailing separator and the final substring drops the last one, so {1, "", "x"} becomes
        // 1^null^x. A null element also prints as null through StringBuilder.append.
        if (msgs == null || msgs.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object str : msgs) {
            if (str instanceof String) {
                if (!StringUtils.isBlank((String) str)) {
                    sb.append(str);
                } else {
                    sb.append("null");
                }
            } else {
                sb.append(str);
            }
            sb.append(SPERATOR);
        }
        return sb.substring(0, sb.length() - 1);
    }

    // 调用超时时间.
    private static int maxInvokeTime = NumberConst.THOUSAND;
    /**
     * 调用超时.
     */
    private static final String MAX_INVOKETIME_FLAG = "syrotro.http.maxInvokeTime";

    /**
     * 起始时间.
     * 
     * @param category
     * @param newMsg
     * @return
     */
    @Deprecated
    @Override
    public String start(EcpInvokeTypeEnum category, String newMsg) {
        // Passes the constant's name as the category; a null enum throws NullPointerException
        // here, before the String overload runs.
        return this.start(category.name(), newMsg);
    }

    /**
     * 接收结束日志.
     * 
     * @param token
     * @param category
     * @param msg
     */
    @Deprecated
    @Override
    public void end(String token, EcpInvokeTypeEnum category, String msg) {
        end(token, category.name(), msg);
    }

    /**
     * 起始时间.
     * 
     * @param category
     * @param newMsg
     * @return
     */
    public String start(String category, String newMsg) {
        // 未开启Info级别日志则不进,高并发情况下,避免初始化null对象
        if (!logger.isInfoEnabled()) {
            return null;
        }
        try {
            // 使用nanoTime更为精确, 区别于调用超时日志记录.
            long startTime = System.nanoTime();
            // The nanoTime reading is followed by a random number below NumberConst.HUNDRED with
            // no separator, so 842153377 and 7 give 8421533777. end compares this as a string with
            // the root entry's token.
            String token =
                    Long.toString(startTime) + new Random().nextInt(NumberConst.HUNDRED.intValue());

            List<MsgEntity> times = timeList.get();
            // Once more than MAX_TIMELIST_SIZE entries have built up, the whole list is dropped,
            // root included. This start's entry then becomes the new root, and the old root's
            // token no longer matches in end.
            if (times.size() > MAX_TIMELIST_SIZE) {
                timeList.get().clear();
            }
            // The stored startTime is a fresh nanoTime taken inside getMsgEntity after the
            // reflective lookups, not the reading used in the token.
            MsgEntity msgInfo = getMsgEntity(token, category, newMsg, 0);
            timeList.get().add(msgInfo);

            return token;
        } catch (Throwable e) {
            // Any failure is logged at error level and null is returned.
            error(category, "调用日志,日志入栈出错:" + e.getMessage());
            return null;
        }
    }

    /**
     * Same reflective path as getUserName, reading getTokenId from the login context; failures
     * give an empty string.
     */
    private String getSessionID() {
        String sessionID = "";
        try {
            String dataContextUtil = "com.syrotro.ecp.core.framework.tool.DataContextUtil";
            Class<?> cls = ClassUtil.getClass(dataContextUtil);
            Object loginContext = ClassUtil.callMethod(cls, "getCurrentLoginContext", null);
            sessionID = (String) ClassUtil.callMethod(loginContext, "getTokenId", null);
        } catch (Throwable e) {
            // 忽略掉异常，框架把异常吞掉。
            return "";
        }
        return sessionID;
    }

    /**
     * 接收结束日志.
     * 
     * @param token
     * @param category
     * @param msg
     */
    public void end(String token, String category, String msg) {
        // 未开启Info级别日志则不进
        if (!logger.isInfoEnabled()) {
            return;
        }
        // Returns early for tokens StringUtil.isEmpty rejects; start returns null when info is off
        // or pushing failed.
        if (StringUtil.isEmpty(token)) {
            return;
        }
        try {
            MsgEntity start = null;
            List<MsgEntity> msgInfoList = timeList.get();
            // An empty list means no pending start on this thread, so nothing is measured.
            if (msgInfoList.size() > 0) {
                start = msgInfoList.get(0);
                // Only the root's end measures. A nested end returns here and leaves its entry in
                // the list, so that entry is printed with the root's entries if the root turns out
                // slow.
                if (!StringUtils.equals(start.getToken(), token)) {
                    // 第一个不等,父子token不等, 不打印
                    return;
                }
                // 最大调用时间设置.
                setMaxInvoketime();

                long startTime = start.getStartTime();
                int nano2Millis = NumberConst.THOUSAND.intValue() * NumberConst.THOUSAND.intValue();
                // Elapsed nanoseconds divided by THOUSAND squared, with integer division dropping
                // the remainder. With THOUSAND at 1000, 1,250,000,000 ns becomes 1250 ms.
                long estimatedTime = (System.nanoTime() - startTime) / nano2Millis;
                // 超过阀值时间
                if (estimatedTime >= maxInvokeTime) {
                    StringBuilder sb = new StringBuilder();
                    for (MsgEntity msgInfo : msgInfoList) {
                        sb.append(msgInfo.toString());
                        sb.append("\r\n");
                    }
                    // The closing entry carries end's category and msg plus the measured
                    // estimatedTime; unlike getFinalMsg records, its msg is not truncated.
                    sb.append(getMsgEntity(token, category, msg, estimatedTime).toString());

                    // Set just before the info call so the username key reflects the user at end
                    // time.
                    setMDC();
                    logger.info(sb.toString());
                }
                // The root call is over, fast or slow: its entries go, so the next start on this
                // thread is a new root.
                msgInfoList.clear();
            }
        } catch (Throwable e) {
            // Failures are logged at error and skip the clear above, leaving the entries for the
            // next end. This includes a NumberFormatException from a non-numeric
            // syrotro.http.maxInvokeTime.
            error(category, "调用日志,日志出栈出错:" + e.getMessage());
        }
    }

    /**
     * Builds a pending or closing record with startTime taken from System.nanoTime, for end's
     * elapsed arithmetic.
     */
    private MsgEntity getMsgEntity(String token, String category, String msg, long estimatedTime) {
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setCategory(category);
        msgEntity.setSessionID(getSessionID());
        msgEntity.setToken(token);
        msgEntity.setUserID(getUserID());
        msgEntity.setUserName(getUserName());
        msgEntity.setMsg(msg);
        msgEntity.setStartTime(System.nanoTime());
        msgEntity.setEstimatedTime(estimatedTime);
        return msgEntity;
    }

    /**
     * 设置超时时间, 默认1秒.
     */
    private void setMaxInvoketime() {
        // Re-reads the property on every root end, so a change at run time takes effect at the
        // next end. A blank or missing value keeps the current threshold, and a non-numeric one
        // throws to end's catch.
        String p = System.getProperty(MAX_INVOKETIME_FLAG);
        if (!StringUtils.isBlank(p)) {
            maxInvokeTime = Integer.parseInt(p);
        }
    }

    /**
     * start clears the list when its size exceeds this, that is, on reaching 10000 entries.
     */
    private static final int MAX_TIMELIST_SIZE = 9999;
}
