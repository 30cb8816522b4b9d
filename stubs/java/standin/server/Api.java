// Stand-in for the app's backend: answers every call the app makes, computed from the request and the Store.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import standin.server.Store.Area;
import standin.server.Store.Coupon;
import standin.server.Store.Course;
import standin.server.Store.ExamType;
import standin.server.Store.Node;
import standin.server.Store.Order;
import standin.server.Store.Period;
import standin.server.Store.Question;
import standin.server.Store.Report;
import standin.server.Store.User;
import standin.server.Store.Wrong;

final class Api {

    static final String TOKEN_FAILED = "token校验失败";

    /** What an HTTP request carries, once the plumbing has read it. */
    static final class Call {
        String method; String host; List<String> rest = new ArrayList<>();
        final Map<String, String> params = new HashMap<>();
        JsonObject json;

        String p(String key) { return params.get(key); }
    }

    static final class Reply {
        final int status; final String type; final byte[] body;

        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    /** Endpoints named by two path segments; the others are named by the first one. */
    private static final Set<String> TWO = new HashSet<>(Arrays.asList(
            "System/banner", "System/appSetting", "System/area", "User/login", "User/type", "User/check",
            "User/register", "User/forget", "User/nickname", "User/address", "User/logout", "Sms/send",
            "indexnew/score", "course/course_new", "pay/pay_new", "coupon_pay/coupon_pay", "coupon_list/coupon_list",
            "get_coupon/get_coupon", "is_new/is_new", "coursetype/coursetype"));

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private Store s = new Store();

    synchronized void reset() { s = new Store(); }

    synchronized String answerOf(String questionId) {
        Question q = s.questions.get(questionId);
        return q == null ? null : q.answer;
    }

    synchronized String smsCodeOf(String phone) { return s.smsCodes.get(phone); }

    // ---- dispatch

