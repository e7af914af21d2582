/*
 * Persists app settings and small records as strings, mostly fastjson JSON, in ACache under fixed
 * keys, and keeps the auto-record flag and the recording folder path as files in an external
 * public directory named torsator. Each setter serializes and writes under its key, and each
 * getter reads back; many getters save a default on first read so later reads find a stored value.
 * Several entries hold one JSON map keyed by call type, path hash or user id, and most of those
 * setters read, merge and write the whole map back. Recording cleanup reads the record settings
 * and the stored folder path, then deletes files on a background thread by total size or by age.
 * The daily call counter relies on a stored date string to reset counts when the day changes.
 */
package com.torsator.crm.untils;

import android.content.Context;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.base.model.ShowConfigBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.mine.model.CallSettingBean;
import com.torsator.crm.mine.model.RecordSettingBean;
import com.torsator.crm.service.callService.CallTimesRecord;
import com.torsator.crm.sms.model.SmsHandupBean;
import com.torsator.crm.untils.logUtils.LogProxy;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 缓存数据持久化工具类
 */
public class CacheUtils {

    /**
     * Stores the prefix with simType 1, so it lands under the plain call-type key.
     */
    public static void setPrefixWithCallType(Context context, String prefix, int calltype) {
        setPrefixWithCallType(context, prefix, calltype, 1);
    }

    //记录新选择的线路
    public static void setPrefixWithCallType(Context context, String prefix, int calltype, int simType) {
        // All prefixes share one JSON object under PREFIX_NUMBER; it is read first so that saving
        // one call type keeps the entries for the others.
        String prefix_call = ACache.get(context).getAsString("PREFIX_NUMBER");
        JSONObject jsonObject;
        if (!StringTool.isEmpty(prefix_call)) {
            jsonObject = JSON.parseObject(prefix_call);
        } else {
            jsonObject = new JSONObject();
        }
        // Only call type 0 on SIM 2 gets its own key: calltype 0 with simType 2 writes key "0_2",
        // while calltype 0 with simType 1 writes "0" and calltype 1 with simType 2 writes "1".
        if (calltype == 0 && simType == 2) {
            jsonObject.put(calltype + "_" + simType, prefix);
        } else {
            jsonObject.put(calltype + "", prefix);
        }
        ACache.get(context).put("PREFIX_NUMBER", JSON.toJSONString(jsonObject));
    }

    /**
     * Reads with simType 1, matching the two-argument setter.
     */
    public static String getPrefix(Context context, int calltype) {
        return getPrefix(context, calltype, 1);
    }

    //获取线路
    public static String getPrefix(Context context, int calltype, int simType) {
        String prefix_call = ACache.get(context).getAsString("PREFIX_NUMBER");
        // Returns null when nothing has been stored yet, and also when the requested key is absent
        // from the stored object.
        if (StringTool.isEmpty(prefix_call)) {
            return null;
        } else {
            JSONObject jsonObject = JSON.parseObject(prefix_call);
            // Uses the same key rule as the setter, so getPrefix(context, 0, 2) reads only "0_2"
            // and never falls back to the "0" entry.
            if (calltype == 0 && simType == 2) {
                return jsonObject.getString(calltype + "_" + simType);
            }
            return jsonObject.getString(calltype + "");
        }
    }

    /**
     * 设置打电话界面显示配置
     */
    public static void setShowConfig(Context context, ShowConfigBean bean) {
        // A null bean is ignored and the stored config is left unchanged.
        if (bean == null) {
            return;
        }
        ACache.get(context).put("SHOWCONFIG", JSON.toJSONString(bean));
    }

    public static ShowConfigBean getShowConfig(Context context) {
        String showConfig = ACache.get(context).getAsString("SHOWCONFIG");
        // On first read a default ShowConfigBean is built and saved, so later reads parse the
        // stored JSON instead.
        if (!StringTool.isEmpty(showConfig)) {
            return JSON.parseObject(showConfig, ShowConfigBean.class);
        } else {
            ShowConfigBean bean = new ShowConfigBean();
            setShowConfig(context, bean);
            return bean;
        }
    }

