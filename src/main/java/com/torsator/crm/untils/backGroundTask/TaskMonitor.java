/*
 * Writes task lifecycle events to the log under the same tag TaskManager uses, keyed by a
 * caller-supplied task ID and a TaskManager.TaskType. Success and failure also log a derived
 * metric line through private helpers. No counts or state are kept, so every method only writes
 * log output.
 */
package com.torsator.crm.untils.backGroundTask;

import com.torsator.crm.untils.logUtils.LogUtil;

/**
 * 任务监控类
 */
public class TaskMonitor {
    
    private static final String TAG = "TaskInfo";
    
    /**
     * 任务状态枚举
     */
    public enum TaskStatus {
        PENDING, // 等待执行
        RUNNING, // 正在执行
        SUCCESS, // 执行成功
        FAILED, // 执行失败
        RETRYING // 重试中
    }
    
    /**
     * 错误分类枚举
     */
    public enum ErrorCategory {
        NETWORK_ERROR, // 网络错误
        SERVER_ERROR, // 服务器错误
        DATA_ERROR, // 数据错误
        FILE_ERROR, // 文件错误
        PERMISSION_ERROR, // 权限错误
        UNKNOWN_ERROR // 未知错误
    }
    
    /**
     * 记录任务开始
     */
    public static void logTaskStart(String taskId, TaskManager.TaskType taskType) {
        LogUtil.d(TAG, "任务开始 - ID: " + taskId + ", 类型: " + taskType.getValue());
    }
    
    /**
     * 记录任务成功
     */
    public static void logTaskSuccess(String taskId, TaskManager.TaskType taskType,
            long duration, int processedItems) {
        // The task type is not printed here; it goes to trackPerformance for the per-item average.
        LogUtil.d(TAG, "任务成功 - ID: " + taskId +
                ", 耗时: " + duration + "ms" +
                ", 处理项目数: " + processedItems);
        
        // 记录性能指标
        trackPerformance(taskType, duration, processedItems);
    }
    
    /**
     * 记录任务失败
     */
    public static void logTaskFailure(String taskId, TaskManager.TaskType taskType,
            ErrorCategory errorCategory, String errorMessage) {
        LogUtil.e(TAG, "任务失败 - ID: " + taskId +
                ", 错误类型: " + errorCategory +
                ", 错误信息: " + errorMessage, null);
        
        // 记录错误统计
        trackError(taskType, errorCategory, errorMessage);
    }
    
    /**
     * 记录任务重试
     */
    public static void logTaskRetry(String taskId, TaskManager.TaskType taskType,
            int retryCount, long nextRetryDelay) {
        LogUtil.d(TAG, "任务重试 - ID: " + taskId +
                ", 重试次数: " + retryCount +
                ", 下次重试延迟: " + nextRetryDelay + "ms");
    }
    
    /**
     * 跟踪性能指标
     */
    private static void trackPerformance(TaskManager.TaskType taskType,
            long totalTime, int itemCount) {
        // Example: 1200 ms over 4 items gives 300.0 ms per item. With zero items it logs 0 rather
        // than the Infinity or NaN that double division would give.
        double averageTime = itemCount > 0 ? (double) totalTime / itemCount : 0;
        LogUtil.d(TAG, "性能指标 - 任务类型: " + taskType.getValue() +
                ", 平均处理时间: " + averageTime + "ms/项");
    }
    
    /**
     * 跟踪错误统计
     */
    private static void trackError(TaskManager.TaskType taskType,
            ErrorCategory errorCategory, String errorMessage) {
        // The "+1" is fixed text, and no frequency is actually accumulated.
        LogUtil.d(TAG, "错误统计 - 任务类型: " + taskType.getValue() +
                ", 错误类别: " + errorCategory +
                ", 错误频率: +1");
    }
    
    /**
     * 获取任务执行统计
     */
    public static void getTaskStatistics(TaskManager.TaskType taskType) {
        // Only logs the request and returns nothing; no statistics are gathered.
        LogUtil.d(TAG, "获取任务统计 - 类型: " + taskType.getValue());
    }
}
