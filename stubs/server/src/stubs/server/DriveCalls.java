// Stand-in of the app's HTTP server (stubs/server): object storage (drive, favourites, waste basket, latest) and transfers.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubs.server.StandInServer.Raw;
import stubs.server.StandInServer.Req;
import stubs.server.State.Drive;
import stubs.server.State.Node;
import stubs.server.State.ObjSession;
import stubs.server.State.Session;
import stubs.server.State.Share;
import stubs.server.State.User;

import static stubs.server.StandInServer.err;
import static stubs.server.StandInServer.keys;
import static stubs.server.StandInServer.ok;

/**
 * Everything on POST /WeDriveStorage/services/login and /ObjectStorageCommon/services/{login,common}
 * except sharing (ShareCalls), told apart by the "method" header, plus the byte endpoints it hands out.
 * Callers: app.model.BaseModel -> app.token.ApiClient.postJson from DZStorageActivity, DZWeDriveActivity,
 * DZFavoriteActivity, DZLatestActivity, DZWasteBasketActivity, DZSharedListActivity, DZCommonEditActivity,
 * DZDirectoryListActivity, DZStorageCapacityActivity, DZAttachmentViewerActivity, DZPDFViewerActivity, DZBaseActivity
 * (FilePreviewCallback), app.download.FileUploader / AttachmentUploader / SignedFileDownloader; Kotlin
 * WasteBasketViewModel through app.api.ApiService.objectStoragePost. Items are shaped as storage.model.DZWeDriveFileItem.
 */
final class DriveCalls {
    private final StandInServer srv;
    private final State st;

    /** A storage call's caller: bearer session, the object session of TokenID and its drive. */
    static final class Ctx { Session s; User u; Drive d; }
    /** An item as the caller sees it: share is null for the caller's own items. */
    static final class Hit { Node n; Share share; Node sharedRoot; }
    /** A signed upload in progress (getS3SignaturePut, then the PUT of the bytes). */
    static final class Pending { User u; String secret, hash; long size; byte[] data; }

    private final Map<String, Pending> pending = new HashMap<>();     // by stored object name
    private final Map<String, String[]> tickets = new HashMap<>();    // download/preview ticket -> {kind, key, name}
    private final Map<String, String> uploaded = new HashMap<>();     // stored object name -> item key

    DriveCalls(StandInServer srv) { this.srv = srv; this.st = srv.state; }

