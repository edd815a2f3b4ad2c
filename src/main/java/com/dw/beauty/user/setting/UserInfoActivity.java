/*
 * Lets the user change the avatar shown in the profile list. A row tap opens the system image
 * picker, and the picked image goes to CropImageActivity, which writes to a fixed cache file. That
 * file is uploaded, the returned file data is stored on a copy of the user as JSON, and the copy
 * is sent as a profile update. The update result arrives as a message on the profile update path
 * and is matched by request id. The first row is then redrawn, or an error is shown.
 */
package com.dw.beauty.user.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.adapter.delegate.DividerItemDecoration;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.GsonUtil;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.user.R;
import com.dw.beauty.user.adapter.UserInfoAdapter;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.engine.UserMgr;
import com.dw.beauty.user.media.CropImageActivity;
import com.dw.beautyfit.dto.file.FileData;
import com.dw.beautyfit.dto.user.UserData;
import com.dw.btime.engine.FileUploadListener;
import com.dw.core.utils.BTMessageLooper;

import java.io.File;

/**
 * The profile (qbb6url://user/setting): avatar and nickname rows. A new avatar is picked, cropped
 * in CropImageActivity, uploaded and saved with the profile.
 */
public class UserInfoActivity extends BaseTitleBarActivity {
    /**
     * Request codes that tell the picker's result from the crop's in onActivityResult; any two
     * distinct values work.
     */
    private static final int REQUEST_PICK = 171;
    private static final int REQUEST_CROP = 172;

    private UserData userData;
    private UserInfoAdapter adapter;
    /**
     * Output path of the crop. It is set before the crop starts and read when the crop's result
     * returns.
     */
    private String cropFile;
    /**
     * Id of the pending profile update, or 0 when none is pending; only a message with this id is
     * handled.
     */
    private int updateRequestId = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        setupToolbar(findViewById(R.id.title_bar), getString(R.string.user_info_title));
        // An edited copy, so the stored user changes only when the server accepts the edit.
        userData = UserMgr.copyUserData(UserEngine.singleton().getUserSp().getUser());
        RecyclerView recyclerView = findViewById(R.id.rv_content);
        recyclerView.addItemDecoration(new DividerItemDecoration(0.5f));
        adapter = new UserInfoAdapter(userData);
        adapter.setOnItemClickListener((view, position) -> {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop ends the flow with nothing changed.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
            // Every crop reuses the same cache file, so each new crop overwrites the previous one.
            cropFile = new File(getCacheDir(), "avatar_crop.jpg").getAbsolutePath();
            // Hands the picked image and the output path to the crop screen, together with
            // UserMgr's avatar width and height limits.
            startActivityForResult(CropImageActivity.buildIntent(this, data.getData(), cropFile, true, 1, 1,
                    UserMgr.MAX_AVATAR_WIDTH, UserMgr.MAX_AVATAR_HEIGHT), REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            // The dialog stays up through both the upload and the update. It is hidden only on
            // upload failure or when the update message arrives.
            showWaitDialog();
            BTEngine.singleton().getCommonMgr().uploadHead(cropFile, new FileUploadListener() {
                @Override
                public void onFileUpload(int code, int uploadCode, FileData fileData) {
                    // Called on the upload thread.
                    runOnUiThread(() -> {
                        if (code == 0 && fileData != null) {
                            // The avatar is stored as the upload's file data serialized to JSON.
                            userData.setAvatar(GsonUtil.createGson().toJson(fileData));
                            // Sends the edited copy. The adapter was built with this same object,
                            // so refreshing its row later shows the new avatar.
                            updateRequestId = UserEngine.singleton().getUserMgr().updateUserInfo(userData, true);
                        } else {
                            hideWaitDialog();
                            CommonUI.showError(UserInfoActivity.this, code);
                        }
                    });
                }

                @Override
                public void onFileUploadProgress(long currentSize, long totalSize) {
                }
            });
        }
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/user/profile/update", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                // A message without an id yields 0, which never matches. After a match,
                // updateRequestId resets to 0, so a repeated message is ignored.
                if (requestId != 0 && requestId == updateRequestId) {
                    updateRequestId = 0;
                    hideWaitDialog();
                    if (isMessageOK(msg)) {
                        // Only row 0 is refreshed, since this flow changes only the avatar.
                        adapter.notifyItemChanged(0);
                    } else {
                        CommonUI.showError(UserInfoActivity.this, msg.arg1);
                    }
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "Beauty_User_Info";
    }
}
