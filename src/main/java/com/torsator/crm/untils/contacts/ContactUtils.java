/*
 * Wraps the device contacts provider and call log in static helpers. Each public contact entry
 * point first asks for runtime permission through XXPermissions with a PermissionInterceptor
 * prompt, and only on grant calls a private worker that does the provider work. Reading and
 * inserting contacts run on a new background thread and report back through CallBack, which
 * receives a map from display name to phone numbers, or null. Update and delete first resolve
 * contact ids by display name through getContactsId, then apply one ContentProviderOperation batch
 * per id. getCallListSafty checks the call-log permission itself and turns call log rows into
 * CallLogBean entries with display-friendly date text.
 */
package com.torsator.crm.untils.contacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.untils.PermissionInterceptor;
import com.torsator.crm.untils.StringTool;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactUtils {

    private static final int CONTACTS_SETTING = 11;

    // ------------------------ 读取联系人 ------------------------
    /**
     * 安全读取本机联系人
     */
    public static void queryContactsSafely(final Activity context, final CallBack callback) {
        // Only READ_CONTACTS is requested, so granting it is enough to start the read.
        XXPermissions.with(context)
                .permission(Permission.READ_CONTACTS)
                .interceptor(new PermissionInterceptor("提示", "获取手通讯录机联系人列表需要获取'手机通讯录读取'权限"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // queryContacts returns at once and does its work on another thread, so
                        // the callback arrives later and off the calling thread.
                        ContactUtils.queryContacts(context, callback);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // Denial is reported as a null map, while a granted read with no phone
                        // numbers yields an empty map, so callers can tell the two apart.
                        callback.getReuslt(null);
                    }
                });
    }

    /**
     * 读取联系人
     */
    private static void queryContacts(final Context context, final CallBack callback) {
        // Both queries and the callback run on this new thread, so UI work inside getReuslt must
        // be posted back to the main thread.
        new Thread(new Runnable() {
            @SuppressLint("Range")
            @Override
            public void run() {
                // Only _ID is projected from Contacts; every other field comes from the
                // per-contact Data query below.
                ContentResolver contentResolver = context.getContentResolver();
                // 获取到联系人数据表
                Cursor cursor = contentResolver.query(
                        ContactsContract.Contacts.CONTENT_URI,
                        new String[]{ContactsContract.Contacts._ID},
                        null,null,
                        ContactsContract.Contacts.SORT_KEY_PRIMARY);
                // Keyed by display name, so two contacts with the same name overwrite each other
                // and the later one in sort order wins; a HashMap also loses the SORT_KEY_PRIMARY
                // order of the query.
                Map<String,List<String>> map = new HashMap<>();
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // The Contacts _ID is matched against Data.CONTACT_ID in the query below,
                        // so rows of every raw contact merged into this contact are read.
                        long contactId = cursor.getLong(
                                cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // One Data query runs per contact. Phone.NUMBER and
                        // StructuredName.DISPLAY_NAME are aliases of DATA1, which is why
                        // getColumnIndex finds them in this projection.
                        Cursor dataCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                new String[]{
                                        ContactsContract.Data.MIMETYPE,
                                        ContactsContract.Data.DATA1,
                                        ContactsContract.Data.DATA2,
                                        ContactsContract.Data.DATA15},
                                ContactsContract.Data.CONTACT_ID + "=" + contactId,
                                null,null);
                        if (dataCursor != null && dataCursor.getCount() > 0) {
                            List<String> phones = new ArrayList<>();
                            // Contacts with no StructuredName row keep this default, so all of
                            // them share one map key and only the last one survives.
                            String userName = "";

                            // If a merged contact has several StructuredName rows, the name read
                            // last replaces the earlier ones.
                            while (dataCursor.moveToNext()) {
                                String type = dataCursor.getString(
                                        dataCursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                                // Only Phone and StructuredName rows change the result; the other
                                // MIME branches read nothing.
                                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(type)) {
                                    // 手机号
                                    String phone = dataCursor.getString(
                                            dataCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    // Spaces are stripped so "138 0000 0000" and "13800000000"
                                    // compare equal; a null NUMBER is skipped.
                                    if (phone != null) phones.add(phone.replace(" ",""));
                                }  else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(type)) {
                                    // 电子邮箱
                                } else if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(type)) {
                                    // 即时通讯
                                } else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(type)) {
                                    // 姓名
                                    userName = dataCursor.getString(
                                            dataCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
                                } else if (ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(type)) {
                                    // 头像
                                } else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(type)) {
                                    // 昵称
                                }
                            }
                            // Contacts without any phone number are left out of the map entirely.
                            if (phones.size() > 0) {
                                map.put(userName,phones);
                            }
                        }
                        // The data cursor is closed after each contact, including when it returned
                        // zero rows.
                        if (dataCursor != null) dataCursor.close();
                    }
                }
                if (cursor != null)  cursor.close();
                // The callback is invoked even when the Contacts cursor was null or empty, and
                // then receives an empty map.
                if (callback != null) callback.getReuslt(map);
            }
        }).start();
    }

    // ------------------------ 新增联系人 ------------------------
    /**
     * 安全存储联系人到手机通讯录
     */
    public static void addContactsSafely(final Context context, final List<List<String>> contents, final CallBack callBack) {
        // No onDenied is overridden here, so on denial the callback is never invoked.
        XXPermissions.with(context)
                .permission(Permission.WRITE_CONTACTS)
                .interceptor(new PermissionInterceptor("提示", "存储联系人到手机通讯录需要获取'手机通讯录写入'权限"))
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // Each inner list of contents is read as name at index 0 and number at
                        // index 1.
                        ContactUtils.addContacts(context,contents,callBack);
                    }
                });
    }

    /**
     * 存储联系人到手机通讯录
     */
    private static void addContacts(final Context context, final List<List<String>> contents, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All contacts go into one batch, applied once after the loop.
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                // Each inner list must hold at least two elements; a shorter one throws on this
                // worker thread before applyBatch, and the callback is never reached.
                for (List<String> content : contents) {
                    // This records the position of the raw contact insert in the batch, so the two
                    // data rows below can back-reference the id it produces. For the second
                    // contact, three operations already exist, so the index is 3 and both of its
                    // data rows point to result 3.
                    int rawContactInsertIndex = operations.size();
                    // No account name is given, so the raw contact is inserted without an account
                    // name.
                    operations.add(ContentProviderOperation
                            .newInsert(RawContacts.CONTENT_URI)
                            .withValue(RawContacts.ACCOUNT_NAME, null).build());
                    operations.add(ContentProviderOperation
                            .newInsert(Data.CONTENT_URI)
                            .withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(StructuredName.DISPLAY_NAME, content.get(0)).build());
                    // A Phone.TYPE of 2 equals Phone.TYPE_MOBILE, so every number is stored as a
                    // mobile number.
                    operations.add(ContentProviderOperation
                            .newInsert(Data.CONTENT_URI)
                            .withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                            .withValue(Phone.NUMBER, content.get(1))
                            .withValue(Phone.TYPE, "2").build());
                }
                // A failure is only printed. The finally block calls back with null on both
                // success and failure, so the callback signals completion, not outcome.
                try {
                    context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (callBack != null) callBack.getReuslt(null);
                }
            }
        }).start();
    }

    // ------------------------ 更新联系人 ------------------------
    /**
     * 更新联系人到手机通讯录
     */
    public static void updateContactsSafely(final Context context, final String name, final List<String> contents) {
        // Both permissions are needed because ids are read by name before rows are rewritten.
        XXPermissions.with(context)
                .permission(Permission.WRITE_CONTACTS,Permission.READ_CONTACTS)
                .interceptor(new PermissionInterceptor("提示", "更新联系人到手机通讯录需要获取'手机通讯录写入'与'手机通讯录读取'权限"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // Nothing happens when only one of the two permissions is granted.
                        if (allGranted) {
                            ContactUtils.updateContacts(context,name,contents);
                        }
                    }
                });
    }

    /**
     * 更新联系人
     */
    private static void updateContacts(Context context, String name, List<String> contents) {
        // This runs directly in the permission callback, with no worker thread of its own.
        List<String> contactsId = getContactsId(context, name);
        // getContactsId returns one entry per matching raw contact, so a contact merged from two
        // same-named raw contacts is updated twice with the same values.
        for (String id : contactsId) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // The selection matches every StructuredName row of the contact, so all of its name
            // rows get contents.get(0) as their display name.
            operations.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                    .withSelection(Data.CONTACT_ID + "=? and "+Data.MIMETYPE + "=?", new String[]{String.valueOf(id), StructuredName.CONTENT_ITEM_TYPE})
                    .withValue(StructuredName.DISPLAY_NAME, contents.get(0)).build());
            // Every Phone row of the contact is rewritten, so a contact with several numbers ends
            // up with contents.get(1) in each of them.
            operations.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                    .withSelection(Data.CONTACT_ID + "=? and "+Data.MIMETYPE + "=?", new String[]{String.valueOf(id), Phone.CONTENT_ITEM_TYPE})
                    .withValue(Phone.NUMBER,contents.get(1)).build());
            // A failing batch is printed and the loop goes on with the next id, so earlier ids
            // stay updated.
            try {
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ------------------------ 删除联系人 ------------------------
    /**
     * 删除手机联系人
     */
    public static void deleteContactsSafely(Context context, String name) {
        XXPermissions.with(context)
                .permission(Permission.WRITE_CONTACTS,Permission.READ_CONTACTS)
                .interceptor(new PermissionInterceptor("提示", "删除手机联系人需要获取'手机通讯录写入'与'手机通讯录读取'权限"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // Like update, deletion proceeds only when both permissions are granted.
                        if (allGranted) {
                            ContactUtils.deleteContacts(context, name);
                        }
                    }
                });
    }

    /**
     * 删除联系人
     */
    private static void deleteContacts(Context context, String name) {
        // An empty id list, when no raw contact has this display name, means no batch is applied.
        List<String> ids = getContactsId(context, name);
        for (String id : ids) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // Each id gets its own three-step batch: the aggregate contact row, then its data
            // rows, then its raw contacts.
            operations.add(ContentProviderOperation.newDelete(ContactsContract.Contacts.CONTENT_URI)
                    .withSelection(ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(id)}).build());
            // These two selections compare Data.CONTACT_ID and RawContacts.CONTACT_ID against
            // the same id taken from RawContacts.CONTACT_ID.
            operations.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                    .withSelection(Data.CONTACT_ID + "=?", new String[]{String.valueOf(id)}).build());
            operations.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                    .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(id)}).build());
            // A failing batch for one id is printed and does not stop deletion of the remaining
            // ids.
            try {
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按名字查询联系人id
     */
    private static List<String> getContactsId(Context context, String name) {
        // Returns an empty list when nothing matches or the cursor is null.
        List<String> idStrings = new ArrayList<>();
        @SuppressLint("InlinedApi") Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        // The selection uses exact equality on the name, with the name passed as a bound argument.
        Cursor cursor = context.getContentResolver().query(uri, null,
                ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{name}, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // The value collected is CONTACT_ID, the aggregate contact id, not the raw
                // contact's own _ID.
                @SuppressLint("Range") String id = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
                idStrings.add(String.valueOf(id));
            }
        }
        return idStrings;
    }

    // ------------------------ 获取通话记录 ------------------------
    /**
     * 安全获取通话记录
     */
    public static void  getCallHistoryList(final Context context, final int num){
        // Only READ_CALL_LOG is requested; on grant the list is built on the permission callback's
        // thread.
        XXPermissions.with(context)
                .permission(Permission.READ_CALL_LOG)
                .interceptor(new PermissionInterceptor("提示", "获取手机通话记录需要'手机通话记录读取'权限"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        ContactUtils.getCallListSafty(context,num);
                    }
                });
    }

    /**
     * Public, so it can be called without going through the permission request; it then checks the
     * permission itself against the application context. num caps how many accepted call rows are
     * read.
     */
    public static List<CallLogBean> getCallListSafty(Context context, int num) {
        // Without the permission it shows a toast and returns an empty list instead of querying.
        if (ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            //没有权限
            ToastUtils.showShort("同步话单失败-1001!!!");
            return new ArrayList<>();
        }
        // The column order matters: getString(0) through getString(4) below read name, number,
        // type, date and duration by position.
        String[] projection = new String[] { CallLog.Calls.CACHED_NAME,CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                CallLog.Calls.DATE, CallLog.Calls.DURATION};
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection,
                null,
                null,
                CallLog.Calls.DEFAULT_SORT_ORDER);
        List<CallLogBean> callLogs = new ArrayList<>();
        if(cursor!=null&&cursor.getCount()>0){
            // Today's date is formatted once as yyyy-MM-dd and compared against each row's date
            // text.
            Date todayDate=new Date(System.currentTimeMillis());

            SimpleDateFormat allsdf = new SimpleDateFormat("yyyy-MM-dd");
            String todayStr = allsdf.format(todayDate);//今天的时间
            cursor.moveToFirst();
            int i = 0;
            // Reading stops after num accepted rows or at the end of the cursor, whichever comes
            // first.
            while (!cursor.isAfterLast() && i < num) {
                CallLogBean log = new CallLogBean();
                String callName = cursor.getString(0); // 获取通话记录里的name字段
                String callNumber = cursor.getString(1);
                int callType = Integer.parseInt(cursor.getString(2));
                // Types 1, 2 and 3 match CallLog.Calls INCOMING_TYPE, OUTGOING_TYPE and
                // MISSED_TYPE. Any other type is skipped without incrementing i, so it does not
                // count toward num.
                switch (callType) {
                    case 1:
                    case 2:
                    case 3:
                        break;
                    default:
                        // 其他类型的记录不计入数量
                        Log.i("ssss",""+callType);
                        cursor.moveToNext();
                        continue;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date callDate=new Date(Long.parseLong(cursor.getString(3)));
                String callDateStr = sdf.format(callDate);//当前记录的时间
                // A call on today's date shows only HH:mm. A call in the same yyyy-MM shows 昨天 or
                // MM-dd HH:mm. A call in the same year shows MM-dd HH:mm, and older calls keep
                // yyyy-MM-dd.
                if(callDateStr.equals(todayStr)){
                    //当天的只显示时分
                    sdf = new SimpleDateFormat("HH:mm");
                    callDateStr = sdf.format(callDate);
                }else if(todayStr.contains(callDateStr.substring(0, 7))){
                    //如果不是当天，但是同一个月内的，显示月日时分
                    sdf = new SimpleDateFormat("dd");
                    //判断是否昨天
                    int callDay = Integer.valueOf(sdf.format(callDate));
                    int today = Integer.valueOf(sdf.format(todayDate));
                    // Only day numbers within the same month are compared: today 15 and call 14
                    // gives 昨天. A call on the last day of the previous month fails the month check
                    // above and falls to the same-year branch instead.
                    if (today - callDay == 1) {
                        //显示"昨天"
                        callDateStr = "昨天";
                    } else {
                        sdf = new SimpleDateFormat("MM-dd HH:mm");
                        callDateStr = sdf.format(callDate);
                    }
                }else if(todayStr.contains(callDateStr.substring(0, 4))){
                    //同一年内的，显示月日时分
                    sdf = new SimpleDateFormat("MM-dd HH:mm");
                    callDateStr = sdf.format(callDate);
                }
                // DURATION is in seconds, and the bean stores this raw value in time.
                int duration = Integer.parseInt(cursor.getString(4));//通话时长存在DURATION字段中，单位是秒
                int min=duration/60;
                int sec=duration%60;
                String durationStr="";
                // Text is built only when sec is non-zero: 125 gives 2分5秒 and 45 gives 45秒, while
                // a whole-minute value such as 120 leaves it empty.
                if(sec>0){
                    if(min>0){
                        durationStr=min+"分"+sec+"秒";
                    }else{
                        durationStr=sec+"秒";
                    }
                }
                log.name = callName;
                log.number=callNumber;
                log.callType = callType;
                log.date = callDateStr;
                log.time = duration;
                // The exact epoch milliseconds are kept alongside the lossy date text, for example
                // for sorting.
                log.timeStamp = callDate.getTime();
                // Rows with an empty number are logged and dropped, but i still increments for
                // them, so the list can hold fewer than num entries.
                if (StringTool.isEmpty(callNumber)) {
                    LogUtil.d("通话记录号码为空");
                    LogUtil.d("callName" + callName);
                    LogUtil.d("callDateStr" + callDateStr);
                } else {
                    callLogs.add(log);
                }
                cursor.moveToNext();
                i++;
            }
        }
        // The whole result list is serialized to the debug log on every call, even when it is
        // empty.
        LogUtil.d("通话记录：" + JSON.toJSONString(callLogs));
        return callLogs;
    }
    /**
     * Holds one call row built by getCallListSafty. date is display text, time is seconds,
     * timeStamp is epoch milliseconds, and callType is 1, 2 or 3.
     */
    public static  class CallLogBean {
        public String name; // 通话人
        public String  number; // 电话号码
        public String date; // 通话时间
        public int time; // 通话时长
        public long timeStamp; // 通话时间戳
        public int callType; // 1,2,3
    }

    /**
     * Shared by the read and add paths: the read path passes a name-to-numbers map, or null on
     * denial, and the add path passes null once its batch attempt ends.
     */
    public static abstract class CallBack {
        public abstract void getReuslt(Map<String,List<String>> data);
    }
}
