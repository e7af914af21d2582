/*
 * Builds and sends back-end calls on one OkHttpClient that every instance shares. The client is
 * created on first use with a 15 s connect timeout and a 30 s read timeout. startRequest(Map,
 * CallBack) turns the params into a query string, a multipart form or a url-encoded form, chosen
 * by the method code, and adds the stored user token as a header. On OkHttp's background thread it
 * unpacks the reply envelope into a Result and passes it to success or failure.
 * startRequest(String, OnDownloadListener) streams a file into the public Download folder and
 * reports percent progress. Each start records an identifier and keeps its Call, so cancelRequest
 * reaches only the call started last.
 */
package com.torsator.crm.netWork;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.untils.logUtils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP call to the back end on the shared OkHttp client. The answer is the envelope
 * {"code", "msg", "data"}; code 200 is success and data is parsed into the caller's class.
 * Method codes: 0 POST, 1 GET, 2 and 4 upload (multipart POST), 3 download, 5 DELETE. A path
 * that starts with "http" is used as it stands, any other is joined to HttpConfig's base address.
 */
public class Request<T> {
    /**
     * Only this envelope code reaches CallBack.success. Any other code goes to failure, and so
     * does a body that is not a JSON object, even under HTTP 200.
     */
    public static final int SUCCESS_CODE = 200;

    /**
     * code holds the envelope code, -1 when the connection failed, or the HTTP status when the
     * body did not parse. data is left null on every failure path.
     */
    public static class Result<T> {
        public int code;
        public String msg;
        public T data;
    }

    /**
     * Both methods are called on OkHttp's background callback thread, not the main thread, so an
     * implementation that touches views must switch threads itself.
     */
    public interface CallBack<T> {
        void success(Result<T> result);

        void failure(Result<T> result);
    }

    /**
     * onDownloading gets a percent from 0 to 100, and only when the server sends a content length.
     * All three methods run on OkHttp's background thread.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    /**
     * Shared by every Request and built by the first getClient call.
     */
    private static OkHttpClient client;
    /**
     * startRequest(Map, CallBack) sends any code other than 1, 2, 4 and 5 as a url-encoded form
     * POST, and that includes 0 and 3.
     */
    private final int httpmethed;
    private final String path;
    /**
     * The envelope's data field is written back to JSON and parsed into this type.
     */
    private final Class<T> tClass;
    private final boolean isDebug;
    /**
     * Null until a start method runs; each start overwrites it.
     */
    private String identifier;
    /**
     * Replaced on each start, so cancelRequest cancels only the call started last.
     */
    private Call call;

    /**
     * With isDebug set, the request URL, the params and the raw reply text are logged.
     */
    public Request(Context context, int httpmethed, String path, Class<T> tClass, boolean isDebug) {
        this.httpmethed = httpmethed;
        this.path = path;
        this.tClass = tClass;
        this.isDebug = isDebug;
    }

