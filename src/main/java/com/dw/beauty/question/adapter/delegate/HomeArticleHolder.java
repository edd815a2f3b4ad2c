/*
 * Renders one article card in the home Q&A feed: the title, its pictures, and read and like
 * counts. bind builds file models from the article's picture URLs, chooses a layout by their
 * number, and sets a click that opens the item's URL and logs a click event. addViewLog logs a
 * view event with the same tracking info. Both logs need a manager with a list model, plus a
 * non-empty page name and non-empty tracking info on the item.
 */
package com.dw.beauty.question.adapter.delegate;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.delegate.BaseDelegateHolder;
import com.dw.baseconfig.adapter.delegate.GridItemDecoration;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.utils.AliAnalytics;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.NumUtils;
import com.dw.baseconfig.utils.bturl.BTUrl;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.HomeArticleImageAdapter;
import com.dw.beauty.question.model.HomeArticleModel;
import com.dw.beauty.question.model.QAHomeDataModel;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeArticleHolder extends BaseDelegateHolder<QAHomeDataModel.QAListModel> {
    private ImageView iv_answer_image;
    private CardView cv_image;
    private RecyclerView rv_content;
    private MonitorTextView tv_qa_title;
    private TextView tv_read;
    private TextView tv_praise;
    private int cornerSize;
    /**
     * Passed to HomeArticleImageAdapter in the constructor, then cleared and refilled on each bind
     * instead of being replaced.
     */
    private List<FileModel> fileModelList;
    /**
     * Target size for each picture, 110 by 80 dp in pixels, computed once per holder.
     */
    private int imageWidth;
    private int imageHeight;

    public HomeArticleHolder(View itemView) {
        super(itemView);
        cornerSize = ScreenUtils.dp2px(BTEngine.singleton().getContext(), 6);
        fileModelList = new ArrayList<>();
        iv_answer_image = (ImageView) findViewById(R.id.iv_answer_image);
        cv_image = (CardView) findViewById(R.id.cv_image);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        rv_content.addItemDecoration(new GridItemDecoration(5));
        rv_content.setAdapter(new HomeArticleImageAdapter(fileModelList));
        // On ACTION_UP, the tap is passed on to the card so that touching the grid opens the
        // article. Returning false lets the RecyclerView still handle the event.
        rv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    itemView.performClick();
                }
                return false;
            }
        });

        tv_qa_title = (MonitorTextView) findViewById(R.id.tv_qa_title);
        tv_read = (TextView) findViewById(R.id.tv_read);
        tv_praise = (TextView) findViewById(R.id.tv_praise);
        imageWidth = ScreenUtils.dp2px(itemView.getContext(), 110);
        imageHeight = ScreenUtils.dp2px(itemView.getContext(), 80);
    }

    @Override
    public void bind(@NonNull List<QAHomeDataModel.QAListModel> list, int position) {
        super.bind(list, position);
        final QAHomeDataModel.QAListModel listModel = list.get(position);
        final HomeArticleModel articleModel = listModel.getHomeArticleModel();
        // The URL comes from the list item, not the article model, and is captured for the click
        // handler.
        final String qbbUrl = list.get(position).getUrl();
        if (null == articleModel) {
            return;
        }
        tv_qa_title.setBTTextSmall(articleModel.getTitle());
        List<String> pictureList = articleModel.getPictureList();
        fileModelList.clear();
        // A non-null picture list wins even when it is empty. An empty list with a single picture
        // set yields no images; the single picture is used only when the list is null.
        if (pictureList != null) {
            for (String url : pictureList) {
                FileModel fileModel = ImageUtils.getFileModel(url, imageWidth,
                        imageHeight);
                fileModel.fitType = 2;
                fileModelList.add(fileModel);
            }
        } else if (!TextUtils.isEmpty(articleModel.getPicture())) {
            FileModel fileModel = ImageUtils.getFileModel(articleModel.getPicture(), imageWidth, imageHeight);
            fileModel.fitType = 2;
            fileModelList.add(fileModel);
        }

        // Layout depends on the picture count. With none, both image views are hidden. With one or
        // two, only the first picture is shown at 110 by 80 dp. With three or more, the card with
        // a three-column grid is shown. The title takes exactly two lines in the first two cases
        // and one to two lines in the last.
        if (fileModelList.size() == 0) {
            BTViewUtils.setViewGone(iv_answer_image);
            BTViewUtils.setViewGone(cv_image);
            tv_qa_title.setLines(2);
        } else if (fileModelList.size() <= 2) {
            BTViewUtils.setViewVisible(iv_answer_image);
            BTViewUtils.setViewGone(cv_image);
            tv_qa_title.setLines(2);
            fileModelList.get(0).displayWidth = imageWidth;
            fileModelList.get(0).displayHeight = imageHeight;
            // Loads the first picture. Each callback applies only while the list still holds a
            // first model whose tag equals the callback's, so results for an earlier bind of this
            // recycled holder are dropped.
            ImageLoader2Utils.loadImage(itemView.getContext(), fileModelList.get(0), R.drawable.ic_placeholder_rect_small, new ITarget<Bitmap>() {
                @Override
                public void loadPlaceholder(Drawable placeholder, int requestTag) {
                    if (!fileModelList.isEmpty() && fileModelList.get(0).requestTag == requestTag) {
                        iv_answer_image.setImageDrawable(placeholder);
                    }
                }

                @Override
                public void loadError(Drawable errorHolder, int requestTag) {
                    if (!fileModelList.isEmpty() && fileModelList.get(0).requestTag == requestTag) {
                        iv_answer_image.setImageDrawable(errorHolder);
                    }
                }

                @Override
                public void loadResult(Bitmap result, int requestTag) {
                    if (!fileModelList.isEmpty() && fileModelList.get(0).requestTag == requestTag) {
                        try {
                            // Corners are rounded to six dp. On out-of-memory, the unrounded
                            // bitmap is shown.
                            iv_answer_image.setImageBitmap(BitmapUtils.getRoundCornerBitmap(
                                    result, cornerSize));
                        } catch (OutOfMemoryError e) {
                            iv_answer_image.setImageBitmap(result);
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            tv_qa_title.setMinLines(1);
            tv_qa_title.setMaxLines(2);
            rv_content.setLayoutManager(new GridLayoutManager(rv_content.getContext(), 3));
            BTViewUtils.setViewGone(iv_answer_image);
            BTViewUtils.setViewVisible(cv_image);
        }

        tv_read.setText(itemView.getContext().getString(R.string.qa_read_num, NumUtils.formatNum(articleModel.getVisitNum())));
        tv_praise.setText(itemView.getContext().getString(R.string.qa_like_num, NumUtils.formatNum(articleModel.getLikeNum())));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                // Navigation happens first and does not depend on the logging below.
                BTUrl.go(v.getContext(), qbbUrl);

                // A click event is logged only when the tracking info and page name are both
                // non-empty and the manager has a list model.
                String logTrackInfo = listModel.getLogTrackInfo();
                if (getManager() != null && getManager().getListModel() != null) {
                    String pageName = getManager().getListModel().getPageName();
                    if (!TextUtils.isEmpty(logTrackInfo) && !TextUtils.isEmpty(pageName)) {
                        AliAnalytics.logIdea(pageName, "Click", logTrackInfo, new HashMap<>());
                    }
                }
            }
        });

    }


    /**
     * Logs a View event for this item under the manager's page name, under the same conditions as
     * the click log: a non-null item and manager, a list model, and non-empty tracking info and
     * page name.
     */
    @Override
    protected void addViewLog(QAHomeDataModel.QAListModel listModel) {
        if (listModel != null && getManager() != null) {
            String logTrackInfo = listModel.getLogTrackInfo();
            if (getManager().getListModel() != null) {
                String pageName = getManager().getListModel().getPageName();
                if (!TextUtils.isEmpty(logTrackInfo) && !TextUtils.isEmpty(pageName)) {
                    AliAnalytics.logIdea(pageName, "View", logTrackInfo, new HashMap<>());
                }
            }
        }
    }
}
