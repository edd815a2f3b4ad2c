/*
 * Binds a card with a title and a horizontal strip of options, several of which can be on at once.
 * The ids of the selected options are mirrored into the symptom list of the PeriodRecordRequest
 * shared through the manager. bind seeds symptomList from options already marked selected and, for
 * type 11, attaches images by index. It then creates a fresh CardSelectAdapter whose click handler
 * toggles one option, updates the list through setPeriodRecord, and forwards the click to the
 * manager's listener.
 */
package com.dw.beauty.period.adapter.record;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.adapter.delegate.BaseDelegateHolder;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.model.PeriodHomeCard;
import com.dw.beauty.period.R;
import com.dw.beauty.period.adapter.CardSelectAdapter;
import com.dw.beauty.period.model.PeriodRecordRequest;
import com.dw.beauty.period.model.home.HomePeriodSelectCard;
import com.dw.beauty.period.model.home.SelectInfoCard;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选单个记录代理
 */
public class MultiSelectRecordHolder extends BaseDelegateHolder<PeriodHomeCard> {

    /**
     * Backing list for the adapter, cleared and refilled on each bind. It holds the model's own
     * SelectInfoCard objects, so selection changes write back to the model.
     */
    private List<SelectInfoCard> selectInfoCardList = new ArrayList<>();

    private TextView tv_title;
    private RecyclerView rv_content;
    private CardSelectAdapter cardSelectAdapter;
    private OnItemClickListener onItemClickListener;
    private int type;
    private PeriodRecordRequest periodStatusRequest;
    /**
     * Ids of the selected options, rebuilt on each bind. The request receives this same list
     * object, so later adds and removes are visible through it.
     */
    private List<Integer> symptomList;
    public MultiSelectRecordHolder(View itemView) {
        super(itemView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);

        rv_content.setLayoutManager(new LinearLayoutManager(rv_content.getContext(), RecyclerView.HORIZONTAL, false));
        rv_content.setNestedScrollingEnabled(false);
    }

    @Override
    public void bind(@NonNull List<PeriodHomeCard> periodHomeCardList, int position) {
        super.bind(periodHomeCardList, position);
        // The last card gets a 50dp bottom margin. Every other card is reset to 0 because a
        // recycled holder may still carry the margin from a previous position.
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
        selectInfoCardList.clear();
        periodStatusRequest =
                (PeriodRecordRequest) getManager().getObject();
        onItemClickListener =
                getManager().getOnItemClickListener();
        HomePeriodSelectCard model = periodHomeCardList.get(position).getModel(HomePeriodSelectCard.class);
        List<SelectInfoCard> templateList = model.getTemplateList();
        symptomList=new ArrayList<>();
        for(SelectInfoCard infoCard:templateList){
            if(infoCard.getSelect()!=null && infoCard.getSelect()){
                symptomList.add(infoCard.getId());
            }
        }

        // The list is pushed only when at least one option is already selected. With none
        // selected, the request keeps whatever symptom list it had before.
        if(symptomList.size()>0){
            periodStatusRequest.setSymptomList(symptomList);
        }

        tv_title.setText(model.getTitle());
        selectInfoCardList.addAll(model.getTemplateList());

        type = periodHomeCardList.get(position).getType();
        TypedArray typedArray = null;
        // Only type 11 loads images. The i-th resource goes to the i-th option, so the template
        // list must be at least as long as the array, or get(i) throws.
        if (type == 11) {
            typedArray = itemView.getResources().obtainTypedArray(R.array.symptom_image);
        }
        if (typedArray != null) {
            int[] resourceIds = new int[typedArray.length()];
            // Entries that are not resources yield 0.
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

        // 解决图片有动画
        rv_content.setItemAnimator(null);
        cardSelectAdapter.setMultiSelect(true);
        cardSelectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null selection counts as not selected.
                boolean select = selectInfoCardList.get(position).getSelect() != null && selectInfoCardList.get(position).getSelect();
                // Selection is three-valued: true, false or null. Explicit false values are reset
                // to null, and true values are kept. Example: states [true, false, null], click
                // index 2. Index 1 becomes null, index 2 becomes true, and its id is added.
                for (SelectInfoCard infoCard : selectInfoCardList) {
                    if (infoCard.getSelect() != null && !infoCard.getSelect()) {
                        infoCard.setSelect(null);
                    }
                }
                selectInfoCardList.get(position).setSelect(!select);
                setPeriodRecord(type, selectInfoCardList.get(position).getId(),!select);
                // Only the clicked item is refreshed, even though the loop above may have changed
                // others from false to null.
                cardSelectAdapter.notifyItemChanged(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    private void setPeriodRecord(int cardType, Integer id ,boolean isChecked) {
        if (cardType == 11) {
            // Only type 11 edits the symptom list. Other types leave the request untouched.
            if(isChecked!=false){
                symptomList.add(id);
            }else {
                // id is an Integer, so remove(Object) deletes by value, not by index.
                symptomList.remove(id);
            }
            periodStatusRequest.setSymptomList(symptomList);
        }
    }
}
