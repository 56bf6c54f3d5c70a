// Stands in for the app's backend: the novel-site pages the app scrapes, the raw-deflate chapter catalogue and the book covers.
package com.milavel.north.stub;

import com.milavel.north.stub.StubServer.Req;
import com.milavel.north.stub.StubServer.Resp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

class Site {
    private final Backend b;

    Site(Backend backend) {
        b = backend;
    }

    /** /site/cover/{id}.png, or /site/{path}[/m]/{kid}/{bid}/ (chapter list) and .../{cid}.html (chapter). */
    Resp page(Req r) throws Exception {
        List<String> seg = new ArrayList<>(Arrays.asList(r.path.substring("/site/".length()).split("/")));
        if (seg.size() == 2 && seg.get(0).equals("cover")) {
            return cover(seg.get(1).replace(".png", ""));
        }
        if (seg.size() > 1 && seg.get(1).equals("m")) {
            seg.remove(1);
        }
        JSONObject site = null, book = null, src = null;
        for (JSONObject s : Backend.list(b.data.getJSONArray("sites"))) {
            site = s.getString("path").equals(seg.get(0)) ? s : site;
        }
        for (JSONObject o : site == null || seg.size() < 3 ? new ArrayList<JSONObject>() : b.books) {
            for (JSONObject s : b.sources(o)) {
                if (s.getString("web").equals(site.getString("web_id")) && s.getString("kid").equals(seg.get(1)) && s.getString("bid").equals(seg.get(2))) {
                    book = o;
                    src = s;
                }
            }
        }
        if (book == null) {
            return html(404, "<p>页面不存在</p>", "404");
        }
        boolean dl = site.getString("list").startsWith("div#list");
        String base = "/site/" + site.getString("path") + "/" + src.getString("kid") + "/" + src.getString("bid") + "/";
        JSONArray ch = book.getJSONArray("ch");
        int n = b.count(book, src);
        String title = book.getString("title") + "_" + site.getString("name");
        if (seg.size() == 3) {
            StringBuilder s = new StringBuilder("<h1>" + book.getString("title") + "</h1><p>作者：" + book.getString("author") + "</p>\n");
            s.append(dl ? "<div id=\"list\"><dl><dt>正文</dt>\n" : "<div class=\"box\"><ul class=\"chapters\">\n");
            for (int i = 0; i < n; i++) {
                String a = "<a href=\"" + base + (i + 1) + ".html\">" + ch.getJSONArray(i).getString(0) + "</a>";
                s.append(dl ? "<dd>" + a + "</dd>\n" : "<li>" + a + "</li>\n");
            }
            return html(200, s.append(dl ? "</dl></div>" : "</ul></div>").toString(), title);
        }
        int i = Backend.num(seg.get(3).replace(".html", ""));
        if (seg.size() != 4 || i < 1 || i > n) {
            return html(404, "<p>章节不存在</p>", "404");
        }
        JSONArray c = ch.getJSONArray(i - 1);
        StringBuilder s = new StringBuilder("<h1>" + c.getString(0) + "</h1>\n" + (dl ? "<div id=\"content\">\n" : "<div class=\"txt\">\n"));
        for (String para : c.getString(1).split("\n")) {
            s.append(dl ? "<p>　　" + para + "</p>\n" : "　　" + para + "<br>\n");
        }
        s.append(dl ? "</div>\n" : "<div class=\"bottem\">喜欢本书请收藏" + site.getString("name") + "</div></div>\n");
        s.append("<div class=\"nav\">").append(i > 1 ? "<a href=\"" + base + (i - 1) + ".html\">上一章</a> " : "")
                .append("<a href=\"" + base + "\">目录</a>").append(i < n ? " <a href=\"" + base + (i + 1) + ".html\">下一章</a>" : "").append("</div>");
        return html(200, s.toString(), c.getString(0) + "_" + title);
    }

    /** /app/finishDirectory: the chapter list of the book at one source when newer than the client's, as raw deflate (read with Inflater(true)). */
    Resp catalogue(Req r) throws Exception {
        JSONObject book = b.find(r.p("title"), r.p("author")), src = null;
        for (JSONObject s : book == null ? new ArrayList<JSONObject>() : b.sources(book)) {
            src = s.getString("web").equals(r.p("web_id")) ? s : src;
        }
        // "1" with the list when the client's update_time is older; "0" (nothing newer, the client keeps its list or scrapes) otherwise.
        boolean newer = src != null && !b.time(book, src).equals(r.p("update_time"));
        JSONObject out = new JSONObject().put("status", newer ? "1" : "0").put("update_time", src == null ? r.p("update_time") : b.time(book, src));
        JSONArray list = new JSONArray();
        for (int i = 0; newer && i < b.count(book, src); i++) {
            list.put(new JSONObject().put("name", "/site/" + b.siteOf(src).getString("path") + "/" + src.getString("kid") + "/" + src.getString("bid") + "/" + (i + 1) + ".html")
                    .put("content", book.getJSONArray("ch").getJSONArray(i).getString(0)).put("currentPage", i).put("system", 0));
        }
        byte[] in = out.put("data", list).toString().getBytes(StandardCharsets.UTF_8);
        Deflater d = new Deflater(Deflater.BEST_COMPRESSION, true);
        d.setInput(in);
        d.finish();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            bytes.write(buf, 0, d.deflate(buf));
        }
        d.end();
        return new Resp(200, "application/octet-stream", bytes.toByteArray());
    }

    private Resp cover(String id) throws Exception {
        int i = b.books.indexOf(b.book(id));
        if (i < 0) {
            return html(404, "<p>图片不存在</p>", "404");
        }
        Color[] palette = {new Color(0x3E7B5A), new Color(0x2F4E86), new Color(0x9A3B3B), new Color(0x8A6A2E), new Color(0xC0587E), new Color(0x5B4A8C)};
        BufferedImage img = new BufferedImage(150, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(palette[i % palette.length]);
        g.fillRect(0, 0, 150, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Resp(200, "image/png", out.toByteArray());
    }

    private static Resp html(int code, String body, String title) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n" + body + "\n</body></html>";
        return new Resp(code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
