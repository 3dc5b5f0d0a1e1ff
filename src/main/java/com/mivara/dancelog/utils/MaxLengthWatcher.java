/*
 * A TextWatcher that caps an EditText at maxLen characters. On each change, overlong text is cut
 * to maxLen and the cursor is clamped inside the new text. When a TextView is supplied, it also
 * shows the current length through a format string.
 */
package com.mivara.dancelog.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;

/**
 * 输入最大长watch
 */
public class MaxLengthWatcher implements TextWatcher {
	/**
	 * Both constructors overwrite this, so the 0 default is never used as a limit.
	 */
	private int maxLen = 0;

	private EditText editText = null;
	//输入字数显示
	private TextView textView;

	public MaxLengthWatcher(final int maxLen, EditText editText) {
		this.maxLen = maxLen;
		this.editText = editText;
	}

	public MaxLengthWatcher(final int maxLen, EditText editText, TextView editTextNum) {
		this.maxLen = maxLen;
		this.editText = editText;
		this.textView = editTextNum;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any exception is swallowed, leaving the text and counter as they were.
		try{
			if (editText.getText() == null) {
				return;
			}

			Editable editable = editText.getText();
			int len = editable.length();
			// setText below fires this watcher again; the nested call sees exactly maxLen
			// characters and only updates the counter.
			if (len > maxLen) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				//截取新字符串
				String newStr = str.substring(0, maxLen);
				editText.setText(newStr);
				editable = editText.getText();	
				//新字符串的长度
				int newLen = editable.length();
				//旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					// With maxLen 10, a paste giving 14 characters and the cursor at 14 is cut to
					// 10 with the cursor at 10, while a cursor at 3 stays at 3.
					selEndIndex = editable.length();
				}	
				//设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
				setNum(maxLen);
			}else {
				setNum(len);
			}
		}catch(Exception e){

		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 输入文字数量设置
	 */
	public void setNum(int textLength){
		// The two-argument constructor leaves textView null, so counting is skipped.
		if(textView != null){
			textView.setText(String.format(App.getContext().getString(R.string.text_num_live_title), textLength));
		}
	}
}
