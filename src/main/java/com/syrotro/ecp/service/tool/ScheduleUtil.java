package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.schedule.ScheduleData;

import java.util.Map;

/**
 * 计划任务工具类，<br>
 *          不可以继承<br>
 *          公用方法
 */
@SuppressWarnings("unchecked")
public final class ScheduleUtil implements IEcpToolLogic {
    /**
     * The private constructor keeps this static helper from being instantiated.
     */
    private ScheduleUtil() {
        super();
    }

    /**
     * 添加计划任务
     * 
     * @param data
     *            计划任务数据
     */
    public static void add(ScheduleData data) {
    }

    /**
     * 获取指定的计划任务
     *
     * @param group 所属组
     * @param name  所在任务名称
     * @return 计划任务
     */
    public static Map<String, Object> get(String group, String name) {
        // Callers must be ready for a null result here.
        return null;
    }

    /**
     * 获取所有组名
     * @return 组名数组
     */
    public static String[] getAllSchedulerName() {
        // Callers must be ready for a null result here.
        return null;
    }

    /**
     * 获取组下所有name
     * @param group 所属组
     * @return name数组
     */
    public static String[] getAllTaskName(String group) {
        // Callers must be ready for a null result here.
        return null;
    }

    /**
     * 暂停指定的计划任务
     * 
     * @param data
     *            计划任务数据
     */
    public static void pause(ScheduleData data) {
    }

    /**
     * 移除指定的计划任务
     *
     * @param data 计划任务数据
     */
    public static void remove(ScheduleData data) {

    }

    /**
     * 恢复指定的计划任务
     * 
     * @param data
     *            计划任务数据
     */
    public static void resume(ScheduleData data) {
    }

    /**
     * 更新计划任务
     * 
     * @param data
     *            计划任务数据
     */
    public static void update(ScheduleData data) {
    }
}
