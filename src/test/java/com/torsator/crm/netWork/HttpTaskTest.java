/*
 * Calls HttpTask directly, with no screen involved, against a StubServer: a post, a get, a
 * multipart upload and a file download. Each call reports through a callback that stores its
 * outcome in a one-slot array. The static await helper then turns the main looper until that slot
 * is filled, so that callbacks posted to the main thread can run. Every test sets HttpConfig to
 * PRODUCTION right after StubServer.start() and before making any request.
 */
package com.torsator.crm.netWork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

    /** Runs the main looper until the callback has come, five seconds at most. */
    static void await(Object[] box) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms. If nothing arrives, the loop simply ends and the
        // caller's cast or assertion fails instead. Idling the main looper in each round runs
        // whatever has been posted to it, including the callback.
        for (int i = 0; i < 500 && box[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postReachesServerAndRepeatInFlightIsRefused() throws Exception {
        StubServer server = StubServer.start();
        HttpConfig.getInstance().setEvironment(HttpConfig.PRODUCTION);
        // Holding the reply for 300 ms keeps the first login in flight while the second call is
        // made.
        server.delay(300);
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<>();
        params.put("auth_mobile", "13800000000");
        params.put("passwd", "secret");
        final Object[] got = new Object[1];
        Request.CallBack<HashMap> callBack = new Request.CallBack<HashMap>() {
            @Override
            public void success(Request.Result<HashMap> result) {
                got[0] = result;
            }

            @Override
            public void failure(Request.Result<HashMap> result) {
                got[0] = result.msg;
            }
        };

        assertNotNull(HttpTask.startPostRequest(app, Api.LOGIN, params, HashMap.class, callBack));
        // An identical request built on a copied params map is refused with null while the first
        // is still pending, so the match does not depend on the map instance.
        assertNull(HttpTask.startPostRequest(app, Api.LOGIN, new HashMap<>(params), HashMap.class, callBack));
        await(got);

        Request.Result<HashMap> result = (Request.Result<HashMap>) got[0];
        assertEquals(200, result.code);
        assertEquals("stub-token-1", ((Map) result.data.get("user_info")).get("token"));
        StubServer.Received sent = server.last(Api.LOGIN);
        assertEquals("POST", sent.method);
        assertEquals("13800000000", sent.params.get("auth_mobile"));
        // Only the first of the two calls reached the server.
        assertEquals(1, server.received().size());
        // once the answer is in, the same request may go again
        assertNotNull(HttpTask.startPostRequest(app, Api.LOGIN, params, HashMap.class, callBack));
    }

    @Test
    public void pathWithoutAnswerFailsWithServerMessage() throws Exception {
        StubServer.start();
        HttpConfig.getInstance().setEvironment(HttpConfig.PRODUCTION);
        final Object[] got = new Object[1];
        HttpTask.startGetRequest(RuntimeEnvironment.getApplication(), "/api/no_such_path", null, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                got[0] = "success";
            }

            @Override
            public void failure(Request.Result<Map> result) {
                got[0] = result.code + " " + result.msg;
            }
        });
        await(got);
        // A path the stub has no answer for fails with HTTP 404 and the stub's own message,
        // formatted here as code, a space, then msg.
        assertEquals("404 stub server has no answer for /api/no_such_path", got[0]);
    }

    @Test
    public void uploadSendsFileAndDownloadSavesIt() throws Exception {
        StubServer server = StubServer.start();
        HttpConfig.getInstance().setEvironment(HttpConfig.PRODUCTION);
        Application app = RuntimeEnvironment.getApplication();
        File audio = new File(app.getCacheDir(), "call.amr");
        Files.write(audio.toPath(), "#!AMR audio".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> params = new HashMap<>();
        // A File value goes up as a file part under its param name, audio, while plain strings
        // such as follow_id stay ordinary form params.
        params.put("audio", audio);
        params.put("follow_id", "77");
        final Object[] got = new Object[1];
        HttpTask.upload(app, server.address() + "/api/upload_audio", params, Map.class, new Request.CallBack<Map>() {
            @Override
            public void success(Request.Result<Map> result) {
                got[0] = "success";
            }

            @Override
            public void failure(Request.Result<Map> result) {
                got[0] = result.msg;
            }
        });
        await(got);
        StubServer.Received sent = server.last("/api/upload_audio");
        assertEquals("#!AMR audio", new String(sent.files.get("audio"), StandardCharsets.UTF_8));
        assertEquals("77", sent.params.get("follow_id"));

        final Object[] saved = new Object[1];
        HttpTask.download(app, server.address() + "/static/html/sub_server_agreement.html", "协议", new Request.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                saved[0] = path;
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                // A failure fills the slot too, so await stops at once and the endsWith check
                // fails instead of waiting out the time limit.
                saved[0] = "failed";
            }
        });
        await(saved);
        // The saved file is named with the given title plus the .html extension of the URL, inside
        // a Download directory.
        assertTrue(((String) saved[0]).endsWith("/Download/协议.html"));
        assertTrue(new File((String) saved[0]).length() > 0);
    }
}
