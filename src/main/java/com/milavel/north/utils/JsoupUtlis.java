/*
 * Fetches book-site pages and turns them into chapter lists and chapter text for several reader
 * screens. Each resolving method reads the site's rules from the activity's infoBean, downloads
 * the page through okHttpModel on a new thread, and hands the result to that activity's mHandler
 * as a Message. resolvingPc builds a list of Book entries through getList and posts it as what =
 * 1, while the resolvingNote and resolvingNoteCanch methods strip the selected HTML to plain text
 * and post a ContentInfo as what = 2, 3 or 4. Failures go through a private send helper chosen by
 * activity and message code, which posts either the list, sometimes with one error Book appended,
 * or a fixed notice with arg2 = 1. removeFilter and deleteCRLF clear site notices and repeated
 * breaks from most chapter text, and getDomain resolves a host name for the start and main
 * screens.
 */
package com.milavel.north.utils;

import android.os.Message;

import com.milavel.north.MainActivity;
import com.milavel.north.bean.Book;
import com.milavel.north.bean.ContentInfo;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.config.Config;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.ui.BookDetailsActivity;
import com.milavel.north.ui.CatalogActivity;
import com.milavel.north.ui.CatalogListActivity;
import com.milavel.north.ui.ContentActivity;
import com.milavel.north.ui.ReadBookActivity;
import com.milavel.north.ui.ReaderActivity;
import com.milavel.north.ui.StartActivity;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * Holds no fields of its own; every method is static, and the only shared state it writes is the
 * public static fields on Config set by the two getDomain methods. Every fetch runs on a new
 * Thread and reports back only through the target activity's mHandler, so results arrive as
 * Messages on whatever thread that handler is bound to.
 */
public class JsoupUtlis {
    //取链接最后一段去掉后缀的部分
    public static String getCid(String url) {
        if (!Utility.isEmpty(url)) {
            String[] urls = url.split("\\/");
            if (urls != null && urls.length > 1) {
                if (!Utility.isEmpty(urls[urls.length - 1])) {
                    // A last segment that starts with a dot, such as ".html", splits to ["",
                    // "html"] and yields "".
                    String[] cids = urls[urls.length - 1].split("\\.");
                    if (cids != null && cids.length > 0) {
                        return cids[0];
                    }
                }

            } else {
                String[] cids = url.split("\\.");
                if (cids != null && cids.length > 0) {
                    return cids[0];
                }
            }
        }
        return "";
    }

    //删除重复的换行
    private static String deleteCRLFOnce(String input) {
        // Group 1 captures one line break, trying CRLF before LF. The whitespace class then
        // swallows spaces, tabs and further breaks, and the back-reference demands that the run
        // end with at least one more copy of that same break. The whole run is replaced by the
        // single captured break, so "a\n  \n\nb" becomes "a\nb". Spaces after the last break
        // survive: "a\n\n  b" becomes "a\n  b".
        String regEx_space = "((\r\n)|\n)[\\s\t ]*(\\1)+";
        Pattern p_space = Pattern.compile(regEx_space);
        Matcher m_space = p_space.matcher(input);
        return m_space.replaceAll("$1");
    }

    //防止有的一次性删除不了。所以两次
    public static String deleteCRLF(String s) {
        // A run only collapses when it ends with the same break it started with, so mixed endings
        // can survive one pass. Example: "a\r\n\r\n\n\nb" becomes "a\r\n\nb" after the first pass
        // and "a\r\nb" after the second.
        return deleteCRLFOnce(deleteCRLFOnce(s));
    }

    //获取目录
    private static void getList(String[] listChapterReg, Document doc, List<Book> datas, String web_id) {
        // Each Book is named by an attribute of a link inside a list entry, and its content is the
        // entry's full text. The comma-split rule has two shapes. With exactly four parts, they
        // are container, entry, link selector and attribute. With five or more, the third part
        // joins the entry selector, and parts four and five are the link selector and attribute.
        // Example: "div>dl,dd,a,href" selects "div dl dd" and names each Book by the href of the
        // first "a" inside it. Results are appended to datas, which callers clear first.
        Elements lists;
        if (listChapterReg.length == 4) {
            // String.replace swaps every ">" in the first part only, turning child steps into
            // descendant steps, so "div>dl" matches a dl anywhere under a div.
            lists = doc.select(listChapterReg[0].replace(">", " ") + " " + listChapterReg[1]);
        } else {
            lists = doc.select(listChapterReg[0].replace(">", " ") + " " + listChapterReg[1] + " " + listChapterReg[2]);
        }


        // For site "39" only, the first ten entries are dropped from the selected list before
        // chapters are built.
        if (lists != null && lists.size() > 0 && "39".equals(web_id)) {
            // Walking from the end means each removal shifts only entries already visited, so
            // indices 9 down to 0 still point at the original first ten. A list of ten or fewer
            // entries ends up empty, and the loop below adds nothing.
            for (int i = lists.size() - 1; i >= 0; i--) {
                if (i < 10) {
                    lists.remove(i);
                }
            }
        }
        // currentPage is only provisional here; the block below renumbers the entries after
        // dropping some of them.
        for (int i = 0; i < lists.size(); i++) {
            Element item = lists.get(i);
            String text;
            if (listChapterReg.length == 4) {
                // Elements.attr gives the attribute from the first matched element that has it, or
                // "" when none does; those "" names are what the removal loop below discards.
                text = item.select(listChapterReg[2]).attr(listChapterReg[3]);
            } else {
                text = item.select(listChapterReg[3]).attr(listChapterReg[4]);
            }
            Book book = new Book();
            book.setCurrentPage(i);
            book.setName(text);
            // item.text() is the entry's visible text with all markup removed, stored as the Book
            // content.
            book.setContent(item.text());
            datas.add(book);
        }

        // Entries whose link attribute was missing are dropped, then currentPage is rewritten so
        // the survivors are numbered 0..n-1 with no gaps. Example: names "x", "", "y" at 0, 1, 2
        // become "x" at 0 and "y" at 1. The pass covers the whole list, so any entries already in
        // datas before this call are checked and renumbered too.
        if (datas != null && datas.size() > 0) {
            // Removal goes through the Iterator because calling List.remove inside a for-each loop
            // would throw ConcurrentModificationException.
            Iterator<Book> it = datas.iterator();
            while (it.hasNext()) {
                Book s = it.next();
                if (Utility.isEmpty(s.getName())) {
                    it.remove();
                }
            }

            for (int i = 0; i < datas.size(); i++) {
                Book book = datas.get(i);
                book.setCurrentPage(i);
            }
        }
    }

