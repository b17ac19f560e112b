/*
 * Resets the account password by phone code. The session username is shown as the phone number, a
 * button requests a code for it, and an SMS observer fills the code field when a message arrives.
 * Modify checks the inputs in a fixed order, submits the phone, new password and code, and closes
 * the screen on status 1. The SMS observer is registered in init and unregistered in onDestroy, so
 * the two must stay paired.
 */
package com.caltetix.mall.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.Session;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.presenter.UserPresenter;
import com.caltetix.mall.ui.login.SmsContent;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	private TextView phone_num;
	private EditText et_newpwd;
	private EditText et_newpwdagain;
	private EditText et_code;// 获取验证码输入框

	private View btn_getcode;
	private View btn_modify;

	private TextView tv_title;
	SmsContent mSmsContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		init();
	}

	private void init() {
		phone_num = (TextView) findViewById(R.id.phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_newpwdagain = (EditText) findViewById(R.id.et_newpwdagain);
		btn_getcode = findViewById(R.id.btn_code);
		btn_modify = findViewById(R.id.btn_modify);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_getcode.setOnClickListener(this);
		btn_modify.setOnClickListener(this);
		tv_title.setText("登陆密码修改");

		// Both requests read the phone number back from this label, so what they send is the
		// session username.
		phone_num.setText(Session.get(this).getUsername());
		Utils.Detection((Button) btn_getcode);
		// The handler expects msg.obj to be the SMS text; the code extracted from it replaces
		// whatever is in the code field.
		mSmsContent = new SmsContent(mContext, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				et_code.setText(SmsContent.getDynamicPassword((String) msg.obj));//获取的验证码
			}
		});
		mSmsContent.register();
	}

	@Override
	protected void onDestroy() {
		mSmsContent.unregister();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			String phoneString = phone_num.getText().toString().trim();
			UserPresenter.GetFindPassWordCode(mContext, phoneString,
					new Function.StateRequest() {

						@Override
						public void onComplete(int code) {
							if (code == 1) {
								Utils.showCustomToast(mContext, "获取验证码成功");
							}else{
								Utils.showCustomToast(mContext, "获取失败");
							}
						}
					});
			// Utils.wait is applied to the button as soon as the request is sent, before any reply
			// arrives.
			Utils.wait((Button) btn_getcode);
			break;
		case R.id.btn_modify:
			Modify();
			break;
		}

	}

	private void Modify() {
		String user = phone_num.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String Pass = et_newpwd.getText().toString().trim();
		String PassAgain = et_newpwdagain.getText().toString().trim();
		// Checks run in order: empty code, then empty or mismatched passwords, then the password
		// rule. Only the first failing check shows a toast, and nothing is sent. All fields are
		// trimmed first, so "abc123 " and "abc123" count as equal.
		if (code.equals("")) {
			showShortToast("请输入验证码");
		} else if (validate(Pass,PassAgain)) {
			if (!Utils.isPassWord(Pass)) {
				showCustomToast("请输入6位以上密码");
			} else {
				UserPresenter.FindPassWord(mContext, user, Pass, code,new Function.StateRequest() {
					
					@Override
					public void onComplete(int status) {
						if (status == 1) {
							Utils.showCustomToast(mContext, "修改密码成功");
							finish();
						}else{
							Utils.showCustomToast(mContext, "修改密码失败");
						}
					}
				});
			}

		}
	}

	/**
	 * Returns true only for a non-empty password that equals its repeat, and shows its own toast
	 * for each rejected case.
	 */
	private boolean validate(String Pass,String PassAgain) {
		boolean result = false;
		if (Pass.equals("")) {
			showShortToast("请输入密码");
		} else if (!PassAgain.equals(Pass)) {
			showShortToast("两次密码不相同");
		} else {
			result = true;
		}
		return result;
	}

}
