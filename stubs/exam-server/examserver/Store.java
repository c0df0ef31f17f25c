// Stand-in for the exam app's server: not the real server, a small working replacement for tests.
package examserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * Stand-in for the exam app's server: the data and business rules behind every call, kept in memory
 * and seeded from seed.json. Bare beans are returned as JSON trees, refusals as ReturnMsg with
 * success false.
 */
class Store {

    static final Logger LOG = Logger.getLogger("ExamServer");
    static final Gson GSON = new Gson();

    private final JsonObject seed;
    private final File filesDir;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> hospitals = new ArrayList<>();
    private final List<JsonObject> exams = new ArrayList<>();
    private final List<JsonObject> results = new ArrayList<>();
    private final List<JsonObject> checkIns = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final Map<Integer, JsonObject> papers = new HashMap<>();
    private final Map<Integer, long[]> windows = new HashMap<>();
    private final Map<String, Long> beginTimes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedTels = new HashSet<>();
    private final Random random = new Random();

    Store(File seedFile) throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        filesDir = new File(seedFile.getAbsoluteFile().getParentFile(), "files");
        addAll(users, seed.getAsJsonArray("users"));
        addAll(hospitals, seed.getAsJsonArray("hospitals"));
        for (JsonElement p : seed.getAsJsonArray("papers")) {
            JsonObject paper = p.getAsJsonObject();
            double total = 0;
            for (JsonElement q : paper.getAsJsonArray("FQuestions")) {
                JsonObject question = q.getAsJsonObject();
                String answer = "";
                int order = 0;
                for (JsonElement o : question.getAsJsonArray("FOptions")) {
                    JsonObject option = o.getAsJsonObject();
                    option.addProperty("FQuestionID", num(question, "FQuestionID"));
                    option.addProperty("FOrderNumber", ++order);
                    option.addProperty("FIsCorrect", num(option, "FIsCorrect"));
                    if (num(option, "FIsCorrect") == 1) answer += str(option, "FOrder");
                }
                question.addProperty("FNumber", answer);
                total += question.get("FSubjectScore").getAsDouble();
            }
            paper.addProperty("FTotalScore", total);
            papers.put(num(paper, "FPaperID"), paper);
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        for (JsonElement e : seed.getAsJsonArray("exams")) {
            JsonObject exam = e.getAsJsonObject();
            long begin = today.getTimeInMillis() + num(exam, "BeginDays") * 86400000L;
            long end = today.getTimeInMillis() + num(exam, "EndDays") * 86400000L;
            exam.remove("BeginDays");
            exam.remove("EndDays");
            windows.put(num(exam, "FID"), new long[]{begin, end});
            JsonObject paper = papers.get(num(exam, "FPaperID"));
            exam.addProperty("FPaperName", str(paper, "FPaperName"));
            exam.addProperty("FTotalScore", paper.get("FTotalScore").getAsDouble());
            exam.addProperty("FBeginDate", date(begin, "yyyy-MM-dd HH:mm"));
            exam.addProperty("FEndDate", date(end, "yyyy-MM-dd HH:mm"));
            exam.addProperty("FAppBeginDate", date(begin, "yyyy-MM-dd HH:mm"));
            exam.addProperty("FAppEndDate", date(end, "yyyy-MM-dd HH:mm"));
            exams.add(exam);
        }
        for (JsonElement e : seed.getAsJsonArray("results")) {
            JsonObject r = e.getAsJsonObject();
            long created = System.currentTimeMillis() - num(r, "DaysAgo") * 86400000L;
            Set<Integer> picked = new HashSet<>();
            for (JsonElement id : r.getAsJsonArray("Picked")) picked.add(id.getAsInt());
            results.add(grade(find(users, "FID", num(r, "FUserID")), exam(num(r, "FExamID")), picked,
                    created - num(r, "Minutes") * 60000L, created));
        }
    }

    // ---- base data ----

    JsonObject baseItem() {
        JsonObject o = new JsonObject();
        o.add("ProfessionList", seed.get("professions"));
        o.add("DeptList", seed.get("depts"));
        o.add("ProTitleList", seed.get("proTitles"));
        o.add("HospitalRank", seed.get("hospitalRanks"));
        o.add("RegionList", seed.get("regions"));
        return o;
    }

