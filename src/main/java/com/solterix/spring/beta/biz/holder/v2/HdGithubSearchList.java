/*
 * Binds one search result bean to a list row and opens its links. set stores the bean and shows or
 * hides each text field, plus the download and web buttons, by whether the matching bean value is
 * null. The click handlers read the stored bean, so a tap before the first set does nothing, and
 * each launches a VIEW intent for the repository or download URL.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.mdata.bean.GiteHubBean;

/**
 * It also declares itself an Observer, but onChanged does nothing, so the row changes only through
 * set.
 */
public class HdGithubSearchList extends BaseHolder2<GiteHubBean> implements Observer<GiteHubBean> {


    private TextView name;

    private TextView forks;
    private TextView forks_t;

    private TextView stars;
    private TextView stars_t;

    private TextView pkgName;

    private TextView pkgSize;
    private TextView pkgSize_t;

    private Button btn_download;
    private TextView btn_web;
    /**
     * Replaced on each set call, so clicks always act on the latest bound bean.
     */
    private GiteHubBean mBean = null;

    public HdGithubSearchList(View rootView) {
        super(rootView);
        name = rootView.findViewById(R.id.name);
        forks = rootView.findViewById(R.id.forks);
        forks_t = rootView.findViewById(R.id.forks_t);
        stars = rootView.findViewById(R.id.stars);
        stars_t = rootView.findViewById(R.id.stars_t);
        pkgName = rootView.findViewById(R.id.pkgName);
        pkgSize = rootView.findViewById(R.id.pkgSize);
        pkgSize_t = rootView.findViewById(R.id.pkgSize_t);
        btn_download = rootView.findViewById(R.id.btn_download);
        btn_web = rootView.findViewById(R.id.btn_web);
        // Listeners are attached once here and read mBean at click time, not at bind time.
        btn_web.setOnClickListener(v -> onWebClick(v));
        btn_download.setOnClickListener(v -> onDownloadClick(v));
    }

    private void onWebClick(View v) {
        if (mBean == null) {
            return;
        }
        // The implicit VIEW intent lets the system pick an app, such as a browser, for the URL.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(mBean.getReposUrl());
        intent.setData(content_url);
        try {
            getRootView().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open this URL; ignore the tap.
        }
    }

    /**
     * Same as onWebClick except that it opens the download URL instead of the repository URL.
     */
    private void onDownloadClick(View v) {
        if (mBean == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(mBean.getDownloadUrl());
        intent.setData(content_url);
        try {
            getRootView().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open this URL; ignore the tap.
        }
    }

    /**
     * Views are found in the constructor, so nothing is left to do here.
     */
    @Override
    public void init(View view) {

    }

    @Override
    public void onChanged(GiteHubBean giteHubBean) {

    }

    @Override
    public void set(Activity activity, ItemAdapter adapter, GiteHubBean data, final int pos) {
        // data must be non-null, since its getters are called without a check.
        mBean = data;
        // INVISIBLE keeps the row's layout space, and clearing the text removes any value left
        // from a previously bound bean.
        if (mBean.getName() == null) {
            name.setVisibility(View.INVISIBLE);
            name.setText("");
        } else {
            name.setVisibility(View.VISIBLE);
            name.setText(mBean.getName());

        }

        // The forks label is hidden and shown together with its value, so no caption appears
        // without a number.
        if (mBean.getForks() == null) {
            forks.setVisibility(View.INVISIBLE);
            forks.setText("");
            forks_t.setVisibility(View.INVISIBLE);


        } else {
            forks.setVisibility(View.VISIBLE);
            forks.setText(mBean.getForks());
            forks_t.setVisibility(View.VISIBLE);
        }

        if (mBean.getStars() == null) {
            stars.setVisibility(View.INVISIBLE);
            stars.setText("");
            stars_t.setVisibility(View.INVISIBLE);

        } else {
            stars.setVisibility(View.VISIBLE);
            stars.setText(mBean.getStars());
            stars_t.setVisibility(View.VISIBLE);
        }

        if (mBean.getPkgName() == null) {
            pkgName.setVisibility(View.INVISIBLE);
            pkgName.setText("");
        } else {
            pkgName.setText(mBean.getPkgName());
            pkgName.setVisibility(View.VISIBLE);
        }

        if (mBean.getPkgSize() == null) {
            pkgSize.setVisibility(View.INVISIBLE);
            pkgSize.setText("");
            pkgSize_t.setVisibility(View.INVISIBLE);
        } else {
            pkgSize.setVisibility(View.VISIBLE);
            pkgSize.setText(mBean.getPkgSize());
            pkgSize_t.setVisibility(View.VISIBLE);
        }


        // The buttons show no bean text, so only visibility is set; a bean with a null URL keeps
        // its button hidden.
        if (mBean.getDownloadUrl() == null) {
            btn_download.setVisibility(View.INVISIBLE);
        } else {
            btn_download.setVisibility(View.VISIBLE);
        }

        if (mBean.getReposUrl() == null) {
            btn_web.setVisibility(View.INVISIBLE);
        } else {
            btn_web.setVisibility(View.VISIBLE);
        }

    }


}