    /**
     * 检查该文件或者语音是否有权限播放
     */
    public static void setRecordPathRight(Context context, String path, boolean right) {
        if (path == null) {
            return;
        }
        // Rights live in one JSON map under RECORDPATHRIGHTMAP, keyed by the MD5 of the path
        // rather than the path itself, with "1" for allowed and "0" for denied.
        String recordPathRightMap = ACache.get(context).getAsString("RECORDPATHRIGHTMAP");
        String md5Str = SecureUtils.md5Encode(path);
        if (StringTool.isEmpty(recordPathRightMap)) {
            Map<String, String> map = new HashMap<>();
            map.put(md5Str, right ? "1" : "0");
            ACache.get(context).put("RECORDPATHRIGHTMAP", JSON.toJSONString(map));
        } else {
            // The existing map is parsed, updated and written back whole, so entries for other
            // paths are kept and a repeated path overwrites its earlier value.
            Map<String, String> stringStringHashMap =
                    JSON.parseObject(recordPathRightMap, Map.class);
            stringStringHashMap.put(md5Str, right ? "1" : "0");
            ACache.get(context).put("RECORDPATHRIGHTMAP", JSON.toJSONString(stringStringHashMap));
        }
    }

    public static boolean getRecordPathRight(Context context, String path) {
        if (path == null) {
            return false;
        }
        String recordPathRightMap = ACache.get(context).getAsString("RECORDPATHRIGHTMAP");
        String md5Str = SecureUtils.md5Encode(path);
        // A null path, no stored map or no entry for the hash all yield false, so only an explicit
        // "1" grants playback.
        if (StringTool.isEmpty(recordPathRightMap)) {
            return false;
        } else {
            Map<String, String> stringStringHashMap =
                    JSON.parseObject(recordPathRightMap, Map.class);
            String result = stringStringHashMap.get(md5Str);
            if (StringTool.isEmpty(result)) {
                return false;
            }
            return result.equals("1");
        }
    }

    //自动录音状态存储
    public static boolean isAutoRecord(Context context) {
        // The auto record flag is kept in a file in the public torsator directory and not in
        // ACache, so it survives the app data being cleared.
        File file = FileUtils.getInstance().createExternalPublicDir("torsator");
        String result = FileUtils.getInstance().getStringFromStorage(new File(file, "AUTORECORD").getAbsolutePath());
        // An empty or missing file causes "0" to be written back, so the off state is persisted.
        if (StringTool.isEmpty(result)) {
            setAutoRecord(context, false);
            return false;
        } else {
            return result.equals("1");
        }
    }

    public static void setAutoRecord(Context context, boolean isAuto) {
        File file = FileUtils.getInstance().createExternalPublicDir("torsator");
        // Writes "1" or "0", the text isAutoRecord compares against, into the AUTORECORD file in
        // the torsator directory.
        FileUtils.getInstance().putStringToStorage(isAuto ? "1" : "0", file, "AUTORECORD", false);
    }

    //记录录音文件存储路径
    public static void setRecodePath(Context context, String path) {
        File file = FileUtils.getInstance().createExternalPublicDir("torsator");
        // The path is kept in a file named CALL_PATH in the same torsator directory; both cleanup
        // routines read it back through getRecodePath.
        FileUtils.getInstance().putStringToStorage(path, file, "CALL_PATH", false);
    }

    public static String getRecodePath(Context context) {
        File file = FileUtils.getInstance().createExternalPublicDir("torsator");
        // Returns the text FileUtils reads back; the cleanup routines treat an empty result as no
        // recording folder to clean.
        return FileUtils.getInstance().getStringFromStorage(new File(file, "CALL_PATH").getAbsolutePath());
    }

    //设置呼叫方式
    public static void setCallType(Context context, String callType) {
        ACache.get(context).put("CALL_TYPE", callType);
    }

