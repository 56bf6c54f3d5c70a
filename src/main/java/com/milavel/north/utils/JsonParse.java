/*
 * Each public getter first picks the part of the answer it needs with list or object, then builds
 * beans by reflection in toBean, which recurses into nested objects and into List fields through
 * toList. A missing or null key leaves the field at its default, and a bean that cannot be built
 * comes back null and is dropped from lists. For a null JSONObject answer, list getters return an
 * empty list and single-bean getters return null.
 */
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

    private static JSONArray list(JSONObject result) {
        // A null answer gives null here, which toList turns into an empty list.
        if (result == null) {
            return null;
        }
        JSONArray array = result.optJSONArray("data");
        JSONObject data = result.optJSONObject("data");
        // When data is an object, its keys are scanned in the order keys() yields and the first
        // array-valued key wins; for example {"data":{"total":3,"list":[...]}} yields the list
        // array.
        if (array == null && data != null) {
            Iterator<String> keys = data.keys();
            while (array == null && keys.hasNext()) {
                array = data.optJSONArray(keys.next());
            }
        }
        return array;
    }

    private static JSONObject object(JSONObject result) {
        // Null when data is absent or is not an object, for example when it is an array.
        return result == null ? null : result.optJSONObject("data");
    }

    private static <T> List<T> toList(JSONArray array, Class<T> beanClass) {
        List<T> beans = new ArrayList<>();
        // A null array ends the loop at once and gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            T bean = toBean(array.optJSONObject(i), beanClass);
            // Elements that are not objects reach toBean as null through optJSONObject, so they
            // are skipped along with beans that failed to build.
            if (bean != null) {
                beans.add(bean);
            }
        }
        return beans;
    }

    private static <T> T toBean(JSONObject json, Class<T> beanClass) {
        if (json == null) {
            return null;
        }
        try {
            // The bean class needs a no-argument constructor, which may be private because of
            // setAccessible; without one the exception is caught and null is returned.
            Constructor<T> constructor = beanClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            // getDeclaredFields covers only fields declared on beanClass itself, so inherited
            // fields are never filled.
            for (Field field : beanClass.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static and transient fields are not read from JSON and keep their values.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                String name = field.getName();
                Class<?> type = field.getType();
                // The element class comes from the field's generic signature, so List<Book> gives
                // Book. A missing key still yields an empty list rather than null.
                if (type == List.class) {
                    Class<?> elementClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    field.set(bean, toList(json.optJSONArray(name), elementClass));
                } else if (json.isNull(name)) {
                    continue;
                } else if (type == String.class) {
                    // optString turns numbers and booleans into text, so 12 becomes "12".
                    field.set(bean, json.optString(name));
                } else if (type == int.class || type == Integer.class) {
                    // optInt coerces numeric strings and truncates doubles, so "7" and 7.9 both
                    // give 7; an unreadable value gives 0.
                    field.set(bean, json.optInt(name));
                } else if (type == long.class || type == Long.class) {
                    field.set(bean, json.optLong(name));
                } else if (type == boolean.class || type == Boolean.class) {
                    // optBoolean accepts true, false and the strings "true" or "false" in any
                    // case; anything else gives false.
                    field.set(bean, json.optBoolean(name));
                } else if (type == float.class || type == Float.class) {
                    // optDouble gives NaN for an unreadable value, and the cast keeps it as float
                    // NaN.
                    field.set(bean, (float) json.optDouble(name));
                } else if (type == double.class || type == Double.class) {
                    field.set(bean, json.optDouble(name));
                } else {
                    // Any other type is built as a nested bean by recursion; a value that is not
                    // an object leaves the field null.
                    field.set(bean, toBean(json.optJSONObject(name), type));
                }
            }
            return bean;
        } catch (Exception e) {
            // Any reflection or conversion failure discards the whole bean, so callers never get a
            // half-filled one.
            return null;
        }
    }

    /**
     * Single-bean getters unwrap the data object, list getters the data array; the getters below
     * differ only in the bean type.
     */
    public static Commonality getCommentBeanJson(JSONObject result) {
        return toBean(object(result), Commonality.class);
    }

    public static List<InfoBean> getInfoBeanJson(JSONObject result) {
        return toList(list(result), InfoBean.class);
    }

    public static List<UpdateBean> getUpdateBook(JSONObject result) {
        return toList(list(result), UpdateBean.class);
    }

    public static BookRun getBooVoListjson(JSONObject result) {
        return toBean(object(result), BookRun.class);
    }

    /**
     * This getter and getTxtJson1 read the same shape into EndBean.
     */
    public static List<EndBean> getTxtJsonto(JSONObject result) {
        return toList(list(result), EndBean.class);
    }

    public static List<EndBean> getTxtJson1(JSONObject result) {
        return toList(list(result), EndBean.class);
    }

    public static List<HotBean> getHotJson(JSONObject result) {
        return toList(list(result), HotBean.class);
    }

    public static List<InfoBean> getBookDetailsJson(JSONObject result) {
        return toList(list(result), InfoBean.class);
    }

    public static List<Suggest> getSuggestJson(JSONObject result) {
        return toList(list(result), Suggest.class);
    }

    public static List<ChooseVo> getBookChosenJson(JSONObject result) {
        return toList(list(result), ChooseVo.class);
    }

    /** The whole answer maps onto BookFinishBean, whose "data" is the group list. */
    public static BookFinishBean getbookFinishBeanJSON(JSONObject result) {
        // Unlike the other getters it does not unwrap data first, so statusCode and errorDesc
        // reach the bean as well if it declares those fields.
        return toBean(result, BookFinishBean.class);
    }

    public static List<TypeInfo> getSortTypeJSON(JSONObject result) {
        return toList(list(result), TypeInfo.class);
    }

    public static List<GroupVo1> getBookGroupVoJson1(JSONObject result) {
        return toList(list(result), GroupVo1.class);
    }

    public static List<GroupVo> getBookTypeJson1(JSONObject result) {
        return toList(list(result), GroupVo.class);
    }

    public static List<GroupVo> getBookGroupVoJson(JSONObject result) {
        return toList(list(result), GroupVo.class);
    }

    /** The inflated chapter catalogue {"status","update_time","data":[Book]}; null if not JSON. */
    public static BookInfo getJsonGzip(String json) {
        try {
            // Even valid JSON can give null when a BookInfo field cannot be set, because toBean
            // swallows that failure.
            return toBean(new JSONObject(json), BookInfo.class);
        } catch (JSONException e) {
            return null;
        }
    }

    public static List<Book> getPostExecultJson(JSONObject result) {
        return toList(list(result), Book.class);
    }

    public static List<BannerVo> getAddListJson(JSONObject result) {
        return toList(list(result), BannerVo.class);
    }

    public static List<BookBean> getReadJSON(JSONObject result) {
        return toList(list(result), BookBean.class);
    }

    /**
     * This getter, getRecommendJson1 and getRecommendsJson read the same list shape into
     * Recommend.
     */
    public static List<Recommend> getRecommendJson(JSONObject result) {
        return toList(list(result), Recommend.class);
    }

    public static List<Recommend> getRecommendJson1(JSONObject result) {
        return toList(list(result), Recommend.class);
    }

    public static List<Recommend> getRecommendsJson(JSONObject result) {
        return toList(list(result), Recommend.class);
    }

    public static List<GirlVo> getBoyJSON(JSONObject result) {
        return toList(list(result), GirlVo.class);
    }

    public static List<CommitInfo> getCommitJson(JSONObject result) {
        return toList(list(result), CommitInfo.class);
    }

    /**
     * Reads a single comment from the data object, while getCommitJson reads a list of them.
     */
    public static CommitInfo getCommentJson(JSONObject result) {
        return toBean(object(result), CommitInfo.class);
    }

    public static UserInfo getUserInfoJSON(JSONObject result) {
        return toBean(object(result), UserInfo.class);
    }

    public static List<GoldVo> getAmountJson1(JSONObject result) {
        return toList(list(result), GoldVo.class);
    }

    public static List<DiscountInfo> getDiscountJSON(JSONObject result) {
        return toList(list(result), DiscountInfo.class);
    }

    public static PayInfo getWxPayJson(JSONObject result) {
        return toBean(object(result), PayInfo.class);
    }

    public static List<RechargeVo> getRecharJSON(JSONObject result) {
        return toList(list(result), RechargeVo.class);
    }

    public static List<Consume> geCusumeJSON(JSONObject result) {
        return toList(list(result), Consume.class);
    }
}
