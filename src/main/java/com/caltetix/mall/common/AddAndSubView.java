/*
 * Shows a counter with a minus image, a plus image and an underlined numeric text, inflated from
 * layout_add_sub. The buttons rewrite the text themselves, so the text is the only stored value
 * and getNum parses it back. A TextWatcher on that text is what notifies OnNumChangeListener, so
 * the listener hears every text change (button clicks and setNum alike), not only button presses.
 * The minus button stops at min, while the plus button only refuses a step that would wrap past
 * the int range.
 */
package com.caltetix.mall.common;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.mall.R;

/**
 * 不可编辑的 加减控件
 *
 */
public class AddAndSubView extends LinearLayout {
	/**
	 * Floor applied only by the minus button; setNum can still show values below it.
	 */
	private int min = 1;//限定最小值
	TextView count;
	ImageView img_sub;
	ImageView img_plus;
	Context context;
	LinearLayout mainLinearLayout;
	
	/**
	 * Called from the TextWatcher with the parsed and clamped value; stays null until
	 * setOnNumChangeListener is called.
	 */
	OnNumChangeListener onNumChangeListener;//点击+ -按钮 而改变数字 的监听器
	
	public AddAndSubView(Context context) {
		super(context);
		
		this.context = context;
		
		// Starts at 1 when no value is given.
		init(1);
	}
	
	public AddAndSubView(Context context,int num) {
		super(context);
		
		this.context = context;
		
		init(num);
	}
	

	public AddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		init(1);
	}
	
	
	
	
	/**
	 * 初始化
	 * @param num
	 */
	private void init(int num){
		
	
		esetDefaultWidthAndHeight();
		
		// Inflated with a null parent and then added to this view, so the findViewById calls below
		// can find its children.
		mainLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_add_sub, null);
		addView(mainLinearLayout);
		
		
		img_sub = (ImageView) findViewById(R.id.img_sub);
		img_plus = (ImageView) findViewById(R.id.img_plus);
		count = (TextView) findViewById(R.id.tv_count);
		count.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 设置TAG主要是 区分 + -按钮
		img_plus.setTag("+");
		img_sub.setTag("-");
		count.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		// The text is set before setViewListener attaches the TextWatcher, so the starting value
		// is not reported to any listener.
		count.setText(String.valueOf(num));
		
		setViewListener();
		
	}
	
	
	/**
	 * 设置 默认显示的 数量值
	 * @param num
	 */
	public void setNum(int num){
		
		count.setText(String.valueOf(num));
		
	}
	
	/**
	 * 获取 当前 加减控件 的 数量
	 * @return
	 */
	public int getNum(){
		
		// Empty text yields 0; text that is not a valid int makes parseInt throw
		// NumberFormatException.
		return (count.getText().toString() != null && !count.getText().toString().equals("")) ? Integer.parseInt(count.getText().toString()) : 0;
	}
	
	
	
	/**
	 * 设置 当改变时 的 监听器(+ -按钮点击时)
	 * @param onNumChangeListener
	 */
	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener){
		this.onNumChangeListener = onNumChangeListener;
	}
	
	
	
	private void setViewListener(){
		
		img_plus.setOnClickListener(new OnButtonClickListener());
		img_sub.setOnClickListener(new OnButtonClickListener());
		
		count.addTextChangedListener(new OnTextChangeListener());
		
	}
	
	
	
	/**
	 * 监听edit text 输入值
	 */
	class OnTextChangeListener implements  TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			String countStr = s.toString();
			int countInt = 0;
			
			if(countStr != null && !countStr.equals("")){
				
				// A negative value is reported as 0, but the displayed text itself is left
				// unchanged.
				countInt = Integer.parseInt(countStr);
				if (countInt < 0) {
					
					countInt = 0;
				}
			}
			
			
			// Fires for every text change, including the ones setNum causes.
			if(onNumChangeListener != null){
				onNumChangeListener.onNumChange(AddAndSubView.this, countInt);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		
		
	}
	
	
	
	
	/**
	 * 点击+ -按钮 使 文本框内的 数量改变
	 *
	 */
	class OnButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// The current text is the value; empty text counts as 0.
			String countStr = count.getText().toString();
			int countInt = 0;
			
			if(countStr != null && !countStr.equals("")){
				
				countInt = Integer.valueOf(countStr);
			}
			
			if (v.getTag().equals("+")) {//点击 +
				// For example 5 becomes 6 and is written, which triggers the TextWatcher. If
				// Integer.MAX_VALUE wraps to a negative value, the step is undone and the text is
				// not touched.
				countInt = countInt + 1;
				if (countInt < 0){
					
					countInt =  countInt - 1;
				}else {
					
					count.setText(String.valueOf(countInt));
				}
			}else if (v.getTag().equals("-")) {//点击 -
				// At 1 the step gives 0, which is below min, so it is undone and no text change or
				// callback happens. At 3 the text becomes 2.
				countInt = countInt - 1;
				if (countInt < min) {
					
					countInt =  countInt + 1;
				}else {
					
					count.setText(String.valueOf(countInt));
				}
			}
		}
		
	}
	
	
	
	
	
	/**
	 * 当+ -按钮 数量改变时接口
	 *
	 */
	public interface OnNumChangeListener{
		public void onNumChange(View view,int num);
	}
	
	
	
	/**
	 * 设置默认显示的 宽-高
	 */
	private void esetDefaultWidthAndHeight(){
		
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
	}

}
