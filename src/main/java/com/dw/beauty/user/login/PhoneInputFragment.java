/*
 * Collects a phone number and area code on the login screen and runs the server steps that come
 * before a verification code is sent. The Next button checks the privacy box and the number. It
 * then validates the number directly or runs auth first. Separate message receivers for auth,
 * validation and code sending each continue the chain, and each matches replies by a stored
 * request id. The host LoginActivity holds the shared phone text and privacy state: this fragment
 * writes them on every change and reads them back in onResume. On success the chain opens the
 * check-code fragment, either after a code is sent or at once when the send countdown has not
 * finished.
 */
package com.dw.beauty.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseFragment;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.web.Help;
import com.dw.beauty.user.R;
import com.dw.beauty.user.dialog.PrivacyPopupView;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.KeyBoardUtils;

public class PhoneInputFragment extends BaseFragment
{

	private EditText mPhoneEditText;
	private ImageView mClearButton;
	private Button mNextButton;

	private LoginActivity mLoginActivity;

	/**
	 * mAreaCode starts as a string resource in onViewCreated and is replaced by the code chosen in
	 * the country picker.
	 */
	private String mPhone,mAreaCode;
	/**
	 * Set from the validation reply (true only when arg1 is 2012) and passed on to code sending
	 * and to the check-code fragment.
	 */
	private boolean mHasRegistered;
	private ImageView mPrivacyCheckView;
	/**
	 * A request id of 0 means no request of that kind is pending. A non-zero id stops Next from
	 * issuing a duplicate request, and it is the only reply the matching receiver accepts. The
	 * receiver then resets the id to 0.
	 */
	private int mValidatePhoneRequestId = 0;
	private int mSendCodeRequestId = 0;
	private int mAuthRequestId = 0;

