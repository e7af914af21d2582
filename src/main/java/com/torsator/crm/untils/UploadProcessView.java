/*
 * Shows a growing log of upload progress in a centered XPopup on MainActivity that touching
 * outside and pressing back cannot close. One lazily created instance appends each message to the
 * record string and pushes the whole text into a ProcessRecordView; updateText, updateTitle,
 * showPopview and dismissPopview all post their work to a main-looper Handler. The popup is built
 * only inside updateText, so updateTitle and showPopview do nothing until a first message has
 * arrived, and a dismiss clears the record.
 */
package com.torsator.crm.untils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torsator.crm.R;
import com.torsator.crm.home.activity.MainActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * 上传处理过程文字展示界面
 */
public class UploadProcessView {

    private ProcessRecordView popupView;
    private static UploadProcessView processView;
    private static Handler mainHandler;
    /**
     * Full text shown so far; each updateText appends one line, and resetRecord empties it.
     */
    private String record = "";

    /**
     * Lazily created single instance, synchronized so concurrent first calls share one object.
     */
    public static synchronized UploadProcessView getInstense(){
        if(processView == null){
            processView = new UploadProcessView();
        }
        return processView;
    }

    private static synchronized Handler getMainHandler(){
        if(mainHandler == null){
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void updateText(String msg){
        updateText(msg, LogLevel.NORMAL);
    }

    public void updateText(String msg,LogLevel logLevel){

        // Posted to the main looper so the views are built and updated on the UI thread even when
        // callers report from a background thread.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // ERROR lines get a cross mark prefix and every line ends in a newline, e.g. ERROR
                // "timeout" becomes "❌ timeout\n".
                String formatedMsg = (logLevel == LogLevel.ERROR ? "❌ " : "")+msg + "\n";
                Activity activity = PageManager.getInstance().getByActivity(MainActivity.class);
                if(popupView == null || popupView.getContext() != activity){
                    // The popup is built on the MainActivity found by PageManager, and it is kept
                    // in popupView even after it is dismissed. Later messages reuse the same view
                    // and record while that MainActivity is still the current one.
                    popupView = new ProcessRecordView(activity,"同步话单中");
                    new XPopup.Builder(activity)
                            .dismissOnTouchOutside(false)
                            .setPopupCallback(new SimpleCallback(){
                                // Clearing the record on dismiss starts the next session with
                                // empty text.
                                @Override
                                public void onDismiss(BasePopupView popupView) {
                                    resetRecord();
                                }

                                // Returning true consumes the back key, leaving the close view and
                                // dismissPopview as the ways to close the popup.
                                @Override
                                public boolean onBackPressed(BasePopupView popupView) {
                                    return true;
                                }
                            })
                            .asCustom(popupView);
                }

                record = record+formatedMsg;
                // The whole record is passed each time, so the view shows every line since the
                // last reset.
                popupView.updateContent(record);
            }
        });

    }

    public void updateTitle(String title){
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(popupView != null){
                    popupView.updateTitle(title);
                }
            }
        });
    }

    public void showPopview(){
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The isShow check keeps a popup that is already showing from being shown again.
                if(popupView != null && !popupView.isShow()){
                    popupView.show();
                }
            }
        });

    }

    public void resetRecord(){
        record = "";
    }

    public void dismissPopview(){
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(popupView != null){
                    popupView.dismiss();
                    resetRecord();
                }
            }
        });
    }

    /**
     * Centered popup with title, content and close views from process_pop_view. Title and content
     * are kept in fields so onCreate can apply values set before the views exist.
     */
    class ProcessRecordView extends CenterPopupView{

        private TextView contenView;
        private TextView  closeView;
        private String content;
        private String title;
        private TextView titleView;

        public ProcessRecordView(Context context, String title) {
            super(context);
            this.title = title;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            titleView  = findViewById(R.id.title_view);
            contenView = findViewById(R.id.content_view);

            contenView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //长按复制到粘贴板
                    StringTool.putTextIntoClip(getContext(),content);
                    ToastUtils.showShort("同步记录已复制。");
                    // Returning false leaves the long click unconsumed, so the event is not marked
                    // as handled.
                    return false;
                }
            });
            closeView  = findViewById(R.id.close_view);

            titleView.setText(title);
            contenView.setText(content);
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        public void updateContent(String  content){
            this.content = content;
            // Posted and null-checked because updates can come before onCreate has found the
            // views; the field keeps the latest text for onCreate.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(contenView != null){
                        contenView.setText(content);
                    }
                }
            });

        }

        public void updateTitle(String title){
            this.title = title;
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(titleView != null){
                        titleView.setText(title);
                    }
                }
            });
        }


        @Override
        protected int getImplLayoutId() {
            return R.layout.process_pop_view;
        }
    }

    /**
     * ERROR only changes the prefix added in updateText; NORMAL adds none.
     */
    public enum LogLevel {
        NORMAL,
        ERROR;
    }

}
