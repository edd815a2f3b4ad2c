/*
 * Fills a summary row of a user's answer statistics from one UserAnswerInfoModel: visit, collect
 * and recommend counts. Each count is formatted with NumUtils.formatNum and placed into its own
 * string resource.
 */
package com.dw.beauty.question.adapter.delegate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.baseconfig.adapter.delegate.BaseDelegateHolder;
import com.dw.baseconfig.utils.NumUtils;
import com.dw.beauty.question.R;
import com.dw.beauty.question.model.UserAnswerInfoModel;

import java.util.List;

public class UserAnswerInfoHolder extends BaseDelegateHolder<UserAnswerInfoModel> {
    private TextView tv_visit_num;
    private TextView tv_collect_num;
    private TextView tv_rec_num;

    private UserAnswerInfoHolder(View itemView) {
        super(itemView);

        tv_visit_num = findViewById(R.id.tv_visit_num);
        tv_collect_num = findViewById(R.id.tv_collect_num);
        tv_rec_num = findViewById(R.id.tv_rec_num);
    }

    @Override
    public void bind(@NonNull List<UserAnswerInfoModel> dataList, int position) {
        super.bind(dataList, position);
        UserAnswerInfoModel user = dataList.get(position);
        // All three texts are set on every bind and no other state is kept, so a reused view shows
        // only the current model's numbers; the collect count shares user_collect_num with the
        // answer and question cards.
        tv_visit_num.setText(tv_visit_num.getContext().getString(R.string.answer_info_visit_num, NumUtils.formatNum(user.getVisitNum())));
        tv_collect_num.setText(tv_collect_num.getContext().getString(R.string.user_collect_num, NumUtils.formatNum(user.getCollectNum())));
        tv_rec_num.setText(tv_rec_num.getContext().getString(R.string.answer_info_rec_num, NumUtils.formatNum(user.getRecNum())));
    }
}
