// Stand-in of the app's HTTP server (stubs/server): sharing folders between users of one company (wedriveShareService).
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.DriveCalls.Ctx;
import stubs.server.DriveCalls.Hit;
import stubs.server.State.Drive;
import stubs.server.State.Node;
import stubs.server.State.Share;
import stubs.server.State.User;

import static stubs.server.StandInServer.err;
import static stubs.server.StandInServer.keys;
import static stubs.server.StandInServer.ok;

/**
 * Service "wedriveShareService" on POST /WeDriveStorage/services/login.
 * Callers: storage.activity.DZSharedListActivity (shared to me / I shared), DZSharedSettingActivity (members,
 * access, stop, release, share, user search), DZCommonEditActivity (I shared), organize.activity.DZOrganizationListActivity
 * (getSubFolderSharedTFObject), all through app.model.BaseModel -> app.token.ApiClient.postJson.
 * Members are shaped as storage.model.DZMemberAccessInfo (connectId = user_no), the check as storage.model.DZShareType.
 */
final class ShareCalls {
    private final StandInServer srv;
    private final State st;
    private final DriveCalls drive;

    ShareCalls(StandInServer srv, DriveCalls drive) {
        this.srv = srv;
        this.st = srv.state;
        this.drive = drive;
    }

    void register() {
        Map<String, StandInServer.Handler> m = srv.storage;
        m.put("getSharedFolderListObject", drive.in((r, c) -> {  // folders shared to me
            List<Object> out = new ArrayList<>();
            for (Drive d : st.drives.values()) {
                if (d.company != c.d.company || d == c.d) continue;
                collect(d.root, n -> {
                    Share s = n.shares.get(c.u.no);
                    if (s != null) out.add(drive.item(c, n, s));
                });
            }
            return ok(out);
        }));
        m.put("getShareFolderListObject", drive.in((r, c) -> {  // folders I shared
            List<Object> out = new ArrayList<>();
            collect(c.d.root, n -> { if (!n.shares.isEmpty()) out.add(drive.item(c, n, null)); });
            return ok(out);
        }));
        m.put("getShareFolderUserListObject", drive.in((r, c) -> {
            Hit h = drive.find(c, r.p("FolderUniqueKey"));
            if (h == null || !h.n.dir) return DriveCalls.missing();
            Node f = h.sharedRoot != null ? h.sharedRoot : h.n;
            User owner = f.drive.owner;
            List<Object> out = new ArrayList<>();
            Share all = new Share();
            all.write = all.upload = all.delete = true;
            out.add(member(owner, f.drive.company.no, "MASTER", "MASTER", all));
            for (Share s : f.shares.values()) out.add(member(s.user, f.drive.company.no, "MEMBER", "share", s));
            return ok(out);
        }));
        m.put("shareFolderToUserObject", drive.in((r, c) -> {
            Node f = ownFolder(c, r.p("FolderUniqueKey"));
            if (f == null) return err("E2002", "Only the owner can share this folder.");
            List<Object> people = Json.list(r.p("ShareUserJson"));
            List<Share> add = new ArrayList<>();
            for (Object o : people) {
                @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) o;
                User u = st.users.get(State.num(p.get("connectId")));
                if (u == c.u || "MASTER".equals(State.str(p.get("memberType")))) continue;   // the owner's own row
                if (u == null || u.job(c.d.company.no) == null)
                    return err("E2002", "No member " + State.str(p.get("userName")) + " in this company.");
                Share s = f.shares.get(u.no);
                if (s == null) { s = new Share(); s.user = u; s.date = State.now(); }
                @SuppressWarnings("unchecked") Map<String, Object> a = p.get("accessType") instanceof Map
                        ? (Map<String, Object>) p.get("accessType") : Json.of();
                State.setAccess(s, a);
                add.add(s);
            }
            for (Share s : add) f.shares.put(s.user.no, s);
            return ok(List.of());
        }));
        m.put("changeAccessTypeObject", drive.in((r, c) -> {
            Node f = ownFolder(c, r.p("FolderUniqueKey"));
            if (f == null) return err("E2002", "Only the owner can change access.");
            Share s = f.shares.get(State.num(r.p("UserNo")));
            if (s == null) return err("E2001", "That user is not a member of this folder.");
            Map<String, Object> a = Json.obj(r.p("AccessType"));
            if (a == null) return err("E2001", "AccessType is not JSON.");
            State.setAccess(s, a);
            return ok(List.of());
        }));
        m.put("stopToShareFolderObject", drive.in((r, c) -> {  // one member leaves
            long who = State.num(r.p("TargetUserNo"));
            for (String k : keys(r.p("FolderUniqueKeyJson"))) {
                Node f = ownFolder(c, k);
                if (f == null && who != c.u.no) return err("E2002", "Only the owner can stop sharing.");
                Hit h = f == null ? drive.find(c, k) : null;
                Node target = f != null ? f : h != null ? h.sharedRoot : null;
                if (target == null || target.shares.remove(who) == null) return err("E2001", "That user is not a member of this folder.");
            }
            return ok(List.of());
        }));
        m.put("releaseShareFolderObject", drive.in((r, c) -> {  // owner: share with nobody; member: leave it
            for (String k : keys(r.p("FolderUniqueKeyJson"))) {
                Node f = ownFolder(c, k);
                if (f != null) { f.shares.clear(); continue; }
                Hit h = drive.find(c, k);
                if (h == null || h.sharedRoot == null) return DriveCalls.missing();
                h.sharedRoot.shares.remove(c.u.no);
            }
            return ok(List.of());
        }));
        m.put("getSubFolderSharedTFObject", drive.in((r, c) -> {  // may this folder be shared to UserNo?
            Hit h = drive.find(c, r.p("FolderUniqueKey"));
            if (h == null || !h.n.dir) return DriveCalls.missing();
            long who = State.num(r.p("UserNo"));
            String type = "";
            for (Node x = h.n.parent; x != null; x = x.parent) if (x.shares.containsKey(who)) type = "High";
            if (type.isEmpty() && below(h.n, who)) type = "Sub";
            return ok(List.of(Json.of("share", h.n.shares.containsKey(who), "shareType", type,
                    "storagePath", State.path(h.n), "storageApiCode", "wedrive")));
        }));
        m.put("getUserListObject", drive.in((r, c) -> {  // user search in the company
            String q = r.p("UserName").trim().toLowerCase();
            List<Object> out = new ArrayList<>();
            Share none = new Share();
            for (User u : st.users.values())
                if (u != c.u && u.job(c.d.company.no) != null && (u.name.toLowerCase().contains(q) || u.portalId.toLowerCase().contains(q)))
                    out.add(member(u, c.d.company.no, "MEMBER", "share", none));
            return ok(out);
        }));
    }

    /** A folder of the caller's own drive, or null. */
    private Node ownFolder(Ctx c, String key) {
        Hit h = drive.find(c, key);
        return h != null && h.share == null && h.n.dir && h.n != c.d.root ? h.n : null;
    }

    private static boolean below(Node n, long who) {
        for (Node x : n.children) if (x.dir && (x.shares.containsKey(who) || below(x, who))) return true;
        return false;
    }

    private static void collect(Node n, java.util.function.Consumer<Node> f) {
        for (Node x : n.children) if (x.dir) { f.accept(x); collect(x, f); }
    }

    private Map<String, Object> member(User u, long companyNo, String memberType, String sharedType, Share s) {
        return Json.of("connectId", String.valueOf(u.no), "sharedType", sharedType, "memberType", memberType,
                "companyNo", String.valueOf(companyNo), "userName", u.name, "profileUrl", u.profileUrl, "accessType", s.access());
    }
}