    JsonArray hospitalsByArea(int districtId) {
        JsonArray a = new JsonArray();
        for (JsonObject h : hospitals) if (num(h, "FDistrictID") == districtId) a.add(h);
        return a;
    }

    JsonObject update() {
        return seed.getAsJsonObject("update");
    }

    File updateFile() {
        return new File(filesDir, str(update(), "Path").substring(1));
    }

    JsonObject logSave(JsonObject body) {
        logs.add(body);
        LOG.info("Crash log saved: " + body);
        return msg(true, "保存成功", null);
    }

    JsonObject feedback(JsonObject body) {
        body.addProperty("FCreateDate", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        feedback.add(body);
        return msg(true, "感谢您的反馈", null);
    }

    // ---- users and SMS ----

    JsonObject login(String userName, String password) {
        JsonObject u = find(users, "FUserName", userName);
        if (u == null || !str(u, "FPassword").equals(password)) return msg(false, "用户名或密码错误", null);
        JsonObject m = msg(true, "登录成功", GSON.toJson(userBean(u)));
        m.addProperty("returnFlag", num(u, "FIsAdmin") == 1 ? 1 : 0);
        return m;
    }

    JsonObject sendSms(String tel) {
        if (tel == null || tel.isEmpty()) return msg(false, "手机号不能为空", null);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        LOG.info("SMS code for " + tel + ": " + code);
        return msg(true, "验证码已发送,请注意查收", null);
    }

    JsonObject checkTel(String tel, String code) {
        if (find(users, "FTel", tel) == null) return msg(false, "该手机号未注册", null);
        if (!takeCode(tel, code)) return msg(false, "验证码错误", null);
        verifiedTels.add(tel);
        return msg(true, "验证成功", null);
    }

    JsonObject findPassword(String tel, String password) {
        JsonObject u = find(users, "FTel", tel);
        if (u == null || !verifiedTels.remove(tel)) return msg(false, "请先验证手机号", null);
        u.addProperty("FPassword", password);
        return msg(true, "密码重置成功", null);
    }

    JsonObject register(JsonObject info, String code) {
        String tel = str(info, "FTel");
        if (tel == null || tel.isEmpty()) return msg(false, "手机号不能为空", null);
        if (telTaken(tel)) return msg(false, "该手机号已注册", null);
        if (!takeCode(tel, code)) return msg(false, "验证码错误", null);
        JsonObject u = new JsonObject();
        u.addProperty("FID", nextId(users, "FID"));
        u.addProperty("FUserName", tel);
        u.addProperty("FPassword", str(info, "FPassword"));
        u.addProperty("FName", str(info, "FName"));
        u.addProperty("FTel", tel);
        u.addProperty("FDeptID", num(info, "FDeptID"));
        u.addProperty("FProTitleID", num(info, "FProTitleID"));
        u.addProperty("FDiyDept", str(info, "FDiyDept"));
        if (info.has("FHospitalID")) {
            u.addProperty("FHospitalID", num(info, "FHospitalID"));
        } else {
            JsonObject h = new JsonObject();
            h.addProperty("FID", nextId(hospitals, "FID"));
            h.addProperty("FHospitalName", str(info, "FHospitalName"));
            h.addProperty("FProvinceID", num(info, "FRegisterProvinceID"));
            h.addProperty("FTownID", num(info, "FRegisterTownID"));
            h.addProperty("FDistrictID", num(info, "FRegisterDistrictID"));
            h.addProperty("FLevelID", num(info, "FHospitalLevelID"));
            hospitals.add(h);
            u.addProperty("FHospitalID", num(h, "FID"));
        }
        users.add(u);
        return msg(true, "注册成功", null);
    }

    JsonObject updatePassword(int userId, String oldPassword, String newPassword) {
        JsonObject u = find(users, "FID", userId);
        if (u == null || !str(u, "FPassword").equals(oldPassword)) return msg(false, "原密码错误", null);
        u.addProperty("FPassword", newPassword);
        return msg(true, "密码修改成功,请重新登录", null);
    }

    JsonObject editUser(int userId, String field, String value, String code) {
        JsonObject u = find(users, "FID", userId);
        if (u == null) return msg(false, "用户不存在", null);
        if ("FName".equals(field) || "FDiyDept".equals(field)) {
            u.addProperty(field, value);
        } else if ("FProTitleID".equals(field) || "FHospitalID".equals(field) || "FDeptID".equals(field)) {
            u.addProperty(field, Integer.parseInt(value));
        } else if ("FTel".equals(field)) {
            if (telTaken(value)) return msg(false, "该手机号已被使用", null);
            if (!takeCode(value, code)) return msg(false, "验证码错误", null);
            if (str(u, "FUserName").equals(str(u, "FTel"))) u.addProperty("FUserName", value);
            u.addProperty("FTel", value);
        } else {
            return msg(false, "不支持修改该字段", null);
        }
        return msg(true, "修改成功", GSON.toJson(userBean(u)));
    }

    // ---- exams ----

    JsonArray validExams() {
        JsonArray a = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject e : exams) {
            long[] w = windows.get(num(e, "FID"));
            if (w[0] <= now && now <= w[1]) a.add(e);
        }
        return a;
    }

