/*
 * Runs a box-opening screen with four box images, a count of free openings and a result dialog.
 * Tapping a box checks the count and a busy flag, plays a four-frame animation, then shows a
 * BoxOpenDialog while ActivityApi.openShareBox fetches the prize. The reply fills the dialog with
 * a highlighted title and an icon, lowers the count and links to a device list. Each resume
 * dismisses any open dialog and reloads the count and info text from ActivityApi.getShareBoxRules.
 */
package com.solterix.spring.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.UiBaseActivity;
import com.solterix.spring.beta.biz.dialog.ShareDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnBoxActivity;
import com.solterix.spring.beta.biz.mdata.bean.BnRedInfo;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.service.api.ActivityApi;
import com.solterix.spring.ui.boxopen.BoxOpenDialog;

public  class ActivityNewActivityJv extends UiBaseActivity {

	/**
	 * Busy flag set by canOpenBox and cleared by unpress when the open request fails or answers;
	 * while it is set, further box taps are ignored.
	 */
	private boolean isPressed = false;
	private TextView prizeTitle = null;
	private TextView info = null;
	private ImageView backBtn;
    private ImageView shareBtn;

	/**
	 * The four tappable box views, filled by initFragmentFactory and matched by id in openBox.
	 */
	private ImageView[] boxViews = new ImageView[4];
	/**
	 * Box the user tapped last; the animation runs on it and resetSelectedBox restores its closed
	 * frame.
	 */
	private ImageView selected;
	/**
	 * Animation frames in play order; index 0 is the closed box shown at rest.
	 */
	private Bitmap[] boxFrames = new Bitmap[4];
    /**
     * Most recent result dialog, kept so initData can dismiss it.
     */
    private BoxOpenDialog mDiaobox;
    /**
     * Openings left; starts from the intent's num extra, is replaced by the rules reply and drops
     * by one for each prize shown.
     */
    private int freeNum = 0;

    /**
     * Binds views and reads the starting count; must run before attachContentView, which writes to
     * info, prizeTitle and boxViews.
     */
    private void initFragmentFactory() {
        info = findViewById(R.id.text_info);
        prizeTitle = findViewById(R.id.text_prize_title);
        backBtn = findViewById(R.id.iv_back);
        shareBtn = findViewById(R.id.iv_share);

        boxViews[0] = (ImageView) findViewById(R.id.box_1);
        boxViews[1] = (ImageView) findViewById(R.id.box_2);
        boxViews[2] = (ImageView) findViewById(R.id.box_3);
        boxViews[3] = (ImageView) findViewById(R.id.box_4);
        //初始化免费次数
        freeNum = getIntent().getIntExtra("num", 0);

        backBtn.setOnClickListener(v -> onBackClick(v));
        shareBtn.setOnClickListener(v -> onShareClick(v));//分享
    }

    private void attachContentView() {
        // Frames are decoded before getContentId, which reads boxFrames[0].
        boxFrames[0] = BitmapFactory.decodeResource(getResources(), R.drawable.box_face_left);
        boxFrames[1] = BitmapFactory.decodeResource(getResources(), R.drawable.box_face_left2);
        boxFrames[2] = BitmapFactory.decodeResource(getResources(), R.drawable.box_face_left3);
        boxFrames[3] = BitmapFactory.decodeResource(getResources(), R.drawable.box_face_left4);

        getContentId();

        if(getIntent().getStringExtra("info")!=null){
            info.setText(toHtmlText(getIntent().getStringExtra("info")));
        }
        updatePrizeTitle();

        //分享抽奖
        if (getIntent().getBooleanExtra("actionShare", false)) {
            // A launch with actionShare set opens the share dialog at once; the extra is then
            // removed so later reads of this intent see false.
            shareBtn.performClick();
            getIntent().removeExtra("actionShare");
        }
    }

