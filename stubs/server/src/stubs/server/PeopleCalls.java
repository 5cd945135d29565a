// Stand-in of the app's HTTP server (stubs/server): profile, organisation chart, notices, OCR and device registration.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer.Part;
import stubs.server.StandInServer.Raw;
import stubs.server.StandInServer.Req;
import stubs.server.State.Company;
import stubs.server.State.Dept;
import stubs.server.State.Job;
import stubs.server.State.Notice;
import stubs.server.State.Session;
import stubs.server.State.User;

import static stubs.server.StandInServer.gw;

/** The signed gateway calls about people, on AppConfig.apiUrl. */
final class PeopleCalls {
    private final StandInServer srv;
    private final State st;
    private final Map<String, byte[]> photos = new HashMap<>();           // profile_url path -> image bytes
    private final Map<String, String> devices = new LinkedHashMap<>();    // "user/device" -> third-party token

    PeopleCalls(StandInServer srv) { this.srv = srv; this.st = srv.state; }

    static String deptPath(Company c, long orgNo) {
        List<String> names = new ArrayList<>();
        for (int guard = 0; guard < 20; guard++) {
            Dept d = null;
            for (Dept x : c.depts) if (x.no == orgNo) d = x;
            if (d == null) break;
            names.add(0, d.name);
            orgNo = d.parent;
        }
        return names.isEmpty() ? c.name : String.join(" > ", names);
    }

    void register() {
        // ---- profile: profile.viewmodel / app.profile.ProfileViewModel (four chained GETs) and
        // profile.viewmodel.ProfileUpdateViewModel (multipart update), through app.api.ApiService; the password check
        // that guards the profile is PUT /auth/member/password/check in LoginCalls.
        srv.routes.put("GET /common/user/employeeinfo", srv.authed((r, s) -> gw(200, "", details(s.user, State.num(r.p("cno"))))));
        srv.routes.put("GET /common/user/useraddressinfo", srv.authed((r, s) -> personal(r, s, "address")));
        srv.routes.put("GET /common/user/usercontactinfo", srv.authed((r, s) -> personal(r, s, "contact")));
        srv.routes.put("GET /common/user/useremailinfo", srv.authed((r, s) -> personal(r, s, "email")));
        srv.routes.put("POST /common/user/userinfo", srv.authed(this::updateProfile));
        srv.routes.put("PUT /common/user/userinfo", srv.authed(this::updateProfile));
        srv.routes.put("GET /stand-in/profile/*", r -> {
            byte[] b = photos.get(r.path);
            return b == null ? new Raw(404, "text/plain", "no photo".getBytes()) : new Raw(200, DriveCalls.mime(r.path), b);
        });

        // ---- organisation chart for app.organize.OrganizeCache (OrganizationNameListView / DZOrganizationListActivity).
        // The tree names no path for it; these two are the stand-in's choice: a flat list (OrganizeNameResultList)
        // and the department tree (OrganizeTreeResultList), both for the company in cno.
        srv.routes.put("GET /common/organization/employees", r -> {
            Company c = member(r);
            if (c == null) return gw(403, "Not a member of this company.", new ArrayList<>());
            List<Object> out = new ArrayList<>();
            for (User u : st.users.values()) if (u.job(c.no) != null) out.add(employee(u, c));
            return gw(200, "", out);
        });
        srv.routes.put("GET /common/organization/tree", r -> {
            Company c = member(r);
            if (c == null) return gw(403, "Not a member of this company.", new ArrayList<>());
            List<Object> roots = new ArrayList<>();
            for (Dept d : c.depts) if (d.parent == 0) roots.add(tree(c, d, 1));
            return gw(200, "", roots);
        });

        // ---- company notices: notice.activity.NoticeExpandListActivity through app.model.BaseModel (form POSTs).
        srv.routes.put("POST /common/companynotice/getallnotice", r -> {
            Company c = member(r, "company_no");
            if (c == null) return gw(403, "Not a member of this company.", null);
            List<Notice> all = ordered(c);
            int from = (int) State.num(r.p("offset")), cnt = r.has("cnt") ? (int) State.num(r.p("cnt")) : 100;
            List<Object> out = new ArrayList<>();
            for (int i = from; i < all.size() && out.size() < cnt; i++) {
                Notice n = all.get(i);
                out.add(Json.of("notice_no", n.no, "company_no", c.no, "updated_employee_no", author(c, n), "updated_time", n.inserted,
                        "is_primary", n.primary, "title", n.title, "user_name", authorName(n), "insert_time", n.inserted,
                        "file_sum", n.files.size(), "count", n.views, "seq", i + 1));
            }
            return gw(200, "", Json.of("noticeList", out, "totalCount", all.size()));
        });
        srv.routes.put("POST /common/companynotice/getcompanynoticedetail", r -> {
            Company c = member(r, "company_no");
            if (c == null) return gw(403, "Not a member of this company.", null);
            List<Notice> all = ordered(c);
            for (int i = 0; i < all.size(); i++) {
                Notice n = all.get(i);
                if (n.no != State.num(r.p("notice_no"))) continue;
                n.views++;
                Notice before = i > 0 ? all.get(i - 1) : null, after = i + 1 < all.size() ? all.get(i + 1) : null;
                return gw(200, "", Json.of("notice_no", n.no, "company_no", c.no, "updated_employee_no", author(c, n),
                        "updated_time", n.inserted, "is_primary", n.primary, "before_no", before == null ? 0 : before.no,
                        "before_title", before == null ? "" : before.title, "after_no", after == null ? 0 : after.no,
                        "after_title", after == null ? "" : after.title, "title", n.title, "contents", n.contents,
                        "user_name", authorName(n), "insert_time", n.inserted, "count", n.views, "seq", i + 1, "fileList", n.files));
            }
            return gw(404, "No such notice.", null);
        });

        // ---- OCR: app.ocr.viewmodel.OcrUploadViewModel (OcrConvertActivity) through app.api.ApiService.uploadMultipart.
        // No classifier: the answer is derived from the uploaded image (type, pixel size, bytes); a file that is not an
        // image is refused.
        srv.routes.put("POST /doc_classifier/classify", srv.authed((r, s) -> {
            Part img = r.files.get("img_name");
            if (img == null || img.data.length == 0) return gw(400, "No image was uploaded.", null);
            java.awt.image.BufferedImage pixels = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(img.data));
            if (pixels == null) return gw(415, "Not an image: " + img.fileName, null);
            String type = img.type == null || img.type.startsWith("multipart") ? DriveCalls.mime(img.fileName) : img.type;
            String description = img.fileName + ": " + type + ", " + pixels.getWidth() + "x" + pixels.getHeight() + ", "
                    + img.data.length + " bytes, company " + r.p("company_no");
            if (!Boolean.getBoolean("standin.quiet")) System.out.println("stand-in: classified " + description);
            return gw(200, "", Json.of("predict_result", img.data.length % 7, "state", "classified", "description", description));
        }));