	public static PhoneInputFragment newInstance()
	{
		Bundle args = new Bundle();
		PhoneInputFragment fragment = new PhoneInputFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The cast makes a LoginActivity host a precondition; any other host throws
		// ClassCastException here.
		mLoginActivity = (LoginActivity) context;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_phone_input, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mPhoneEditText = findViewById(R.id.et_phone_number);
		mClearButton = findViewById(R.id.img_phone_clear);
		mNextButton = findViewById(R.id.btn_login_next);
		mPrivacyCheckView = findViewById(R.id.iv_login_check);
		mAreaCode = getString(R.string.china_phone_area_code);
		findViewById(R.id.tv_area_code).setOnClickListener(v -> {
			AopLog.autoLog(v);
			// 170 is the request code that onActivityResult checks before it takes the chosen area
			// code.
			startActivityForResult(CountryCodeActivity.buildIntent(getContext()), 170);
		});

		findViewById(R.id.tv_login_passwd).setOnClickListener(v -> {
			AopLog.autoLog(v);

			if (mLoginActivity != null){
				mLoginActivity.setPhone(mPhoneEditText.getText().toString());
				mLoginActivity.showPasswdLoginFragment();
			}
		});

		mPhoneEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Every edit is mirrored into the activity, so the password-login screen and
				// onResume see the same number.
				mLoginActivity.setPhone(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Next is enabled for any non-empty text. A number made only of spaces passes this
				// check but is rejected after trimming on click.
				if (!TextUtils.isEmpty(s.toString())){
					BTViewUtils.setViewVisible(mClearButton);
					mNextButton.setEnabled(true);
				}else {
					BTViewUtils.setViewInVisible(mClearButton);
					mNextButton.setEnabled(false);
				}
			}
		});

		mPhoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// The clear button appears on focus only when there is text, and it is hidden
				// whenever focus leaves.
				if (hasFocus){
					if (mPhoneEditText != null && !TextUtils.isEmpty(mPhoneEditText.getText().toString())){
						BTViewUtils.setViewVisible(mClearButton);
					}
				}else {
					BTViewUtils.setViewInVisible(mClearButton);
				}
			}
		});

		mNextButton.setOnClickListener(v -> {

			AopLog.autoLog(v);
			mPhoneEditText.clearFocus();

			// The privacy box is checked first, so an unchecked box stops the flow before the
			// number is read.
			if (!mPrivacyCheckView.isSelected()){
				CommonUI.showTipInfo(getContext(),R.string.err_privacy_policy);
				return;
			}

			if (mPhoneEditText != null)
			{
				mPhone = mPhoneEditText.getText().toString().trim();
				// The '+' is stripped, so the server receives e.g. "86".
				if (!TextUtils.isEmpty(mAreaCode))
				{
					mAreaCode = mAreaCode.replace("+", "");
				}

				if (TextUtils.isEmpty(mPhone))
				{
					CommonUI.showTipInfo(getContext(), R.string.err_phone_number_empty);
					return;
				}

				// The wait dialog stays up until a message receiver or a zero id from doAuth hides
				// it.
				showWaitDialog();

				// When already authenticated, validation starts at once. Otherwise auth runs
				// first, and the /auth receiver starts validation when auth succeeds.
				if (BTEngine.singleton().isAuth()){

					if (mValidatePhoneRequestId == 0){
						mValidatePhoneRequestId = UserEngine.singleton().getLoginMgr().validatePhoneFromServer(mPhone,mAreaCode);
					}

				}else {

					if (mAuthRequestId == 0){
						mAuthRequestId = UserEngine.singleton().doAuth(getContext());

						// With an id of 0 the /auth receiver would discard every reply, so the
						// dialog is hidden here instead.
						if (mAuthRequestId == 0){
							hideWaitDialog();
						}
					}
				}
			}
		});

		mClearButton.setOnClickListener(v -> {

			AopLog.autoLog(v);

			mPhoneEditText.setText("");
		});

		mPrivacyCheckView.setOnClickListener(v -> {

			AopLog.autoLog(v);
			mPrivacyCheckView.setSelected(!mPrivacyCheckView.isSelected());
			// The choice is stored in the activity so that onResume can restore the box.
			mLoginActivity.setPrivacyPolicyStatus(mPrivacyCheckView.isSelected());
		});


		TextView serverTv = findViewById(R.id.server_tv2);
		TextView priTv = findViewById(R.id.server_tv4);
		// OR-ing the flag keeps the existing paint flags and adds underlining.
		serverTv.getPaint().setFlags(serverTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		priTv.getPaint().setFlags(priTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		serverTv.setOnClickListener(v -> {
			AopLog.autoLog(v);

			Intent intent = Help.buildIntent(getContext(),getString(R.string.str_qbb_server_title),"https://stlib.example/cnt0/html/mqApp/clause/serviceAgreement.html");
			startActivity(intent);
		});
		priTv.setOnClickListener(v -> {
			AopLog.autoLog(v);

			Intent intent = Help.buildPrivacyPolicyIntent(getContext(), "", "https://stlib.example/cnt0/html/mqApp/clause/privacy.html");
			startActivity(intent);
		});

		findViewById(R.id.tv_login_server);

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The picked code is stored as returned and shown in the label; a leading '+' is only
		// dropped later, when Next is pressed.
		if (170 == requestCode && resultCode == Activity.RESULT_OK){
			if (data != null){
				String code = data.getStringExtra("extra_code");
				if (!TextUtils.isEmpty(code)){
					mAreaCode = code;
					((TextView) findViewById(R.id.tv_area_code)).setText(code);
				}
			}
		}
	}

	@Override
	public void onRegisterMessageReceiver() {
		super.onRegisterMessageReceiver();

		registerMessageReceiver("/auth", new BTMessageLooper.OnMessageListener() {
			@Override
			public void onMessage(Message msg) {

				Bundle b = msg.getData();
				int requestId = b.getInt("requestId", 0);

				// Replies with no id, or for a different request, are ignored, so an unrelated
				// auth result does not advance this screen.
				if (requestId == 0 || requestId != mAuthRequestId){
					return;
				}

				mAuthRequestId = 0;
				
				if (isMessageOK(msg)){

					// Validation reuses the mPhone and mAreaCode values captured when Next was
					// clicked.
					mValidatePhoneRequestId = UserEngine.singleton().getLoginMgr().validatePhoneFromServer(mPhone,mAreaCode);

				}else {

					hideWaitDialog();
					CommonUI.showTipInfo(getContext(), getErrorInfo(msg));
				}
			}
		});

		registerMessageReceiver("/identification/phone/validate", new BTMessageLooper.OnMessageListener()
		{
			@Override
			public void onMessage(Message msg)
			{
				Bundle b = msg.getData();
				int requestId = b.getInt("requestId", 0);

				if (requestId == 0 || requestId != mValidatePhoneRequestId){
					return;
				}

				mValidatePhoneRequestId = 0;

				hideWaitDialog();

				// arg1 2012 is handled like success and marks the number as registered. For
				// example, 2012 gives mHasRegistered true, which skips the privacy popup.
				if (isMessageOK(msg) || msg.arg1 == 2012)
				{
					mHasRegistered = msg.arg1 == 2012;

					// The popup appears only for an unregistered number, with a live context and a
					// persisted flag other than 1. In every other case code sending starts at
					// once.
					if (mHasRegistered || getContext() == null || BTEngine.singleton().getSpMgr().getPersistSp().getIsShowPrivacyDialog() == 1){
						initWaittingDialog();

					}else {

						PrivacyPopupView privacyXPopupView = new PrivacyPopupView(getContext());
						privacyXPopupView.setYesClickListener(v -> {
                            AopLog.autoLog(v);

                            initWaittingDialog();
                        });
						privacyXPopupView.show();
					}
				}
				else
				{
					// Codes of 1000 and above show an invalid-number tip; smaller codes go to the
					// generic error display.
					if (msg.arg1 >= 1000)
						CommonUI.showFastTipInfo(getContext(), R.string.please_input_valid_phone_num);
					else
						CommonUI.showError(getContext(), msg.arg1);
				}
			}
		});

		registerMessageReceiver("/identification/phone/cert/code/send", new BTMessageLooper.OnMessageListener() {
			@Override
			public void onMessage(Message msg) {

				int requestId = msg.getData().getInt("requestId", 0);
				if (requestId == 0 || requestId != mSendCodeRequestId)
					return;

				mSendCodeRequestId = 0;
				hideWaitDialog();

				if (isMessageOK(msg)){
					openCheckCodeFragment();
				}else {

					// The server's error text is preferred, and the numeric code is the fallback.
					if (!TextUtils.isEmpty(getErrorInfo(msg))){
						CommonUI.showError(getContext(),getErrorInfo(msg));

					}else {
						CommonUI.showError(getContext(),msg.arg1);
					}
				}
			}
		});

	}


	/**
	 * Sends a code only when the countdown for this number has finished. Otherwise it skips
	 * sending and opens the check-code screen directly.
	 */
	private void initWaittingDialog() {

		boolean canSendCode = UserEngine.singleton().getLoginMgr().isCountDownFinish(mPhone);
		if (canSendCode) {

			mSendCodeRequestId = UserEngine.singleton().getLoginMgr().requestSendVerifyCode(mPhone, mAreaCode,mHasRegistered);

		} else {
			openCheckCodeFragment();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading from the activity overwrites the field with the activity's copy, for example
		// after coming back from the password-login screen.
		KeyBoardUtils.hideSoftKeyBoard(mPhoneEditText);

		mPhone = mLoginActivity.getPhone();
		mPhoneEditText.setText(mPhone);
		if (!TextUtils.isEmpty(mPhone)){
			// Moves the cursor to the end of the restored number.
			mPhoneEditText.setSelection(mPhone.length());
		}
		// The privacy box is restored from the activity each time the fragment resumes.
		mPrivacyCheckView.setSelected(mLoginActivity.isPrivacyPolicyStatus());
	}

	private void openCheckCodeFragment() {

		if (mLoginActivity != null){

			mLoginActivity.showCheckCodeFragment(mAreaCode,mPhone,mHasRegistered, 2);
		}
	}

	@Override
	public String getPageName() {
		return "Beauty_Login_PhoneInput";
	}
}
