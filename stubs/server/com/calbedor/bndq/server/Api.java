/*
 * Stands in for the app's HTTP backend (test code, not part of the app): the endpoints of the
 * backend stand-in, each computing its reply from the store and the request parameters.
 */
package com.calbedor.bndq.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.calbedor.bndq.server.Store.Article;
import com.calbedor.bndq.server.Store.Check;
import com.calbedor.bndq.server.Store.Item;
import com.calbedor.bndq.server.Store.Project;
import com.calbedor.bndq.server.Store.Submission;
import com.calbedor.bndq.server.Store.Task;
import com.calbedor.bndq.server.Store.User;

class Api {

    /** A broken rule: answered as {"success":-1,"msg":message}. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    interface Endpoint {
        JsonObject call(Req r);
    }

    /** One request's parameters. */
    class Req {
        final Map<String, String> params;

        Req(Map<String, String> params) {
            this.params = params;
        }

        String opt(String name) {
            return params.get(name);
        }

        String need(String name) {
            String v = params.get(name);
            if (v == null) {
                throw new Fail("缺少参数 " + name);
            }
            return v;
        }

        String needText(String name, String message) {
            String v = need(name).trim();
            if (v.isEmpty()) {
                throw new Fail(message);
            }
            return v;
        }

        int intOr(String name, int def) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail("参数 " + name + " 不是整数");
            }
        }

        User user() {
            String userId = store.tokens.get(need("token"));
            if (userId == null || !store.users.containsKey(userId)) {
                throw new Fail("登录已失效，请重新登录");
            }
            return store.users.get(userId);
        }
    }

    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final SecureRandom random = new SecureRandom();

    Api(Store store) {
        this.store = store;
        register();
    }

    /** The reply for a path, or null when no endpoint has that path. */
    JsonObject handle(String path, Map<String, String> params) {
        Endpoint e = endpoints.get(path);
        if (e == null) {
            return null;
        }
        try {
            return e.call(new Req(params));
        } catch (Fail f) {
            return fail(f.getMessage());
        }
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", -1);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject ok(String msg, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        o.addProperty("msg", msg);
        if (result != null) {
            o.add("result", result);
        }
        return o;
    }

    private static JsonObject one(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    // ---------------------------------------------------------------- rules shared by endpoints

    private static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
    }

    private static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 20) {
            throw new Fail("密码长度应为6-20位");
        }
    }

    private void checkCode(String mobile, String code) {
        String sent = store.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code.trim())) {
            throw new Fail("验证码错误");
        }
    }

    private Project project(String id) {
        Project p = store.projects.get(id);
        if (p == null) {
            throw new Fail("项目不存在");
        }
        return p;
    }

    private static void member(Project p, User u) {
        if (!p.members.containsKey(u.id)) {
            throw new Fail("您不是该项目的成员");
        }
    }

    private static void manager(Project p, User u) {
        if (!p.managerId.equals(u.id)) {
            throw new Fail("只有项目负责人可以操作");
        }
    }

    private Task task(String id) {
        Task t = store.tasks.get(id);
        if (t == null || t.deleted || !store.projects.containsKey(t.projectId)) {
            throw new Fail("任务不存在");
        }
        return t;
    }

    private Item item(String id) {
        Item i = store.items.get(id);
        if (i == null || i.deletedSeq != 0) {
            throw new Fail("检查项不存在");
        }
        return i;
    }

    private Submission submission(String id) {
        Submission s = store.submissions.get(id);
        if (s == null || !store.projects.containsKey(s.projectId)) {
            throw new Fail("提交记录不存在");
        }
        return s;
    }

    /** Comma-joined ids of project members ("" parts skipped); at least one. */
    private List<String> executorIds(Project p, String joined) {
        List<String> ids = new ArrayList<String>();
        for (String part : joined.split(",")) {
            String id = part.trim();
            if (id.isEmpty() || ids.contains(id)) {
                continue;
            }
            if (!p.members.containsKey(id)) {
                throw new Fail("执行人不是项目成员");
            }
            ids.add(id);
        }
        if (ids.isEmpty()) {
            throw new Fail("请选择执行人");
        }
        return ids;
    }

    /** p is 1-based, pageCount the page size; -1 (or missing) in either means everything. */
    private static <T> List<T> page(List<T> list, Req r) {
        int p = r.intOr("p", -1);
        int count = r.intOr("pageCount", -1);
        if (p <= 0 || count <= 0) {
            return list;
        }
        int from = (p - 1) * count;
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return list.subList(from, Math.min(list.size(), from + count));
    }

    private static final Comparator<Project> NEWEST_PROJECT = new Comparator<Project>() {
        @Override
        public int compare(Project a, Project b) {
            return Long.compare(b.seq, a.seq);
        }
    };

    private static final Comparator<Task> NEWEST_TASK = new Comparator<Task>() {
        @Override
        public int compare(Task a, Task b) {
            return Long.compare(b.seq, a.seq);
        }
    };

    // ---------------------------------------------------------------- JSON shapes

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("mobile", u.mobile);
        o.addProperty("mail", u.mail);
        o.addProperty("address", u.address);
        o.addProperty("workNumber", u.workNumber);
        o.addProperty("organization", u.organization);
        return o;
    }

    /** MemberBean.MemberData / ExcuteUsersListBean.UserListDate / UserBean.ResultBean */
    private JsonObject memberJson(Project p, User u) {
        JsonObject o = userInfo(u);
        o.addProperty("name2", p.members.get(u.id));
        o.addProperty("picture", u.picture);
        return o;
    }

    /** ItemBean.ItemData */
    private JsonObject projectJson(Project p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("trade", p.trade);
        o.addProperty("description", p.description);
        o.addProperty("createUser", store.displayName(p, p.managerId));
        o.addProperty("createTime", p.createTime);
        return o;
    }

    /** TaskBean.Task / ExecuteTaskBean.ResultBean */
    private JsonObject taskJson(Task t) {
        Project p = store.projects.get(t.projectId);
        StringBuilder executors = new StringBuilder();
        for (String id : t.executorIds) {
            if (executors.length() > 0) {
                executors.append(',');
            }
            executors.append(store.displayName(p, id));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("projectId", t.projectId);
        o.addProperty("name", t.name);
        o.addProperty("simple", t.simple);
        o.addProperty("free", t.free);
        o.addProperty("available", t.available);
        o.addProperty("excutePeriod", t.excutePeriod);
        o.addProperty("confirmedWay", t.confirmedWay);
        o.addProperty("noteTrail", t.noteTrail);
        o.addProperty("executor", t.executorId.isEmpty() ? "" : store.displayName(p, t.executorId));
        o.addProperty("executors", executors.toString());
        o.addProperty("start", t.start);
        o.addProperty("state", t.state);
        o.addProperty("submitId", t.submitId);
        o.addProperty("createUser", store.displayName(p, t.createUserId));
        o.addProperty("createTime", t.createTime);
        return o;
    }

    /**
     * One check item (ExcuteCheckListBean.CheckResultBean, ItemSonBean.CheckItem, DianJianBean.DianJian,
     * ExecuteProfessionalBean...ValueBean1, DianJianBean3...Check). checkErr: 1 abnormal, -1 normal,
     * 0 not checked (or no submission asked about).
     */
    private JsonObject itemJson(Item i, int checkErr) {
        Task t = store.tasks.get(i.taskId);
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("taskId", i.taskId);
        o.addProperty("projectId", t.projectId);
        o.addProperty("name", i.name);
        o.addProperty("judge", i.judge);
        o.addProperty("reading", i.instrument.isEmpty() ? -1 : 1);
        o.addProperty("picture", i.picture);
        o.addProperty("text", i.text);
        o.addProperty("errInfo", i.errInfo);
        o.addProperty("instrument", i.instrument);
        o.addProperty("unit", i.unit);
        o.addProperty("watchOption", i.watchOption);
        o.addProperty("rightWatchOption", i.rightWatchOption);
        o.addProperty("rightNumStart", i.rightNumStart);
        o.addProperty("rightNumEnd", i.rightNumEnd);
        o.addProperty("position", i.position);
        o.addProperty("device", i.device);
        o.addProperty("deviceNum", i.deviceNum);
        o.addProperty("orderby", i.orderby);
        o.addProperty("errorRank", i.errorRank);
        o.addProperty("checkErr", checkErr);
        o.addProperty("createUser", store.displayName(store.projects.get(t.projectId), i.createUserId));
        o.addProperty("createTime", i.createTime);
        return o;
    }

    private static int checkErr(Submission s, Item i) {
        if (s == null) {
            return 0;
        }
        Check c = s.checks.get(i.id);
        if (c == null) {
            return 0;
        }
        return Store.abnormal(i, c) ? 1 : -1;
    }

    /** StopCheckBean.ResultBean */
    static JsonObject checkJson(Check c) {
        JsonObject o = new JsonObject();
        o.addProperty("itemId", c.itemId);
        o.addProperty("judge", c.judge);
        o.addProperty("instrument", c.instrument);
        o.addProperty("pictureTime", c.pictureTime);
        o.addProperty("picture", c.picture);
        o.addProperty("text", c.text);
        o.addProperty("watchOption", c.watchOption);
        o.addProperty("errInfo", c.errInfo);
        return o;
    }

    /** position → device → items (ExecuteProfessionalBean / DianJianBean3), in item order. */
    private JsonArray tree(List<Item> items, Submission s) {
        LinkedHashMap<String, LinkedHashMap<String, JsonArray>> positions =
                new LinkedHashMap<String, LinkedHashMap<String, JsonArray>>();
        Map<String, String> deviceNums = new HashMap<String, String>();
        for (Item i : items) {
            LinkedHashMap<String, JsonArray> devices = positions.get(i.position);
            if (devices == null) {
                devices = new LinkedHashMap<String, JsonArray>();
                positions.put(i.position, devices);
            }
            JsonArray checks = devices.get(i.device);
            if (checks == null) {
                checks = new JsonArray();
                devices.put(i.device, checks);
                deviceNums.put(i.position + "\n" + i.device, i.deviceNum);
            }
            checks.add(itemJson(i, checkErr(s, i)));
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, LinkedHashMap<String, JsonArray>> pe : positions.entrySet()) {
            JsonArray devices = new JsonArray();
            for (Map.Entry<String, JsonArray> de : pe.getValue().entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("title", de.getKey());
                d.addProperty("deviceNum", deviceNums.get(pe.getKey() + "\n" + de.getKey()));
                d.add("value", de.getValue());
                devices.add(d);
            }
            JsonObject p = new JsonObject();
            p.addProperty("title", pe.getKey());
            p.add("value", devices);
            result.add(p);
        }
        return result;
    }

    private static String jstr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double jnum(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    // ---------------------------------------------------------------- endpoints

    private void on(String path, Endpoint e) {
        endpoints.put(path, e);
    }

    private void register() {
        // ---------------- user, code, article, licence
        on("/api/user/appLogin", new Endpoint() {
            public JsonObject call(Req r) {
                String mobile = r.needText("mobile", "请输入手机号");
                String password = r.need("password");
                User u = store.userByMobile(mobile);
                if (u == null) {
                    throw new Fail("该手机号未注册");
                }
                if (!u.password.equals(password)) {
                    throw new Fail("密码错误");
                }
                return ok("登录成功", one("token", store.newToken(u)));
            }
        });
        on("/api/user/getMyInfo", new Endpoint() {
            public JsonObject call(Req r) {
                return ok("成功", userInfo(r.user()));
            }
        });
        on("/api/user/editMyInfo", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                String name = r.needText("name", "姓名不能为空");
                String mail = r.need("mail").trim();
                String organization = r.need("organization").trim();
                String address = r.need("address").trim();
                String workNumber = r.need("workNumber").trim();
                u.name = name;
                u.mail = mail;
                u.organization = organization;
                u.address = address;
                u.workNumber = workNumber;
                return ok("保存成功", null);
            }
        });
        on("/api/user/editPassword", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                String old = r.need("password");
                String password = r.need("newPassword");
                String password2 = r.need("newPassword2");
                if (!u.password.equals(old)) {
                    throw new Fail("原密码错误");
                }
                checkPassword(password);
                if (!password.equals(password2)) {
                    throw new Fail("两次输入的新密码不一致");
                }
                u.password = password;
                return ok("密码修改成功", null);
            }
        });
        on("/api/user/appFogetPassword", new Endpoint() {
            public JsonObject call(Req r) {
                String mobile = r.needText("mobile", "请输入手机号");
                String password = r.need("password");
                String password2 = r.need("password2");
                String code = r.need("code");
                User u = store.userByMobile(mobile);
                if (u == null) {
                    throw new Fail("该手机号未注册");
                }
                checkCode(mobile, code);
                checkPassword(password);
                if (!password.equals(password2)) {
                    throw new Fail("两次输入的密码不一致");
                }
                u.password = password;
                store.smsCodes.remove(mobile);
                return ok("密码已重置", null);
            }
        });
        on("/api/user/appRegist", new Endpoint() {
            public JsonObject call(Req r) {
                String mobile = r.needText("mobile", "请输入手机号");
                String code = r.need("code");
                String password = r.need("password");
                checkMobile(mobile);
                if (store.userByMobile(mobile) != null) {
                    throw new Fail("该手机号已注册");
                }
                checkCode(mobile, code);
                checkPassword(password);
                store.addUser(mobile, password);
                store.smsCodes.remove(mobile);
                return ok("注册成功", null);
            }
        });
        on("/api/code/sendToMobile", new Endpoint() {
            public JsonObject call(Req r) {
                String mobile = r.needText("mobile", "请输入手机号");
                checkMobile(mobile);
                String code = String.format("%06d", random.nextInt(1000000));
                store.smsCodes.put(mobile, code);
                System.out.println("[SMS] " + mobile + " 验证码: " + code);
                return ok("验证码已发送", null);
            }
        });
        on("/api/article/getArticle", new Endpoint() {
            public JsonObject call(Req r) {
                Article a = store.articles.get(r.need("articleType"));
                if (a == null) {
                    throw new Fail("文章不存在");
                }
                JsonObject o = new JsonObject();
                o.addProperty("articleType", a.articleType);
                o.addProperty("title", a.title);
                o.addProperty("content", a.content);
                o.addProperty("picture", a.picture);
                return ok("成功", o);
            }
        });
        on("/api/license/getAuthDescription", new Endpoint() {
            public JsonObject call(Req r) {
                r.user();
                throw new Fail("未获得授权");
            }
        });
        on("/api/license/saveUserCode", new Endpoint() {
            public JsonObject call(Req r) {
                r.user();
                r.needText("userCode", "请输入授权码");
                throw new Fail("授权码无效");
            }
        });

        // ---------------- projects and members
        on("/api/project/projectsToManage", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                List<Project> list = new ArrayList<Project>();
                for (Project p : store.projects.values()) {
                    if (p.managerId.equals(u.id)) {
                        list.add(p);
                    }
                }
                return ok("成功", projectList(list, r));
            }
        });
        on("/api/project/projectsToExcute", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                List<Project> list = new ArrayList<Project>();
                for (Project p : store.projects.values()) {
                    if (p.members.containsKey(u.id)) {
                        list.add(p);
                    }
                }
                return ok("成功", projectList(list, r));
            }
        });
        on("/api/project/getTrades", new Endpoint() {
            public JsonObject call(Req r) {
                r.user();
                JsonArray a = new JsonArray();
                for (String t : store.trades) {
                    a.add(t);
                }
                return ok("成功", a);
            }
        });
        on("/api/project/addProject", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                String name = r.needText("name", "项目名称不能为空");
                String trade = r.needText("trade", "请选择行业");
                String description = r.need("description").trim();
                Project p = store.addProject(name, trade, description, u.id, System.currentTimeMillis());
                return ok("创建成功", one("projectId", p.id));
            }
        });
        on("/api/project/getProject", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Project p = project(r.need("projectId"));
                member(p, u);
                return ok("成功", projectJson(p));
            }
        });
        on("/api/project/editProject", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Project p = project(r.need("id"));
                manager(p, u);
                String name = r.needText("name", "项目名称不能为空");
                String trade = r.needText("trade", "请选择行业");
                String description = r.need("description").trim();
                p.name = name;
                p.trade = trade;
                p.description = description;
                return ok("保存成功", null);
            }
        });
        on("/api/project/deleteProject", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Project p = project(r.need("projectId"));
                manager(p, u);
                store.projects.remove(p.id);
                for (Task t : store.tasks.values()) {
                    if (t.projectId.equals(p.id)) {
                        t.deleted = true;
                    }
                }
                return ok("删除成功", null);
            }
        });
        on("/api/project/getProjectUsers", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Project p = project(r.need("projectId"));
                member(p, u);
                List<String> ids = new ArrayList<String>(p.members.keySet());
                JsonArray a = new JsonArray();
                for (String id : page(ids, r)) {
                    a.add(memberJson(p, store.users.get(id)));
                }
                return ok("成功", a);
            }
        });
        on("/api/project/getProjectUser", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Project p = project(r.need("projectId"));
                member(p, u);
                String viewUserId = r.need("viewUserId");
                if (!p.members.containsKey(viewUserId)) {
                    throw new Fail("该用户不是项目成员");
                }
                return ok("成功", memberJson(p, store.users.get(viewUserId)));
            }
        });
        on("/api/project/addProjectUser", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Project p = project(r.need("projectId"));
                manager(p, u);
                List<User> found = new ArrayList<User>();
                boolean any = false;
                for (String part : r.need("addUserMobiles").split(",")) {
                    String mobile = part.trim();
                    if (mobile.isEmpty()) {
                        continue;
                    }
                    any = true;
                    User m = store.userByMobile(mobile);
                    if (m == null) {
                        throw new Fail(mobile + " 未注册");
                    }
                    if (!p.members.containsKey(m.id) && !found.contains(m)) {
                        found.add(m);
                    }
                }
                if (!any) {
                    throw new Fail("请输入手机号");
                }
                if (found.isEmpty()) {
                    throw new Fail("已是项目成员");
                }
                for (User m : found) {
                    p.members.put(m.id, "");
                }
                return ok("添加成功", null);
            }
        });
        on("/api/project/deleteProjectUser", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Project p = project(r.need("projectId"));
                manager(p, u);
                List<String> ids = new ArrayList<String>();
                for (String part : r.need("delUserIds").split(",")) {
                    String id = part.trim();
                    if (id.isEmpty()) {
                        continue;
                    }
                    if (!p.members.containsKey(id)) {
                        throw new Fail("该用户不是项目成员");
                    }
                    if (id.equals(p.managerId)) {
                        throw new Fail("不能删除项目负责人");
                    }
                    ids.add(id);
                }
                if (ids.isEmpty()) {
                    throw new Fail("请选择要删除的成员");
                }
                for (String id : ids) {
                    p.members.remove(id);
                    for (Task t : store.tasks.values()) {
                        if (t.projectId.equals(p.id)) {
                            t.executorIds.remove(id);
                        }
                    }
                }
                return ok("删除成功", null);
            }
        });
        on("/api/project/editName2", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Project p = project(r.need("projectId"));
                manager(p, u);
                String editUserId = r.need("editUserId");
                String name2 = r.need("name2").trim();
                if (!p.members.containsKey(editUserId)) {
                    throw new Fail("该用户不是项目成员");
                }
                p.members.put(editUserId, name2);
                return ok("保存成功", null);
            }
        });

        // ---------------- tasks
        on("/api/task/getTasksByExcutorId", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Project p = project(r.need("projectId"));
                member(p, u);
                List<Task> list = new ArrayList<Task>();
                for (Task t : store.tasks.values()) {
                    if (!t.deleted && t.projectId.equals(p.id) && t.executorIds.contains(u.id)) {
                        list.add(t);
                    }
                }
                return ok("成功", taskList(list, r));
            }
        });
        on("/api/task/getTasksByProjectId", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Project p = project(r.need("projectId"));
                member(p, u);
                List<Task> list = new ArrayList<Task>();
                for (Task t : store.tasks.values()) {
                    if (!t.deleted && t.projectId.equals(p.id)) {
                        list.add(t);
                    }
                }
                return ok("成功", taskList(list, r));
            }
        });
        on("/api/task/addTask", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Project p = project(r.need("projectId"));
                manager(p, u);
                String name = r.needText("name", "任务名称不能为空");
                List<String> executors = executorIds(p, r.need("excuteUserIds"));
                Task t = store.addTask(p, name, u.id, System.currentTimeMillis());
                t.simple = r.intOr("simple", 1);
                t.free = r.intOr("free", 1);
                t.executorIds.addAll(executors);
                t.excutePeriod = r.opt("excutePeriod") == null ? "" : r.opt("excutePeriod").trim();
                t.confirmedWay = r.intOr("confirmedWay", -1);
                t.noteTrail = r.intOr("noteTrail", -1);
                t.start = r.intOr("start", -1);
                return ok("创建成功", one("taskId", t.id));
            }
        });
        on("/api/task/editTask", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Task t = task(r.need("id"));
                Project p = project(t.projectId);
                manager(p, u);
                String name = r.needText("name", "任务名称不能为空");
                List<String> executors = executorIds(p, r.need("excuteUserIds"));
                t.name = name;
                t.free = r.intOr("free", t.free);
                t.executorIds.clear();
                t.executorIds.addAll(executors);
                t.excutePeriod = r.opt("excutePeriod") == null ? t.excutePeriod : r.opt("excutePeriod").trim();
                t.confirmedWay = r.intOr("confirmedWay", -1);
                t.noteTrail = r.intOr("noteTrail", -1);
                t.start = r.intOr("start", -1);
                return ok("保存成功", null);
            }
        });
        on("/api/task/deleteTask", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Task t = task(r.need("taskId"));
                manager(project(t.projectId), u);
                t.deleted = true;
                return ok("删除成功", null);
            }
        });
        on("/api/task/setTaskExecutor", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Task t = task(r.need("taskId"));
                member(project(t.projectId), u);
                if (!t.executorIds.contains(u.id)) {
                    throw new Fail("您不是该任务的执行人");
                }
                if (t.available == -1) {
                    throw new Fail("任务不可用");
                }
                if ("执行中".equals(t.state)) {
                    throw new Fail("任务正在执行中");
                }
                t.state = "执行中";
                t.executorId = u.id;
                return ok("启动成功", null);
            }
        });

        // ---------------- check items
        on("/api/item/getInstruments", new Endpoint() {
            public JsonObject call(Req r) {
                r.user();
                JsonArray a = new JsonArray();
                for (Map.Entry<String, String> e : store.instruments.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("text", e.getKey());
                    o.addProperty("unit", e.getValue());
                    a.add(o);
                }
                return ok("成功", a);
            }
        });
        on("/api/item/addItem", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Task t = task(r.need("taskId"));
                manager(project(t.projectId), u);
                String name = r.needText("name", "检查项名称不能为空");
                Item i = store.addItem(t, name, u.id, System.currentTimeMillis());
                fillItem(i, r);
                return ok("添加成功", one("itemId", i.id));
            }
        });
        on("/api/item/editItem", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Item i = item(r.need("id"));
                manager(project(task(i.taskId).projectId), u);
                i.name = r.needText("name", "检查项名称不能为空");
                fillItem(i, r);
                return ok("保存成功", null);
            }
        });
        on("/api/item/deleteItem", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Item i = item(r.need("itemId"));
                manager(project(task(i.taskId).projectId), u);
                i.deletedSeq = store.nextSeq();
                return ok("删除成功", null);
            }
        });
        on("/api/item/getItemsByTaskId", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Task t = task(r.need("taskId"));
                member(project(t.projectId), u);
                JsonArray a = new JsonArray();
                for (Item i : page(store.liveItems(t), r)) {
                    a.add(itemJson(i, 0));
                }
                return ok("成功", a);
            }
        });
        on("/api/item/getItemsBySubmitId", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Submission s = submission(r.need("submitId"));
                member(project(s.projectId), u);
                JsonArray a = new JsonArray();
                for (Item i : page(store.itemsAt(s), r)) {
                    a.add(itemJson(i, checkErr(s, i)));
                }
                return ok("成功", a);
            }
        });
        on("/api/item/getComplexItemsByTaskId", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Task t = task(r.need("taskId"));
                member(project(t.projectId), u);
                return ok("成功", tree(store.liveItems(t), null));
            }
        });
        on("/api/item/getComplexItemsBySubmitId", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Submission s = submission(r.need("submitId"));
                member(project(s.projectId), u);
                return ok("成功", tree(store.itemsAt(s), s));
            }
        });

        // ---------------- checks and submissions
        on("/api/check/addChecks", new Endpoint() {
            public JsonObject call(Req r) {
                return addChecks(r);
            }
        });
        on("/api/check/getChecksBySubmitId", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Submission s = submission(r.need("submitId"));
                member(project(s.projectId), u);
                JsonArray a = new JsonArray();
                for (Check c : page(new ArrayList<Check>(s.checks.values()), r)) {
                    a.add(checkJson(c));
                }
                return ok("成功", a);
            }
        });
        on("/api/check/getCheckBySubmitIdAndItemId", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Submission s = submission(r.need("submitId"));
                member(project(s.projectId), u);
                Item i = store.items.get(r.need("itemId"));
                if (i == null || !i.taskId.equals(s.taskId)) {
                    throw new Fail("检查项不存在");
                }
                Check c = s.checks.get(i.id);
                if (c == null) {
                    return ok("该检查项没有记录", JsonNull.INSTANCE);
                }
                JsonObject o = itemJson(i, Store.abnormal(i, c) ? 1 : -1);
                for (Map.Entry<String, JsonElement> e : checkJson(c).entrySet()) {
                    o.add(e.getKey(), e.getValue());
                }
                o.addProperty("submitId", s.id);
                o.addProperty("err", Store.abnormal(i, c) ? 1 : 0);
                o.addProperty("createTime", s.createTime);
                return ok("成功", o);
            }
        });
        on("/api/check/getSubmitsByProjectId", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Project p = project(r.need("projectId"));
                member(p, u);
                JsonArray a = new JsonArray();
                for (Submission s : newestSubmissions(p)) {
                    Task t = store.tasks.get(s.taskId);
                    JsonObject o = new JsonObject();
                    o.addProperty("submitId", s.id);
                    o.addProperty("taskId", s.taskId);
                    o.addProperty("taskName", t.name);
                    o.addProperty("simple", t.simple);
                    o.addProperty("submitUser", store.displayName(p, s.userId));
                    o.addProperty("type", s.type);
                    o.addProperty("reason", s.reason);
                    o.addProperty("createTime", s.createTime);
                    a.add(o);
                }
                return ok("成功", a);
            }
        });
        on("/api/check/getQuestionsByProjectId", new Endpoint() {
            public JsonObject call(Req r) {
                User u = r.user();
                Project p = project(r.need("projectId"));
                member(p, u);
                JsonArray a = new JsonArray();
                for (Submission s : newestSubmissions(p)) {
                    Task t = store.tasks.get(s.taskId);
                    for (Check c : s.checks.values()) {
                        Item i = store.items.get(c.itemId);
                        if (!Store.abnormal(i, c)) {
                            continue;
                        }
                        JsonObject o = new JsonObject();
                        // the app calls a check item's id "checkId" (CheckBean.checkId)
                        o.addProperty("checkId", i.id);
                        o.addProperty("submitId", s.id);
                        o.addProperty("itemId", i.id);
                        o.addProperty("itemName", i.name);
                        o.addProperty("taskName", t.name);
                        o.addProperty("simple", t.simple);
                        o.addProperty("submitUser", store.displayName(p, s.userId));
                        o.addProperty("createTime", s.createTime);
                        a.add(o);
                    }
                }
                return ok("成功", a);
            }
        });
    }

    private JsonArray projectList(List<Project> list, Req r) {
        Collections.sort(list, NEWEST_PROJECT);
        JsonArray a = new JsonArray();
        for (Project p : page(list, r)) {
            a.add(projectJson(p));
        }
        return a;
    }

    private JsonArray taskList(List<Task> list, Req r) {
        Collections.sort(list, NEWEST_TASK);
        JsonArray a = new JsonArray();
        for (Task t : page(list, r)) {
            a.add(taskJson(t));
        }
        return a;
    }

    private List<Submission> newestSubmissions(Project p) {
        List<Submission> list = new ArrayList<Submission>();
        for (Submission s : store.submissions.values()) {
            if (s.projectId.equals(p.id)) {
                list.add(0, s);
            }
        }
        return list;
    }

    /** The fields addItem and editItem send: judge, picture, text (1 / -1), instrument, unit. */
    private static void fillItem(Item i, Req r) {
        i.judge = r.intOr("judge", -1);
        i.picture = r.intOr("picture", -1);
        i.text = r.intOr("text", -1);
        i.instrument = r.opt("instrument") == null ? "" : r.opt("instrument").trim();
        i.unit = r.opt("unit") == null ? "" : r.opt("unit").trim();
    }

    /**
     * json = SubmitResultsBean: {"meta":{"taskId","points","reason","type"},"items":[{"itemId","judge",
     * "instrument","pictureTime","text","watchOption","errInfo","picture"}]}. Type 1 complete (every
     * item checked), 2 incomplete, 3 pause (the task becomes 暂停中 and 继续 picks this submission up).
     */
    private JsonObject addChecks(Req r) {
        User u = r.user();
        JsonObject body;
        try {
            body = JsonParser.parseString(r.need("json")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("json 格式错误");
        }
        if (!body.has("meta") || !body.get("meta").isJsonObject()) {
            throw new Fail("缺少 meta");
        }
        JsonObject meta = body.getAsJsonObject("meta");
        Task t = task(jstr(meta, "taskId"));
        Project p = project(t.projectId);
        member(p, u);
        if (!t.executorIds.contains(u.id)) {
            throw new Fail("您不是该任务的执行人");
        }
        if (!"执行中".equals(t.state)) {
            throw new Fail("任务未启动");
        }
        int type = (int) jnum(meta, "type");
        if (type < 1 || type > 3) {
            throw new Fail("提交类型错误");
        }
        Map<String, Item> taskItems = new LinkedHashMap<String, Item>();
        for (Item i : store.liveItems(t)) {
            taskItems.put(i.id, i);
        }
        LinkedHashMap<String, Check> checks = new LinkedHashMap<String, Check>();
        JsonElement list = body.get("items");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Check c = new Check();
                c.itemId = jstr(o, "itemId");
                if (!taskItems.containsKey(c.itemId)) {
                    continue; // a row left over from another task
                }
                c.judge = (int) jnum(o, "judge");
                c.instrument = jnum(o, "instrument");
                c.pictureTime = (long) jnum(o, "pictureTime");
                c.picture = jstr(o, "picture");
                c.text = jstr(o, "text");
                c.watchOption = jstr(o, "watchOption");
                c.errInfo = jstr(o, "errInfo");
                checks.put(c.itemId, c);
            }
        }
        if (type == 1 && checks.size() < taskItems.size()) {
            throw new Fail("还有检查项未完成，不能提交完成");
        }
        Submission s = store.addSubmission(t, u.id, System.currentTimeMillis());
        s.type = type;
        s.reason = jstr(meta, "reason");
        s.points = jstr(meta, "points");
        s.checks.putAll(checks);
        if (type == 3) {
            t.state = "暂停中";
            t.submitId = s.id;
        } else {
            t.state = "正常";
            t.submitId = "";
        }
        return ok(type == 3 ? "已暂停" : "提交成功", one("submitId", s.id));
    }
}
