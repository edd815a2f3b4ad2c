/*
 * Binds selectable cards, each made of an image and a name, and animates them by selection state.
 * Besides returning the size, getItemCount sets hasSelection when any card's getSelect is true,
 * and bind relies on that flag, so the count has to be taken before rows are bound. When something
 * is selected, the chosen card shows its select icon and grows to 1.15 scale, and in single-select
 * mode the other cards fade to half opacity. When nothing is selected, every card is plain and
 * unscaled. Taps go to the OnItemClickListener with the bound position; the adapter never changes
 * a card's selection itself.
 */
package com.dw.beauty.period.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.BaseDataHolder;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.model.home.SelectInfoCard;

import java.util.List;

public class CardSelectAdapter extends RecyclerView.Adapter<BaseDataHolder> {

    private int mode;       //类型
    private boolean hasSelection = false;   // 是否已经选了至少一项
    private boolean multiSelect = false;    // 是否是可多选界面
    private List<SelectInfoCard> cards;     // 数据集合
    /**
     * Serves both as the scale animation length and as the time, in milliseconds, that a tapped
     * card stays disabled.
     */
    private final int animDuration = 300;   // 动画时长
    private OnItemClickListener clickListener;

    public CardSelectAdapter(int mode, List<SelectInfoCard> cards) {
        this.mode = mode;
        this.cards = cards;
    }

    @NonNull
    @Override
    public BaseDataHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CardSelectHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_select, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseDataHolder holder, int i) {
        holder.bind(i);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows and leaves hasSelection at its last value.
        if (cards == null)  return 0;
        // 判断有没选项
        hasSelection = false;
        for (SelectInfoCard card: cards) {
            // A null selection flag counts as not selected.
            if (card.getSelect() != null && card.getSelect()) {
                hasSelection = true;
                break;
            }
        }
        return cards.size();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    class CardSelectHolder extends BaseDataHolder {
        ImageView imageView, selectIcon;
        TextView nameView;
        CardSelectHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_image);
            selectIcon = view.findViewById(R.id.iv_select);
            nameView = view.findViewById(R.id.tv_name);
        }

        @Override
        public void bind(final int position) {
            super.bind(position);

            final SelectInfoCard card = cards.get(position);
            imageView.setImageResource(card.getImage());
            nameView.setText(card.getText());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    // Disables the card for animDuration (300 ms) so a second tap can't arrive
                    // while the first tap's animation runs; the listener still receives the
                    // position captured at bind time.
                    itemView.setEnabled(false);
                    itemView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            itemView.setEnabled(true);
                        }
                    }, animDuration);
                    if (clickListener != null)  clickListener.onItemClick(v, position);
                }
            });

            // Stops any animation left on a recycled image before its current scale is read below.
            ViewCompat.animate(imageView).cancel();
            // 根据是否已有选中项切换样式
            if (hasSelection) {
                imageView.setSelected(card.getSelect() != null ? card.getSelect() : false);
                if(imageView.isSelected()) {
                    BTViewUtils.setViewVisible(selectIcon);
                    imageView.setAlpha(1f);
                    // In single-select mode the grow animation starts only from scale 1, so
                    // rebinding an already enlarged card doesn't replay it; multi-select mode
                    // always animates.
                    if (multiSelect || imageView.getScaleX() == 1f) scaleTo(1.15f);
                } else {
                    BTViewUtils.setViewGone(selectIcon);
                    // Only single-select mode dims unselected cards; in multi-select mode they
                    // keep whatever alpha the view already had.
                    if (!multiSelect)   imageView.setAlpha(0.5f);
                    if (multiSelect || imageView.getScaleX() != 1f)    scaleTo(1f);
                }
            } else {
                BTViewUtils.setViewGone(selectIcon);
                imageView.setSelected(false);
                imageView.setAlpha(1f);
                if (multiSelect || imageView.getScaleX() != 1f)   scaleTo(1f);
            }
        }

        /**
         * Cancels first so the new target replaces any running animation; the overshoot
         * interpolator briefly goes past the target scale before it settles.
         */
        private void scaleTo(float scale) {
            ViewCompat.animate(imageView).cancel();
            ViewCompat.animate(imageView).scaleX(scale).scaleY(scale)
                    .setDuration(animDuration).setInterpolator(new OvershootInterpolator()).start();
        }
    }
}