    /**
     * synchronized, so two threads that call this first at the same time still create a single
     * client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Path and params, in key order, so that the same call with the same values gives the same
     * identifier.
     */
    public static String generateIdentifier(String path, Map params) {
        // Example: path "/api/x" with params {b=2, a=1} gives "/api/x?{a=1, b=2}" through
        // TreeMap's toString. Keys must be comparable with each other for the TreeMap to sort
        // them.
        return params == null ? path : path + "?" + new TreeMap<>(params);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getPath() {
        return path;
    }

    /**
     * Does nothing before the first start. A cancelled OkHttp call reports through onFailure, so
     * the callback still gets failure with code -1.
     */
    public void cancelRequest() {
        if (call != null) {
            call.cancel();
        }
    }

    private String url() {
        // Plain concatenation that adds and removes no slash, so the base address and the path
        // must agree on the separator. An "https" path also matches the "http" prefix.
        return path.startsWith("http") ? path : HttpConfig.getInstance().getBaseRequestURL() + path;
    }

    /**
     * Sends the call; returns false when it could not be built (a bad address), and then the
     * callback is not called.
     */
    public boolean startRequest(Map params, final CallBack<T> callBack) {
        // Set before the URL check, so a call that returns false still records its identifier.
        identifier = generateIdentifier(path, params);
        // HttpUrl.parse returns null for anything that is not a well-formed http or https address,
        // and that leads to the false return.
        HttpUrl url = HttpUrl.parse(url());
        if (url == null) {
            LogUtil.e("请求地址无效：" + url(), null);
            return false;
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // The token is read on every call, so one stored by login is sent with the next request.
        // The header is left off while no token is stored.
        String token = UserBean.getInstance().user_info.token;
        if (token != null) {
            builder.header("token", token);
        }
        switch (httpmethed) {
            case 1:
            case 5:
                // Both GET and DELETE carry the params in the query string. Example:
                // {page_number=1} on a path "/api/get_contract" gives
                // "…/api/get_contract?page_number=1". A null value is sent as the text "null".
                HttpUrl.Builder query = url.newBuilder();
                if (params != null) {
                    for (Object key : params.keySet()) {
                        query.addQueryParameter(String.valueOf(key), String.valueOf(params.get(key)));
                    }
                }
                builder.url(query.build());
                if (httpmethed == 5) {
                    builder.delete();
                }
                break;
            case 2:
            case 4:
                // The FORM type sends multipart/form-data.
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (Object key : params.keySet()) {
                        Object value = params.get(key);
                        // A list, such as picked images, goes as one part per item.
                        for (Object part : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
                            // A File becomes a file part that carries the file's own name and a
                            // generic binary type. Any other value is sent as its String.valueOf
                            // text. Example: {file_list=[a.pdf, b.pdf]} yields two parts, both
                            // named file_list.
                            if (part instanceof File) {
                                File file = (File) part;
                                multipart.addFormDataPart(String.valueOf(key), file.getName(),
                                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
                            } else {
                                multipart.addFormDataPart(String.valueOf(key), String.valueOf(part));
                            }
                        }
                    }
                }
                builder.url(url).post(multipart.build());
                break;
            default:
                // Example: {auth_mobile=13800000000, passwd=secret} becomes the body
                // auth_mobile=13800000000&passwd=secret.
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Object key : params.keySet()) {
                        form.add(String.valueOf(key), String.valueOf(params.get(key)));
                    }
                }
                builder.url(url).post(form.build());
                break;
        }
        if (isDebug) {
            LogUtil.d("请求：" + url + " 参数：" + params);
        }
        // The Call is stored before enqueue, so cancelRequest can reach it while it is in flight.
        call = getClient().newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection errors, timeouts and cancellation. There is no HTTP status in
                // these cases, so -1 marks them.
                Result<T> result = new Result<>();
                result.code = -1;
                result.msg = "网络连接失败，请检查网络";
                callBack.failure(result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Result<T> result = new Result<>();
                ResponseBody body = response.body();
                // The body can be read only once. The response is closed right after the read,
                // which frees the connection before the callback runs.
                String text = body == null ? "" : body.string();
                response.close();
                if (isDebug) {
                    LogUtil.d("响应：" + text);
                }
                JSONObject envelope;
                // Any parse exception becomes a null envelope. A non-JSON body, such as an HTML
                // error page, then takes the server-error branch with the HTTP status as its code.
                try {
                    envelope = JSON.parseObject(text);
                } catch (Exception e) {
                    envelope = null;
                }
                if (envelope == null) {
                    result.code = response.code();
                    result.msg = "服务器异常(" + response.code() + ")";
                    callBack.failure(result);
                    return;
                }
                // getIntValue gives 0 when code is missing, so an envelope without a code counts
                // as a failure.
                result.code = envelope.getIntValue("code");
                result.msg = envelope.getString("msg");
                if (result.code != SUCCESS_CODE) {
                    callBack.failure(result);
                    return;
                }
                try {
                    Object data = envelope.get("data");
                    // Converting through a JSON string handles an object and a scalar in the same
                    // way. A missing or null data field still gives success, with null data.
                    result.data = data == null ? null : JSON.parseObject(JSON.toJSONString(data), tClass);
                } catch (Exception e) {
                    // The result keeps the server's code 200 but replaces the message, so failure
                    // can see a code equal to SUCCESS_CODE.
                    result.msg = "数据解析失败";
                    callBack.failure(result);
                    return;
                }
                callBack.success(result);
            }
        });
        return true;
    }

    /**
     * Downloads path into the public Download folder under savePath (the name in the address keeps
     * its extension), reporting progress in percent.
     */
    public boolean startRequest(String savePath, final OnDownloadListener listener) {
        // A download's identifier is the path alone, with no params.
        identifier = path;
        HttpUrl url = HttpUrl.parse(url());
        if (url == null) {
            return false;
        }
        // The last path segment names the source file. For "…/update/crm-1.2.0.apk" the name is
        // "crm-1.2.0.apk" and dot marks ".apk". An address ending in "/" gives an empty name and
        // dot -1.
        String name = url.pathSegments().get(url.pathSize() - 1);
        int dot = name.lastIndexOf('.');
        final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The source extension is added only when the source name has a dot and savePath has none.
        // Example: savePath "crm" with "crm-1.2.0.apk" gives "crm.apk", while "crm.apk" is kept as
        // it stands.
        final File file = new File(dir, dot < 0 || savePath.contains(".") ? savePath : savePath + name.substring(dot));
        // A plain GET that sends no token header.
        call = getClient().newCall(new okhttp3.Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status or a missing body fails before any file is opened.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                // contentLength is -1 when the length is unknown. No progress is reported then,
                // but the copy still runs.
                long total = response.body().contentLength();
                // The result of mkdirs is not checked. A folder that cannot be made surfaces as a
                // FileNotFoundException from the stream below, which is handled as a failed
                // download.
                dir.mkdirs();
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // done * 100 is computed as a long before dividing: 4096 of 8192 bytes
                            // gives 50. The listener is called once per read, so the same percent
                            // can be reported more than once.
                            listener.onDownloading((int) (done * 100 / total));
                        }
                    }
                } catch (IOException e) {
                    // A partly written file is removed before the failure is reported.
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                } finally {
                    // Streams close first through try-with-resources, then the response closes
                    // here. Success is reported only after both.
                    response.close();
                }
                listener.onDownloadSuccess(file.getAbsolutePath());
            }
        });
        return true;
    }
}
