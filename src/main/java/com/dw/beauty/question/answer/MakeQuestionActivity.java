/*
 * Screen for writing either a question or an answer, chosen by whether a QuestionModel came in the
 * intent. Picked photos go into images, and each new one starts its own upload, whose callbacks
 * set its loadStatus and fileData on the UI thread. publish refuses to send until every photo has
 * uploaded, then builds the content parts, sends them through QuestionEngine and keeps the
 * returned request id. The reply arrives on the message looper for the question or answer add
 * path, is matched by that id, and on success opens the created item and closes this screen.
 */
package com.dw.beauty.question.answer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.ErrorCode;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.GsonUtil;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.baseconfig.view.SingleImageModel;
import com.dw.baseconfig.view.edit.LengthPromptFilter;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.PhotoAddAdapter;
import com.dw.beauty.question.mgr.QuestionEngine;
import com.dw.beauty.question.model.AnswerModel;
import com.dw.beauty.question.model.ContentData;
import com.dw.beauty.question.model.QuestionAddRequest;
import com.dw.beauty.question.model.QuestionModel;
import com.dw.beautyfit.dto.file.FileData;
import com.dw.btime.engine.FileUploadListener;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.uiframe.emoji.MonitorEditText;
import com.dw.btime.module.uiframe.emoji.MonitorTextView;
import com.dw.core.utils.BTMessageLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks a question (no question given) or answers one: text and up to nine photos, each uploaded
 * as soon as it is picked. After publishing it opens the new question or answer.
 */
public class MakeQuestionActivity extends BaseTitleBarActivity {
    /**
     * Request code for the photo picker; onActivityResult ignores results with any other code.
     */
    private static final int REQUEST_PICK_PHOTO = 101;
    /**
     * Passed to the picker and also checked again when adding its results.
     */
    private static final int MAX_PHOTO = 9;
    /**
     * The title and content limits are each passed to a LengthPromptFilter on their edit box.
     */
    private static final int MAX_TITLE = 50;
    private static final int MAX_CONTENT = 2000;

    /**
     * Null when asking; otherwise the question being answered. onCreate, publish and the reply
     * handler all branch on it.
     */
    private QuestionModel question;
    private MonitorEditText titleEdit;
    private MonitorEditText contentEdit;
    private View addPhotoView;
    private PhotoAddAdapter photoAdapter;
    /**
     * Photos in display order; the adapter is built over this list, and each change here is
     * followed by notifyDataSetChanged.
     */
    private final List<SingleImageModel> images = new ArrayList<>();
    /**
     * Id of the pending publish call; 0 means none, which lets publish run and makes the reply
     * handler ignore messages.
     */
    private int requestId = 0;

    /**
     * The question travels as a Parcelable extra; passing null opens the screen in asking mode.
     */
    public static Intent buildIntent(Context context, QuestionModel question) {
        Intent intent = new Intent(context, MakeQuestionActivity.class);
        intent.putExtra("QUESTION_MODEL", question);
        return intent;
    }

