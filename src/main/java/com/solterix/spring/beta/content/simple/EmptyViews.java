/*
 * Builds placeholder views for lists with nothing to show. Each view is inflated from a fixed
 * layout, then filled with an icon and a tip text.
 */
package com.solterix.spring.beta.content.simple;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.R;

@SuppressLint("InflateParams")
public class EmptyViews {

    public static View createEmptyView(LayoutInflater inflater, ViewGroup parent, int iconRes, int tipsRes) {
        // Inflating without a root view means the layout's root attributes are not resolved
        // against any parent container.
        View emptyView = inflater.inflate(R.layout.view_list_empty, null, false);

        ImageView iconImageView = emptyView.findViewById(R.id.icon);
        iconImageView.setImageResource(iconRes);

        TextView tipsTextView = emptyView.findViewById(R.id.tips);
        tipsTextView.setText(tipsRes);

        return emptyView;
    }

    /**
     * Unlike createEmptyView, this takes the tip as a ready string rather than a resource id. Its
     * layout also carries an extra notice line.
     */
    public static View createSearchEmptyView(LayoutInflater inflater, ViewGroup parent, int iconRes, String tipsRes) {
        View emptyView = inflater.inflate(R.layout.view_search_list_empty, null, false);

        ImageView iconImageView = emptyView.findViewById(R.id.icon);
        iconImageView.setImageResource(iconRes);

        TextView tipsTextView = emptyView.findViewById(R.id.tips);
        tipsTextView.setText(tipsRes);
        TextView tvNumber = emptyView.findViewById(R.id.tv_notice);
        // The notice is always the same string resource, whatever tip was passed.
        tvNumber.setText(R.string.game_search_empty_notice);

        return emptyView;
    }
}
