// Stand-in for the lab's backend server (outside code that can't be had), written from the app's calls:
// the seed data it starts from (stubs/server/seed.json), read with Gson. Times in the seed are offsets from "now".
package labserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class Seed {
    public List<Account> accounts;
    public Apk apk;
    public List<Device> devices;
    public List<Lab> labs;
    public List<User> users;
    public List<HazardBook> hazardBooks;
    public List<SafeBook> safeBooks;
    /** picture file name -> wearing-check outcome: "pass", a failed inCheck item code ("1"/"2"/"3"), or "700" */
    public Map<String, String> wearChecks;
    public List<Finger> fingers;

    public static class Account { public String username, password, userId; }
    public static class Apk { public String version, file; }
    public static class Device { public String sn, labId, isStart, isRelationGuard, authType; public int logoutTime, returnTime; }

    public static class Lab {
        public String id, schoolName, subjectName, address, deptName, buildName, room, typeName, levelName, filedColor,
                adminName, adminPhone, logo, guide, intro;
        public List<Person> safeUsers;
        /** SafeClassify records; the entries of classifyType 2 are file names */
        public List<JsonObject> classify;
        public List<Item> inCheck, inspectInCheck;
        public List<String> outCheck, banners;
        public JsonObject subSafeInfo;
        public List<Sensor> sensors;
        public List<Notice> notices;
        public List<Rectification> rectifications;
        public List<Controller> controllers;
        public List<Camera> cameras;
        public List<Hazard> hazards;
        /** week offset from the current week ("-1", "0", "1") -> weekday "1".."7" (Monday = 1) -> user ids */
        public Map<String, Map<String, List<String>>> duty, patrol;
        public List<PatrolLog> patrolLog;
        public List<SignIn> signIns;
    }

    public static class Person { public String name, phone; }
    public static class Item { public String code, name; }
    public static class Sensor { public String funNum, describe, val, unit; public Double min, max; public int order; }
    public static class Notice { public String id, messType, title, content, createBy; public int daysAgo; }
    public static class Rectification { public String id, jcRyxm, checkMsg; public int daysAgo; public List<Detail> details; }
    public static class Detail { public String yhMs, optionCode, jcxName; public int daysAhead; }
    public static class Controller { public String id, hardwareName, hardwareNUM, triggerModes; public boolean online, on; }
    public static class Camera { public String streamId, deviceID, channelId, rtsp; }
    public static class Hazard { public String id, code, chName, content; public int scanCount; }
    public static class PatrolLog { public String userId, signIn, signOut; public int dayOffset; }
    public static class SignIn { public String userId; public int minutesAgo; }

    public static class User {
        public String userId, name, jobNumber, phone, userType, pageType, isDutyUser, isWhite, password, card, face, deptName;
        public List<String> labs;
        public boolean canControl;
        /** access period as day offsets from today: [begin, end] */
        public int[] access;
        public Violation violation;
    }

    public static class Violation { public String content, subjectName; public int daysAgo; }
    public static class HazardBook { public String id, code, name, pinYin, pinYinChar, content; }
    public static class SafeBook { public String id, type, name, file; }
    public static class Finger { public String id, labId, userId, fingerKey, finger, num; }
}
