/*
 * Base for screens with a navigation bar holding a back button, a title and a right text button.
 * onCreate sets the status bar background when useStatusBarColor allows, sets the layout from
 * getLayoutId unless it is 0, and only then calls initContent, so subclasses can look up their
 * views there. createContentView builds the bar, takes the title from getToolbarTitle and keeps
 * the title and right-button views for later updates.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.R;

/**
 *
 * 顶部带有返回和title的界面
 *
 */
public abstract class ToolbarActivity extends UiBaseActivity {

    protected abstract String getToolbarTitle();

    protected abstract int getLayoutId();

    protected abstract void initContent(Bundle savedInstanceState);

    private TextView titleView;
    private TextView rightButtonView;

    /**
     * The right text button calls the listener given to setBackListener; with none set, a click
     * does nothing.
     */
    private void onRightButtonClick(View view) {
        if(backListener!=null)
            backListener.onBack();
    }

    protected void onBackClick(View view) {
        finish();
    }

    protected int getBackIconRes(){
        return R.drawable.ic_navi_back_arrow;
    }

    public void setToolbarTitle(String title){
        // Does nothing until createContentView has stored the title view.
        if(titleView!=null)
            titleView.setText(title);
    }

    public void setRightButtonText(String txt){
        if(rightButtonView!=null)
            rightButtonView.setText(txt);
    }

    private BackClickListener backListener;

    public void setBackListener(BackClickListener listener){
        backListener = listener;
    }

    interface BackClickListener{
        void onBack();
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_v2_navi_bar_common, null);

        ImageView button = contentView.findViewById(R.id.toolbar_action_button_left);
        button.setImageResource(getBackIconRes());
        button.setOnClickListener(this::onBackClick);

        titleView = contentView.findViewById(R.id.toolbar_title);
        rightButtonView = contentView.findViewById(R.id.toolbar_action_button_right_txt);

        titleView.setText(getToolbarTitle());

        rightButtonView.setOnClickListener(v->onRightButtonClick(v));

        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(useStatusBarColor())
            setStatusBarBgResource(R.drawable.shape_home_device_navi_bg_gradient);

        // A subclass that returns 0 gets no layout set here before initContent runs.
        if(getLayoutId()!=0)
            setContentView(getLayoutId());

        initContent(savedInstanceState);
    }
}
