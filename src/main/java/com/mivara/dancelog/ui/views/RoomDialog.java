/*
 * Collects a six-character room password in a segmented text field, with no submit button.
 * createDialog inflates the layout and attaches a watcher that passes the password to
 * OnDataCallback once the entry reaches exactly six characters. setText(true) then shows an error,
 * clears the field and reopens the keyboard for another try. setText(false) restores the normal
 * prompt. getText and setText use views bound in createDialog, so they need it called first.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.KeyboardUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.views.SeparatedEditText;

public class RoomDialog extends Dialog {

    public RoomDialog(Context context) {
        super(context);
    }

    public RoomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RoomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    OnDataCallback onClick;
    private String password;
    private SeparatedEditText separatedEditText;
    private TextView tv_tip;

    public void createDialog() {
        setContentView(R.layout.dialog_room);
        setCanceledOnTouchOutside(true);
        initView();

    }

    private void initView() {
        tv_tip=findViewById(R.id.tv_tip);
        separatedEditText = findViewById(R.id.edit_solid);
        separatedEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The callback fires on every change that leaves exactly six characters. Five or seven
            // characters do nothing, and deleting a character and retyping it fires the callback
            // again.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString()))  {
                    if(s.toString().length()==6){
                        password = s.toString();
                        if(onClick!=null){
                            onClick.onClick(password);
                        };
                        LogUtils.i("hrx","--");

                    }
                };

            }
        });

    }
    /**
     * Null-checked, so calling it before createDialog does nothing instead of failing.
     */
    public void setPassword(String password){
        if (separatedEditText!=null){
            separatedEditText.setText(password);
        }
    }

    /**
     * Returns null and shows the input prompt as a toast when the field is empty, so callers must
     * check for null before using the result.
     */
    public String getText() {
        if (TextUtils.isEmpty(separatedEditText.getText())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.text_room_input));
            return null;
        }
        return separatedEditText.getText().toString();

    }
    /**
     * Clearing the field to an empty string does not trigger the password callback, because the
     * watcher ignores empty text.
     */
    public void setText(boolean isError) {
        if(isError){
            tv_tip.setTextColor(ContextCompat.getColor(getContext(),R.color.color_FF170D));
            tv_tip.setText(getContext().getString(R.string.text_room_input_error));
            if (separatedEditText!=null){
                separatedEditText.setText("");
                KeyboardUtils.showKeyboard(separatedEditText);
            }
        }else {
            tv_tip.setTextColor(ContextCompat.getColor(getContext(),R.color.color_ff626262));
            tv_tip.setText(getContext().getString(R.string.text_room_input));
        }

    }

    public void setOnDataCallback(OnDataCallback onClick) {
        this.onClick = onClick;
    }
    public interface OnDataCallback{
        void onClick(String password);
    }

}
