package com.dw.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/**
 * The backend's common endpoints: auth, client config, privacy policy, phone codes, version
 * checks, error reports, file config, upload and the uploaded files served back.
 */
final class CommonApi {
    /** The privacy policy the server holds; its pid is also the envelope's policy version. */
    long policyPid = 1;
    int helperSwitch = 1;
    /** The release the server offers (same as the app's manifest unless changed). */
    int releaseCode = 20;
    String releaseName = "1.0.9";
    String releaseDes = "";
    /** Whether the release's dialog shows on every check, and whether it may be closed. */
    boolean releaseForced;
    boolean releaseCancellable = true;
    final Map<String, Long> confirmedPid = new HashMap<>();
    final List<String> errorReports = new ArrayList<>();
    final Map<String, StoredFile> files = new HashMap<>();
    long nextFid = 1000;
    private final BackendServer s;
    private final JsonArray phoneCodes;

    static final class StoredFile {
        byte[] bytes;
        String type;
    }

    private static final String[][] FILE_TYPES = {
            {"1001", ".jpg", "image/jpeg"}, {"1003", ".png", "image/png"},
            {"1004", ".gif", "image/gif"}, {"1006", ".webp", "image/webp"}};

    private CommonApi(BackendServer s) {
        this.s = s;
        InputStream in = CommonApi.class.getResourceAsStream("intlphonecodes.json");
        phoneCodes = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
    }

