/*
 * Shows TypeInfo category entries in item_books_sch cells. Each cell gets its name as text and an
 * icon picked by matching that name against fourteen fixed category strings. The list is held in
 * typeInfos, set by the constructor and replaced by setData.
 */
package com.milavel.north.adapter;

import android.content.Context;

import com.north.xstt.R;
import com.milavel.north.bean.TypeInfo;

import java.util.List;

public class NewBook1Adapter extends AutoRVAdapter {
    List<TypeInfo> typeInfos;
    public NewBook1Adapter(Context context, List<TypeInfo> list) {
        super(context, list);
        typeInfos= list;
    }

    /**
     * A null argument clears the current typeInfos list in place, which empties the caller's list
     * object too. Otherwise the field is repointed to the new list.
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
        // The text is set before the switch. A null name therefore first shows as "null", and then
        // the switch throws NullPointerException, as switching on a null String does.
        holder.getTextView(R.id.text_name).setText(""+typeInfo.getName());
        // Each case is an exact, case-sensitive String.equals match. A name matching no case sets
        // no image, so a recycled view keeps the icon from the row it showed before.
        switch (typeInfo.getName()){
            case "玄幻言情":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.romance);
                break;
            case "言情":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_romance);
                break;
            case "游戏竞技":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_game);
                break;
            case "耽美百合":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_by);
                break;
            case "悬疑":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_pense);
                break;
            case "现实生活":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_life_il);
                break;
            case "古代言情":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_ancient);
                break;
            case "现代言情":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_love);
                break;
            case "轻小说":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_alone);
                break;
            case "女强":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_female);
                break;
            case "科幻空间":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_space);
                break;
            case "短篇":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_film);
                break;
            case "浪漫青春":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_youth);
                break;
            case "仙侠奇缘":
                holder.getImageView(R.id.iv_logo).setImageResource(R.mipmap.ic_chivalry);
                break;
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_books_sch;
    }
}
