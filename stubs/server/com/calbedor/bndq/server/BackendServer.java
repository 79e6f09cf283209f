/*
 * Stands in for the app's HTTP backend (test code, not part of the app). A plain JDK HttpServer on
 * a loopback port answering the /api/... paths the app posts to, from an in-memory store seeded from
 * seed.json. Every reply is computed from the store and the request:
 * {"success":1,"msg":...,"result":...} or {"success":-1,"msg":"..."} when a rule fails.
 */
package com.calbedor.bndq.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The backend stand-in: start it, point the system property bndq.server at {@link #origin()}. */
public class BackendServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Api api;

    private BackendServer(HttpServer http, ExecutorService executor, Store store) {
        this.http = http;
        this.executor = executor;
        this.store = store;
        this.api = new Api(store);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with a freshly seeded store. */
    public static BackendServer start(int port) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
        ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        final BackendServer server = new BackendServer(http, executor, Store.seeded());
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value for the system property bndq.server. */
    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code /api/code/sendToMobile made for the mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return store.smsCodes.get(mobile);
    }

    /**
     * The stored submissions, oldest first, each as {"submitId","taskId","projectId","submitUser"
     * (mobile),"type","reason","points","createTime","items":[{"itemId","judge","instrument",
     * "pictureTime","picture","text","watchOption","errInfo"}]} (copies).
     */
    public synchronized List<JsonObject> submissions() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Store.Submission s : store.submissions.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("submitId", s.id);
            o.addProperty("taskId", s.taskId);
            o.addProperty("projectId", s.projectId);
            o.addProperty("submitUser", store.users.get(s.userId).mobile);
            o.addProperty("type", s.type);
            o.addProperty("reason", s.reason);
            o.addProperty("points", s.points);
            o.addProperty("createTime", s.createTime);
            JsonArray items = new JsonArray();
            for (Store.Check c : s.checks.values()) {
                items.add(Api.checkJson(c));
            }
            o.add("items", items);
            list.add(o);
        }
        return list;
    }

    /**
     * Test setup: adds a started simple task (each item with a normal/abnormal judge) to the seed's
     * project, with its order flag (confirmedWay 1 in order, -1 any order), track flag (noteTrail 1 or
     * -1) and one executor (mobile); returns the task id.
     */
    public synchronized String addSimpleTask(String name, int confirmedWay, int noteTrail, String executorMobile,
                                             String... itemNames) {
        Store.Project p = store.projects.values().iterator().next();
        Store.Task t = store.addTask(p, name, p.managerId, System.currentTimeMillis());
        t.simple = 1;
        t.free = 1;
        t.start = 1;
        t.excutePeriod = "每天";
        t.confirmedWay = confirmedWay;
        t.noteTrail = noteTrail;
        t.executorIds.add(store.userByMobile(executorMobile).id);
        for (String itemName : itemNames) {
            store.addItem(t, itemName, p.managerId, System.currentTimeMillis()).judge = 1;
        }
        return t.id;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            Map<String, String> params = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(readBody(exchange.getRequestBody()), params);
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                JsonObject answer = api.handle(path, params);
                if (answer == null) {
                    status = 404;
                    answer = Api.fail("没有这个接口: " + path);
                }
                reply = answer.toString();
            }
        } catch (RuntimeException e) {
            status = 500;
            JsonObject answer = Api.fail("服务器错误: " + e);
            reply = answer.toString();
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    /** application/x-www-form-urlencoded, UTF-8; a later value for the same name wins. */
    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }
}
