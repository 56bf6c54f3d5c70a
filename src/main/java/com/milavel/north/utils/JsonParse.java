package com.milavel.north.utils;

import com.milavel.north.bean.BannerVo;
import com.milavel.north.bean.Book;
import com.milavel.north.bean.BookBean;
import com.milavel.north.bean.BookFinishBean;
import com.milavel.north.bean.BookInfo;
import com.milavel.north.bean.BookRun;
import com.milavel.north.bean.ChooseVo;
import com.milavel.north.bean.CommitInfo;
import com.milavel.north.bean.Commonality;
import com.milavel.north.bean.Consume;
import com.milavel.north.bean.DiscountInfo;
import com.milavel.north.bean.EndBean;
import com.milavel.north.bean.GirlVo;
import com.milavel.north.bean.GoldVo;
import com.milavel.north.bean.GroupVo;
import com.milavel.north.bean.GroupVo1;
import com.milavel.north.bean.HotBean;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.bean.PayInfo;
import com.milavel.north.bean.RechargeVo;
import com.milavel.north.bean.Recommend;
import com.milavel.north.bean.Suggest;
import com.milavel.north.bean.TypeInfo;
import com.milavel.north.bean.UpdateBean;
import com.milavel.north.bean.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the answers of the backend ({"statusCode","errorDesc","data"}) into the beans. A bean's
 * field names are its JSON keys; lists come from "data" (or from the first array inside a "data"
 * object, as in the bookshelf answer), single objects from the "data" object.
 */
public class JsonParse {

    private static JSONArray list(JSONObject r) {
        if (r == null) return null;
        JSONArray a = r.optJSONArray("data");
        JSONObject o = r.optJSONObject("data");
        if (a == null && o != null) {
            Iterator<String> keys = o.keys();
            while (a == null && keys.hasNext()) a = o.optJSONArray(keys.next());
        }
        return a;
    }

    private static JSONObject object(JSONObject r) {
        return r == null ? null : r.optJSONObject("data");
    }

    private static <T> List<T> toList(JSONArray a, Class<T> c) {
        List<T> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            T t = toBean(a.optJSONObject(i), c);
            if (t != null) l.add(t);
        }
        return l;
    }

    private static <T> T toBean(JSONObject o, Class<T> c) {
        if (o == null) return null;
        try {
            Constructor<T> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            T t = k.newInstance();
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m)) continue;
                f.setAccessible(true);
                String n = f.getName();
                Class<?> type = f.getType();
                if (type == List.class) {
                    Class<?> e = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                    f.set(t, toList(o.optJSONArray(n), e));
                } else if (o.isNull(n)) {
                    continue;
                } else if (type == String.class) {
                    f.set(t, o.optString(n));
                } else if (type == int.class || type == Integer.class) {
                    f.set(t, o.optInt(n));
                } else if (type == long.class || type == Long.class) {
                    f.set(t, o.optLong(n));
                } else if (type == boolean.class || type == Boolean.class) {
                    f.set(t, o.optBoolean(n));
                } else if (type == float.class || type == Float.class) {
                    f.set(t, (float) o.optDouble(n));
                } else if (type == double.class || type == Double.class) {
                    f.set(t, o.optDouble(n));
                } else {
                    f.set(t, toBean(o.optJSONObject(n), type));
                }
            }
            return t;
        } catch (Exception e) {
            return null;
        }
    }

    public static Commonality getCommentBeanJson(JSONObject r) {
        return toBean(object(r), Commonality.class);
    }

    public static List<InfoBean> getInfoBeanJson(JSONObject r) {
        return toList(list(r), InfoBean.class);
    }

    public static List<UpdateBean> getUpdateBook(JSONObject r) {
        return toList(list(r), UpdateBean.class);
    }

    public static BookRun getBooVoListjson(JSONObject r) {
        return toBean(object(r), BookRun.class);
    }

    public static List<EndBean> getTxtJsonto(JSONObject r) {
        return toList(list(r), EndBean.class);
    }

    public static List<EndBean> getTxtJson1(JSONObject r) {
        return toList(list(r), EndBean.class);
    }

    public static List<HotBean> getHotJson(JSONObject r) {
        return toList(list(r), HotBean.class);
    }

    public static List<InfoBean> getBookDetailsJson(JSONObject r) {
        return toList(list(r), InfoBean.class);
    }

    public static List<Suggest> getSuggestJson(JSONObject r) {
        return toList(list(r), Suggest.class);
    }

    public static List<ChooseVo> getBookChosenJson(JSONObject r) {
        return toList(list(r), ChooseVo.class);
    }

    /** The whole answer maps onto BookFinishBean, whose "data" is the group list. */
    public static BookFinishBean getbookFinishBeanJSON(JSONObject r) {
        return toBean(r, BookFinishBean.class);
    }

    public static List<TypeInfo> getSortTypeJSON(JSONObject r) {
        return toList(list(r), TypeInfo.class);
    }

    public static List<GroupVo1> getBookGroupVoJson1(JSONObject r) {
        return toList(list(r), GroupVo1.class);
    }

    public static List<GroupVo> getBookTypeJson1(JSONObject r) {
        return toList(list(r), GroupVo.class);
    }

    public static List<GroupVo> getBookGroupVoJson(JSONObject r) {
        return toList(list(r), GroupVo.class);
    }

    /** The inflated chapter catalogue {"status","update_time","data":[Book]}; null if not JSON. */
    public static BookInfo getJsonGzip(String s) {
        try {
            return toBean(new JSONObject(s), BookInfo.class);
        } catch (JSONException e) {
            return null;
        }
    }

    public static List<Book> getPostExecultJson(JSONObject r) {
        return toList(list(r), Book.class);
    }

    public static List<BannerVo> getAddListJson(JSONObject r) {
        return toList(list(r), BannerVo.class);
    }

    public static List<BookBean> getReadJSON(JSONObject r) {
        return toList(list(r), BookBean.class);
    }

    public static List<Recommend> getRecommendJson(JSONObject r) {
        return toList(list(r), Recommend.class);
    }

    public static List<Recommend> getRecommendJson1(JSONObject r) {
        return toList(list(r), Recommend.class);
    }

    public static List<Recommend> getRecommendsJson(JSONObject r) {
        return toList(list(r), Recommend.class);
    }

    public static List<GirlVo> getBoyJSON(JSONObject r) {
        return toList(list(r), GirlVo.class);
    }

    public static List<CommitInfo> getCommitJson(JSONObject r) {
        return toList(list(r), CommitInfo.class);
    }

    public static CommitInfo getCommentJson(JSONObject r) {
        return toBean(object(r), CommitInfo.class);
    }

    public static UserInfo getUserInfoJSON(JSONObject r) {
        return toBean(object(r), UserInfo.class);
    }

    public static List<GoldVo> getAmountJson1(JSONObject r) {
        return toList(list(r), GoldVo.class);
    }

    public static List<DiscountInfo> getDiscountJSON(JSONObject r) {
        return toList(list(r), DiscountInfo.class);
    }

    public static PayInfo getWxPayJson(JSONObject r) {
        return toBean(object(r), PayInfo.class);
    }

    public static List<RechargeVo> getRecharJSON(JSONObject r) {
        return toList(list(r), RechargeVo.class);
    }

    public static List<Consume> geCusumeJSON(JSONObject r) {
        return toList(list(r), Consume.class);
    }
}
