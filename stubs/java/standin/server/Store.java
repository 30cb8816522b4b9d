// Stand-in for the app's backend: its data (read from server.json on the class path) and its in-memory state.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    // ---- the data, as written in server.json

    static final class Picture { int width; int height; String color; }

    static final class Banner { String type; String name; String picture; String link_url; }

    static final class App { String version; String apk; }

    static final class Area { String id; String name; List<Area> children; }

    /** A subject (level 1), chapter (2), lesson (3) or section (4); sections hold the questions. */
    static final class Node {
        String id; String name; List<Node> children; List<Question> questions;
        transient Node parent; transient int level;
    }

    static final class Question {
        String id; String type; String stem; List<String> choices; String answer; String analysis;
        transient Node section;
    }

    static final class ExamType { String id; String name; List<Node> subjects; }

    static final class CourseType { String id; String ct_name; @SerializedName("new") boolean isNew; String tags; }

    static final class Teacher {
        String teacher_id; String teacher_name; String picture; String teacher_phone; String teacher_qq;
        String teacher_assistant; String teacher_biref; String teacher_detail; String teacher_rate; String teacher_status;
    }

    static final class Period {
        String id; String title; String video_type; String number; String password; String teacher; String tags;
        double start_h; int minutes;
    }

    static final class Course {
        String id; String type_id; String name; String price; String limited; int total; int sold;
        String qq_group; String recommend; String tag; String duration; String readme; String detail_picture;
        double start_h; double end_h; double sale_start_h; double sale_end_h;
        List<String> teachers; List<Period> periods;
    }

    static final class Offer { String id; String name; String money; String min_amount; int valid_days; }

    static final class Data {
        int quick_practice_count; int node_practice_count;
        Map<String, Picture> pictures; List<Banner> banners; App app; Map<String, String> about;
        String agreement_html; List<Area> areas; List<ExamType> exam_types;
        List<CourseType> course_types; List<Teacher> teachers; List<Course> courses;
        Offer new_user_coupon; String wx_appid; String wx_partnerid; String alipay_appid;
    }

    // ---- the state

    static final class User {
        String id; String phone; String password; String nickname;
        /** live login tokens: each login adds one, logout ends the one it names */
        final Set<String> tokens = new LinkedHashSet<>();
        String consignee = ""; String consigneeMobile = ""; String provinceId = ""; String cityId = "";
        String areaId = ""; String address = "";
        String typeId; String subjectId;
        final Set<String> collected = new LinkedHashSet<>();
        /** question id → entry of the wrong-question book */
        final Map<String, Wrong> wrongBook = new LinkedHashMap<>();
        /** question id → "1" right / "2" wrong, the last graded answer */
        final Map<String, String> results = new HashMap<>();
        final Set<String> courses = new LinkedHashSet<>();
        boolean offerClaimed;
        final List<Coupon> coupons = new ArrayList<>();
    }

    static final class Report {
        String id; String uid; String name; long created; long finishedAt; boolean finished; int right;
        final List<String> questions = new ArrayList<>();
        final Map<String, String> answers = new HashMap<>();
        final Map<String, String> statuses = new HashMap<>();
    }

    static final class Wrong { String id; String qid; String myAnswer; String style; }

    static final class Coupon { String id; String money; String minAmount; String status = "0"; long start; long end; }

    static final class Order { String no; String amount; long created; }

    final Data data;
    /** server start, unix seconds: the hours in the data count from here */
    final long t0 = System.currentTimeMillis() / 1000;
    final Map<String, Node> nodes = new HashMap<>();
    final Map<String, Question> questions = new HashMap<>();
    final Map<String, Area> areas = new HashMap<>();
    final Map<String, Course> courses = new LinkedHashMap<>();
    final Map<String, Teacher> teachers = new HashMap<>();

    final Map<String, User> usersById = new LinkedHashMap<>();
    final Map<String, User> usersByPhone = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Report> reports = new LinkedHashMap<>();
    private int nextUser = 1, nextReport = 501, nextWrong = 9001, nextCoupon = 70001, nextOrder = 1;

    Store() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("server.json")) {
            if (in == null) throw new IllegalStateException("server.json is not on the class path");
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (ExamType t : data.exam_types) for (Node s : t.subjects) index(s, null, 1);
        for (Area a : data.areas) indexArea(a);
        for (Course c : data.courses) courses.put(c.id, c);
        for (Teacher t : data.teachers) teachers.put(t.teacher_id, t);
    }

    private void index(Node n, Node parent, int level) {
        n.parent = parent;
        n.level = level;
        nodes.put(n.id, n);
        if (n.children != null) for (Node c : n.children) index(c, n, level + 1);
        if (n.questions != null) for (Question q : n.questions) { q.section = n; questions.put(q.id, q); }
    }

    private void indexArea(Area a) {
        areas.put(a.id, a);
        if (a.children != null) for (Area c : a.children) indexArea(c);
    }

    long now() { return System.currentTimeMillis() / 1000; }

    long at(double hours) { return t0 + Math.round(hours * 3600); }

    // ---- look-ups

    /** Every question under a node, in data order. */
    List<Question> questionsUnder(Node n) {
        List<Question> out = new ArrayList<>();
        if (n.questions != null) out.addAll(n.questions);
        if (n.children != null) for (Node c : n.children) out.addAll(questionsUnder(c));
        return out;
    }

    boolean isUnder(Question q, Node n) {
        for (Node p = q.section; p != null; p = p.parent) if (p == n) return true;
        return false;
    }

    /** The node a practice URL names: type 1 subject, 2 chapter, 3 lesson, 4 section. */
    Node node(String type, String id) {
        Node n = id == null ? null : nodes.get(id);
        if (n == null || type == null || !type.equals(String.valueOf(n.level))) return null;
        return n;
    }

    ExamType examType(String id) {
        for (ExamType t : data.exam_types) if (t.id.equals(id)) return t;
        return null;
    }

    /** The subject a user practises: the given one when it belongs to the user's exam type, else the current one. */
    Node subjectFor(User u, String subId) {
        ExamType t = examType(u.typeId);
        Node chosen = null, current = null;
        for (Node s : t.subjects) {
            if (s.id.equals(subId)) chosen = s;
            if (s.id.equals(u.subjectId)) current = s;
        }
        Node s = chosen != null ? chosen : current != null ? current : t.subjects.get(0);
        u.subjectId = s.id;
        return s;
    }

    // ---- changes

    User addUser(String phone, String password, String nickname) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.phone = phone;
        u.password = password;
        u.nickname = nickname == null ? "" : nickname;
        ExamType t = data.exam_types.get(0);
        u.typeId = t.id;
        u.subjectId = t.subjects.get(0).id;
        usersById.put(u.id, u);
        usersByPhone.put(phone, u);
        return u;
    }

    Report addReport(User u, String name, List<Question> qs) {
        Report r = new Report();
        r.id = String.valueOf(nextReport++);
        r.uid = u.id;
        r.name = name;
        r.created = now();
        for (Question q : qs) r.questions.add(q.id);
        reports.put(r.id, r);
        return r;
    }

    Wrong addWrong(User u, String qid) {
        Wrong w = new Wrong();
        w.id = String.valueOf(nextWrong++);
        w.qid = qid;
        u.wrongBook.put(qid, w);
        return w;
    }

    Coupon addCoupon(User u, Offer o) {
        Coupon c = new Coupon();
        c.id = String.valueOf(nextCoupon++);
        c.money = o.money;
        c.minAmount = o.min_amount;
        c.start = now();
        c.end = c.start + o.valid_days * 86400L;
        u.coupons.add(c);
        return c;
    }

    /** A new unpaid order: its number and what it asks for; nothing pays it here. */
    Order addOrder(String amount) {
        Order o = new Order();
        o.no = String.format("%d%06d", now(), nextOrder++);
        o.amount = amount;
        o.created = now();
        return o;
    }

    /** Seats sold: the count in the data plus the users who own the course here. */
    int sold(Course c) {
        int n = c.sold;
        for (User u : usersById.values()) if (u.courses.contains(c.id)) n++;
        return n;
    }
}