    JsonObject allowJoin(int userId, int examId) {
        JsonObject e = exam(examId);
        if (e == null) return msg(false, "考试不存在", null);
        long now = System.currentTimeMillis();
        long[] w = windows.get(examId);
        if (now < w[0]) return msg(false, "考试尚未开始", null);
        if (now > w[1]) return msg(false, "考试已结束", null);
        if (result(userId, examId) != null) return msg(false, "您已提交过本场考试", null);
        return msg(true, "允许进入考试", null);
    }

    /** The paper of an exam; the formal one hides the answers and records when the user began. */
    JsonObject paper(int userId, int examId, boolean exercise) {
        JsonObject e = exam(examId);
        if (e == null) throw new IllegalArgumentException("no exam " + examId);
        JsonObject p = e.deepCopy();
        JsonArray questions = papers.get(num(e, "FPaperID")).getAsJsonArray("FQuestions").deepCopy();
        if (exercise && num(e, "FModal") == 1) questions = new JsonArray();
        int order = 0;
        for (JsonElement q : questions) {
            q.getAsJsonObject().addProperty("FOrder", ++order);
            if (exercise) continue;
            q.getAsJsonObject().remove("FNumber");
            q.getAsJsonObject().remove("FAnalysis");
            for (JsonElement o : q.getAsJsonObject().getAsJsonArray("FOptions")) o.getAsJsonObject().remove("FIsCorrect");
        }
        if (!exercise) {
            String key = userId + ":" + examId;
            if (!beginTimes.containsKey(key)) beginTimes.put(key, System.currentTimeMillis());
            p.addProperty("FUserBeginDate", date(beginTimes.get(key), "yyyy-MM-dd HH:mm:ss"));
        }
        p.add("FQuestions", questions);
        return p;
    }

    JsonObject upload(int userId, JsonObject examData, JsonArray optionData) {
        JsonObject u = find(users, "FID", userId);
        int examId = num(examData, "FExamID");
        JsonObject e = exam(examId);
        if (u == null || e == null) return msg(false, "用户或考试不存在", null);
        if (result(userId, examId) != null) return msg(true, "试卷已提交", null);
        Set<Integer> picked = new HashSet<>();
        for (JsonElement o : optionData) {
            if (num(o.getAsJsonObject(), "FIsSelect") == 1) picked.add(num(o.getAsJsonObject(), "FOptionID"));
        }
        long now = System.currentTimeMillis();
        Long begin = beginTimes.get(userId + ":" + examId);
        results.add(grade(u, e, picked, begin == null ? now : begin, now));
        return msg(true, "交卷成功", null);
    }

