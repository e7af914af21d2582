/*
 * Holds a retry limit and computes the wait before each retry. getNextRetryDelay grows the delay
 * either linearly or by doubling from the initial value. shouldRetry compares the attempt number
 * with the limit, and the factory methods return preset policies for three task kinds.
 */
package com.torsator.crm.untils.backGroundTask;

/**
 * 任务重试策略
 */
public class RetryPolicy {

    // 默认配置
    public static class Defaults {
        public static final int MAX_RETRY_COUNT = 3;
        /**
         * In milliseconds.
         */
        public static final long INITIAL_RETRY_DELAY = 3000;
        public static final BackoffPolicy BACKOFF_POLICY = BackoffPolicy.EXPONENTIAL;
    }

    public enum BackoffPolicy {
        LINEAR,          // 线性退避
        EXPONENTIAL      // 指数退避
    }

    private int maxRetryCount;           // 最大重试次数
    private long initialRetryDelay;      // 初始重试延迟（毫秒）
    private BackoffPolicy backoffPolicy; // 退避策略

    public RetryPolicy() {
        this.maxRetryCount = Defaults.MAX_RETRY_COUNT;
        this.initialRetryDelay = Defaults.INITIAL_RETRY_DELAY;
        this.backoffPolicy = Defaults.BACKOFF_POLICY;
    }

    public RetryPolicy(int maxRetryCount, long initialRetryDelay, BackoffPolicy backoffPolicy) {
        this.maxRetryCount = maxRetryCount;
        this.initialRetryDelay = initialRetryDelay;
        this.backoffPolicy = backoffPolicy;
    }

    /**
     * 计算下一次重试的延迟时间
     * @param currentAttempt 当前尝试次数（从0开始）
     * @return 延迟时间（毫秒）
     */
    public long getNextRetryDelay(int currentAttempt) {
        // Attempt 0 or a negative attempt gets no delay.
        if (currentAttempt <= 0) {
            return 0; // 第一次尝试立即执行
        }

        switch (backoffPolicy) {
            case LINEAR:
                // Example: 3000 ms initial, attempt 3 gives 9000 ms.
                return initialRetryDelay * currentAttempt;
            case EXPONENTIAL:
                // Example: 3000 ms initial gives 3000, 6000 and 12000 ms for attempts 1, 2 and 3.
                return initialRetryDelay * (long) Math.pow(2, currentAttempt - 1);
            default:
                // Reached only for a constant without a case; a null policy makes the switch throw
                // NullPointerException.
                return initialRetryDelay;
        }
    }

    /**
     * 判断是否应该继续重试
     * @param currentAttempt 当前尝试次数
     * @return true-应该重试，false-达到最大重试次数
     */
    public boolean shouldRetry(int currentAttempt) {
        // With a limit of 3, attempts 0, 1 and 2 return true and attempt 3 returns false.
        return currentAttempt < maxRetryCount;
    }

    // Getters and Setters
    public int getMaxRetryCount() { return maxRetryCount; }
    /**
     * Setters do not check their values.
     */
    public void setMaxRetryCount(int maxRetryCount) { this.maxRetryCount = maxRetryCount; }
    public long getInitialRetryDelay() { return initialRetryDelay; }
    public void setInitialRetryDelay(long initialRetryDelay) { this.initialRetryDelay = initialRetryDelay; }
    public BackoffPolicy getBackoffPolicy() { return backoffPolicy; }
    public void setBackoffPolicy(BackoffPolicy backoffPolicy) { this.backoffPolicy = backoffPolicy; }

    // 工厂方法
    public static RetryPolicy createPhoneSyncPolicy() {
        // Delays of 5000 and 10000 ms for attempts 1 and 2, the same 5000 ms as
        // TaskConfig.PhoneSync.RETRY_DELAY.
        return new RetryPolicy(3, 5000, BackoffPolicy.EXPONENTIAL);
    }

    public static RetryPolicy createAudioUploadPolicy() {
        // Delays grow 3000, 6000, 9000 ms.
        return new RetryPolicy(3, 3000, BackoffPolicy.LINEAR);
    }

    public static RetryPolicy createLogUploadPolicy() {
        // Delays of 2000 then 4000 ms, with two retries allowed.
        return new RetryPolicy(2, 2000, BackoffPolicy.LINEAR);
    }
}