    void register() {
        Map<String, StandInServer.Handler> m = srv.storage;
        m.put("login", this::login);
        m.put("getUsedSpaceObject", in((r, c) -> ok(List.of(String.valueOf(used(c.d))))));
        m.put("getWedriveUserNowUsedSize", this::categorySpace);
        m.put("getFileListObject", in((r, c) -> list(r, c, false)));
        m.put("getFolderListForWebObject", in((r, c) -> list(r, c, true)));
        m.put("getParentFileListObject", in(this::parentList));
        m.put("createFolderObject", in(this::createFolder));
        m.put("renameObjectFile", in(this::rename));
        m.put("renameObjectFolder", in(this::rename));
        m.put("getFileInfoObject", in((r, c) -> {
            Hit h = find(c, keys(r.p("FileUniqueKey")).isEmpty() ? "" : keys(r.p("FileUniqueKey")).get(0));
            return h == null ? missing() : ok(List.of(item(c, h.n, h.share)));
        }));
        StandInServer.Handler size = in((r, c) -> {
            Hit h = find(c, r.p("FileUniqueKey"));
            if (h == null) return missing();
            int[] n = count(h.n, new int[2]);
            return ok(List.of(Json.of("size", String.valueOf(h.n.size()), "folderCount", n[0], "fileCount", n[1])));
        });
        m.put("getFileSizeObject", size);
        m.put("getSubFileAndFolderCountObject", size);
        m.put("fileMoveAndChangeNameObject", in(this::move));
        m.put("fileCopyAndChangeNameObject", in(this::copy));
        m.put("uploadsAndCreateFolderToObject", in(this::uploadDone));
        m.put("getFavoriteFileListObject", in((r, c) -> {
            List<Object> out = new ArrayList<>();
            for (String k : c.d.favorites) { Hit h = find(c, k); if (h != null) out.add(item(c, h.n, h.share)); }
            return ok(out);
        }));
        m.put("addFavoriteObject", in((r, c) -> favorite(r, c, true)));
        m.put("deleteFavoriteObject", in((r, c) -> favorite(r, c, false)));
        m.put("getLatestFileList", in(this::latest));
        m.put("checkLockPassword", in((r, c) -> c.d.lockPassword.equals(r.p("Password")) ? ok(List.of())
                : err("E7300", "The lock password is incorrect.")));
        m.put("moveWasteBasketObject", in(this::toWaste));
        m.put("getWasteBasketListObject", in((r, c) -> {
            List<Object> out = new ArrayList<>();
            for (int i = c.d.trash.size() - 1; i >= 0; i--) out.add(item(c, c.d.trash.get(i), null));
            return ok(out);
        }));
        m.put("restoreWasteBasketObject", in(this::restore));
        m.put("deleteWasteBasket", in((r, c) -> purge(r, c, false)));
        m.put("deleteWasteBasketAll", in((r, c) -> purge(r, c, true)));

        // ---- transfers: AttachmentUploader / DZBaseActivity (service key), FileUploader, SignedFileDownloader,
        // DZBaseActivity.openOfficePreview + FilePreviewCallback + PreviewTaskRunnable.
        srv.routes.put("GET /common/service/servicekey", srv.authed((r, s) -> {
            Map<String, Object> a = StandInServer.gw(200, "", Json.of("encryptServiceKey", "svc-" + s.sessionKey));
            a.put("serverMsg", "");
            return a;
        }));
        m.put("getS3SignaturePut", this::signPut);
        m.put("setFileUploadSuccess", r -> {
            Session s = srv.session(r);
            if (s == null) return bad();
            String key = uploaded.get(r.p("FileName"));
            return key == null ? missing() : ok(List.of(r.base + "/objectstorage/thumb/" + key));
        });
        m.put("getS3SignatureGet", this::signGet);
        m.put("getOfficePreView", this::preview);
        srv.routes.put("PUT /objectstorage/put/*", this::putBytes);
        srv.routes.put("GET /objectstorage/get/*", r -> {
            // Real S3 refuses a GET whose Authorization signature does not verify. This stub never
            // reads the Authorization header it hands out in signGet: the ticket in the path alone
            // selects the bytes.
            String[] t = tickets.get(r.path.substring("/objectstorage/get/".length()));
            byte[] b = t == null ? null : bytes(t);
            return b == null ? new Raw(404, "text/plain", "no such object".getBytes()) : new Raw(200, mime(t[2]), b);
        });
        srv.routes.put("GET /objectstorage/preview/*", r -> {
            String rest = r.path.substring("/objectstorage/preview/".length());
            String[] t = tickets.get(rest.split("/")[0]);
            if (t == null || !r.bearer().isEmpty() && srv.session(r) == null) return new Raw(404, "text/plain", "no such page".getBytes());
            byte[] b = bytes(t);
            return new Raw(200, "image/png", page(b == null ? 0 : b.length));
        });
        srv.routes.put("GET /objectstorage/thumb/*", r -> {
            Node n = st.nodes.get(r.path.substring("/objectstorage/thumb/".length()));
            if (n == null || n.dir) return new Raw(404, "text/plain", "no such item".getBytes());
            return mime(n.name).startsWith("image/") ? new Raw(200, mime(n.name), n.data) : new Raw(200, "image/png", page(n.data.length));
        });
    }

    // ---------------------------------------------------------------- callers and access

