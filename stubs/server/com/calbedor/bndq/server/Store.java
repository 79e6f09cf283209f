/*
 * Stands in for the app's HTTP backend (test code, not part of the app): the in-memory data of
 * the backend stand-in, seeded from seed.json in this package.
 */
package com.calbedor.bndq.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Users, projects, tasks, check items and submissions, with the lookups the endpoints share. */
class Store {

    static class User {
        String id, mobile, password, name, mail, address, workNumber, organization, picture;
    }

    static class Project {
        String id, name, trade, description, managerId;
        long createTime, seq;
        /** member user id → name2 (the alias in this project, "" when none), in joining order */
        final LinkedHashMap<String, String> members = new LinkedHashMap<String, String>();
    }

    static class Task {
        String id, projectId, name, excutePeriod, createUserId;
        int simple, free, available = 1, confirmedWay, noteTrail, start;
        /** 正常, 执行中 or 暂停中 */
        String state = "正常";
        /** the paused submission that 继续 picks up ("" unless 暂停中) */
        String submitId = "";
        /** who last started it ("" before) */
        String executorId = "";
        final List<String> executorIds = new ArrayList<String>();
        long createTime, seq;
        boolean deleted;
    }

    static class Item {
        String id, taskId, name, createUserId;
        int judge = -1, picture = -1, text = -1, errInfo = -1, orderby, errorRank;
        String instrument = "", unit = "", watchOption = "", rightWatchOption = "";
        String position = "", device = "", deviceNum = "";
        double rightNumStart, rightNumEnd;
        long createTime, seq;
        /** 0 while the item exists; otherwise the sequence number of its deletion */
        long deletedSeq;
    }

    static class Check {
        String itemId;
        int judge;
        double instrument;
        long pictureTime;
        String picture = "", text = "", watchOption = "", errInfo = "";
    }

    static class Submission {
        String id, taskId, projectId, userId, reason = "", points = "";
        int type;
        long createTime, seq;
        final LinkedHashMap<String, Check> checks = new LinkedHashMap<String, Check>();
    }

    static class Article {
        String articleType, title, content, picture;
    }

    final LinkedHashMap<String, User> users = new LinkedHashMap<String, User>();
    final LinkedHashMap<String, Project> projects = new LinkedHashMap<String, Project>();
    final LinkedHashMap<String, Task> tasks = new LinkedHashMap<String, Task>();
    final LinkedHashMap<String, Item> items = new LinkedHashMap<String, Item>();
    final LinkedHashMap<String, Submission> submissions = new LinkedHashMap<String, Submission>();
    final LinkedHashMap<String, Article> articles = new LinkedHashMap<String, Article>();
    final List<String> trades = new ArrayList<String>();
    /** instrument name → comma-separated units */
    final LinkedHashMap<String, String> instruments = new LinkedHashMap<String, String>();
    final Map<String, String> tokens = new HashMap<String, String>();
    /** mobile → the last SMS code made for it */
    final Map<String, String> smsCodes = new HashMap<String, String>();
    String avatar = "";

    private long seq;
    private int nextUser = 1, nextProject = 1, nextTask = 1, nextItem = 1, nextSubmission = 1;

    long nextSeq() {
        return ++seq;
    }

    // ---------------------------------------------------------------- creation

    User addUser(String mobile, String password) {
        User u = new User();
        u.id = "u" + nextUser++;
        u.mobile = mobile;
        u.password = password;
        u.name = mobile;
        u.mail = "";
        u.address = "";
        u.workNumber = "";
        u.organization = "";
        u.picture = avatar;
        users.put(u.id, u);
        return u;
    }

    Project addProject(String name, String trade, String description, String managerId, long time) {
        Project p = new Project();
        p.id = "p" + nextProject++;
        p.name = name;
        p.trade = trade;
        p.description = description;
        p.managerId = managerId;
        p.createTime = time;
        p.seq = nextSeq();
        p.members.put(managerId, "");
        projects.put(p.id, p);
        return p;
    }

    Task addTask(Project p, String name, String createUserId, long time) {
        Task t = new Task();
        t.id = "t" + nextTask++;
        t.projectId = p.id;
        t.name = name;
        t.createUserId = createUserId;
        t.createTime = time;
        t.seq = nextSeq();
        tasks.put(t.id, t);
        return t;
    }

    Item addItem(Task t, String name, String createUserId, long time) {
        Item i = new Item();
        i.id = "i" + nextItem++;
        i.taskId = t.id;
        i.name = name;
        i.createUserId = createUserId;
        i.createTime = time;
        i.seq = nextSeq();
        i.orderby = liveItems(t).size() + 1;
        items.put(i.id, i);
        return i;
    }