    public static int getCallType(Context context) {
        String call_type = ACache.get(context).getAsString("CALL_TYPE");
        // With no stored call type, "0" is saved and returned so later calls parse it; a stored
        // value must be decimal text for parseInt.
        if (StringTool.isEmpty(call_type)) {
            setCallType(context, "0");
            return 0;
        } else {
            return Integer.parseInt(call_type);
        }
    }

    //设置免打扰保护的模式，默认是0,APP,1是运营商
    public static void setProtectType(Context context, int type) {
        // Stored as text; per the comment above, 0 is app protection and 1 is carrier protection.
        ACache.get(context).put("PROTECT_TYPE", type + "");
    }

    public static int getProtectType(Context context) {
        String protectType = ACache.get(context).getAsString("PROTECT_TYPE");
        // Only a null read triggers the default, which is saved as 0 and returned.
        if (protectType == null) {
            setProtectType(context, 0);
            return 0;
        } else {
            return Integer.parseInt(protectType);
        }
    }

    //设置免打扰号码
    public static void setProtectNumber(Context context, int type, String number) {
        if (number == null) {
            return;
        }
        // A fresh map holding just this type's number is written, so any number saved for another
        // type is replaced, unlike setCallForwardingNumber, which merges.
        Map map = new HashMap();
        map.put(type + "", number);
        ACache.get(context).put("PROTECT_NUMBER", JSON.toJSONString(map));
    }

    public static String getProtectNumber(Context context, int type) {
        String protectNumber = ACache.get(context).getAsString("PROTECT_NUMBER");
        if (protectNumber == null) {
            return null;
        } else {
            Map map = JSON.parseObject(protectNumber, Map.class);
            // Returns null when nothing is stored or the map has no entry for the type; toString
            // turns a non-string JSON value back into text.
            if (map != null && map.get(type + "") != null) {
                return map.get(type + "").toString();
            } else {
                return null;
            }
        }
    }

    //设置优化模式
    public static void setCallForwardingModel(Context context, int model) {
        ACache.get(context).put("CALL_FORWARDING_MODEL", model + "");
    }

    public static int getCallForwardingModel(Context context) {
        String call_forwarding_model = ACache.get(context).getAsString("CALL_FORWARDING_MODEL");
        // Defaults to model 1 on first read and saves it.
        if (call_forwarding_model == null) {
            setCallForwardingModel(context, 1);
            return 1;
        } else {
            return Integer.parseInt(call_forwarding_model);
        }
    }

    //设置优化的号码
    public static void setCallForwardingNumber(Context context, int type, String number) {
        if (number == null) {
            return;
        }
        String call_forwarding_number = ACache.get(context).getAsString("CALL_FORWARDING_NUMBER");
        // Starts from the stored map when one exists, so numbers for other types are kept and a
        // repeated type overwrites its old number.
        Map map = call_forwarding_number == null ? new HashMap() : JSON.parseObject(call_forwarding_number, Map.class);
        map.put(type + "", number);
        ACache.get(context).put("CALL_FORWARDING_NUMBER", JSON.toJSONString(map));
    }

    public static String getCallForwardingNumber(Context context, int type) {
        String call_forwarding_number = ACache.get(context).getAsString("CALL_FORWARDING_NUMBER");
        if (call_forwarding_number == null) {
            return null;
        } else {
            Map map = JSON.parseObject(call_forwarding_number, Map.class);
            if (map != null && map.get(type + "") != null) {
                return map.get(type + "").toString();
            } else {
                return null;
            }
        }
    }

    //首次更新用户协议和隐私
    public static void setProtocolAgree(Context context, String isAgree) {
        ACache.get(context).put("PROTOEOL", isAgree);
    }

    public static boolean getProtocolAgree(Context context) {
        String isAgree = ACache.get(context).getAsString("PROTOEOL");
        // Only the exact string "1" counts as agreed; null, empty or any other text reads as not
        // agreed.
        if (StringTool.isEmpty(isAgree)) {
            return false;
        } else {
            return isAgree.equals("1");
        }
    }