    /** Bearer session plus the object session named by TokenID ("objectTokenId@@..."); null when either is unknown. */
    Ctx ctx(Req r) {
        Session s = srv.session(r);
        if (s == null) return null;
        String tid = r.p("TokenID");
        int at = tid.indexOf("@@");
        ObjSession o = st.objectTokens.get(at >= 0 ? tid.substring(0, at) : tid);
        if (o == null || o.session != s) return null;
        Ctx c = new Ctx();
        c.s = s;
        c.u = s.user;
        c.d = o.drive;
        return c;
    }

    interface InCtx { Object handle(Req r, Ctx c) throws Exception; }

    /** A storage route whose TokenID must name a live object session of the bearer (else E1015). */
    StandInServer.Handler in(InCtx f) { return r -> { Ctx c = ctx(r); return c == null ? bad() : f.handle(r, c); }; }

    static Map<String, Object> bad() { return err("E1015", "The storage session is not valid. Sign in again."); }

    static Map<String, Object> missing() { return err("E2001", "The item does not exist or is not yours to see."); }

    /** The item with this key if the caller owns it or it lies under a folder shared to the caller. */
    Hit find(Ctx c, String key) {
        Hit h = new Hit();
        if (key.equals(c.u.rootKey())) { h.n = c.d.root; return h; }
        Node n = st.nodes.get(key);
        if (n == null || !State.live(n)) return null;
        h.n = n;
        if (n.drive == c.d) return h;
        if (n.drive.company != c.d.company) return null;
        for (Node x = n; x != null; x = x.parent) {
            Share s = x.shares.get(c.u.no);
            if (s != null) { h.share = s; h.sharedRoot = x; return h; }
        }
        return null;
    }

    /** The file item shape of storage.model.DZWeDriveFileItem. */
    Map<String, Object> item(Ctx c, Node n, Share share) {
        int[] cnt = n.dir ? count(n, new int[2]) : new int[2];
        boolean subDir = false;
        for (Node x : n.children) subDir |= x.dir;
        int level = 0;
        for (Node x = n.parent; x != null; x = x.parent) level++;
        String parent = n.parent != null ? n.parent.key : n.origParent != null ? n.origParent : "";
        Map<String, Object> m = Json.of("directory", n.dir, "fileName", n.name, "size", String.valueOf(n.size()),
                "mimeType", n.dir ? "" : mime(n.name), "path", State.path(n), "lastModifyDate", n.modified,
                "lastModifyUser", n.modifyUser, "uploadDate", n.created, "uploadUser", n.uploadUser, "downloadDate", "",
                "createDate", n.created, "removeDate", n.removeDate == null ? "" : n.removeDate,
                "sharedDate", share != null ? share.date : "", "shareFolder", !n.shares.isEmpty(), "bizShareFolder", false,
                "memo", false, "favorite", c.d.favorites.contains(n.key), "lock", n.lock, "fileVersion", 1,
                "bizId", String.valueOf(n.drive.company.no), "thumbNailPath", "", "level", level, "subDirectory", subDir,
                "fileUniqueKey", n.key, "parentFileUniqueKey", parent, "folderCount", cnt[0], "fileCount", cnt[1],
                "updateUserViewPath", false, "isEdgeCompanyShareFolder", false);
        if (share != null) m.put("accessType", share.access());
        return m;
    }

    static int[] count(Node n, int[] acc) {
        for (Node x : n.children) { acc[x.dir ? 0 : 1]++; if (x.dir) count(x, acc); }
        return acc;
    }

    void touch(Drive d, String type, Node n) {
        d.latest.add(new String[]{type, n.key, State.now()});
        if (d.latest.size() > 200) d.latest.remove(0);
    }

    /** Used space of a drive, the waste basket included. */
    static long used(Drive d) {
        long n = d.root.size();
        for (Node x : d.trash) n += x.size();
        return n;
    }

    // ---------------------------------------------------------------- calls

