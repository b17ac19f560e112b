/*
 * Runs the sign-up screen, where the user enters a phone number, an SMS verification code and a
 * password twice, and can add a cropped avatar. Submitting checks the fields in a fixed order,
 * then posts them with step "2" to Qurl.register through QHttpClient.uploadHeaderFile. The file is
 * attached only after a crop result has been shown. Gallery and camera picks both go through
 * resizeImage to a crop, and the cropped bitmap is shown by showResizeImage. The one path from
 * getImageUri ties the camera output, the PhotoUtil.toSmall target and the uploaded file together.
 * Replies arrive on handler, which closes the screen when the returned status is 1.
 */
package com.caltetix.mall.ui.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.common.util.PhotoUtil;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.common.widget.XCRoundImageView;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.presenter.UserPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegistrationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Each request code must differ so onActivityResult can tell the gallery, camera and crop
	 * results apart; the first two both lead to a crop, whose answer comes back under 12.
	 */
	private static final int IMAGE_REQUEST_CODE = 10;
	private static final int CAMERA_REQUEST_CODE = 11;
	private static final int RESIZE_REQUEST_CODE = 12;
	/**
	 * One fixed name means the camera output, the toSmall target and the uploaded file all share a
	 * single path under the LMJPhone folder.
	 */
	private static final String IMAGE_FILE_NAME = "header.png";
	/**
	 * registration() uploads the avatar file only when it is 1.
	 */
	private int IsFaceImgUpdate = 0;
	Button btn_getcode;
	private EditText phonecode, pwd, pwdagain, phone;
	private TextView SubmitBtn;
	SmsContent mSmsContent;
	private ImageView btn_choosehead;
	Dialog getImgDialog;
	private XCRoundImageView faceImage;// 头像图片
	String head_url = new String();
	String net_url = new String();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		initEvents();
	}

	/**
	 * mSmsContent must be created and registered here, because onDestroy() calls unregister() on
	 * it with no null check.
	 */
	private void initViews() {
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		findViewById(R.id.btn_return_login).setOnClickListener(this);
		phone = (EditText) findViewById(R.id.phone);
		btn_choosehead = (ImageView) findViewById(R.id.btn_choosehead);
		faceImage = (XCRoundImageView) findViewById(R.id.img_head);

		pwd = (EditText) findViewById(R.id.pwd);
		pwdagain = (EditText) findViewById(R.id.pwdagain);
		phonecode = (EditText) findViewById(R.id.phonecode);
		SubmitBtn = (TextView) findViewById(R.id.SubmitBtn);
		// Fills the verification code field with whatever SmsContent extracts from an incoming
		// message body; it is unregistered in onDestroy().
		mSmsContent = new SmsContent(mContext, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				phonecode.setText(SmsContent.getDynamicPassword((String) msg.obj));
			}
		});
		mSmsContent.register();
	}

	/**
	 * Has to run after initViews(), since it uses the view fields that method assigns.
	 */
	private void initEvents() {
		btn_getcode.setOnClickListener(this);
		btn_choosehead.setOnClickListener(this);
		faceImage.setOnClickListener(this);
		SubmitBtn.setOnClickListener(this);
		Utils.Detection(btn_getcode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_head:
			showImgDialog();
			break;
		case R.id.btn_choosehead:
			showImgDialog();
			break;
		// Checks stop at the first failure, an empty number and then a malformed one, and both
		// break before Utils.wait, so that call runs only after a code request is sent.
		case R.id.btn_getcode:
			String phoneString = phone.getText().toString().trim();
			if (phoneString.equals("")) {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
				break;
			} else if (!Utils.isTelNumber(phoneString)) {
				showCustomToast("手机号格式输入错误");
				break;
			} else {
				UserPresenter.GetRegisteredCode(mContext, phoneString,
						new Function.StateRequest() {
							@Override
							public void onComplete(int status) {
								// Any status other than 1, such as 0, is reported as the number
								// already being registered.
								if (status == 1) {
									Utils.showCustomToast(mContext, "获取验证码成功");
								} else {
									Utils.showCustomToast(mContext, "该手机号已注册");
								}
							}
						});
			}
			Utils.wait(btn_getcode);
			break;
		case R.id.SubmitBtn:
			registration();
			break;
		case R.id.btn_return_login:
			finish();
			break;
		}
	}

	/**
	 * The checks stop at the first failure: empty phone, empty code, then validate(), then
	 * Utils.isPassWord. Passwords are trimmed before the comparison and the send, so " abc123 " is
	 * sent as "abc123". With phone filled but code empty, only the code prompt appears.
	 */
	private void registration() {
		String user = phone.getText().toString().trim();
		String code = phonecode.getText().toString().trim();
		String Pass = pwd.getText().toString().trim();
		String PassAgain = pwdagain.getText().toString().trim();
		if (user.equals("")) {
			showShortToast("请输入电话号码");
		} else if (code.equals("")) {
			showShortToast("请输入验证码");
		} else if (validate(Pass, PassAgain)) {
			if (!Utils.isPassWord(Pass)) {
				showCustomToast("请输入6-16位字母加数字的密码");
			} else {
				QHttpClient httpClient = new QHttpClient();
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("phone_num", user);
				hashMap.put("password", Pass);
				hashMap.put("code", code);
				// Both branches make the same call, and only the file list differs. The "avatar"
				// flag goes out only together with a file.
				hashMap.put("step", "2");
				if (IsFaceImgUpdate == 1) {
					hashMap.put("avatar", "1");
					ArrayList<String> arrayList = new ArrayList<String>();
					// Rebuilds the same LMJPhone/header.png path that showResizeImage gave to
					// PhotoUtil.toSmall, creating the folder if it is absent.
					arrayList.add(getImageUri().getPath());
					httpClient.uploadHeaderFile(mContext, Qurl.register,
							arrayList, hashMap, 0, handler);
				} else {
					httpClient.uploadHeaderFile(mContext, Qurl.register, null,
							hashMap, 0, handler);
				}
			}
		}
	}

	/**
	 * 判断用户输入是否合法性
	 * 
	 * @return
	 */
	private boolean validate(String Pass, String PassAgain) {
		// Returns true only for a non-empty password whose repeat matches exactly. It shows its
		// own toast on failure, so the caller adds none.
		boolean isValid = false;
		if (Pass.equals("")) {
			showShortToast("请输入密码");
		} else if (!PassAgain.equals(Pass)) {
			showShortToast("两次密码不相同");
		} else {
			isValid = true;
		}
		return isValid;
	}

	private void showImgDialog() {
		// The dialog is built once and reused. Listeners and the window layout are set only on the
		// first call, and later calls only show it.
		if (getImgDialog == null) {
			getImgDialog = new Dialog(this);
			getImgDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			getImgDialog.setCanceledOnTouchOutside(true);
			getImgDialog.setContentView(R.layout.imgdialog);
			getImgDialog.findViewById(R.id.btn1).setOnClickListener(
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The chosen image's URI comes back in data under IMAGE_REQUEST_CODE.
							Intent galleryIntent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							galleryIntent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							// 用startActivityForResult方法，是为了获取用户选择的图片
							startActivityForResult(galleryIntent,
									IMAGE_REQUEST_CODE);
							getImgDialog.cancel();
						}
					});
			getImgDialog.findViewById(R.id.btn2).setOnClickListener(
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 判断存储卡是否可以用，可用进行存储
							if (PhotoUtil.isSdcardExisting()) {
								// The camera writes to the fixed file rather than returning the
								// image, so onActivityResult crops from getImageUri() and ignores
								// data.
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// 把文件路径转换成Uri，这样才能启动照相机
								Uri imageuri = getImageUri();
								// 选择照取图片存储地址
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageuri);
								// 0为默认的质量, 1为高质量.
								intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
										0);
								// 启动相机程序
								startActivityForResult(intent,
										CAMERA_REQUEST_CODE);
							} else {
								Toast.makeText(v.getContext(), "请插入sd卡",
										Toast.LENGTH_LONG).show();
							}
							getImgDialog.cancel();
						}

						/**
						 * 获取保存图片的地址
						 * 
						 * @return
						 */
						private Uri getImageUri() {
							// 把文件地址转换成Uri格式
							File files = new File(Environment
									.getExternalStorageDirectory()
									+ "/LMJPhone");
							// The folder is created here so the camera has a place to write the
							// photo.
							if (!files.exists()) {
								files.mkdir();
							}
							return Uri.fromFile(new File(files,
									IMAGE_FILE_NAME));
						}
					});
			getImgDialog.findViewById(R.id.btn3).setOnClickListener(
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getImgDialog.cancel();
						}
					});
			// A full-width window pinned to the bottom edge makes the dialog sit as a bottom
			// sheet.
			Window dialogWindow = getImgDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow.setAttributes(lp);
		}
		getImgDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		super.onActivityResult(requestCode, resultCode, data);
		// A result that is not RESULT_OK is dropped with no message for every request code.
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				resizeImage(data.getData());
			}
			break;
		case CAMERA_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// Storage is checked again on return, since the photo file lives on external
				// storage.
				if (PhotoUtil.isSdcardExisting()) {
					resizeImage(getImageUri());
				} else {
					Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case RESIZE_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// A crop result carries its bitmap in the extras because resizeImage sets
				// return-data.
				if (data != null) {
					// 拿到剪切数据
					showResizeImage(data);
				}
			}
			break;
		}
	}

	/**
	 * 图片剪切
	 */
	public void resizeImage(Uri uri) {
		// Asks for a square crop (1:1) scaled to 150 by 150 pixels. With return-data true, the
		// bitmap comes back in the result extras under "data", where showResizeImage reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/png");
		intent.putExtra("crop", "true");
		// aspectX,aspectY 是宽高比例,这里设施的是正方形，所以都是等比的。
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX，outputY 是剪裁图片的宽高，此处设置分别是150和150
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	/**
	 * 获取保存图片的地址
	 * 
	 * @return
	 */
	private Uri getImageUri() {
		// 把文件地址转换成Uri格式
		File files = new File(Environment.getExternalStorageDirectory()
				+ "/LMJPhone");
		if (!files.exists()) {
			files.mkdir();
		}
		return Uri.fromFile(new File(files, IMAGE_FILE_NAME));
	}

	/**
	 * 显示剪切的图片
	 */
	private void showResizeImage(Intent data) {
		// Without extras nothing changes, and IsFaceImgUpdate keeps its value.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// The cropped bitmap goes to PhotoUtil.toSmall together with the same path that
			// registration() later uploads.
			photo = PhotoUtil.toSmall(photo, getImageUri().getPath());
			faceImage.setImageBitmap(photo);
			// Nothing in this class resets the flag to 0, so a later pick just replaces the image
			// at that path.
			IsFaceImgUpdate = 1;
		}
	}

	/**
	 * Routes on msg.arg1 first and then on msg.arg2, and only arg2 equal to 200 with a non-null
	 * obj is acted on.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, before any arg values are checked.
			dismissLoadingDialog();
			JSONObject obj;
			switch (msg.arg1) {
			case 0:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						obj = (JSONObject) msg.obj;
						try {
							// A reply without "status" throws JSONException, which is printed with
							// no toast, and the screen stays open.
							if (obj.getInt("status") == 1) {
								Utils.showCustomToast(mContext, "注册成功");
								// finish() leads to onDestroy(), which unregisters the SMS
								// observer.
								finish();
							} else
								Utils.showCustomToast(mContext, "注册失败");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
				break;
			case 1:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						try {
							// Stores the "customer_avatar" string from an arg1 value of 1 in
							// net_url, replacing the previous value.
							net_url = jsonObject.getString("customer_avatar");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;

				}
				break;
			}
		}
	};

	/**
	 * Unregistering here covers every way the screen goes: finish(), including success and the
	 * return button, and a destroy by the system such as a rotation.
	 */
	@Override
	protected void onDestroy() {
		mSmsContent.unregister();
		super.onDestroy();
	}

}
