package com.milavel.north.utils;

import android.graphics.Color;
import android.widget.TextView;

import com.milavel.north.base.BaseApplication;
import com.milavel.north.bean.Book;
import com.milavel.north.bean.CacheBook;
import com.milavel.north.bean.ContentInfo;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.db.DbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Books kept on the device: the shelf (disk cache "bookShelf", newest first), one CacheBook per
 * book id (chapter list and chapter texts, disk cache "cacheBook_<bookID>") and the reading
 * history (table north_book_new). Shelf and history tell books apart by name, as the screens do.
 */
public class BookUtils {
    private static final String SHELF = "bookShelf";
    private static final String BOOK = "cacheBook_";

    /** The shelf (a fresh copy read from disk); empty when nothing is stored. */
    @SuppressWarnings("unchecked")
    public static List<InfoBean> getBookShelf() {
        Object shelf = CacheDiskUtils.getInstance().getSerializable(SHELF);
        // A stored object that is not a List throws ClassCastException here; element types are not
        // checked.
        return shelf == null ? new ArrayList<InfoBean>() : (List<InfoBean>) shelf;
    }

    /** Stores the shelf, leaving out placeholder entries (no book id). */
    public static void setBookShelf(List<InfoBean> list) {
        ArrayList<InfoBean> shelf = new ArrayList<>();
        if (list != null) {
            for (InfoBean bean : list) {
                // Entries with a null or empty book id are dropped, so the stored shelf never
                // holds them.
                if (bean != null && !Utility.isEmpty(bean.getBookID())) {
                    shelf.add(bean);
                }
            }
        }
        // The whole list is written, replacing the stored shelf.
        CacheDiskUtils.getInstance().put(SHELF, shelf);
    }

    /** Puts the book at the front of the shelf unless a book of that name is there, and marks the button. */
    public static void saveAddCache(InfoBean infoBean, TextView view) {
        // Set before the lookup, so the caller's bean is marked even when the shelf already has
        // that name.
        infoBean.setIsCollection("1");
        List<InfoBean> shelf = getBookShelf();
        // Matched by name, not id; a new entry goes first to keep the shelf newest first.
        if (indexOf(shelf, infoBean) < 0) {
            shelf.add(0, infoBean);
            setBookShelf(shelf);
        }
        if (view != null) {
            view.setText("已加入");
            view.setTextColor(Color.parseColor("#666666"));
        }
    }

    /** Drops the book's stored chapter list and chapter texts. */
    public static void rmove(String bookId) {
        CacheDiskUtils.getInstance().remove(BOOK + bookId);
    }

    /** The stored chapter list; empty when there is none. */
    public static List<Book> getBookList(String bookId) {
        CacheBook book = load(bookId);
        // The list is read fresh from disk, so changing it stores nothing until saveBookList.
        return book == null || book.getBooks() == null ? new ArrayList<Book>() : book.getBooks();
    }

    /**
     * Replaces the stored chapter list and book details, keeping stored chapter texts; a null
     * argument does nothing.
     */
    public static void saveBookList(List<Book> books, InfoBean infoBean) {
        if (books == null || infoBean == null) {
            return;
        }
        CacheBook book = loadOrNew(infoBean.getBookID());
        book.setBookDetails(infoBean);
        // Copied into an ArrayList so the stored value is Serializable whatever list type the
        // caller passes.
        book.setBooks(new ArrayList<>(books));
        CacheDiskUtils.getInstance().put(BOOK + infoBean.getBookID(), book);
    }

    /** The stored chapter texts in chapter order; empty when there are none. */
    public static List<ContentInfo> getBookContent(String bookId) {
        CacheBook book = load(bookId);
        // saveBookContent stores a TreeMap, so the values come in ascending chapter index.
        return book == null || book.getContentInfos() == null ? new ArrayList<ContentInfo>() : new ArrayList<>(book.getContentInfos().values());
    }

    /** Adds the given chapter texts to the stored ones (same chapter index: the new text wins). */
    public static void saveBookContent(String bookId, List<ContentInfo> contentInfos) {
        if (contentInfos == null) {
            return;
        }
        CacheBook book = loadOrNew(bookId);
        // Keyed by chapter index: one text per index, kept sorted.
        Map<Integer, ContentInfo> map = new TreeMap<>();
        if (book.getContentInfos() != null) {
            map.putAll(book.getContentInfos());
        }
        for (ContentInfo info : contentInfos) {
            if (info != null) {
                // Within the given list too, a later entry with the same index replaces an earlier
                // one.
                map.put(info.getChapterIndex(), info);
            }
        }
        book.setContentInfos(map);
        CacheDiskUtils.getInstance().put(BOOK + bookId, book);
    }

    /** Reading history, most recently read first. */
    public static List<InfoBean> getBookRead() {
        return DbManager.getReads(BaseApplication.getDBHelper());
    }

    /**
     * Records the book in the reading history with the chapter being read, and refreshes its
     * shelf entry (same name) with the reader's copy showing the latest chapter.
     */
    public static void saveAddReadCache(InfoBean infoBean, String lastChapter, String currentChapter) {
        if (infoBean == null) {
            return;
        }
        // Order matters: the same bean goes to the history with the current chapter, then to the
        // shelf with the latest.
        infoBean.setChapter(currentChapter);
        DbManager.saveRead(BaseApplication.getDBHelper(), infoBean);
        infoBean.setChapter(lastChapter);
        List<InfoBean> shelf = getBookShelf();
        int index = indexOf(shelf, infoBean);
        if (index >= 0) {
            // Stored unselected.
            infoBean.setSelect(false);
            // The entry is replaced by the caller's bean, not merged with it.
            shelf.set(index, infoBean);
            setBookShelf(shelf);
        }
    }

    private static int indexOf(List<InfoBean> shelf, InfoBean infoBean) {
        for (int i = 0; i < shelf.size(); i++) {
            // String.valueOf turns a null name into "null", so two nameless books match each
            // other.
            if (String.valueOf(infoBean.getBookName()).equals(String.valueOf(shelf.get(i).getBookName()))) {
                return i;
            }
        }
        return -1;
    }

    private static CacheBook load(String bookId) {
        // Null when nothing is stored, it expired or it cannot be read; another stored type throws
        // ClassCastException.
        return (CacheBook) CacheDiskUtils.getInstance().getSerializable(BOOK + bookId);
    }

    private static CacheBook loadOrNew(String bookId) {
        CacheBook book = load(bookId);
        return book == null ? new CacheBook() : book;
    }
}