    /**
     * Null gives empty text; otherwise HTML markup from the intent or server is rendered as styled
     * text.
     */
    private CharSequence toHtmlText(String content){
        if(content==null){
            return "";
        }
        return Html.fromHtml(content);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_new0);
		setBarDefault();
		requestPhonePermission();
	}

	/**
	 * Bound to the thread that constructs the activity and used to step the box animation.
	 */
	private Handler handler = new Handler();

	/**
	 * Shows every box closed by giving each view frame 0.
	 */
	private void getContentId() {
		for (ImageView iv : boxViews) {
			iv.setImageBitmap(boxFrames[0]);
		}
	}

    /**
     * Shows frame i on iv and schedules frame i + 1 100 ms later; once i reaches 4 it opens the
     * result dialog. From a tap: frames 0, 1, 2 and 3 at 0, 100, 200 and 300 ms, then loadBoxes at
     * 400 ms.
     */
    private void runBoxAnim(final int i, final ImageView iv) {
        if (i >= boxFrames.length) {
        	//就是说要打开盒子
        	loadBoxes();
        } else {
            iv.setImageBitmap(boxFrames[i]);
            handler.postDelayed(() -> runBoxAnim(i + 1, iv), 100);
        }
    }

	/**
	 * Routes a tap on any of the four box ids to openBox; other views are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.box_1:
		case R.id.box_2:
		case R.id.box_3:
		case R.id.box_4:
			openBox(v.getId());
			break;
		}
	}

	/**
	 * Finds the box view with this id, records it as selected and starts the open attempt; an
	 * unknown id does nothing.
	 */
	private void openBox(int id) {
        for (ImageView iv : boxViews) {
            if (iv != null && iv.getId() == id) {
                selected = iv;
                runBox();
                break;
            }
        }
	}

    /**
     * Refuses with a toast when no openings are left, refuses silently while an earlier open is in
     * progress, and otherwise claims the busy flag. The count check runs first, so a zero count
     * toasts even while busy.
     */
    private boolean canOpenBox() {
        if (freeNum <= 0) {
            ToastUtils.show(ActivityNewActivityJv.this, getResources().getString(R.string.string_toast_uiview_activitynewactivityjv_numlittle));
			return false;
		}
		if (isPressed) {
			return false;
		}
		isPressed = true;
		return true;
	}

    private void runBox() {
        if (canOpenBox()) {
            runBoxAnim(0, selected);
        }
    }

    /**
     * Shows the dialog before the request so it is on screen while the prize loads, and stores it
     * in mDiaobox for later dismissal.
     */
    private void loadBoxes() {
        BoxOpenDialog boxDialog = new BoxOpenDialog(this);
        boxDialog.setExitListener(v -> onCloseDialogClick(v));
        boxDialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));
        boxDialog.show();
        mDiaobox = boxDialog;
        ActivityApi.openShareBox(new HttpCallback2<BnBoxActivity>(BnBoxActivity.class) {
            @Override
            public void onFailure(Exception e, int code, String msg) {
                // Clears the busy flag so another box can be tried, then toasts the server
                // message.
                unpress();
                ToastUtils.show(ActivityNewActivityJv.this, msg);
            }

            @Override
            public void onResponse(BnBoxActivity result) {
                showBoxResult(result);
            }

            //获取时间单位 天 小时
            private String getDayUnit(String prizeInfo) {
                // Picks the label that follows the prize text: one string when prizeInfo ends with
                // the day word, another otherwise.
                return prizeInfo.endsWith(getResources().getString(R.string.string_txt_uiview_activitynewactivityjv_day)) ? getResources().getString(R.string.string_txt_uiview_activitynewactivityjv_vipdate) : getResources().getString(R.string.string_txt_uiview_activitynewactivityjv_freedate);
            }

            //图标展示
            private int getBoxIconRes(String prizeInfo) {
                System.out.println("info# " + prizeInfo);
                // Matches prizeInfo exactly against each known duration string and returns its
                // opened-box image; any other text yields 0.
                return prizeInfo.equals(getString(R.string.string_case_uiview_activitynewactivityjv_onehour)) ? R.drawable.box_open_one : (prizeInfo.equals(getString(R.string.string_case_uiview_activitynewactivityjv_twohour)) ? R.drawable.box_open_two : (prizeInfo.equals(getString(R.string.string_case_uiview_activitynewactivityjv_threehour)) ? R.drawable.box_open_three : (prizeInfo.equals(getString(R.string.string_case_uiview_activitynewactivityjv_fivehour)) ? R.drawable.box_open_five : (prizeInfo.equals(getString(R.string.string_case_uiview_activitynewactivityjv_sixhour)) ? R.drawable.box_open_six : (prizeInfo.equals(getString(R.string.string_case_uiview_activitynewactivityjv_eighthour)) ? R.drawable.box_open_eight : (prizeInfo.equals(getString(R.string.string_case_uiview_activitynewactivityjv_tenhour)) ? R.drawable.box_open_ten : (prizeInfo.equals(getString(R.string.string_case_uiview_activitynewactivityjv_twelvehour)) ? R.drawable.box_open_twelve : (prizeInfo.equals(getString(R.string.string_case_uiview_activitynewactivityjv_20hours)) ? R.drawable.box_open_20hours : (prizeInfo.equals(getString(R.string.string_case_uiview_activitynewactivityjv_oneday)) ? R.drawable.box_open_one_day : (prizeInfo.equals(getString(R.string.string_case_uiview_activitynewactivityjv_2days)) ? R.drawable.box_open_2days : (prizeInfo.equals(getString(R.string.string_case_uiview_activitynewactivityjv_threeday)) ? R.drawable.box_open_three_days : (prizeInfo.equals(getString(R.string.string_case_uiview_activitynewactivityjv_sevenday)) ? R.drawable.box_open_seven_days : 0))))))))))));
            }

            // Clears the busy flag first so the user can retry even when the dialog is gone. If
            // the dialog was closed before the reply arrived, nothing else happens and the count
            // is kept.
            public void showBoxResult(BnBoxActivity bnBoxActivity) {
                super.onResponse(bnBoxActivity);
                unpress();
                if (!boxDialog.isShowing()) return;
                if (!TextUtils.isEmpty(bnBoxActivity.getMsgid()) && !TextUtils.isEmpty(bnBoxActivity.getMsgid())) {

                    String prizeInfo = CommonUtils.nullToEmpty(bnBoxActivity.getInfo());
                    int iconRes = getBoxIconRes(prizeInfo);
                    //增加弹框
                    boxDialog.showResult(
                            buildHighlightedTitle(6, getResources().getString(R.string.string_dialog_uiview_activitynewactivityjv_titletop), prizeInfo, getDayUnit(prizeInfo)),
                            iconRes,
                            v -> openDeviceList(bnBoxActivity, v));

                    // Clamped at zero: a count of 1 becomes 0 and a count of 0 stays 0.
                    freeNum = Math.max(0, freeNum - 1);
                    updatePrizeTitle();
                } else {
                    Toast.makeText(ActivityNewActivityJv.this, getString(R.string.string_data_error), Toast.LENGTH_SHORT).show();
                }
            }
            private void openDeviceList(BnBoxActivity bnBoxActivity, View v) {
                // Passes msgid and msgtype as ints, with 0 as toInt's fallback, to the device
                // list, which reads the same extra keys.
                Intent intent = new Intent(ActivityNewActivityJv.this, Bouns_DevicesActivity.class);
                intent.putExtra("msgid", CommonUtils.toInt(bnBoxActivity.getMsgid(), 0));
                intent.putExtra("msgtype", CommonUtils.toInt(bnBoxActivity.getMsgtype(), 0));
                startActivity(intent);
            }
        });
    }

    private void loadRedInfo() {
        // Failures are ignored, leaving the current count and info text as they are.
        ActivityApi.getShareBoxRules(new HttpCallback2<BnRedInfo>(BnRedInfo.class) {
            @Override
            public void onFailure(Exception e, int code, String msg) {
            }

            @Override
            public void onResponse(BnRedInfo redInfo) {
                applyRedInfo(redInfo);
            }

            public void applyRedInfo(BnRedInfo redInfo) {
                // Overwrites the local count with the server's, so a decrement made after an
                // opening is replaced on the next resume.
                freeNum = redInfo.getNum();
                updatePrizeTitle();
                // Info text is only replaced when the reply carries some.
                if (redInfo.getInfo() != null) {
                    info.setText(toHtmlText(redInfo.getInfo()));
                }
            }
        });
    }

    /**
     * Title reads prefix, space, count, space, suffix, with the count highlighted from index 4.
     */
    private void updatePrizeTitle() {
        prizeTitle.setText(buildHighlightedTitle(4, getResources().getString(R.string.string_text_uiview_activitynewactivityjv_fixtitlebefore), freeNum + "", getResources().getString(R.string.string_text_uiview_activitynewactivityjv_fixtitleafter)));
    }

    /**
     * Joins prefix, highlight and suffix with single spaces, then colours, bolds and enlarges the
     * highlight by 1.2 from index start. Because start is fixed, the styling covers exactly the
     * highlight only when prefix is start - 1 characters long; with prefix "abc" the text is "abc
     * 7 ..." and index 4 is the 7. setSpan rejects a range that ends past the text.
     */
    private CharSequence buildHighlightedTitle(int start, String prefix, String highlight, String suffix) {
        SpannableString span = new SpannableString(prefix + " " + highlight + " " + suffix);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#F1D843")), start, start + highlight.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), start, start + highlight.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new RelativeSizeSpan(1.2f), start, start + highlight.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * Whenever the result dialog closes, by any route, the tapped box returns to its closed frame.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        resetSelectedBox();
    }

    /**
     * Exit button closes the dialog through initData, which in turn triggers onDialogDismiss.
     */
    private void onCloseDialogClick(View v) {
        initData();
    }

    private void resetSelectedBox() {
        selected.setImageBitmap(boxFrames[0]);
    }

    private void unpress() {
		isPressed = false;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	 //通过回退事件销毁Activity

    private void onBackClick(View v) {
        finish();
    }

    private void onShareClick(View v) {
        new ShareDialog(this).show();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Dismisses a dialog left open, then refreshes the count and info from the server.
		initData();
        loadRedInfo();
	}

	/**
	 * Binds views before filling them; the reverse order would reach views that are still null.
	 */
	private void requestPhonePermission() {
		initFragmentFactory();
		attachContentView();

	}

	/**
	 * Dismisses the last result dialog if one has been shown.
	 */
	protected void initData() {
        if (mDiaobox != null) {
            mDiaobox.dismiss();
        }

	}
}
