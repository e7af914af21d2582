/*
 * Drives the app's background sync and log-upload work end to end under Robolectric, with a local
 * StubServer standing in for the back end. Each test seeds the greenDAO database, a fake call-log
 * provider and recording files on disk, then logs in through Screen so the app enqueues its work.
 * runWork then starts that work by hand in dependency order. The test finally checks the reloaded
 * database rows and the requests the server received. setUp and logOut reset the shared static
 * state (provider rows, WorkManager, startup and task singletons) so that each test starts from
 * scratch.
 */
package com.torsator.crm.untils.backGroundTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;


import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.alibaba.fastjson.JSON;
import com.hjq.bar.TitleBar;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torsator.crm.QueryOnlyProvider;
import com.torsator.crm.R;
import com.torsator.crm.Screen;
import com.torsator.crm.client.activity.RecordUpdateActivity;
import com.torsator.crm.service.callService.RecordPlayer;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.PageManager;
import com.torsator.crm.home.model.PhoneNumberBean;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.service.callService.TelCallUtils;
import com.torsator.crm.untils.CacheUtils;
import com.torsator.crm.untils.greenDao.DbManager;
import com.torsator.crm.untils.logUtils.LocalLogManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * The background work that BackGroundTaskUtil hands to WorkManager, run by the real WorkManager
 * as the app schedules it: call times from the call log, recordings matched and uploaded, numbers,
 * follow-ups and notes synced, logs uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    /**
     * A fixed epoch time in milliseconds. Every call timestamp, call-log date and recording
     * modification time below is an offset from it, so that matching depends only on those
     * differences.
     */
    private static final long CALL_TIME = 1_765_700_000_000L;
    private static final byte[] AUDIO = "RIFF-a-small-call-recording".getBytes(StandardCharsets.US_ASCII);

    /** The phone's call log, as the system's provider answers it. */
    public static class CallLogProvider extends QueryOnlyProvider {
        /**
         * Static because Robolectric creates the provider itself, so the test cannot hold that
         * instance; setUp clears it before each test.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns in the order each row in rows lists its values: cached name, number, type,
            // date, duration. The provider ignores the projection, selection and sort, so every
            // query gets every row.
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                    CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    private StubServer server;
    private Application app;
    private File recordings;

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server once before any test; setUp calls start again to get the instance it
        // records requests on.
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Without READ_CALL_LOG the worker cannot read the call log and the call times stay empty;
        // the storage permission lets it scan the recordings folder.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // a validated network, which the work's CONNECTED constraint asks for
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities network = ShadowNetworkCapabilities.newInstance();
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Marks the active network as having internet and as validated; without this the enqueued
        // work stays ENQUEUED and runWork eventually fails.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), network);
        CallLogProvider.rows.clear();
        // Registers the fake provider under the real call-log authority, so the app's queries on
        // CallLog URIs reach it.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // The folder the stubbed /api/get_record_path answer points to; endedCalls... checks that
        // the app cached it after login.
        recordings = new File(app.getExternalFilesDir(null), "Recordings");
        recordings.mkdirs();
        // the recording setting screen's switch
        CacheUtils.setAutoRecord(app, true);
        // the user keeps recordings in the cloud (not a membership)
        server.answer("/api/user_info", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"me\":{\"token\":\"stub-token-1\",\"uid\":1001,\"auth_mobile\":\"13800000000\","
                + "\"nick_name\":\"测试用户\",\"user_type\":1,\"bussiness_type\":1,\"vip_type\":0,\"vip_etime\":\"\",\"record_status\":true}}}");
        // record_status is absent here but true in /api/user_info; logIn waits for the latter to
        // arrive.
        server.answer("/api/login", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"user_info\":{\"token\":\"stub-token-1\",\"uid\":1001,"
                + "\"auth_mobile\":\"13800000000\",\"user_type\":1,\"bussiness_type\":1,\"vip_type\":0,\"vip_etime\":\"\"}}}");
        server.answer("/api/get_record_path", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"record_path\":\"" + recordings.getAbsolutePath() + "\"}}");
    }

    /** The next test starts as a new process would: no WorkManager, no task manager yet. */
    @After
    public void logOut() throws Exception {
        UserBean.getInstance().logOut();
        // Robolectric gives each test a new Application. Unless these statics are nulled,
        // WorkManager, the startup initializer and the app's own singletons stay bound to the
        // previous test's application and database.
        clear(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDelegatedInstance");
        clear(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDefaultInstance");
        clear(Class.forName("androidx.startup.AppInitializer"), "sInstance");
        clear(TaskManager.class, "instance");
        clear(BackGroundTaskUtil.class, "instance");
    }

    private static void clear(Class<?> type, String field) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the named static is absent, so a renamed
        // field fails the test in its teardown.
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Logs in and waits for the main screen's answers: the recording folder and the user's recording setting. */
    private Screen logIn() throws Exception {
        Screen screen = new Screen();
        screen.logIn();
        // Settles up to 50 times until both the record path and record_status have arrived. It
        // does not fail if they never do; the later assertions catch that instead.
        for (int i = 0; i < 50 && (CacheUtils.getRecodePath(app) == null || !UserBean.getInstance().user_info.record_status); i++) {
            screen.settle();
        }
        return screen;
    }

    /** A call that ended on this phone, as the dialler leaves it in the database. */
    private static PhoneNumberBean call(String phoneId, String number, long time) {
        // uid 1001 matches the uid in the stubbed login answers, so the sync sees the row as
        // belonging to the logged-in user.
        PhoneNumberBean bean = new PhoneNumberBean();
        bean.setUid("1001");
        bean.setTid("5001");
        bean.setPhone_id(phoneId);
        bean.setPhone_number(number);
        bean.setOp_status(3);
        bean.setCalling(2);
        bean.setCall_timestamp(time);
        bean.setCall_time("2025-12-14 10:00:00");
        // Inserting gives the bean its database id, which reload later uses.
        DbManager.getDaoSession().getPhoneNumberBeanDao().insert(bean);
        return bean;
    }

    private File recording(String name, long modified) throws Exception {
        File file = new File(recordings, name);
        Files.write(file.toPath(), AUDIO);
        // The modification time is what places a recording before or after a call in these tests.
        file.setLastModified(modified);
        return file;
    }

    /**
     * Ids of work already handled by earlier runWork calls in the same test. Because of this, a
     * second sync's request in the same unique chain is waited for on its own and is not mistaken
     * for one that has already finished.
     */
    private final java.util.Set<java.util.UUID> seen = new java.util.HashSet<>();

    /**
     * Lets the debounce pass, then runs the newly enqueued unique work as WorkManager's test driver
     * does once its constraints are met, each request after the ones it waits for, to its end (or
     * to its retry). Robolectric's host has no job scheduler that would start it.
     */
    private void runWork(String name) throws Exception {
        // Advances the main looper four seconds so that work held back by the debounce gets
        // enqueued before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        java.util.Set<java.util.UUID> started = new java.util.HashSet<>();
        // At most 3000 rounds with 10 ms sleeps, so roughly 30 seconds plus the looper time before
        // the method gives up.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = false;
            List<java.util.UUID> fresh = new ArrayList<>();
            for (WorkInfo info : workManager.getWorkInfosForUniqueWork(name).get()) {
                if (!seen.contains(info.getId())) {
                    fresh.add(info.getId());
                    // A request still waiting on another one is BLOCKED, not ENQUEUED. It is
                    // started in a later round, once its prerequisite has finished. The started
                    // set keeps a request that is back in ENQUEUED for a retry from being started
                    // a second time.
                    if (info.getState() == WorkInfo.State.ENQUEUED && started.add(info.getId())) {
                        workManager.startWork(info.getId().toString());
                    }
                }
            }
            for (WorkInfo info : workManager.getWorkInfosForUniqueWork(name).get()) {
                if (fresh.contains(info.getId())) {
                    // A retry shows as ENQUEUED with a run attempt count above zero, so it counts
                    // as done here, like a finished request. The break leaves done false as soon
                    // as one fresh request is still pending.
                    done = info.getState().isFinished() || info.getRunAttemptCount() > 0 && info.getState() == WorkInfo.State.ENQUEUED;
                    if (!done) {
                        break;
                    }
                }
            }
            // If nothing new was enqueued under this name, fresh is empty, done stays false and
            // the loop runs out into fail.
            if (done) {
                seen.addAll(fresh);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(10);
        }
        // The failure message lists each request's state and attempt count, and every path the
        // server received, so that a stuck chain can be diagnosed.
        StringBuilder states = new StringBuilder();
        for (WorkInfo info : workManager.getWorkInfosForUniqueWork(name).get()) {
            states.append(info.getState()).append(info.getRunAttemptCount()).append(' ');
        }
        List<String> paths = new ArrayList<>();
        for (StubServer.Received r : server.received()) {
            paths.add(r.path);
        }
        fail("work " + name + " did not finish: " + states + paths);
    }

    /**
     * Matches the exact path and keeps the order in which server.received gives the requests.
     */
    private List<StubServer.Received> sent(String path) {
        List<StubServer.Received> out = new ArrayList<>();
        for (StubServer.Received r : server.received()) {
            if (r.path.equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    private static PhoneNumberBean reload(PhoneNumberBean bean) {
        // Clearing the session drops greenDAO's cached entities, so load reads the row the worker
        // wrote instead of returning the stale object held by the test.
        DbManager.getDaoSession().clear();
        return DbManager.getDaoSession().getPhoneNumberBeanDao().load(bean.getId());
    }

    @Test
    public void endedCallsGetCallTimesAndRecordingsAndAreSynced() throws Exception {
        PhoneNumberBean answered = call("9001", "13900000001", CALL_TIME);
        // Made 120 s after the first call; the call-log rows below are 2 s and 1 s after their
        // database calls respectively.
        PhoneNumberBean missed = call("9002", "13900000002", CALL_TIME + 120_000);
        // Both rows have type 2 but differently formatted numbers. The test expects each to be
        // matched by digits: "139 0000 0002" to 13900000002 and "+86 139-0000-0001" to
        // 13900000001. The missed call has duration 0, so its status is expected to be 2 rather
        // than 1.
        CallLogProvider.rows.add(new Object[]{null, "139 0000 0002", "2", String.valueOf(CALL_TIME + 121_000), "0"});
        CallLogProvider.rows.add(new Object[]{null, "+86 139-0000-0001", "2", String.valueOf(CALL_TIME + 2_000), "35"});
        // Three candidates: the wrong number at the right time, the right number 60 s before the
        // call, and the right number 40 s after it. Only the last is expected to be matched.
        File other = recording("13900000009_36s.amr", CALL_TIME + 40_000);
        File early = recording("13900000001_35s.amr", CALL_TIME - 60_000);
        File mine = recording("13900000001_20251214_35s.amr", CALL_TIME + 40_000);
        // a follow-up call and a note for a call back, waiting to be synced
        PhoneNumberBean follow = call("9003", "13900000003", CALL_TIME + 300_000);
        follow.setFromType(1);
        follow.setFollow_id("7001");
        follow.setCall_status(1);
        follow.setCall_period(20);
        follow.setProgress(1);
        follow.setRecordPath("/");
        PhoneNumberBean note = call("9004", "13900000004", CALL_TIME + 400_000);
        note.setCallType(3);
        note.setProgress(1);
        note.setRemark("明天下午再打");
        // call already inserted both rows, so the follow-up and note fields must be written back
        // in a separate update.
        DbManager.getDaoSession().getPhoneNumberBeanDao().updateInTx(follow, note);

        // logging in shows the main screen, which syncs the numbers: call times first, then the sync
        logIn();
        List<String> paths = new ArrayList<>();
        for (StubServer.Received r : server.received()) {
            paths.add(r.path);
        }
        // The failure message carries the received paths and the storage-permission check, to show
        // why the record path was not cached.
        assertEquals(paths.toString() + FileUtils.hasManageStoragePermission(app, FileUtils.getWriteStoragePermissionStr()), recordings.getAbsolutePath(), CacheUtils.getRecodePath(app));
        runWork("phone_sync_chain");

        answered = reload(answered);
        missed = reload(missed);
        assertEquals(35, answered.getCall_period());
        assertEquals(1, answered.getCall_status());
        assertEquals(2, missed.getCall_status());
        assertEquals(mine.getAbsolutePath(), answered.getRecordPath());
        assertEquals(2, answered.getAudio_sync_status());

        // Only the two calls without a follow id or a note type appear in phone_list, since the
        // follow-up and the note go through their own endpoints. record_path is sent as a bare
        // file name, while the row keeps the absolute path.
        JSONArray phones = JSON.parseArray(server.last("/api/set_task_phone").params.get("phone_list"));
        assertEquals(2, phones.size());
        for (Object o : phones) {
            JSONObject phone = (JSONObject) o;
            if (phone.getString("phone_id").equals("9001")) {
                assertEquals(35, phone.getIntValue("call_period"));
                assertEquals(1, phone.getIntValue("call_status"));
                assertEquals(mine.getName(), phone.getString("record_path"));
            } else {
                assertEquals("9002", phone.getString("phone_id"));
                assertEquals(2, phone.getIntValue("call_status"));
                assertNull(phone.get("record_path"));
            }
        }
        // the recording goes to the address the back end gives, then the call learns its uuid
        assertEquals("1", server.last("/api/upload_address").params.get("call_type"));
        StubServer.Received upload = server.last("/api/cloud_audio");
        assertArrayEquals(AUDIO, upload.files.get("audio"));
        assertEquals("1", upload.params.get("upload_type"));
        StubServer.Received info = server.last("/api/upload_audio_res_info");
        assertEquals("9001", info.params.get("phone_id"));
        assertEquals(mine.getAbsolutePath(), info.params.get("record_path"));
        assertTrue(info.params.get("cloud_audio_uuid").matches("stub-audio-\\d+"));
        assertEquals(1, sent("/api/cloud_audio").size());

        JSONArray follows = JSON.parseArray(server.last("/api/set_follow_call").params.get("phone_list"));
        assertEquals("7001", follows.getJSONObject(0).getString("follow_id"));
        assertEquals(20, follows.getJSONObject(0).getIntValue("call_period"));
        assertTrue(server.last("/api/set_fast_note").params.toString().contains("明天下午再打"));
        assertNull(reload(note).getRemark());
        assertTrue(other.exists() && early.exists());
    }

    @Test
    public void aFailedRecordingUploadIsRetriedThreeTimesThenLeftLocal() throws Exception {
        PhoneNumberBean answered = call("9001", "13900000001", CALL_TIME);
        File mine = recording("13900000001_35s.amr", CALL_TIME + 40_000);
        // The row already has its call time and its matched recording, so this run only exercises
        // the recording upload.
        answered.setProgress(1);
        answered.setCall_status(1);
        answered.setCall_period(35);
        answered.setSync_status(2);
        answered.setRecordPath(mine.getAbsolutePath());
        DbManager.getDaoSession().getPhoneNumberBeanDao().update(answered);
        // When both the address and the direct upload return code 500, the cloud path and the
        // fallback path both fail.
        server.answer("/api/upload_address", "{\"code\":500,\"msg\":\"busy\",\"data\":null}");
        server.answer("/api/upload_audio", "{\"code\":500,\"msg\":\"busy\",\"data\":null}");

        // The main activity is kept so that later syncs can be started from it, as the app would
        // start them.
        Activity main = logIn().top();
        runWork("phone_sync_chain");
        // the address failed, so the file went straight to upload_audio, which failed too
        StubServer.Received direct = server.last("/api/upload_audio");
        assertArrayEquals(AUDIO, direct.files.get("audio"));
        assertEquals("9001", direct.params.get("phone_id"));
        assertEquals(3, reload(answered).getAudio_sync_status());
        assertEquals(1, reload(answered).getAudio_sync_times());

        // the next syncs try again; the third failure leaves the recording on the phone only
        for (int run = 2; run <= 3; run++) {
            // Each sync enqueues a new request in the same unique chain; the seen set lets runWork
            // wait for that new request alone.
            TelCallUtils.getInstense().syncPhoneNumber(main);
            runWork("phone_sync_chain");
        }
        // One direct upload per sync and no more after the third; the status is expected to change
        // from 3 to 2 once the count reaches 3.
        assertEquals(3, sent("/api/upload_audio").size());
        assertEquals(2, reload(answered).getAudio_sync_status());
        assertEquals(3, reload(answered).getAudio_sync_times());
    }

    @Test
    public void logsAreUploadedWhenTheSettingsAskForIt() throws Exception {
        // Logs live under torsatorLog in a folder per day, one file per part.
        File day = new File(app.getFilesDir(), "torsatorLog/2025-12-14");
        day.mkdirs();
        File first = new File(day, "log0.txt");
        File second = new File(day, "log1.txt");
        Files.write(first.toPath(), "first log".getBytes(StandardCharsets.UTF_8));
        Files.write(second.toPath(), "second log".getBytes(StandardCharsets.UTF_8));
        // upload true in the settings answer is what makes the app enqueue log_upload after login.
        server.answer("/api/get_setting", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"upload\":true,\"sim_change_mode\":0}}");

        logIn();
        assertEquals(new File(app.getFilesDir(), "torsatorLog").getAbsolutePath(), LocalLogManager.getLogFileDir());
        runWork("log_upload");
        List<String> uploaded = new ArrayList<>();
        for (StubServer.Received r : sent("/api/upload_app_log")) {
            // Each log file is sent in its own request, under the multipart field "file".
            uploaded.add(new String(r.files.get("file"), StandardCharsets.UTF_8));
        }
        assertTrue(uploaded.contains("first log") && uploaded.contains("second log"));
        assertFalse(first.exists() || second.exists());

        // a refused upload keeps the file for the next run, which WorkManager retries twice
        Files.write(first.toPath(), "third log".getBytes(StandardCharsets.UTF_8));
        server.answer("/api/upload_app_log", "{\"code\":500,\"msg\":\"busy\",\"data\":null}");
        // The settings trigger ran only at login, so the test enqueues the upload again directly.
        BackGroundTaskUtil.uploadLogs();
        runWork("log_upload");
        assertTrue(first.exists());
        WorkInfo info = WorkManager.getInstance(app).getWorkInfosForUniqueWork("log_upload").get().get(0);
        // The refused upload is expected to be scheduled for a retry, not to have failed.
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        int refused = sent("/api/upload_app_log").size();
        for (int run = 1; run < 5 && info.getState() == WorkInfo.State.ENQUEUED; run++) {
            // the backoff delay has passed (Room refuses the main thread)
            String id = info.getId().toString();
            // Setting the period start time to 0 makes the backoff delay count as already elapsed.
            // Room rejects queries on the main thread, so the query runs on a short-lived thread
            // and join waits for it.
            Thread passed = new Thread(() -> WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().setPeriodStartTime(id, 0));
            passed.start();
            passed.join();
            WorkManagerImpl.getInstance(app).startWork(id);
            // Polls until the work finishes, or until it is ENQUEUED again with an attempt count
            // past run, meaning this attempt has ended in a retry.
            for (int i = 0; i < 500 && !info.getState().isFinished() && (info.getState() != WorkInfo.State.ENQUEUED || info.getRunAttemptCount() == run); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                info = WorkManager.getInstance(app).getWorkInfoById(info.getId()).get();
            }
        }
        assertEquals(WorkInfo.State.FAILED, info.getState());
        // Two more refused uploads after the first, and then FAILED: three attempts in all.
        assertEquals(refused + 2, sent("/api/upload_app_log").size());
    }

    @Test
    public void aChosenRecordingIsPlayedAndUploadedForTheFollowUp() throws Exception {
        File older = recording("13900000001_35s.amr", CALL_TIME);
        // Made 60 s later, so it is expected to head the list.
        File newer = recording("13900000002_12s.amr", CALL_TIME + 60_000);
        // Gives the shadow player a 35 000 ms duration for the older file, which the player view
        // is expected to show as 00:35; no media info is registered for the newer file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(older)), new ShadowMediaPlayer.MediaInfo(35_000, 0));
        Screen screen = logIn();
        // the clue screen's follow-up record opens it with its id
        Bundle bundle = new Bundle();
        bundle.putString("follow_id", "8001");
        // The follow_id from the bundle is what the upload request is expected to carry.
        PageManager.getInstance().startActivity(RecordUpdateActivity.class, false, bundle);
        Activity top = screen.settle();
        assertTrue(top instanceof RecordUpdateActivity);
        RecyclerView list = top.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(newer.getName(), ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // nothing chosen yet
        ((TitleBar) top.findViewById(R.id.layout_base_title_bar)).getRightView().performClick();
        assertEquals("请选择录音文件", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/upload_audio"));

        // play the older one: the player shows its length and plays until paused
        list.getChildAt(1).findViewById(R.id.play_recode).performClick();
        screen.settle();
        assertTrue(screen.texts().contains("00:35"));
        assertTrue(RecordPlayer.isplaying());
        // A second press on start pauses the playback; close then releases the player.
        screen.find(R.id.start).performClick();
        assertFalse(RecordPlayer.isplaying());
        assertTrue(screen.texts().contains("播放"));
        screen.find(R.id.close).performClick();
        assertNull(RecordPlayer.getMediaPlayer());

        list.getChildAt(1).performClick();
        screen.settle();
        ((TitleBar) top.findViewById(R.id.layout_base_title_bar)).getRightView().performClick();
        assertEquals("上传录音中，请稍后刷新列表", ShadowToast.getTextOfLatestToast());
        // The upload runs off the main thread, so the test polls the server for up to about 3 s.
        for (int i = 0; i < 300 && server.last("/api/upload_audio") == null; i++) {
            Thread.sleep(10);
        }
        StubServer.Received upload = server.last("/api/upload_audio");
        assertArrayEquals(AUDIO, upload.files.get("audio"));
        assertEquals("8001", upload.params.get("follow_id"));
        assertEquals(older.getAbsolutePath(), upload.params.get("record_path"));
    }
}
