/*
 * Product search screen: one text box drives two stacked pull-to-refresh lists, one of server text
 * completions and one of paged product results, and swaps which one is visible. Typing while the
 * box has focus requests completions. The search button or a tapped completion resets the offset
 * min to 0 and fetches results through getData, whose callback clears or appends and then advances
 * min by max. Pull-up loads the next page for the same keyword, and the presenter's noMore
 * callback turns pull-up on or off. Searched keywords are kept as one comma-joined string in
 * shared preferences.
 */
package com.caltetix.mall.ui.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.ui.product.ProductDetail2;
import com.caltetix.mall.ui.search.presenter.SearchInterface;
import com.caltetix.mall.ui.search.presenter.SearchPresenter;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shows the paged product results; getData's callback clears it or appends to it.
	 */
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Shows completions or history; it is visible while the search box has focus.
	 */
	private PullToRefreshListView textCompletionListView;
	private SearchMedicinalListAdapter Medicinaladapter;
	private TextCompletionAdapter textCompletionAdapter;
	private View iv_clear;

	private EditText search_edit;
	private View btn_search;
	String cat_id;
	/**
	 * keyword is the term the result pages were fetched for, and pull-up loading reuses it;
	 * textcompletion is the trimmed box text last sent for completions.
	 */
	private String keyword, textcompletion;
	private final int ACTION_REFRESH = 0, ACTION_LOAD_MORE = 1;
	int LISTVIEW_STATE, LISTVIEW_STATE_2, PAGE = 1, PAGE_2 = 1;
	/**
	 * When false, search() skips its empty keyword check; a cat_id extra sets it false.
	 */
	boolean isSearch = true;

	/**
	 * True while the trimmed box text is empty; onTextChanged keeps it current.
	 */
	private boolean is_empty = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		textCompletionListView = (PullToRefreshListView) findViewById(R.id.textlist);
		search_edit = (EditText) findViewById(R.id.search_edit);
		btn_search = findViewById(R.id.btn_search);
		iv_clear = findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		keyword = new String();
		textcompletion = new String();

		initListView();
		initListView2();
		initsearch();
		// Requests completions once for the empty starting text.
		textcompletion(1);
		Intent intent = this.getIntent();
		// A cat_id extra turns isSearch off, so the search(1) call below bypasses the empty
		// keyword check.
		if (intent.hasExtra("cat_id")) {
			cat_id = intent.getStringExtra("cat_id");
			isSearch = false;
			search(1);
		}
	}

	/**
	 * min is the offset of results already loaded. A new search resets it to 0, and each
	 * successful page raises it by max, so with max 8 the pages start at 0, 8 and 16. The
	 * completion callback also reads it.
	 */
	int min = 0;
	int max = 8;

	private void initListView() {
		// Pulling starts disabled; it is turned on only when a response's noMore callback sets a
		// mode.
		this.mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		// 设置适配器
		this.Medicinaladapter = new SearchMedicinalListAdapter(this.mContext, null);
		// 设置禁止上拉刷新
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// 设置上拉下拉刷新的监听
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Refresh();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up fetches the next page at the current min for the last searched keyword,
				// not for the box text.
				getData(keyword);
			}
		});
		mPullRefreshListView.setAdapter(Medicinaladapter);
		// 点击监听
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchInfo product = (SearchInfo) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext, ProductDetail2.class);
				// Opens the detail screen for the tapped result, passing its aid.
				intent.putExtra("aid", product.getaId());
				startActivity(intent);

			}
		});
	}

	/**
	 * Re-reads the box text and resets min, so the next successful page replaces the list instead
	 * of being appended.
	 */
	private void Refresh() {
		min = 0;
		keyword = search_edit.getText().toString().trim();
		getData(keyword);
	}

	/**
	 * Fetches one page for key at offset min. Success clears the list only when min is 0, then
	 * adds the page and advances min; a new search at min 0 shows the first page and leaves min at
	 * 8 for the next pull-up.
	 */
	private void getData(String key) {
		SearchPresenter.GetSearchList(mContext, key, min, max, new SearchInterface.SearchRequest() {
			@Override
			public void onSuccess(int statusCode, ArrayList<SearchInfo> arrayList) {
				mPullRefreshListView.onRefreshComplete();
				if (min == 0)
					Medicinaladapter.clear();
				min += max;
				Medicinaladapter.add(arrayList);
			}

			@Override
			public void onFailure(int statusCode) {
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onComplete() {
				// Closes the loading dialog that the search button opens.
				dismissLoadingDialog();
			}

			@Override
			public void noMore(Boolean noMore) {
				// noMore true leaves only pull-down refresh; false also enables pull-up for the
				// next page.
				if (noMore) {
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

			}
		});

	}

	private void initListView2() {
		// Pulling is disabled here and the listeners below do nothing, though the completion
		// callback may later set a mode.
		this.textCompletionListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// 设置适配器
		this.textCompletionAdapter = new TextCompletionAdapter(this.mContext);
		this.textCompletionListView.setAdapter(this.textCompletionAdapter);
		// 设置上拉下拉刷新的监听
		this.textCompletionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉事件
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 上拉事件

			}
		});

		// 点击监听
		this.textCompletionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchInfo info = (SearchInfo) parent.getAdapter().getItem(position);
				String key = info.getproduct_name();
				// A tapped completion becomes the keyword and starts a new search at offset 0.
				min = 0;
				keyword = key;
				getData(key);
				// Swaps the lists; clearFocus below also hides the completion list through the
				// focus listener.
				textCompletionListView.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				search_edit.setText(key);
				search_edit.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	/**
	 * 初始化搜索框
	 */
	private void initsearch() {
		search_edit.setVisibility(View.VISIBLE);
		search_edit.requestFocus();
		search_edit.setSelectAllOnFocus(true);
		btn_search.setOnClickListener(this);
		btn_search.setVisibility(View.VISIBLE);

		// Focus alone decides whether completions show, so anything that clears focus hides them:
		// the search button, the back key, a tapped completion or search().
		search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					textCompletionListView.setVisibility(View.VISIBLE);
				} else {
					textCompletionListView.setVisibility(View.GONE);
				}
			}
		});
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only changes while the box has focus query completions. setText from a suggestion
				// tap runs before clearFocus, so that text change also triggers a lookup.
				if (search_edit.isFocused()) {
					textcompletion = s.toString().trim();
					// Empty text still requests completions, and it also brings the completion
					// list back over the results.
					if (!textcompletion.equals("")) {
						textcompletion(1);
						is_empty = false;
					} else {
						is_empty = true;
						textcompletion(1);
						textCompletionListView.setVisibility(View.VISIBLE);
						mPullRefreshListView.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

	}

	/**
	 * Empties the result adapter and runs search(1) for text with the empty keyword check turned
	 * on.
	 */
	private void searchformEditText(String text) {
		isSearch = true;
		keyword = text;
		Medicinaladapter.Refresh();
		Medicinaladapter.notifyDataSetChanged();
		search(1);
	}

	/**
	 * 执行搜索任务
	 */
	private void search(int page) {
		search_edit.clearFocus();
		// With isSearch on, an empty keyword only ends any running refresh animation and returns.
		if (isSearch) {
			if (keyword.equals("")) {
				mPullRefreshListView.onRefreshComplete();
				return;
			}
		}
	}

	private void textcompletion(int page) {
		// Requests completions for textcompletion and hands the result list to the adapter.
		SearchPresenter.GetTextComplete(mContext, textcompletion, new SearchInterface.SearchRequest() {
			@Override
			public void onSuccess(int statusCode, ArrayList<SearchInfo> arrayList) {
				textCompletionListView.onRefreshComplete();
				// Uses the result list's min, not a field of its own. After a search has advanced
				// min, completions are no longer cleared here, although setList() still replaces the
				// list.
				if (min == 0)
					textCompletionAdapter.clear();
				textCompletionAdapter.setList(arrayList);
			}

			@Override
			public void onFailure(int statusCode) {
				textCompletionListView.onRefreshComplete();
			}

			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}

			@Override
			public void noMore(Boolean noMore) {
				// Same mode rule as the results list: noMore true leaves only pull-down.
				if (noMore) {
					textCompletionListView.onRefreshComplete();
					textCompletionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					textCompletionListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// Hides the keyboard and drops focus, which also hides completions, before reading the
			// box.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			search_edit.clearFocus();
			keyword = search_edit.getText().toString().trim();
			if (!keyword.equals("")) {
				showLoadingDialog("请稍候");
				// min 0 makes the success callback replace the current results instead of
				// appending to them.
				min = 0;
				// The keyword is saved to history before the request, so it is kept even if the
				// fetch fails.
				save(keyword);
				getData(keyword);
				textCompletionListView.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
			} else {
				showCustomToast("请输入搜索内容");
			}
			break;
		case R.id.iv_clear:
			// Clearing the text fires onTextChanged, which shows completions and hides results
			// only when the box has focus.
			search_edit.setText("");
			break;

		}

	}

	/**
	 * 保存搜索记录
	 */
	private void save(String key) {
		// Appends key to a comma-terminated list. With old text "shoes,bags,", the key "bags"
		// matches ",shoes,bags," and nothing is written, while "hat" stores "shoes,bags,hat,". The
		// leading comma lets the first entry match too.
		SharedPreferences mysp = this.getSharedPreferences("search_history", MODE_PRIVATE);// 实例化SharedPreferences对象
		String old_text = mysp.getString("history", "");// 获取文件中的数据
		StringBuilder builder = new StringBuilder(old_text);// 在已有的基础上追加新内容
		builder.append(key + ",");// 将新内容添加到原有的数据后面，分隔符是“，”
		if (!("," + old_text).contains("," + key + ",")) {
			SharedPreferences.Editor myeditor = mysp.edit();// 实例化Editor对象
			myeditor.putString("history", builder.toString());// 将内容保存并起名为“history”
			myeditor.commit();// 提交到文件history中
		}
	}

	private void cleanHistory() {
		// Clears the whole search_history store, not just the history key, then empties the
		// completion list.
		SharedPreferences sp = getSharedPreferences("search_history", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
		textCompletionAdapter.Refresh();
		textCompletionAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取本地搜索历史
	 */
	private void getHistoryDatas() {
		textCompletionAdapter.Refresh();
		SharedPreferences mysp = this.getSharedPreferences("search_history", MODE_PRIVATE);
		String text = mysp.getString("history", "");
		if (text.equals("")) {
			textCompletionAdapter.notifyDataSetChanged();
		} else {
			// split drops the trailing empty piece. Since new keys are appended at the end,
			// keeping the first 20 entries keeps the earliest saved.
			String[] history_arr = text.split(",");
			if (history_arr.length > 20) {
				String[] newArrays = new String[20];
				System.arraycopy(history_arr, 0, newArrays, 0, 20);
				textCompletionAdapter.addHistory(newArrays);
			} else {
				textCompletionAdapter.addHistory(history_arr);
			}
		}
	}

	/**
	 * 重写dispatchKeyEvent监听返回键：有光标时点击消除光标焦点，无光标焦点时返回上一级页面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of back is handled, so holding the key does not repeat it. The
		// first press clears focus and hides completions, and the next closes the screen.
		// Returning true stops the default back handling from also running.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if (search_edit.hasFocus()) {
				search_edit.clearFocus();
			} else {
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Hides the keyboard tied to the search box's window before closing, whatever calls
		// finish, including the back key.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
		super.finish();
	}

}