    //设置最近呼叫
    public static void setCallRecordParams(Context context, CallTimesRecord params) {
        ACache.get(context).put("CALL_RECORD_KEY", JSON.toJSONString(params));
    }

    public static CallTimesRecord getCallRecordParams(Context context) {
        String params = ACache.get(context).getAsString("CALL_RECORD_KEY");
        // Returns null rather than a default when no recent-call record has been saved.
        if (params == null) {
            return null;
        } else {
            return JSON.parseObject(params, CallTimesRecord.class);
        }
    }

    //设置呼叫参数
    public static void setSettingParams(Context context, CallSettingBean params) {
        if (params == null) {
            return;
        }
        ACache.get(context).put("SETTTING_KEY", JSON.toJSONString(params));
    }

    public static CallSettingBean getSettingParams(Context context) {
        String params = ACache.get(context).getAsString("SETTTING_KEY");
        // A missing entry is replaced by a default CallSettingBean that is saved before returning,
        // so first and later callers see the same values.
        if (params == null) {
            CallSettingBean bean = new CallSettingBean();
            setSettingParams(context, bean);
            return bean;
        } else {
            return JSON.parseObject(params, CallSettingBean.class);
        }
    }

    //设置转发参数
    public static void setForwardSettingParams(Context context, CallSettingBean params) {
        if (params == null) {
            return;
        }
        ACache.get(context).put("FORWARD_SETTTING_KEY", JSON.toJSONString(params));
    }

    public static CallSettingBean getForwardSettingParams(Context context) {
        String params = ACache.get(context).getAsString("FORWARD_SETTTING_KEY");
        return JSON.parseObject(params, CallSettingBean.class);
    }

    //设置转发时间
    public static int getForwardTimeInterval(Context context) {
        String time = ACache.get(context).getAsString("FORWARD_TIMEINTERVAL_KEY");
        // An empty or missing interval becomes "8", which is stored and then parsed, so the first
        // read returns 8.
        if (StringTool.isEmpty(time)) {
            time = "8";
            setForwardCallTimeInterval(context, time);
        }
        return Integer.parseInt(time);
    }

    public static void setForwardCallTimeInterval(Context context, String time) {
        if (time == null) {
            return;
        }
        ACache.get(context).put("FORWARD_TIMEINTERVAL_KEY", time);
    }

    //设置区域/城市
    public static void saveAreaData(Context context, String area) {
        ACache.get(context).put("AREA_KEY", area);
    }

    public static String getAreaData(Context context) {
        return ACache.get(context).getAsString("AREA_KEY");
    }

    //设置拨号时间间隔
    public static void saveCallTimeInterval(Context context, int timeInterval) {
        ACache.get(context).put("TimeInterval", timeInterval + "");
    }

    public static int getCallTimeInterval(Context context) {
        String cti = ACache.get(context).getAsString("TimeInterval");
        // Returns 5 when unset without saving it, so the key stays empty until
        // saveCallTimeInterval runs.
        if (StringTool.isEmpty(cti)) {
            return 5;
        } else {
            return Integer.parseInt(cti);
        }
    }

    //记录拨打的次数
    public static void saveCallTimes(Context context, int times) {
        // Counts for all users share one JSON map under user_callTimes, keyed by the current
        // user's uid as a string, so each account keeps its own count; UserBean's user_info must
        // already be set.
        String callTime = ACache.get(context).getAsString("user_callTimes", true);
        Map<String, Integer> map;
        if (StringTool.isEmpty(callTime)) {
            map = new HashMap<>();
        } else {
            map = JSON.parseObject(callTime, Map.class);
        }
        map.put(String.valueOf(UserBean.getInstance().user_info.uid), times);
        ACache.get(context).put("user_callTimes", JSON.toJSONString(map), true);
    }

