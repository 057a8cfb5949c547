/*
 * Stand-in backend for the app (runs only under tests and the README's start command; not part of the app).
 * AlbumEndpoints: the calls of albums, class videos, footprint album, uploads.
 *
 * Tables (seed-album.json): "albums" (class albums have a classid, the child's footprint themes kind "foot" and
 * the child's PersonID), "photos" (Fuid, AlbumID, URLs, CreateTime), "photoComments", "classVideos".
 * Uploaded photos are kept as uploads "album-photos/<albumId>/<fuid>.<ext>" and served back from
 * http://img-cloud.example/album-photos/....
 */
package net.dalravo.backend;

import static net.dalravo.backend.Backend.map;
import static net.dalravo.backend.Backend.numberOf;
import static net.dalravo.backend.Backend.newestFirst;
import static net.dalravo.backend.Backend.page;
import static net.dalravo.backend.Backend.result;
import static net.dalravo.backend.Backend.textOf;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.dalravo.backend.Backend.Part;
import net.dalravo.backend.Backend.Req;

final class AlbumEndpoints extends Endpoints {

    /** Photos per page of an album (the app sends no page size for them). */
    private static final int PHOTO_PAGE = 30;
    /** Themes per page of getUserAlbumsSubject. */
    private static final int THEME_PAGE = 10;
    private static final String PHOTO_HOST = "http://img-cloud.example/";

    AlbumEndpoints(Backend backend) {
        super(backend);
    }

    @Override
    Object asmx(String method, Req r) {
        switch (method) {
            case "GetClassVideoList": return getClassVideoList(r);
            case "getClassAlbums": return getClassAlbums(r);
            case "getAlbumPhotoList": return map("ErrorCode", 0, "ErrorInfo", "", "photofileinfos",
                    photoPage(r.field("albumId"), r.intField("page", 1)), "totalcount", photos(r.field("albumId")).size());
            case "getNewFootAlbumList": return map("ErrorCode", 0, "photofileinfos", photoPage(r.field("albumId"), r.intField("page", 1)));
            case "getPhotoAlbumForum": return getPhotoAlbumForum(r);
            case "sendPhotoAlbumForum": return sendPhotoAlbumForum(r);
            case "updateAlbumPhotoFile": return updateAlbumPhotoFile(r);
            case "deletePhoto2": return deletePhoto2(r);
            case "transferSavePhoto": return transferSavePhoto(r);
            case "addUserAlbums": return addUserAlbums(r);
            case "getUserAlbumsSubject": return getUserAlbumsSubject(r);
            case "GetGrowTimeList": return getGrowTimeList(r);
            case "GetGrowFootByTime": return getGrowFootByTime(r);
            default: return null;
        }
    }

    // ==== class videos ========================================================================================

    /** GetClassVideoList: classid, page, pagesize -> the class's videos, newest first, grouped by day. */
    private Object getClassVideoList(Req r) {
        List<JsonObject> rows = store.where("classVideos", "classid", r.field("classid"));
        newestFirst(rows, "intime");
        List<Object> days = new ArrayList<Object>();
        List<Object> day = null;
        String current = null;
        for (JsonObject v : page(rows, r.intField("page", 1), r.intField("pagesize", 4))) {
            String indate = textOf(v, "intime").substring(0, 10);
            if (!indate.equals(current)) {
                current = indate;
                day = new ArrayList<Object>();
                days.add(map("indate", indate, "datas", day));
            }
            day.add(map("classid", numberOf(v, "classid"), "filekey", textOf(v, "filekey"), "filemsg", textOf(v, "filemsg"),
                    "intime", textOf(v, "intime"), "updatetime", textOf(v, "intime"), "gid", numberOf(v, "gid"),
                    "sendid", textOf(v, "sendid"), "filepath", textOf(v, "filepath"), "filesize", numberOf(v, "filesize"),
                    "status", numberOf(v, "status"), "filename", textOf(v, "filename"), "personid", numberOf(v, "sendid"),
                    "videotype", numberOf(v, "videotype"), "indate", indate));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "datas", days);
    }

    // ==== albums and photos ===================================================================================

    /** getClassAlbums: classID, page, pagesize -> the class's albums, last updated first. */
    private Object getClassAlbums(Req r) {
        List<JsonObject> rows = store.where("albums", "classid", r.field("classID"));
        newestFirst(rows, "UpdateTime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject a : page(rows, r.intField("page", 1), r.intField("pagesize", 10))) {
            out.add(album(a));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "classalbumlist", out);
    }

    /** A UserAlbum: counts and cover come from the album's photos. */
    private Map<String, Object> album(JsonObject a) {
        List<JsonObject> photos = photos(textOf(a, "ID"));
        int forums = 0;
        for (JsonObject p : photos) {
            forums += store.where("photoComments", "Fuid", textOf(p, "Fuid")).size();
        }
        String cover = textOf(a, "Cover").isEmpty() && !photos.isEmpty() ? textOf(photos.get(0), "ThumbnailWebUrl") : textOf(a, "Cover");
        return map("ID", numberOf(a, "ID"), "Name", textOf(a, "Name"), "Desc", textOf(a, "Desc"), "Cover", cover,
                "PhotoCount", photos.size(), "PersonID", numberOf(a, "PersonID"), "CreateTime", textOf(a, "CreateTime"),
                "Fuid", textOf(a, "Fuid"), "ForumCount", forums, "UpdateTime", textOf(a, "UpdateTime"));
    }

