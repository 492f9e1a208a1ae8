/*
 * Footer row shown while more data loads: it inflates its own layout through LoadingLayout, finds
 * the progress bar and hint, and turns each state change into their visibility.
 */
package com.belrivel.app.pullrefresh;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.tiaoweipin.R;

/**
 * 加载更多的底部：加载中显示进度条和"正在加载..."，其它状态为空白
 */
public class FooterLoadingLayout extends LoadingLayout {

    /** 进度条 */
    private ProgressBar mProgressBar;

    /** 提示文字 */
    private TextView mHintView;

    public FooterLoadingLayout(Context context) {
        super(context, R.layout.pull_to_load_footer, R.id.pull_to_load_footer_content);
        mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
        mHintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
        // This call must come after both views are found. The base state starts as NONE, so this
        // call really changes the state and triggers onStateChanged, which reads the two fields.
        setState(State.RESET);
    }

    @Override
    protected void onStateChanged(State state) {
        int visibility = state == State.REFRESHING ? View.VISIBLE : View.GONE;
        mProgressBar.setVisibility(visibility);
        mHintView.setVisibility(visibility);
    }
}
