package com.solterix.spring.beta.biz.fragment.v2;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.BaseFragment;

/**
 * 游戏未开放任务时的任务页：暂无任务
 */
public class NoTaskListFragment extends BaseFragment {

    public static NoTaskListFragment newInstance() {
        return new NoTaskListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.string_txt_holder_hdv3devicefreescreenimage_notask);
        return textView;
    }
}
