/*
 * Keeps the one Socket.IO connection between the app and the web console. initWebSocket builds the
 * socket, after logging out any earlier one and refreshing the note list. Its handlers join the
 * room on connect and on reconnect, and turn each "webSimCall" payload into a WebTaskBean that is
 * handed to WebSocketCall on the main thread. sendMsg emits only while connected and otherwise
 * just logs; starBeat drives a one-second timer that sends "appBeat" every third tick. Each public
 * operation here returns at once when the user's vip_type is 0, and initWebSocket must run before
 * reconnect, which calls connect on the socket field.
 */
package com.torsator.crm.netWork;

import android.os.Handler;
import android.os.Looper;

import com.torsator.crm.login.model.UserBean;
import com.torsator.crm.untils.DeviceUtils;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WebSocketClient {
    //定义Socket
    private Socket socket;
    /**
     * Only one timer exists at a time, because starBeat cancels any earlier one before creating a
     * new one.
     */
    private Timer taskTimer;
    /**
     * Number of one-second ticks between heartbeats.
     */
    private int timeinterval = 3; //3秒
    /**
     * Tick counter, advanced on the timer thread and reset by starBeat and stopBeat.
     */
    private int count = 0;
    private static WebSocketClient instance;
    private WebSocketClient() {
    }

    public static WebSocketClient getInstance() {
        if (instance == null) {
            synchronized (WebSocketClient.class) {
                if (instance == null) {
                    instance = new WebSocketClient();
                }
            }
        }
        return instance;
    }

    private static Handler mainHandler;
    /**
     * Created lazily under the class lock. WebSocketCall also uses it to run code on the main
     * thread from socket and network callbacks.
     */
    public static synchronized Handler getMainHandler() {
        if(mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
    /**
     * 初始化Socket
     */
    public void initWebSocket(String url) {
        if(UserBean.getInstance().user_info.vip_type == 0) {
            return;
        }
        // Points the socket at the stand-in (stubs/server) for tests and ./run, keeping the query.
        String server = System.getProperty("crm.socket");
        if (server != null) {
            url = url.replaceFirst("^[^?]*", server);
        }
        try {
            {
                //如果已经登录，先退出
                LogUtil.d("Socket 开始创建建立连接");
                // An existing socket is logged out first (room left if online, socket closed). Then a
                // new socket is built and replaces the field.
                if (socket != null) {
                    logOut();
                }
                //获取自定义备注列表
                WebSocketCall.getInstance().getNoteList();
                IO.Options options = new IO.Options();
                //创建Socket
                socket = IO.socket(url, options);
                //连接
                socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        LogUtil.d("Socket connected");
                        //调用加入房间
                        joinRoom();
                        try {
                            if (args.length == 0) {
                                return;
                            }
                            LogUtil.d("Socket 连接成功消息：" + args[0].toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //断开
                }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        LogUtil.e("Socket disconnected",null);
                        try {
                            if (args.length == 0) {
                                return;
                            }
                            LogUtil.d(args[0].toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //连接错误
                }).on("error", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        LogUtil.e("Socket connected error",null);
                        try {
                            if (args.length == 0) {
                                return;
                            }
                            LogUtil.d(args[0].toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //重新连接
                socket.on("reconnect", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        LogUtil.d("Socket 重连成功");
                        //调用加入房间
                        joinRoom();
                        try {
                            if (args.length == 0) {
                                return;
                            }
                            LogUtil.d("Socket 重连成功：接收消息：" + args[0].toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //注册接收拨号数据
                socket.on("webSimCall", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        if (args.length == 0) {
                            return;
                        }
                        try {
                            // A missing key or a payload of the wrong type throws, and the catch
                            // below drops the task without replying. Numeric ids become strings
                            // through toString; for example, tid 42 becomes "42".
                            JSONObject data = (JSONObject) args[0];
                            //接收消息，发起呼叫
                            WebTaskBean taskBean = new WebTaskBean();
                            taskBean.tid = data.get("tid").toString();
                            taskBean.cid = data.get("cid").toString();
                            taskBean.phone_id = data.get("phone_id").toString();
                            taskBean.phone_number = data.get("phone_number").toString();
                            taskBean.call_type = data.getInt("call_type");
                            final WebTaskBean finalTaskBean = taskBean;
                            LogUtil.d("Socket接收到消息" + data.toString());
                            // Socket callbacks do not run on the main thread, so the dial is
                            // posted to the main looper, where activities and TelCallUtils are
                            // used.
                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    WebSocketCall.getInstance().callPhoneFromWeb(finalTaskBean);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //连接成功通知
                socket.on("connectSuccess", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        LogUtil.d("Socket connectSuccess");
                    }
                });
                //心跳接收
                socket.io().on("ping", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        LogUtil.d("Socket Heartbeat ping received");
                        try {
                            if (args.length == 0) {
                                return;
                            }
                            LogUtil.d(args[0].toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                socket.connect();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            LogUtil.e("Socket 初始化失败",e);
        }
    }

    /**
     * 发送消息
     *
     * @param eventName 事件名称
     * @param params    参数
     */
    public void sendMsg(String eventName, Map params) {
        if(UserBean.getInstance().user_info.vip_type == 0) {
            return;
        }
        if (checkSocketOnline()) {
            LogUtil.d("Socket 发送消息事件名称：" + eventName + "参数：" + JSON.toJSONString(maskToken(params)));
            // The parameters are sent as one JSON string, not as an object. The log line uses the
            // masked copy, while the emit uses the real map.
            socket.emit(eventName, JSON.toJSONString(params));
            return;
        }
        // An offline message is dropped and not queued.
        LogUtil.e("Socket 不在线，发送消息失败事件名称：" + eventName + "参数：" + maskToken(params).toString(),null);
    }

    /**
     * 日志输出用，隐藏token
     */
    private static Map maskToken(Map params) {
        // Returns the same map when there is no token; otherwise it returns a copy, so the
        // caller's map keeps the real token. For example, {token: "abc", x: 1} is logged as
        // {token: "***", x: 1}.
        if (params == null || !params.containsKey("token")) {
            return params;
        }
        Map copy = new HashMap(params);
        copy.put("token", "***");
        return copy;
    }

    /**
     * 退出登录
     *
     */
    public void logOut() {
        if(UserBean.getInstance().user_info.vip_type == 0) {
            return;
        }
        LogUtil.d("Socket 主动退出登录");
        // The room is left before disconnecting, because sendMsg can emit only while the socket is
        // still connected.
        leaveRoom();
        disconnect();
    }

    /**
     * 重连
     */
    public void reconnect() {
        if(UserBean.getInstance().user_info.vip_type == 0) {
            return;
        }
        LogUtil.d("Socket 准备断线重新连接");
        // Does nothing if already online. Otherwise it calls connect on the current socket after 3
        // seconds.
        if (checkSocketOnline()) {
            return;
        }
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("Socket 开始断线重新连接");
                socket.connect();
            }
        },3 * 1000);
    }

    /**
     * 关闭连接
     */
    public void disconnect() {
        if(UserBean.getInstance().user_info.vip_type == 0) {
            return;
        }
        LogUtil.d("Socket 主动断开连接");
        if (socket != null) {
            socket.disconnect();
            // Removes every listener, so this socket must be rebuilt through initWebSocket before
            // use. An offline socket is closed and cleared as well.
            socket.off();
        }
    }

    /**
     * 加入房间
     */
    public void joinRoom() {
        if(UserBean.getInstance().user_info.vip_type == 0) {
            return;
        }
        Map params = new HashMap();
        String token = UserBean.getInstance().user_info.token;
        // With no token, nothing is sent and the room is not joined.
        if (token == null) {
            return;
        }
        LogUtil.d("Socket 加入房间");
        params.put("token", token);
        sendMsg("appJoinRoom", params);
    }

    /**
     * 离开房间
     */
    public void leaveRoom() {
        if(UserBean.getInstance().user_info.vip_type == 0) {
            return;
        }
        String token = UserBean.getInstance().user_info.token;
        if (token == null) {
            return;
        }
        LogUtil.d("Socket 离开房间");
        Map params = new HashMap();
        params.put("token", token);
        sendMsg("appLeaveRoom", params);
    }

    /**
     * 启动心跳
     */
    public void starBeat() {
        if(UserBean.getInstance().user_info.vip_type == 0) {
            return;
        }
        // Cancels any running timer so that two heartbeat timers never run at once.
        if (taskTimer != null) {
            //如果已经初始化
            taskTimer.cancel();
            taskTimer = null;
        }
        LogUtil.d("Socket 启动心跳连接");
        this.count = 0;
        //启动定时器发送心跳
        taskTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The first run is at 0 s with count 1, then 1 s gives 2, and 2 s gives 3, which
                // resets the count and sends. Beats therefore go out at about 2 s, 5 s, 8 s and so
                // on.
                count++;
                if (count == timeinterval) {
                    count = 0;
                } else {
                    return;
                }
                // When offline this tick is skipped and the count has already been reset, so the
                // next try comes three ticks later.
                if (checkSocketOnline()) {
                    LogUtil.d("Socket 发送心跳包");
                    Map param = new HashMap();
                    //获取系统型号
                    String model = DeviceUtils.getSystemModel();
                    if (model != null) {
                        param.put("phone_name", model);
                    }
                    String token = UserBean.getInstance().user_info.token;
                    if (token != null) {
                        param.put("token", token);
                    }
                    sendMsg("appBeat", param);
                } else {
                    LogUtil.d("Socket 不在线，此次心跳发送失败");
                }
            }
        };
        // 每秒计数一次
        taskTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Fields are filled only from the "webSimCall" payload; call_type decides the branch in
     * callPhoneFromWeb. They are public so that the hang-up report (JSON of this bean) carries them.
     */
    static public class WebTaskBean {
        public String tid;
        public String cid;
        public String phone_id;
        public String phone_number;
        public int call_type;
    }

    /**
     * 停止心跳
     */
    public void stopBeat() {
        if(UserBean.getInstance().user_info.vip_type == 0) {
            return;
        }
        // The counter is reset only when a timer existed.
        if (taskTimer != null) {
            //如果已经初始化
            taskTimer.cancel();
            taskTimer = null;
            this.count = 0;
        }
        LogUtil.d("Socket 停止心跳连接");
    }

    /**
     * 检查Scoket是否在线
     */
    private boolean checkSocketOnline() {
        // Reports the client's own connection state; a null socket counts as offline and is
        // logged.
        if (socket != null && socket.connected()) {
            return true;
        }
        LogUtil.e("Socket 不在线",null);

        return false;
    }
}
