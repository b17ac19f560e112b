/*
 * Edits the user's display alias. The field starts with the alias stored in the session, and
 * saving posts the new value to the server and closes the screen. The reply reaches the handler
 * field, which stores the returned alias back into the session. The session value therefore
 * changes only on a successful reply, not when save is tapped.
 */
package com.caltetix.mall.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.caltetix.mall.R;
import com.caltetix.mall.Session;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_nickname;
	private View btn_save;
	private View btn_clear;
	private View iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		init();
	}

	private void init() {
		String alias = Session.get(mContext).getAlias();
		btn_save = findViewById(R.id.btn_save);
		btn_clear = findViewById(R.id.btn_clear);
		iv_back = findViewById(R.id.iv_back);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		btn_save.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		et_nickname.setText(alias);
		// Places the cursor after the existing text, so typing appends to the current alias.
		et_nickname.setSelection(alias.length());
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_save:
			Save();
			break;
		case R.id.btn_clear:
			et_nickname.setText("");
			break;
		

		}
	}

	private void Save() {
		// Trimmed, so input made only of spaces counts as empty and is rejected.
		String nickname = et_nickname.getText().toString().trim();
		if (nickname.equals("")) {
			showCustomToast("请输入用户名");
		} else {
			QHttpClient httpClient = new QHttpClient();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("type", "alias");
			hashMap.put("value", nickname);
			// Sends a two-entry map (type alias, value the new nickname) and the value 2 that the
			// handler checks in arg1; the reply is delivered to handler.
			httpClient.uploadHeaderFile(mContext, Qurl.edituserinfo_header,
					null, hashMap, 2, handler);
			et_nickname.setCursorVisible(false);
			// The activity closes right after the request is sent; an empty input keeps it open.
			// The server reply is handled while it is finishing.
			finish();
		}

	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// Only arg1 2 with arg2 200 and a non-null JSON body is acted on; any other message
			// just dismisses the loading dialog.
			switch (msg.arg1) {
			case 2:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						JSONObject obj = (JSONObject) msg.obj;
						try {
							String customer_alias = obj
									.getString("customer_alias");
							// The session takes customer_alias from the reply rather than the
							// typed text.
							Session.get(mContext).setAlias(customer_alias);
							showCustomToast("修改成功");
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									et_nickname.getWindowToken(), 0);
						} catch (JSONException e) {
							// A reply without customer_alias leaves the session alias unchanged.
							showCustomToast("修改失败");
							e.printStackTrace();
						}

					}
					break;
				}
				break;

			}
		}
	};

}
