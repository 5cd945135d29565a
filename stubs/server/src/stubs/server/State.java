// Stand-in of the app's HTTP server (stubs/server): the state it answers from, seeded from seed.json.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Accounts, companies, drives, shares, notices and the tokens issued. Callers hold the lock on this object. */
final class State {
    static final class Company {
        long no; String name, code, membership; int state, step;
        List<Map<String, Object>> services = new ArrayList<>();
        List<Dept> depts = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
    }
    static final class Dept { long no, parent; String name; }
    static final class Notice {
        int no; String title, contents, author, inserted, primary; int views;
        List<Map<String, Object>> files = new ArrayList<>();   // attach_no, file_name, file_path, file_size
    }
    static final class Job {
        long companyNo, employeeNo, orgNo; int status = 2, type = 0;
        String rank = "", position = "", idNumber = "", joinDate = "", contact = "", fax = "", zipcode = "", addr1 = "",
                addr2 = "", task = "", authLevel = "U";
        List<Map<String, Object>> emails = new ArrayList<>();   // company e-mails (email_no, email, ...)
    }
    static final class User {
        long no; String portalId, password, name, nickname = "", contact = "", defaultEmail = "", email = "",
                birthDate = "", birthType = "1", skill = "", profileUrl = "", state = "active";
        boolean singleSession, tempPassword; int failures; long lastCompany; int photoSeq;
        List<Job> jobs = new ArrayList<>();
        List<Map<String, Object>> emails = new ArrayList<>(), contacts = new ArrayList<>(), addresses = new ArrayList<>();
        Job job(long companyNo) { for (Job j : jobs) if (j.companyNo == companyNo) return j; return null; }
        String rootKey() { return portalId.contains("@") ? portalId : portalId + "@"; }
    }
    static final class Share {
        User user; boolean read = true, write, upload, download = true, delete; String date;
        Map<String, Object> access() {
            return Json.of("read", read, "write", write, "upload", upload, "download", download, "delete", delete);
        }
    }
    static final class Node {
        String key, name, created, modified, uploadUser, modifyUser, removeDate, removedPath, origParent;
        boolean dir, lock, encrypted; byte[] data; Node parent; Drive drive;
        List<Node> children = new ArrayList<>();
        Map<Long, Share> shares = new LinkedHashMap<>();   // by user no, only on folders
        long size() { long n = dir ? 0 : data.length; for (Node c : children) n += c.size(); return n; }
    }
    static final class Drive {
        User owner; Company company; Node root; String lockPassword = "";
        List<Node> trash = new ArrayList<>();
        Set<String> favorites = new LinkedHashSet<>();
        List<String[]> latest = new ArrayList<>();   // {type, key, date}, newest last
    }
    static final class Session { User user; String a, r, hashKey, sessionKey; Map<Long, String> objectTokens = new HashMap<>(); }
    static final class ObjSession { Session session; Drive drive; }

    final Map<Long, Company> companies = new LinkedHashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Drive> drives = new HashMap<>();           // "userNo/companyNo"
    final Map<String, Node> nodes = new HashMap<>();             // every live or trashed item by key
    final Map<String, Session> sessions = new HashMap<>();       // by A token and by R token
    final Map<String, ObjSession> objectTokens = new HashMap<>();
    final Map<String, byte[]> noticeFiles = new HashMap<>();     // notice attachments by file_path
    private long seq = 100000;
    private static final SecureRandom RANDOM = new SecureRandom();

