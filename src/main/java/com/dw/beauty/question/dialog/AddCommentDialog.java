/*
 * Dialog for writing a comment on an item, or a reply to a comment when a reply model is passed.
 * Typed text, plus any emoji inserted from a paged panel, is sent through the question manager
 * when the send button is pressed. The returned request id is kept and matched against result
 * messages registered under COMMENT_ADD and COMMENT_REPLY_ADD. The keyboard and the emoji panel
 * are never open together, and expressionShown records which one the toggle icon should offer. On
 * success the confirm listener runs and the dialog dismisses; on failure the dialog stays open
 * with the keyboard shown again.
 */
package com.dw.beauty.question.dialog;

import static com.dw.beauty.question.constant.QuestionConstant.ITEM_ID;
import static com.dw.beauty.question.constant.QuestionConstant.ITEM_TYPE;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.base.BaseDialogFragment;
import com.dw.baseconfig.helper.EmojiHelper;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.SoftKeyInputHelper;
import com.dw.baseconfig.view.Indicator;
import com.dw.baseconfig.view.edit.LengthPromptFilter;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.ExpressionAdapter;
import com.dw.beauty.question.constant.IQuestion;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.model.CommentAddRequest;
import com.dw.beauty.question.model.CommentModel;
import com.dw.beauty.question.model.ContentData;
import com.dw.btime.module.uiframe.emoji.MonitorEditText;
import com.dw.btime.module.uiframe.emoji.SmileyParser;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.KeyBoardUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:        发表评论或回复对话框    </p>
 */
public class AddCommentDialog extends BaseDialogFragment implements View.OnClickListener, SoftKeyInputHelper.SoftKeyInputListener{
    /**
     * Length cap enforced by the input filter and also passed to emoji insertion, so inserted
     * emoji respect the same limit.
     */
    private final int maxLength = 200;
    private MonitorEditText commentEdit;
    private TextView promptView, ensureView;
    private DialogInterface.OnClickListener confirmListener;
    private SoftKeyInputHelper softKeyInputHelper;
    private View expressionLayout;
    private ImageView emojiIconView;
    private ViewPager expressionPager;
    private ExpressionAdapter expressionAdapter;
    private long itemId;
    private int itemType;
    /**
     * Passed to addComment. It is set only by setFromCommentList, not through the arguments
     * bundle, so it defaults to false.
     */
    private boolean fromCommentList;
    /**
     * True while the emoji panel is shown or about to be shown; it decides both which way the
     * toggle goes and which icon is displayed.
     */
    private boolean expressionShown = false;
    /**
     * Null means a top-level comment on the item; non-null makes the send button post a reply
     * instead.
     */
    private CommentModel.CommentReplyModel replyModel; // 回复数据

    /**
     * Request ids of pending add calls. 0 means none is pending, and the receivers ignore results
     * whose id does not match.
     */
    private int addCommentRequestId = 0;
    private int addReplyRequestId = 0;