    /** LOGIN: TokenID = the A or R token of a live session; one object token per company of the user. */
    private Object login(Req r) {
        Session s = st.sessions.get(r.p("TokenID"));
        if (s == null || srv.session(r) != s) return err("E1015", "The sign-in token is not valid.");
        if (!r.p("portalID").isEmpty() && !r.p("portalID").equalsIgnoreCase(s.user.portalId))
            return err("E1015", "The portal ID does not match the sign-in.");
        Map<String, Object> byCompany = new java.util.LinkedHashMap<>();
        for (State.Job j : s.user.jobs) {
            String t = s.objectTokens.get(j.companyNo);
            if (t == null) {
                t = State.token("obj");
                ObjSession o = new ObjSession();
                o.session = s;
                o.drive = st.drive(s.user, j.companyNo);
                st.objectTokens.put(t, o);
                s.objectTokens.put(j.companyNo, t);
            }
            byCompany.put(String.valueOf(j.companyNo), Json.of("objectTokenId", t));
        }
        return ok(List.of(byCompany));
    }

    /** USER_CATEGORY_SPACE: TokenID is the portal id here (DZStorageActivity slip), so the drive comes from bearer + CompanyNo. */
    private Object categorySpace(Req r) {
        Session s = srv.session(r);
        if (s == null) return bad();
        Drive d = st.drive(s.user, State.num(r.p("CompanyNo")));
        if (d == null) return err("E2002", "Not a member of this company.");
        long[] kinds = new long[5];   // office, image, video, audio, etc
        sizes(d.root, kinds);
        long waste = 0;
        for (Node x : d.trash) waste += x.size();
        long used = kinds[0] + kinds[1] + kinds[2] + kinds[3] + kinds[4] + waste;
        String day = State.now();
        return ok(List.of(Json.of("userId", s.user.portalId, "companyNo", String.valueOf(d.company.no), "serviceCode", "wedrive",
                "versionUsed", 0, "used", used, "officeUsed", kinds[0], "imageUsed", kinds[1], "videoUsed", kinds[2],
                "audioUsed", kinds[3], "etcUsed", kinds[4], "totalUsed", used, "wasteUsed", waste, "date", day.substring(0, 8),
                "year", day.substring(0, 4), "month", day.substring(4, 6), "day", day.substring(6, 8), "isService", true)));
    }

    private static void sizes(Node n, long[] kinds) {
        for (Node x : n.children) {
            if (x.dir) { sizes(x, kinds); continue; }
            String t = mime(x.name);
            int k = t.startsWith("image/") ? 1 : t.startsWith("video/") ? 2 : t.startsWith("audio/") ? 3
                    : t.startsWith("text/") || t.contains("pdf") || t.contains("officedocument") || t.contains("ms") || t.contains("hwp") ? 0 : 4;
            kinds[k] += x.data.length;
        }
    }

    private Object list(Req r, Ctx c, boolean foldersOnly) {
        Hit h = find(c, r.p("FileUniqueKey"));
        if (h == null || !h.n.dir) return missing();
        if (h.share != null && !h.share.read) return err("E2002", "You have no read access to this folder.");
        List<Object> out = new ArrayList<>();
        for (Node x : h.n.children) if (!foldersOnly || x.dir) out.add(item(c, x, h.share));
        return ok(out);
    }

    /** PARENT_FILE_LIST: the contents of the parent of FileUniqueKey (the app takes item 0's parent key and path). */
    private Object parentList(Req r, Ctx c) {
        Hit h = find(c, r.p("FileUniqueKey"));
        if (h == null) return missing();
        if (h.share != null && h.sharedRoot == h.n) return err("E2002", "This is the top of the shared folder.");
        Node p = h.n.parent == null ? h.n : h.n.parent;
        List<Object> out = new ArrayList<>();
        for (Node x : p.children) out.add(item(c, x, h.share));
        return ok(out);
    }