    public static int getCallTimes(Context context) {
        if (context == null) {
            return 0;
        }
        // The counter resets daily: when today's date string differs from the one stored under
        // todayDate, the new date is saved and this user's count is set to 0, so a count of 12
        // saved on an earlier day reads as 0 on the first call today.
        String todayStr = DateTimeUtils.getDateStr();
        if (todayStr.equals(getTodayStr(context))) {
            String callTime = ACache.get(context).getAsString("user_callTimes", true);
            if (StringTool.isEmpty(callTime)) {
                saveCallTimes(context, 0);
                return 0;
            } else {
                Map<String, Integer> map = JSON.parseObject(callTime, Map.class);
                // A missing entry for the current uid is stored as 0, so the user appears in the
                // map from then on.
                if (map != null && map.get(String.valueOf(UserBean.getInstance().user_info.uid)) != null) {
                    return map.get(String.valueOf(UserBean.getInstance().user_info.uid));
                } else {
                    saveCallTimes(context, 0);
                    return 0;
                }
            }
        } else {
            saveTodayStr(context, todayStr);
            saveCallTimes(context, 0);
            return 0;
        }
    }

    private static String getTodayStr(Context context) {
        return ACache.get(context).getAsString("todayDate");
    }

    private static void saveTodayStr(Context context, String todayDate) {
        ACache.get(context).put("todayDate", todayDate);
    }

    public static void saveRecordSetting(Context context, RecordSettingBean bean) {
        ACache.get(context).put("recordSetting", JSON.toJSONString(bean));
    }

    public static RecordSettingBean getRecordSetting(Context context) {
        String setting = ACache.get(context).getAsString("recordSetting");
        if (StringTool.isEmpty(setting)) {
            RecordSettingBean bean = new RecordSettingBean();
            // The default cleanup limit is 1024, which cleanFileWithSize treats as megabytes; the
            // bean's other fields keep RecordSettingBean's own defaults.
            bean.totlaSize = 1024;
            saveRecordSetting(context, bean);
            return bean;
        } else {
            return JSON.parseObject(setting, RecordSettingBean.class);
        }
    }

