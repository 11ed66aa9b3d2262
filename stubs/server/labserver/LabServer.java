// Stand-in for the lab's backend server (outside code that can't be had), written from the app's calls
// (com.rc.httpcore.client.retrofit.ApiService, its *Mapper checks and the VOs the callers read).
// Serves every ApiService endpoint under /labSystem/ with the {code,msg,data|rows,total} envelope, computed from the seed
// (seed.json) and from what it is told since (sign-ins, fingers, controller states, heartbeats, APK states); serves the
// files the answers name under /labSystem/files/ with Content-Length and "Range: bytes=N-".
package labserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class LabServer {
    static final String PREFIX = "/labSystem/";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One sign record: kind "access" (pending -> in -> out) or "patrol" (in -> out). */
    public static class Sign {
        public String id, kind, labId, userId, code, state, signTime, signOut, wear;
        public boolean jumped;
    }

    private static class Check { String code, labId, userId; boolean out; }

    private static class Biz extends RuntimeException {
        final String code; final Object data;
        Biz(String code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    private interface Handler { Object handle(Req r) throws Exception; }

    private static class Req {
        String method, path, host, token;
        List<String> p = new ArrayList<>();
        Map<String, String> q = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        JsonObject json = new JsonObject();
        String p(int i) { return p.get(i); }
        String q(String k) { return q.get(k); }
        int qi(String k, int def) { try { return Integer.parseInt(q.get(k)); } catch (Exception e) { return def; } }
        String base() { return "http://" + host + PREFIX; }
        String j(String k) { JsonElement e = json.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
    }

    private final HttpServer http;
    private final Seed seed;
    private final Path fileDir;
    private final List<Object[]> routes = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Long> heartbeats = new LinkedHashMap<>();
    private final Map<String, List<String>> apkStates = new LinkedHashMap<>();
    private final List<Sign> signs = new ArrayList<>();
    private final Map<String, Check> checks = new HashMap<>();
    private final List<Seed.Finger> fingers = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, byte[]> generated = new HashMap<>();
    private final Map<String, String> faceIndex = new HashMap<>(), wearIndex = new HashMap<>();
    private int seq = 1000;
    private boolean verbose;

    private LabServer(int port) throws IOException {
        Path seedPath = Paths.get(System.getProperty("labserver.seed", "stubs/server/seed.json"));
        fileDir = Paths.get(System.getProperty("labserver.files", seedPath.toAbsolutePath().getParent().resolve("files").toString()));
        seed = GSON.fromJson(new String(Files.readAllBytes(seedPath), StandardCharsets.UTF_8), Seed.class);
        for (Seed.User u : seed.users) faceIndex.put(sha256(Files.readAllBytes(fileDir.resolve(u.face))), u.userId);
        for (Map.Entry<String, String> e : seed.wearChecks.entrySet()) wearIndex.put(sha256(Files.readAllBytes(fileDir.resolve(e.getKey()))), e.getValue());
        for (Seed.Finger f : seed.fingers) fingers.add(f);
        LocalDateTime now = LocalDateTime.now();
        for (Seed.Lab lab : seed.labs) {
            for (Seed.PatrolLog l : lab.patrolLog) {
                Sign s = newSign("patrol", lab.id, l.userId, "out");
                String day = LocalDate.now().plusDays(l.dayOffset).toString();
                s.signTime = day + " " + l.signIn;
                s.signOut = day + " " + l.signOut;
            }
            for (Seed.SignIn si : lab.signIns) newSign("access", lab.id, si.userId, "in").signTime = now.minusMinutes(si.minutesAgo).format(TIME);
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "labserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static LabServer start(int port) {
        try { return new LabServer(port); } catch (IOException e) { throw new RuntimeException(e); }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + PREFIX; }
    public void stop() { http.stop(0); }

    public static void main(String[] a) {
        LabServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 18080);
        s.verbose = true;
        System.out.println("lab server at " + s.baseUrl());
    }

    // ---- read-only views of the recorded state (and the test levers: token expiry, sensor readings, lapsed sign-ins)

    public synchronized Map<String, Long> heartbeats() { return new LinkedHashMap<>(heartbeats); }
    public synchronized List<Sign> signs() { return new ArrayList<>(signs); }
    public synchronized List<Seed.Finger> fingers() { return new ArrayList<>(fingers); }
    public synchronized Map<String, List<String>> apkStates() { return new LinkedHashMap<>(apkStates); }
    public synchronized List<String> requests() { return new ArrayList<>(requests); }
    public synchronized Map<String, String> controllerStates() {
        Map<String, String> m = new LinkedHashMap<>();
        for (Seed.Lab l : seed.labs) for (Seed.Controller c : l.controllers) m.put(c.id, switchEnum(c));
        return m;
    }
    /** Every token issued so far answers code "401" from now on. */
    public synchronized void expireTokens() { tokens.clear(); }
    /** Every sign-in still waiting for its wearing check lapses (as when the server drops it): checkInAll then answers 600. */
    public synchronized void lapsePendingSigns() {
        signs.stream().filter(s -> "pending".equals(s.state)).forEach(s -> s.state = "lapsed");
    }
    /** A new reading from the lab's sensor (what the hardware would report). */
    public synchronized void setSensorValue(String labId, String funNum, String val) {
        lab(labId).sensors.stream().filter(s -> s.funNum.equals(funNum)).forEach(s -> s.val = val);
    }

    // ---- routes: paths relative to /labSystem/, "{x}" = one path segment

    private void on(String method, String path, Handler h) {
        routes.add(new Object[]{method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)")), h});
    }

    private void routes() {
        on("POST", "auth/one/login", r -> {
            Seed.Account a = seed.accounts.stream().filter(x -> x.username.equals(r.j("username")) && x.password.equals(r.j("password")))
                    .findFirst().orElseThrow(() -> biz("500", "用户名或密码错误"));
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            return ok(m("access_token", token, "expires_in", "7200", "user_id", a.userId, "username", a.username));
        });
        on("GET", "base/app/board/getSubjectIdByNum/{sn}", r -> {
            Seed.Device d = device(r.p(0));
            return ok(m("labId", d.labId, "isStart", d.isStart, "isRelationGuard", d.isRelationGuard, "authType", d.authType,
                    "logoutTime", d.logoutTime, "returnTime", d.returnTime));
        });
        on("GET", "laboratory/onemachine/rotation/chart", r -> ok(lab(device(r.q("hardwareNum")).labId).banners.stream()
                .map(b -> m("imgUrl", url(r, b))).collect(Collectors.toList())));
        on("GET", "laboratory/onemachine/{sn}", r -> ok(labVo(r, lab(device(r.p(0)).labId))));
        on("GET", "base/app/board/topInfo", r -> {
            Seed.Lab l = lab(r.q("labId"));
            return ok(m("schoolName", l.schoolName, "currentTime", LocalDateTime.now().format(TIME), "subjectName", l.subjectName,
                    "circularLogo", url(r, l.logo)));
        });
        on("GET", "base/app/board/middleInfo", r -> {
            Seed.Lab l = lab(r.q("labId"));
            return ok(m("subjectName", l.subjectName, "deptName", l.deptName, "buildName", l.buildName, "room", l.room,
                    "typeName", l.typeName, "levelName", l.levelName, "filedColor", l.filedColor, "adminName", l.adminName,
                    "adminPhone", l.adminPhone, "qrCodeUrl", labQr(r, l), "xxpSubjectVoList", classify(r, l, null),
                    "outCheck", l.outCheck, "inspectInCheck", l.inspectInCheck, "inCheck", l.inCheck,
                    "safeUserVoList", l.safeUsers.stream().map(p -> m("id", l.id + "-" + p.phone, "safeUserName", p.name, "safeUserPhone", p.phone))
                            .collect(Collectors.toList())));
        });
        on("GET", "base/app/board/labIntro", r -> ok(escape(lab(r.q("labId")).intro)));
        on("GET", "base/app/board/rightInfo", r -> {
            Seed.Lab l = lab(r.q("labId"));
            return ok(m("dutyUser", roster(r, l, l.duty, LocalDate.now().with(DayOfWeek.MONDAY), false).get("weekday" + LocalDate.now().getDayOfWeek().getValue()),
                    "securityUser", members(l).stream().filter(this::accessValid).map(u -> validPerson(r, u)).collect(Collectors.toList()),
                    "tentativeUser", signedIn(r, l)));
        });
        on("GET", "base/app/board/dutyUserList", r -> ok(roster(r, lab(r.q("labId")), lab(r.q("labId")).duty, monday(r.q("startTime")), false)));
        on("GET", "base/app/board/inspectUserList", r -> ok(roster(r, lab(r.q("labId")), lab(r.q("labId")).patrol, monday(r.q("startTime")), true)));
        on("GET", "base/app/board/securityUserList", r -> ok(page(members(lab(r.q("labId"))).stream().filter(this::accessValid)
                .map(u -> validPerson(r, u)).collect(Collectors.toList()), r.qi("pageNumber", 1), r.qi("pageSize", 15))));
        on("GET", "base/app/board/signUserList", r -> ok(signedIn(r, lab(r.q("labId")))));
        on("POST", "laboratory/onemachine/sub/online/user", r -> {
            List<Map<String, Object>> all = signedIn(r, lab(r.j("subId")));
            return rows(page(all, parse(r.j("pageNum"), 1), parse(r.j("pageSize"), 15)), all.size());
        });
        on("GET", "base/app/board/cameraBySubjectId", r -> ok(lab(r.q("labId")).cameras.stream().map(c -> m("app", "live",
                "streamId", c.streamId, "deviceID", c.deviceID, "channelId", c.channelId, "rtsp", c.rtsp, "fmp4", c.rtsp)).collect(Collectors.toList())));

        // sign-on: card, password, face
        on("GET", "base/app/board/getCardIsOpen", r -> ok(userVo(cardUser(lab(r.q("labId")), r.q("cardNum"), true))));
        on("GET", "base/app/board/cardValidate", r -> ok(userVo(cardUser(lab(r.q("labId")), r.q("cardNum"), true))));
        on("GET", "base/app/board/pwdValidate", r -> {
            Seed.Lab l = lab(r.q("labId"));
            if (!l.id.equals(device(r.q("num")).labId)) throw biz("500", "设备与实验室不匹配");
            Seed.User u = member(l, r.q("userId"));
            if (!u.password.equals(r.q("pwd"))) throw biz("500", "密码错误");
            return ok(userVo(u));
        });
        on("POST", "base/app/board/faceFeature", r -> {
            byte[] img = r.files.get("file");
            if (img == null || img.length == 0) throw biz("500", "识别中");
            return ok(sha256(img));
        });
        on("POST", "base/app/board/multiFaceDetection", r -> {
            Seed.Lab l = lab(r.j("labId"));
            String uid = faceIndex.get(r.j("data"));
            return ok(userVo(members(l).stream().filter(u -> u.userId.equals(uid)).findFirst().orElseThrow(() -> biz("500", "人脸对比不符，请重新识别"))));
        });
        for (String base : new String[]{"algorithm", "face"})
            on("POST", base + "/faceApi/compare", r -> {
                String uid = r.j("userId");
                if (uid == null || !uid.equals(faceIndex.get(feature(r.json)))) throw biz("500", "人脸对比不符，请重新识别");
                return ok("true");
            });

        // fingerprints
        on("GET", "base/app/board/getFingerList", r -> {
            Seed.Lab l = lab(r.q("labId"));
            return ok(fingers.stream().filter(f -> f.labId.equals(l.id)).map(this::fingerVo).collect(Collectors.toList()));
        });
        on("GET", "base/app/board/getFingerByUserId", r -> {
            Seed.Lab l = lab(r.q("labId"));
            return ok(fingers.stream().filter(f -> f.labId.equals(l.id) && f.userId.equals(r.q("userId"))).map(this::fingerVo).collect(Collectors.toList()));
        });
        on("POST", "base/app/board/addUserFinger", r -> {
            Seed.Lab l = lab(device(r.j("num")).labId);
            Seed.User u = member(l, r.j("userId"));
            String finger = r.j("finger"), key = r.j("fingerKey");
            if (finger == null || finger.isEmpty() || key == null || key.isEmpty()) throw biz("500", "指纹数据不完整");
            fingers.removeIf(f -> f.labId.equals(l.id) && f.userId.equals(u.userId) && f.fingerKey.equals(key));
            Seed.Finger f = new Seed.Finger();
            f.id = "F" + (++seq); f.labId = l.id; f.userId = u.userId; f.fingerKey = key; f.finger = finger; f.num = r.j("num");
            fingers.add(f);
            return ok(f.id);
        });
        on("GET", "base/app/board/deleteFingerById", r -> {
            if (!fingers.removeIf(f -> f.id.equals(r.q("id")))) throw biz("500", "指纹记录不存在");
            return ok(null);
        });

        // access sign-in / leave
        on("GET", "laboratory/onemachine/{subId}/SignInXxpCheck/{userId}", r -> check(r, lab(r.p(0)), user(r.p(1)), false));
        on("GET", "laboratory/onemachine/{subId}/SignOutXXpCheck/{userId}", r -> check(r, lab(r.p(0)), user(r.p(1)), true));
        on("GET", "laboratory/onemachine/{subId}/SignInCheck/{card}", r -> check(r, lab(r.p(0)), byCard(r.p(1)), false));
        on("GET", "laboratory/onemachine/{subId}/SignOutCheck/{card}", r -> check(r, lab(r.p(0)), byCard(r.p(1)), true));
        on("POST", "laboratory/onemachine/{code}/SignIn2", r -> {
            Check c = checks.get(r.p(0));
            if (c == null || c.out) throw biz("600", "核验信息已失效，请重新刷卡");
            String f = feature(r.json);
            if (f != null && !c.userId.equals(faceIndex.get(f))) throw biz("500", "人脸对比不符，请重新识别");
            Sign s = newSign("access", c.labId, c.userId, "pending");
            s.code = c.code;
            return ok(s.id);
        });
        on("POST", "algorithm/signIn/check/checkInAll", r -> {
            Sign s = sign(r.q("id"));
            if (!"pending".equals(s.state)) throw biz("600", "签到信息已失效，请重新刷卡");
            return wearCheck(r, lab(r.q("subId") != null ? r.q("subId") : s.labId).inCheck, s);
        });
        on("POST", "algorithm/signIn/check/checkInXxpAll", r -> wearCheck(r, lab(r.q("subId")).inspectInCheck, null));
        on("POST", "laboratory/onemachine/{id}/SignIn/commit", r -> {
            Sign s = pending(r.p(0));
            if (!lab(s.labId).inCheck.isEmpty() && !"pass".equals(s.wear)) throw biz("500", "未通过穿戴安全检测，无法签到");
            return commit(s, false);
        });
        on("POST", "laboratory/checklog/{id}/jump/{code}", r -> {
            Sign s = pending(r.p(0));
            if (!r.p(1).equals(s.code)) throw biz("500", "签到信息不匹配");
            if (!lab(s.labId).inCheck.isEmpty() && !"700".equals(s.wear) && !"1".equals(user(s.userId).isWhite))
                throw biz("500", "不允许跳过穿戴安全检测");
            return commit(s, true);
        });
        on("POST", "laboratory/onemachine/{code}/SignOut", r -> {
            Check c = checks.get(r.p(0));
            if (c == null || !c.out) throw biz("500", "离开核验信息已失效，请重新核验");
            Sign s = open("access", c.labId, c.userId);
            if (s == null) throw biz("500", "您尚未签到，无法办理离开");
            checks.remove(c.code);
            s.state = "out";
            s.signOut = LocalDateTime.now().format(TIME);
            return ok(s.id);
        });

        // patrol ("5S") sign-in / leave
        on("POST", "base/app/board/XxpInspection/isSignInType", r -> ok(open("patrol", lab(r.q("labId")).id, r.q("userId")) != null ? "1" : "0"));
        on("POST", "base/app/board/XxpInspection/isSignInspection", r -> { patrolAllowed(lab(r.q("labId")), r.q("userId")); return ok(null); });
        on("POST", "base/app/board/XxpInspection/addInspection/signIn", r -> {
            Seed.Lab l = lab(device(r.j("num")).labId);
            patrolAllowed(l, r.j("userId"));
            newSign("patrol", l.id, r.j("userId"), "in").signTime = LocalDateTime.now().format(TIME);
            return ok(null);
        });
        on("POST", "base/app/board/XxpInspection/addInspection/signOut", r -> {
            Sign s = open("patrol", lab(r.q("labId")).id, r.q("userId"));
            if (s == null) throw biz("500", "您尚未巡查签到");
            s.state = "out";
            s.signOut = LocalDateTime.now().format(TIME);
            return ok(null);
        });

        // things
        on("GET", "laboratory/onemachine/{subId}/controller/list", r -> {
            Seed.Lab l = lab(r.p(0));
            return ok(l.controllers.stream().map(c -> m("id", c.id, "subId", l.id, "hardwareName", c.hardwareName, "hardwareNUM", c.hardwareNUM,
                    "triggerModes", c.triggerModes, "switchEnums", switchEnum(c),
                    "state", m("code", c.on ? "3" : "4", "name", c.on ? "开启" : "关闭", "dictKey", c.on ? "3" : "4"))).collect(Collectors.toList()));
        });
        on("POST", "laboratory/subject/manger/control/{id}/{command}", r -> {
            Seed.Controller c = seed.labs.stream().flatMap(l -> l.controllers.stream()).filter(x -> x.id.equals(r.p(0))).findFirst()
                    .orElseThrow(() -> biz("500", "设备不存在"));
            if (!c.online) throw biz("500", "当前设备不在线");
            if (!r.p(1).equals("open") && !r.p(1).equals("close")) throw biz("500", "不支持的指令：" + r.p(1));
            c.on = r.p(1).equals("open");
            return ok(null);
        });
        on("GET", "laboratory/onemachine/{subId}/LotInCheck/{card}", r -> {
            Seed.User u = cardUser(lab(r.p(0)), r.p(1), false);
            if (!u.canControl) throw biz("500", "您没有设备操作权限");
            return ok(u.name);
        });

        // sensors, messages, banners
        on("GET", "laboratory/onemachine/{subId}/function/list", r -> ok(sensors(lab(r.p(0)), s -> true)));
        on("POST", "laboratory/onemachine/{subId}/warn", r -> ok(sensors(lab(r.p(0)), this::alarming)));
        on("GET", "laboratory/onemachine/{labId}/newMsgGroup", r -> ok(lab(r.p(0)).notices.stream().map(n -> m("id", n.id,
                "createTime", ago(n.daysAgo), "messContent", n.title, "messType", n.messType)).collect(Collectors.toList())));
        on("GET", "laboratory/onemachine/{labId}/newMsg", r -> {
            Seed.Lab l = lab(r.p(0));
            List<Map<String, Object>> all = l.notices.stream().map(n -> m("createTime", ago(n.daysAgo), "createBy", n.createBy,
                    "deptName", l.deptName, "content", n.title + "：" + n.content)).collect(Collectors.toList());
            return rows(page(all, r.qi("pageNum", 1), r.qi("pageSize", 20)), all.size());
        });
        on("GET", "laboratory/onemachine/{labId}/checkNewMsg", r -> {
            Seed.Lab l = lab(r.p(0));
            List<Map<String, Object>> all = l.rectifications.stream().map(x -> m("createTime", ago(x.daysAgo), "createBy", x.jcRyxm,
                    "deptName", l.deptName, "checkMsg", x.checkMsg)).collect(Collectors.toList());
            return rows(page(all, r.qi("pageNum", 1), r.qi("pageSize", 20)), all.size());
        });
        on("GET", "laboratory/checkMachineMsg/list", r -> {
            Seed.Lab l = lab(r.q("subId"));
            return ok(l.rectifications.stream().map(x -> {
                List<Map<String, Object>> d = x.details.stream().map(t -> m("yhMs", t.yhMs, "optionCode", t.optionCode, "jcxName", t.jcxName,
                        "allCheckOptionName", t.jcxName, "zgjzTime", LocalDate.now().plusDays(t.daysAhead).toString())).collect(Collectors.toList());
                return m("id", x.id, "subId", l.id, "type", "1", "createTime", ago(x.daysAgo), "checkMsg", x.checkMsg, "deptName", l.deptName,
                        "jcRyxm", x.jcRyxm, "checkDateStr", ago(x.daysAgo).substring(0, 10), "detailList", d, "details", d,
                        "checkRecord", m("laboratoryName", l.subjectName, "jcDwName", l.deptName));
            }).collect(Collectors.toList()));
        });
        on("GET", "laboratory/contentMachineMsg/list", r -> {
            List<Map<String, Object>> all = lab(r.q("subId")).notices.stream().map(n -> m("createTime", ago(n.daysAgo), "createBy", n.createBy,
                    "contentMsg", n.title + "：" + n.content)).collect(Collectors.toList());
            return rows(all, all.size());
        });

        // content: regulations, MSDS, hazards
        on("GET", "laboratory/safe_book/queryOption", r -> ok(seed.safeBooks.stream().filter(b -> r.q("type") == null || b.type.equals(r.q("type")))
                .map(b -> safeBook(r, b)).collect(Collectors.toList())));
        on("GET", "laboratory/safe_book/{id}", r -> ok(safeBook(r, seed.safeBooks.stream().filter(b -> b.id.equals(r.p(0))).findFirst()
                .orElseThrow(() -> biz("500", "规章制度不存在")))));
        on("GET", "laboratory/hazard_book/queryOption", r -> ok(seed.hazardBooks.stream().map(b -> m("id", b.id, "code", b.code, "name", b.name,
                "pinYin", b.pinYin, "pinYinChar", b.pinYinChar, "qrCodeUrl", r.base() + "laboratory/hazard_book/" + b.id)).collect(Collectors.toList())));
        on("GET", "laboratory/hazard_book/{id}", r -> {
            Seed.HazardBook b = seed.hazardBooks.stream().filter(x -> x.id.equals(r.p(0))).findFirst().orElseThrow(() -> biz("500", "化学品说明不存在"));
            return ok(m("id", b.id, "code", b.code, "name", b.name, "pinYin", b.pinYin, "pinYinChar", b.pinYinChar, "content", escape(b.content),
                    "qrCodeUrl", r.base() + "laboratory/hazard_book/" + b.id));
        });
        on("GET", "laboratory/onemachine/{subId}/Hazard/list", r -> {
            Seed.Lab l = lab(r.p(0));
            List<Map<String, Object>> all = l.hazards.stream().map(h -> m("id", h.id, "code", h.code, "chName", h.chName, "content", escape(h.content),
                    "qrCodeUrl", r.base() + "laboratory/onemachine/" + l.id + "/Hazard/list?pageNum=1&pageSize=50", "subName", l.subjectName,
                    "scanCount", h.scanCount)).collect(Collectors.toList());
            return rows(page(all, r.qi("pageNum", 1), r.qi("pageSize", 50)), all.size());
        });

        // device upkeep
        on("PUT", "laboratory/subject/manger/{num}/heartbeat", r -> { heartbeats.put(device(r.p(0)).sn, System.currentTimeMillis()); return ok(null); });
        on("GET", "laboratory/apkfile/onepcApkDetail/{sn}", r -> {
            device(r.p(0));
            return ok(m("version", seed.apk.version, "apkFileUpload", url(r, seed.apk.file)));
        });
        on("PUT", "laboratory/apkfile/onepcApkUpdate/{sn}/{state}", r -> {
            String sn = device(r.p(0)).sn;
            if (!Arrays.asList("0", "1", "2").contains(r.p(1))) throw biz("500", "未知的更新状态：" + r.p(1));
            apkStates.computeIfAbsent(sn, k -> new ArrayList<>()).add(r.p(1));
            return ok(null);
        });
        for (String base : new String[]{"algorithm", "speak"})
            on("GET", base + "/speaker/textParseVideo", r -> {
                String text = r.q("text") == null ? "" : r.q("text").trim();
                if (text.isEmpty()) return m("result", "1", "text", "");
                String name = "tts/" + sha256(text.getBytes(StandardCharsets.UTF_8)).substring(0, 16) + ".wav";
                generated.computeIfAbsent(name, k -> tone(text.length()));
                return m("result", "0", "text", text, "url", url(r, name));
            });
    }

    // ---- answers

    private Object check(Req r, Seed.Lab l, Seed.User u, boolean out) {
        boolean member = u != null && u.labs.contains(l.id), in = u != null && open("access", l.id, u.userId) != null;
        String refuse = u == null ? "未查询到人员信息，请确认卡号" : !member ? "您没有本实验室的准入资格"
                : out ? (in ? null : "您尚未签到，无法办理离开")
                : !accessValid(u) ? "您的准入资格已过期，请联系实验室管理员" : in ? "您已签到，请勿重复签到" : null;
        List<String> message = new ArrayList<>(), tips = new ArrayList<>();
        Map<String, Object> d = m("state", refuse == null, "subId", l.id, "message", message, "tips", tips,
                "singInUser", u == null ? m() : m("userId", u.userId, "nickName", u.name, "userName", u.jobNumber, "type", u.userType,
                        "deptId", u.deptName, "avatar", url(r, u.face), "expirationDate", ISO.format(accessEnd(u).atTime(23, 59, 59).atZone(ZoneId.systemDefault()))),
                "singInViolation", u == null || u.violation == null ? m() : m("violationContent", u.violation.content,
                        "subjectName", u.violation.subjectName, "createTime", ISO.format(LocalDateTime.now().minusDays(u.violation.daysAgo).atZone(ZoneId.systemDefault()))));
        if (refuse != null) {
            message.add(refuse);
            return ok(d);
        }
        Check c = new Check();
        c.code = "K" + (++seq); c.labId = l.id; c.userId = u.userId; c.out = out;
        checks.put(c.code, c);
        d.put("code", c.code);
        if (!out && u.violation != null) message.add(u.name + "，您有一条违规记录：" + u.violation.content + "，请遵守实验室安全规定");
        if (!out && !l.inCheck.isEmpty()) tips.add("请佩戴" + l.inCheck.stream().map(i -> i.name).collect(Collectors.joining("、")) + "后进行穿戴检测");
        if (out && !l.outCheck.isEmpty()) tips.add("离开前请确认：" + String.join("、", l.outCheck));
        return ok(d);
    }

    private Object wearCheck(Req r, List<Seed.Item> items, Sign s) {
        byte[] img = r.files.get("file");
        if (img == null || img.length == 0) throw biz("500", "未收到检测图片");
        String outcome = wearIndex.get(sha256(img));
        if (outcome == null) throw biz("400", "未检测到人员，请正对摄像头");
        if (s != null) s.wear = outcome;
        if ("700".equals(outcome)) throw biz("700", "检测服务繁忙，已跳过穿戴检测");
        Seed.Item failed = items.stream().filter(i -> i.code.equals(outcome)).findFirst().orElse(null);
        if (failed != null) throw new Biz("300", failed.name + "穿戴检测未通过", outcome);
        if (s != null) s.wear = "pass";
        return ok("pass");
    }

    private Object commit(Sign s, boolean jumped) {
        if (open("access", s.labId, s.userId) != null) throw biz("500", "您已签到，请勿重复签到");
        s.state = "in";
        s.jumped = jumped;
        s.signTime = LocalDateTime.now().format(TIME);
        checks.remove(s.code);
        return ok(s.id);
    }

    private void patrolAllowed(Seed.Lab l, String userId) {
        Seed.User u = member(l, userId);
        List<String> today = l.patrol.getOrDefault("0", Collections.emptyMap()).getOrDefault("" + LocalDate.now().getDayOfWeek().getValue(), Collections.emptyList());
        if (!"1".equals(u.pageType) && !"1".equals(u.isDutyUser) && !today.contains(u.userId)) throw biz("500", "您不是今日巡查人员");
        if (open("patrol", l.id, u.userId) != null) throw biz("500", "您已在巡查中");
    }

    private Map<String, Object> roster(Req r, Seed.Lab l, Map<String, Map<String, List<String>>> weeks, LocalDate monday, boolean patrol) {
        Map<String, List<String>> week = weeks.getOrDefault("" + ChronoUnit.WEEKS.between(LocalDate.now().with(DayOfWeek.MONDAY), monday), Collections.emptyMap());
        Map<String, Object> out = new LinkedHashMap<>();
        for (int d = 1; d <= 7; d++) {
            String day = monday.plusDays(d - 1).toString();
            out.put("weekday" + d, week.getOrDefault("" + d, Collections.emptyList()).stream().map(id -> {
                Map<String, Object> p = person(r, user(id));
                p.put("dutyTime", day);
                if (patrol) {
                    List<Sign> done = signs.stream().filter(s -> s.kind.equals("patrol") && s.labId.equals(l.id) && s.userId.equals(id)
                            && s.signTime != null && s.signTime.startsWith(day)).collect(Collectors.toList());
                    p.put("signNumber", "" + done.size());
                    done.stream().map(s -> s.signOut).filter(Objects::nonNull).max(String::compareTo).ifPresent(t -> p.put("signOut", t));
                }
                return p;
            }).collect(Collectors.toList()));
        }
        return out;
    }

    private Map<String, Object> labVo(Req r, Seed.Lab l) {
        Map<String, Object> v = m("subId", l.id, "subName", l.subjectName, "address", l.address, "dangerColor", l.filedColor,
                "dangerName", l.typeName, "dangerLevel", l.levelName, "buildName", l.buildName, "room", l.room, "deptName", l.deptName,
                "rectangleLogo", url(r, l.logo), "qrCodeUrl", labQr(r, l), "adminName", l.adminName, "adminPhone", l.adminPhone,
                "adminUserDesc", l.adminName + "  |  " + l.adminPhone, "operationGuide", url(r, l.guide), "online", "1",
                "safeUserDesc", l.safeUsers.stream().map(p -> "  " + p.name + "  |  " + p.phone).collect(Collectors.joining()),
                "safeClassifyList", classify(r, l, false), "inCheck", l.inCheck, "inspectInCheck", l.inspectInCheck, "outCheck", l.outCheck,
                "subSafeInfo", l.subSafeInfo);
        if (!l.safeUsers.isEmpty()) { v.put("safeUserName", l.safeUsers.get(0).name); v.put("safeUserPhone", l.safeUsers.get(0).phone); }
        List<List<String>> special = new ArrayList<>();
        for (JsonObject c : classify(r, l, true)) {
            List<String> texts = new ArrayList<>();
            c.getAsJsonArray("classifyList").forEach(e -> texts.add(e.getAsString()));
            special.add(texts);
        }
        v.put("specialClassify2", special);
        v.put("specialClassify", special.stream().flatMap(List::stream).collect(Collectors.toList()));
        List<Map<String, Object>> persons = new ArrayList<>();
        persons.add(m("label", "责任单位：", "name", l.deptName));
        persons.add(m("label", "实验室负责人：", "name", l.adminName, "phone", l.adminPhone));
        l.safeUsers.forEach(p -> persons.add(m("label", "安全责任人：", "name", p.name, "phone", p.phone)));
        v.put("safePersonList", persons);
        return v;
    }

    /** The lab's SafeClassify records (special = only isSpecial "2", only the others, or all), image entries as URLs. */
    private List<JsonObject> classify(Req r, Seed.Lab l, Boolean special) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : l.classify) {
            if (special != null && special != "2".equals(c.get("isSpecial").getAsString())) continue;
            JsonObject o = c.deepCopy();
            if (o.get("classifyType").getAsInt() == 2) {
                JsonArray urls = new JsonArray();
                o.getAsJsonArray("classifyList").forEach(e -> urls.add(url(r, e.getAsString())));
                o.add("classifyList", urls);
            }
            out.add(o);
        }
        return out;
    }

    private List<Map<String, Object>> sensors(Seed.Lab l, Predicate<Seed.Sensor> which) {
        return l.sensors.stream().filter(which).sorted(Comparator.comparingInt(s -> s.order)).map(s -> m("funNum", s.funNum, "describe", s.describe,
                "val", s.val, "unit", s.unit, "formatVal", s.val + s.unit, "order", s.order, "hardwareNum", l.id + "-" + s.funNum)).collect(Collectors.toList());
    }

    private boolean alarming(Seed.Sensor s) {
        try {
            double v = Double.parseDouble(s.val);
            return (s.min != null && v < s.min) || (s.max != null && v > s.max);
        } catch (NumberFormatException e) { return false; }
    }

    private List<Map<String, Object>> signedIn(Req r, Seed.Lab l) {
        return signs.stream().filter(s -> s.kind.equals("access") && s.labId.equals(l.id) && s.state.equals("in"))
                .sorted(Comparator.comparing((Sign s) -> s.signTime).reversed()).map(s -> {
                    Map<String, Object> p = person(r, user(s.userId));
                    p.put("id", s.id);
                    p.put("signTime", s.signTime);
                    return p;
                }).collect(Collectors.toList());
    }

    private Map<String, Object> safeBook(Req r, Seed.SafeBook b) {
        return m("id", b.id, "type", b.type, "typeLable", b.type.equals("1") ? "学校" : b.type.equals("2") ? "学院" : "中心", "name", b.name,
                "content", url(r, b.file), "qrCodeUrl", url(r, b.file));
    }

    private Map<String, Object> fingerVo(Seed.Finger f) {
        Map<String, Object> v = userVo(user(f.userId));
        v.putAll(m("id", f.id, "finger", f.finger, "fingerKey", f.fingerKey, "num", f.num));
        return v;
    }

    private Map<String, Object> userVo(Seed.User u) {
        return m("userId", u.userId, "userName", u.name, "userType", u.userType, "pageType", u.pageType, "isWhite", u.isWhite, "isDutyUser", u.isDutyUser);
    }

    private Map<String, Object> person(Req r, Seed.User u) {
        return m("id", u.userId, "userId", u.userId, "userName", u.name, "jobNumber", u.jobNumber, "userPhone", u.phone, "avatar", url(r, u.face));
    }

    private Map<String, Object> validPerson(Req r, Seed.User u) {
        Map<String, Object> p = person(r, u);
        p.put("validBeginTime", LocalDate.now().plusDays(u.access[0]).toString());
        p.put("validEndTime", accessEnd(u).toString());
        return p;
    }

    // ---- lookups

    private Seed.Device device(String sn) {
        return seed.devices.stream().filter(d -> d.sn.equals(sn)).findFirst().orElseThrow(() -> biz("500", "设备未注册：" + sn));
    }

    private Seed.Lab lab(String id) {
        return seed.labs.stream().filter(l -> l.id.equals(id)).findFirst().orElseThrow(() -> biz("500", "实验室不存在：" + id));
    }

    private Seed.User user(String id) {
        return seed.users.stream().filter(u -> u.userId.equals(id)).findFirst().orElse(null);
    }

    /**
     * Card numbers compare as the number itself: a serial reader's bytes arrive as their hex string
     * (ASCII digits and CR/LF), a keyboard-wedge reader types the digits.
     */
    private Seed.User byCard(String card) {
        return seed.users.stream().filter(u -> cardKey(u.card).equals(cardKey(card))).findFirst().orElse(null);
    }

    private static String cardKey(String card) {
        String s = card == null ? "" : card.replaceAll("\\s", "").toUpperCase();
        if (s.matches("(3[0-9]|0D|0A)+") && s.length() % 2 == 0) {
            StringBuilder digits = new StringBuilder();
            for (int i = 0; i < s.length(); i += 2) digits.append((char) Integer.parseInt(s.substring(i, i + 2), 16));
            s = digits.toString();
        }
        return s.trim();
    }

    private List<Seed.User> members(Seed.Lab l) {
        return seed.users.stream().filter(u -> u.labs.contains(l.id)).collect(Collectors.toList());
    }

    private Seed.User member(Seed.Lab l, String userId) {
        Seed.User u = user(userId);
        if (u == null || !u.labs.contains(l.id)) throw biz("500", "用户不存在或不属于本实验室");
        return u;
    }

    private Seed.User cardUser(Seed.Lab l, String card, boolean needAccess) {
        Seed.User u = byCard(card);
        if (u == null) throw biz("500", "未查询到该卡信息");
        if (!u.labs.contains(l.id)) throw biz("500", "该卡未开通本实验室权限");
        if (needAccess && !accessValid(u)) throw biz("500", "该卡准入权限已过期");
        return u;
    }

    private LocalDate accessEnd(Seed.User u) { return LocalDate.now().plusDays(u.access[1]); }

    private boolean accessValid(Seed.User u) { return u.access[0] <= 0 && u.access[1] >= 0; }

    private Sign sign(String id) {
        return signs.stream().filter(s -> s.id.equals(id)).findFirst().orElseThrow(() -> biz("600", "签到记录不存在，请重新刷卡"));
    }

    private Sign pending(String id) {
        Sign s = sign(id);
        if (!"pending".equals(s.state)) throw biz("500", "该签到已提交");
        return s;
    }

    private Sign open(String kind, String labId, String userId) {
        return signs.stream().filter(s -> s.kind.equals(kind) && s.labId.equals(labId) && s.userId.equals(userId) && s.state.equals("in")).findFirst().orElse(null);
    }

    private Sign newSign(String kind, String labId, String userId, String state) {
        Sign s = new Sign();
        s.id = "S" + (++seq); s.kind = kind; s.labId = labId; s.userId = userId; s.state = state;
        signs.add(s);
        return s;
    }

    // ---- helpers

    private String labQr(Req r, Seed.Lab l) { return r.base() + "base/app/board/labIntro?labId=" + l.id; }

    private static String switchEnum(Seed.Controller c) { return !c.online ? "NO_ONLINE" : c.on ? "ON" : "OFF"; }

    private static String ago(int days) { return LocalDateTime.now().minusDays(days).withHour(9).withMinute(30).withSecond(0).format(TIME); }

    private static LocalDate monday(String day) {
        try { return LocalDate.parse(day).with(DayOfWeek.MONDAY); } catch (Exception e) { throw biz("500", "日期格式错误：" + day); }
    }

    private static int parse(String s, int def) { try { return Integer.parseInt(s); } catch (Exception e) { return def; } }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() || size <= 0 ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The SHA-256 hex of the face feature carried as UTF-8 bytes (SignInReq/FaceCompareReq.data) or as a string. */
    private static String feature(JsonObject json) {
        JsonElement e = json.get("data");
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        JsonArray a = e.getAsJsonArray();
        byte[] b = new byte[a.size()];
        for (int i = 0; i < b.length; i++) b[i] = a.get(i).getAsByte();
        return b.length == 0 ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** JavaScript escape(): what the app's EscapeUnescape.unescape decodes. */
    static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if ((c < 128 && Character.isLetterOrDigit(c)) || "@*_+-./".indexOf(c) >= 0) b.append(c);
            else if (c < 256) b.append(String.format("%%%02X", (int) c));
            else b.append(String.format("%%u%04X", (int) c));
        }
        return b.toString();
    }

    static String sha256(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** A spoken-text stand-in: an 8 kHz 8-bit mono WAV tone, longer for longer texts. */
    private static byte[] tone(int chars) {
        int n = 8000 * Math.min(6000, Math.max(400, chars * 150)) / 1000;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int[] hdr = {0x46464952, 36 + n, 0x45564157, 0x20746d66, 16, 0x00010001, 8000, 8000, 0x00080001, 0x61746164, n};
        for (int h : hdr) for (int i = 0; i < 4; i++) o.write(h >>> (8 * i));
        for (int i = 0; i < n; i++) o.write((int) (128 + 50 * Math.sin(2 * Math.PI * 523 * i / 8000.0)));
        return o.toByteArray();
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = m("code", "200", "msg", "操作成功");
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> rows(List<?> rows, int total) { return m("code", "200", "msg", "查询成功", "rows", rows, "total", total); }

    private static Biz biz(String code, String msg) { return new Biz(code, msg, null); }

    private String url(Req r, String file) { return r.base() + "files/" + file; }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), line = ex.getRequestMethod() + " " + ex.getRequestURI();
        int status = 200;
        String code = "";
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!path.startsWith(PREFIX)) {
                status = 404;
                send(ex, 404, "{\"code\":\"404\",\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
            } else if (path.startsWith(PREFIX + "files/")) {
                status = file(ex, path.substring(PREFIX.length() + 6));
            } else {
                Req r = request(ex, path.substring(PREFIX.length()), body);
                Object out;
                synchronized (this) { out = dispatch(r); }
                if (out == null) { status = 404; out = m("code", "404", "msg", "接口不存在：" + r.method + " " + r.path); }
                code = String.valueOf(((Map<?, ?>) out).get("code"));
                send(ex, status, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            send(ex, 500, GSON.toJson(m("code", "500", "msg", "服务器内部错误：" + e)).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        }
        line += " -> " + status + (code.isEmpty() || code.equals("null") ? "" : " " + code);
        synchronized (this) { requests.add(line); }
        if (verbose) System.out.println(line);
    }

    private Object dispatch(Req r) throws Exception {
        for (Object[] route : routes) {
            Matcher mt = ((Pattern) route[1]).matcher(r.path);
            if (!route[0].equals(r.method) || !mt.matches()) continue;
            for (int i = 1; i <= mt.groupCount(); i++) r.p.add(mt.group(i));
            if (!r.path.equals("auth/one/login") && !tokens.contains(r.token)) return m("code", "401", "msg", "登录过期，请重新登录");
            try {
                return ((Handler) route[2]).handle(r);
            } catch (Biz b) {
                Map<String, Object> m = m("code", b.code, "msg", b.getMessage());
                if (b.data != null) m.put("data", b.data);
                return m;
            }
        }
        return null;
    }

    private Req request(HttpExchange ex, String rel, byte[] body) {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = rel;
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host != null ? host : "127.0.0.1:" + port();
        String auth = ex.getRequestHeaders().getFirst("authorization");
        r.token = auth == null ? null : auth.replaceFirst("(?i)^bearer\\s+", "").trim();
        form(ex.getRequestURI().getRawQuery(), r.q);
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        if (type.contains("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), r.q);
        else if (type.contains("multipart/form-data")) multipart(body, type, r);
        else if (body.length > 0 && type.contains("json")) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) r.json = e.getAsJsonObject();
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String type, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (at >= 0) {
            int start = at + delim.length - 2;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            if (name.find()) {
                if (head.contains("filename=")) r.files.put(name.group(1), content);
                else r.q.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private int file(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (this) { data = generated.get(name); }
        Path p = fileDir.resolve(name).normalize();
        if (data == null && p.startsWith(fileDir.normalize()) && Files.isRegularFile(p)) data = Files.readAllBytes(p);
        if (data == null) {
            send(ex, 404, "{\"code\":\"404\",\"msg\":\"文件不存在\"}".getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
            return 404;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher range = Pattern.compile("bytes=(\\d+)-").matcher(Optional.ofNullable(ex.getRequestHeaders().getFirst("Range")).orElse(""));
        int from = range.find() ? Integer.parseInt(range.group(1)) : 0;
        if (from >= data.length && from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return 416;
        }
        int status = from > 0 ? 206 : 200;
        if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        send(ex, status, Arrays.copyOfRange(data, from, data.length), type);
        return status;
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", "" + body.length);
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        }
        ex.close();
    }
}
