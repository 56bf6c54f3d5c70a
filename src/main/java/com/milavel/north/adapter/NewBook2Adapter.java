/*
 * Shows TypeInfo category entries in item_books_sch cells, like NewBook1Adapter, but maps a
 * different set of four names to icons. setData swaps or clears the typeInfos list, which
 * onBindViewHolder reads by position.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.bean.TypeInfo;

import java.util.List;

public class NewBook2Adapter extends AutoRVAdapter {
    List<TypeInfo> typeInfos;
    public NewBook2Adapter(Context context, List<TypeInfo> list) {
        super(context, list);
        typeInfos= list;
    }

    /**
     * Null clears the held list object in place instead of replacing it.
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
        // Only these four exact names get an icon. Any other name leaves the image view as it was,
        // and a null name throws NullPointerException at the switch.
        switch (typeInfo.getName()){
            case "古代纯爱":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_delayed);
                break;
            case "现代纯爱":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_tongren);
                break;
            case "纯爱同人":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_damei);
                break;
            case "霸道纯爱":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_attack);
                break;
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_books_sch;
    }
}
