/*
 * Reads per-SIM details from a TelephonyManager by reflection and lists call-capable phone
 * accounts. getAllSimInfo first finds getters that have a no-argument form and exactly one int or
 * long slot form with the same return type. It calls each slot form for slots 0 to 9 and gathers
 * the results into one JSONObject per slot, keyed by the getter name without "get". Slots with an
 * absent, unknown or repeated card are dropped, and a provider name is added to each kept entry.
 */
package com.torsator.crm.untils.simCardTool;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimCardUtils {

    public static JSONArray getAllSimInfo(TelephonyManager tm) throws Exception {

        Class clazz = tm.getClass();
        List list = new ArrayList(); //将属性名称加入到集合，然后将属性对应的值存入obj中
        Map protectMap = new HashMap();
        Method[] ms = clazz.getDeclaredMethods();
        for (int i = 0, len = ms.length; i < len; i++) {
            String name = ms[i].getName();
            // protectMap records the names already examined, since overloads share a name and each
            // appears in getDeclaredMethods.
            if (name.startsWith("get") && protectMap.get(name) == null) {
                protectMap.put(name, 0);
                Method dmi = null; //dmi 为无参数的
                try {
                    dmi = clazz.getDeclaredMethod(name);
                } catch (Exception e1) {
                }

                Method dmi1 = null; //dmi1 为一个 int型参数的
                try {
                    dmi1 = clazz.getDeclaredMethod(name, int.class);
                } catch (Exception e1) {
                }

                Method dmi2 = null; //dmi2 为一个 long型参数的
                try {
                    dmi2 = clazz.getDeclaredMethod(name, long.class);
                } catch (Exception e1) {
                }


                // Skips a name that has no no-argument form, has neither an int nor a long
                // overload, or has both; exactly one slot-argument form is accepted.
                if (dmi == null || (dmi1 == null && dmi2 == null) || (dmi1 != null && dmi2 != null)) {
                } else {
                    Class returnTypeNull = dmi.getReturnType();
                    Class returnTypeInt = dmi1 == null ? null : dmi1.getReturnType();
                    Class returnTypeLong = dmi2 == null ? null : dmi2.getReturnType();
                    if (dmi1 == null) {
                        if (returnTypeNull != null && returnTypeNull == returnTypeLong) {
                            // dmi1 is null on this branch, so the stored type is always 1, which
                            // means a long argument.
                            list.add(new EMethod(name, dmi1 != null ? 0 : 1, returnTypeNull));
                        }
                    } else {
                        if (returnTypeNull != null && returnTypeNull == returnTypeInt) {
                            // dmi1 is present here, so the stored type is 0, which means an int
                            // argument.
                            list.add(new EMethod(name, dmi1 != null ? 0 : 1, returnTypeNull));
                        }
                    }
                }
            }
        }
        protectMap.clear();

        JSONArray jsonArray = new JSONArray();
        // Slot indexes 0 to 9 are tried as the argument of every accepted getter.
        for (int j = 0; j < 10; j++) {

            JSONObject jo = new JSONObject();
            for (EMethod am : (List< EMethod>) list) {
                Method m = null;
                Object arg = null;
                if (am.type == 0) {
                    m = clazz.getDeclaredMethod(am.name, int.class);
                    arg = j;
                } else {
                    m = clazz.getDeclaredMethod(am.name, long.class);
                    arg = new Long(j);
                }

                if (!m.isAccessible()) {
                    // Allows calling getters that are not public.
                    m.setAccessible(true);
                }
                // For example, "getSimState" becomes the key "SimState".
                String key = am.name.substring(3);
                Object tempValue;
                try {
                    tempValue = m.invoke(tm, arg);
                } catch (Exception e) {
                    // A getter that throws for this slot is left out of that slot's object.
                    continue;
                }
                jo.put(key, tempValue);
            } //卡不能使用
            // optInt returns 0 for a missing key, which equals SIM_STATE_UNKNOWN, so a slot with
            // no SimState value is also skipped.
            if (jo.optInt("SimState") == TelephonyManager.SIM_STATE_ABSENT || jo.optInt("SimState") == TelephonyManager.SIM_STATE_UNKNOWN)
            {
                continue;
            } // 重复的卡
            String subscriberId = jo.optString("SubscriberId");
            // optString returns "" when the key is missing, so slots without a SubscriberId are
            // dropped.
            if (subscriberId == null || subscriberId.length() == 0) {
                continue;
            }
            boolean isExist = false;
            // Compares against the slots already kept; the first slot seen with a given
            // SubscriberId wins.
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject json = jsonArray.optJSONObject(x);
                if (subscriberId.equals(json.optString("SubscriberId"))) {
                    isExist = true;
                    break;
                }
            }
            //已存在的卡
            if (isExist) {
                continue;
            }
            // getString throws a JSONException when NetworkOperator was not captured, and that
            // exception ends the whole getAllSimInfo call.
            String networkOperator = jo.getString("NetworkOperator"); //获取SIM卡的运营商代码
            String providersName = "";
            // Each listed operator code maps to a fixed provider name; any other code gives an
            // empty string.
            if (networkOperator.equals("46000") || networkOperator.equals("46002")) {
                providersName = "中国移动";
            } else if (networkOperator.equals("46001")) {
                providersName = "中国联通";
            } else if (networkOperator.equals("46003")) {
                providersName = "中国电信";
            } else {
                providersName = "";
            }
            jo.put("providersName", providersName);
            jsonArray.put(jo);
        }
        return jsonArray;

    }

    /**
     * A getter name, its argument kind (0 int, 1 long) and its return type.
     */
    static class EMethod {
        public String name;
        public int type;
        public Class<?> returnType;

        public EMethod(String str, int i, Class<?> cls) {
            this.name = str;
            this.type = i;
            this.returnType = cls;
        }
    }

    /**
     * Calls TelecomManager.from(context) and getCallCapablePhoneAccounts by reflection and returns
     * null when any step fails, including when either method is not present.
     */
    public static List getAccountHandles(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {

            Class<?> timanager = Class.forName("android.telecom.TelecomManager");

            Method from = timanager.getMethod("from", Context.class);

            TelecomManager telecomManager = (TelecomManager) from.invoke(null, context);

            Method getCallCapablePhoneAccounts = timanager.getMethod("getCallCapablePhoneAccounts");

            return (List) getCallCapablePhoneAccounts.invoke(telecomManager);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }
}