    private static String badName(String name) {
        if (name.isEmpty()) return "Type a name.";
        if (name.matches(".*[\\\\/:*?\"<>|].*")) return "A name cannot contain \\ / : * ? \" < > |";
        if (name.length() > 200) return "The name is too long.";
        return null;
    }

    private Object createFolder(Req r, Ctx c) {
        Hit h = find(c, r.p("FileUniqueKey"));
        if (h == null || !h.n.dir) return missing();
        if (h.share != null && !h.share.write && !h.share.upload) return err("E2002", "You cannot add to this folder.");
        String name = r.p("FolderName").trim(), why = badName(name);
        if (why != null) return err("E4001", why);
        if (State.child(h.n, name) != null) return err("E4001", "An item named " + name + " already exists here.");
        Node n = st.add(h.n.drive, h.n, name, true, null, c.u.name, State.now());
        return ok(List.of(item(c, n, h.share)));
    }

    private Object rename(Req r, Ctx c) {
        Hit h = find(c, r.p("fromFileUniqueKey"));
        if (h == null || h.n == h.n.drive.root) return missing();
        if (h.share != null && (!h.share.write || h.sharedRoot == h.n)) return err("E2002", "You cannot rename this item.");
        boolean folderCall = r.h("method").equals("renameObjectFolder");
        if (folderCall != h.n.dir) return err("E4015", folderCall ? "The item is not a folder." : "The item is a folder.");
        String name = (folderCall ? r.p("ToFolderName") : r.p("ToFileName")).trim(), why = badName(name);
        if (why != null) return err("E4015", why);
        Node same = State.child(h.n.parent, name);
        if (same != null && same != h.n) return err("E4015", "An item named " + name + " already exists here.");
        h.n.name = name;
        h.n.modified = State.now();
        h.n.modifyUser = c.u.name;
        if (!h.n.dir) touch(c.d, "MODIFY", h.n);
        return ok(List.of(item(c, h.n, h.share)));
    }

    /** The destination folder for move/copy/upload, with add rights. */
    private Hit target(Ctx c, String key) {
        Hit t = find(c, key);
        if (t == null || !t.n.dir) return null;
        if (t.share != null && !t.share.write && !t.share.upload) return null;
        return t;
    }

    private static boolean inside(Node n, Node folder) {
        for (Node x = folder; x != null; x = x.parent) if (x == n) return true;
        return false;
    }

    private static void setDrive(Node n, Drive d) { n.drive = d; for (Node x : n.children) setDrive(x, d); }

    private Object move(Req r, Ctx c) {
        Hit t = target(c, r.p("ToFileUniqueKey"));
        if (t == null) return err("E2005", "The destination folder cannot take items.");
        List<Node> todo = new ArrayList<>();
        for (String k : keys(r.p("FromFileUniqueKey"))) {
            Hit h = find(c, k);
            if (h == null || h.n == h.n.drive.root) return missing();
            if (h.share != null && (!h.share.write || h.sharedRoot == h.n)) return err("E2002", "You cannot move " + h.n.name + ".");
            if (c.d.favorites.contains(k) || h.n.lock) return err("E7005", "A favourite or locked item cannot be moved.");
            if (inside(h.n, t.n)) return err("E2005", "A folder cannot move into itself.");
            if (h.n.parent == t.n) return err("E2005", h.n.name + " is already in this folder.");
            if (State.child(t.n, h.n.name) != null) return err("E2005", "An item named " + h.n.name + " already exists there.");
            todo.add(h.n);
        }
        for (Node n : todo) {
            n.parent.children.remove(n);
            n.parent = t.n;
            t.n.children.add(n);
            setDrive(n, t.n.drive);
            n.modified = State.now();
            n.modifyUser = c.u.name;
            if (!n.dir) touch(c.d, "MODIFY", n);
        }
        return ok(List.of());
    }