    /** The photos of an album, newest first. */
    private List<JsonObject> photos(String albumId) {
        List<JsonObject> rows = store.where("photos", "AlbumID", albumId);
        newestFirst(rows, "CreateTime");
        return rows;
    }

    private List<Object> photoPage(String albumId, int pageNo) {
        List<Object> out = new ArrayList<Object>();
        for (JsonObject p : page(photos(albumId), pageNo, PHOTO_PAGE)) {
            out.add(photo(p));
        }
        return out;
    }

    /** An AlbumPhoto (also the FileData of a UserA): longTime is the creation time in milliseconds. */
    private Map<String, Object> photo(JsonObject p) {
        java.util.Date t = Store.parse(textOf(p, "CreateTime"));
        return map("Name", textOf(p, "Name"), "FullName", textOf(p, "FullName"), "ThumbnailWebUrl", textOf(p, "ThumbnailWebUrl"),
                "ExtName", textOf(p, "ExtName"), "CreateTime", textOf(p, "CreateTime"),
                "ForumCount", store.where("photoComments", "Fuid", textOf(p, "Fuid")).size(),
                "AlbumID", numberOf(p, "AlbumID"), "Fuid", textOf(p, "Fuid"), "longTime", t == null ? "0" : String.valueOf(t.getTime()));
    }

