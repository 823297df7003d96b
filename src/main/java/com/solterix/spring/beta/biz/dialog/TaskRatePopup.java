/*
 * Popup that fetches one page of task names for the given filter and shows each one as a tag.
 * Construction inflates the layout and starts the request at once. A loading view covers the wait,
 * and an empty label appears when nothing comes back. A failure shows a retry panel, and its
 * button hides the panel and sends the request again.
 */
package com.solterix.spring.beta.biz.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.mdata.bean.BnTaskName;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.WishApi;
import com.solterix.spring.ui.view.tagcouldlayout.TagCouldLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

/**
 * 任务名称列表弹窗
 */

public class TaskRatePopup extends PopupWindow {
    private TagCouldLayout tagLayout;

    private Context context;

    private AVLoadingIndicatorView loadingIndicator;
    private RelativeLayout loadingLayout;

    private RelativeLayout netFailLayout;
    private Button retryButton;

    private String taskFilter;
    /**
     * Passed as the page size of the single request; no further pages are requested.
     */
    private int pageSize = 50;

    private TextView emptyText;

    public TaskRatePopup(Context context, String taskFilter) {

        this.context = context;
        this.taskFilter = taskFilter;
        initViews();
    }

    @TargetApi(21)
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_v2_taskrate, null);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        this.loadingIndicator = view.findViewById(R.id.avi_dg_taskrate);
        this.loadingLayout = view.findViewById(R.id.fpb_dg_taskrate);
        this.netFailLayout = view.findViewById(R.id.rl_dg_taskrate_net_fail);
        this.retryButton = view.findViewById(R.id.btn_dg_taskrate_net_fail);
        this.tagLayout = view.findViewById(R.id.tl_pop_taskrate);
        this.emptyText = view.findViewById(R.id.tv_taskrate_none);

        this.tagLayout.setVerticalScrollBarEnabled(true);

        this.retryButton.setOnClickListener(v -> this.onRetryClick(v));

        // The list is requested while the popup is being constructed, before any caller can show
        // it.
        loadTasks();
    }

    /**
     * Hides the failure panel first, then repeats the same request with the same filter and page
     * size.
     */
    private void onRetryClick(View v) {
        this.hideNetFail();
        this.loadTasks();
    }

    private void loadTasks() {
        this.showLoading();
        WishApi.getTaskList(taskFilter, pageSize,
                new JsonCallback<BnTaskName>(BnTaskName.class) {
                    @Override
                    public void onFailure(Exception error, int code, String reason) {
                        // The base callback handles the failure first, then the loading view is
                        // swapped for the retry panel.
                        super.onFailure(error, code, reason);
                        hideLoading();
                        showNetFail();
                    }

                    @Override
                    public void onHandledSuccess(List<BnTaskName> data) {
                        hideLoading();
                        // Each name becomes one tag, in response order; a null or empty list
                        // leaves the tags alone and shows the empty label instead.
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                tagLayout.addTag(data.get(i).getTask_name());
                            }
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    protected void showLoading() {
        // Guarding on the layout's visibility makes repeated calls harmless: a second call while
        // loading is already visible does nothing.
        if (this.loadingIndicator != null
                && this.loadingLayout.getVisibility() != View.VISIBLE) {

            this.loadingLayout.setVisibility(View.VISIBLE);
            this.loadingIndicator.setVisibility(View.VISIBLE);
            this.loadingIndicator.b();
        }
    }

    protected void hideLoading() {
        // Mirror of showLoading: it acts only when the loading layout is visible, and collapses it
        // with GONE so it takes no space.
        if (this.loadingIndicator != null
                && this.loadingLayout.getVisibility() == View.VISIBLE ) {
            this.loadingIndicator.setVisibility(View.INVISIBLE);
            this.loadingIndicator.a();
            this.loadingLayout.setVisibility(View.GONE);
        }
    }

    protected void showNetFail() {
        // Only a GONE panel is switched on; one left INVISIBLE stays hidden.
        if (this.netFailLayout.getVisibility() == View.GONE) {
            this.netFailLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNetFail() {
        if (this.netFailLayout.getVisibility() == View.VISIBLE) {
            this.netFailLayout.setVisibility(View.GONE);
        }
    }
}
