// Stands in for the app's chat server (the host of WssApisConf), which cannot be reached here: a
// WebSocket endpoint `/chat/{sessionId}` on its own free port of 127.0.0.1, started with the local
// API server. It keeps each session's messages in memory, sends them to a client that joins, and
// relays each message a client sends (one JSON object a text frame, the fields of UserChatLastMsg)
// to all of the session's clients, the sender too, with `id`, `createTime` and `destId` filled in.
// The frames are read and written by OkHttp's own WebSocket code (okhttp3.internal.ws, as OkHttp's
// MockWebServer does); this class does the HTTP upgrade and the sessions.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.ws.RealWebSocket;
import okhttp3.internal.ws.WebSocketExtensions;
import okhttp3.internal.ws.WebSocketProtocol;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

final class ChatServer {
    private final Map<String, List<String>> history = new HashMap<>();
    private final Map<String, Set<WebSocket>> members = new HashMap<>();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private long lastId;
    private ServerSocket server;
    private ExecutorService pool;

    ChatServer start() {
        try {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-chat-server"); t.setDaemon(true); return t;
        });
        pool.execute(this::accept);
        return this;
    }

    String url() { return "http://127.0.0.1:" + server.getLocalPort(); }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : sockets) {
            try { s.close(); } catch (IOException ignored) { }
        }
        pool.shutdownNow();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                sockets.add(socket);
                pool.execute(() -> serve(socket));
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Reads the upgrade request of `/chat/{sessionId}`, answers 101, then reads the client's frames until it closes. */
    private void serve(Socket s) {
        try {
            BufferedSource in = Okio.buffer(Okio.source(s));
            BufferedSink out = Okio.buffer(Okio.sink(s));
            String[] line = in.readUtf8LineStrict().split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = in.readUtf8LineStrict(); !h.isEmpty(); h = in.readUtf8LineStrict()) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            String key = headers.get("sec-websocket-key");
            if (line.length < 2 || !line[0].equals("GET") || !line[1].startsWith("/chat/") || key == null) {
                out.writeUtf8("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").flush();
                sockets.remove(s);
                s.close();
                return;
            }
            String session = URLDecoder.decode(line[1].substring(6).replaceAll("[?/].*", ""), StandardCharsets.UTF_8);
            out.writeUtf8("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + WebSocketProtocol.INSTANCE.acceptHeader(key) + "\r\n\r\n").flush();
            RealWebSocket ws = new RealWebSocket(TaskRunner.INSTANCE, new Request.Builder().url(url() + line[1]).build(),
                    new Member(session), new SecureRandom(), 0, new WebSocketExtensions(), 0);
            ws.initReaderAndWriter("chat " + session, new RealWebSocket.Streams(false, in, out) {
                @Override public void close() throws IOException { sockets.remove(s); s.close(); }
            });
            join(session, ws);
            try {
                ws.loopReader(); // the web socket closes the socket once both sides have sent their close
            } catch (IOException e) {
                ws.failWebSocket(e, null);
            }
        } catch (IOException e) {
            // the client went away during the handshake
            sockets.remove(s);
            try { s.close(); } catch (IOException ignored) { }
        }
    }

    private synchronized void join(String session, WebSocket ws) {
        members.computeIfAbsent(session, k -> new LinkedHashSet<>()).add(ws);
        for (String msg : history.getOrDefault(session, List.of())) ws.send(msg);
    }

    private synchronized void leave(String session, WebSocket ws) {
        Set<WebSocket> joined = members.get(session);
        if (joined != null) joined.remove(ws);
    }

    private synchronized void relay(String session, String text) {
        JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
        msg.addProperty("id", String.valueOf(++lastId));
        msg.addProperty("createTime", System.currentTimeMillis());
        msg.addProperty("destId", session);
        String json = msg.toString();
        history.computeIfAbsent(session, k -> new ArrayList<>()).add(json);
        for (WebSocket ws : members.getOrDefault(session, Set.of())) ws.send(json);
    }

    private final class Member extends WebSocketListener {
        private final String session;

        Member(String session) { this.session = session; }

        @Override public void onMessage(WebSocket ws, String text) { relay(session, text); }

        @Override public void onClosing(WebSocket ws, int code, String reason) {
            leave(session, ws);
            ws.close(1000, null);
        }

        @Override public void onFailure(WebSocket ws, Throwable t, okhttp3.Response response) { leave(session, ws); }
    }
}
