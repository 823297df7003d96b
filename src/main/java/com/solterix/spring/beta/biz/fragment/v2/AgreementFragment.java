package com.solterix.spring.beta.biz.fragment.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.BaseFragment;

/**
 * 协议内容 0: 隐私协议, 1: 用户协议
 */
public class AgreementFragment extends BaseFragment {

    public AgreementFragment() {
    }

    public AgreementFragment(int agreementType) {
        setArguments(createIntent().putExtra("AGREEMENT_TYPE", agreementType).getExtras());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ac_v2_userxieyi, container, false);
        TextView textView1 = view.findViewById(R.id.textView1);
        TextView textView2 = view.findViewById(R.id.textView2);
        textView2.setLineSpacing(0f, 1.2f);
        if (getIntArg("AGREEMENT_TYPE") == 0) {
            textView1.setText(getResources().getString(R.string.string_layout_text_activity_view_useryinsi_line));
            textView2.setText(getResources().getString(R.string.string_text_activity_useryinsi_agreement));
        } else {
            textView1.setText(getResources().getString(R.string.string_layout_text_activity_view_userxieyi_line));
            textView2.setText(getResources().getString(R.string.string_text_activity_userprotocol_agreement));
        }
        return view;
    }
}
