/*
 * Shows one message-center detail and, depending on the button data the server sends, offers a
 * pay, address, share or receive action. Every onStart fetches the detail by the msgid and msgtype
 * extras, and the callback fills the title, body, date and card-key views before configuring the
 * single action button. Results go back to the caller as result code 200 and carry the list
 * position read in initContent. The share data is loaded separately into a field that the share
 * click reads later.
 */
package com.solterix.spring.beta.biz.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcFillAddress;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.activity.v2.ToolbarActivity;
import com.solterix.spring.beta.biz.dialog.ShareDialog;
import com.solterix.spring.beta.biz.mdata.bean.BnMsgDetail;
import com.solterix.spring.beta.biz.mdata.bean.BnMsgDetail.Basic;
import com.solterix.spring.beta.biz.mdata.bean.BnMsgDetail.CardInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.ContentConstants;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.service.api.MsgCenterApi;
import com.solterix.spring.beta.service.api.ShareApi;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.ui.Bouns_DevicesActivity;
import com.solterix.spring.util.DensityUtil;

import java.util.List;

public class BonusInfoActivity extends ToolbarActivity {

    /**
     * Set in showButton from the button's receive state. It styles the normal button and is passed
     * on to the address screen.
     */
    private boolean received;
    private Button bonusButton;
    /**
     * Stays null until loadShareInfo's response arrives. The share click hands whatever it holds
     * at that moment to ShareDialog.
     */
    BnShare shareInfo;
    /**
     * The caller's list position, read from the "postion" extra. It is -1 when absent and is
     * echoed back in every result intent.
     */
    private int position = -1;

    /**
     * Asynchronous. A null response keeps the earlier shareInfo. Only showButton's share branch
     * calls it, passing the intent's msgid rather than the detail's msg_id.
     */
    private void loadShareInfo(int msgId) {
        ShareApi.getShareCardCopy(msgId, new HttpCallback2(BnShare.class) {
            public void onShareLoaded(BnShare info) {
                if (info != null) {
                    shareInfo = info;
                }
            }

            @Override
            public void onFailure(Exception exception, int errCode, String errMsg) {
                super.onFailure(exception, errCode, errMsg);
            }

            @Override
            public void onResponse(Object o) {
                // Casts to BnShare, the class given to the callback's constructor. Any other
                // response type would throw ClassCastException.
                onShareLoaded((BnShare) o);
            }
        });
    }