        // ---- device registration before opening the fax partner app: app.survey.SoftwareInfoReporter (app.helper.AppLauncher).
        srv.routes.put("POST /auth/fromsoftware/settingUserDeviceInfo", srv.authed((r, s) -> {
            if (r.p("device_id").isEmpty() || r.p("software_name").isEmpty()) return gw(400, "device_id and software_name are required.", null);
            String k = s.user.no + "/" + r.p("software_name") + "/" + r.p("device_id");
            devices.computeIfAbsent(k, x -> State.token("tp"));
            return gw(200, "", Json.of("thirdparty_a_token", devices.get(k)));
        }));
    }

    private Company member(Req r) { return member(r, "cno"); }

    private Company member(Req r, String field) {
        Session s = srv.session(r);
        if (s == null) return null;
        Company c = st.companies.get(State.num(r.p(field)));
        return c != null && s.user.job(c.no) != null ? c : null;
    }

    // ---------------------------------------------------------------- profile

    /** One ProfileDetail (profile.domain.ProfileDetail keys, all text) per company, the asked company first. */
    private List<Object> details(User u, long cno) {
        List<Object> out = new ArrayList<>();
        List<Job> jobs = new ArrayList<>(u.jobs);
        jobs.sort(Comparator.comparing(j -> j.companyNo != cno));
        for (Job j : jobs) {
            Company c = st.companies.get(j.companyNo);
            List<Object> mails = new ArrayList<>();
            for (Map<String, Object> e : j.emails) mails.add(withIds(e, j.employeeNo, c.no));
            out.add(Json.of("user_no", String.valueOf(u.no), "portal_id", u.portalId, "user_name", u.name, "nickname", u.nickname,
                    "user_contact", u.contact, "user_default_email", u.defaultEmail, "user_email", u.email,
                    "birth_date", u.birthDate, "birth_type", u.birthType, "skill", u.skill, "profile_url", u.profileUrl,
                    "company_no", String.valueOf(c.no), "company_name_kr", c.name, "company_code", c.code,
                    "employee_no", String.valueOf(j.employeeNo), "organization_no", String.valueOf(j.orgNo),
                    "full_path", deptPath(c, j.orgNo), "sub_full_path_list", new ArrayList<>(), "rank_name", j.rank,
                    "position_name", j.position, "employee_id_number", j.idNumber, "join_date", j.joinDate,
                    "employee_contact", j.contact, "employee_fax", j.fax, "task", j.task, "employee_zipcode", j.zipcode,
                    "employee_address1", j.addr1, "employee_address2", j.addr2, "employee_status", String.valueOf(j.status),
                    "employee_status_kor", "", "auth_level", j.authLevel, "is_retire", "F", "emailList", mails,
                    "contactList", new ArrayList<>(), "addressList", new ArrayList<>()));
        }
        return out;
    }

    private static Map<String, Object> withIds(Map<String, Object> e, long employeeNo, long companyNo) {
        Map<String, Object> m = new LinkedHashMap<>(e);
        m.put("employeeNo", employeeNo == 0 ? "" : String.valueOf(employeeNo));
        m.put("companyNo", companyNo == 0 ? "" : String.valueOf(companyNo));
        return m;
    }

    private Object personal(Req r, Session s, String kind) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : list(s.user, kind)) {
            Map<String, Object> m = withIds(e, 0, 0);
            if (!kind.equals("email")) m.remove("companyNo");
            out.add(m);
        }
        return gw(200, "", out);
    }

    private static List<Map<String, Object>> list(User u, String kind) {
        return kind.equals("email") ? u.emails : kind.equals("contact") ? u.contacts : u.addresses;
    }

    /** The multipart profile update: every part the app sends is applied, then the new details are returned. */
    private Object updateProfile(Req r, Session s) {
        User u = s.user;
        for (String f : new String[]{"user_default_email", "user_email"})
            if (!r.p(f).isEmpty() && !r.p(f).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return gw(400, "The e-mail " + r.p(f) + " is not valid.", new ArrayList<>());
        String birth = r.p("birth_date");
        if (!birth.isEmpty()) {
            String[] p = birth.split("-");
            try {
                if (p.length != 3) throw new NumberFormatException();
                java.time.LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            } catch (RuntimeException e) {
                return gw(400, "The birthday " + birth + " is not a date.", new ArrayList<>());
            }
        }
        if (r.has("nickname")) u.nickname = r.p("nickname");
        if (r.has("user_default_email")) u.defaultEmail = r.p("user_default_email");
        if (r.has("user_email")) u.email = r.p("user_email");
        if (r.has("skill")) u.skill = r.p("skill");
        if (r.has("birth_date")) u.birthDate = birth;
        if (r.has("birth_type")) u.birthType = r.p("birth_type");
        Part photo = r.files.get("profile_url");
        if (photo != null && photo.data.length > 0) {
            String name = photo.fileName.toLowerCase();
            String url = "/stand-in/profile/" + u.no + "/" + (++u.photoSeq) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
            photos.put(url, photo.data);
            u.profileUrl = url;
        } else if (r.has("profile_url") && r.p("profile_url").isEmpty()) {
            u.profileUrl = "";
        }
        // Company e-mails (per employee_no) and personal e-mails / contacts / addresses.
        for (Map<String, Object> e : inner(r, "postEmployeeContact", "emailList")) {
            Job j = jobOf(u, State.str(e.get("employee_no")));
            if (j != null && !State.str(e.get("email")).isEmpty()) j.emails.add(st.entry("email", strip(e, "email"), "2", j.employeeNo));
        }
        for (Job j : u.jobs) {
            update(j.emails, "email", inner(r, "putEmployeeContact", "emailList"));
            remove(j.emails, "email", inner(r, "deleteEmployeeContact", "emailList"));
        }
        for (String kind : new String[]{"email", "contact", "address"}) {
            List<Map<String, Object>> mine = list(u, kind);
            for (Map<String, Object> e : inner(r, "postUserContact", kind + "List")) mine.add(st.entry(kind, strip(e, kind), "1", u.no));
            update(mine, kind, inner(r, "putUserContact", kind + "List"));
            remove(mine, kind, inner(r, "deleteUserContact", kind + "List"));
        }
        for (Map<String, Object> e : inner(r, "putEmployeeInfo", "employeeInfo")) {
            Job j = jobOf(u, State.str(e.get("employee_no")));
            if (j == null) continue;
            j.contact = State.str(e.get("employee_contact"));
            j.fax = State.str(e.get("employee_fax"));
            j.zipcode = State.str(e.get("employee_zipcode"));
            j.addr1 = State.str(e.get("employee_address1"));
            j.addr2 = State.str(e.get("employee_address2"));
            j.task = State.str(e.get("task"));
        }
        return gw(200, "", details(u, u.lastCompany));
    }

    /** A part holding {"<listKey>":"[{...}, {...}]"}: the objects of that inner list. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> inner(Req r, String part, String listKey) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> outer = Json.obj(r.p(part));
        if (outer == null || outer.get(listKey) == null) return out;
        Object v = outer.get(listKey);
        List<Object> l = v instanceof List ? (List<Object>) v : Json.list(State.str(v));
        for (Object o : l) if (o instanceof Map) out.add((Map<String, Object>) o);
        return out;
    }

    /** The fields a new entry takes from the request (its number is assigned by the server). */
    private static Map<String, Object> strip(Map<String, Object> e, String kind) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> x : e.entrySet()) {
            String k = x.getKey();
            if (!k.equals(kind + "_no") && !k.equals("target_no") && !k.equals("target_type") && !k.equals("employee_no"))
                m.put(k, State.str(x.getValue()));
        }
        return m;
    }

    private static void update(List<Map<String, Object>> mine, String kind, List<Map<String, Object>> changes) {
        for (Map<String, Object> ch : changes)
            for (Map<String, Object> e : mine)
                if (State.str(e.get(kind + "_no")).equals(State.str(ch.get(kind + "_no"))))
                    for (Map.Entry<String, Object> x : strip(ch, kind).entrySet()) e.put(x.getKey(), x.getValue());
    }

    private static void remove(List<Map<String, Object>> mine, String kind, List<Map<String, Object>> gone) {
        for (Map<String, Object> g : gone)
            for (Iterator<Map<String, Object>> it = mine.iterator(); it.hasNext(); )
                if (State.str(it.next().get(kind + "_no")).equals(State.str(g.get(kind + "_no")))) it.remove();
    }

    private static Job jobOf(User u, String employeeNo) {
        for (Job j : u.jobs) if (String.valueOf(j.employeeNo).equals(employeeNo)) return j;
        return u.jobs.size() == 1 ? u.jobs.get(0) : null;
    }

    // ---------------------------------------------------------------- organisation and notices

    /** organize.data.EmployeeInfo keys, all text. */
    private Map<String, Object> employee(User u, Company c) {
        Job j = u.job(c.no);
        Dept d = null;
        for (Dept x : c.depts) if (x.no == j.orgNo) d = x;
        return Json.of("user_no", String.valueOf(u.no), "company_no", String.valueOf(c.no), "user_name", u.name,
                "employee_name", u.name, "portal_id", u.portalId, "rank_name", j.rank, "rank_no", "", "rank_group_no", "",
                "position_name", j.position, "position_no", "", "position_group_no", "", "employee_no", String.valueOf(j.employeeNo),
                "employee_id_number", j.idNumber, "employee_status", String.valueOf(j.status), "employee_status_kor", "",
                "join_date", j.joinDate, "organization_no", String.valueOf(j.orgNo), "organization_name", d == null ? "" : d.name,
                "full_path", deptPath(c, j.orgNo), "short_full_path", d == null ? c.name : d.name, "profile_url", u.profileUrl,
                "user_email", u.email, "user_default_email", u.defaultEmail, "user_contact", u.contact,
                "employee_contact", j.contact, "employee_fax", j.fax, "is_primary", "T", "user_type", "1", "is_user_alarm", "T");
    }

    /** organize.data.OrganizeInfo node with its sub-departments and employees. */
    private Map<String, Object> tree(Company c, Dept d, int level) {
        List<Object> kids = new ArrayList<>(), staff = new ArrayList<>();
        for (Dept x : c.depts) if (x.parent == d.no) kids.add(tree(c, x, level + 1));
        for (User u : st.users.values()) { Job j = u.job(c.no); if (j != null && j.orgNo == d.no) staff.add(employee(u, c)); }
        return Json.of("organization_no", String.valueOf(d.no), "organization_parent_no", String.valueOf(d.parent),
                "organization_name", d.name, "organization_level", String.valueOf(level), "organization_order", String.valueOf(d.no),
                "organization_state", "1", "company_no", String.valueOf(c.no), "full_path", deptPath(c, d.no),
                "employee_count", String.valueOf(staff.size()), "leaf", kids.isEmpty() ? "T" : "F", "is_deleted", "F",
                "isChanged", "F", "isEditable", "F", "children", kids, "employee", staff);
    }

    private static List<Notice> ordered(Company c) {
        List<Notice> all = new ArrayList<>(c.notices);
        all.sort(Comparator.comparing((Notice n) -> !"T".equals(n.primary)).thenComparing(n -> -n.no));
        return all;
    }

    private long author(Company c, Notice n) {
        User u = st.user(n.author);
        Job j = u == null ? null : u.job(c.no);
        return j == null ? 0 : j.employeeNo;
    }

    private String authorName(Notice n) {
        User u = st.user(n.author);
        return u == null ? n.author : u.name;
    }
}
