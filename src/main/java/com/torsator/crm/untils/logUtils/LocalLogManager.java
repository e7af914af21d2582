/*
 * Copies this process's logcat output into files on the device. init picks a root folder. start
 * launches a LogDumper thread that runs logcat, keeps the lines that contain the process id and
 * writes them into a per-session subfolder. When a repeating size check finds the current file
 * over 5 MB, it moves on to a new file. stop ends that thread and releases the process and files,
 * and clearCache deletes old session folders on a background thread. The root path is a static
 * field, so init must run before start, clearCache or getLogFileDir can give useful results.
 */
package com.torsator.crm.untils.logUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.untils.CountDownUtils;
import com.torsator.crm.untils.DateTimeUtils;
import com.torsator.crm.untils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalLogManager {

    /**
     * Levels passed to start: LogLevelHigh runs logcat with no filter spec, and any other value
     * adds the *:e *:i filter spec to the LogDumper command.
     */
    public static final int LogLevelLow = 0;

    public static final int LogLevelHigh = 1;

    /**
     * The current capture thread. It is null before the first start and after stop, so a start
     * that follows a stop builds a fresh thread.
     */
    private LogDumper mLogDumper = null;

    private int mPId;

    /**
     * The timer callback sets this flag and the capture loop reads and clears it. It asks the loop
     * to close the old stream and open one on the new logFile.
     */
    private boolean resetOutFile = false;

    /**
     * The root log folder. It stays null until init runs, and clearCache returns early while it is
     * null.
     */
    private static String PATH_LOGCAT;

    private static final String FileDirName = "torsatorLog";

    private static LocalLogManager INSTANCE = null;

    private LocalLogManager() {

    }

    /**
     * Lazily creates the single shared instance on first use.
     */
    public static LocalLogManager getInstance() {

        if (INSTANCE == null) {

            INSTANCE = new LocalLogManager();
        }
        return INSTANCE;
    }

    public LocalLogManager init(Context context) {

        // This pid becomes the text that each captured line must contain before it is written.
        mPId = android.os.Process.myPid();

        try { //日志缓存

            // 优先保存到SD卡中
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                // On mounted external storage this gives the external root path plus
                // "/torsatorLog"; otherwise the app files directory is used.
                PATH_LOGCAT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileDirName;

            } else {

                // 如果SD卡不存在或无法使用，则保存到应用内部目录
                PATH_LOGCAT = context.getFilesDir().getAbsolutePath() + File.separator + FileDirName;
            }

            File file = new File(PATH_LOGCAT);
            if (!file.exists()) {

                file.mkdirs();

                LogUtil.e("初始化根缓存文件夹成功",null);
            }

        } catch (Exception e) {

            LogUtil.e("创建根缓存文件夹失败",null);

            e.printStackTrace();
        }

        // Returns the singleton, so calls can chain, as in
        // getInstance().init(context).start(level).
        return INSTANCE;
    }

    //删除超出3天的log
    public void clearCache(){

        //没有权限，防止崩溃
        if (PATH_LOGCAT == null) return;

        // Also returns, without deleting anything, when the storage permission check fails.
        if(!FileUtils.hasManageStoragePermission(MyApplication.getContext(), FileUtils.getWriteStoragePermissionStr())) return;

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    File folder = new File(PATH_LOGCAT);

                    // The cutoff time in milliseconds; session folders last modified before it are
                    // removed.
                    long calendar = DateTimeUtils.getDistanceDate(-3).getTime();

                    if (folder.exists()) {

                        // Entries are the per-session subfolders. delete() on a non-empty folder
                        // returns false, so their files are deleted first.
                        File[] files = folder.listFiles();

                        // listFiles returns null when the folder cannot be listed, so the run ends
                        // there.
                        if (files == null) return;

                        for (int i = 0; i < files.length; i++) {

                            File file = files[i];
                            long time = file.lastModified();

                            if (time < calendar) {

                                File[] children = file.listFiles();

                                if (children != null) {

                                    for (File child : children) {

                                        child.delete();
                                    }
                                }

                                file.delete();
                            }
                        }
                    }

                } catch (Exception e) {

                    LogUtil.e("删除过期log日志失败",null);

                    e.printStackTrace();

                }
            }
        }).start();
    }

    public void start(int logLevel) {

        // The pid and level are fixed when the dumper is built, so a different level passed to a
        // later start is ignored until stop clears the dumper.
        if (mLogDumper == null)
            mLogDumper = new LogDumper(String.valueOf(mPId), logLevel);

        // mRunning stays true once startLogs has run, so this guard keeps Thread.start from being
        // called a second time on the same dumper.
        if (!mLogDumper.mRunning) {

            mLogDumper.startLogs();
        }

        Log.i("LogPath", PATH_LOGCAT);
    }

    public void stop() {

        if (mLogDumper != null) {

            mLogDumper.stopLogs();

            // Dropping the reference matters because a Thread can be started only once; the next
            // start builds a new LogDumper.
            mLogDumper = null;
        }
    }

    private class LogDumper extends Thread {

        private Process logcatProc;

        private BufferedReader mReader = null;

        public boolean mRunning = false;

        private FileOutputStream out = null;

        private String mPID;

        private File logFile;

        /**
         * Starts at 0, so the first file is log0.txt; each rotation adds one.
         */
        private int index;

        private int logLevel;

        private CountDownUtils countDownUtils;

        String cmds;

        @SuppressLint("SimpleDateFormat")
        public LogDumper(String pid, int logLevel) {

            mPID = pid;

            this.logLevel = logLevel;

            try {

                // Each session gets its own subfolder, named by the current date and time;
                // clearCache later ages these folders by lastModified.
                File folder = new File(PATH_LOGCAT + File.separator + getDateEN());

                if (!folder.exists()) {

                    if (!folder.mkdirs()) {

                        LogUtil.e("创建缓存日志文件夹失败!",null);

                    } else {

                        LogUtil.i("!","创建缓存日志文件夹成功!");
                    }
                }

                logFile = new File(folder, "log" + index + ".txt");

                // If opening fails, out stays null and the capture loop skips writing, because it
                // checks out != null.
                out = new FileOutputStream(logFile);

            } catch (FileNotFoundException e) {

                e.printStackTrace();
            }

            //每180秒检查一次日志文件大小，超过5M则切换到新文件
            countDownUtils = new CountDownUtils(1000 * 60 * 3, 1000);

            // The timer counts down 180000 ms in 1000 ms ticks. onFinish checks the size and then
            // restarts the countdown, which makes the check repeat every three minutes.
            countDownUtils.setListener(new CountDownUtils.TimerListener() {

                @Override
                public void onFinish() {

                    try {

                        // For example, 6291456 bytes / 1048576 = 6.0, which is above 5, so index
                        // goes from 0 to 1 and new lines go to log1.txt.
                        double length = FileUtils.getInstance().getFileSize(logFile) / (1024 * 1024d);

                        if (length > 5d) {

                            index++;

                            File folder = logFile.getParentFile();

                            logFile = new File(folder, "log" + index + ".txt");

                            // Only the path changes here. The capture thread closes and reopens
                            // the stream when it sees this flag, so the stream is never swapped
                            // from the timer callback.
                            resetOutFile = true;

                            LogUtil.d("onFinish线程：" + Thread.currentThread());
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    countDownUtils.startCountting();
                }

                @Override
                public void onTick(long millisUntilFinished) {

                }
            });

            // LogLevelHigh passes no filter spec to logcat; the other branch adds *:e *:i.
            if (logLevel == LogLevelHigh) {

                cmds = "logcat " + " | grep \"(" + mPID + ")\"";

            } else {

                cmds = "logcat *:e *:i | grep \"(" + mPID + ")\"";
            }
        }

        public void stopLogs() {

            // Clearing the flag ends the capture loop once its current read returns.
            mRunning = false;

            if (countDownUtils.isRunning()) {

                countDownUtils.cancleCountting();
            }

            // run's finally calls this again; each resource is nulled after release, so the second
            // call does nothing.
            destoryResoure();
        }

        public void startLogs() {

            mRunning = true;

            if (!countDownUtils.isRunning()) {

                countDownUtils.startCountting();
            }

            // Thread.start, so run executes on the new thread while the timer runs alongside it.
            start();
        }

        @Override
        public void run() {

            try {

                logcatProc = Runtime.getRuntime().exec(cmds);

                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);

                String line;

                while (mRunning) {

                    try {

                        // Rotation is done here, between reads, on the same thread that writes, so
                        // no write goes to a closed stream.
                        if (resetOutFile) {

                            LogUtil.d("run线程：" + Thread.currentThread());

                            resetOutFile = false;

                            closeOutFile();

                            out = new FileOutputStream(logFile);
                        }

                        line = mReader.readLine();

                        // Keeps only lines that contain the pid text; for pid 1234, any line with
                        // "1234" anywhere in it passes.
                        if (line != null && out != null && line.contains(mPID)) {

                            out.write((line + "\n").getBytes());
                        }

                    } catch (Exception e) {

                        // A failure on one line is logged and the loop goes on to the next read.
                        e.printStackTrace();

                        LogUtil.e("写入日志出错",null);
                    }
                }

            } catch (IOException e) {

                e.printStackTrace();

            } finally {

                // Runs on both normal exit and exec failure, so the process, reader and file are
                // always released.
                destoryResoure();
            }
        }

        /**
         * Destroys the logcat process first, then closes the reader and the output file.
         */
        private void destoryResoure() {

            if (logcatProc != null) {

                logcatProc.destroy();

                logcatProc = null;
            }


            if (mReader != null) {

                try {

                    mReader.close();

                    mReader = null;

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

            closeOutFile();
        }

        private void closeOutFile() {

            if (out != null) {

                try {

                    out.close();

                    out = null;

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        @SuppressLint("SimpleDateFormat")
        private String getFileName() {

            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        }

        @SuppressLint("SimpleDateFormat")
        private String getDateEN() {

            // The date and time text used as the session folder name.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        }
    }

    /**
     * 获取存放log日志的文件目录
     */
    public static String getLogFileDir() {

        // Returns null until init has run.
        return PATH_LOGCAT;
    }
}