    /** getPhotoAlbumForum: albumId, fuid -> the photo's comments, newest first. */
    private Object getPhotoAlbumForum(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : store.where("photoComments", "Fuid", r.field("fuid"))) {
            if (textOf(c, "AlbumID").equals(r.field("albumId"))) {
                rows.add(c);
            }
        }
        newestFirst(rows, "Intime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject c : rows) {
            out.add(comment(c));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "photoforuminfos", out);
    }

    private Map<String, Object> comment(JsonObject c) {
        JsonObject from = store.account(textOf(c, "FromPersonID"));
        return map("PhotoName", textOf(store.find("photos", "Fuid", textOf(c, "Fuid")), "Name"), "ForunID", textOf(c, "ForunID"),
                "Content", textOf(c, "Content"), "Intime", textOf(c, "Intime"), "FromPersonID", textOf(c, "FromPersonID"),
                "FromPersonName", textOf(from, "cname"), "logo", textOf(from, "logo"));
    }

    /** sendPhotoAlbumForum: userid, albumId, fuid, content -> the new comment. */
    private Object sendPhotoAlbumForum(Req r) {
        JsonObject p = store.find("photos", "Fuid", r.field("fuid"));
        if (p == null || !textOf(p, "AlbumID").equals(r.field("albumId")) || store.account(r.field("userid")) == null) {
            return map("ErrorCode", -1, "ErrorInfo", "照片不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("ForunID", String.valueOf(store.nextId("photoComments", "ForunID")));
        c.addProperty("AlbumID", numberOf(p, "AlbumID"));
        c.addProperty("Fuid", textOf(p, "Fuid"));
        c.addProperty("FromPersonID", r.field("userid"));
        c.addProperty("Content", r.field("content"));
        c.addProperty("Intime", Store.now());
        store.add("photoComments", c);
        return map("ErrorCode", 0, "ErrorInfo", "", "photoforuminfo", comment(c));
    }

    /** updateAlbumPhotoFile (multipart): userid, albumId, file -> the new photo; the file is kept and served back. */
    private Object updateAlbumPhotoFile(Req r) {
        JsonObject a = store.find("albums", "ID", r.field("albumId"));
        Part file = r.files.get("file");
        if (a == null || file == null || file.bytes.length == 0) {
            return map("ErrorCode", -1, "ErrorInfo", "上传失败");
        }
        String name = file.filename;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
        String fuid = UUID.randomUUID().toString();
        String key = "album-photos/" + textOf(a, "ID") + "/" + fuid + "." + ext;
        store.uploads.put(key, new Store.Upload(file.bytes, file.contentType));
        JsonObject p = newPhoto(a, fuid, name, ext, PHOTO_HOST + key, r.field("userid"));
        return map("ErrorCode", 0, "ErrorInfo", "", "photofileinfo", photo(p));
    }

    private JsonObject newPhoto(JsonObject album, String fuid, String name, String ext, String url, String personId) {
        String now = Store.now();
        JsonObject p = new JsonObject();
        p.addProperty("Fuid", fuid);
        p.addProperty("AlbumID", numberOf(album, "ID"));
        p.addProperty("PersonID", personId);
        p.addProperty("Name", name);
        p.addProperty("ExtName", ext);
        p.addProperty("FullName", url);
        p.addProperty("ThumbnailWebUrl", url);
        p.addProperty("CreateTime", now);
        album.addProperty("UpdateTime", now);
        return store.add("photos", p);
    }

    /** deletePhoto2: userid, fuid, albumId -> boolvalue: the photo of the user's own album is gone. */
    private Object deletePhoto2(Req r) {
        JsonObject a = store.find("albums", "ID", r.field("albumId"));
        if (a != null && textOf(a, "PersonID").equals(r.field("userid"))) {
            for (Iterator<JsonObject> it = store.table("photos").iterator(); it.hasNext(); ) {
                JsonObject p = it.next();
                if (textOf(p, "Fuid").equals(r.field("fuid")) && textOf(p, "AlbumID").equals(r.field("albumId"))) {
                    it.remove();
                    return result(0, "", 0, "", true);
                }
            }
        }
        return result(0, "", 0, "", false);
    }

    /** transferSavePhoto: userid, fuids (comma list), toAlbumId -> boolvalue: copies of the photos are in the user's theme. */
    private Object transferSavePhoto(Req r) {
        JsonObject to = store.find("albums", "ID", r.field("toAlbumId"));
        if (to == null || !textOf(to, "PersonID").equals(r.field("userid")) || r.field("fuids").isEmpty()) {
            return result(0, "", 0, "", false);
        }
        List<JsonObject> from = new ArrayList<JsonObject>();
        for (String fuid : r.field("fuids").split(",")) {
            JsonObject p = store.find("photos", "Fuid", fuid.trim());
            if (p == null) {
                return result(0, "", 0, "", false);
            }
            from.add(p);
        }
        for (JsonObject p : from) {
            JsonObject copy = newPhoto(to, UUID.randomUUID().toString(), textOf(p, "Name"), textOf(p, "ExtName"), textOf(p, "FullName"),
                    r.field("userid"));
            copy.addProperty("ThumbnailWebUrl", textOf(p, "ThumbnailWebUrl"));
        }
        return result(0, "", from.size(), "", true);
    }

    // ==== the child's footprint themes ========================================================================

    private List<JsonObject> themes(String userid) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : store.where("albums", "PersonID", userid)) {
            if ("foot".equals(textOf(a, "kind"))) {
                rows.add(a);
            }
        }
        return rows;
    }

    /** addUserAlbums: userid, name, desc -> the child's new theme. */
    private Object addUserAlbums(Req r) {
        if (store.account(r.field("userid")) == null || r.field("name").trim().isEmpty()) {
            return map("ErrorCode", -1, "ErrorInfo", "创建失败");
        }
        String now = Store.now();
        JsonObject a = new JsonObject();
        a.addProperty("ID", store.nextId("albums", "ID"));
        a.addProperty("kind", "foot");
        a.addProperty("PersonID", r.field("userid"));
        a.addProperty("Name", r.field("name"));
        a.addProperty("Desc", r.field("desc"));
        a.addProperty("CreateTime", now);
        a.addProperty("UpdateTime", now);
        store.add("albums", a);
        return map("ErrorCode", 0, "ErrorInfo", "", "album", album(a));
    }

    /** getUserAlbumsSubject: userid, page -> the child's themes (last updated first) with their photos. */
    private Object getUserAlbumsSubject(Req r) {
        List<JsonObject> rows = themes(r.field("userid"));
        newestFirst(rows, "UpdateTime");
        List<Object> out = new ArrayList<Object>();
        for (JsonObject a : page(rows, r.intField("page", 1), THEME_PAGE)) {
            List<Object> files = new ArrayList<Object>();
            for (JsonObject p : photos(textOf(a, "ID"))) {
                files.add(photo(p));
            }
            out.add(map("album", album(a), "files", files));
        }
        return map("ErrorCode", 0, "ErrorInfo", "", "gplist", out);
    }

    /** GetGrowTimeList: userid -> the days (yyyy-MM-dd) on which the child's themes got photos, newest first. */
    private Object getGrowTimeList(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : themes(r.field("userid"))) {
            rows.addAll(photos(textOf(a, "ID")));
        }
        newestFirst(rows, "CreateTime");
        Set<String> days = new LinkedHashSet<String>();
        for (JsonObject p : rows) {
            days.add(textOf(p, "CreateTime").substring(0, 10));
        }
        return map("time", days);
    }

    /** GetGrowFootByTime: userid, time -> that day's photos of each of the child's themes. */
    private Object getGrowFootByTime(Req r) {
        String day = Store.normalizeTime(r.field("time"));
        day = day.isEmpty() ? r.field("time") : day.substring(0, 10);
        List<Object> userAs = new ArrayList<Object>();
        for (JsonObject a : themes(r.field("userid"))) {
            List<Object> files = new ArrayList<Object>();
            for (JsonObject p : photos(textOf(a, "ID"))) {
                if (textOf(p, "CreateTime").startsWith(day)) {
                    files.add(photo(p));
                }
            }
            if (!files.isEmpty()) {
                userAs.add(map("album", album(a), "files", files));
            }
        }
        return map("sdate", r.field("time"), "userAs", userAs);
    }
}