    //去除一些js.不同的地方需要自定义
    public static void remveJS(Elements element, InfoBean infoBean) {
        // Removes the matched nodes from their document, so anything the caller serialises from
        // the same Elements afterwards no longer contains them. Nothing is returned; the whole
        // effect is in place on the DOM.
        if (element != null) {
            if (element.select("div[class=bottem]") != null) {
                element.select("div[class=bottem]").remove();
            }
            String domainPc = infoBean.getDomainPc();
            // Any site whose PC domain contains this text loses every p element inside the
            // selected content. indexOf is called directly on getDomainPc, so it must not be null
            // here.
            if (domainPc.indexOf("xbiquge") != -1) {
                if (element.select("p") != null) {
                    element.select("p").remove();
                }
            }

            // Site rules here are keyed on the same web id strings that removeFilter switches on.
            if ("72".equals(infoBean.getWeb_id())) {
                element.select("div[align=center]").remove();
            }
        }
    }

    //目录页抓取
    public static void resolvingPc(final String url, final ContentActivity activity) {
        // The list is created on the calling thread, filled on the worker thread and then sent as
        // message.obj, so the handler receives this same list object.
        final List<Book> datas = new ArrayList<>();
        String listChapterReg = activity.infoBean.getListChapterReg();
        if (!Utility.isEmpty(listChapterReg)) {
            final String[] listChapterRegs = listChapterReg.split(",");
            // getList reads up to index 3, or index 4 for longer rules, so at least four parts are
            // required; a shorter rule posts the empty list as what = 1. An empty rule posts
            // nothing at all in this variant.
            if (listChapterRegs.length >= 4) {
                // Each call starts its own thread with no cancellation, so two quick calls can
                // both post what = 1, and the handler sees both lists in whatever order they
                // finish.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            datas.clear();
                            Document doc = okHttpModel.getDocument(url);
                            if (doc != null) {
                                getList(listChapterRegs, doc, datas, activity.infoBean.getWeb_id());
                                // Message.obtain takes a recycled Message from Android's global
                                // pool instead of allocating a new one.
                                Message message = Message.obtain();
                                message.obj = datas;
                                message.what = 1;
                                activity.mHandler.sendMessage(message);
                            } else {
                                sendMessageContent(activity, url, datas);
                            }
                        } catch (Exception e) {
                            // The exception text goes to sendMessageContent, which posts datas as
                            // it stands; if getList failed midway, the list can still hold the
                            // entries it had already added.
                            sendMessageContent(activity, e.getMessage(), datas);
                        }


                    }
                }).start();
            } else {
                sendMessageContent(activity, url, datas);
            }
        }
    }

    /**
     * Same flow as the ContentActivity catalog loader, except that every failure, including an
     * empty or too-short rule, goes through sendMessageRead. The handler therefore always gets a
     * what = 1 message unless the activity is finishing.
     */
    public static void resolvingPc(final String url, final ReadBookActivity activity) {
        final List<Book> datas = new ArrayList<>();
        final String listChapterReg = activity.infoBean.getListChapterReg();
        if (!Utility.isEmpty(listChapterReg)) {
            final String[] listChapterRegs = listChapterReg.split(",");
            if (listChapterRegs.length >= 4) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            datas.clear();
                            Document doc = okHttpModel.getDocument(url);
                            if (doc != null) {
                                getList(listChapterRegs, doc, datas, activity.infoBean.getWeb_id());
                                Message message = Message.obtain();
                                message.obj = datas;
                                message.what = 1;
                                activity.mHandler.sendMessage(message);
                            } else {
                                sendMessageRead(activity, url, datas);
                            }
                        } catch (Exception e) {
                            sendMessageRead(activity, e.getMessage(), datas);
                        }
                    }
                }).start();

            } else {
                sendMessageRead(activity, url, datas);
            }
        } else {
            sendMessageRead(activity, url, datas);
        }

    }


    //获取内容，做了过滤
    public static void resolvingNoteCanch(final ContentActivity activity, final int arg) {
        // the thread fetches the chapter this call was made for, not a later one
        final String chapterUrl = activity.domainPc;
        // Posts a prefetched chapter as what = 3, with the caller's index in arg1 and arg2 = 0.
        // Every failure goes to sendContentBook1, which sends the fixed notice as what = 3 with
        // arg2 = 1 but never sets arg1, so a failure message carries 0 there rather than the
        // requested index.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = okHttpModel.getDocument(chapterUrl);
                    if (doc != null) {
                        // The selector string comes straight from the site config; an invalid
                        // selector makes Jsoup throw, which lands in the catch below.
                        Elements element = doc.select(activity.infoBean.getChapterContentReg());
                        remveJS(element, activity.infoBean);
                        if (element != null) {
                            ContentInfo contentInfo = new ContentInfo();
                            // Order matters. Site-specific text is stripped first, while phrases
                            // still have their original spacing. After that, every whitespace run
                            // becomes one newline, so "a  b\n\nc" turns into "a\nb\nc". Then
                            // leftover "&nbsp;" entities become two spaces. The last pattern
                            // replaces each whitespace-only line, along with its line break, with
                            // three spaces.
                            String contents = removeFilter(Jsoup.clean(element.outerHtml(), "", Whitelist.none(), new Document.OutputSettings().prettyPrint(false)), activity.infoBean).replaceAll("\\s+", "\n").replace("&nbsp;", "  ").replaceAll("(<br>){0,}", "").replaceAll("(?m)^\\s*$(\\n|\\r\\n)", "   ");

                            // doc.title() is the text of the page's title element, used as the
                            // chapter name.
                            contentInfo.setContent(contents);
                            contentInfo.setName(doc.title());
                            Message message = Message.obtain();
                            message.obj = contentInfo;
                            message.what = 3;
                            // arg2 = 0 marks success; the content failure helpers set arg2 = 1 for
                            // the same what value.
                            message.arg2 = 0;
                            message.arg1 = arg;
                            activity.mHandler.sendMessage(message);
                        } else {
                            sendContentBook1(activity, activity.domainPc);
                        }
                    } else {
                        sendContentBook1(activity, activity.domainPc);
                    }
                } catch (Exception e) {
                    sendContentBook1(activity, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Same as the ContentActivity prefetch, but the text is not passed through removeFilter or
     * deleteCRLF, so site notices inside the chapter are kept.
     */
    public static void resolvingNoteCanch(final ReadBookActivity activity, final int arg) {
        // the thread fetches the chapter this call was made for, not a later one
        final String chapterUrl = activity.domainPc;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = okHttpModel.getDocument(chapterUrl);
                    if (doc != null) {
                        Elements element = doc.select(activity.infoBean.getChapterContentReg());
                        remveJS(element, activity.infoBean);
                        if (element != null) {
                            ContentInfo contentInfo = new ContentInfo();
                            // Without removeFilter, the steps are: strip every tag, collapse each
                            // whitespace run to one newline, turn "&nbsp;" into two spaces, then
                            // fold whitespace-only lines into the next line. Example:
                            // "a\n&nbsp;\nb" becomes "a\n  \nb" and then "a\n   b", because the
                            // two-space line and its break are replaced by three spaces.
                            String contents = Jsoup.clean(element.outerHtml(), "", Whitelist.none(), new Document.OutputSettings().prettyPrint(false)).replaceAll("\\s+", "\n").replace("&nbsp;", "  ").replaceAll("(<br>){0,}", "").replaceAll("(?m)^\\s*$(\\n|\\r\\n)", "   ");
                            contentInfo.setContent(contents);
                            contentInfo.setName(doc.title());
                            Message message = Message.obtain();
                            message.obj = contentInfo;
                            message.what = 3;
                            message.arg2 = 0;
                            message.arg1 = arg;
                            activity.mHandler.sendMessage(message);
                        } else {
                            sendErrorBook(activity, activity.domainPc);
                        }
                    } else {
                        sendErrorBook(activity, activity.domainPc);
                    }
                } catch (Exception e) {
                    // Every failure, thrown or not, reaches the handler as the same fixed notice
                    // with what = 3 and arg2 = 1.
                    sendErrorBook(activity, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Same fetch and cleanup as the ReadBookActivity resolvingNoteCanch, but the result is posted
     * as what = 4, so the handler can tell it apart from what = 3 prefetches. On success the index
     * still goes in arg1; failures go to sendMessageReadBook1 with what = 4 and arg2 = 1.
     */
    public static void resolvingNoteCanch1(final ReadBookActivity activity, final int arg) {
        // the thread fetches the chapter this call was made for, not a later one
        final String chapterUrl = activity.domainPc;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = okHttpModel.getDocument(chapterUrl);
                    if (doc != null) {
                        Elements element = doc.select(activity.infoBean.getChapterContentReg());
                        remveJS(element, activity.infoBean);
                        if (element != null) {

                            ContentInfo contentInfo = new ContentInfo();
                            String contents = Jsoup.clean(element.outerHtml(), "", Whitelist.none(), new Document.OutputSettings().prettyPrint(false)).replaceAll("\\s+", "\n").replace("&nbsp;", "  ").replaceAll("(<br>){0,}", "").replaceAll("(?m)^\\s*$(\\n|\\r\\n)", "   ");
                            contentInfo.setContent(contents);
                            contentInfo.setName(doc.title());

                            Message message = Message.obtain();
                            message.obj = contentInfo;
                            message.what = 4;
                            message.arg2 = 0;
                            message.arg1 = arg;
                            activity.mHandler.sendMessage(message);
                        } else {
                            sendMessageReadBook1(activity, activity.domainPc);
                        }
                    } else {
                        sendMessageReadBook1(activity, activity.domainPc);
                    }
                } catch (Exception e) {
                    sendMessageReadBook1(activity, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Loads the chapter being opened in ContentActivity and posts it as what = 2 with no index.
     * Unlike the other failure paths, sendMessageContentBook also puts 1 or 2 in arg1, depending
     * on whether NetWorkUtils sees a network, so those two cases arrive distinguishable.
     */
    public static void resolvingNote(final ContentActivity activity) {
        // the thread fetches the chapter this call was made for, not a later one
        final String chapterUrl = activity.domainPc;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = okHttpModel.getDocument(chapterUrl);
                    if (doc != null) {
                        Elements element = doc.select(activity.infoBean.getChapterContentReg());
                        remveJS(element, activity.infoBean);
                        if (element != null) {
                            ContentInfo contentInfo = new ContentInfo();
                            String contents = removeFilter(Jsoup.clean(element.outerHtml(), "", Whitelist.none(), new Document.OutputSettings().prettyPrint(false)), activity.infoBean).replaceAll("\\s+", "\n").replace("&nbsp;", "  ").replaceAll("(<br>){0,}", "").replaceAll("(?m)^\\s*$(\\n|\\r\\n)", "   ");
                            contentInfo.setContent(contents);
                            contentInfo.setName(doc.title());
                            Message message = Message.obtain();
                            message.obj = contentInfo;
                            message.what = 2;
                            message.arg2 = 0;
                            activity.mHandler.sendMessage(message);
                        } else {
                            sendMessageContentBook(activity, activity.domainPc);
                        }
                    } else {
                        sendMessageContentBook(activity, activity.domainPc);
                    }
                } catch (Exception e) {
                    sendMessageContentBook(activity, e.getMessage());
                    // If the exception has no message, string concatenation writes it as the text
                    // null in the log line.
                    LogUtils.e(e.getMessage() + "错误日志》》》》》》》》》" + e.getLocalizedMessage());
                }
            }
        }).start();
    }


    /**
     * Same as resolvingNote for ContentActivity, but success and failure are both posted as what =
     * 4, keeping this result apart from what = 2 loads.
     */
    public static void resolvingNote1(final ContentActivity activity) {
        // Returns before starting any thread when the activity is finishing, so nothing is fetched
        // for a closing screen.
        if (activity.isFinishing() || activity == null) {
            return;
        }
        // the thread fetches the chapter this call was made for, not a later one
        final String chapterUrl = activity.domainPc;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = okHttpModel.getDocument(chapterUrl);
                    if (doc != null) {
                        Elements element = doc.select(activity.infoBean.getChapterContentReg());
                        remveJS(element, activity.infoBean);
                        if (element != null) {
                            ContentInfo contentInfo = new ContentInfo();
                            String contents = removeFilter(Jsoup.clean(element.outerHtml(), "", Whitelist.none(), new Document.OutputSettings().prettyPrint(false)), activity.infoBean).replaceAll("\\s+", "\n").replace("&nbsp;", "  ").replaceAll("(<br>){0,}", "").replaceAll("(?m)^\\s*$(\\n|\\r\\n)", "   ");
                            contentInfo.setContent(contents);
                            contentInfo.setName(doc.title());
                            Message message = Message.obtain();
                            message.obj = contentInfo;
                            message.what = 4;
                            message.arg2 = 0;
                            activity.mHandler.sendMessage(message);
                        } else {
                            sendMessageContentBook1(activity, activity.domainPc);
                        }
                    } else {
                        sendMessageContentBook1(activity, activity.domainPc);
                    }
                } catch (Exception e) {
                    sendMessageContentBook1(activity, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * ReadBookActivity version of the chapter load. It posts what = 2 with arg2 = 0 on success and
     * sendMessageReadBook's fixed notice with arg2 = 1 on failure. Unlike this activity's prefetch
     * methods, it does apply removeFilter.
     */
    public static void resolvingNote(final ReadBookActivity activity) {
        if (activity.isFinishing() || activity == null) {
            return;
        }
        // the thread fetches the chapter this call was made for, not a later one
        final String chapterUrl = activity.domainPc;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = okHttpModel.getDocument(chapterUrl);
                    if (doc != null) {
                        Elements element = doc.select(activity.infoBean.getChapterContentReg());
                        remveJS(element, activity.infoBean);
                        if (element != null) {
                            ContentInfo contentInfo = new ContentInfo();
                            String contents = removeFilter(Jsoup.clean(element.outerHtml(), "", Whitelist.none(), new Document.OutputSettings().prettyPrint(false)), activity.infoBean).replaceAll("\\s+", "\n").replace("&nbsp;", "  ").replaceAll("(<br>){0,}", "").replaceAll("(?m)^\\s*$(\\n|\\r\\n)", "   ");

                            contentInfo.setContent(contents);
                            contentInfo.setName(doc.title());
                            Message message = Message.obtain();
                            message.obj = contentInfo;
                            message.what = 2;
                            message.arg2 = 0;
                            activity.mHandler.sendMessage(message);
                        } else {
                            sendMessageReadBook(activity, activity.domainPc);
                        }
                    } else {
                        sendMessageReadBook(activity, activity.domainPc);
                    }
                } catch (Exception e) {
                    sendMessageReadBook(activity, e.getMessage());
                }
            }
        }).start();
    }

    //目录获取
    public static void resolvingPc(final String url, final BookDetailsActivity activity) {
        // BookDetailsActivity catalog. On failure, the posted list gains one Book whose book field
        // holds the error text, so the handler receives a non-empty list even when no chapter was
        // parsed. That text is activity.domainPc, not url, when the page did not load or the rule
        // is unusable, and the exception message when something threw.
        final List<Book> datas = new ArrayList<>();
        String listChapterReg = activity.infoBean.getListChapterReg();
        if (!Utility.isEmpty(listChapterReg)) {
            final String[] listChapterRegs = listChapterReg.split(",");
            if (listChapterRegs.length >= 4) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            datas.clear();
                            Document doc = okHttpModel.getDocument(url);

                            if (doc != null) {

                                getList(listChapterRegs, doc, datas, activity.infoBean.getWeb_id());
                                Message message = Message.obtain();
                                message.obj = datas;
                                message.what = 1;
                                activity.mHandler.sendMessage(message);
                            } else {
                                sendMessageDetail(activity, activity.domainPc, datas);
                            }
                        } catch (Exception e) {
                            sendMessageDetail(activity, e.getMessage(), datas);
                        }
                    }
                }).start();
            } else {
                sendMessageDetail(activity, activity.domainPc, datas);
            }
        } else {
            sendMessageDetail(activity, activity.domainPc, datas);
        }
    }

    //目录数据
    public static void resolvingPc(final String url, final CatalogListActivity activity) {
        // CatalogListActivity catalog. A rule with fewer than four parts posts a Book holding a
        // fixed error text; an empty rule posts nothing.
        if (activity.isFinishing() || activity == null) {
            return;
        }
        final List<Book> datas = new ArrayList<>();
        String listChapterReg = activity.infoBean.getListChapterReg();
        if (!Utility.isEmpty(listChapterReg)) {
            final String[] listChapterRegs = listChapterReg.split(",");
            if (listChapterRegs.length >= 4) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            datas.clear();
                            Document doc = okHttpModel.getDocument(url);
                            if (doc != null) {
                                getList(listChapterRegs, doc, datas, activity.infoBean.getWeb_id());
                                Message message = Message.obtain();
                                message.obj = datas;
                                message.what = 1;
                                activity.mHandler.sendMessage(message);
                            } else {
                                sendMessageList(activity, url, datas);
                            }
                        } catch (Exception e) {
                            sendMessageList(activity, e.getMessage(), datas);
                        }
                    }
                }).start();
            } else {
                // The fixed text is stored in the appended Book in the same way an exception
                // message would be.
                sendMessageList(activity, "目录页码书籍抓取异常", datas);

            }
        }
    }


    //目录页获取
    public static void resolvingPc(final String url, final CatalogActivity activity) {
        // CatalogActivity catalog, with the opposite gaps from CatalogListActivity: an empty rule
        // posts a Book holding the url, while a rule with fewer than four parts posts nothing.
        if (activity.isFinishing() || activity == null) {
            return;
        }
        final List<Book> datas = new ArrayList<>();
        String listChapterReg = activity.infoBean.getListChapterReg();
        if (!Utility.isEmpty(listChapterReg)) {
            final String[] listChapterRegs = listChapterReg.split(",");
            if (listChapterRegs.length >= 4) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            datas.clear();
                            Document doc = okHttpModel.getDocument(url);
                            if (doc != null) {
                                getList(listChapterRegs, doc, datas, activity.infoBean.getWeb_id());
                                Message message = Message.obtain();
                                message.obj = datas;
                                message.what = 1;
                                activity.mHandler.sendMessage(message);
                            } else {
                                sendMessage(activity, url, datas);
                            }
                        } catch (Exception e) {
                            sendMessage(activity, e.getMessage(), datas);
                        }
                    }
                }).start();
            }
        } else {
            sendMessage(activity, url, datas);
        }
    }

    /**
     * ReaderActivity variant of resolvingPc: the chapter list as what = 1; a failure sends the list
     * as it is, usually empty.
     */
    public static void resolvingPc(final String url, final ReaderActivity activity) {
        final List<Book> datas = new ArrayList<>();
        String listChapterReg = activity.infoBean.getListChapterReg();
        if (!Utility.isEmpty(listChapterReg)) {
            final String[] listChapterRegs = listChapterReg.split(",");
            if (listChapterRegs.length >= 4) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            datas.clear();
                            Document doc = okHttpModel.getDocument(url);
                            if (doc != null) {
                                // The site id is passed so that getList's site-specific trimming
                                // applies on this screen too.
                                getList(listChapterRegs, doc, datas, activity.infoBean.getWeb_id());
                                Message message = Message.obtain();
                                message.obj = datas;
                                message.what = 1;
                                activity.mHandler.sendMessage(message);
                            } else {
                                sendMessageReader(activity, url, datas);
                            }
                        } catch (Exception e) {
                            sendMessageReader(activity, e.getMessage(), datas);
                        }
                    }
                }).start();
            } else {
                sendMessageReader(activity, url, datas);
            }
        } else {
            sendMessageReader(activity, url, datas);
        }
    }

    /**
     * ReaderActivity variant of resolvingNote: the chapter being opened as what = 2. A failure
     * posts the fixed message as the chapter text with arg2 = 1, which stops the prefetch.
     */
    public static void resolvingNote(final ReaderActivity activity) {
        if (activity.isFinishing() || activity == null) {
            return;
        }
        // the thread fetches the chapter this call was made for, not a later one
        final String chapterUrl = activity.domainPc;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = okHttpModel.getDocument(chapterUrl);
                    if (doc != null) {
                        Elements element = doc.select(activity.infoBean.getChapterContentReg());
                        remveJS(element, activity.infoBean);
                        if (element != null) {
                            ContentInfo contentInfo = new ContentInfo();
                            // This is the same selector, removal, cleanup and filter chain as the
                            // other screens' chapter loaders, so a change to one copy must be
                            // repeated in the others to keep their text identical.
                            String contents = removeFilter(Jsoup.clean(element.outerHtml(), "", Whitelist.none(), new Document.OutputSettings().prettyPrint(false)), activity.infoBean).replaceAll("\\s+", "\n").replace("&nbsp;", "  ").replaceAll("(<br>){0,}", "").replaceAll("(?m)^\\s*$(\\n|\\r\\n)", "   ");
                            contentInfo.setContent(contents);
                            contentInfo.setName(doc.title());
                            Message message = Message.obtain();
                            message.obj = contentInfo;
                            message.what = 2;
                            message.arg2 = 0;
                            activity.mHandler.sendMessage(message);
                        } else {
                            sendMessageReaderBook(activity, activity.domainPc);
                        }
                    } else {
                        sendMessageReaderBook(activity, activity.domainPc);
                    }
                } catch (Exception e) {
                    sendMessageReaderBook(activity, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * ReaderActivity variant of resolvingNoteCanch: a prefetched chapter as what = 3 with its index
     * in arg1. ReaderActivity stores any what = 3 object as chapter text, so a failure posts no
     * object, only arg2 = 1, which ends the prefetch.
     */
    public static void resolvingNoteCanch(final ReaderActivity activity, final int arg) {
        // the thread fetches the chapter this call was made for, not a later one
        final String chapterUrl = activity.domainPc;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = okHttpModel.getDocument(chapterUrl);
                    if (doc != null) {
                        Elements element = doc.select(activity.infoBean.getChapterContentReg());
                        remveJS(element, activity.infoBean);
                        if (element != null) {
                            ContentInfo contentInfo = new ContentInfo();
                            String contents = removeFilter(Jsoup.clean(element.outerHtml(), "", Whitelist.none(), new Document.OutputSettings().prettyPrint(false)), activity.infoBean).replaceAll("\\s+", "\n").replace("&nbsp;", "  ").replaceAll("(<br>){0,}", "").replaceAll("(?m)^\\s*$(\\n|\\r\\n)", "   ");
                            contentInfo.setContent(contents);
                            contentInfo.setName(doc.title());
                            Message message = Message.obtain();
                            message.obj = contentInfo;
                            message.what = 3;
                            message.arg2 = 0;
                            message.arg1 = arg;
                            activity.mHandler.sendMessage(message);
                        } else {
                            // Passing arg lets the handler match the failure to the index it
                            // requested; the ContentActivity prefetch failure carries no such
                            // index.
                            sendErrorReader(activity, arg);
                        }
                    } else {
                        sendErrorReader(activity, arg);
                    }
                } catch (Exception e) {
                    sendErrorReader(activity, arg);
                }
            }
        }).start();
    }

    /**
     * Unlike the BookDetails, CatalogList and Catalog helpers, this one appends no error Book, so
     * the message itself carries no sign of failure.
     */
    private static void sendMessageReader(final ReaderActivity activity, String msg, List<Book> datas) {
        // The finishing check runs on the worker thread at send time, so a screen closed during
        // the fetch receives nothing.
        if (activity.isFinishing() || activity == null) {
            return;
        }

        Message message = Message.obtain();
        message.obj = datas;
        message.what = 1; //目录
        activity.mHandler.sendMessage(message);
    }

    /**
     * Failure notice for the chapter being opened: a fixed text and an empty name, posted as what
     * = 2 with arg2 = 1.
     */
    private static void sendMessageReaderBook(final ReaderActivity activity, String domainPc) {
        if (activity.isFinishing() || activity == null) {
            return;
        }
        final ContentInfo contentInfo = new ContentInfo();
        contentInfo.setContent("源站服务器开小差了，暂时连接不上，尝试更换源站吧");
        contentInfo.setName("");
        Message message = Message.obtain();
        message.obj = contentInfo;
        message.what = 2;
        message.arg2 = 1;
        activity.mHandler.sendMessage(message);
    }

    /**
     * Failure of a ReaderActivity prefetch: what = 3 and arg2 = 1, with the requested index in
     * arg1 and obj left null.
     */
    private static void sendErrorReader(final ReaderActivity activity, int arg) {
        if (activity.isFinishing() || activity == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = arg;
        message.arg2 = 1;
        activity.mHandler.sendMessage(message);
    }

    /**
     * ContentActivity prefetch failure: the fixed notice as what = 3 with arg2 = 1. arg1 is never
     * set, so it stays 0 from Message.obtain.
     */
    private static void sendContentBook1(final ContentActivity activity, String domainPc) {
        if (activity.isFinishing() || activity == null) {
            return;
        }
        final ContentInfo contentInfo = new ContentInfo();
        contentInfo.setContent("源站服务器开小差了，暂时连接不上，尝试更换源站吧");
        contentInfo.setName("");
        Message message = Message.obtain();
        message.obj = contentInfo;
        message.what = 3;
        message.arg2 = 1;
        activity.mHandler.sendMessage(message);
    }

    /**
     * ContentActivity chapter-load failure: the fixed notice as what = 2 with arg2 = 1, plus arg1
     * = 1 when NetWorkUtils reports a network and 2 when it does not. The network check runs at
     * failure time, on the worker thread.
     */
    private static void sendMessageContentBook(final ContentActivity activity, String domainPc) {
        if (activity.isFinishing() || activity == null) {
            return;
        }
        final ContentInfo contentInfo = new ContentInfo();
        contentInfo.setContent("源站服务器开小差了，暂时连接不上，尝试更换源站吧");
        contentInfo.setName("");
        Message message = Message.obtain();
        message.obj = contentInfo;
        if (NetWorkUtils.isNetWorkAvailable()) {
            message.arg1 = 1;
        } else {
            message.arg1 = 2;
        }
        message.what = 2;
        message.arg2 = 1;
        activity.mHandler.sendMessage(message);
    }

    /**
     * Failure for resolvingNote1: the fixed notice as what = 4 with arg2 = 1.
     */
    private static void sendMessageContentBook1(final ContentActivity activity, String domainPc) {
        if (activity.isFinishing() || activity == null) {
            return;
        }
        final ContentInfo contentInfo = new ContentInfo();
        contentInfo.setContent("源站服务器开小差了，暂时连接不上，尝试更换源站吧");
        contentInfo.setName("");
        Message message = Message.obtain();
        message.obj = contentInfo;
        message.what = 4;
        message.arg2 = 1;
        activity.mHandler.sendMessage(message);
    }

    /**
     * Failure for resolvingNoteCanch1: what = 4 and arg2 = 1, with no index in arg1, although
     * success messages carry one.
     */
    private static void sendMessageReadBook1(final ReadBookActivity activity, String domainPc) {
        if (activity.isFinishing() || activity == null) {
            return;
        }
        final ContentInfo contentInfo = new ContentInfo();
        contentInfo.setContent("源站服务器开小差了，暂时连接不上，尝试更换源站吧");
        contentInfo.setName("");
        Message message = Message.obtain();
        message.obj = contentInfo;
        message.what = 4;
        message.arg2 = 1;
        activity.mHandler.sendMessage(message);
    }

    /**
     * Failure for the ReadBookActivity prefetch: what = 3 and arg2 = 1, with no index.
     */
    private static void sendErrorBook(final ReadBookActivity activity, String domainPc) {
        if (activity.isFinishing() || activity == null) {
            return;
        }
        final ContentInfo contentInfo = new ContentInfo();
        contentInfo.setContent("源站服务器开小差了，暂时连接不上，尝试更换源站吧");
        contentInfo.setName("");
        Message message = Message.obtain();
        message.obj = contentInfo;
        message.what = 3;
        message.arg2 = 1;
        activity.mHandler.sendMessage(message);
    }

    /**
     * Failure for the ReadBookActivity chapter load: what = 2 and arg2 = 1.
     */
    private static void sendMessageReadBook(final ReadBookActivity activity, String domainPc) {
        if (activity.isFinishing() || activity == null) {
            return;
        }
        final ContentInfo contentInfo = new ContentInfo();
        contentInfo.setContent("源站服务器开小差了，暂时连接不上，尝试更换源站吧");
        contentInfo.setName("");
        Message message = Message.obtain();
        message.obj = contentInfo;
        message.what = 2;
        message.arg2 = 1;
        activity.mHandler.sendMessage(message);
    }

    /**
     * ReadBookActivity catalog fallback: posts the list as it stands, as what = 1, with no error
     * entry.
     */
    private static void sendMessageRead(final ReadBookActivity activity, String msg, List<Book> datas) {
        if (activity.isFinishing() || activity == null) {
            return;
        }

        Message message = Message.obtain();
        message.obj = datas;
        message.what = 1; //目录
        activity.mHandler.sendMessage(message);
    }

    /**
     * ContentActivity catalog fallback, which behaves the same as sendMessageRead.
     */
    private static void sendMessageContent(final ContentActivity activity, String msg, List<Book> datas) {
        if (activity.isFinishing() || activity == null) {
            return;
        }

        Message message = Message.obtain();
        message.obj = datas;
        message.what = 1; //目录
        activity.mHandler.sendMessage(message);
    }

    /**
     * Appends one Book carrying the error text, so the list is never empty on failure. "" + msg
     * writes a null message as the text "null", so an exception without a message still adds a
     * Book.
     */
    private static void sendMessageDetail(final BookDetailsActivity activity, String msg, List<Book> datas) {
        if (activity.isFinishing() || activity == null) {
            return;
        }

        Book book = new Book();
        book.setBook("" + msg);
        datas.add(book);

        Message message = Message.obtain();
        message.obj = datas;
        message.what = 1; //目录
        activity.mHandler.sendMessage(message);
    }

    /**
     * Same append-and-post as sendMessageDetail, for CatalogListActivity.
     */
    private static void sendMessageList(final CatalogListActivity activity, String msg, List<Book> datas) {
        if (activity.isFinishing() || activity == null) {
            return;
        }

        Book book = new Book();
        book.setBook("" + msg);
        datas.add(book);

        Message message = Message.obtain();
        message.obj = datas;
        message.what = 1; //目录
        activity.mHandler.sendMessage(message);
    }

    /**
     * Same append-and-post as sendMessageDetail, for CatalogActivity.
     */
    private static void sendMessage(final CatalogActivity activity, String msg, List<Book> datas) {
        if (activity.isFinishing() || activity == null) {
            return;
        }

        Book book = new Book();
        book.setBook("" + msg);
        datas.add(book);

        Message message = Message.obtain();
        message.obj = datas;
        message.what = 1; //目录
        activity.mHandler.sendMessage(message);
    }

    //替换文章中的敏感信息
    public static String removeFilter(String source, InfoBean infoBean) {
        // Strips fixed notices that particular sites insert into chapter text, chosen by web id,
        // then applies removals common to all sites and collapses repeated line breaks with
        // deleteCRLF. The input is Jsoup.clean output, so entities are still in entity form.
        // String.replace is literal, so "?", "." and "(" in the phrases need no escaping.
        if (!Utility.isEmpty(source) && infoBean != null) {
            String webId = infoBean.getWeb_id();
            // The web id must not be null, because switching on a null String throws
            // NullPointerException.
            switch (webId) {
                case "23":
                    // Phrases that include the book name only match when getBookName returns
                    // exactly the title the page prints.
                    source = source.replace("武林中文网 www.50zw.co，最快更新" + infoBean.getBookName() + "最新章节！", "").replace("※※※", "")
                            .replace("PS，大家在看书之余别忘了投推荐票哦，推荐票每天都刷新，不投也浪费啊~", "")
                            .replace("另外，欢迎大家加入新的读者群：424533354", "");
                    break;
                case "17":
                    source = source.replace("151看书网 www.151kan.com最快更新" + infoBean.getBookName() + "最新章节。", "");
                    break;
                case "22":
                    source = source.replace("一秒记住【恋♂上÷你?看→书☆网 WwW.630book.Cc】，更新快，无弹窗，免费读！", "");
                    break;
                case "40":
                    // This phrase is written with its "&nbsp;" entities because the cleaned HTML
                    // still holds them at this point; the callers only turn them into spaces
                    // afterwards.
                    source = source.replace("&nbsp;&nbsp;&nbsp;&nbsp;恋上你看书网&nbsp;630bookla&nbsp;，最快更新" + infoBean.getBookName() + "最新章节！", "");
                    break;
                case "8":
                case "74":
                    // Cases listed together share one body; each phrase is removed in turn,
                    // wherever it occurs.
                    source = source.replace("恋上你看书网 630bookla ，最快更新" + infoBean.getBookName() + "最新章节！", "")
                            .replace(" 一秒记住【恋♂上÷你?看→书☆网 WwW.630book.Cc】，更新快，无弹窗，免费读！", "");
                    break;
                case "26":
                    source = source.replace("--------《16K小说网带给你最新的小说给你最好的阅读体验16kxsw.com " + "》----------", "");
                    break;
                case "39":
                    source = source.replace("收藏网址下次继续看：\"qianqianxsw.com\"。", "").replace("本章未完，点击下一篇继续阅读！", "");
                    break;
                case "45":
                    source = source.replace("手机用户请浏览m.shenshu.info阅读，掌上阅读更方便。", "");
                    break;
                case "46":
                    source = source.replace("奇书网 www.qishu.tw 最快更新" + infoBean.getBookName() + "最新章节！", "");
                    break;
                case "48":
                    // The shorter bracketed prefix is removed before the longer phrase that begins
                    // with it, so the longer replace never matches afterwards, and the last
                    // replace removes the leftover closing fragment. For text P + T, where P is
                    // that prefix and T the closing fragment, the steps give T, then T again, then
                    // "".
                    source = source.replace("作者有话说：“快来收藏啊，嘿嘿”", "")
                            .replace(" 还在找\"" + infoBean.getBookName() + "\"免费小说?", "")
                            .replace("百度直接搜索: \"易看小说\" 看小说很简单!", "")
                            .replace("(www.yikanxiaoshuo.com =", "")
                            .replace("(www.yikanxiaoshuo.com =易看小说)", "")
                            .replace("易看小说)", "");
                    break;
                case "49":
                case "68":
                    source = source.replace(" 一秒记住【风雨小说网 www.fengyu.cc】，精彩小说无弹窗免费阅读！", "");
                    source = source.replace(" 一秒记住【风雨小说网 www.44pq.cc】，精彩小说无弹窗免费阅读！", "");
                    break;
                case "52":
                    source = source.replace(" 一秒記住『三五文学→https://www.35wx.Com』为您提供精彩小说。", "");
                    break;
                case "54":
                    source = source.replace(" 新写的书，有意见大家可以提撒，多多关照，读者群492319242", "");
                    break;
                case "55":
                    source = source.replace("一秒记住【800小说网 www.800xs.cc】，精彩小说无弹窗免费阅读！", "");
                    break;
                case "58":
                    source = source.replace("www.23WS.com", "");
                    break;
                case "59":
                case "60":
                case "67":
                case "71":
                case "61":
                    source = source.replace("天才一秒记住本站地址：[笔趣阁]", "").replace("https://www.bequgexs.com/最快更新！无广告！", "").replace("https://www.mcmssc.com/最快更新！无广告！", "");
                    break;
                case "62":
                    source = source.replace("...看书的朋友，你可以搜搜“蓝色中文网”，即可第一时间找到本站哦。", "");
                    break;
                case "72":
                    source = source.replace("天才一秒记住本站地址：[166小说网]", "").replace("https://www.166xs.cc/最快更新！无广告！", "");
                    break;
                case "73":
                    source = source.replace("天才一秒记住本站地址：[166小说网]", "");
                    break;
                case "76":
                    source = source.replace("\u3000\u3000    新文求收藏。推荐影子的完结文《高干：市长的初恋爱人》以及《女人，军婚如山》，在作品页“其他作品”栏有链接，请大家多多支持！", "")
                            .replace("本站重要通知:请使用本站的免费小说APP,无广告、破防盗版、更新快,会员同步书架,请关注微信公众号 appxsyd (按住三秒复制) 下载免费阅读器!!", "");
                    break;
            }

        }
        // Order matters where phrases overlap. For web ids 8 and 74, the phrase without leading
        // spaces was already removed above, leaving its two spaces behind, so this variant with
        // two leading spaces can no longer match their text.
        source = source.replace("一秒记住【】，无弹窗，更新快，免费阅读！", "").
                replace("一秒记住，无弹窗，更新快，免费阅读！", "").
                replace("（www.23sw.net）", "").
                replace("  恋上你看书网 630bookla ，最快更新" + infoBean.getBookName() + "最新章节！", "");


        // deleteCRLF runs last so that breaks left around removed phrases collapse too:
        // "x\n<phrase>\ny" becomes "x\n\ny" after removal and "x\ny" after deleteCRLF.
        return deleteCRLF(source);
    }

    //获取域名信息
    public static void getDomain(final StartActivity startActivity, final String domain) {
        // Resolves a host name to an IP address on a worker thread, because Android rejects
        // network calls on the main thread, and posts the address text to StartActivity as what =
        // 1. If the name cannot be resolved, no message is sent; instead
        // Config.PRODUCTION_PUBLIC_SERVER_URL is overwritten with a fixed URL for the rest of the
        // process.
        if (startActivity.isFinishing() || startActivity == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // 根据域名获取IP地址
                    InetAddress inetAddress = InetAddress.getByName(domain);
                    Message message = Message.obtain();
                    message.obj = inetAddress.getHostAddress(); //得到IP地址
                    message.what = 1;
                    startActivity.mHandler.sendMessage(message);
                } catch (UnknownHostException e) {
                    // Only UnknownHostException is caught, and in that case the handler gets no
                    // message.
                    e.printStackTrace();
                    Config.PRODUCTION_PUBLIC_SERVER_URL = "http://203.0.113.10";
                }
            }
        }).start();
    }

    /**
     * Same lookup for MainActivity, but on failure it overwrites Config.PRODUCTION_SUGGEST
     * instead, so each screen's fallback changes a different Config field.
     */
    public static void getDomain(final MainActivity activity, final String domain) {
        if (activity.isFinishing() || activity == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // 根据域名获取IP地址
                    InetAddress inetAddress = InetAddress.getByName(domain);
                    Message message = Message.obtain();
                    message.obj = inetAddress.getHostAddress(); //得到IP地址
                    message.what = 1;
                    activity.mHandler.sendMessage(message);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    // The field is static, so the new value is seen by every later reader of
                    // Config in this process.
                    Config.PRODUCTION_SUGGEST = "http://203.0.113.10";
                }
            }
        }).start();
    }


}
