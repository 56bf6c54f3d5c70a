/*
 * Holds the request URLs and int request codes for one group of endpoints. Each URL is the
 * Config.getOpenNewApi() base joined with a path, fixed once when the interface is first
 * initialized, so a later change to that base is not picked up.
 */
package com.milavel.north.network;

import com.milavel.north.config.Config;

public interface Api {
    /**
     * 基本参数
     **/
    String BookINFO = Config.getOpenNewApi() + "/app/txtinfo";
    /**
     * CHOOSE_API_LIST below holds this same path, and GET_FICATION_NEW and GET_TXT_GETLIST also
     * share one path, so code that compares URLs cannot tell these pairs apart.
     */
    String BOOkGROUP = Config.getOpenNewApi() + "/app/txtgroup";
    String BOOkGROUP_DEILS = Config.getOpenNewApi() + "/app/txtrank";
    String PURELOVE_DEILS = Config.getOpenNewApi() + "/app/getPureloveList";
    String CHOOSE_API_LIST = Config.getOpenNewApi() + "/app/txtgroup";
    String GET_SELCHER = Config.getOpenNewApi() + "/xs/txtsearch";
    String GET_SELCHER_TXT = Config.getOpenNewApi() + "/app/txtweb";
    String GET_DOWNLOAD = Config.getOpenNewApi() + "/app/appupdate";
    String GET_SHELF = Config.getOpenNewApi() + "/app/bookshelf";
    String GET_HOT = Config.getOpenNewApi() + "/app/bookhot";
    String GET_UPDATE = Config.getOpenNewApi() + "/app/usershelfupdate";
    int CHOOSE_API_LIST_ID = 100005;
    int POST_BOOkGROUP_ID = 100000;
    /**
     * HOT_SELCHER_ID is also 100006, as is the literal code that ConnectionUtlis.queryExcept
     * sends, so a handler that switches on the code alone sees these as one request.
     */
    int HOT_SELCHER_TXT_ID = 100006;
    int POST_BOOkGROUP = 100003;
    int POST_BOOkGROUP_DEILS = 100004;
    int HOT_SELCHER_ID = 100006;
    int GET_SHELF_ID = 100007;
    int GET_HOT_ID = 100008;
    int GET_UPDATE_ID = 100009;
    int POST_BOOKINFO = 100001;
    String GET_LOG = Config.getOpenNewApi() + "/app/savelog";
    int GET_ADV_ID = 100011;
    String GET_ADV = Config.getOpenNewApi() + "/app/advRecord";
    String GET_LOG_SHOW = Config.getOpenNewApi() + "/app/showadslog";
    int GET_FICATION_NEW_ID = 100015;
    String GET_FICATION_NEW = Config.getOpenNewApi() + "/app/getTxtGroup";
    int GET_FICATION_GETLIST_ID = 100016;
    String GET_FICATION_GETLIST = Config.getOpenNewApi() + "/app/getBookList";
    int GET_SELECT_GETLIST_ID = 100017;
    String GET_SELECT_GETLIST = Config.getOpenNewApi() + "/app/getSelectedList";
    int GET_TXT_GETLIST_ID = 100018;
    String GET_TXT_GETLIST = Config.getOpenNewApi() + "/app/getTxtGroup";
    int GET_TXT_REFRESH_ID = 100019;
    String GET_TXT_REFRESH = Config.getOpenNewApi() + "/app/refreshBookshelf";
    int GET_SUGGEST_ID = 100020;
    /**
     * Not built from the open API base: this is the suggestion host with port 5488 appended and no
     * path.
     */
    String GET_SUGGEST = Config.PRODUCTION_SUGGEST + (":5488");//意见反馈API
    int GET_FINISH_ID = 100049;//解析完调用
    String GET_FINISH = Config.getOpenNewApi() + "/app/finishDirectory";//解析完调用
}