    private Object copy(Req r, Ctx c) {
        Hit t = target(c, r.p("ToFileUniqueKey"));
        if (t == null) return err("E3032", "The destination folder cannot take items.");
        List<Node> todo = new ArrayList<>();
        for (String k : keys(r.p("FromFileUniqueKey"))) {
            Hit h = find(c, k);
            if (h == null || h.n == h.n.drive.root) return missing();
            if (h.share != null && !h.share.download) return err("E3032", "You cannot copy " + h.n.name + ".");
            if (inside(h.n, t.n)) return err("E3032", "A folder cannot be copied into itself.");
            todo.add(h.n);
        }
        List<Object> out = new ArrayList<>();
        for (Node n : todo) out.add(item(c, clone(n, t.n, State.freeName(t.n, n.name), c.u.name), t.share));
        return ok(out);
    }

    private Node clone(Node n, Node into, String name, String user) {
        Node x = st.add(into.drive, into, name, n.dir, n.data == null ? null : n.data.clone(), user, State.now());
        for (Node ch : new ArrayList<>(n.children)) clone(ch, x, ch.name, user);
        return x;
    }

    private Object favorite(Req r, Ctx c, boolean add) {
        for (String k : keys(r.p("FileUniqueKey"))) {
            Hit h = find(c, k);
            if (h == null) return missing();
            if (add && h.n.lock) return err("E7005", "A locked item cannot be a favourite.");
        }
        for (String k : keys(r.p("FileUniqueKey"))) { if (add) c.d.favorites.add(k); else c.d.favorites.remove(k); }
        return ok(List.of());
    }