    /** Scores each question (full marks only for exactly the correct options) and builds the result. */
    private JsonObject grade(JsonObject u, JsonObject e, Set<Integer> picked, long begin, long now) {
        double total = 0, score = 0;
        int correct = 0, order = 0;
        JsonArray list = new JsonArray();
        for (JsonElement qe : papers.get(num(e, "FPaperID")).getAsJsonArray("FQuestions")) {
            JsonObject q = qe.getAsJsonObject();
            double points = q.get("FSubjectScore").getAsDouble();
            boolean right = true;
            JsonArray options = new JsonArray();
            for (JsonElement oe : q.getAsJsonArray("FOptions")) {
                JsonObject o = oe.getAsJsonObject();
                boolean selected = picked.contains(num(o, "FItemID"));
                if (selected != (num(o, "FIsCorrect") == 1)) right = false;
                JsonObject ro = new JsonObject();
                ro.addProperty("FOptionID", num(o, "FItemID"));
                ro.addProperty("FQuestionID", num(q, "FQuestionID"));
                ro.addProperty("FNumber", str(o, "FOrder"));
                ro.addProperty("FOptionName", str(o, "FName"));
                ro.addProperty("FUserSelect", selected ? 1 : 0);
                ro.addProperty("FCorrectSelect", num(o, "FIsCorrect"));
                options.add(ro);
            }
            total += points;
            if (right) {
                score += points;
                correct++;
            }
            JsonObject rq = new JsonObject();
            rq.addProperty("FQuestionID", num(q, "FQuestionID"));
            rq.addProperty("FOrder", ++order);
            rq.addProperty("FQuestionName", str(q, "FQuestionName"));
            rq.addProperty("FTypesID", num(q, "FTypesID"));
            rq.addProperty("FScore", right ? (int) points : 0);
            rq.addProperty("FIsCorrect", right ? 1 : 0);
            rq.addProperty("FAnalysis", str(q, "FAnalysis"));
            rq.addProperty("FNumber", str(q, "FNumber"));
            rq.add("OptionList", options);
            list.add(rq);
        }
        int grade = score >= e.get("FExcellentScore").getAsDouble() ? 2 : score >= e.get("FPassScore").getAsDouble() ? 1 : 0;
        JsonObject r = userBean(u);
        for (String k : new String[]{"FName", "FTel", "FDiyDept"}) r.remove(k);
        r.addProperty("FID", results.size() + 1);
        r.addProperty("FUserID", num(u, "FID"));
        r.addProperty("FUserName", str(u, "FName"));
        r.addProperty("FExamID", num(e, "FID"));
        r.addProperty("FExamName", str(e, "FExamName"));
        r.addProperty("FPaperID", num(e, "FPaperID"));
        r.addProperty("FPaperName", str(e, "FPaperName"));
        r.addProperty("FExamBeginDate", str(e, "FAppBeginDate"));
        r.addProperty("FTotalScore", total);
        r.addProperty("FScore", score);
        r.addProperty("FResult", grade);
        r.addProperty("FResultName", new String[]{"不及格", "及格", "优秀"}[grade]);
        r.addProperty("FCorrectQty", correct);
        r.addProperty("FWrongQty", order - correct);
        r.addProperty("FShowAnalysis", num(e, "FShowAnalysis"));
        r.addProperty("FDuration", (int) ((now - begin + 59999) / 60000));
        r.addProperty("FCreateDate", "/Date(" + now + "+0800)/");
        r.addProperty("FAppCreateDate", date(now, "yyyy-MM-dd HH:mm"));
        r.add("QuestionList", list);
        return r;
    }

    JsonObject userResult(int userId, int examId) {
        JsonObject r = result(userId, examId);
        if (r != null) return ranked(r, true);
        JsonObject e = exam(examId);
        JsonObject empty = new JsonObject();
        empty.addProperty("FUserID", userId);
        empty.addProperty("FExamID", examId);
        empty.addProperty("FExamName", e == null ? "" : str(e, "FExamName"));
        empty.addProperty("FResultName", "未提交");
        empty.add("QuestionList", new JsonArray());
        return empty;
    }