    /**
     * Packs the id, the item type and the optional reply model into the arguments, which initView
     * reads back.
     */
    public static AddCommentDialog newInstance(long id, int itemType, CommentModel.CommentReplyModel replyModel) {
        AddCommentDialog fragment = new AddCommentDialog();
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong(ITEM_ID, id);
        bundle.putInt(ITEM_TYPE, itemType);
        bundle.putParcelable("REPLY_MODEL", replyModel);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_comment_add;
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            itemId = bundle.getLong(ITEM_ID);
            itemType = bundle.getInt(ITEM_TYPE);
            replyModel = bundle.getParcelable("REPLY_MODEL");
        }
        emojiIconView = view.findViewById(R.id.iv_emoji_icon);
        promptView = view.findViewById(R.id.tv_input_prompt);
        ensureView = view.findViewById(R.id.tv_ensure);
        // Disabled until afterTextChanged sees non-blank text, so a text of only spaces keeps it
        // disabled; the text that is sent is not trimmed.
        ensureView.setEnabled(false);
        commentEdit = view.findViewById(R.id.et_comment);
        commentEdit.setFilters(new InputFilter[]{new LengthPromptFilter(maxLength)});
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                    ensureView.setEnabled(editable.toString().trim().length() > 0);
            }
        });
        emojiIconView.setOnClickListener(this);
        ensureView.setOnClickListener(this);
        if (replyModel == null) {
            promptView.setText(R.string.qa_comment_add_hint);
        } else {
            // In reply mode the prompt names the user being replied to.
            promptView.setText(promptView.getContext().getString(R.string.qa_comment_to, replyModel.getUserName()));
        }
        initExpression(view);
    }


    private void initExpression(View view) {
        softKeyInputHelper = new SoftKeyInputHelper(getActivity());
        softKeyInputHelper.attach(true, this);
        expressionLayout = view.findViewById(R.id.ll_expression);
        expressionPager = view.findViewById(R.id.viewpager);
        final Indicator indicator = view.findViewById(R.id.page_indicator);
        // The page count is the smiley count divided by 31 and rounded up, so 100 entries would
        // give 4 pages. The same count goes to the indicator, the adapter and every emoji
        // insertion.
        final int pageCount = (int) Math.ceil(SmileyParser.DEFAULT_SMILEY_RES_IDS_V2.length / 31.0);
        indicator.setPageCount(pageCount, 0, 0, ScreenUtils.dp2px(view.getContext(), 10f));
        indicator.setCurrentPage(0);
        expressionAdapter = new ExpressionAdapter(pageCount);
        expressionPager.setAdapter(expressionAdapter);
        // Keeps the indicator in step with swiping between pages.
        expressionPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicator.setCurrentPage(position);
            }
        });
        expressionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is relative to the current page, so the current page index,
                // the page count and the length cap are passed along with it.
                EmojiHelper.getInstance().addEmoji(commentEdit, position, expressionPager.getCurrentItem(), pageCount, maxLength);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested first, and the keyboard is shown 50 ms later through the edit field's
        // message queue.
        commentEdit.requestFocus();
        commentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.showSoftKeyBoard(commentEdit);
            }
        },50);

    }

    @Override
    public void onClick(View view) {
        AopLog.autoLog(view);
        int id = view.getId();
        if (id == R.id.iv_emoji_icon) {
            if (expressionShown) {
                //隐藏表情面板
                ensureWaittingDialog();
                setExpressionVisible(false);
                expressionShown = false;
            } else {
                //显示表情面板
                hideKeyboard();
                // The panel appears 250 ms after the keyboard is asked to hide, while the flag and
                // the icon change at once.
                emojiIconView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setExpressionVisible(true);
                    }
                }, 250);
                expressionShown = true;
            }
            updateEmojiIcon();
        } else if (id == R.id.tv_ensure) {
            // The wait dialog stays up until the matching result message arrives in the receivers
            // below.
            showWaitDialog();
            CommentAddRequest commentAddRequest = new CommentAddRequest();
            commentAddRequest.setItemId(itemId);
            commentAddRequest.setItemType(itemType);
            List<ContentData> contentDataList = new ArrayList<>();
            ContentData contentData = new ContentData();
            // The body is a single content entry of type 0 holding the full edit text.
            contentData.setType(0);
            contentData.setData(commentEdit.getText().toString());
            contentDataList.add(contentData);
            commentAddRequest.setContentDataList(contentDataList);
            if (replyModel == null) {
                addCommentRequestId = QuestionEngine.singleton().getQuestionMgr().addComment(commentAddRequest, fromCommentList);
            } else {
                commentAddRequest.setCid(replyModel.getCid());
                commentAddRequest.setUidTo(replyModel.getUid());
                // replyTo is set only for a non-zero id; with id 0 the reply carries just the
                // comment id and the target user.
                if (replyModel.getId() != 0) {
                    commentAddRequest.setReplyTo(replyModel.getId());
                }
                addReplyRequestId = QuestionEngine.singleton().getQuestionMgr().addCommentReply(commentAddRequest);
            }
        }
    }

    /**
     * Changes visibility only when it differs from the request, and hides the keyboard before
     * showing the panel so the two never appear together.
     */
    protected void setExpressionVisible(boolean visible) {
        if (expressionLayout != null) {
            if (visible) {
                if (expressionLayout.getVisibility() == View.INVISIBLE || expressionLayout.getVisibility() == View.GONE) {
                    hideKeyboard();
                    expressionLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (expressionLayout.getVisibility() == View.VISIBLE) {
                    expressionLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Shows the soft keyboard for the comment edit field.
     */
    private void ensureWaittingDialog() {
        KeyBoardUtils.showSoftKeyBoard(getContext(), commentEdit);
    }

    private void hideKeyboard() {
        KeyBoardUtils.hideSoftKeyBoard(getContext(), commentEdit);
    }

    /**
     * Shows the keyboard icon while the panel is open, so the same button switches back, and shows
     * the emoji icon otherwise.
     */
    private void updateEmojiIcon() {
        if (emojiIconView == null) {
            return;
        }
        if (expressionShown) {
            emojiIconView.setImageResource(R.drawable.ic_emoji_keyboard);
        } else {
            emojiIconView.setImageResource(R.drawable.ic_emoji_icon);
        }
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        // Results are matched by request id, so messages for other requests are ignored. The id is
        // reset to 0 before handling, so each result is processed once.
        registerMessageReceiver(IQuestion.COMMENT_ADD, new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message message) {
                int requestId = message.getData().getInt("requestId", 0);
                if (requestId == 0) return;
                if (requestId == addCommentRequestId) {
                    addCommentRequestId = 0;
                    hideWaitDialog();
                    if (isMessageOK(message)) {
                        if (confirmListener != null) {
                            // The owner is notified with which set to 0 before the success tip and
                            // the dismissal.
                            confirmListener.onClick(getDialog(), 0);
                        }
                        CommonUI.showFastTipInfo(getContext(), R.string.comment_success);
                        dismiss();
                    } else {
                        // On failure the dialog stays open and the keyboard returns, so the text
                        // can be edited and sent again.
                        commentEdit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KeyBoardUtils.showSoftKeyBoard(commentEdit);
                            }
                        }, 50);
                        // Codes below 1000 get the network tip; for example, 500 shows that tip. A
                        // code of 1005 shows the server's error text, or the code itself when that
                        // text is empty.
                        if (message.arg1 < 1000) {
                            CommonUI.showFastTipInfo(getContext(), R.string.empty_prompt_network_exception);
                        } else {
                            if (!TextUtils.isEmpty(getErrorInfo(message))) {
                                CommonUI.showError(getContext(), getErrorInfo(message));
                            } else {
                                CommonUI.showError(getContext(), message.arg1);
                            }
                        }
                    }
                }
            }
        });
        // Handles reply results the same way as comment results; only the request id field and the
        // success tip differ.
        registerMessageReceiver(IQuestion.COMMENT_REPLY_ADD, new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message message) {
                int requestId = message.getData().getInt("requestId", 0);
                if (requestId == 0) return;
                if (requestId == addReplyRequestId) {
                    addReplyRequestId = 0;
                    hideWaitDialog();
                    if (isMessageOK(message)) {
                        if (confirmListener != null) {
                            confirmListener.onClick(getDialog(), 0);
                        }
                        CommonUI.showFastTipInfo(getContext(), R.string.reply_success);
                        dismiss();
                    } else {
                        commentEdit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KeyBoardUtils.showSoftKeyBoard(commentEdit);
                            }
                        }, 50);
                        if (message.arg1 < 1000) {
                            CommonUI.showFastTipInfo(getContext(), R.string.empty_prompt_network_exception);
                        } else {
                            if (!TextUtils.isEmpty(getErrorInfo(message))) {
                                CommonUI.showError(getContext(), getErrorInfo(message));
                            } else {
                                CommonUI.showError(getContext(), message.arg1);
                            }
                        }
                    }
                }
            }
        });


    }

    @Override
    public void onSoftKeyInputShow(int heigh) {
        // Whenever the keyboard appears, the panel closes and the flag and icon reset, so the two
        // stay mutually exclusive.
        setExpressionVisible(false);
        expressionShown = false;
        updateEmojiIcon();

    }

    @Override
    public void onSoftKeyInputHide() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (softKeyInputHelper != null) {
            // Detaches the helper attached in initExpression, so it stops reporting keyboard
            // changes to this fragment.
            softKeyInputHelper.detach();
            softKeyInputHelper = null;
        }
    }

    /**
     * Listener called after a successful comment or reply, with which set to 0.
     */
    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.confirmListener = onClickListener;
    }

    /**
     * Takes effect only if called before sending, and is forwarded to addComment only for
     * top-level comments.
     */
    public void setFromCommentList(boolean fromCommentList) {
        this.fromCommentList = fromCommentList;
    }
}
