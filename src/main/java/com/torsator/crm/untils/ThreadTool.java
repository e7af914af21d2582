/*
 * Runs a BackgroundTask off the main thread and then calls back: setTask stores the task and sends
 * a message to WorkHandler, which runs on a dedicated HandlerThread, calls doTask, then messages
 * UIHandle, which calls taskComplete. Both handlers skip the message when the owner they are given
 * is null. onDestory drops pending messages from both handlers and quits the thread, which
 * otherwise keeps running.
 */
package com.torsator.crm.untils;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.torsator.crm.base.WeakHandler;
import com.torsator.crm.untils.logUtils.LogUtil;

public class ThreadTool<T> {

    private UIHandle uiHandle;
    private HandlerThread mHandlerThread;
    private static ThreadTool threadTool;
    private WorkHandler workHandler;
    /**
     * Read by both handlers when their message runs, so calling setTask again before then replaces
     * the task that runs.
     */
    private BackgroundTask task;

    public ThreadTool(T weakHandler) {
        uiHandle = new UIHandle(weakHandler);
        mHandlerThread = new HandlerThread("handler_thread");
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();
        workHandler = new WorkHandler(looper, weakHandler);
    }

    public void setTask(BackgroundTask task) {
        this.task = task;
        Message message = Message.obtain();
        message.what = 1;
        workHandler.sendMessage(message);
    }


    public void onDestory(){
        if(uiHandle != null){
            uiHandle.removeCallbacksAndMessages(null);
        }
        if(workHandler != null){
            workHandler.removeCallbacksAndMessages(null);
        }

        if(mHandlerThread != null){
            mHandlerThread.quit();
        }
    }


    private class UIHandle extends WeakHandler<T>{
        private UIHandle(T t) {
            super(t);
        }
        @Override
        protected void handleMessage(T t, Message msg) {
            if (t == null) return;
            LogUtil.d("主线程" + Thread.currentThread().getId());
            if(task != null){
                task.taskComplete();}
        }
    }

    private class WorkHandler extends WeakHandler<T>{

        public WorkHandler(Looper looper,T t) {
            super(looper, t);
        }

        @Override
        protected void handleMessage(T t, Message msg) {
            if (t == null) return;
            LogUtil.d("bababa" + Thread.currentThread().getId());
            try {
                if(task != null){
                    task.doTask();
                    Message message = new Message();
                    message.what = 1;
                    uiHandle.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface BackgroundTask{
        //切回主线程
        public void taskComplete();
        //执行线程

        public void doTask();
    }
}
