/*
 * Keeps a count of SIM calls per window and the seconds elapsed in that window, persisted through
 * CacheUtils so the values are reloaded by getInstanse. startFreqRecord runs a one-second timer
 * that advances the clock and clears both values once the window set by CallSettingBean has
 * passed. checkHanldOut and checkFreaOut compare the current count against the warning and limit
 * thresholds.
 */
package com.torsator.crm.service.callService;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.mine.model.CallSettingBean;
import com.torsator.crm.untils.CacheUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CallTimesRecord {
    private static CallTimesRecord instance;
    private int callTimes;
    private int seconds;
    private static Timer mTimer;

    private CallTimesRecord() {}

    public static CallTimesRecord getInstanse() {
        if (null == instance) {
            // The cached copy is preferred; a fresh zeroed record is created and saved only when
            // none is cached.
            instance = CacheUtils.getCallRecordParams(MyApplication.getContext());
        }
        if (null == instance) {
            instance = new CallTimesRecord();
            instance.saveToCache();
        }


        return instance;
    }

    /**
     * 开始记录呼叫频次
     */
    public void startFreqRecord(final CallSettingBean callSettingBean) {

        // The timer is static, so a second call is ignored until cancalTimer runs, and the bean
        // captured by the first call keeps deciding the window.
        if (mTimer == null) {
            mTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    seconds++;
                    // Mode 3 uses the frequency-limit period, and mode 1 with warnings enabled
                    // uses the warning period. For example, a 2-minute period resets on the tick
                    // where seconds reaches 121. In other modes the clock only counts up.
                    if (callSettingBean.sim_change_mode == 3) {
                        if (seconds > callSettingBean.sim_freq_limited_period * 60) {
                            callTimes = 0;
                            seconds = 0;
                            CallTimesRecord.this.saveToCache();

                        }

                    } else if (callSettingBean.sim_change_mode == 1 && callSettingBean.sim_warning_enable == 1) {
                        if (seconds > callSettingBean.warning_period * 60) {
                            callTimes = 0;
                            seconds = 0;
                            CallTimesRecord.this.saveToCache();
                        }
                    }


                }
            };
            mTimer.schedule(task, 0, 1000);
        }


    }


    /**
     * 检测是否能用SIM呼出 触发预警或封禁SIM卡
     * true:即是封禁，也是预警
     */
    public boolean checkHanldOut(CallSettingBean callSettingBean) {
        // Asks whether one more call would exceed warning_num inside the warning window. With
        // warning_period 2 and warning_num 5, callTimes 5 at 30 seconds gives 6 > 5, so the method
        // returns true.
        if (seconds < (callSettingBean.warning_period * 60) && (callTimes + 1) > callSettingBean.warning_num) {
            return true;
        }
        return false;
    }

    /**
     * 检测sim呼出频次 true：封禁SIM卡
     */
    public boolean checkFreaOut(CallSettingBean callSettingBean) {
        if (seconds < (callSettingBean.sim_freq_limited_period * 60) && (callTimes + 1) > callSettingBean.sim_freq_limited_call_num) {
            return true;
        }
        return false;

    }


    public void resetData() {
        callTimes = 0;
        seconds = 0;
        CallTimesRecord.this.saveToCache();
    }

    public void cancalTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void saveToCache() {
        // Persists the singleton rather than this, which is the same object once getInstanse has
        // run.
        CacheUtils.setCallRecordParams(MyApplication.getContext(), instance);
    }

    public void setCallTimes(int num) {
        callTimes = num;
        CallTimesRecord.this.saveToCache();
    }

    public int getCallTimes() {
        return callTimes;
    }
}
