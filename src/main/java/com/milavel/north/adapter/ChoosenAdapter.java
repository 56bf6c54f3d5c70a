/*
 * Builds the chosen page for BoyChosenFragment: each ChooseVo category row holds a nested
 * four-column grid of its books, filled by an AdmissionAdapter. Tapping a book opens
 * BookDetailsActivity with its author and title. Tapping the row's right-hand link opens
 * RankFragmentActivity for that category and the fragment's type. The divider view is hidden on
 * the last row only.
 */
package com.milavel.north.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.north.xstt.R;
import com.milavel.north.base.BaseApplication;
import com.milavel.north.bean.ChooseVo;
import com.milavel.north.ui.BookDetailsActivity;
import com.milavel.north.ui.RankFragmentActivity;
import com.milavel.north.ui.fragment.BoyChosenFragment;

import java.util.List;

public class ChoosenAdapter extends AutoRVAdapter {

    private BoyChosenFragment fragment;
    private List<ChooseVo> subBeans;

    public void setData(List<ChooseVo> data) {
        if (data == null) {
            this.subBeans.clear();
            notifyDataSetChanged();
        } else {
            this.subBeans = data;
            notifyDataSetChanged();
        }
    }

    /**
     * The fragment supplies the context for the base adapter and the nested adapters, and is used
     * to start the detail and ranking screens.
     */
    public ChoosenAdapter(BoyChosenFragment fragment, List<ChooseVo> datas ) {
        super(fragment.getContext(), datas);
        this.fragment = fragment;
        this.subBeans = datas;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChooseVo subBean = subBeans.get(position);

        holder.getTextView(R.id.text_name_choose).setText(subBean.getName()+"");

        // A new four-column grid manager is set on the nested list on every bind.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                BaseApplication.getContext(), 4);
        holder.getRecyclerView(R.id.rv_list).setLayoutManager(gridLayoutManager);

        // Hides the separator after the last category so the list does not end with a divider.
        if (position == subBeans.size()-1) {
            holder.getTextView(R.id.view).setVisibility(View.GONE);
        } else {
            holder.getTextView(R.id.view).setVisibility(View.VISIBLE);

        }

        final List<ChooseVo.DataBean> txtlistBeans = subBean.getData();

        // The nested adapter is attached only when the category has books; for an empty or null
        // list, the nested list keeps whatever adapter it had before.
        if (txtlistBeans != null && txtlistBeans.size() > 0) {

            AdmissionAdapter admissionAdapter = new AdmissionAdapter(fragment.getContext(), txtlistBeans);
            holder.getRecyclerView(R.id.rv_list).setHasFixedSize(true);//性能优化
            holder.getRecyclerView(R.id.rv_list).setAdapter(admissionAdapter);

            // Inside this listener, position is the index of the tapped book in txtlistBeans, not
            // the outer category position it shadows.
            admissionAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(BaseApplication.getContext(), BookDetailsActivity.class);
                    intent.putExtra("author", txtlistBeans.get(position).getAuthor());
                    intent.putExtra("title", txtlistBeans.get(position).getTitle());
                    fragment.startActivity(intent);
                }
            });


        }


        holder.getTextView(R.id.text_right_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are passed as strings: "name" carries the category id and "sex" carries
                // the fragment's type, each converted by appending "".
                Intent intent = new Intent(BaseApplication.getContext(), RankFragmentActivity.class);
                intent.putExtra("name", subBean.getId()+"");
                intent.putExtra("sex", fragment.type+"");
                fragment.startActivity(intent);
            }
        });
    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_choose_list;
    }
}
