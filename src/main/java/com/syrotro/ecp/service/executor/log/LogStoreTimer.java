/*
 * Schedules monitor-log storage every 30 seconds and a removal task every six hours, both starting
 * now on one Timer thread, so a slow run delays the other; stop() cancels both.
 */
package com.syrotro.ecp.service.executor.log;

import java.util.Date;
import java.util.Timer;

/**
 * 存储任务执行定时器
 */
public class LogStoreTimer {

    private final Timer timer = new Timer();

    /**
     * 存储任务执行周期(30秒)
     */
    public static final Integer PERIOD = 1000 * 30;

    /**
     * 6小时
     */
    public static final Integer SIX_HOUR = 1000 * 60 * 60 * 6;

    public void start() {
        // 开启存储任务
        timer.schedule(new LogStoreTask(), new Date(), PERIOD);
        
        // 开启删除任务
        timer.schedule(new LogRemoveTask(), new Date(), SIX_HOUR);
    }

    public void stop() {
        timer.cancel();
    }
}
