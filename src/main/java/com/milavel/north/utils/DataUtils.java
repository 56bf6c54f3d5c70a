package com.milavel.north.utils;

import com.milavel.north.bean.BoyInfo;
import com.milavel.north.bean.ShareInfo;
import com.north.xstt.R;

import java.util.ArrayList;
import java.util.List;

/** Fixed lists the screens show: tab strips and share texts. */
public class DataUtils {

    /** The channel tabs: id "0" boys, "1" girls. */
    public static List<BoyInfo> getShareMsg() {
        // Ids equal list positions.
        List<BoyInfo> list = new ArrayList<>();
        list.add(new BoyInfo("0", "男生", "0"));
        list.add(new BoyInfo("1", "女生", "1"));
        return list;
    }

    /** The ranking tabs, ids "0".."3": hot searches, clicks, subscriptions, favourites. */
    public static List<BoyInfo> getShareDate() {
        // Ids equal list positions, "0" to "3".
        List<BoyInfo> list = new ArrayList<>();
        list.add(new BoyInfo("0", "热搜榜", "0"));
        list.add(new BoyInfo("1", "点击榜", "1"));
        list.add(new BoyInfo("2", "订阅榜", "2"));
        list.add(new BoyInfo("3", "收藏榜", "3"));
        return list;
    }

    /** Seven texts for sharing the app to WeChat. */
    public static List<ShareInfo> getShareInfos() {
        // Each row is {title, text}; the seven rows become seven ShareInfo in this order.
        String[][] texts = {
                {"海量小说免费看", "热门小说、完结好书，一个App全部读完"},
                {"今晚读什么？", "精选好书每日更新，打开就能读"},
                {"书荒了吗？", "男频女频全覆盖，总有一本适合你"},
                {"追更不用等", "书架自动提醒更新，新章节第一时间看"},
                {"排行榜好书推荐", "大家都在读的热门小说，一键加入书架"},
                {"听书也可以", "支持语音朗读，闭上眼睛也能看小说"},
                {"推荐一个看书神器", "界面清爽，翻页流畅，快来一起读书吧"}};
        List<ShareInfo> list = new ArrayList<>();
        for (String[] text : texts) {
            // Every share carries the launcher icon.
            list.add(new ShareInfo(text[0], text[1], R.mipmap.ic_launcher));
        }
        return list;
    }
}
