/*
 * Binds a card with a title, an optional subtitle, an info icon and a horizontal strip of options,
 * of which at most one is on at a time. The card type picks both the image array and the field of
 * the shared PeriodRecordRequest that receives the choice. The choice is written as the option's
 * 1-based position, or -1 when cleared. The info icon is shown only for type 6 and opens a help
 * page.
 */
package com.dw.beauty.period.adapter.record;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.adapter.delegate.BaseDelegateHolder;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.model.PeriodHomeCard;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.web.Help;
import com.dw.beauty.period.R;
import com.dw.beauty.period.adapter.CardSelectAdapter;
import com.dw.beauty.period.model.PeriodRecordRequest;
import com.dw.beauty.period.model.home.HomePeriodSelectCard;
import com.dw.beauty.period.model.home.SelectInfoCard;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选单个记录代理
 */
public class SingleSelectRecordHolder extends BaseDelegateHolder<PeriodHomeCard> {

    /**
     * Backing list for the adapter, holding the model's own option objects. It is cleared and
     * refilled on each bind.
     */
    private List<SelectInfoCard> selectInfoCardList = new ArrayList<>();

    private TextView tv_title;
    private ImageView iv_desc;
    private TextView tv_sub_title;
    private RecyclerView rv_content;
    private CardSelectAdapter cardSelectAdapter;
    private OnItemClickListener onItemClickListener;
    private int type;
    private PeriodRecordRequest periodStatusRequest;

    public SingleSelectRecordHolder(View itemView) {
        super(itemView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_desc = (ImageView) findViewById(R.id.iv_desc);
        tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);

        rv_content.setLayoutManager(new LinearLayoutManager(rv_content.getContext(), RecyclerView.HORIZONTAL, false));
    }

    @Override
    public void bind(@NonNull List<PeriodHomeCard> periodHomeCardList, int position) {
        super.bind(periodHomeCardList, position);
        // The last card gets a 50dp bottom margin, and every other position is reset to 0 because
        // holders are recycled.
        if (position == periodHomeCardList.size() - 1) {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(BTEngine.singleton().getContext(), 50));
            itemView.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            itemView.setLayoutParams(layoutParams);
        }
        // The icon is hidden first, with its space kept, so a recycled holder does not keep it
        // from an earlier type 6 card.
        BTViewUtils.setViewInVisible(iv_desc);

        selectInfoCardList.clear();
        periodStatusRequest =
                (PeriodRecordRequest) getManager().getObject();
        onItemClickListener =
                getManager().getOnItemClickListener();
        HomePeriodSelectCard model = periodHomeCardList.get(position).getModel(HomePeriodSelectCard.class);
        tv_title.setText(model.getTitle());
        // The subtitle is removed from the layout when it is null or empty.
        if (TextUtils.isEmpty(model.getSubTitle())) {
            BTViewUtils.setViewGone(tv_sub_title);
        } else {
            BTViewUtils.setViewVisible(tv_sub_title);
            tv_sub_title.setText(model.getSubTitle());
        }
        selectInfoCardList.addAll(model.getTemplateList());

        type = periodHomeCardList.get(position).getType();
        TypedArray typedArray = null;
        // Each listed type maps to one image array, and other types assign no images. As in the
        // multi-select card, the template list must be at least as long as the array.
        if (type == 6) {
            BTViewUtils.setViewVisible(iv_desc);
            typedArray = itemView.getResources().obtainTypedArray(R.array.liquid_image);
        } else if (type == 13) {
            typedArray = itemView.getResources().obtainTypedArray(R.array.period_count_image);
        } else if (type == 12) {
            typedArray = itemView.getResources().obtainTypedArray(R.array.period_pain_image);
        } else if (type == 5) {
            typedArray = itemView.getResources().obtainTypedArray(R.array.love_image);
        } else if (type == 10) {
            typedArray = itemView.getResources().obtainTypedArray(R.array.pill_image);
        } else if (type == 9) {
            typedArray = itemView.getResources().obtainTypedArray(R.array.pregnancy_test_image);
        }
        if (typedArray != null) {
            int[] resourceIds = new int[typedArray.length()];
            for (int i = 0; i < resourceIds.length; i++) {
                resourceIds[i] = typedArray.getResourceId(i, 0);
            }
            typedArray.recycle();
            for (int i = 0; i < resourceIds.length; i++) {
                selectInfoCardList.get(i).setImage(resourceIds[i]);
            }
        }
        cardSelectAdapter = new CardSelectAdapter(type, selectInfoCardList);
        rv_content.setAdapter(cardSelectAdapter);
        cardSelectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null selection counts as unselected.
                boolean select = selectInfoCardList.get(position).getSelect() != null && selectInfoCardList.get(position).getSelect();
                // In the loop, true becomes false and false becomes null. Example: [null, true,
                // null], click 0, gives [true, false, null] and the value 1. Clicking 0 again
                // gives [false, null, null] and the value -1.
                for (SelectInfoCard infoCard : selectInfoCardList) {
                    if (infoCard.getSelect() != null) {
                        if (infoCard.getSelect()) {
                            infoCard.setSelect(false);
                        } else {
                            infoCard.setSelect(null);
                        }
                    }
                }
                selectInfoCardList.get(position).setSelect(!select);
                if (!select) {
                    // Positions are stored 1-based, so the first option records 1.
                    setPeriodRecord(type, position + 1);
                } else {
                    setPeriodRecord(type, -1);
                }

                // The whole list is refreshed because the loop may change several items.
                cardSelectAdapter.notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
        // The listener is set for every type, but the icon is visible only for type 6. It opens
        // the help screen with an empty title and a fixed page address.
        iv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                Context context = v.getContext();
                String title = "";
                String url = "https://static.example/cnt0/html/mqApp/introduction/cervicalMucus.html";
                Intent intent = Help.buildIntent(context, title, url);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Types other than 6, 13, 12, 5, 10 and 9 change nothing in the request.
     */
    private void setPeriodRecord(int cardType, int position) {
        if (cardType == 6) {
            periodStatusRequest.setCervicalMucus(position);
        } else if (cardType == 13) {
            periodStatusRequest.setVolume(position);
        } else if (cardType == 12) {
            periodStatusRequest.setPain(position);
        } else if (cardType == 5) {
            // Love records are stored 0-based. The third option arrives as 3 and is stored as 2,
            // while a cleared choice stays -1.
            if (position != -1) {
                periodStatusRequest.setLive(position - 1);
            } else {
                periodStatusRequest.setLive(position);
            }
        } else if (cardType == 10) {
            periodStatusRequest.setPill(position);
        } else if (cardType == 9) {
            periodStatusRequest.setPregnancy(position);
        }
    }
}
