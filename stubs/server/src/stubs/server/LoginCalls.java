// Stand-in of the app's HTTP server (stubs/server): sign-in, find id/password, the user and company calls.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.server.StandInServer.Req;
import stubs.server.State.Company;
import stubs.server.State.Job;
import stubs.server.State.Session;
import stubs.server.State.User;

import static stubs.server.StandInServer.gw;

/** Token-signed login calls, find id / password by SMS, the signed user/company/password calls. */
final class LoginCalls {
    static final int MAX_FAILURES = 5;
    private final StandInServer srv;
    private final State st;
    private final List<String[]> issued = new ArrayList<>();         // get_token answers {url, cur_date, token}
    private final Map<String, String> randomKeys = new HashMap<>();  // random_key -> portal id ("" until used)
    private final Map<String, String> pwTokens = new HashMap<>();    // FIND_PW_TOKEN -> portal id

    LoginCalls(StandInServer srv) { this.srv = srv; this.st = srv.state; }

    void register() {
        // ---- token-signed, not signed in: app.token.TokenApiClient (NativeLoginActivity, LoginErrorActivity,
        // LoginSetPwActivity) and login.viewmodel.LoginViewModel (LoginFindActivity) through app.api.ApiService.
        srv.routes.put("GET /get_token", this::getToken);
        srv.routes.put("GET /auth/login/rk", r -> {
            String k = State.token("rk");
            randomKeys.put(k, "");
            return gw(200, "", Json.of("random_key", k));
        });
        srv.routes.put("POST /auth/login/mobile", this::login);
        srv.routes.put("PUT /auth/login/exceed", r -> {
            signed(r);
            User u = st.user(r.p("portal_id"));
            if (u == null) return gw(401, "The ID is not registered.", null);
            return gw(200, "Sign-in is locked after " + u.failures + " failed attempts. Type the characters shown and your password.", null);
        });
        srv.routes.put("POST /auth/login/exceed", r -> {
            signed(r);
            User u = st.user(r.p("portal_id"));
            if (u == null || !u.password.equals(password(r))) return gw(401, "The ID or password is incorrect.", null);
            if (u.state.equals("dormant")) return gw(405, "This account is dormant.", null);
            if (u.jobs.isEmpty()) return gw(406, "The account belongs to no company.", null);
            u.failures = 0;
            return gw(200, "", null);
        });
        srv.routes.put("POST /auth/login/findid/sendsms", r -> sendSms(r, false));
        srv.routes.put("POST /auth/login/findpassword/sendsms", r -> sendSms(r, true));
        srv.routes.put("POST /auth/login/findid", r -> {
            signed(r);
            String contact = StandInServer.digits(r.p("user_contact"));
            if (!codeMatches(contact, r.p("confirmNumber"))) return gw(403, "The confirmation number is wrong.", null);
            List<String> ids = new ArrayList<>();
            for (User u : st.users.values())
                if (u.name.equals(r.p("user_name").trim()) && StandInServer.digits(u.contact).equals(contact)) ids.add(u.portalId);
            srv.smsCodes.remove(contact);
            return ids.isEmpty() ? gw(204, "No ID is registered with this name and number.", null) : gw(200, "", String.join(", ", ids));
        });
        srv.routes.put("POST /auth/login/findpassword", r -> {
            signed(r);
            String contact = StandInServer.digits(r.p("user_contact"));
            User u = st.user(r.p("portal_id"));
            if (u == null || !codeMatches(contact, r.p("confirmNumber")) || !StandInServer.digits(u.contact).equals(contact))
                return gw(403, "The confirmation number is wrong.", null);
            srv.smsCodes.remove(contact);
            String t = State.token("pw");
            pwTokens.put(t, u.portalId);
            return gw(200, "", Json.of("FIND_PW_TOKEN", t));
        });
        srv.routes.put("POST /auth/login/resetpassword/check", r -> resetPassword(r, false));
        srv.routes.put("POST /auth/login/resetpassword", r -> resetPassword(r, true));

        // ---- signed gateway (Bearer A token): SplashActivity, NativeLoginActivity, LoginErrorActivity, DZStorageActivity,
        // DZBaseActivity through app.api.ApiService; form requests (MobileRequest, EmployeeRequest, CompanyChangeRequest,
        // CsUserRequest, PasswordChangeActivity.*Request) through app.model.BaseModel -> app.token.ApiClient.
        srv.routes.put("GET /auth/logout", srv.authed((r, s) -> {
            end(s);
            return gw(200, "", Json.of());
        }));
        srv.routes.put("GET /auth/member", srv.authed((r, s) ->
                gw(200, "", List.of(Json.of("use_second_certification", "F", "mobile_auth_id", s.user.portalId)))));
        srv.routes.put("GET /common/layout/is-session", srv.authed((r, s) -> {
            boolean live = st.sessions.containsKey(r.p("AUTH_R_TOKEN")) || !r.has("AUTH_R_TOKEN");
            return gw(200, "", Json.of("isSession", live));
        }));
        StandInServer.Handler detail = srv.authed((r, s) -> {
            User u = s.user;
            List<Object> list = new ArrayList<>();
            for (Job j : u.jobs) list.add(company(u, j));
            return gw(200, "", Json.of("user_no", u.no, "user_name", u.name, "portal_id", u.portalId, "user_email", u.email,
                    "user_state", u.state.equals("dormant") ? 2 : 1, "user_default_email", u.defaultEmail,
                    "user_contact", u.contact, "birth_date", u.birthDate, "birth_type", (int) State.num(u.birthType),
                    "last_access_company_no", String.valueOf(u.lastCompany), "profile_url", u.profileUrl,
                    "member_type", 1, "employee_list", list));
        });
        // an ended session: the splash reads resultData as the user object, so no empty list is sent
        srv.routes.put("GET /common/user/userinfo/detail", r -> srv.session(r) == null ? gw(401, "Unknown or expired token.", null) : detail.handle(r));
        srv.routes.put("GET /common/initial/state/company", srv.authed((r, s) -> {
            List<Object> list = new ArrayList<>();
            for (Job j : s.user.jobs) list.add(company(s.user, j));
            return gw(200, "", list);
        }));
        srv.routes.put("GET /common/layout/service/deployed/to-company-user", srv.authed((r, s) -> {
            Company c = st.companies.get(State.num(r.p("cno")));
            if (c == null || s.user.job(c.no) == null) return gw(403, "Not a member of this company.", new ArrayList<>());
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : c.services) {
                Map<String, Object> x = Json.of("service_no", 0, "service_code", "", "service_name_kr", "", "service_type", 1,
                        "purchase_type", 1, "auth_level", s.user.job(c.no).authLevel, "image_url", "", "access_auth_level", "U");
                x.putAll(m);
                list.add(x);
            }
            return gw(200, "", list);
        }));
        srv.routes.put("POST /common/layout/company-change", srv.authed((r, s) -> {
            long no = State.num(r.has("cno") ? r.p("cno") : r.p("company_no"));
            if (s.user.job(no) == null) return gw(403, "Not a member of this company.", null);
            s.user.lastCompany = no;
            return gw(200, "", Json.of());
        }));
        srv.routes.put("GET /common/service/ispermission/user", srv.authed((r, s) -> {
            Job j = s.user.job(State.num(r.p("cno")));
            if (j == null) return gw(403, "Not a member of this company.", null);
            return gw(200, "", Json.of("auth_level", j.authLevel, "employee_no", j.employeeNo));
        }));
        srv.routes.put("GET /common/cs/checkzendeskuser", srv.authed((r, s) ->
                gw(200, "", r.base + "/help?cno=" + r.p("cno") + "&user=" + s.user.portalId)));
        srv.routes.put("GET /help", r -> new StandInServer.Raw(200, "text/html;charset=utf-8",
                ("<html><body><h1>Help desk (stand-in)</h1><p>User " + r.p("user") + ", company " + r.p("cno")
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        srv.routes.put("PUT /auth/member/password/check", srv.authed((r, s) -> {
            if (!s.user.password.equals(r.p("portal_password"))) return gw(401, "The password is incorrect.", null);
            return gw(200, "", Json.of("state", state(s.user.password)));
        }));
        srv.routes.put("PUT /auth/member/password", srv.authed((r, s) -> {
            if (!s.user.password.equals(r.p("old_portal_password"))) return gw(401, "The current password is incorrect.", null);
            String rule = rule(r.p("portal_password"), s.user);
            if (rule != null) return gw(400, rule, null);
            s.user.password = r.p("portal_password");
            return gw(200, "", Json.of());
        }));
    }

    /** Company entry of employee_list / the company list (keys of CompanyJsonAdapter). */
    Map<String, Object> company(User u, Job j) {
        Company c = st.companies.get(j.companyNo);
        return Json.of("company_no", c.no, "company_name_kr", c.name, "company_code", c.code, "company_reg_no", "",
                "full_path", PeopleCalls.deptPath(c, j.orgNo), "employee_no", j.employeeNo, "organization_no", j.orgNo,
                "membership_code", c.membership, "membership_name", "", "step", c.step, "company_state", c.state,
                "employee_status", j.status, "employee_type", j.type, "rank_name", j.rank, "position_name", j.position,
                "employee_contact", j.contact, "employee_fax", j.fax, "employee_zipcode", j.zipcode,
                "employee_address1", j.addr1, "employee_address2", j.addr2, "task", j.task,
                "employee_id_number", j.idNumber, "join_date", j.joinDate, "nahago_status", "", "is_nahago_admin", "F");
    }

    private Object getToken(Req r) {
        String q = r.rawQuery == null ? "" : r.rawQuery;
        String url = q.startsWith("url=") ? q.substring(4) : r.p("url");
        String token = State.token("t"), date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        issued.add(new String[]{url, date, token});
        if (issued.size() > 200) issued.remove(0);
        return Json.of("resultCode", 200, "resultMsg", "", "token", token, "cur_date", date);
    }

    /** Logs when the "signature" header matches no token handed out for this path (never refuses). */
    private void signed(Req r) throws Exception {
        String url = r.ex.getRequestURI().getRawPath() + (r.rawQuery == null ? "" : "?" + r.rawQuery);
        String sig = r.h("signature");
        for (Iterator<String[]> it = issued.iterator(); it.hasNext(); ) {
            String[] t = it.next();
            if (Base64.getEncoder().encodeToString(StandInServer.sha256(t[0] + t[1] + t[2])).equals(sig)) {
                it.remove();
                return;
            }
        }
        System.out.println("stand-in: signature of " + url + " matches no issued token (not refused)");
    }

    private Object login(Req r) throws Exception {
        signed(r);
        User u = st.user(r.p("portal_id"));
        if (u == null) return gw(401, "The ID or password is incorrect.", null);
        if (u.failures >= MAX_FAILURES) return gw(403, "Too many failed attempts; confirm you are a person.", null);
        if (!u.password.equals(password(r))) {
            u.failures++;
            return u.failures >= MAX_FAILURES ? gw(403, "Too many failed attempts; confirm you are a person.", null)
                    : gw(401, "The ID or password is incorrect. (" + u.failures + "/" + MAX_FAILURES + ")", null);
        }
        if (u.state.equals("dormant")) return gw(405, "This account is dormant.", null);
        if (u.jobs.isEmpty()) return gw(406, "The account belongs to no company.", null);
        boolean elsewhere = false;
        for (Session s : st.sessions.values()) elsewhere |= s.user == u;
        if (u.singleSession && elsewhere && !"T".equals(r.p("access_pass")))
            return gw(207, "This ID is signed in on another device. Sign in here and sign out there?", null);
        if (u.singleSession) for (Session s : new ArrayList<>(st.sessions.values())) if (s.user == u) end(s);
        u.failures = 0;
        if (u.job(u.lastCompany) == null) u.lastCompany = u.jobs.get(0).companyNo;
        Session s = new Session();
        s.user = u;
        s.a = State.token("A");
        s.r = State.token("R");
        s.hashKey = State.token("H");
        s.sessionKey = State.token("S");
        st.sessions.put(s.a, s);
        st.sessions.put(s.r, s);
        return gw(200, "", Json.of("AUTH_A_TOKEN", s.a, "AUTH_R_TOKEN", s.r, "HASH_KEY", s.hashKey,
                "SESSION_KEY", s.sessionKey, "last_access_company_no", String.valueOf(u.lastCompany)));
    }

    void end(Session s) {
        st.sessions.remove(s.a);
        st.sessions.remove(s.r);
        for (String t : s.objectTokens.values()) st.objectTokens.remove(t);
    }

    /** The typed password; with a random_key this server issued, the app's AES form of it (app.crypto.PasswordEncryptor). */
    private String password(Req r) {
        String pw = r.p("portal_password"), key = r.p("random_key");
        if (key.isEmpty() || !randomKeys.containsKey(key)) return pw;
        try {
            byte[] all = Base64.getDecoder().decode(pw);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(StandInServer.sha256(key), "AES"), new IvParameterSpec(all, 0, 16));
            return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return pw;
        }
    }

    /** Find id / password: "sends" a 6-digit code to the contact (printed and kept for StandInServer.smsCode). */
    private Object sendSms(Req r, boolean forPassword) throws Exception {
        signed(r);
        String contact = StandInServer.digits(r.p("user_contact"));
        if (contact.length() < 10) return gw(412, "The phone number is not valid.", null);
        boolean found = false;
        for (User u : st.users.values()) {
            boolean who = forPassword ? u.portalId.equalsIgnoreCase(r.p("portal_id")) : u.name.equals(r.p("user_name").trim());
            found |= who && StandInServer.digits(u.contact).equals(contact);
        }
        if (!found) return gw(400, "No account matches the name or ID and the phone number.", null);
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        srv.smsCodes.put(contact, code);
        System.out.println("stand-in: SMS to " + contact + ": confirmation number " + code);
        return gw(200, "The confirmation number was sent.", null);
    }

    private boolean codeMatches(String contact, String code) {
        String want = srv.smsCodes.get(contact);
        return want != null && want.equals(code.trim());
    }

    private Object resetPassword(Req r, boolean apply) throws Exception {
        signed(r);
        String id = pwTokens.get(r.p("FIND_PW_TOKEN"));
        User u = st.user(r.p("portal_id"));
        if (id == null || u == null || !id.equalsIgnoreCase(u.portalId)) return gw(401, "The reset request has expired.", null);
        String rule = rule(r.p("portal_password"), u);
        if (rule != null) return gw(400, rule, null);
        if (apply) {
            u.password = r.p("portal_password");
            u.failures = 0;
            pwTokens.remove(r.p("FIND_PW_TOKEN"));
        }
        return gw(200, "", null);
    }

    /** The stand-in's password rule: 8-16 characters with letters and digits, not the current one. Null when met. */
    static String rule(String pw, User u) {
        if (pw.length() < 8 || pw.length() > 16) return "Use 8 to 16 characters.";
        if (!pw.matches(".*[A-Za-z].*") || !pw.matches(".*[0-9].*")) return "Use both letters and digits.";
        if (pw.equals(u.password)) return "The new password must differ from the current one.";
        if (pw.contains(u.portalId)) return "The password must not contain the ID.";
        return null;
    }

    /** resultData.state of the password check: hash(encrypt(pw)) as app.crypto.PasswordEncryptor computes it. */
    static String state(String pw) throws Exception {
        String enc = Base64.getEncoder().encodeToString(StandInServer.sha256(pw));
        StringBuilder b = new StringBuilder();
        for (byte x : StandInServer.sha256(enc)) b.append(String.format("%02x", x));
        return b.toString();
    }
}