    static void register(BackendServer s) {
        CommonApi api = new CommonApi(s);
        s.common = api;
        s.serAppInfo = "{\"privacypolicy_dialog_version\":\"" + api.policyPid + "\"}";
        s.postPublic("/auth", api::auth);
        s.post("/auth/h5pub/token/exchange", api::h5Token);
        s.get("/beauty/client/config/get", c -> BackendServer.data(map("beautyHelperSwitch", api.helperSwitch)));
        s.get("/beauty/privacy/policy/check", api::policyCheck);
        s.post("/beauty/privacy/policy/confirm", api::policyConfirm);
        s.get("/commons/intlphonecode/get", c -> map("intlPhoneCodes", api.phoneCodes));
        s.get("/commons/check/app/update/v2", api::appUpdate);
        s.get("/commons/check/version/info", api::versionInfo);
        s.post("/edu/commons/report/client/error", api::errorReport);
        s.get("/file/config/get", api::fileConfig);
        s.post("/file/upload", api::upload);
        s.serve("/files/", api::file);
        s.serve("/static/privacy_policy.html", p -> new BackendServer.StaticFile(
                api.policyHtml().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
    }

    static JsonObject map(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], BackendServer.GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** Device info in; a new token, bound to the uid of the token the device already holds. */
    private Object auth(Call c) {
        s.log("auth from device " + c.bodyText());
        String token = s.issueToken(c.uid());
        return map("token", token);
    }

    private Object h5Token(Call c) {
        JsonObject body = c.json();
        s.log("h5 token for " + (body == null ? null : body.get("h5Token")));
        return map("h5Token", s.issueToken(c.uid()), "expireTime", System.currentTimeMillis() + 2 * 3600 * 1000L);
    }

    /** Confirmations are kept per user, or per device token before login. */
    private String who(Call c) {
        return c.uid() != 0 ? "uid:" + c.uid() : "token:" + c.token();
    }

    private Object policyCheck(Call c) {
        Long done = confirmedPid.get(who(c));
        if (done != null && done >= policyPid) {
            return BackendServer.data(null);
        }
        JsonArray urls = new JsonArray();
        urls.add(map("url", s.baseUrl() + "/static/privacy_policy.html"));
        JsonObject p = map("pid", policyPid, "title", "Privacy policy update",
                "content", "<p>We updated our privacy policy. Please read it and agree to continue.</p>",
                "quitBtnTitle", "Disagree", "confirmBtnTitle", "Agree");
        p.add("urls", urls);
        return BackendServer.data(p);
    }

    private Object policyConfirm(Call c) {
        String pid = c.q("pid");
        confirmedPid.put(who(c), pid == null ? policyPid : Long.parseLong(pid));
        return null;
    }

    private String policyHtml() {
        return "<html><body><h1>Privacy policy</h1><p>Version " + policyPid
                + ". The app stores your account and period records on this server only.</p></body></html>";
    }

    /** Offers a newer release whose APK the server serves at /files/beautyfit-<name>.apk. */
    void publishRelease(int code, String name, byte[] apk, boolean forced, boolean cancellable) {
        StoredFile f = new StoredFile();
        f.bytes = apk;
        f.type = "application/vnd.android.package-archive";
        synchronized (s) {
            files.put("beautyfit-" + name + ".apk", f);
        }
        releaseCode = code;
        releaseName = name;
        releaseForced = forced;
        releaseCancellable = cancellable;
    }

    /** The signed download URL as the app checks it: BTEngine.native_getSignedUrl = MD5 of the URL. */
    private Object appUpdate(Call c) {
        int appCode = Integer.parseInt(c.q("appVCode"));
        boolean newer = releaseCode > appCode;
        JsonObject r = map("newVersion", newer, "versionCode", releaseCode, "version", releaseName);
        if (newer) {
            String name = "beautyfit-" + releaseName + ".apk";
            String url = s.baseUrl() + "/files/" + name;
            StoredFile apk = files.get(name);
            if (apk != null) {
                r.addProperty("encryptionCode", BackendServer.md5(apk.bytes));
            }
            r.add("des", BackendServer.GSON.toJsonTree(releaseDes));
            r.addProperty("downloadUrl", url);
            r.addProperty("downloadUrlSign", BackendServer.md5(url.getBytes(StandardCharsets.UTF_8)));
            r.addProperty("forceShowDialog", releaseForced ? 1 : 0);
            r.addProperty("canCancel", releaseCancellable ? 1 : 0);
        }
        return r;
    }

    /** The app proves its build by signing a random text; the server signs it the same way. */
    private Object versionInfo(Call c) {
        String random = c.q("random");
        String signed = c.q("encryptStr");
        boolean ok = random != null && signed != null
                && signed.equalsIgnoreCase(BackendServer.md5(random.getBytes(StandardCharsets.UTF_8)));
        return map("info", map("appid", 1, "versionCode", releaseCode, "version", releaseName,
                "versionDesc", releaseDes, "checkResult", ok ? "verified" : "verification failed"));
    }

    private Object errorReport(Call c) {
        errorReports.add("type=" + c.q("type") + " uid=" + c.uid() + " " + c.bodyText());
        s.log("client error report: " + c.bodyText());
        return null;
    }

    private Object fileConfig(Call c) {
        JsonArray types = new JsonArray();
        for (String[] t : FILE_TYPES) {
            types.add(map("fileType", Integer.parseInt(t[0]), "ext", t[1], "thumbExt", t[1],
                    "fileContentType", t[2], "thumbContentType", t[2]));
        }
        JsonArray sizes = new JsonArray();
        sizes.add(map("size", 200, "square", true));
        sizes.add(map("size", 640, "square", false));
        sizes.add(map("size", 1280, "square", false));
        JsonObject farm = map("url", s.baseUrl() + "/files", "fileScope", 0);
        farm.add("cacheSizeList", sizes);
        JsonArray farms = new JsonArray();
        farms.add(farm);
        JsonObject r = new JsonObject();
        r.add("fileTypeList", types);
        r.add("farmDataList", farms);
        return r;
    }

    /** Stores the posted file (multipart part or raw body); answers its FileData. */
    private Object upload(Call c) {
        byte[] bytes = filePart(c);
        if (bytes == null || bytes.length == 0) {
            throw new ApiException(BackendServer.RC_SERVER_ERROR, "no file");
        }
        String[] type = sniff(bytes);
        if (type == null) {
            throw new ApiException(BackendServer.RC_SERVER_ERROR, "unknown file type");
        }
        long fid = nextFid++;
        String secret = Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 8);
        StoredFile f = new StoredFile();
        f.bytes = bytes;
        f.type = type[2];
        files.put(fid + "_" + secret + type[1], f);
        JsonObject fd = map("fid", fid, "secret", secret, "fileType", Integer.parseInt(type[0]));
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img != null) {
                fd.addProperty("width", img.getWidth());
                fd.addProperty("height", img.getHeight());
            }
        } catch (Exception ignored) {
            // size unknown
        }
        s.log("stored file " + fid + "_" + secret + type[1] + " (" + bytes.length + " bytes, farm " + c.q("farm") + ")");
        return map("fileData", fd);
    }

    /** Files by name, also under the farm's size folders (/s640/, /q200/): the original is served. */
    private BackendServer.StaticFile file(String name) {
        StoredFile f;
        synchronized (s) {
            f = files.get(name.substring(name.lastIndexOf('/') + 1));
        }
        return f == null ? null : new BackendServer.StaticFile(f.bytes, f.type);
    }

    private static String[] sniff(byte[] b) {
        int i;
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            i = 0;
        } else if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            i = 1;
        } else if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            i = 2;
        } else if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            i = 3;
        } else {
            return null;
        }
        return FILE_TYPES[i];
    }

    /** The file's bytes: the first multipart part that has a filename, else the whole body. */
    private static byte[] filePart(Call c) {
        byte[] body = c.bodyBytes();
        String ct = c.contentType;
        if (body == null || ct == null || !ct.startsWith("multipart/")) {
            return body;
        }
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String d = new String(delim, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(d);
        while (at >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + d, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            if (text.substring(at, headEnd).contains("filename=")) {
                return text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = next + 2;
        }
        return null;
    }
}