    /** Stored results matching the conditions, exam by exam (newest first) and by rank; Page from 0. */
    JsonObject testers(JsonArray conditions, int page, int size) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : results) if (matches(r, conditions)) rows.add(ranked(r, false));
        rows.sort((a, b) -> num(a, "FExamID") != num(b, "FExamID") ? num(b, "FExamID") - num(a, "FExamID")
                : num(a, "FRank") != num(b, "FRank") ? num(a, "FRank") - num(b, "FRank") : num(a, "FID") - num(b, "FID"));
        JsonObject o = new JsonObject();
        o.addProperty("TotalRecords", rows.size());
        o.addProperty("TotalPages", (rows.size() + size - 1) / size);
        o.addProperty("PageNumber", page);
        o.addProperty("PageSize", size);
        o.add("Data", slice(rows, page * size, size));
        return o;
    }

    /** Exams with their result counts for the admin, newest first; Page from 1. */
    JsonArray resultList(int page, int size) {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = exams.size() - 1; i >= 0; i--) {
            JsonObject e = exams.get(i).deepCopy();
            int all = 0, excellent = 0, pass = 0;
            for (JsonObject r : results) {
                if (num(r, "FExamID") != num(e, "FID")) continue;
                all++;
                if (num(r, "FResult") >= 1) pass++;
                if (num(r, "FResult") == 2) excellent++;
            }
            e.addProperty("FTotalPerson", all);
            e.addProperty("FExcellentPerson", excellent);
            e.addProperty("FPassPerson", pass);
            e.addProperty("FFailPerson", all - pass);
            rows.add(e);
        }
        return slice(rows, (page - 1) * size, size);
    }

    /** Pass (grade 1 or 2), fail and excellent counts and rates per job title, and each title's share of persons. */
    JsonObject jobTitleReport(JsonArray conditions) {
        Map<Integer, int[]> counts = new TreeMap<>();
        int all = 0;
        for (JsonObject r : results) {
            if (!matches(r, conditions)) continue;
            int[] c = counts.get(num(r, "FProTitleID"));
            if (c == null) counts.put(num(r, "FProTitleID"), c = new int[4]);
            c[0]++;
            c[Math.min(num(r, "FResult"), 1) + 1]++;
            if (num(r, "FResult") == 2) c[3]++;
            all++;
        }
        JsonArray passNum = new JsonArray(), passRate = new JsonArray(), percent = new JsonArray();
        for (Map.Entry<Integer, int[]> t : counts.entrySet()) {
            int[] c = t.getValue();
            JsonObject item = find(seed.getAsJsonArray("proTitles"), "FItemID", t.getKey());
            String name = item == null ? "其他" : str(item, "FName");
            JsonObject n = row(t.getKey(), name), rate = row(t.getKey(), name), share = row(t.getKey(), name);
            n.addProperty("FPassQty", c[2]);
            n.addProperty("FFailQty", c[1]);
            n.addProperty("FExcellentQty", c[3]);
            rate.addProperty("FPassRate", percent(c[2], c[0]));
            rate.addProperty("FFailRate", percent(c[1], c[0]));
            rate.addProperty("FExcellentRate", percent(c[3], c[0]));
            share.addProperty("FPersonRatio", percent(c[0], all));
            passNum.add(n);
            passRate.add(rate);
            percent.add(share);
        }
        JsonObject o = new JsonObject();
        o.add("FPassNum", passNum);
        o.add("FPassRate", passRate);
        o.add("FPercent", percent);
        return o;
    }

    // ---- check-in ----

    JsonArray checkInList(JsonArray conditions) {
        JsonArray a = new JsonArray();
        for (int i = checkIns.size() - 1; i >= 0; i--) if (matches(checkIns.get(i), conditions)) a.add(checkIns.get(i));
        return a;
    }

    JsonObject checkIn(int userId, int examId, String identifier, int checkerId) {
        JsonObject e = exam(examId);
        JsonObject u = find(users, "FID", userId);
        if (e == null || num(e, "FCheckIn") != 1) return msg(false, "签到失败,考场不对", null);
        if (u == null) return msg(false, "签到失败,考生不存在", null);
        for (JsonObject c : checkIns) {
            if (num(c, "FExamID") == examId && num(c, "FUserID") == userId) return msg(false, "该考生已签到", null);
        }
        JsonObject checker = find(users, "FID", checkerId);
        JsonObject c = new JsonObject();
        c.addProperty("FID", checkIns.size() + 1);
        c.addProperty("FExamID", examId);
        c.addProperty("FExamName", str(e, "FExamName"));
        c.addProperty("FCheckID", checkerId);
        c.addProperty("FCheckName", checker == null ? "" : str(checker, "FName"));
        c.addProperty("FTel", str(u, "FTel"));
        c.addProperty("FIdentifer", identifier);
        c.addProperty("FUserID", userId);
        c.addProperty("FUserName", str(u, "FName"));
        c.addProperty("FCheckDate", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        checkIns.add(c);
        return msg(true, "签到成功", GSON.toJson(c));
    }

    // ---- helpers ----

    static JsonObject msg(boolean success, String text, String value) {
        JsonObject m = new JsonObject();
        m.addProperty("success", success);
        m.addProperty("msg", text);
        m.addProperty("returnFlag", 0);
        m.addProperty("returnValue", value);
        return m;
    }

    /** A condition is {"Left":field,"Logic":"=", "like", ">=" or "<","Right":value}; all must hold. */
    static boolean matches(JsonObject row, JsonArray conditions) {
        for (JsonElement ce : conditions) {
            JsonObject c = ce.getAsJsonObject();
            JsonElement left = row.get(str(c, "Left"));
            if (left == null || left.isJsonNull() || !c.has("Right") || c.get("Right").isJsonNull()) return false;
            String a = left.getAsString(), b = c.get("Right").getAsString();
            int cmp;
            try {
                cmp = Double.compare(Double.parseDouble(a), Double.parseDouble(b));
            } catch (NumberFormatException ex) {
                cmp = a.compareTo(b);
            }
            String logic = str(c, "Logic");
            boolean ok = "like".equalsIgnoreCase(logic) ? a.toLowerCase().contains(b.toLowerCase())
                    : "=".equals(logic) ? cmp == 0 : ">=".equals(logic) ? cmp >= 0 : "<".equals(logic) && cmp < 0;
            if (!ok) return false;
        }
        return true;
    }

    private JsonObject ranked(JsonObject r, boolean withQuestions) {
        JsonObject o = r.deepCopy();
        if (!withQuestions) o.remove("QuestionList");
        int rank = 1, total = 0;
        for (JsonObject other : results) {
            if (num(other, "FExamID") != num(r, "FExamID")) continue;
            total++;
            if (other.get("FScore").getAsDouble() > r.get("FScore").getAsDouble()) rank++;
        }
        o.addProperty("FRank", rank);
        o.addProperty("FTotalPerson", total);
        return o;
    }

    private JsonObject userBean(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("FPassword");
        o.remove("FIsAdmin");
        JsonObject h = find(hospitals, "FID", num(u, "FHospitalID"));
        JsonObject d = find(seed.getAsJsonArray("depts"), "FItemID", num(u, "FDeptID"));
        JsonObject t = find(seed.getAsJsonArray("proTitles"), "FItemID", num(u, "FProTitleID"));
        o.addProperty("FHospitalName", h == null ? "" : str(h, "FHospitalName"));
        o.addProperty("FDeptName", d == null ? "" : str(d, "FName"));
        o.addProperty("FProTitleName", t == null ? "" : str(t, "FName"));
        if (str(o, "FDiyDept") == null) o.addProperty("FDiyDept", "");
        if (h != null) {
            o.addProperty("FProvinceID", num(h, "FProvinceID"));
            o.addProperty("FTownID", num(h, "FTownID"));
            o.addProperty("FDistrictID", num(h, "FDistrictID"));
        }
        return o;
    }

    private boolean takeCode(String tel, String code) {
        if (code == null || !code.equals(smsCodes.get(tel))) return false;
        smsCodes.remove(tel);
        return true;
    }

    private boolean telTaken(String tel) {
        return find(users, "FTel", tel) != null || find(users, "FUserName", tel) != null;
    }

    private JsonObject exam(int id) {
        return find(exams, "FID", id);
    }

    private JsonObject result(int userId, int examId) {
        for (JsonObject r : results) if (num(r, "FUserID") == userId && num(r, "FExamID") == examId) return r;
        return null;
    }

    private static JsonObject row(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("FID", id);
        o.addProperty("FName", name);
        return o;
    }

    private static double percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 1000.0 / whole) / 10.0;
    }

    private static JsonArray slice(List<JsonObject> rows, int from, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) a.add(rows.get(i));
        return a;
    }

    private static void addAll(List<JsonObject> list, JsonArray a) {
        for (JsonElement e : a) list.add(e.getAsJsonObject());
    }

    private static int nextId(List<JsonObject> list, String key) {
        int max = 0;
        for (JsonObject o : list) max = Math.max(max, num(o, key));
        return max + 1;
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, String key, Object value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : (int) e.getAsDouble();
    }

    private static String date(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }
}
