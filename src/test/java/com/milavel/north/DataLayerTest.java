package com.milavel.north;

import com.milavel.north.bean.Book;
import com.milavel.north.bean.BookInfo;
import com.milavel.north.bean.BookRun;
import com.milavel.north.bean.CommitInfo;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.EndBean;
import com.milavel.north.bean.HotBean;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.bean.Suggest;
import com.milavel.north.network.Api;
import com.milavel.north.network.ConnectionUtlis;
import com.milavel.north.network.HttpApi;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.ui.ContentActivity;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.OsUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** okHttpModel and JsonParse against the stand-in backend, for each shape the screens read. */
public class DataLayerTest extends AppTest {

    /** What a listener was told. */
    static class Reply implements NetWorkListener {
        JSONObject data;
        int what;
        CommonalityModel model;
        Exception error;
        boolean failed, done;

        @Override
        public void onSucceed(JSONObject data, int what, CommonalityModel model) {
            this.data = data;
            this.what = what;
            this.model = model;
            done = true;
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done = true;
        }

        @Override
        public void onFail() {
            failed = done = true;
        }

        Reply await() throws Exception {
            waitFor(() -> done);
            return this;
        }

        boolean ok() {
            return model != null && Constants.SUCESSCODE.equals(model.getStatusCode());
        }
    }

    private static Reply get(String url, Map<String, ?> params, int what) throws Exception {
        Reply r = new Reply();
        okHttpModel.get(url, params, what, r);
        return r.await();
    }

    private static InfoBean bookInfo(String title, String author) throws Exception {
        Map<String, String> p = okHttpModel.getParams();
        p.put("title", title);
        p.put("author", author);
        Reply info = get(Api.BookINFO, p, Api.POST_BOOKINFO);
        assertEquals(Api.POST_BOOKINFO, info.what);
        assertTrue(info.ok());
        BookRun run = JsonParse.getBooVoListjson(info.data);
        assertFalse("the detail page's 'others read' row", run.getToplist().isEmpty());
        return run.getInfo();
    }

    @Test
    public void eachShapeParsesIntoTheBeansTheScreensRead() throws Exception {
        // object in data: the book detail
        InfoBean book = bookInfo("青竹剑歌", "云中鹤");
        assertEquals("青竹剑歌", book.getBookName());
        assertEquals("云中鹤", book.getAuthorName());

        // list in data: the hot list of the search screen
        List<HotBean> hot = JsonParse.getHotJson(get(Api.GET_HOT, okHttpModel.getParams(), Api.GET_HOT_ID).data);
        assertFalse(hot.isEmpty());
        assertFalse(hot.get(0).getBookName().isEmpty());

        // the shelf: add, then read the object with createtime and its list
        Map<String, String> add = okHttpModel.getParams();
        add.put("aids", book.getAid());
        add.put("type", "add");
        add.put("phone_code", OsUtil.getDeviceId());
        assertTrue(get(Api.GET_UPDATE, add, Api.GET_UPDATE_ID).ok());
        Map<String, String> mine = okHttpModel.getParams();
        mine.put("phone_code", OsUtil.getDeviceId());
        Reply shelf = get(Api.GET_SHELF, mine, Api.GET_SHELF_ID);
        assertTrue(shelf.data.getJSONObject("data").getString("createtime").matches("\\d+"));
        List<InfoBean> books = JsonParse.getInfoBeanJson(shelf.data);
        assertEquals(1, books.size());
        assertEquals("青竹剑歌", books.get(0).getBookName());

        // the sources of a book (end page, source switch)
        Map<String, String> src = okHttpModel.getParams();
        src.put("title", book.getBookName());
        src.put("author", book.getAuthorName());
        src.put("page", "1");
        List<EndBean> sources = JsonParse.getTxtJsonto(get(Api.GET_SELCHER_TXT, src, 100006).data);
        assertEquals(2, sources.size());
        assertNotNull(sources.get(0).getWeb_id());

        // the update check carries the ad-free days
        assertNotNull(JsonParse.getCommentBeanJson(get(Api.GET_DOWNLOAD, okHttpModel.getParams(), 100006).data).getNewsdate());

        // a JSON body to the suggestion service
        Reply suggest = new Reply();
        okHttpModel.post1(Api.GET_SUGGEST, new JSONObject().put("cmd", "101").put("param", "青竹"), Api.GET_SUGGEST_ID, suggest);
        List<Suggest> names = JsonParse.getSuggestJson(suggest.await().data);
        assertEquals("青竹剑歌", names.get(0).getName());

        // a form body: a comment, answered as an object
        Map<String, Object> comment = okHttpModel.getParams();
        comment.put("content", "好书");
        Reply posted = new Reply();
        okHttpModel.post(HttpApi.GET_COMMENTS_ADD + book.getAid(), comment, 100031, posted);
        CommitInfo commit = JsonParse.getCommentJson(posted.await().data);
        assertEquals("好书", commit.getContent());
    }

    /** ContentActivity's catalogue request: raw deflate both ways, read with Inflater(true). */
    @Test
    public void finishDirectoryCatalogueInflates() throws Exception {
        InfoBean infoBean = bookInfo("青竹剑歌", "云中鹤");
        String url = Api.GET_FINISH + "?web_id=" + infoBean.getWeb_id() + "&title=" + infoBean.getBookName()
                + "&author=" + infoBean.getAuthorName() + "&update_time=0";
        String json = new ConnectionUtlis.NetConnection(url, "post", (ContentActivity) null)
                .execute("String to be posted to the serve").get(10, TimeUnit.SECONDS);
        BookInfo catalogue = JsonParse.getJsonGzip(json);
        assertEquals("1", catalogue.getStatus());
        List<Book> chapters = catalogue.getData();
        assertTrue(chapters.size() >= 3);
        assertEquals("第一章 竹林旧剑", chapters.get(0).getContent());
        assertEquals(2, chapters.get(2).getCurrentPage());
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        Map<String, String> p = okHttpModel.getParams();
        p.put("title", "没有这本书");
        p.put("author", "无名");
        Reply missing = get(Api.BookINFO, p, Api.POST_BOOKINFO);
        assertFalse(missing.ok());
        assertEquals("没有找到这本书", missing.model.getErrorDesc());
        assertNull(JsonParse.getBooVoListjson(missing.data));

        Reply empty = new Reply();
        okHttpModel.post(HttpApi.GET_COMMENTS_ADD + "1001", okHttpModel.getParams(), 100031, empty);
        assertEquals("评论内容不能为空", empty.await().model.getErrorDesc());

        Reply offline = get("http://localhost:1/x", okHttpModel.getParams(), 1);
        assertNotNull("no server: onError", offline.error);
        assertNull(offline.model);
    }
}
