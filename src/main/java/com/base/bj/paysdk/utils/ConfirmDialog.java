/*
 * Shows a confirm-style dialog with a title, a message and up to two buttons, all taken from
 * strings passed to the constructor. On the first onCreate it inflates the layout, hides each part
 * whose text is empty, wires both buttons and sizes the view from the display width. The inflated
 * views are kept in fields, so a later onCreate reuses dialogView as it is and does not fill it
 * again. Button clicks and key presses go to CancelClickListener, ConfirmClickListener and
 * KeyListener, and each of them receives this dialog.
 */
package com.base.bj.paysdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.bj.paysdk.R;

/**
 * 带标题、内容、取消按钮和确认按钮的提示对话框
 */
public final class ConfirmDialog extends Dialog {

	/**
	 * 是否点击dialog外的区域取消dialog
	 */
	boolean							cancelOnTouchOutside    = false;
	
	/**
	 * 本Dialog的上下文环境
	 */
	Context 						context;

	/**
	 * Dialog内部的视图
	 */
	View 							dialogView;
	/**
	 * Dialog的标题
	 */
	TextView 						titleView;
	/**
	 * Dialog的内容
	 */
	TextView 						contentView;
	/**
	 * Dialog的取消按钮
	 */
	TextView 						cancelButton;
	/**
	 * Dialog的确认按钮
	 */
	TextView 						confirmButton;
	/**
	 * cancelButton与confirmButton之间的分割线
	 */
	View 							divider;


	/**
	 * Both are set to the display width in pixels in onCreate, and only screenWidth feeds the
	 * layout width.
	 */
	int 							screenWidth,
									dialogWidth;


	/* 数据的相关属性 */

	/**
	 * Dialog的标题
	 */
	String 							title;
	
	/**
	 * Dialog的内容 
	 */
	String 							message;
	/**
	 * cancelButton 上面的文字
	 */
	String 							cancelText;
	/**
	 * confirmButton 上面的文字
	 */
	String 							confirmText;
	/**
	 * 是否显示成为一个提示框
	 */
	boolean							showAsAlert = false;
	/* OnClickListener属性*/
	
	/**
	 * 取消按钮的监听器
	 */
	View.OnClickListener 			cancelListener;
	
	/** 
	 * 确认按钮的监听器
	 */
	View.OnClickListener 			confirmListener;
	
	/**
	 * Keeps the context for the later display-metrics lookup and layout inflation; no view exists
	 * until onCreate.
	 */
	private ConfirmDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * 将本Dialog作为一个提示框，显示内容{@code message}
	 * @param context			本Dialog的上下文
	 * @param title				Dialog的标题
	 * @param message			Dialog的内容
	 * @param cancelText		取消按钮的文字
	 * @param confirmText		确认按钮的文字
	 * @param theme				Dialog的自定义style
	 */
	public ConfirmDialog(Context context, String title,String message, String cancelText,String confirmText, int theme){
	   // Only stores the data, so nothing is rendered or validated until the dialog is created.
	   this(context, theme);
	   this.title 				= title;
	   this.cancelOnTouchOutside= false;
	   this.context 			= context;
	   this.showAsAlert 		= true;
	   this.message 			= message;
	   this.cancelText			= cancelText;
	   this.confirmText 		= confirmText;
   }
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取屏幕的宽
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		//屏幕的宽就是dialog的宽
		screenWidth = width;
		//屏幕的宽就是dialog的宽
		dialogWidth = width;
		// Runs on every onCreate; with the value false, touches outside the dialog do not dismiss
		// it.
		setCanceledOnTouchOutside(cancelOnTouchOutside);
		// Views are filled only on the first creation, so strings changed after that are not
		// shown.
		if(dialogView == null){
			dialogView = LayoutInflater.from(context).inflate(R.layout.base_alert_dialog, null);
			
			//获取视图中的控件
			titleView 		= dialogView.findViewById(R.id.tv_alertDialog_title);
			contentView 	= dialogView.findViewById(R.id.tv_alertDialog_content);
			cancelButton 	= dialogView.findViewById(R.id.alertDialog_btn_cancel);
			confirmButton 	= dialogView.findViewById(R.id.alertDialog_btn_confirm);
			divider 		= dialogView.findViewById(R.id.line);
			
			//填充视图内容
			//Dialog的title
			if(StringUtils.isEmpty(title)){
				titleView.setVisibility(View.GONE);
			}else{
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title.trim());
			}
			//Dialog的内容
			if(StringUtils.isEmpty(message)){
				contentView.setVisibility(View.GONE);
			}else{
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(message.trim());
			}
			
			//取消按钮
			if(StringUtils.isEmpty(cancelText)){
				cancelButton.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}else{
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setText(cancelText.trim());
				divider.setVisibility(View.VISIBLE);
			}
			
			//确认按钮
			if(StringUtils.isEmpty(confirmText)){
				confirmButton.setVisibility(View.GONE);
				//没有confirm按钮时分割线没有意义
				divider.setVisibility(View.GONE);
			}else{
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setText(confirmText.trim());
			}
			
			//cancel按钮的监听器
			cancelButton.setOnClickListener(new CancelClickListener(this));
			//confirm按钮的监听器
			confirmButton.setOnClickListener(new ConfirmClickListener(this));
			
			//设置dialog的宽度，高度
			LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams((int) (screenWidth/1.3), LinearLayout.LayoutParams.MATCH_PARENT);
			setContentView(dialogView, dialogParams);
		}else{
			// On re-creation the kept view is set without layout params.
			setContentView(dialogView);
		}
		// The key listener is set on every creation, on both paths.
		setOnKeyListener(new KeyListener(this));
	}
}