    @Override
    protected void initContent(Bundle saveInstanceState) {
        if (getIntent() != null) {
            // Only this value is read here; the message id and type are read again on each
            // onStart.
            position = getIntent().getIntExtra("postion", -1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bounsinfo;
    }

    @Override
    protected String getToolbarTitle() {
        return "消息";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3001 also closes this page, 3002 only sets the result
        if (resultCode == 3001) {
            // Both branches build the same extras as setResultState(true): position, state 1 and
            // isuse 1. Only the 3001 branch also finishes.
            Intent it = new Intent();
            it.putExtra("postion", position);
            it.putExtra("state", 1);
            it.putExtra("isuse", 1);
            setResult(200, it);
            finish();
        } else if (resultCode == 3002) {
            Intent it = new Intent();
            it.putExtra("postion", position);
            it.putExtra("state", 1);
            it.putExtra("isuse", 1);
            setResult(200, it);
        }
    }

    @Override
    protected void onStart() {
        // Because this runs on every start, coming back from the device, pay or address screen
        // refetches and redraws the whole detail.
        super.onStart();
        Intent intent = getIntent();
        int intentMsgId = intent.getIntExtra("msgid", 0);
        int msgType = intent.getIntExtra("msgtype", 0);
        MsgCenterApi.getMsgDetail(intentMsgId, msgType, new HttpCallback2(BnMsgDetail.class) {

            // Only two receive types do anything. codeTwo opens the device picker for a result,
            // and onActivityResult handles that result by result code alone. codeThree claims the
            // item directly; on success it reports isuse and closes. Any other value leaves the
            // click with no effect.
            private void onReceiveAction(int receiveType, int msgId, int msgType, int setMealType, int useType, View v) {
                if (receiveType == ContentConstants.ApiConfig.Flags.StatusCodes.codeTwo) {
                    Intent toDeviceIntent = new Intent();
                    toDeviceIntent.putExtra("msgid", msgId);
                    toDeviceIntent.putExtra("msgtype", msgType);
                    toDeviceIntent.putExtra("mealtype", setMealType);
                    // This flag is added only for message type 17 with use type 2. Type 17 with
                    // use type 1 never gets here, because showButton shows the share button for
                    // it.
                    if (msgType == 17 && useType == 2) {
                        toDeviceIntent.putExtra("card_use_type", true);
                    }
                    toDeviceIntent.setClass(BonusInfoActivity.this, Bouns_DevicesActivity.class);
                    startActivityForResult(toDeviceIntent, 1);
                } else if (receiveType == ContentConstants.ApiConfig.Flags.StatusCodes.codeThree) {
                    MsgCenterApi.receiveDirectly(msgId, msgType, new HttpCallback3(BonusInfoActivity.this){
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            setResultState(true);
                            BonusInfoActivity.this.finish();
                        }
                    });
                }
            }

            private void onShareClick(View sv) {
                // Uses shareInfo as it stands now, which may still be null if loadShareInfo has
                // not returned yet.
                new ShareDialog(BonusInfoActivity.this, shareInfo).show();
            }

            private void showBasicInfo(Basic basic) {
                ((TextView) findViewById(R.id.title)).setText(basic.getTitle());
                ((TextView) findViewById(R.id.info)).setText(Html.fromHtml(CommonUtils.toHtmlText(basic.getMsg())));
                ((TextView) findViewById(R.id.date)).setText(CommonUtils.formatTimestampString("yyyy-MM-dd  HH:mm", basic.getCreate_time()));
                findViewById(R.id.comname).setVisibility(View.VISIBLE);
            }

            // No button is shown when the detail has none. Button types 1 and 3 are checked before
            // the message-type test. For example, btnType 2 with msgType 17 and useType 1 gives
            // share. The same with useType 2 gives the normal receive button.
            private void showButton(BnMsgDetail bmd, int msgId, int msgType){
                if (bmd.getButton() != null) {
                    BnMsgDetail.Button btn = bmd.getButton();
                    int btnType = bmd.getButton().getBtn_type();
                    String btnName = bmd.getButton().getBtn_name();
                    int setMealType = bmd.getTime().getSet_meal_type();
                    int useType = bmd.getShare_card().getUse_type();
                    int receiveType = btn.getReceive_type();
                    // The item counts as received only when the receive state equals codeOne;
                    // every other state leaves the button active.
                    received = btn.getReceive_state() == ContentConstants.ApiConfig.Flags.StatusCodes.codeOne;
                    bonusButton = findViewById(R.id.getbouns);
                    bonusButton.setVisibility(View.VISIBLE);

                    if (btnType == 1) { //充值
                        bonusButton.setText(btnName);
                        // This method reference points at the anonymous callback's own private
                        // method, as does onShareClick below.
                        bonusButton.setOnClickListener(this::onPayClick);
                    } else if (btnType == 3){ //填写地址
                        bonusButton.setText(btnName);
                        bonusButton.setOnClickListener(v -> onFillAddress(bmd, v));
                    } else if (msgType == 17 && useType == 1){ //分享
                        loadShareInfo(intentMsgId);
                        bonusButton.setText(R.string.to_share);
                        bonusButton.setTextColor(Color.parseColor("#048DFF"));
                        bonusButton.setBackground(getResources().getDrawable(R.drawable.btn_surround_blue));
                        bonusButton.setOnClickListener(this::onShareClick);
                    } else { //普通
                        // Once received, the button is disabled, gray and has no listener.
                        // Otherwise it is blue and passes the values captured here to
                        // onReceiveAction.
                        bonusButton.setText(received ? R.string.string_receive_compensation_done : R.string.string_receive_compensation);
                        bonusButton.setEnabled(!received);
                        bonusButton.setTextColor(Color.parseColor(received? "#CCCCCC" : "#048DFF"));
                        bonusButton.setBackground(
                                received ? getResources().getDrawable(R.drawable.btn_surround_gray)
                                        : getResources().getDrawable(R.drawable.btn_surround_blue));
                        bonusButton.setOnClickListener(received ? null : t -> onReceiveAction(receiveType, msgId, msgType, setMealType, useType, t));
                    }
                }
            }

            private void onFillAddress(BnMsgDetail bmd, View v) {
                // Passes the message type and id from the detail's basic block, not from the
                // intent, along with the current received flag.
                AcFillAddress.start(BonusInfoActivity.this, bmd.getBasic().getMsg_type(), bmd.getBasic().getMsg_id(), received, 1);
            }

            // isuse is added only when isUse is true. The position and state 1 are always
            // included, with result code 200.
            private void setResultState(boolean isUse) {
                Intent it = new Intent();
                if (isUse)
                    it.putExtra("isuse", 1);
                it.putExtra("postion", position);
                it.putExtra("state", 1);
                setResult(200, it);
            }

            // Returns true so the long press is consumed. If no clipboard service is returned,
            // nothing is copied and no toast appears.
            private boolean onCopyClick(String cardKey, View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (null != clipboard) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", cardKey));
                    ToastUtils.showToast(BonusInfoActivity.this, "复制卡密成功");
                }
                return true;
            }

            private void onPayClick(View v) {
                // The tracking event is recorded before the pay screen opens with the HOME entry
                // value.
                UT.AccountTrack.clickRecharge();
                AcV2Pay.startWithName(BonusInfoActivity.this, UT.PayEntry.HOME.getValue());
            }

            private void showCardKeys(BnMsgDetail bmd) {
                if (bmd.getCard_info() != null) {
                    LinearLayout keyLayout = findViewById(R.id.card_key_layout);
                    keyLayout.setVisibility(View.VISIBLE);
                    // Each onStart redraws this layout, so old key views are removed first;
                    // otherwise cards would pile up on every return to the screen.
                    if (keyLayout.getChildCount() > 0) {
                        keyLayout.removeAllViews();
                    }
                    List<CardInfo> cardList = bmd.getCard_info();
                    for (int i = 0; i < cardList.size(); i++) {
                        CardInfo info = cardList.get(i);
                        // Null entries are skipped without leaving a gap, so the top margin rule
                        // below still counts them by list index.
                        if (info != null) {
                            View keyView;
                            keyView = LayoutInflater.from(BonusInfoActivity.this).inflate(R.layout.view_bonus_card_key, keyLayout, false);
                            // Each card is 260 by 160 dp, centred, with 30 dp side margins. Only
                            // cards after index 0 get a 10 dp top gap.
                            LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(DensityUtil.dpToPx(BonusInfoActivity.this, 260), DensityUtil.dpToPx(BonusInfoActivity.this, 160));
                            pr.gravity = Gravity.CENTER_HORIZONTAL;
                             //布局背景
                            keyView.setBackgroundResource("month".equals(info.getType()) ? R.drawable.bg_card_key_type_month : R.drawable.bg_card_key_type_week);
                            if (i > 0)
                                pr.topMargin = DensityUtil.dpToPx(BonusInfoActivity.this, 10);
                            pr.leftMargin = DensityUtil.dpToPx(BonusInfoActivity.this, 30);
                            pr.rightMargin = DensityUtil.dpToPx(BonusInfoActivity.this, 30);
                            keyView.setLayoutParams(pr);

                            ((TextView) keyView.findViewById(R.id.card_title)).setText(info.getTitle());
                            ((TextView) keyView.findViewById(R.id.card_desc)).setText(info.getAdvice());

                            TextView cardKey = keyView.findViewById(R.id.key);
                            cardKey.setVisibility(View.VISIBLE);
                            final String key = info.getCode();
                            cardKey.setText(key);
                            TextView dup = keyView.findViewById(R.id.btn_dup);
                            // Copying is bound to a long press on the dup view, not to a tap.
                            dup.setOnLongClickListener(t -> onCopyClick(key, t));

                            keyLayout.addView(keyView);
                        }
                    }
                }
            }

            public void onDetailLoaded(BnMsgDetail data) {
                // A null basic block skips all rendering, including card keys and the button, and
                // sets no result.
                Basic basic = data.getBasic();
                if (basic != null) {
                    showBasicInfo(basic);
                    showCardKeys(data);
                    showButton(data, basic.getMsg_id(), basic.getMsg_type());
                    if (data.getButton() == null) {
                        // With no button there is nothing to act on, so the caller still gets
                        // position and state back, without isuse.
                        setResultState(false);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception, int errCode, String errMsg) {
                // super.onFailure is not called here, unlike the share callback. The only feedback
                // is a toast, shown when the message is non-empty.
                if (!CommonUtils.isNullOrEmpty(errMsg)) {
                    ToastUtils.showToast(BonusInfoActivity.this, errMsg);
                }
            }

            @Override
            public void onResponse(Object o) {
                onDetailLoaded((BnMsgDetail) o);
            }
        });
    }
}
