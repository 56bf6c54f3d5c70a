/*
 * Holds a second set of endpoint URLs, each paired with an int request code. Every URL except
 * GET_PAY_VERISON is the Config.getOpenNewApi() base plus a path, fixed when the interface is
 * first initialized. The codes overlap numbers used in Api: for instance, 100001 is both
 * POST_COMPANY_ID here and POST_BOOKINFO there. A listener that serves both sets must therefore
 * tell them apart by more than the code.
 */
package com.milavel.north.network;

import com.milavel.north.config.Config;

public interface HttpApi {

    /**
     * 基本参数
     **/
    int POST_COMPANY_ID = 100001;
    /**
     * Codes run upward from 100001 but skip 100002, 100009, 100013 and 100038. Those numbers are
     * unused only within this interface, since Api uses 100009.
     */
    String POST_COMPANY_INFO = Config.getOpenNewApi()+"/ad/list";
    int RECOMMEND_ID = 100003;
    String GET_RECOMMEND = Config.getOpenNewApi()+"/resource/bookshelf/recommend";
    int FREEBOOK_ID = 100004;
    String GET_FREEBOOK = Config.getOpenNewApi()+"/resource/home/freeBook";
    int HOT_ID = 100005;
    String GET_HOT = Config.getOpenNewApi()+"/resource/home/hotSearch";
    int HOT_NEW = 100006;
    String GET_NEW = Config.getOpenNewApi()+"/resource/home/newBook";
    int HOT_NEW_SELCHER = 100007;
    String GET_NEW_SELCHER = Config.getOpenNewApi()+"/resource/search/recommend";
    int HOT_SELCHER_ID = 100008;
    String GET_SELCHER = Config.getOpenNewApi()+"/resource/search";
    /**
     * Ends in a slash, as do GET_RECOMMEND_DEIL, GET_CHAPTERS, GET_COMMENT, GET_CHAPTER,
     * GET_FOOTPRINTS, GET_PICK_GIRL, GET_ADAPTER and the comment list, add, approve and
     * GET_COMMENT_OP paths, so a further path segment can be appended directly.
     */
    String GET_HOME_DETAIL = Config.getOpenNewApi()+"/resource/detail/";
    int DETAIL_HOME_ID = 100010;
    int GET_RECOMMEND_ID = 100011;
    String GET_RECOMMEND_DEIL = Config.getOpenNewApi()+"/resource/detail/recommend/";
    int GET_CHAPTERS_ID = 100012;
    String GET_CHAPTERS = Config.getOpenNewApi()+"/resource/chapters/";
    int COMMENTD_ID = 100014;
    String GET_COMMENT = Config.getOpenNewApi()+"/comment/resource/recommend/";
    int GET_LOGIND_ID = 100015;
    String GET_LOGIN = Config.getOpenNewApi()+"/user/wx/login";
    int GET_CHAPTER_ID = 100016;
    String GET_CHAPTER = Config.getOpenNewApi()+"/resource/chapter/";
    int GET_ADD_ID = 100017;
    String GET_ADD = Config.getOpenNewApi()+"/resource/favorites/add";
    int GET_FOOTPRINT_ID = 100018;
    String GET_FOOTPRINTS = Config.getOpenNewApi()+"/resource/footprint/";
    int GET_FAVORITES_ID = 100019;
    String GET_FAVORITES = Config.getOpenNewApi()+"/resource/favorites/list";
    int GET_FAVORITESHP_ID = 100020;
    String GET_FAVORITES_HP = Config.getOpenNewApi()+"/resource/footprint/list";
    int GET_DELETE_ID = 100021;
    String GET_DELETE = Config.getOpenNewApi()+"/resource/favorites/delete";
    int GET_DELETEFOOT_ID = 100022;
    String GET_DELETE_FOOT = Config.getOpenNewApi()+"/resource/footprint/delete";
    /**
     * The boy and girl library-type URLs both use this one code.
     */
    int GET_BOY_ID = 100023;
    String GET_DELETE_BOY = Config.getOpenNewApi()+"/resource/library/types/boy";
    String GET_DELETE_GIRL = Config.getOpenNewApi()+"/resource/library/types/girl";
    int GET_PICK_ID = 100024;
    String GET_PICK_GIRL = Config.getOpenNewApi()+"/resource/pack/";
    int GET_USERINFO_ID = 100025;
    String GET_USERINFO = Config.getOpenNewApi()+"/user/userInfo";
    int GET_SUBCRIBE_ID = 100026;
    String GET_SUBCRIBE = Config.getOpenNewApi()+"/user/update/autoSubscribe";
    int GET_HISTORY_ID = 100027;
    String GET_HISTORY = Config.getOpenNewApi()+"/pay/monthHistory";
    int GET_CONSUME_ID = 100028;
    String GET_CONSUME = Config.getOpenNewApi()+"/user/consumeHistory";
    int GET_PAY_ID = 100029;
    String GET_PAY = Config.getOpenNewApi()+"/pay/productList";
    int GET_COMMENTLIST_ID = 100030;
    String GET_COMMENTS_LIST = Config.getOpenNewApi()+"/comment/list/";
    int GET_COMMENTADD_ID = 100031;
    String GET_COMMENTS_ADD = Config.getOpenNewApi()+"/comment/add/";
    int GET_APPROVE_ID = 100032;
    String GET_APPROVE = Config.getOpenNewApi()+"/comment/approve/";
    int GET_ADAPTER_ID = 100033;
    String GET_ADAPTER = Config.getOpenNewApi()+"/resource/chapter/buy/";
    int GET_COMMENT_OP_ID = 100034;
    String GET_COMMENT_OP = Config.getOpenNewApi()+"/comment/";
    int GET_VERIFY_ID = 100035;
    String GET_VERIFY = Config.getOpenNewApi()+"/user/mobile/verify";
    int GET_VERIFY_LOGIN_ID = 100036;
    String GET_VERIFY_LOGIN = Config.getOpenNewApi()+"/user/mobile/login";
    int GET_PAY_LOGIN_ID = 100037;
    String GET_PAY_LOGIN = Config.getOpenNewApi()+"/pay/createOrder";
    //推荐
    int GET_BOY_RECOMEND_ID = 100039;
    String GET_BOY_RECOMEND = Config.getOpenNewApi()+"/resource/boy/recommend";
    int GET_GIRL_RECOMEND_ID = 100040;
    String GET_GIRL_RECOMEND = Config.getOpenNewApi()+"/resource/girl/recommend";
    //新书
    int GET_BOOK_RECOMEND_ID = 100041;
    String GET_BOOK_RECOMEND = Config.getOpenNewApi()+"/resource/boy/newBook";
    int GET_BOOK_GIRL_ID = 100042;
    String GET_BOOK_GIRL = Config.getOpenNewApi()+"/resource/girl/newBook";
    int GET_BOOK_RANKING_ID = 100043;
    String GET_BOOK_RANKING = Config.getOpenNewApi()+"/resource/boy/ranking";
    int GET_GIRL_RANKING_ID = 100044;
    String GET_GIRL_RANKING = Config.getOpenNewApi()+"/resource/girl/ranking";
    /**
     * Only the boy hot-search ranking has a code. The girl hot-search and the click, buy and fav
     * rankings below have no code declared here.
     */
    int GET_HOT_RANKING_ID = 100045;
    String GET_HOT_RANKING = Config.getOpenNewApi()+"/resource/rangking/boy/hotSearch";
    int GET_PRODUCTIST_ID = 100046;
    String GET_PRODUCTIST = Config.getOpenNewApi()+"/pay/month/productList";
    String GET_HOT_RANGK = Config.getOpenNewApi()+"/resource/rangking/girl/hotSearch";
    String GET_CLICK_RANKING = Config.getOpenNewApi()+"/resource/rangking/boy/click";
    String GET_MEN_RANKING = Config.getOpenNewApi()+"/resource/rangking/girl/click";
    String GET_BUY_RANKING = Config.getOpenNewApi()+"/resource/rangking/boy/buy";
    String GET_BUY_RANK = Config.getOpenNewApi()+"/resource/rangking/girl/buy";
    String GET_FAV_RANK = Config.getOpenNewApi()+"/resource/rangking/boy/fav";
    String GET_FAV_MEN = Config.getOpenNewApi()+"/resource/rangking/girl/fav";
    //判断用户是否是第一次订阅
    int GET_ISFIRST_ID = 100047;
    String GET_ISFIRST = Config.getOpenNewApi()+"/pay/month/isFirst";
    //设备号登录
    int GET_DEVICE_ID = 100048;
    String GET_DEVICE = Config.getOpenNewApi()+"/user/device/login";
    /**
     * An absolute package-download base ending in a slash. It is not derived from Config, so
     * switching the API base leaves it unchanged.
     */
    String GET_PAY_VERISON = "http://apk-host.example/statics/softpackage/apk/";
}
