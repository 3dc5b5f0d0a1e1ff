package com.mivara.dancelog.views.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;

/**
 * Footer row of a paged list. It shows a spinner while a page loads, a "no more" line after the
 * last page and a tappable error line when a page failed; in Normal it shows nothing.
 */
public class LoadingFooter extends FrameLayout {

    public enum State {
        /** No page is loading; the footer is empty. */
        Normal,
        /** The last page has loaded. */
        TheEnd,
        /** A page request is running. */
        Loading,
        /** The last page request failed; a tap retries. */
        Error
    }

    private State mState = State.Normal;
    private View mLoadingView;
    private View mEndView;
    private TextView mErrorView;

    public LoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_loading_footer, this);
        mLoadingView = findViewById(R.id.loading_view);
        mEndView = findViewById(R.id.end_view);
        mErrorView = findViewById(R.id.error_view);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(State.Normal, true, null);
    }

    public State getState() {
        return mState;
    }

    /**
     * Records the state and shows its row. With showView false the state is still recorded but
     * every row is hidden, so the footer takes no height. errorMsg replaces the error text; an
     * empty one keeps the default.
     */
    public void setState(State state, boolean showView, CharSequence errorMsg) {
        mState = state;
        mLoadingView.setVisibility(showView && state == State.Loading ? VISIBLE : GONE);
        mEndView.setVisibility(showView && state == State.TheEnd ? VISIBLE : GONE);
        mErrorView.setVisibility(showView && state == State.Error ? VISIBLE : GONE);
        if (state == State.Error) {
            mErrorView.setText(TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.list_footer_hint_error) : errorMsg);
        }
    }
}
