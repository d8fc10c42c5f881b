/*
 * Timer callback: each tick runs one pooled store pass of LogStoreService.
 */
package com.syrotro.ecp.service.executor.log;

import java.util.TimerTask;

/**
 * 日志存储定时器执行体
 */
public class LogStoreTask extends TimerTask {

    @Override
    public void run() {
        LogStoreService.INSTANCE.store();
    }

}
