/*
 * Shows the same minus/plus counter from layout_list_add_sub, but the buttons never change the
 * displayed text. Each click parses the text, computes the stepped value into num and hands it to
 * OnNumChangeListener. The text changes only when setNum is called, and there is no TextWatcher,
 * so typed input is not reported. The minus step is bounded by min and the plus step by int
 * overflow, as in AddAndSubView.
 */
package com.caltetix.mall.common;

import android.content.Context;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.mall.R;

/**
 * 列表中的 &&可编辑的 加减控件
 *
 */
public class ListAddAndSubView extends LinearLayout {
	private int min = 1;//限定最小值
	TextView count;
	ImageView img_sub;
	ImageView img_plus;
	Context context;
	LinearLayout mainLinearLayout;
	/**
	 * Last value computed by a click or given to setNum; each click re-parses it from the text, so
	 * the text wins over this field.
	 */
	int num;
	
	OnNumChangeListener onNumChangeListener;//点击+ -按钮 而改变数字 的监听器
	
	public ListAddAndSubView(Context context) {
		super(context);
		
		this.context = context;
		
		num = 1;
		init();
	}
	
	public ListAddAndSubView(Context context,int num) {
		super(context);
		
		this.context = context;
		
		this.num = num;
		init();
	}
	

	public ListAddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		num = 1;
		
		init();
	}
	
	
	
	
	/**
	 * 初始化
	 */
	private void init(){
		
	
		esetDefaultWidthAndHeight();
		
		mainLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_list_add_sub, null);
		addView(mainLinearLayout);
		
		
		img_sub = (ImageView) findViewById(R.id.img_sub);
		img_plus = (ImageView) findViewById(R.id.img_plus);
		count = (TextView) findViewById(R.id.tv_count);
		count.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 设置TAG主要是 区分 + -按钮
		img_plus.setTag("+");
		img_sub.setTag("-");
		count.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		// Set before setViewListener, so the starting value is not reported.
		count.setText(String.valueOf(num));
		setViewListener();
		
	}
	
	
	/**
	 * 设置 默认显示的 数量值
	 * @param num
	 */
	public void setNum(int num){
		
		this.num = num;
		
		count.setText(String.valueOf(num));
		
	}
	
	/**
	 * 获取 当前 加减控件 的 数量
	 * @return
	 */
	public int getNum(){
		
		// Reads the text, not num, so a value passed to the listener but never given back through
		// setNum is not what this returns.
		return (count.getText().toString() != null && !count.getText().toString().equals("")) ? Integer.parseInt(count.getText().toString()) : 0;
	}
	
	
	
	/**
	 * 设置 当改变时 的 监听器(+ -按钮点击时)
	 * @param onNumChangeListener
	 */
	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener){
		this.onNumChangeListener = onNumChangeListener;
	}
	
	
	
	/**
	 * Only the two buttons are listened to; edits typed into the text are not reported.
	 */
	private void setViewListener(){
		
		img_plus.setOnClickListener(new OnButtonClickListener());
		img_sub.setOnClickListener(new OnButtonClickListener());
		
		
	}
	
	
	
	
	
	/**
	 * 点击+ -按钮 使 文本框内的 数量改变
	 *
	 */
	class OnButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			String countStr = count.getText().toString();
			
			if(countStr != null && !countStr.equals("")){
				
				// Integer.valueOf throws NumberFormatException on text that is not a valid int.
				num = Integer.valueOf(countStr);
				
				if (v.getTag().equals("+")) {//点击 +
					// For example text "3" reports 4 while the text still shows "3" until
					// setNum(4) is called.
					num = num + 1;
					if (num < 0){
						
						num =  num - 1;
					}else {
						
						if(onNumChangeListener != null){
							
							onNumChangeListener.onNumChange(ListAddAndSubView.this, num);
						}
					}
				}else if (v.getTag().equals("-")) {//点击 -
					// At 1 the step gives 0, which is below min, so num goes back to 1 and the
					// listener is not called.
					num = num - 1;
					if (num < min) {
						
						num =  num + 1;
					}else {
						
						if(onNumChangeListener != null){
							
							onNumChangeListener.onNumChange(ListAddAndSubView.this, num);
						}
					}
				}
				
			}else{
				
				// Empty text resets the display to min with no callback, while num holds 0 until
				// the next click re-parses the text.
				num = 0;
				count.setText(new StringBuilder().append(min).toString());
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
