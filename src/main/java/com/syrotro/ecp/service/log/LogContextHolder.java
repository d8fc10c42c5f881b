/*
 * A singleton that keeps one ILogContext per thread in a ThreadLocal. Callers store a context with
 * setLogContext at the start of a unit of work and remove it with clearLogContext at the end. In
 * between, the getters read user, IP, organisation, locale, time zone and unique key from that
 * context. Every getter works when no context is set: the string getters return null, getLocale
 * falls back to LocaleHolder, and getTimeZone falls back to the JVM default.
 */
package com.syrotro.ecp.service.log;

import com.syrotro.ecp.framework.i18n.LocaleHolder;

import java.util.Locale;
import java.util.TimeZone;

/**
 *<p>Description: [ 功能描述：日志上下文持有类]</p>
 *
 */
public final class LogContextHolder
{

    /** 上下文容器. */
    private final ThreadLocal<ILogContext> logContainer = new ThreadLocal<ILogContext>();

    /** 单例实例. */
    public final static LogContextHolder INSTANCE = new LogContextHolder();

    /**
     * 禁止外部实例化.
     */
    private LogContextHolder()
    {}

    /**
     * 获取用户上下文.
     * 
     * @return ILogContext
     */
    public ILogContext getLogContext()
    {
        // Returns null on any thread that has no context set, or whose context was cleared.
        return logContainer.get();
    }

    /**
     * 设置用户上下文.
     * 
     * @param logContext 日志上下文
     */
    public void setLogContext(ILogContext logContext)
    {
        this.logContainer.set(logContext);
    }

    /**
     * 清除用户上下文.
     */
    public void clearLogContext()
    {
        // remove() drops the thread's entry entirely. On pooled threads, skipping this step would
        // let the next task on that thread see the previous user's context.
        this.logContainer.remove();
    }
    
    /**
     * 获取IP.
     * 
     * @return IP字符串
     */
    public String getIp()
    {
        // This getter and the ones that follow it read the ThreadLocal twice: once to test for
        // null and once to read the field. A thread with no context therefore gets null.
        return logContainer.get() == null ? null : logContainer.get().getIp();
    }

    /**
     * 获取用户名.
     * 
     * @return 用户名
     */
    public String getUserName()
    {
        return logContainer.get() == null ? null : logContainer.get().getUserName();
    }

    /**
     * 获取用户ID.
     * 
     * @return 用户的ID
     */
    public String getUserId()
    {
        return logContainer.get() == null ? null : logContainer.get().getUserId();
    }
    
    /**
     * 获取登录部门名称.
     * 
     * @return 登录部门名称
     */
    public String getLoginOrgName() {
        return logContainer.get() == null ? null : logContainer.get().getLoginOrgName();
    }
    
    /**
     * 获取所属部门名称.
     * 
     * @return 所属部门名称
     */
    public String getOrgName() {
        return logContainer.get() == null ? null : logContainer.get().getOrgName();
    }

    /**
     * 获取此线程的区域设置.
     * 
     * @return locale 当前locale
     */
    public Locale getLocale()
    {
        if (logContainer.get() == null)
        {
            // With no context set, the thread uses the locale from LocaleHolder.
            return LocaleHolder.INSTANCE.getLocale();
        }
        ILogContext lc = logContainer.get();
        Locale local = lc.getLocale();
        // A context whose own locale is null also falls back to LocaleHolder, so this method does
        // not return null unless LocaleHolder does.
        if (local == null)
        {
            return LocaleHolder.INSTANCE.getLocale();
        }
        return local;
    }

    /**
     * 获取此线程的时区.
     * 
     * @return TimeZone 此线程时区
     */
    public TimeZone getTimeZone()
    {
        // Unlike getLocale, a context that is present but returns a null time zone yields null
        // here, not the default.
        return logContainer.get() == null ? TimeZone.getDefault() : logContainer.get().getTimeZone();
    }

    /**
     * 获取此线程的唯一标识.
     * 
     * @return String 此线程唯一ID
     */
    public String getUniqueKey()
    {
        return logContainer.get() == null ? null : logContainer.get().getUniqueKey();
    }

    /**
     * 日志上下文.
     */
    public interface ILogContext
    {
        /**
         * 获取真实IP.
         * 
         * @return IP字符串
         */
        String getIp();

        /**
         * 获取用户ID.
         * 
         * @return 用户ID
         */
        String getUserId();

        /**
         * 获取用户名称.
         * 
         * @return 用户名称
         */
        String getUserName();
        
        /**
         * 获取登录部门名称.
         * 
         * @return 登录部门名称
         */
        String getLoginOrgName();
        
        /**
         * 获取所属部门名称.
         * 
         * @return 所属部门名称
         */
        String getOrgName();
        
        /**
         * 获取区域设置.
         * 
         * @return 当前线程区域设置
         */
        Locale getLocale();

        /**
         * 获取此线程标识.
         * 
         * @return 此线程标识
         */
        String getUniqueKey();

        /**
         * 获取此线程时区.
         * 
         * @return 此线程时区
         */
        TimeZone getTimeZone();
    }

}
