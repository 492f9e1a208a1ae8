/*
 * Pull-down header: it inflates the header layout and keeps its arrow, progress bar, hint and time
 * views. Each state change, whether from setState or from onPull in LoadingLayout, is turned into
 * the right arrow rotation, visibility and hint text. PullToRefreshBase owns the one instance,
 * drives its states and forwards the time label through setLastUpdatedLabel.
 */
package com.belrivel.app.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.tiaoweipin.R;

/**
 * 下拉刷新的头部：箭头、提示文字、最后更新时间和进度条
 */
public class HeaderLoadingLayout extends LoadingLayout {

    /** 箭头 */
    private ImageView mArrowImageView;

    /** 进度条 */
    private ProgressBar mProgressBar;

    /** 提示文字 */
    private TextView mHintTextView;

    /** "最后更新时间"文字 */
    private TextView mLastUpdateTimeTextView;

    /** 最后更新时间 */
    private TextView mHeaderTimeView;

    public HeaderLoadingLayout(Context context) {
        super(context, R.layout.pull_to_refresh_header, R.id.pull_to_refresh_header_content);
        mArrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
        mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
        mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
        mLastUpdateTimeTextView = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
        mHeaderTimeView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
        // This runs last so that onStateChanged sees all five views. It fires because the base
        // state starts as NONE, not RESET.
        setState(State.RESET);
    }

    /**
     * 设置最后更新的时间文本，为空时不显示时间一行
     * 
     * @param label
     */
    public void setLastUpdatedLabel(CharSequence label) {
        // Null and the empty string both hide both time views. The text is still set in either
        // case.
        int visibility = TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE;
        mLastUpdateTimeTextView.setVisibility(visibility);
        mHeaderTimeView.setVisibility(visibility);
        mHeaderTimeView.setText(label);
    }

    @Override
    protected void onStateChanged(State state) {
        boolean refreshing = state == State.REFRESHING;
        // INVISIBLE rather than GONE keeps the space of the arrow and the progress bar in the
        // layout while they swap.
        mArrowImageView.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
        mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
        // 松开刷新时箭头朝上
        mArrowImageView.setRotation(state == State.RELEASE_TO_REFRESH ? 180 : 0);
        // NONE, RESET and PULL_TO_REFRESH all fall through to the default hint.
        switch (state) {
        case RELEASE_TO_REFRESH:
            mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
            break;
        case REFRESHING:
            mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
            break;
        default:
            mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
            break;
        }
    }
}
