// Stand-in for the backend's reference data and media: the static lists of data.json (countries,
// ID types, US areas and states, banks and bank areas), news, the newest app version, and the
// picture upload whose pictures are served back at the URLs it answers.
package stub.server;

import static stub.server.BackendStub.m;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.BackendStub.Fail;
import stub.server.BackendStub.Req;

final class Catalog {

    Catalog(BackendStub s) {
        s.get("api/basic/noauth/area_list", r -> s.list("countries"));
        s.get("api/basic/common/idtype_list", r -> s.list("idTypes"));
        s.get("api/basic/common/us_area_list", r -> s.list("usAreas"));
        s.get("api/basic/common/us_state_list", r -> s.list("usStates"));
        s.get("api/basic/common/bank_area_list", r -> s.list("bankAreas"));
        s.get("api/basic/noauth/check_version", r -> {
            Map<String, Object> v = s.obj("version");
            int newest = Integer.parseInt((String) v.get("versionCode"));
            int current = BackendStub.empty(r.p("versionCode")) ? 0 : Integer.parseInt(r.p("versionCode"));
            boolean need = current < newest;
            return m("needUpdate", need, "forceUpdate", need && current < Integer.parseInt((String) v.get("minVersionCode")),
                    "versionCode", v.get("versionCode"), "url", s.url((String) v.get("file")), "desc", v.get("desc"));
        });
        s.serve((String) s.obj("version").get("file"), "application/vnd.android.package-archive", pkg(s.obj("version")));
        s.get("api/basic/common/public/news_list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> n : s.list("news")) list.add(news(s, n));
            return BackendStub.page(list, r.p("page"), "10");
        });
        s.get("api/basic/common/public/news_detail", r -> {
            for (Map<String, Object> n : s.list("news")) {
                if (n.get("newsId").equals(r.p("newsId"))) return news(s, n);
            }
            throw new Fail("fail_news_not_exists", "This news item does not exist.");
        });
        s.post("api/basic/common/pic_upload", r -> upload(s, r));
        s.post("api/basic/common/batch_pic_upload", r -> upload(s, r));
        for (Map<String, Object> n : s.list("news")) {
            s.serve("news/" + n.get("newsId") + ".html", "text/html; charset=utf-8",
                    ("<html><head><title>" + n.get("title") + "</title></head><body>" + n.get("content") + "</body></html>")
                            .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        s.post("api/basic/kyc/usa_auth", r -> {
            r.user.kyc.putAll(r.fields());
            r.user.kyc.put("usKycStatus", "1");
            return null;
        });
        s.post("api/basic/kyc/level_four", r -> {
            r.user.kyc.put("video", r.need("video"));
            r.user.kycStatus = 1;
            return null;
        });
    }

    /** The newest version's package: a zip holding its version code and notes. */
    private static byte[] pkg(Map<String, Object> v) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write((v.get("versionCode") + "\n" + v.get("desc")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, Object> news(BackendStub s, Map<String, Object> n) {
        Map<String, Object> item = new java.util.LinkedHashMap<>(n);
        item.put("url", s.url("news/" + n.get("newsId") + ".html"));
        return item;
    }

    private static Object upload(BackendStub s, Req r) {
        if (r.files.isEmpty()) throw new Fail("fail_param", "No picture was sent.");
        List<Object> list = new ArrayList<>();
        for (byte[] file : r.files) {
            String path = "files/" + s.id() + ".jpg";
            s.serve(path, "image/jpeg", file);
            list.add(m("path", s.url(path), "url", s.url(path)));
        }
        return list;
    }
}