    Submission addSubmission(Task t, String userId, long time) {
        Submission s = new Submission();
        s.id = "s" + nextSubmission++;
        s.taskId = t.id;
        s.projectId = t.projectId;
        s.userId = userId;
        s.createTime = time;
        s.seq = nextSeq();
        submissions.put(s.id, s);
        return s;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    // ---------------------------------------------------------------- lookups

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The name shown for a user inside a project: the alias when set, otherwise the name. */
    String displayName(Project p, String userId) {
        User u = users.get(userId);
        if (u == null) {
            return "";
        }
        String name2 = p == null ? null : p.members.get(userId);
        return name2 != null && name2.length() > 0 ? name2 : u.name;
    }

    List<Item> liveItems(Task t) {
        List<Item> list = new ArrayList<Item>();
        for (Item i : items.values()) {
            if (i.taskId.equals(t.id) && i.deletedSeq == 0) {
                list.add(i);
            }
        }
        return list;
    }

    /** The task's items as they stood when the submission was made. */
    List<Item> itemsAt(Submission s) {
        List<Item> list = new ArrayList<Item>();
        for (Item i : items.values()) {
            if (i.taskId.equals(s.taskId) && i.seq < s.seq && (i.deletedSeq == 0 || i.deletedSeq > s.seq)) {
                list.add(i);
            }
        }
        return list;
    }

    /** Abnormal as the check pages judge it: judged abnormal, observation off, or reading out of range. */
    static boolean abnormal(Item i, Check c) {
        if (c.judge == -1) {
            return true;
        }
        if (i.watchOption.length() > 0 && i.rightWatchOption.length() > 0
                && !i.rightWatchOption.equals(c.watchOption)) {
            return true;
        }
        return i.instrument.length() > 0 && (i.rightNumStart != 0 || i.rightNumEnd != 0)
                && (c.instrument < i.rightNumStart || c.instrument > i.rightNumEnd);
    }

    // ---------------------------------------------------------------- seed

    static Store seeded() {
        Store st = new Store();
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json not found next to " + Store.class.getName());
        }
        JsonObject seed;
        try {
            seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        st.avatar = str(seed, "avatar");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = st.addUser(str(o, "mobile"), str(o, "password"));
            u.name = str(o, "name");
            u.mail = str(o, "mail");
            u.address = str(o, "address");
            u.workNumber = str(o, "workNumber");
            u.organization = str(o, "organization");
        }
        for (JsonElement e : seed.getAsJsonArray("trades")) {
            st.trades.add(e.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("instruments")) {
            st.instruments.put(str(e.getAsJsonObject(), "text"), str(e.getAsJsonObject(), "unit"));
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject o = e.getAsJsonObject();
            Article a = new Article();
            a.articleType = str(o, "articleType");
            a.title = str(o, "title");
            a.content = str(o, "content");
            a.picture = str(o, "picture");
            st.articles.put(a.articleType, a);
        }
        long day = 24L * 3600 * 1000;
        long time = System.currentTimeMillis() - 30 * day;
        for (JsonElement e : seed.getAsJsonArray("projects")) {
            JsonObject o = e.getAsJsonObject();
            String managerId = st.userByMobile(str(o, "manager")).id;
            Project p = st.addProject(str(o, "name"), str(o, "trade"), str(o, "description"), managerId, time);
            for (JsonElement m : o.getAsJsonArray("members")) {
                JsonObject mo = m.getAsJsonObject();
                p.members.put(st.userByMobile(str(mo, "mobile")).id, str(mo, "name2"));
            }
            for (JsonElement te : o.getAsJsonArray("tasks")) {
                time += day;
                JsonObject to = te.getAsJsonObject();
                Task t = st.addTask(p, str(to, "name"), managerId, time);
                t.simple = to.get("simple").getAsInt();
                t.free = to.get("free").getAsInt();
                t.confirmedWay = to.get("confirmedWay").getAsInt();
                t.noteTrail = to.get("noteTrail").getAsInt();
                t.start = to.get("start").getAsInt();
                t.excutePeriod = str(to, "excutePeriod");
                for (JsonElement x : to.getAsJsonArray("executors")) {
                    t.executorIds.add(st.userByMobile(x.getAsString()).id);
                }
                if (to.has("items")) {
                    seedItems(st, t, to.getAsJsonArray("items"), "", "", "", time);
                }
                if (to.has("positions")) {
                    for (JsonElement pe : to.getAsJsonArray("positions")) {
                        JsonObject po = pe.getAsJsonObject();
                        for (JsonElement de : po.getAsJsonArray("devices")) {
                            JsonObject d = de.getAsJsonObject();
                            seedItems(st, t, d.getAsJsonArray("items"), str(po, "title"), str(d, "title"),
                                    str(d, "deviceNum"), time);
                        }
                    }
                }
            }
        }
        return st;
    }

    private static void seedItems(Store st, Task t, JsonArray list, String position, String device,
                                  String deviceNum, long time) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Item i = st.addItem(t, str(o, "name"), t.createUserId, time);
            i.judge = num(o, "judge");
            i.picture = num(o, "picture");
            i.text = num(o, "text");
            i.errInfo = o.has("errInfo") ? num(o, "errInfo") : -1;
            i.instrument = str(o, "instrument");
            i.unit = str(o, "unit");
            i.watchOption = str(o, "watchOption");
            i.rightWatchOption = str(o, "rightWatchOption");
            i.rightNumStart = o.has("rightNumStart") ? o.get("rightNumStart").getAsDouble() : 0;
            i.rightNumEnd = o.has("rightNumEnd") ? o.get("rightNumEnd").getAsDouble() : 0;
            i.position = position;
            i.device = device;
            i.deviceNum = deviceNum;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }
}
