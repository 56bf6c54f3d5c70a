/*
 * Serializable record of one book's text fields, matching EndBean's fields name for name and type
 * for type, except that it has no is_new or count_chapter. All data moves through one setter and
 * one getter per field. There is no validation, no defensive copying and no derived value, so
 * whatever a caller stores is what later readers get, nulls included.
 */
package com.milavel.north.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, Java computes one from this class's shape. Any field change
 * therefore breaks reading InfoBean objects that were serialized earlier, for example ones held
 * inside a CacheBook.
 */
public class InfoBean implements Serializable {
    private String aid;
    private String authorName;
    /**
     * Defaults to false. Because the accessors are isSelect/setSelect, JavaBeans introspection
     * names the property select rather than isSelect.
     */
    private boolean isSelect;
    private String bookID;
    private String bookName;
    private String chapter;
    private String chapterContentReg;
    private String comment;
    /**
     * Public, unlike its neighbours, so direct field access and the accessors both reach the same
     * value.
     */
    public String createTime;
    private String domainPc;
    private String domainWap;
    /**
     * Long rather than long, so null stands for an id that has not been set. Auto-unboxing a null
     * id throws NullPointerException.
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
    private String update_status;
    /**
     * Time, title and status of the last update are all plain Strings. No date parsing or status
     * checking happens in this class.
     */
    private String update_time;
    private String update_title;
    private String frist;//小说首字母
    private String web_id;
    private String wapBookUrlReg;
    private String wapChapterUrlReg;
    private String isCollection;
    /**
     * int defaulting to 0. Any value, including negative ones, is stored unchanged.
     */
    private int pageNumber;
    private String kindID;
    /**
     * Kept as a String; callers that need a number must parse it and cope with null.
     */
    private String star;  // 分数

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

    /**
     * Reads straight from the field, so an object that was never given a page number returns 0.
     */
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

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The parameter is named select, so the assignment targets the isSelect field without needing
     * this.
     */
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
     * All *Reg getters hand back exactly what was set, or null. This class never applies or
     * validates them.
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
