/*
 * Shows a full-screen, titleless dialog that lists string options in a RecyclerView inside a
 * container the caller can place at pixel bounds. Taps on options are reported by position through
 * OnOptionSelectedListener. Choosing an option does not close the dialog, while a click on the
 * root view does. The plain show() does nothing, so the dialog appears only through showOptions,
 * which sets the title, installs a fresh adapter and then calls the base show.
 */
package com.solterix.spring.beta.biz.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solterix.spring.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：任务选项
 */

public class TaskOptionDialog extends Dialog {
    private FrameLayout       container;
    private RecyclerView      recyclerView;

    public TaskOptionDialog(Context context) {
        super(context, R.style.V2TaskOption);
        // Window features must be requested before a content view is set, so this runs before
        // initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        initViews();
    }

    private void onBackgroundClick(View v) {
        this.dismiss();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_v2_task_option_selector, null);
        container = view.findViewById(R.id.container);
        recyclerView = view.findViewById(R.id.taskOptionRecyclerView);
        // A vertical linear list. The adapter is only attached later, in showOptions.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Clicks that reach the root view close the dialog. Clicks on the option buttons are
        // handled in bind instead.
        view.setOnClickListener(this::onBackgroundClick);
        setContentView(view);
    }

    public void setContainerBounds(int left, int top, int width, int height) {
        // The cast requires the container's layout params to be FrameLayout params. Position is
        // applied as translation, so left 40 and top 120 shift the container 40 px right and 120
        // px down from its laid-out spot.
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams)this.container.getLayoutParams();
        lParams.width = width;
        lParams.height = height;
        this.container.setTranslationY(top);
        this.container.setTranslationX(left);
        this.container.setLayoutParams(lParams);
    }

    public void showOptions(final List<String> options, String title, OnOptionSelectedListener onOptionSelectedListener) {
        ((TextView)findViewById(R.id.title)).setText(title);
        // Each call replaces the adapter, so the list shows only the latest options and listener.
        this.recyclerView.setAdapter(new OptionAdapter(options, onOptionSelectedListener));
        super.show();
    }

    @Deprecated
    @Override
    public void show() {
        // Ignored on purpose, so callers must use showOptions to display the dialog.
        return;
    }

    private static class OptionAdapter extends RecyclerView.Adapter {
        private List<String> options;
        private OnOptionSelectedListener listener;

        OptionAdapter(List<String> options, OnOptionSelectedListener listener) {
            // Copies the options, so later changes to the caller's list are not shown. A null list
            // gives an empty adapter.
            this.options = new ArrayList<>();
            if (options != null) {
                this.options.addAll(options);
            }
            this.listener = listener;
        }

        @Override
        @SuppressLint("InflateParams")
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_v2_task_option_selector, null);
            return new OptionViewHolder(view, this.listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((OptionViewHolder)holder).bind(this.options.get(position), position, this.getItemCount());
        }

        @Override
        public int getItemCount() {
            return this.options.size();
        }
    }

    private static class OptionViewHolder extends RecyclerView.ViewHolder {
        private Button button;
        private View dividerLine;
        private OnOptionSelectedListener listener;

        OptionViewHolder(View itemView, OnOptionSelectedListener listener) {
            super(itemView);
            this.button = itemView.findViewById(R.id.text);
            this.dividerLine = itemView.findViewById(R.id.divider_line);
            this.listener = listener;
        }

        public void bind(String option, final int position, int itemCount) {
            this.button.setText(option);
            // With 3 options, positions 0 and 1 get the plain background and position 2 gets the
            // rounded bottom.
            this.button.setBackgroundResource(position == (itemCount - 1) ?
                    R.drawable.selector_v2_common_item_bottom_round_corner_bg :
                    R.drawable.selector_v2_common_item_bg
            );
            // INVISIBLE hides the last row's divider but keeps its space, which keeps every row
            // the same height.
            this.dividerLine.setVisibility(position < (itemCount - 1) ? View.VISIBLE : View.INVISIBLE);
            // A new click listener is set on every bind, so a recycled holder reports its current
            // position.
            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                }
            });
        }
    }

    /**
     * Receives the index into the options list passed to showOptions.
     */
    public interface OnOptionSelectedListener {
        void onItemSelected(int position);
    }
}
