/*
 * Starts HTTP calls through Request objects, lists the ones that started in a shared static list,
 * and hands each outcome to the caller's callback on the main thread. Each wrapper callback posts
 * to a lazily made main-looper Handler, then cancels the request, drops it from the list and only
 * then calls the caller. startRequest refuses a call whose identifier, built from path and params,
 * matches a listed request; download and upload skip that check. The list is touched only inside
 * synchronized static methods.
 */
package com.torsator.crm.netWork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torsator.crm.untils.logUtils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

public class HttpTask {
    /**
     * Entries leave only through a success or failure runnable or a cancelRequest call; download
     * progress never removes one.
     */
    private static ArrayList<Request> tasks = new ArrayList<>();
    private static Handler mainHandler;

    /**
     * The POST, GET and DELETE helpers differ only in the int code handed to startRequest; all
     * three run the duplicate check with debug off.
     */
    public static <T> Request startPostRequest(Context context, String path, Map params, Class<T> tClass, final Request.CallBack<T> callBack){
        return startRequest(context,0,path,params,tClass,false,callBack);
    }

    public static <T> Request startGetRequest(Context context, String path, Map params, Class<T> tClass, final Request.CallBack<T> callBack){
        return startRequest(context,1,path,params,tClass,false,callBack);
    }

    public static <T> Request startDeleteRequest(Context context, String path, Map params, Class<T> tClass, final Request.CallBack<T> callBack){
        return startRequest(context,5,path,params,tClass,false,callBack);
    }

    public static <T> Request startRequest(Context context, int httpmethed, String path, Map params, Class<T> tClass, boolean isDebug, final Request.CallBack<T> callBack){
        // If an identical request is still listed, e.g. two calls with the same path and params
        // before the first result arrives, this returns null and the callback is never called, so
        // callers have to check for null.
        String identifier = Request.generateIdentifier(path, params);
        if(!canReuest(identifier)){
            LogUtil.w("请勿重复请求数据",null);
            return null;
        }
        final Request<T> request = new Request<>(context,httpmethed,path,tClass,isDebug);
        if(request.startRequest(params, new Request.CallBack<T>() {
            @Override
            public void success(final Request.Result<T>result) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel and unlist come first so the caller's callback can issue the same
                        // request again without canReuest refusing it.
                        request.cancelRequest();
                        removeRequest(request);
                        callBack.success(result);
                    }
                });
            }

            @Override
            public void failure(final Request.Result<T> result) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        request.cancelRequest();
                        removeRequest(request);
                        callBack.failure(result);
                    }
                });
            }
        })){
            addRequest(request);
        }
        return request;
    }

    /**
     * No duplicate check here, so the same URL can be fetched twice at once; only success or
     * failure unlist the request.
     */
    public static Request download(Context context, String url, String savePath, final Request.OnDownloadListener listener) {
        final Request<Map> request = new Request<>(context, 3, url, Map.class, false);
        if (request.startRequest(savePath, new Request.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final String path) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        request.cancelRequest();
                        removeRequest(request);
                        listener.onDownloadSuccess(path);
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                // Progress is relayed with no cancel or removal, so the request stays listed while
                // it downloads.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloading(progress);
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        request.cancelRequest();
                        removeRequest(request);
                        listener.onDownloadFailed();
                    }
                });
            }
        })) {
            addRequest(request);
        }
        return request;
    }

    /**
     * Neither upload overload runs canReuest, so repeated uploads are all started.
     */
    public static <T> Request upload(Context context, String path, Map params, Class<T> tClass, final Request.CallBack<T> callBack){
        return upload(context,2,path,params,tClass,callBack);
    }

    public static <T> Request upload(Context context, int httpmethed, String path, Map params, Class<T> tClass, final Request.CallBack<T> callBack){
        final Request<T> request = new Request<>(context,httpmethed,path,tClass,false);
        if(request.startRequest(params, new Request.CallBack<T>() {
            @Override
            public void success(final Request.Result<T>result) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        request.cancelRequest();
                        removeRequest(request);
                        callBack.success(result);
                    }
                });
            }

            @Override
            public void failure(final Request.Result<T> result) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        request.cancelRequest();
                        removeRequest(request);
                        callBack.failure(result);
                    }
                });
            }
        })){
            addRequest(request);
        }
        return request;
    }

    private static synchronized void addRequest(Request request){
        tasks.add(request);
    }

    private static synchronized void removeRequest(Request request){
        tasks.remove(request);
    }

    /**
     * Synchronized so concurrent first calls still create just one Handler.
     */
    public static synchronized Handler getMainHandler(){
        if(mainHandler == null){
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Skips null entries and returns false at the first listed request with the same identifier.
     */
    private static synchronized boolean canReuest(String identifier){
        boolean can = true;
        for(Request request : tasks){
            if(request != null && request.getIdentifier().equals(identifier)){
                can = false;
                break;
            }
        }
        return can;
    }
    /**
     * Matches against getPath, not getIdentifier, and stops at the first hit, so other listed
     * requests on that path stay; the break right after removing leaves the for-each before its
     * iterator could throw ConcurrentModificationException.
     */
    private static synchronized void cancelRequest(String identifier){

        for(Request request : tasks){

            if(request.getPath().equals(identifier)){
                request.cancelRequest();
                tasks.remove(request);
                break;
            }
        }

    }

    public static synchronized void cancelRequest(Request request) {
        request.cancelRequest();
        tasks.remove(request);
    }
    /**
     * Cancels every call through the client's dispatcher but leaves tasks untouched, so entries
     * leave the list only through their outcome runnables or the cancel methods.
     */
    private static synchronized void cancelAllTask(){
        Request.getClient().dispatcher().cancelAll();
    }

}
