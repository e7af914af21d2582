/*
 * Groups fixed limits for each background task type in nested classes of constants, with no state
 * or methods.
 */
package com.torsator.crm.untils.backGroundTask;

/**
 * 任务配置类 - 定义不同类型任务的执行参数
 */
public class TaskConfig {
    
    // 手机话单同步任务配置
    public static class PhoneSync {
        public static final int MAX_BATCH_SIZE = 50;        // 批次大小
        public static final int MAX_RETRY_COUNT = 3;        // 最大重试次数
        /**
         * Equals the initial delay of RetryPolicy.createPhoneSyncPolicy.
         */
        public static final long RETRY_DELAY = 5000;          // 重试延迟(毫秒)
        public static final int TIMEOUT_SECONDS = 30;        // 执行超时(秒)
        public static final boolean REQUIRE_NETWORK = true; // 是否需要网络
    }
    
    // 录音上传任务配置
    public static class AudioUpload {
        public static final int MAX_CONCURRENT_UPLOADS = 2; // 最大并发上传数
        /**
         * 50 * 1024 * 1024 = 52,428,800 bytes.
         */
        public static final long FILE_SIZE_LIMIT = 50 * 1024 * 1024; // 文件大小限制(50MB)
        public static final int MAX_RETRY_COUNT = 3;        // 最大重试次数
        public static final int TIMEOUT_SECONDS = 60;       // 执行超时(秒)
        public static final boolean REQUIRE_NETWORK = true; // 是否需要网络
    }
    
    // 日志上传任务配置
    public static class LogUpload {
        public static final int MAX_BATCH_SIZE = 5;         // 批次大小
        public static final int MAX_RETRY_COUNT = 2;        // 最大重试次数
        public static final int TIMEOUT_SECONDS = 30;       // 执行超时(秒)
        public static final boolean REQUIRE_NETWORK = true; // 是否需要网络
    }
    
    // 通话时长更新任务配置
    public static class CallTimeUpdate {
        public static final int MAX_BATCH_SIZE = 20;        // 批次大小
        public static final int MAX_RETRY_COUNT = 2;        // 最大重试次数
        public static final int TIMEOUT_SECONDS = 60;       // 执行超时(秒)
        /**
         * The only task group here that does not need a network.
         */
        public static final boolean REQUIRE_NETWORK = false; // 是否需要网络
    }
    
    // 系统配置
    public static class System {
        /**
         * Inside TaskConfig the simple name System refers to this nested class, not
         * java.lang.System.
         */
        public static final int MAX_WORKER_THREADS = 4;     // 最大工作线程数
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 is computed as an int, which fits, then widened to
         * long.
         */
        public static final long TASK_CLEANUP_INTERVAL = 24 * 60 * 60 * 1000; // 任务清理间隔(24小时)
        public static final boolean ENABLE_PERFORMANCE_MONITOR = true; // 启用性能监控
    }
}
