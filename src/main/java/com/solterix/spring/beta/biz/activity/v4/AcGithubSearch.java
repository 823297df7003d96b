/*
 * Hosts an internet search screen: E0 supplies a new i3 fragment, F0 builds the header view, and
 * v0 gives the title text. As text is typed or cleared, the header's notice switches between a
 * grey hint and a red disclaimer with a warning icon. The search button and the keyboard search
 * action both trim the entered text and pass it to T2 on the object returned by Y(), cast to i3.
 */
package com.solterix.spring.beta.biz.activity.v4;

import a.b.f.b.a_2;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import b.k.c.h.b.a.g.o1;
import b.k.c.h.b.f.d.i3;

import com.solterix.spring.R;

public class AcGithubSearch extends o1 {
    @Override
    public Fragment E0() {
        return new i3();
    }

    @Override
    public View F0() {
        // Inflating with a null parent leaves the root view without the layout params from its XML
        // layout_ attributes.
        View rootView = LayoutInflater.from(this).inflate(R.layout.view_github_search, null);
        EditText mEdit = (EditText) rootView.findViewById(R.id.edit);
        TextView t = (TextView) rootView.findViewById(R.id.t);
        TextView desc = (TextView) rootView.findViewById(R.id.desc);
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.e("---aj-->", s + "onTextChanged");
                String color = "#676767";
                String desc_text = "可在互联网中直接搜索资源，下载安装包到本地后再上传至云派；如在找到apk文件，下载后直接安装到本地，再打开云派进行应用的上传。";
                String t_text = "提示：";
                // Any text switches to the red disclaimer and icon; an empty field, as after
                // clearing, restores the grey hint with no icon.
                if (s.length() > 0) {
                    color = "#F10000";
                    desc_text = "搜索结果均为互联网中显示结果，为用户行为，云派不承担使用后果。";
                    t_text = "声明：";
                    t.setCompoundDrawablesWithIntrinsicBounds(a_2.d(rootView.getContext(), R.drawable.icon_waring), null, null, null);

                } else {
                    // Passing all nulls removes the warning icon set in the other branch.
                    t.setCompoundDrawables(null, null, null, null);
                }
                t.setText(t_text);
                t.setTextColor(Color.parseColor(color));
                desc.setText(desc_text);
                desc.setTextColor(Color.parseColor(color));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        Button search = (Button) rootView.findViewById(R.id.btn_search);
        search.setOnClickListener(v -> onSearchClick(mEdit, v));
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; the cast requires Y() to return an i3,
                // otherwise it throws ClassCastException.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((i3) AcGithubSearch.this.Y()).T2(v.getText().toString().trim());
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        return rootView;
    }

    private void onSearchClick(EditText editText, View view) {
        ((i3) Y()).T2(editText.getText().toString().trim());
    }

    @Override
    public String v0() {
        return "互联网搜索";
    }
}