    synchronized Reply handle(String method, String host, String target, String contentType, byte[] body) {
        Call c = new Call();
        c.method = method;
        c.host = host;
        int qm = target.indexOf('?');
        String path = qm < 0 ? target : target.substring(0, qm);
        List<String> seg = new ArrayList<>();
        for (String part : path.split("/")) if (!part.isEmpty()) seg.add(decode(part));
        String name = seg.isEmpty() ? "" : seg.get(0);
        int used = seg.isEmpty() ? 0 : 1;
        if (seg.size() >= 2 && TWO.contains(seg.get(0) + "/" + seg.get(1))) { name = seg.get(0) + "/" + seg.get(1); used = 2; }
        c.rest = seg.subList(used, seg.size());
        for (int i = 0; i + 1 < c.rest.size(); i += 2) c.params.put(c.rest.get(i), c.rest.get(i + 1));
        if (qm >= 0) form(target.substring(qm + 1), c.params);
        String text = body == null ? "" : new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                c.json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : c.json.entrySet())
                    if (e.getValue().isJsonPrimitive()) c.params.putIfAbsent(e.getKey(), e.getValue().getAsString());
            } catch (RuntimeException e) {
                return fail("参数错误");
            }
        } else if (!text.isEmpty() && (contentType == null || contentType.contains("form"))) {
            form(text, c.params);
        }
        switch (name) {
            case "System/banner": return banner(c);
            case "System/appSetting": return ok(map("apk_url", "https://" + c.host + "/download/" + s.data.app.apk,
                    "app_version", s.data.app.version));
            case "System": return about(c);
            case "System/area": return area(c);
            case "User/login": return login(c);
            case "User/type": return examType(c);
            case "User/check": return s.usersByPhone.containsKey(c.p("phone"))
                    ? replyOf(reply(false, "1", "该手机号已注册", null)) : ok(null, "该手机号可以使用");
            case "User/register": return register(c);
            case "Sms/send": return sms(c);
            case "User/forget": return forget(c);
            case "User/nickname": return nickname(c);
            case "User/address": return address(c);
            case "useraddress": return userAddress(c);
            case "User/logout": return logout(c);
            case "index": return home(c, true);
            case "indexnew/score": return home(c, false);
            case "getQuestion": return getQuestion(c);
            case "getQuestionFw": return getQuestionFw(c);
            case "collect": return collect(c, true);
            case "removeCollect": return collect(c, false);
            case "saveReport": return saveReport(c, false);
            case "finish": return saveReport(c, true);
            case "reportList": return reportList(c);
            case "reportInfo": return reportInfo(c);
            case "reportReAnswer": return reportReAnswer(c);
            case "wrongAnalysisReport": return analysis(c, true);
            case "allAnalysisReport": return analysis(c, false);
            case "collectList": return bookList(c, false);
            case "wrongQuestionList": return bookList(c, true);
            case "removeWrongQuestion": return removeWrong(c);
            case "collectTree": return tree(c, false);
            case "wrongQuestionTree": return tree(c, true);
            case "coursetype/coursetype": return courseTypes(c);
            case "course_new": case "course/course_new": return courseList(c);
            case "courseinfo": return courseInfo(c);
            case "mycourse": return myCourses(c);
            case "timetablelive": return periods(c, true, "1");
            case "timetableplayback": return periods(c, true, "2");
            case "timetablerecord": return periods(c, true, "3");
            case "livetimetable": return periods(c, false, "1", "2");
            case "recordtimetable": return periods(c, false, "3");
            case "tag": return tags(c);
            case "pay_zero": return payZero(c);
            case "pay_new": case "pay/pay_new": return payNew(c);
            case "is_new/is_new": return isNew(c);
            case "get_coupon/get_coupon": return getCoupon(c);
            case "coupon_list/coupon_list": return coupons(c, null);
            case "coupon_pay/coupon_pay": return coupons(c, c.p("money"));
            case "pic": return picture(c);
            case "download": return apk(c);
            case "xy.html": return html(s.data.agreement_html);
            case "app.php": return livePage(c);
            default: return new Reply(404, "application/json; charset=utf-8", json(reply(false, "404", "接口不存在", null)));
        }
    }

    // ---- envelope: every reply carries success, code and msg, so each caller finds the keys it reads

    private Reply ok(Object data) { return ok(data, "ok"); }

    private Reply ok(Object data, String msg) { return replyOf(reply(true, "0", msg, data)); }

    private Reply fail(String msg) { return replyOf(reply(false, "-1", msg, null)); }

    private Map<String, Object> reply(boolean success, String code, String msg, Object data) {
        Map<String, Object> m = map("success", success, "code", code, "msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    private Reply replyOf(Map<String, Object> m) { return new Reply(200, "application/json; charset=utf-8", json(m)); }

    private byte[] json(Object o) { return gson.toJson(o).getBytes(StandardCharsets.UTF_8); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The user a uid/phone plus token names; null when the token is not the user's live one. */
    private User user(Call c) {
        String token = c.p("token");
        if (token == null || token.isEmpty()) return null;
        for (User u : s.usersById.values()) {
            if (!u.tokens.contains(token)) continue;
            if (c.p("uid") != null && !c.p("uid").equals(u.id)) return null;
            if (c.p("phone") != null && !c.p("phone").equals(u.phone)) return null;
            return u;
        }
        return null;
    }

    /** The catalogue answers without a login too: no token (or the text "null") means a visitor. */
    private boolean visitor(Call c) {
        String token = c.p("token");
        return token == null || token.isEmpty() || "null".equals(token);
    }

    private String pic(Call c, String name) { return "https://" + c.host + "/pic/" + name + ".png"; }

    // ---- system

    private Reply banner(Call c) {
        List<Object> list = new ArrayList<>();
        for (Store.Banner b : s.data.banners)
            if (b.type.equals(c.p("type"))) list.add(map("pic_url", pic(c, b.picture), "link_url", b.link_url, "name", b.name));
        return list.isEmpty() ? fail("暂无图片") : ok(list);
    }

    private Reply about(Call c) {
        Map<String, Object> m = new LinkedHashMap<>(s.data.about);
        m.put("site_logo", pic(c, s.data.about.get("site_logo")));
        return ok(m);
    }

    private Reply area(Call c) {
        Area a = s.areas.get(c.p("area_id"));
        if (c.p("single") != null) return a == null ? fail("地区不存在") : ok(map("area_id", a.id, "area_name", a.name));
        List<Area> list = "province".equals(c.p("type")) ? s.data.areas : a == null ? null : a.children;
        if (list == null) return fail("地区不存在");
        List<Object> out = new ArrayList<>();
        for (Area x : list) out.add(map("area_id", x.id, "area_name", x.name));
        return ok(out);
    }

    // ---- account

    private Reply login(Call c) {
        User u = s.usersByPhone.get(c.p("phone"));
        if (u == null) return fail("该手机号未注册");
        if (!u.password.equals(c.p("password"))) return fail("密码错误");
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = hex(b, false);
        u.tokens.add(token);
        return ok(map("id", u.id, "token", token, "nickname", u.nickname, "consignee", u.consignee,
                "consignee_mobile", u.consigneeMobile, "address", u.address, "province_id", u.provinceId,
                "city_id", u.cityId, "area_id", u.areaId, "tt_id", u.typeId), "登录成功");
    }

    private Reply examType(Call c) {
        if ("POST".equals(c.method)) {
            User u = user(c);
            if (u == null) return fail(TOKEN_FAILED);
            ExamType t = s.examType(c.p("type_id"));
            if (t == null) return fail("考试类型不存在");
            u.typeId = t.id;
            u.subjectId = t.subjects.get(0).id;
            List<Object> subjects = new ArrayList<>();
            for (Node n : t.subjects) subjects.add(map("id", n.id, "name", n.name));
            return ok(subjects, "修改成功");
        }
        if (c.p("type_id") != null) {
            ExamType t = s.examType(c.p("type_id"));
            return t == null ? fail("考试类型不存在") : ok(map("id", t.id, "name", t.name));
        }
        List<Object> list = new ArrayList<>();
        for (ExamType t : s.data.exam_types) list.add(map("id", t.id, "name", t.name));
        return ok(list);
    }

    private Reply register(Call c) {
        String phone = c.p("phone"), password = c.p("password");
        if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) return fail("手机号和密码不能为空");
        if (s.usersByPhone.containsKey(phone)) return fail("该手机号已注册");
        s.addUser(phone, password, c.p("nickname"));
        return ok(null, "注册成功");
    }

    private Reply sms(Call c) {
        String phone = c.p("phone"), action = c.p("action");
        String sign = md5("action" + action + "phone" + phone + "timestamp" + c.p("timestamp"), true);
        if (!sign.equals(c.p("sign"))) return fail("签名错误");
        boolean known = s.usersByPhone.containsKey(phone);
        if ("forget".equals(action) && !known) return fail("该手机号未注册");
        if (!"forget".equals(action) && known) return fail("该手机号已注册");
        String code = String.format("%06d", random.nextInt(1000000));
        s.smsCodes.put(phone, code);
        System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
        return ok(map("phone", phone), "验证码已发送");
    }

    private Reply forget(Call c) {
        User u = s.usersByPhone.get(c.p("phone"));
        if (u == null) return fail("该手机号未注册");
        String code = s.smsCodes.get(u.phone);
        if (code == null || !code.equals(c.p("code"))) return fail("验证码错误");
        if (c.p("password") == null || c.p("password").isEmpty()) return fail("密码不能为空");
        u.password = c.p("password");
        s.smsCodes.remove(u.phone);
        return ok(null, "密码修改成功");
    }

    private Reply nickname(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        String nick = c.p("nickname");
        if (nick == null || nick.trim().isEmpty()) return fail("昵称不能为空");
        u.nickname = nick.trim();
        return ok(null, "修改成功");
    }

    private Reply address(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        u.consignee = orEmpty(c.p("consignee"));
        u.consigneeMobile = orEmpty(c.p("consignee_mobile"));
        u.provinceId = orEmpty(c.p("province_id"));
        u.cityId = orEmpty(c.p("city_id"));
        u.areaId = orEmpty(c.p("area_id"));
        u.address = orEmpty(c.p("address"));
        return ok(null, "保存成功");
    }

    private Reply userAddress(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        if (u.consignee.isEmpty() && u.address.isEmpty()) return fail("未设置收货地址");
        return ok(map("province_name", areaName(u.provinceId), "city_name", areaName(u.cityId),
                "area_name", areaName(u.areaId), "consignee", u.consignee,
                "consignee_mobile", u.consigneeMobile, "address", u.address));
    }

    private String areaName(String id) {
        Area a = s.areas.get(id);
        return a == null ? "" : a.name;
    }

    private Reply logout(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        u.tokens.remove(c.p("token"));
        return ok(null, "已退出登录");
    }

    // ---- home

    /** total, done, wrong, right of the questions under a node, from the user's graded answers. */
    private int[] counts(User u, Node n) {
        int[] k = new int[4];
        for (Question q : s.questionsUnder(n)) {
            k[0]++;
            String r = u.results.get(q.id);
            if (r != null) { k[1]++; if ("2".equals(r)) k[2]++; else k[3]++; }
        }
        return k;
    }

    private Map<String, Object> countsOf(User u, Node n, Map<String, Object> m) {
        int[] k = counts(u, n);
        m.put("total_num", String.valueOf(k[0]));
        m.put("done_num", String.valueOf(k[1]));
        m.put("wrong_num", String.valueOf(k[2]));
        return m;
    }

    private Reply home(Call c, boolean whole) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Node subject = s.subjectFor(u, c.p("subId"));
        int[] k = counts(u, subject);
        Map<String, Object> data = map("score", String.valueOf(k[0] == 0 ? 0 : Math.round(100.0 * k[3] / k[0])),
                "total_num", String.valueOf(k[0]), "done_num", String.valueOf(k[1]));
        if (whole) {
            List<Object> subjects = new ArrayList<>();
            for (Node n : s.examType(u.typeId).subjects) subjects.add(map("id", n.id, "name", n.name));
            List<Object> chapters = new ArrayList<>();
            for (Node ch : subject.children) {
                List<Object> lessons = new ArrayList<>();
                for (Node le : ch.children) {
                    List<Object> sections = new ArrayList<>();
                    for (Node se : le.children)
                        sections.add(countsOf(u, se, map("id", se.id, "parent_id", le.id, "name", se.name)));
                    Map<String, Object> lm = countsOf(u, le, map("id", le.id, "parent_id", ch.id, "name", le.name));
                    lm.put("section_list", sections);
                    lessons.add(lm);
                }
                Map<String, Object> cm = countsOf(u, ch, map("id", ch.id, "name", ch.name));
                cm.put("lesson_list", lessons);
                chapters.add(cm);
            }
            data.put("subject_list", subjects);
            data.put("chapter_list", chapters);
            data.put("current_subject", map("id", subject.id, "name", subject.name));
        }
        return ok(data);
    }

    // ---- practice

    private List<Object> choices(Question q) {
        List<Object> out = new ArrayList<>();
        if (q.choices != null)
            for (int i = 0; i < q.choices.size(); i++) out.add(map("tip", String.valueOf((char) ('A' + i)), "choice", q.choices.get(i)));
        return out;
    }

    private Map<String, Object> question(User u, Question q) {
        return map("id", q.id, "type", q.type, "stem", q.stem, "answer", q.answer, "analysis", q.analysis,
                "isCollected", u.collected.contains(q.id) ? "1" : "0", "choice", choices(q));
    }

    private Reply session(User u, Report r) {
        List<Object> qs = new ArrayList<>();
        for (String id : r.questions) {
            Map<String, Object> m = question(u, s.questions.get(id));
            m.put("my_answer", r.answers.getOrDefault(id, ""));
            qs.add(m);
        }
        return ok(map("report_id", r.id, "report_name", r.name, "questions", qs));
    }

    private Reply getQuestion(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Node n = s.node(c.p("type"), c.p("subId"));
        // quick practice before the home page named a subject ("0"): the user's current one
        if (n == null && "1".equals(c.p("type"))) n = s.subjectFor(u, c.p("subId"));
        if (n == null) return fail("没有找到该章节");
        List<Question> qs = s.questionsUnder(n);
        if (qs.isEmpty()) return fail("该章节暂无试题");
        boolean quick = n.level == 1;
        if (quick) Collections.shuffle(qs, random);
        int max = quick ? s.data.quick_practice_count : s.data.node_practice_count;
        qs = qs.subList(0, Math.min(max, qs.size()));
        return session(u, s.addReport(u, quick ? "快速练习" : "章节练习(" + n.name + ")", qs));
    }

    private Reply getQuestionFw(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Node n = s.node(c.p("type"), c.p("subid"));
        if (n == null) return fail("没有找到该章节");
        List<Question> qs = new ArrayList<>();
        for (String qid : u.wrongBook.keySet()) if (s.isUnder(s.questions.get(qid), n)) qs.add(s.questions.get(qid));
        if (qs.isEmpty()) return fail("该章节暂无错题");
        return session(u, s.addReport(u, "错误习题(" + n.name + ")", qs));
    }

    private Reply collect(Call c, boolean add) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        String qid = c.p("qid");
        if (!s.questions.containsKey(qid)) return fail("试题不存在");
        if (add && !u.collected.add(qid)) return fail("已经收藏过该题");
        if (!add && !u.collected.remove(qid)) return fail("没有收藏该题");
        return ok(null, add ? "收藏成功" : "取消收藏成功");
    }

    private Report ownReport(User u, String id) {
        Report r = id == null ? null : s.reports.get(id);
        return r != null && r.uid.equals(u.id) ? r : null;
    }

    /** saveReport keeps the answers of an open report; finish also grades it and closes it. */
    private Reply saveReport(Call c, boolean finish) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Report r = ownReport(u, c.p("reportId"));
        if (r == null || c.json == null) return fail("练习报告不存在");
        if (r.finished) return fail("该练习已经交卷");
        if (c.json.has("questions") && c.json.get("questions").isJsonArray()) {
            for (JsonElement e : c.json.getAsJsonArray("questions")) {
                JsonObject a = e.getAsJsonObject();
                String id = a.has("id") ? a.get("id").getAsString() : null;
                if (r.questions.contains(id))
                    r.answers.put(id, a.has("answer") && !a.get("answer").isJsonNull() ? a.get("answer").getAsString().trim() : "");
            }
        }
        if (!finish) return ok(null, "保存成功");
        List<Object> list = new ArrayList<>();
        for (String id : r.questions) {
            String mine = r.answers.getOrDefault(id, "");
            String status = mine.isEmpty() ? "0" : mine.equals(s.questions.get(id).answer) ? "1" : "2";
            r.statuses.put(id, status);
            if ("1".equals(status)) r.right++;
            if (!mine.isEmpty()) u.results.put(id, status);
            Wrong w = u.wrongBook.get(id);
            if (w == null && !"1".equals(status)) w = s.addWrong(u, id);
            if (w != null) { w.myAnswer = mine; w.style = status; }
            list.add(map("id", id, "status", status));
        }
        r.finished = true;
        r.finishedAt = s.now();
        return ok(map("report", reportHead(r), "question_list", list), "交卷成功");
    }

    private Map<String, Object> reportHead(Report r) {
        return map("report_name", r.name, "right_count", String.valueOf(r.right),
                "question_count", String.valueOf(r.questions.size()), "finish_time", String.valueOf(r.finishedAt), "id", r.id);
    }

    private Reply reportList(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        List<Object> list = new ArrayList<>();
        for (Report r : s.reports.values()) {
            if (!r.uid.equals(u.id)) continue;
            Map<String, Object> m = reportHead(r);
            m.put("create_time", String.valueOf(r.created));
            m.put("status", r.finished ? "1" : "0");
            list.add(0, m);
        }
        return list.isEmpty() ? ok(null, "没有练习记录") : ok(list);
    }

    private Reply reportInfo(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Report r = ownReport(u, c.p("reportid"));
        if (r == null) return fail("练习报告不存在");
        if (!r.finished) return fail("该练习还没有交卷");
        List<Object> list = new ArrayList<>();
        for (String id : r.questions) list.add(map("question_id", id, "status", r.statuses.get(id)));
        return ok(map("report", reportHead(r), "question_list", list));
    }

    private Reply reportReAnswer(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Report r = ownReport(u, c.p("reportid"));
        if (r == null) return fail("练习报告不存在");
        if (r.finished) return fail("该练习已经交卷");
        return session(u, r);
    }

    /** Analysis of a finished report: its wrong (and unanswered) questions, or all of them. */
    private Reply analysis(Call c, boolean wrongOnly) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Report r = ownReport(u, c.p("report"));
        if (r == null) return fail("练习报告不存在");
        if (!r.finished) return fail("该练习还没有交卷");
        List<Object> list = new ArrayList<>();
        for (String id : r.questions) {
            String status = r.statuses.get(id);
            if (wrongOnly && "1".equals(status)) continue;
            Map<String, Object> m = question(u, s.questions.get(id));
            m.put("qid", m.remove("id"));
            m.put("my_answer", r.answers.getOrDefault(id, ""));
            m.put("wrong_style", status);
            list.add(m);
        }
        // a report with no wrong questions is answered with an empty data array
        return list.isEmpty() ? ok(list, "没有错题") : ok(list);
    }

    /** Favourite questions or the wrong-question book under one node. */
    private Reply bookList(Call c, boolean wrong) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Node n = s.node(c.p("type"), c.p("subid"));
        if (n == null) return fail("没有找到该章节");
        List<Object> list = new ArrayList<>();
        for (String qid : wrong ? u.wrongBook.keySet() : u.collected) {
            Question q = s.questions.get(qid);
            if (!s.isUnder(q, n)) continue;
            Map<String, Object> m = question(u, q);
            if (wrong) {
                Wrong w = u.wrongBook.get(qid);
                m.put("qid", m.remove("id"));
                m.put("wrong_id", w.id);
                m.put("my_answer", w.myAnswer);
                m.put("wrong_style", w.style);
            }
            list.add(m);
        }
        return list.isEmpty() ? ok(list, wrong ? "该章节暂无错题" : "该章节暂无收藏") : ok(list);
    }

    private Reply removeWrong(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        for (Wrong w : u.wrongBook.values()) {
            if (w.id.equals(c.p("wrongId"))) {
                u.wrongBook.remove(w.qid);
                return ok(null, "取消错题成功");
            }
        }
        return fail("错题不存在");
    }

    /** chapter → lesson → section tree of the favourites or the wrong-question book, with counts. */
    private Reply tree(Call c, boolean wrong) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Set<String> ids = wrong ? u.wrongBook.keySet() : u.collected;
        List<Object> chapters = new ArrayList<>();
        for (ExamType t : s.data.exam_types) for (Node subject : t.subjects) for (Node ch : subject.children) {
            Map<String, Object> m = treeNode(ch, ids);
            if (m != null) chapters.add(m);
        }
        return chapters.isEmpty() ? ok(null, wrong ? "没有错题" : "没有收藏") : ok(chapters);
    }

    private Map<String, Object> treeNode(Node n, Set<String> ids) {
        int total = 0;
        for (String id : ids) if (s.isUnder(s.questions.get(id), n)) total++;
        if (total == 0) return null;
        Map<String, Object> m = map("subid", n.id, "subject_name", n.name, "total", String.valueOf(total));
        if (n.level < 4) {
            List<Object> kids = new ArrayList<>();
            for (Node k : n.children) {
                Map<String, Object> km = treeNode(k, ids);
                if (km != null) kids.add(km);
            }
            m.put(n.level == 2 ? "lesson_list" : "section_list", kids);
        }
        return m;
    }

    // ---- courses

    private Map<String, Object> course(Call c, Course k, User u) {
        return map("c_id", k.id, "c_name", k.name, "ct_id", k.type_id, "ct_name", courseType(k.type_id).ct_name,
                "c_coursecoverpic", pic(c, "cover"), "c_coursedatailpic", pic(c, k.detail_picture),
                "c_qqgroup", k.qq_group, "c_readme", k.readme, "c_recommend", k.recommend, "c_tag", k.tag,
                "c_duration", k.duration, "c_limited", k.limited, "c_price", k.price,
                "c_starttime", String.valueOf(s.at(k.start_h)), "c_endtime", String.valueOf(s.at(k.end_h)),
                "c_salestarttime", String.valueOf(s.at(k.sale_start_h)), "c_saleendtime", String.valueOf(s.at(k.sale_end_h)),
                "c_total", String.valueOf(k.total), "c_count", String.valueOf(s.sold(k)),
                "o_pay", u != null && u.courses.contains(k.id) ? "1" : "0");
    }

    private List<Object> teachers(Call c, Course k) {
        List<Object> out = new ArrayList<>();
        for (String id : k.teachers) {
            Store.Teacher t = s.teachers.get(id);
            out.add(map("teacher_id", t.teacher_id, "teacher_name", t.teacher_name, "teacher_pic", pic(c, t.picture),
                    "teacher_phone", t.teacher_phone, "teacher_qq", t.teacher_qq, "teacher_assistant", t.teacher_assistant,
                    "teacher_biref", t.teacher_biref, "teacher_detail", t.teacher_detail, "teacher_rate", t.teacher_rate,
                    "teacher_status", t.teacher_status));
        }
        return out;
    }

    private Store.CourseType courseType(String id) {
        for (Store.CourseType t : s.data.course_types) if (t.id.equals(id)) return t;
        return null;
    }

    private Reply courseTypes(Call c) {
        if (!visitor(c) && user(c) == null) return fail(TOKEN_FAILED);
        List<Object> list = new ArrayList<>();
        for (Store.CourseType t : s.data.course_types) list.add(map("id", t.id, "ct_name", t.ct_name, "new", t.isNew));
        return ok(list);
    }

    private Reply courseList(Call c) {
        User u = user(c);
        // the course list screen reads data without looking at success: it always gets a list
        if (u == null && !visitor(c)) return replyOf(reply(false, "-1", TOKEN_FAILED, new ArrayList<>()));
        List<Object> list = new ArrayList<>();
        for (Course k : s.courses.values())
            if (k.type_id.equals(c.p("type"))) list.add(map("course", course(c, k, u), "teacher", teachers(c, k)));
        return ok(list);
    }

    private Reply courseInfo(Call c) {
        User u = user(c);
        if (u == null && !visitor(c)) return fail(TOKEN_FAILED);
        Course k = s.courses.get(c.p("cid"));
        if (k == null) return fail("课程不存在");
        Store.Picture p = s.data.pictures.get(k.detail_picture);
        return ok(map("coursedatailpicinfo", map("width", p.width, "height", p.height),
                "courseinfo", course(c, k, u), "teacherinfo", teachers(c, k)));
    }

    private Reply myCourses(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        List<Object> list = new ArrayList<>();
        for (String id : u.courses) {
            Course k = s.courses.get(id);
            list.add(map("course", course(c, k, u), "teacher", teachers(c, k)));
        }
        return list.isEmpty() ? fail("你还没有购买课程!") : ok(list);
    }

    /** Periods of a course by video type: 1 live, 2 replay of a live, 3 recorded. Join data only for owners. */
    private Reply periods(Call c, boolean ownersOnly, String... types) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Course k = s.courses.get(c.p("cid"));
        if (k == null) return fail("课程不存在");
        boolean owner = u.courses.contains(k.id);
        if (ownersOnly && !owner) return fail("请先购买该课程");
        List<Period> ps = new ArrayList<>();
        for (Period p : k.periods) if (Arrays.asList(types).contains(p.video_type)) ps.add(p);
        ps.sort(Comparator.comparingDouble(p -> p.start_h));
        List<Object> list = new ArrayList<>();
        for (Period p : ps) {
            long start = s.at(p.start_h), end = start + p.minutes * 60L;
            long now = s.now();
            list.add(map("c_id", k.id, "c_s_id", p.id, "c_name", k.name, "ct_id", k.type_id, "subject", p.title,
                    "c_teacher_name", p.teacher, "video_type", p.video_type, "ctag", p.tags,
                    "startdate", String.valueOf(start), "invaliddate", String.valueOf(end),
                    "status", now < start ? "0" : now < end ? "1" : "2", "o_pay", owner ? "1" : "0",
                    "number", owner ? p.number : "", "studenttoken", owner ? p.password : "",
                    "room_id", owner ? p.number : "", "download_id", owner && "2".equals(p.video_type) ? p.number : ""));
        }
        return ok(list);
    }

    private Reply tags(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Store.CourseType t = courseType(c.p("ctid"));
        if (t == null || t.tags == null || t.tags.isEmpty()) return fail("暂无标签");
        return ok(Collections.singletonList(map("ctid", t.id, "tname", t.tags)));
    }

    /** Why a course can't be had now, or null. */
    private String notForSale(Course k) {
        long now = s.now();
        if (now < s.at(k.sale_start_h)) return "课程尚未开售";
        if (now > s.at(k.sale_end_h)) return "课程已停售";
        if ("1".equals(k.limited) && s.sold(k) >= k.total) return "课程已售完";
        return null;
    }

    private Reply payZero(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Course k = s.courses.get(c.p("cid"));
        if (k == null) return fail("课程不存在");
        if (u.courses.contains(k.id)) return fail("你已经拥有该课程");
        if (new BigDecimal(k.price).signum() != 0) return fail("该课程不是免费课程");
        String why = notForSale(k);
        if (why != null) return fail(why);
        u.courses.add(k.id);
        return ok(null, "领取成功");
    }

    private Reply payNew(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Course k = s.courses.get(c.p("cid"));
        if (k == null) return fail("课程不存在");
        if (u.courses.contains(k.id)) return replyOf(reply(false, "1", "你已经购买过该课程", null));
        BigDecimal price = new BigDecimal(k.price);
        if (price.signum() == 0) return fail("免费课程无需支付");
        String why = notForSale(k);
        if (why != null) return fail(why);
        String payType = c.p("paytype");
        if (!"al".equals(payType) && !"wx".equals(payType)) return fail("不支持的支付方式");
        Coupon coupon = null;
        String couponId = c.p("couponId");
        if (couponId != null && !couponId.isEmpty() && !"0".equals(couponId)) {
            for (Coupon x : u.coupons) if (x.id.equals(couponId)) coupon = x;
            if (coupon == null) return fail("优惠券不存在");
            if (!"0".equals(status(coupon))) return fail("优惠券不可用");
            if (price.compareTo(new BigDecimal(coupon.minAmount)) < 0) return fail("未达到优惠券使用条件");
        }
        BigDecimal amount = coupon == null ? price : price.subtract(new BigDecimal(coupon.money)).max(new BigDecimal("0.01"));
        Order o = s.addOrder(amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        String time = String.valueOf(o.created);
        if ("wx".equals(payType)) {
            byte[] b = new byte[8];
            random.nextBytes(b);
            String nonce = hex(b, false), prepay = "wx" + o.no;
            String sign = md5("appid=" + s.data.wx_appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + s.data.wx_partnerid + "&prepayid=" + prepay + "&timestamp=" + time, true);
            return ok(map("appid", s.data.wx_appid, "partnerid", s.data.wx_partnerid, "prepayid", prepay,
                    "noncestr", nonce, "timestamp", time, "sign", sign), "下单成功");
        }
        String biz = gson.toJson(map("out_trade_no", o.no, "total_amount", o.amount, "subject", k.name,
                "product_code", "QUICK_MSECURITY_PAY"));
        String content = "app_id=" + enc(s.data.alipay_appid) + "&biz_content=" + enc(biz) + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&sign_type=MD5&timestamp="
                + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.created * 1000))) + "&version=1.0";
        return ok(content + "&sign=" + md5(content, false), "下单成功");
    }

    // ---- coupons

    private String status(Coupon x) { return "0".equals(x.status) && s.now() > x.end ? "2" : x.status; }

    private Reply isNew(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Store.Offer o = s.data.new_user_coupon;
        if (u.offerClaimed) return ok(map(), "已领取新人优惠券");
        return ok(map("coupon", map("id", o.id, "name", o.name, "money", o.money, "min_amount", o.min_amount,
                "valid_days", String.valueOf(o.valid_days))));
    }

    private Reply getCoupon(Call c) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        Store.Offer o = s.data.new_user_coupon;
        if (!o.id.equals(c.p("cid"))) return fail("优惠券不存在");
        if (u.offerClaimed) return ok(map("result", false), "已经领取过该优惠券");
        s.addCoupon(u, o);
        u.offerClaimed = true;
        return ok(map("result", true), "领取成功");
    }

    /** All the user's coupons, or (with an amount) the ones usable for it now. */
    private Reply coupons(Call c, String money) {
        User u = user(c);
        if (u == null) return fail(TOKEN_FAILED);
        BigDecimal amount = null;
        if (money != null) {
            try { amount = new BigDecimal(money.trim()); } catch (NumberFormatException e) { return fail("金额错误"); }
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
        List<Object> list = new ArrayList<>();
        for (Coupon x : u.coupons) {
            String st = status(x);
            if (amount != null && (!"0".equals(st) || amount.compareTo(new BigDecimal(x.minAmount)) < 0)) continue;
            list.add(map("id", x.id, "money", x.money, "min_amount", x.minAmount, "status", st,
                    "start_time", f.format(new Date(x.start * 1000)), "end_time", f.format(new Date(x.end * 1000))));
        }
        return ok(list);
    }

    // ---- files and pages

    private Reply picture(Call c) {
        String file = c.rest.isEmpty() ? "" : c.rest.get(0);
        Store.Picture p = file.endsWith(".png") ? s.data.pictures.get(file.substring(0, file.length() - 4)) : null;
        if (p == null) return notFound();
        BufferedImage img = new BufferedImage(p.width, p.height, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[p.width * p.height];
        Arrays.fill(px, Integer.decode(p.color.replace("#", "0x")));
        img.setRGB(0, 0, p.width, p.height, px, 0, p.width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** The update package: a small zip in the shape of an APK, naming its version. */
    private Reply apk(Call c) {
        if (c.rest.isEmpty() || !c.rest.get(0).equals(s.data.app.apk))
            return notFound();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(s.data.app.version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "application/vnd.android.package-archive", out.toByteArray());
    }

    private static Reply notFound() { return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); }

    private Reply html(String html) { return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)); }

    /** The live page: greets the posted user and lists the live periods of the courses they own. */
    private Reply livePage(Call c) {
        User u = c.p("uid") == null ? null : s.usersById.get(c.p("uid"));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>直播</title></head><body>");
        if (u == null) {
            b.append("<p>请先登录后观看直播</p>");
        } else {
            b.append("<h3>").append(escape(u.nickname)).append("，欢迎来到直播课堂</h3><ul>");
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (String id : u.courses)
                for (Period p : s.courses.get(id).periods)
                    if ("1".equals(p.video_type))
                        b.append("<li>").append(escape(p.title)).append(" ").append(f.format(new Date(s.at(p.start_h) * 1000))).append("</li>");
            b.append("</ul>");
        }
        if (c.p("url") != null) b.append("<p><a href=\"").append(escape(c.p("url"))).append("\">").append(escape(c.p("url"))).append("</a></p>");
        return html(b.append("</body></html>").toString());
    }

    // ---- helpers

    private static String orEmpty(String v) { return v == null ? "" : v; }

    private static String escape(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String decode(String v) { return URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8); }

    private static String enc(String v) { return URLEncoder.encode(v, StandardCharsets.UTF_8); }

    private static void form(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String md5(String text, boolean upper) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)), upper);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b, boolean upper) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format(upper ? "%02X" : "%02x", x & 0xff));
        return sb.toString();
    }
}
