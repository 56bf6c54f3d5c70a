/*
 * Sends real okHttpModel requests and records which listener callback each one reaches: a lookup
 * the server answers with a non-success status, a comment post with empty params, and a request to
 * a port with no server. Reply stores whatever arrives and sets done. get starts a request and
 * blocks until a callback has fired. The checks then read the stored fields, so each await must
 * come before the asserts on that reply.
 */
package com.milavel.north;

import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.network.Api;
import com.milavel.north.network.HttpApi;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** okHttpModel and JsonParse against the stand-in backend: the error paths that the screens rest on. */
public class DataLayerTest extends AppTest {

    /** What a listener was told. */
    static class Reply implements NetWorkListener {
        JSONObject data;
        CommonalityModel model;
        Exception error;
        /**
         * Every callback sets done, so await returns after a success, an error or a failure alike.
         * Only onFail sets failed.
         */
        boolean failed, done;

        @Override
        public void onSucceed(JSONObject data, int what, CommonalityModel model) {
            this.data = data;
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

        /**
         * Blocks in the inherited waitFor until some callback has set done. It returns this so a
         * call can flow straight into the checks.
         */
        Reply await() throws Exception {
            waitFor(() -> done);
            return this;
        }

        boolean ok() {
            // A null model is what the error and fail paths leave behind, so it reads as not ok.
            // Otherwise the reply is ok only when its status code equals Constants.SUCESSCODE.
            return model != null && Constants.SUCESSCODE.equals(model.getStatusCode());
        }
    }

    private static Reply get(String url, Map<String, ?> params, int what) throws Exception {
        Reply r = new Reply();
        // The reply object is the listener, so whichever callback fires writes into r, and await
        // then waits on it.
        okHttpModel.get(url, params, what, r);
        return r.await();
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        Map<String, String> p = okHttpModel.getParams();
        p.put("title", "没有这本书");
        p.put("author", "无名");
        Reply missing = get(Api.BookINFO, p, Api.POST_BOOKINFO);
        assertNotNull("a non-success reply reaches onSucceed with its model", missing.model);
        // The reply parsed into a model, yet its status is not success, and JsonParse returns null
        // for its book list.
        assertFalse(missing.ok());
        assertNull(JsonParse.getBooVoListjson(missing.data));

        Reply empty = new Reply();
        okHttpModel.post(HttpApi.GET_COMMENTS_ADD + "1001", okHttpModel.getParams(), 100031, empty);
        assertFalse(empty.await().ok());

        // Nothing listens on port 1 of localhost, so the connection fails and onError fires. No
        // model is ever set.
        Reply offline = get("http://localhost:1/x", okHttpModel.getParams(), 1);
        assertNotNull("no server: onError", offline.error);
        assertNull(offline.model);
    }
}