    //清理录音文件
    public static void cleanRecordFile() {
        //没有存储权限
        if (!FileUtils.hasManageStoragePermission(MyApplication.getContext(), FileUtils.getWriteStoragePermissionStr())) {
            return;
        }
        // The setting is read on the calling thread; type 2 skips cleanup, 0 cleans by total size,
        // 1 by file age, and any other value starts a thread that does nothing.
        RecordSettingBean bean = getRecordSetting(MyApplication.getContext());
        if (bean.type == 2) {// 表示不自动清理
            return;
        }

        // Deletion runs on a new thread so the folder scan and deletes do not block the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bean.type == 0) {//表示按照存储大小清理的
                    CacheUtils.cleanFileWithSize(bean.totlaSize);
                } else if (bean.type == 1) {//表示按照时间戳清理的
                    CacheUtils.cleanFileWithTime(bean.day);
                }
            }
        }).start();
    }

    /**
     * 删除文件夹中的前五条录音文件，直到满足存储条件
     */
    private static void cleanFileWithSize(long size) {//size单位是M，不能是G
        try {
            String recodePath = getRecodePath(MyApplication.getContext());
            if (StringTool.isEmpty(recodePath)) {
                return;
            }
            File file = new File(recodePath);
            if (!file.exists()) {
                return;
            }
            long allFileSize = FileUtils.getInstance().getAutoFileOrFilesSize(file.toString());
            // The limit is in megabytes: the default 1024 gives 1024 * 1024 * 1024 = 1,073,741,824
            // bytes, and size being long makes the product long arithmetic.
            if (allFileSize > 1024 * 1024 * size) {//大于设置的大小
                // Files come back oldest first, so each pass deletes up to the five oldest; with
                // fewer than five files, every listed file is deleted.
                File[] files = orderByDate(file.toString());//从最早的开始排列
                for (int i = 0; i < 5; i++) {//删除排列中的前5个
                    if (files.length > i)
                        FileUtils.getInstance().delingleFile(files[i].toString());
                }
                // If no files can be removed, the size never drops, so the recursion stops when a
                // pass frees nothing.
                if (FileUtils.getInstance().getAutoFileOrFilesSize(file.toString()) < allFileSize)
                    cleanFileWithSize(size);
            }
        } catch (Exception e) {
            // Any exception during scanning or deletion is logged and ends this cleanup run
            // without being rethrown.
            LogUtil.e("cleanFileWithSize:清理过期录音文件失败!!!", null);
            e.printStackTrace();
        }
    }

    //将文件由早到晚排列
    private static File[] orderByDate(String strPath) {
        File fileAll = new File(strPath);
        File[] files = fileAll.listFiles();
        // Sorts ascending by last-modified time; mapping the difference to its sign avoids casting
        // a long gap to int.
        Arrays.sort(files, new Comparator<File>() {//将文件按时间排列
            @Override
            public int compare(File lhs, File rhs) {
                long sub = lhs.lastModified() - rhs.lastModified();
                if (sub > 0) {
                    return 1;
                } else if (sub == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });
        return files;
    }

    /**
     * 删除文件夹中超过多少天的文件
     */
    private static void cleanFileWithTime(long day) {
        try {
            String recodePath = getRecodePath(MyApplication.getContext());
            if (StringTool.isEmpty(recodePath)) {
                return;
            }
            File fileAll = new File(recodePath);
            if (!fileAll.exists()) {
                return;
            }
            File[] files = fileAll.listFiles();
            // One day in milliseconds; the age limit is t * day, so 7 days gives 604,800,000 ms.
            long t = 86400000;//24*60*60*1000
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                long time = f.lastModified();
                // A listed entry is deleted when its last-modified time plus the limit is still
                // earlier than the current timestamp; only entries directly in the folder are
                // checked.
                if (time + t * day < DateTimeUtils.getTimeStamp()) {
                    FileUtils.getInstance().delingleFile(f.toString());
                }
            }
        } catch (Exception e) {
            LogUtil.e("cleanFileWithTime:清理过期录音文件失败!!!", null);
            e.printStackTrace();
        }
    }

    public static LogProxy getLogProxy(Context context) {
        String proxy = ACache.get(context).getAsString("logProxy");
        // A missing proxy config is created with LogProxy's defaults and saved.
        if (StringTool.isEmpty(proxy)) {
            LogProxy mLogProxy = new LogProxy();
            setLogProxy(context, mLogProxy);
            return mLogProxy;
        } else {
            return JSON.parseObject(proxy, LogProxy.class);
        }
    }

    public static void setLogProxy(Context context, LogProxy mLogProxy) {
        if (mLogProxy == null) {
            return;
        }
        ACache.get(context).put("logProxy", JSON.toJSONString(mLogProxy));
    }

    //设置同步数据时间
    public static void setSyncTime(Context context, Date date) {
        if (date == null)
            return;
        // JSON.toJSONString wraps the formatted date in double quotes, and getSyncTime returns the
        // stored text unchanged, quotes included.
        ACache.get(context).put("SyncTime", JSON.toJSONString(DateTimeUtils.dateToStrLong(date)));
    }

    //获取同步数据时间
    public static String getSyncTime(Context context) {
        return ACache.get(context).getAsString("SyncTime");
    }

    public static String getCallBackNumber(Context context) {
        // Fallback numbers, used only when no list has been saved or the saved list is empty.
        String[] recoveryList = new String[]{"055500000001", "055500000002", "055500000003", "055500000004"};
        Random r = new Random();
        // The fallback index is 0 to 3; a saved list is indexed within its own size.
        int rNum = r.nextInt(4);//[0,4)
        String result = ACache.get(context).getAsString("recoveryList");
        if (!StringTool.isEmpty(result)) {
            // A non-empty saved list wins, and one entry is picked uniformly at random, so
            // repeated calls can return different numbers.
            List<String> list = JSON.parseObject(result, List.class);
            if (!list.isEmpty())
                return list.get(r.nextInt(list.size()));
        }
        return recoveryList[rNum];
    }

    public static void setCallBackNumber(Context context, List<String> list) {
        // Replaces the whole list that getCallBackNumber picks from.
        ACache.get(context).put("recoveryList", JSON.toJSONString(list));
    }

    //删除搜索关键词
    public static void deleteSearchKeyWord(Context context, String keyWord) {
        List<String> searchList = getSearchKeyWords(context);
        // Removes the first entry equal to the keyword; if it is absent, the list is saved
        // unchanged.
        searchList.remove(keyWord);
        ACache.get(context).put("SearchKeyWords", JSON.toJSONString(searchList));
    }

    public static void saveSearchKeyWords(Context context, String keyWord) {
        List<String> searchList = getSearchKeyWords(context);
        // History holds at most five keywords, newest first, and a keyword already present is
        // neither moved nor saved again. With [a, b, c, d, e], saving x trims to [a, b, c, d] and
        // prepends it, giving [x, a, b, c, d].
        if (!searchList.contains(keyWord)) {
            if (searchList.size() >= 5) {
                searchList = searchList.subList(0, 4);
            }
            searchList.add(0, keyWord);
            ACache.get(context).put("SearchKeyWords", JSON.toJSONString(searchList));
        }
    }

    public static List<String> getSearchKeyWords(Context context) {
        // Returns a new empty list when nothing is stored, so callers can add and remove without a
        // null check.
        List<String> list = new ArrayList<>();
        String key = ACache.get(context).getAsString("SearchKeyWords");
        if (!StringTool.isEmpty(key)) {
            list = JSON.parseArray(key, String.class);
        }
        return list;
    }

    //保存搜索距离
    public static void saveSearchDistance(Context context, String distance) {
        ACache.get(context).put("SearchDistance", distance);
    }

    public static String getSearchDistance(Context context) {
        return ACache.get(context).getAsString("SearchDistance");
    }

    //保存搜索城市
    public static void saveSearchCity(Context context, String city) {
        ACache.get(context).put("SearchCity", city);
    }

    public static String getSearchCity(Context context) {
        return ACache.get(context).getAsString("SearchCity");
    }

    //保存导出目标邮箱
    public static void saveExportEmail(Context context, String email) {
        ACache.get(context).put("ExportEmail", email);
    }

    public static String getExportEmail(Context context) {
        return ACache.get(context).getAsString("ExportEmail");
    }

    /**
     * 通过呼叫发送短信取消号码隐藏记录，或禁呼号码
     *
     * @param number 号码列表
     */
    public static void setUnHiddenPhone(Context context, List<String> number) {
        // Replaces the whole stored list with the given numbers.
        ACache.get(context).put("setUnHiddenPhone", JSON.toJSONString(number));
    }

    //通话挂短信
    public static void saveSmsHandupConfig(Context context, SmsHandupBean smsConfig) {
        ACache.get(context).put("SmsHandupConfig", JSON.toJSONString(smsConfig));
    }

    public static SmsHandupBean getSmsHandupConfig(Context context) {
        String smsHandupJson = ACache.get(context).getAsString("SmsHandupConfig");
        // Unlike most getters here, a missing config returns a fresh SmsHandupBean without saving
        // it.
        if (!StringTool.isEmpty(smsHandupJson)) {
            return JSON.parseObject(smsHandupJson, SmsHandupBean.class);
        } else {
            return new SmsHandupBean();
        }
    }

    //保存推荐的点击状态
    public static void saveRecommend(Context context, String value) {
        ACache.get(context).put("recommend", value);
    }

    public static boolean getRecommend(Context context) {
        String text = ACache.get(context).getAsString("recommend");
        // Only "1" counts as clicked; a missing value reads as false.
        if (text == null) {
            return false;
        } else {
            return text.equals("1");
        }
    }
}
