/*
 * Serializable record of one book's text fields: ids, names, chapter and update fields, domains,
 * the various *Reg strings for PC, wap, chapter list and chapter content, and selection,
 * collection and paging state. Each field is a plain slot written and read through its own setter
 * and getter, with no checks, copying or parsing in between. It carries the same fields, with the
 * same names and types, as InfoBean, plus is_new and count_chapter. Nothing here converts between
 * the two classes.
 */
package com.milavel.north.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes that value, and EndBean objects serialized earlier then fail to
 * deserialize with InvalidClassException.
 */
public class EndBean implements Serializable {

    private String aid;
    private String authorName;
    /**
     * The accessors isSelect() and setSelect() follow JavaBeans boolean naming, so bean tools see
     * a property called select while the field itself is named isSelect. Field-based and
     * accessor-based mappers therefore use different names. The value is false until set.
     */
    private boolean isSelect;
    private String bookID;
    private String bookName;
    private String chapter;
    private String chapterContentReg;
    private String comment;
    /**
     * Unlike the other fields this one is public, so code can read or overwrite it directly as
     * well as through getCreateTime and setCreateTime.
     */
    public String createTime;
    private String domainPc;
    private String domainWap;
    /**
     * Boxed Long, so it is null until set. Unboxing it into a long before setId has been called
     * throws NullPointerException.
     */
    private Long id;
    private String lable;
    private String listChapterReg;
    private String pcBookUrlReg;
    private String pcChapterUrlReg;
    private String pictureUrl;
    private String presentation;
    private String recommendBooks;
    private String sourceName;
    private String txt_id;
    /**
     * The three update fields are kept as text exactly as given. Nothing in this class parses
     * update_time or checks update_status against any set of values.
     */
    private String update_status;
    private String update_time;
    private String update_title;
    private String frist; // 小说首字母
    /**
     * Plain int, 0 when never set. Any int is accepted, and this class gives no value a special
     * meaning.
     */
    private int is_new;
    /**
     * Kept as a String, not a number, so callers must parse it and handle null or non-numeric text
     * themselves.
     */
    private String count_chapter;
    private String web_id;
    private String wapBookUrlReg;
    private String wapChapterUrlReg;
    private String isCollection;
    /**
     * Primitive int, 0 until set. Nothing bounds it, so negative values are stored as given.
     */
    private int pageNumber;
    private String kindID;
    /**
     * Stored as text; no range or format is enforced here.
     */
    private String star;  // 分数

    public String getCount_chapter() {
        return count_chapter;
    }

    public void setCount_chapter(String count_chapter) {
        this.count_chapter = count_chapter;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getUpdate_title() {
        return update_title;
    }

    public void setUpdate_title(String update_title) {
        this.update_title = update_title;
    }

    public String getUpdate_status() {
        return update_status;
    }

    public void setUpdate_status(String update_status) {
        this.update_status = update_status;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFrist() {
        return frist;
    }

    public void setFrist(String frist) {
        this.frist = frist;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    /**
     * Returns the isSelect field, so a freshly built object reports false.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getWeb_id() {
        return web_id;
    }

    public void setWeb_id(String web_id) {
        this.web_id = web_id;
    }

    public String getTxt_id() {
        return txt_id;
    }

    public void setTxt_id(String txt_id) {
        this.txt_id = txt_id;
    }

    public String getDomainPc() {
        return domainPc;
    }

    public void setDomainPc(String domainPc) {
        this.domainPc = domainPc;
    }

    public String getDomainWap() {
        return domainWap;
    }

    public void setDomainWap(String domainWap) {
        this.domainWap = domainWap;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRecommendBooks() {
        return recommendBooks;
    }

    public void setRecommendBooks(String recommendBooks) {
        this.recommendBooks = recommendBooks;
    }

    public String getKindID() {
        return kindID;
    }

    public void setKindID(String kindID) {
        this.kindID = kindID;
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * The *Reg values are stored and returned exactly as set. Nothing in this class compiles,
     * checks or applies them.
     */
    public String getPcBookUrlReg() {
        return pcBookUrlReg;
    }

    public void setPcBookUrlReg(String pcBookUrlReg) {
        this.pcBookUrlReg = pcBookUrlReg;
    }

    public String getPcChapterUrlReg() {
        return pcChapterUrlReg;
    }

    public void setPcChapterUrlReg(String pcChapterUrlReg) {
        this.pcChapterUrlReg = pcChapterUrlReg;
    }

    public String getWapBookUrlReg() {
        return wapBookUrlReg;
    }

    public void setWapBookUrlReg(String wapBookUrlReg) {
        this.wapBookUrlReg = wapBookUrlReg;
    }

    public String getWapChapterUrlReg() {
        return wapChapterUrlReg;
    }

    public void setWapChapterUrlReg(String wapChapterUrlReg) {
        this.wapChapterUrlReg = wapChapterUrlReg;
    }

    public String getListChapterReg() {
        return listChapterReg;
    }

    public void setListChapterReg(String listChapterReg) {
        this.listChapterReg = listChapterReg;
    }

    public String getChapterContentReg() {
        return chapterContentReg;
    }

    public void setChapterContentReg(String chapterContentReg) {
        this.chapterContentReg = chapterContentReg;
    }
}
