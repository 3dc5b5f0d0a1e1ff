/*
 * Builds a bottom-docked input dialog entirely in code: a single-line field with the keyboard's
 * send action, plus a tappable label beside it. Both the label and the send key go through one
 * private send method. The window spans the full width and asks for the soft keyboard when shown.
 * Sending neither dismisses the dialog nor clears the field.
 */
package com.mivara.dancelog.views.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivara.dancelog.R;

/**
 * Text input at the bottom of the screen: "send" (or the keyboard's send key) hands the trimmed,
 * non-empty text to the listener, which decides whether to dismiss.
 */
public class SendDialog extends Dialog {
    public EditText mEditText;
    private OnTextSendListener mOnTextSendListener;

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }

    public SendDialog(AppCompatActivity activity) {
        super(activity, R.style.DialogTheme);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(activity.getResources().getColor(R.color.white));
        // Converts 8 dp to pixels. For example, density 2.0 gives 16 px, and the int cast drops
        // any fraction.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        mEditText = new EditText(activity);
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Width 0 with weight 1 lets the field take all the width the send label leaves over.
        layout.addView(mEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView send = new TextView(activity);
        send.setText(R.string.live_send);
        send.setGravity(Gravity.CENTER);
        send.setPadding(padding, 0, padding, 0);
        send.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        layout.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        send.setOnClickListener(v -> send());
        // Only the send action is consumed, by returning true. Other editor actions return false
        // and get the default handling.
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send();
                return true;
            }
            return false;
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Opens the keyboard as soon as the dialog is shown.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        mOnTextSendListener = listener;
    }

    /**
     * Whitespace-only input such as "  " trims to empty, so nothing is sent and focus returns to
     * the field. If no listener is set, non-empty text is dropped.
     */
    private void send() {
        String text = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            mEditText.requestFocus();
            return;
        }
        if (mOnTextSendListener != null) {
            mOnTextSendListener.onTextSend(text);
        }
    }
}
