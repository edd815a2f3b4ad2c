/*
 * Pages a grid of emoji icons: each ViewPager page is built on demand as a RecyclerView of 8
 * columns holding one slice of the default smiley resources. Each page's inner adapter fixes its
 * list of icons when it is created. Taps on any page go to the one item listener held by the outer
 * adapter, which is read when the tap happens.
 */
package com.dw.beauty.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.BaseDataHolder;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.beauty.question.R;
import com.dw.btime.module.uiframe.emoji.SmileyParser;

import java.util.ArrayList;

public class ExpressionAdapter extends PagerAdapter {

    /**
     * Set by the caller; nothing here checks it against the number of smileys, so extra pages show
     * only blanks and the delete key.
     */
    private int pageCount;

    public ExpressionAdapter(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new grid is built each time a page is instantiated, and the grid itself is returned as
        // the page key that isViewFromObject compares against.
        RecyclerView recyclerView = new RecyclerView(container.getContext());
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 8));
        recyclerView.setAdapter(new ExpressionPageAdapter(SmileyParser.DEFAULT_SMILEY_RES_IDS_V2, position));
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    class ExpressionPageAdapter extends RecyclerView.Adapter {

        private ArrayList<Integer> resourceIds;
        private int page;

        // each page holds 31 smileys (padded with blanks) followed by a delete key
        public ExpressionPageAdapter(int[] resIds, int page) {
            this.page = page;
            this.resourceIds = new ArrayList<>();
            // Page 1 covers resource indices 31 to 61; indices past the end of the array become
            // the transparent placeholder, so every page has 31 icons plus the delete key, which
            // fills 4 rows of 8.
            int start = page * 31;
            int end = page * 31 + 31;
            for (int i = start; i < end; i++) {
                if (i < resIds.length) {
                    this.resourceIds.add(resIds[i]);
                } else {
                    this.resourceIds.add(R.drawable.smiles_tran);
                }
            }
            this.resourceIds.add(SmileyParser.Smileys.getDelWordsResource());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseDataHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createItemHolder(viewGroup, viewType);
        }

        @NonNull
        public BaseDataHolder createItemHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new ExpressionAdapter.ExpressionPageAdapter.ExpressionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_expression, viewGroup, false));
        }

        public void bindItem(@NonNull BaseDataHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return resourceIds.size();
        }

        class ExpressionViewHolder extends BaseDataHolder {
            private ImageView iconView;

            ExpressionViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_expression);
            }

            @Override
            public void bind(final int position) {
                super.bind(position);
                // Every row shows the resource stored at its index in this page's list.
                iconView.setImageResource(resourceIds.get(position));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        if (itemClickListener != null) {
                            // Passes the icon view and the index within this page (0 to 31, where
                            // 31 is the delete key); the page number is not passed.
                            itemClickListener.onItemClick(iconView, position);
                        }
                    }
                });
            }
        }

    }

    private OnItemClickListener itemClickListener;

    /**
     * Can be set after pages exist, because clicks read the field at tap time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
