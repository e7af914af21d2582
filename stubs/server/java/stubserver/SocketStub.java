// Stand-in for the app's socket.io server (calls started from the web), which can't be had here:
// a socket.io server (netty-socketio) on 127.0.0.1 on a free port. On connect it sends
// "connectSuccess"; it keeps every event the app emits (appJoinRoom, appBeat, appSimNotify,
// appHangUp, appLeaveRoom) with its JSON payload, and emit() sends an event to the connected app,
// as the web side does with "webSimCall".
package stubserver;

import com.alibaba.fastjson.JSON;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketStub {
    /** The events the app emits (netWork.WebSocketClient, netWork.WebSocketCall). */
    private static final String[] APP_EVENTS = {"appJoinRoom", "appLeaveRoom", "appBeat", "appSimNotify", "appHangUp"};

    /** One event as the server received it. */
    public static class Received {
        public String event;
        public final Map<String, Object> params = new LinkedHashMap<>();
    }

    private static SocketStub instance;
    private final SocketIOServer server;
    private final String address;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger connects = new AtomicInteger();

    /**
     * Starts the server once and points the app's socket at it (the crm.socket property that
     * WebSocketClient reads); later calls clear what was received.
     */
    public static synchronized SocketStub start() throws IOException {
        if (instance == null) {
            instance = new SocketStub();
        }
        instance.received.clear();
        instance.connects.set(0);
        System.setProperty("crm.socket", instance.address);
        return instance;
    }

    private SocketStub() throws IOException {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            connects.incrementAndGet();
            client.sendEvent("connectSuccess", "ok");
        });
        for (String event : APP_EVENTS) {
            server.addEventListener(event, String.class, (client, data, ack) -> {
                Received r = new Received();
                r.event = event;
                r.params.putAll(JSON.parseObject(data));
                received.add(r);
            });
        }
        server.start();
        address = "http://127.0.0.1:" + port;
    }

    /** Sends an event with a JSON object to every connected app. */
    public void emit(String event, Map<String, Object> data) {
        server.getBroadcastOperations().sendEvent(event, data);
    }

    /** How many connections the app opened since start(). */
    public int connects() {
        return connects.get();
    }

    /** Every event received since start(), oldest first. */
    public List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The last event of that name, or null. */
    public Received last(String event) {
        Received found = null;
        for (Received r : received) {
            if (r.event.equals(event)) {
                found = r;
            }
        }
        return found;
    }
}
