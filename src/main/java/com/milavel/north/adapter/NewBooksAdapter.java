/*
 * Shows TypeInfo category entries in item_books_sch cells. Each cell's text is set to the category
 * name, and its icon comes from a seventeen-case switch on that name. The same layout serves
 * NewBook1Adapter and NewBook2Adapter, which map their own name sets. Some names also appear in
 * NewBook1Adapter's switch but map to different drawables there, so an icon change must be made in
 * the adapter that shows that cell.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.bean.TypeInfo;

import java.util.List;

public class NewBooksAdapter extends AutoRVAdapter {
    List<TypeInfo> typeInfos;
    /**
     * The constructor's list is passed to the superclass and also kept in typeInfos, which
     * onBindViewHolder reads; the two start as the same reference.
     */
    public NewBooksAdapter(Context context, List<TypeInfo> list) {
        super(context, list);
        typeInfos= list;
    }

    /**
     * A null argument empties the list typeInfos refers to in place, which also empties it for
     * whoever supplied it. A non-null argument only repoints typeInfos.
     */
    public void setData(List<TypeInfo> list) {
        if(list==null){
           this.typeInfos.clear();
           notifyDataSetChanged();
        }else {
            this.typeInfos=list;
           notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TypeInfo typeInfo=typeInfos.get(position);
        holder.getTextView(R.id.text_name).setText(""+typeInfo.getName());
        // Each case is an exact String.equals match. An unmatched name sets no image, so a
        // recycled holder keeps its earlier icon. A null name throws NullPointerException here,
        // after the text has already been set to "null".
        switch (typeInfo.getName()){
            case "玄幻":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_fantasy);
                break;
            case "悬疑":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_suspense);
                break;
            case "游戏":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_online);
                break;
            case "耽美百合":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_lily);
                break;
            case "官场":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.dom);
                break;
            case "都市":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_urban);
                break;
            case "现实":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_reality);
                break;
            case "军事":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_military);
                break;
            case "历史":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_history);
                break;
            case "乡村":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.rural);
                break;
            case "轻小说":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_novel);
                break;
            case "仙侠":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_knight);
                break;
            case "武侠":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_errant);
                break;
            case "科幻":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_science);
                break;
            case "短篇":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_article);
                break;
            case "体育":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_sports);
                break;
            case "奇幻":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_bizarre);
                break;
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_books_sch;
    }
}
