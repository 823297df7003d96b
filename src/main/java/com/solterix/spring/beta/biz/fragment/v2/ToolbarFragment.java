/*
 * Base fragment with a toolbar on top. onCreateView inflates the layout once, asks the subclass
 * for a ToolbarConfig, applies it, and then calls initContent, so subclass content is set up after
 * the toolbar. A null config hides the toolbar. Each of the five buttons takes its icon from the
 * config, becomes invisible when the icon is 0, and sends clicks to an overridable no-op handler.
 * The second right slot can hold a custom view instead.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.BaseFragment;
import com.solterix.spring.util.DensityUtil;

/**
 * 带toolbar的fragment基类，toolbar内容由子类通过ToolbarConfig定义
 */
public abstract class ToolbarFragment extends BaseFragment {
	private LinearLayout rootView;

	@Nullable
	@Override
	public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Built once; later calls return the same view without running setup or initContent again.
		if (rootView == null) {
			rootView = (LinearLayout) inflater.inflate(R.layout.fr_home_base, container, false);
			ToolbarConfig toolbarConfig = createToolbarConfig();
			setupToolbar(toolbarConfig);
			// 子类初始化回调
			initContent();
		}
		return rootView;
	}

	protected abstract void initContent ();
	/**
	 * 返回放在右侧第二个按钮位置的自定义View，为空时使用默认的按钮
	 * @return
	 */
	protected View createRight2CustomView () {
		return null;
	}

	/**
	 * @param toolbarConfig 由子类自行定义toolbar内容，为空时隐藏toolbar
	 * @see {@link ToolbarConfig}
	 *
	 */
	protected void setupToolbar (@Nullable ToolbarConfig toolbarConfig) {
		// A null config becomes a default one set to GONE, which hides the toolbar and skips all
		// remaining setup.
		if (toolbarConfig == null) {
			toolbarConfig = new ToolbarConfig();
			toolbarConfig.setVisibility2(View.GONE);
		}
		this.rootView.findViewById(R.id.toolbar).setVisibility(toolbarConfig.visibility);
		if (toolbarConfig.visibility == View.GONE) {
			return;
		}

		TextView titleTextView = this.rootView.findViewById(R.id.toolbar_title);
		// Title text and color are set only for a non-zero string id. textColor is looked up as a
		// color resource, so it must be a valid id whenever a title is set.
		if (toolbarConfig.titleRes != 0) {
			titleTextView.setText(toolbarConfig.titleRes);
			titleTextView.setTextColor(getResources().getColor(toolbarConfig.textColor));
		}

		TextView leftTitleTextView = this.rootView.findViewById(R.id.toolbar_title_left);
		if (toolbarConfig.titleLeftRes != 0) {
			leftTitleTextView.setText(toolbarConfig.titleLeftRes);
			leftTitleTextView.setTextColor(getResources().getColor(toolbarConfig.textColor));
		}

		ImageView leftImageButton = this.rootView.findViewById(R.id.toolbar_action_button_left);
		// An icon of 0 hides the button with INVISIBLE, which keeps its space; the click listener
		// is attached either way.
		if (toolbarConfig.leftIcon == 0) {
			leftImageButton.setVisibility(View.INVISIBLE);
		} else {
			leftImageButton.setImageResource(toolbarConfig.leftIcon);
		}
		leftImageButton.setOnClickListener(this::onLeftClick);

		ImageView rightImageButton3 = this.rootView.findViewById(R.id.toolbar_action_button_right_3);
		if (toolbarConfig.right3Icon == 0) {
			rightImageButton3.setVisibility(View.INVISIBLE);
		} else {
			rightImageButton3.setImageResource(toolbarConfig.right3Icon);
		}
		rightImageButton3.setOnClickListener(this::onRight3Click);

		ImageView rightImageButton4 = this.rootView.findViewById(R.id.toolbar_action_button_right_4);
		if (toolbarConfig.right4Icon == 0) {
			rightImageButton4.setVisibility(View.INVISIBLE);
		} else {
			rightImageButton4.setImageResource(toolbarConfig.right4Icon);
		}
		rightImageButton4.setOnClickListener(this::onRight4Click);

		ImageView rightImageButton = this.rootView.findViewById(R.id.toolbar_action_button_right);
		if (toolbarConfig.rightIcon == 0) {
			rightImageButton.setVisibility(View.INVISIBLE);
		} else {
			rightImageButton.setImageResource(toolbarConfig.rightIcon);
		}
		rightImageButton.setOnClickListener(this::onRightClick);

		ImageView r2Button = this.rootView.findViewById(R.id.toolbar_action_button_right_2);
		FrameLayout frameLayout = this.rootView.findViewById(R.id.toolbar_action_button_right_2_layout);

		// 子类如果实现,认为使用自定义layout
		View frameView = createRight2CustomView();
		// A custom view hides the default second-right button with GONE and is added to its frame.
		// In that case the config's right2Icon and padding are not used.
		if (frameView != null) {
			r2Button.setVisibility(View.GONE);
			frameLayout.addView(frameView);
		} else {
			if (toolbarConfig.right2Icon == 0) {
				r2Button.setVisibility(View.INVISIBLE);
			} else {
				r2Button.setImageResource(toolbarConfig.right2Icon);
			}
			// padding is in dp, and the default of -1 leaves the button's padding unchanged; a
			// value of 8 becomes dp2px(8) on all four sides.
			if (toolbarConfig.padding >= 0 && getActivity() != null) {
				int realPadding = DensityUtil.dp2px(getActivity(), toolbarConfig.padding);
				r2Button.setPadding(realPadding, realPadding, realPadding, realPadding);
			}
			r2Button.setScaleType(ImageView.ScaleType.FIT_XY);
			r2Button.setOnClickListener(this::onRight2Click);
		}
	}

	public abstract ToolbarConfig createToolbarConfig ();

	protected void onLeftClick (View v) {

	}

	protected void onRightClick (View v) {

	}

	protected View findRootView (int resId) {
		return rootView != null ? rootView.findViewById(resId) : null;
	}

	protected void onRight2Click (View v) {

	}

	/**
	 * Changes the third right icon after setup; 0 keeps the current icon. onCreateView must have
	 * run first.
	 */
	protected void setRight3Icon (int res) {
		ImageView rightImageButton3 = rootView.findViewById(R.id.toolbar_action_button_right_3);
		if (res != 0) {
			rightImageButton3.setImageResource(res);
		}
	}

	protected void onRight3Click (View v) {

	}

	protected void onRight4Click (View v) {

	}

	/**
	 * Builder-style settings for setupToolbar, where each setter returns this. An unset int stays
	 * 0, which leaves a title unset or hides a button; visibility 0 equals View.VISIBLE.
	 */
	protected static class ToolbarConfig {
		private int visibility;

		private int titleRes;
		private int titleLeftRes;
		private int leftIcon;

		private int rightIcon;
		private int right2Icon;
		private int right3Icon;
		private int right4Icon;

		// 颜色资源id
		private int textColor;

		/**
		 * A negative value means the second right button's padding is left as is.
		 */
		private int padding = -1;

		public ToolbarConfig setPadding (int padding) {
			this.padding = padding;
			return this;
		}

		public ToolbarConfig setRightIcon (int rightIcon) {
			this.rightIcon = rightIcon;
			return this;
		}

		public ToolbarConfig setRight2Icon (int right2Icon) {
			this.right2Icon = right2Icon;
			return this;
		}

		public ToolbarConfig setRight3IconRes (int right3Icon) {
			this.right3Icon = right3Icon;
			return this;
		}

		public ToolbarConfig setRight4Icon (int right4Icon) {
			this.right4Icon = right4Icon;
			return this;
		}

		public ToolbarConfig setTitle (int titleRes) {
			this.titleRes = titleRes;
			return this;
		}

		public ToolbarConfig setTitleLeft (int titleLeftRes) {
			this.titleLeftRes = titleLeftRes;
			return this;
		}

		public ToolbarConfig setVisibility2 (int visibility) {
			this.visibility = visibility;
			return this;
		}

		public ToolbarConfig setTextColor (int color) {
			this.textColor = color;
			return this;
		}
	}
}