    @Override
    public void initWindow() {
        super.initWindow();
        // A missing extra leaves question null, which selects asking mode.
        question = getIntent().getParcelableExtra("QUESTION_MODEL");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_question);
        CustomToolbar toolbar = findViewById(R.id.title_bar);
        toolbar.setRightText(getString(R.string.qa_publish), 16)
                .setRightTextColor(ContextCompat.getColor(this, R.color.qa_icon_on))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        publish();
                    }
                });
        // The title depends on question, so question must already have been read from the intent.
        setupToolbar(toolbar, getString(question == null ? R.string.qa_make_question : R.string.qa_make_answer));

        titleEdit = findViewById(R.id.et_title);
        contentEdit = findViewById(R.id.et_content);
        titleEdit.setFilters(new InputFilter[]{new LengthPromptFilter(MAX_TITLE)});
        contentEdit.setFilters(new InputFilter[]{new LengthPromptFilter(MAX_CONTENT)});
        MonitorTextView questionTitle = findViewById(R.id.tv_question_title);
        // Asking shows the title box and hides the quoted question; answering hides the title box
        // and shows the question's title instead.
        if (question == null) {
            BTViewUtils.setViewGone(questionTitle);
            contentEdit.setHint(R.string.qa_question_desc_hint);
        } else {
            BTViewUtils.setViewGone(titleEdit);
            questionTitle.setBTText(question.getTitle());
            contentEdit.setHint(R.string.qa_answer_hint);
        }

        RecyclerView photoList = findViewById(R.id.rv_content);
        photoList.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new PhotoAddAdapter(images, new ArrayList<FileModel>());
        photoList.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new PhotoAddAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ImageView imageView, int position, SingleImageModel data) {
                // The callback arguments tell the cases apart: null data opens the picker, and a
                // tap on a photo matters only when its upload failed, which retries it.
                if (imageView == null) {
                    // a photo was removed
                    updateAddPhotoView();
                } else if (data == null) {
                    pickPhotos();
                } else if (data.loadStatus == SingleImageModel.STATUS_UPLOAD_FAILED) {
                    upload(data);
                }
            }
        });
        // Shown by updateAddPhotoView only while images is empty.
        addPhotoView = findViewById(R.id.iv_photo_add);
        addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                pickPhotos();
            }
        });
    }

    private void pickPhotos() {
        // The current images are passed along, and the picker's result replaces the whole list in
        // onActivityResult.
        startActivityForResult(PhotoSelectActivity.buildIntent(this, MAX_PHOTO, images), REQUEST_PICK_PHOTO);
    }

    private void updateAddPhotoView() {
        if (images.isEmpty()) {
            BTViewUtils.setViewVisible(addPhotoView);
        } else {
            BTViewUtils.setViewGone(addPhotoView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result leaves the photos unchanged.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Parcelable[] picked = data.getParcelableArrayExtra(PhotoSelectActivity.SELECTED_IMAGE);
        // A copy of the old list is kept so that photos picked earlier can be matched and reused.
        List<SingleImageModel> old = new ArrayList<>(images);
        images.clear();
        // A null result array leaves the list empty.
        if (picked != null) {
            for (Parcelable p : picked) {
                SingleImageModel model = (SingleImageModel) p;
                // indexOf matches by equals, so a returned copy of an earlier photo finds the old
                // object with its upload state and fileData; for example, old A, B and result B, C
                // give B reused and C uploaded.
                int index = old.indexOf(model);
                if (index >= 0) {
                    // kept from before, with its upload
                    images.add(old.get(index));
                } else if (images.size() < MAX_PHOTO) {
                    images.add(model);
                    upload(model);
                }
            }
        }
        photoAdapter.notifyDataSetChanged();
        updateAddPhotoView();
    }

    private void upload(final SingleImageModel model) {
        // Marked as uploading before the call, so publish refuses to send until the callback runs.
        model.loadStatus = SingleImageModel.STATUS_UPLOADING;
        model.loadId = BTEngine.singleton().getCommonMgr().uploadImage(model.path, new FileUploadListener() {
            @Override
            public void onFileUpload(final int code, int uploadCode, final FileData fileData) {
                // Upload callbacks are moved onto the UI thread before they touch the model or the
                // adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs both an OK code and a FileData; anything else marks the
                        // photo failed, and tapping it then retries the upload.
                        if (ErrorCode.isOK(code) && fileData != null) {
                            model.fileData = fileData;
                            model.loadStatus = SingleImageModel.STATUS_UPLOAD_SUCCESS;
                        } else {
                            model.loadStatus = SingleImageModel.STATUS_UPLOAD_FAILED;
                        }
                        photoAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFileUploadProgress(final long currentSize, final long totalSize) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The position is looked up again because a later pick may have moved or
                        // dropped the photo; progress is shown only while it is still listed and
                        // uploading.
                        int position = images.indexOf(model);
                        if (position >= 0 && model.loadStatus == SingleImageModel.STATUS_UPLOADING) {
                            photoAdapter.setUploadProgress(position, totalSize, currentSize);
                        }
                    }
                });
            }
        });
        // Redraws at once so the item shows its uploading state.
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the input, then sends the question or the answer: the text first, then the photos
     * as the FileData their upload returned.
     */
    private void publish() {
        // A pending request blocks a second publish, for example from a double tap; the reply
        // handler clears it.
        if (requestId != 0) {
            return;
        }
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // A question needs a title and an answer needs content; a question with an empty
        // description is allowed.
        if (question == null && TextUtils.isEmpty(title)) {
            CommonUI.showFastTipInfo(this, R.string.qa_question_empty);
            return;
        }
        if (question != null && TextUtils.isEmpty(content)) {
            CommonUI.showFastTipInfo(this, R.string.qa_answer_empty);
            return;
        }
        List<ContentData> contentDataList = new ArrayList<>();
        // Text is added as type 0 only when it is not empty; photos follow as type 1.
        if (!TextUtils.isEmpty(content)) {
            ContentData text = new ContentData();
            text.setType(0);
            text.setData(content);
            contentDataList.add(text);
        }
        for (SingleImageModel image : images) {
            // Any photo not yet uploaded stops the whole publish with a tip saying whether it is
            // uploading or failed. For example, with three photos where the second is still
            // uploading, no request goes out.
            if (image.loadStatus != SingleImageModel.STATUS_UPLOAD_SUCCESS) {
                CommonUI.showFastTipInfo(this, image.loadStatus == SingleImageModel.STATUS_UPLOADING
                        ? R.string.qa_image_uploading : R.string.qa_image_upload_failed);
                return;
            }
            ContentData photo = new ContentData();
            photo.setType(1);
            // A photo part carries its FileData serialized to JSON as the data string.
            photo.setData(GsonUtil.createGson().toJson(image.fileData));
            contentDataList.add(photo);
        }
        QuestionAddRequest request = new QuestionAddRequest();
        request.setContentDataList(contentDataList);
        // A question sends its title and an answer sends the id of the question it answers; each
        // call returns the id its reply will carry.
        if (question == null) {
            request.setTitle(title);
            requestId = QuestionEngine.singleton().getQuestionMgr().addQuestion(request);
        } else {
            request.setQid(question.getId());
            requestId = QuestionEngine.singleton().getQuestionMgr().addAnswer(request);
        }
        showWaitDialog();
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        // One listener serves both add paths.
        BTMessageLooper.OnMessageListener listener = new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                // The reply carries its request id in the message data; any other id is ignored,
                // and so is every reply while no publish is pending.
                int id = msg.getData().getInt("requestId", 0);
                if (id == 0 || id != requestId) {
                    return;
                }
                // Cleared before the result is handled, so publish can run again after a failure.
                requestId = 0;
                hideWaitDialog();
                if (isMessageOK(msg)) {
                    // On success the created item is read from the reply and opened, and then this
                    // screen closes.
                    PeriodRes res = (PeriodRes) msg.obj;
                    if (question == null) {
                        QuestionModel added = res.getModel(QuestionModel.class);
                        startActivity(QuestionDetailActivity.buildIntent(MakeQuestionActivity.this,
                                added.getId(), true, added.getSecret()));
                    } else {
                        AnswerModel added = res.getModel(AnswerModel.class);
                        CommonUI.showFastTipInfo(MakeQuestionActivity.this, R.string.publish_success);
                        startActivity(AnswerDetailActivity.buildIntent(MakeQuestionActivity.this, added.getId(),
                                question, added.getSecret(), AnswerDetailActivity.ANSWER_FROM_CREATE));
                    }
                    finish();
                } else if (msg.arg1 < 1000) {
                    CommonUI.showFastTipInfo(MakeQuestionActivity.this, R.string.empty_prompt_network_exception);
                } else if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                    CommonUI.showError(MakeQuestionActivity.this, getErrorInfo(msg));
                } else {
                    CommonUI.showError(MakeQuestionActivity.this, msg.arg1);
                }
            }
        };
        registerMessageReceiver("/beauty/question/add", listener);
        registerMessageReceiver("/beauty/answer/add", listener);
    }

    @Override
    public String getPageName() {
        return "Beauty_Make_Question";
    }
}