    static String now() { return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); }

    static String token(String prefix) {
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder(prefix);
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    String newKey() { return "fk" + (++seq); }

    User user(String portalId) {
        for (User u : users.values()) if (u.portalId.equalsIgnoreCase(portalId)) return u;
        return null;
    }

    Drive drive(User u, long companyNo) {
        String k = u.no + "/" + companyNo;
        Drive d = drives.get(k);
        if (d == null && u.job(companyNo) != null && companies.containsKey(companyNo)) {
            d = new Drive();
            d.owner = u;
            d.company = companies.get(companyNo);
            d.root = new Node();
            d.root.key = u.rootKey();
            d.root.name = u.rootKey();
            d.root.dir = true;
            d.root.drive = d;
            d.root.created = d.root.modified = "20250101090000";
            d.root.uploadUser = d.root.modifyUser = u.name;
            drives.put(k, d);
        }
        return d;
    }

    Node add(Drive d, Node parent, String name, boolean dir, byte[] data, String userName, String date) {
        Node n = new Node();
        n.key = newKey();
        n.name = name;
        n.dir = dir;
        n.data = dir ? null : data;
        n.drive = d;
        n.parent = parent;
        n.created = n.modified = date;
        n.uploadUser = n.modifyUser = userName;
        parent.children.add(n);
        nodes.put(n.key, n);
        return n;
    }

    /** Path from the owner's root key, e.g. "user01@/Documents/plan.txt". */
    static String path(Node n) {
        if (n.parent == null) return n.removedPath != null ? n.removedPath : n.name;
        return path(n.parent) + "/" + n.name;
    }

    /** True when the item hangs under its drive's root (not in the waste basket). */
    static boolean live(Node n) {
        while (n.parent != null) n = n.parent;
        return n == n.drive.root;
    }

    static Node child(Node folder, String name) {
        for (Node c : folder.children) if (c.name.equals(name)) return c;
        return null;
    }

    /** "a.txt" -> "a (1).txt" until the name is free in the folder. */
    static String freeName(Node folder, String name) {
        if (child(folder, name) == null) return name;
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
        for (int k = 1; ; k++) {
            String n = base + " (" + k + ")" + ext;
            if (child(folder, n) == null) return n;
        }
    }

    Node byPath(Drive d, String path) {
        Node n = d.root;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            n = child(n, part);
            if (n == null) throw new IllegalArgumentException("seed: no item " + path);
        }
        return n;
    }

    // ---------------------------------------------------------------- seed

    @SuppressWarnings("unchecked")
    static State load(Path seedFile) throws Exception {
        Map<String, Object> seed = Json.obj(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        if (seed == null) throw new IllegalArgumentException("seed file is not a JSON object: " + seedFile);
        State st = new State();
        for (Object o : lst(seed.get("companies"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Company c = new Company();
            c.no = num(m.get("company_no"));
            c.name = str(m.get("company_name_kr"));
            c.code = m.containsKey("company_code") ? str(m.get("company_code")) : String.valueOf(c.no);
            c.membership = str(m.get("membership_code"));
            c.state = (int) num(m.get("company_state"));
            c.step = m.containsKey("step") ? (int) num(m.get("step")) : -1;
            for (Object s : lst(m.get("services"))) c.services.add((Map<String, Object>) s);
            for (Object x : lst(m.get("departments"))) {
                Map<String, Object> dm = (Map<String, Object>) x;
                Dept dp = new Dept();
                dp.no = num(dm.get("organization_no"));
                dp.parent = num(dm.get("parent"));
                dp.name = str(dm.get("name"));
                c.depts.add(dp);
            }
            st.companies.put(c.no, c);
        }
        for (Object o : lst(seed.get("users"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = new User();
            u.no = num(m.get("user_no"));
            u.portalId = str(m.get("portal_id"));
            u.password = str(m.get("password"));
            u.name = str(m.get("user_name"));
            u.nickname = str(m.get("nickname"));
            u.contact = str(m.get("user_contact"));
            u.defaultEmail = str(m.get("user_default_email"));
            u.email = str(m.get("user_email"));
            u.birthDate = str(m.get("birth_date"));
            if (m.containsKey("birth_type")) u.birthType = str(m.get("birth_type"));
            u.skill = str(m.get("skill"));
            if (m.containsKey("state")) u.state = str(m.get("state"));
            u.singleSession = Boolean.TRUE.equals(m.get("single_session"));
            u.tempPassword = Boolean.TRUE.equals(m.get("temp_password"));
            u.lastCompany = num(m.get("last_access_company_no"));
            for (Object x : lst(m.get("employments"))) {
                Map<String, Object> jm = (Map<String, Object>) x;
                Job j = new Job();
                j.companyNo = num(jm.get("company_no"));
                j.employeeNo = num(jm.get("employee_no"));
                j.orgNo = num(jm.get("organization_no"));
                if (jm.containsKey("employee_status")) j.status = (int) num(jm.get("employee_status"));
                if (jm.containsKey("employee_type")) j.type = (int) num(jm.get("employee_type"));
                j.rank = str(jm.get("rank_name"));
                j.position = str(jm.get("position_name"));
                j.idNumber = str(jm.get("employee_id_number"));
                j.joinDate = str(jm.get("join_date"));
                j.contact = str(jm.get("employee_contact"));
                j.fax = str(jm.get("employee_fax"));
                j.zipcode = str(jm.get("employee_zipcode"));
                j.addr1 = str(jm.get("employee_address1"));
                j.addr2 = str(jm.get("employee_address2"));
                j.task = str(jm.get("task"));
                if (jm.containsKey("auth_level")) j.authLevel = str(jm.get("auth_level"));
                for (Object e : lst(jm.get("emails"))) j.emails.add(st.entry("email", (Map<String, Object>) e, "2", j.employeeNo));
                u.jobs.add(j);
            }
            for (Object e : lst(m.get("emails"))) u.emails.add(st.entry("email", (Map<String, Object>) e, "1", u.no));
            for (Object e : lst(m.get("contacts"))) u.contacts.add(st.entry("contact", (Map<String, Object>) e, "1", u.no));
            for (Object e : lst(m.get("addresses"))) u.addresses.add(st.entry("address", (Map<String, Object>) e, "1", u.no));
            st.users.put(u.no, u);
        }
        // Drives after all users exist, since shares name other users.
        for (Object o : lst(seed.get("users"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = st.users.get(num(m.get("user_no")));
            Map<String, Object> ds = m.get("drives") instanceof Map ? (Map<String, Object>) m.get("drives") : Json.of();
            for (Map.Entry<String, Object> e : ds.entrySet()) {
                Map<String, Object> dm = (Map<String, Object>) e.getValue();
                Drive d = st.drive(u, Long.parseLong(e.getKey()));
                if (d == null) throw new IllegalArgumentException("seed: " + u.portalId + " has no job in " + e.getKey());
                d.lockPassword = str(dm.get("lock_password"));
                st.seedItems(d, d.root, lst(dm.get("items")));
                for (Object x : lst(dm.get("trash"))) {
                    Map<String, Object> tm = (Map<String, Object>) x;
                    Node from = st.byPath(d, str(tm.get("from")));
                    Node n = st.seedItems(d, from, List.of(tm)).get(0);
                    st.trash(d, n, tm.containsKey("removed") ? str(tm.get("removed")) : "20250102090000");
                }
                for (Object f : lst(dm.get("favorites"))) d.favorites.add(st.byPath(d, str(f)).key);
                for (Object x : lst(dm.get("latest"))) {
                    Map<String, Object> lm = (Map<String, Object>) x;
                    d.latest.add(new String[]{str(lm.get("type")), st.byPath(d, str(lm.get("path"))).key,
                            lm.containsKey("date") ? str(lm.get("date")) : "20250105090000"});
                }
                for (Object x : lst(dm.get("shares"))) {
                    Map<String, Object> sm = (Map<String, Object>) x;
                    Node folder = st.byPath(d, str(sm.get("folder")));
                    Share s = new Share();
                    s.user = st.user(str(sm.get("to")));
                    s.date = sm.containsKey("date") ? str(sm.get("date")) : "20250103090000";
                    setAccess(s, sm.get("access") instanceof Map ? (Map<String, Object>) sm.get("access") : Json.of());
                    folder.shares.put(s.user.no, s);
                }
            }
        }
        for (Object o : lst(seed.get("companies"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Company c = st.companies.get(num(m.get("company_no")));
            for (Object x : lst(m.get("notices"))) {
                Map<String, Object> nm = (Map<String, Object>) x;
                Notice n = new Notice();
                n.no = (int) num(nm.get("notice_no"));
                n.title = str(nm.get("title"));
                n.contents = str(nm.get("contents"));
                n.author = str(nm.get("author"));
                n.inserted = str(nm.get("insert_time"));
                n.primary = nm.containsKey("is_primary") ? str(nm.get("is_primary")) : "F";
                int a = 0;
                for (Object f : lst(nm.get("files"))) {
                    Map<String, Object> fm = (Map<String, Object>) f;
                    byte[] bytes = bytes(fm);
                    String path = "notice/" + c.no + "/" + n.no + "/" + str(fm.get("file_name"));
                    st.noticeFiles.put(path, bytes);
                    n.files.add(Json.of("attach_no", n.no * 100 + (++a), "service_code", "companyNotice", "target_no", n.no,
                            "file_name", str(fm.get("file_name")), "file_path", path, "file_size", bytes.length,
                            "thumbnail_url", "", "count", 0));
                }
                c.notices.add(n);
            }
        }
        return st;
    }

    @SuppressWarnings("unchecked")
    private List<Node> seedItems(Drive d, Node parent, List<Object> items) {
        List<Node> out = new ArrayList<>();
        for (Object o : items) {
            Map<String, Object> m = (Map<String, Object>) o;
            boolean dir = m.containsKey("items");
            String date = m.containsKey("date") ? str(m.get("date")) : "20250101090000";
            Node n = add(d, parent, str(m.get("name")), dir, dir ? null : bytes(m), d.owner.name, date);
            n.lock = Boolean.TRUE.equals(m.get("lock"));
            n.encrypted = Boolean.TRUE.equals(m.get("encrypted"));
            if (dir) seedItems(d, n, lst(m.get("items")));
            out.add(n);
        }
        return out;
    }

    void trash(Drive d, Node n, String date) {
        n.removedPath = path(n);
        n.origParent = n.parent.key;
        n.parent.children.remove(n);
        n.parent = null;
        n.removeDate = date;
        d.trash.add(n);
    }

    /** A personal or company contact entry with the numbering fields the app's profile classes read. */
    Map<String, Object> entry(String kind, Map<String, Object> m, String targetType, long targetNo) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put(kind + "_no", String.valueOf(++seq));
        for (Map.Entry<String, Object> x : m.entrySet()) e.put(x.getKey(), str(x.getValue()));
        e.putIfAbsent(kind + "_label", "");
        e.putIfAbsent(kind + "_type", "");
        e.putIfAbsent("is_deleted", "F");
        e.putIfAbsent("is_primary", "F");
        e.put("target_type", targetType);
        e.put("target_no", String.valueOf(targetNo));
        e.putIfAbsent("code_value", "");
        return e;
    }

    static void setAccess(Share s, Map<String, Object> a) {
        s.read = !Boolean.FALSE.equals(a.get("read"));
        s.write = Boolean.TRUE.equals(a.get("write"));
        s.upload = Boolean.TRUE.equals(a.get("upload"));
        s.download = !Boolean.FALSE.equals(a.get("download"));
        s.delete = Boolean.TRUE.equals(a.get("delete"));
    }

    private static byte[] bytes(Map<String, Object> m) {
        if (m.containsKey("base64")) return Base64.getDecoder().decode(str(m.get("base64")));
        return str(m.get("text")).getBytes(StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    static List<Object> lst(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o.toString();
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try { return Long.parseLong(str(o).trim()); } catch (NumberFormatException e) { return 0; }
    }
}