    private Object latest(Req r, Ctx c) {
        String type = r.p("Type").isEmpty() ? "UPLOAD" : r.p("Type");
        List<Object> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = c.d.latest.size() - 1; i >= 0 && out.size() < 50; i--) {
            String[] e = c.d.latest.get(i);
            if (!e[0].equals(type) || !seen.add(e[1])) continue;
            Hit h = find(c, e[1]);
            if (h != null && !h.n.dir) out.add(item(c, h.n, h.share));
        }
        return ok(out);
    }

    private Object toWaste(Req r, Ctx c) {
        List<Node> todo = new ArrayList<>();
        for (String k : keys(r.p("FileUniqueKey"))) {
            Hit h = find(c, k);
            if (h == null || h.n == h.n.drive.root) return missing();
            if (h.share != null && (!h.share.delete || h.sharedRoot == h.n)) return err("E2002", "You cannot delete " + h.n.name + ".");
            todo.add(h.n);
        }
        for (Node n : todo) st.trash(n.drive, n, State.now());
        return ok(List.of());
    }

    private Object restore(Req r, Ctx c) {
        for (String k : keys(r.p("FileUniqueKey"))) {
            Node n = st.nodes.get(k);
            if (n == null || !c.d.trash.contains(n)) return missing();
            Node p = st.nodes.get(n.origParent);
            if (p == null || !State.live(p) || p.drive != c.d) p = c.d.root;
            c.d.trash.remove(n);
            n.name = State.freeName(p, n.name);
            n.parent = p;
            p.children.add(n);
            n.removeDate = n.removedPath = n.origParent = null;
        }
        return ok(List.of());
    }

    private Object purge(Req r, Ctx c, boolean all) {
        List<Node> todo = new ArrayList<>();
        if (all) todo.addAll(c.d.trash);
        else for (String k : keys(r.has("FilePath") ? r.p("FilePath") : r.p("FileUniqueKey"))) {
            Node n = st.nodes.get(k);
            if (n == null || !c.d.trash.contains(n)) return missing();
            todo.add(n);
        }
        for (Node n : todo) { c.d.trash.remove(n); forget(n); }
        return ok(List.of());
    }

    private void forget(Node n) {
        st.nodes.remove(n.key);
        for (Drive d : st.drives.values()) d.favorites.remove(n.key);
        for (Node x : n.children) forget(x);
    }

    // ---------------------------------------------------------------- transfers

    /** The caller of a transfer call: bearer session whose A or R token is also TokenID. */
    private Session transferSession(Req r) {
        Session s = srv.session(r);
        if (s == null) return null;
        String tid = r.p("TokenID");
        int at = tid.indexOf("@@");
        if (tid.isEmpty() || s.a.equals(tid) || s.r.equals(tid)) return s;
        ObjSession o = st.objectTokens.get(at >= 0 ? tid.substring(0, at) : tid);
        return o != null && o.session == s ? s : null;
    }

    private Object signPut(Req r) {
        Session s = transferSession(r);
        if (s == null) return bad();
        String name = r.p("FileName");
        if (name.isEmpty()) return err("E2001", "FileName is missing.");
        Pending p = new Pending();
        p.u = s.user;
        p.secret = State.token("put");
        p.hash = r.p("ContentHashString");
        p.size = State.num(r.p("FileSize"));
        pending.put(name, p);
        return ok(List.of(Json.of("Endpoint", r.base + "/objectstorage/put/" + URLEncoder.encode(name, StandardCharsets.UTF_8),
                "Authorization", "STANDIN " + p.secret, "Host", r.h("Host"), "x-amz-content-sha256", p.hash,
                "content-length", String.valueOf(p.size), "x-amz-date", State.now())));
    }

    private Object putBytes(Req r) throws Exception {
        Pending p = pending.get(r.path.substring("/objectstorage/put/".length()));
        if (p == null) return new Raw(404, "text/plain", "no signed upload for this name".getBytes());
        if (!r.h("Authorization").equals("STANDIN " + p.secret)) return new Raw(403, "text/plain", "bad upload signature".getBytes());
        p.data = r.body;
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(r.body)) hex.append(String.format("%02x", b));
        // Real S3 rejects a PUT whose body does not match its x-amz-content-sha256 header. This
        // stub only prints a line when the hex digest differs and keeps the bytes anyway.
        if (p.hash.matches("[0-9a-fA-F]{64}") && !p.hash.equalsIgnoreCase(hex.toString()))
            System.out.println("stand-in: uploaded bytes do not match ContentHashString (kept)");
        if (p.size > 0 && p.size != r.body.length) System.out.println("stand-in: upload size " + r.body.length + " != FileSize " + p.size);
        return new Raw(200, "text/plain", new byte[0]);
    }

    /** FILE_UPLOAD_TO_OBJECT: FilePath = stored object name, FileName = original name (may hold sub-folders), FileUniqueKey = folder. */
    private Object uploadDone(Req r, Ctx c) {
        Pending p = pending.get(r.p("FilePath"));
        if (p == null || p.data == null || p.u != c.u) return err("E2001", "No uploaded object " + r.p("FilePath") + ".");
        Hit t = target(c, r.p("FileUniqueKey"));
        if (t == null || t.share != null && !t.share.upload) return err("E2002", "You cannot upload into this folder.");
        String[] parts = r.p("FileName").split("/");
        Node folder = t.n;
        for (int i = 0; i < parts.length - 1; i++) {
            if (parts[i].isEmpty()) continue;
            Node sub = State.child(folder, parts[i]);
            folder = sub != null && sub.dir ? sub : st.add(folder.drive, folder, parts[i], true, null, c.u.name, State.now());
        }
        String name = parts[parts.length - 1].trim();
        if (badName(name) != null) return err("E4001", badName(name));
        Node n = st.add(folder.drive, folder, State.freeName(folder, name), false, p.data, c.u.name, State.now());
        pending.remove(r.p("FilePath"));
        uploaded.put(r.p("FilePath"), n.key);
        touch(c.d, "UPLOAD", n);
        return ok(List.of(item(c, n, t.share)));
    }

    /**
     * What a download/preview names: a drive item the caller may read, or a notice attachment of their company. A share
     * without download still serves its files to the app's viewers, which open read-only shares without a download button.
     */
    private String[] object(Session s, String key) {
        Node n = st.nodes.get(key);
        if (n != null && State.live(n) && !n.dir) {
            Drive own = st.drive(s.user, n.drive.company.no);
            if (own == null) return null;
            Ctx c = new Ctx();
            c.s = s;
            c.u = s.user;
            c.d = own;
            Hit h = find(c, key);
            if (h == null) return null;
            touch(own, "EXECUTE", n);
            return new String[]{"node", key, n.name};
        }
        if (st.noticeFiles.containsKey(key)) {
            for (State.Job j : s.user.jobs)
                if (key.startsWith("notice/" + j.companyNo + "/")) return new String[]{"notice", key, key.substring(key.lastIndexOf('/') + 1)};
        }
        return null;
    }

    private byte[] bytes(String[] t) {
        if (t[0].equals("notice")) return st.noticeFiles.get(t[1]);
        Node n = st.nodes.get(t[1]);
        return n == null || n.dir ? null : n.data;
    }

    private Object signGet(Req r) {
        Session s = transferSession(r);
        if (s == null) return bad();
        String[] o = object(s, r.p("FileName"));
        if (o == null) return missing();
        String ticket = State.token("get");
        tickets.put(ticket, o);
        return ok(List.of(Json.of("Endpoint", r.base + "/objectstorage/get/" + ticket, "Authorization", "STANDIN " + ticket,
                "Host", r.h("Host"), "x-amz-content-sha256", "UNSIGNED-PAYLOAD", "x-amz-date", State.now())));
    }

    /** OFFICE_PREVIEW: one plain page image per document (no renderer); E2027 for items seeded as encrypted. */
    private Object preview(Req r) {
        Session s = transferSession(r);
        if (s == null) return bad();
        String[] o = object(s, r.p("FileName"));
        if (o == null) return missing();
        Node n = st.nodes.get(o[1]);
        if (n != null && n.encrypted) return err("E2027", "The document is encrypted and cannot be previewed.");
        String ticket = State.token("pv");
        tickets.put(ticket, o);
        return ok(List.of(Json.of("resources", List.of(r.base + "/objectstorage/preview/" + ticket + "/1.png"),
                "status", "complete", "conversionTime", "0", "isFullPreview", true)));
    }

    private static final Map<String, String> TYPES = new HashMap<>();
    static {
        for (String e : ("txt=text/plain html=text/html htm=text/html pdf=application/pdf doc=application/msword"
                + " docx=application/vnd.openxmlformats-officedocument.wordprocessingml.document xls=application/vnd.ms-excel"
                + " xlsx=application/vnd.openxmlformats-officedocument.spreadsheetml.sheet ppt=application/vnd.ms-powerpoint"
                + " pptx=application/vnd.openxmlformats-officedocument.presentationml.presentation hwp=application/x-hwp"
                + " png=image/png jpg=image/jpeg jpeg=image/jpeg gif=image/gif mp4=video/mp4 mov=video/quicktime"
                + " mp3=audio/mpeg m4a=audio/mp4 zip=application/zip").split(" ")) {
            TYPES.put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
        }
    }

    static String mime(String name) {
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return TYPES.getOrDefault(ext, "application/octet-stream");
    }

    /** A plain grey-scale page (PNG, 300x400): a border and one bar per ~200 bytes of the document, at most 30. */
    static byte[] page(int docBytes) {
        int w = 300, h = 400, bars = Math.max(1, Math.min(30, docBytes / 200 + 1));
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            int bar = (y - 30) / 12;
            boolean onBar = y >= 30 && (y - 30) % 12 < 6 && bar < bars;
            for (int x = 0; x < w; x++) {
                boolean border = x < 2 || y < 2 || x >= w - 2 || y >= h - 2;
                raw.write(border ? 0x40 : onBar && x >= 24 && x < w - 24 - (bar % 3) * 30 ? 0xb0 : 0xff);
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(ihdr);
            o.writeInt(w);
            o.writeInt(h);
            o.write(new byte[]{8, 0, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
