/*
 * Builds and drives the account tab, switching between a signed-in profile and a signed-out prompt
 * and offering shortcuts for settings, wallet, recharge, login, registration and agreements.
 * onResume starts an account-info refresh, fetches server-driven activity entries for the function
 * grid and resets the profile layouts from login state. The account-info callback calls
 * refreshAccountInfoView, which fills the name, id and bind prompt from AccountDelegate's cached
 * account info. onClick dispatches every registered button, and the grid items carry their own
 * click lambdas. Before onCreateView, the badge update methods do nothing.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcMsgBrief;
import com.solterix.spring.beta.biz.activity.v2.AcV2AnnouncementList;
import com.solterix.spring.beta.biz.activity.v2.AcV2BindPhone;
import com.solterix.spring.beta.biz.activity.v2.AcV2DeviceFreeOfCharge;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.activity.v2.AcV2RechargeRecordList;
import com.solterix.spring.beta.biz.activity.v2.AcV2Register;
import com.solterix.spring.beta.biz.activity.v2.AcV2Setting;
import com.solterix.spring.beta.biz.activity.v2.AcV2UserPrivacyAgreement;
import com.solterix.spring.beta.biz.activity.v2.AcV2UserProtocol;
import com.solterix.spring.beta.biz.activity.v2.AcWebFourYears;
import com.solterix.spring.beta.biz.activity.v2.AcMyWallet;
import com.solterix.spring.beta.biz.bin.HomeDots;
import com.solterix.spring.beta.biz.home.HomeStartupManager;
import com.solterix.spring.beta.biz.fragment.BaseFragment;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnActivityWebCacheItem;
import com.solterix.spring.beta.biz.view.CvAccountFuncGrid;
import com.solterix.spring.beta.biz.view.CvAccountFuncGrid.GridItem;
import com.solterix.spring.beta.biz.view.CvDrawableText;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.WebAppCache;
import com.solterix.spring.beta.content.app.AppInfo;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.ActivityApi;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.beta.thirdparty.kf53.AcTest53Kf;
import com.solterix.spring.yp_hard_code.ActivityItemFilter;
import com.solterix.spring.yp_hard_code.YPSHardCodeITException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends BaseFragment implements OnClickListener {
    public static final String TAG = AccountFragment.class.getSimpleName();
    public static final String EMPTY = "";
   /**
    * Ids that need login before onClick handles them; needLoginRedirect checks clicked ids against
    * this list.
    */
   private static final int[] EMPTY_INTS = {};

    /**
     * Holds the inflated layout so that onCreateView inflates and binds the views only once per
     * fragment instance.
     */
    private View rootView = null;
    private View signedLayout;
    private View unsignedLayout;
    private TextView nameText;
    private TextView idText;
    private TextView bindText;
    private CvDrawableText walletEntry;
    private ImageView firstRechargeTag;
    private CvAccountFuncGrid funcGrid;

    /**
     * Finds the view, sets this fragment as its click listener and returns it as whatever View
     * subtype the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findAndBindClick(View view, int id) {
        T t = view.findViewById(id);
        t.setOnClickListener(this);
        return t;
    }

    /**
     * Long-click handler for the id line, copying either the bound mobile number or the account
     * number to the clipboard. It returns true on every path, so the long click is always
     * consumed, even when nothing is copied because there is no account, activity, value or
     * clipboard.
     */
    private boolean copyAccountMobile(BnAccountInfo info, View v) {
        BnAccountInfo accountInfo;
        ClipboardManager myClipboard;

        accountInfo = AccountDelegate.getAccountInfo();
        if (accountInfo == null||getActivity()==null) {
            return true;
        }
        // The branch is chosen from the info captured at the last view refresh, but the copied
        // value is read from the account info fetched just above.
        if(info.isPhonenumBinded()){
            if (CommonUtils.isAnyEmpty(new String[]{accountInfo.getMobile()})) {
                return true;
            }
            myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (null == myClipboard) {
                return true;
            }
            myClipboard.setPrimaryClip(ClipData.newPlainText("text", accountInfo.getMobile()));
            ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.string_toast_fragment_account_copysuccess), Toast.LENGTH_SHORT);
        }else {
            if (CommonUtils.isAnyEmpty(new String[]{accountInfo.getNumber()})) {
                return true;
            }
            myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (null == myClipboard) {
                return true;
            }
            myClipboard.setPrimaryClip(ClipData.newPlainText("text", accountInfo.getNumber()));
            ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.string_toast_fragment_account_copysuccess), Toast.LENGTH_SHORT);
        }


        return true;
    }



    /**
     * Asks AccountDelegate to refresh the account info and redraws the profile only on success;
     * failures are ignored and the current view stays as it is.
     */
    private void loadAccountInfo() {
        AccountDelegate.refreshAccountInfo(new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
            public void onResponse(BnAccountInfo data) {
                super.onResponse(data);
                refreshAccountInfoView();
            }

            @Override
            public void onFailure(Exception e, int errCode, String errMessage) {
            }
        });

    }

    /**
     * Shared between the list callback and every type 6 grid item, so clicking any type 6 item
     * opens the URL of the last type 6 item in the most recent list. For example, with items A
     * then B of type 6, both open B's URL.
     */
    String activityUrl="";
    /**
     * Does nothing when logged out. Otherwise it loads the activity list and replaces the grid's
     * extra items with it.
     */
    private void loadActivityEntries() {
        if(!AccountDelegate.isLoggedIn()) {
            return;
        }
        ActivityApi.getActivityName(new JsonCallback<BnActivityWebCacheItem>(BnActivityWebCacheItem.class) {
            private long updateTime=0l;
            @Override
            protected List<BnActivityWebCacheItem> onCustomParssingArray(String jsonString) throws JSONException {

                // The response is an object holding update_time and a list array. A missing or
                // unparsable update_time becomes 0, and only the list array goes to the standard
                // parser.
                updateTime=CommonUtils.toLong(new JSONObject(jsonString).optString("update_time"),0);
                return super.onCustomParssingArray(new JSONObject(jsonString).getJSONArray("list").toString());
            }

            @Override
            public void onFailure(Exception e, int errCode, String errMessage) {
                super.onFailure(e, errCode, errMessage);
            }

            @Override
            public void onHandledSuccess(List<BnActivityWebCacheItem> list) {
                List<GridItem> items = new ArrayList<>();
                for (BnActivityWebCacheItem item : list) {
                    // Null items are dropped, and so are type 6 items with an empty name. Named
                    // items of other types are kept even if their name is empty.
                    if (item == null || ("".equals(item.name) && item.type == 6)) {
                        continue;
                    }
                    boolean read = item.activity_flag;
                    // Type 6 items always show as unread regardless of activity_flag, and they
                    // record their URL for the click handler.
                    if (6 == item.type) {
                        activityUrl=item.web_url;
                        read = false;
                    }

                    // The web app package download is requested for each kept item, including
                    // share-reward items that may be left out of the grid below.
                    WebAppCache.downloadIfMissing(item.id, item.version, item.zip);
                    GridItem uiItem = new GridItem(item.id, item.icon,
                            item.name, item.type, read, null,
                            () -> {
                                // On click, tracking runs first, even when logged out. A
                                // logged-out user is then sent to login, type 6 opens the shared
                                // activityUrl, and any other type opens its cached web app.
                                try {
                                    if (ActivityItemFilter.isShareRewardItem(item)) {
                                        UT.ActivityTrack.shareToGetPaidAccountButton();
                                    } else if (ActivityItemFilter.isRechargeBoxItem(item)) {
                                        UT.ActivityTrack.rechargeBoxOfAccount();
                                    }
                                } catch (YPSHardCodeITException e) {
                                    e.printStackTrace();
                                }


                                if (!AccountDelegate.isLoggedIn()) {
                                    gotoLogin();
                                    return;
                                }
                                if (item.type == 6) {

                                    AcWebFourYears.start(AccountFragment.this.getActivity(),activityUrl);
                                    return;
                                }
                                WebAppCache.openWebApp(AccountFragment.this.getActivity(), item.web_url, item.id, item.version, item.zip);
                            });
                    uiItem.setBadge(item.corner_icon, item.corner_icon_gravity);
                    // Share-reward items are left out while that feature is disabled. If the
                    // filter throws, the add is skipped, so the item is missing from the grid.
                    try {
                        if(ActivityItemFilter.isShareRewardItem(item) && !ActivityItemFilter.isShareRewardEnabled()) {
                            continue;
                        }
                        items.add(uiItem);
                    } catch (YPSHardCodeITException e) {
                        e.printStackTrace();
                    }

                }
                // The full list replaces the previous extra items, and updateTime goes along with
                // it.
                funcGrid.updateExtraItems(items,updateTime);
            }
        });
    }

    /**
     * Shows the signed or unsigned layout from the cached account info, then fills the profile
     * texts and listeners when signed in.
     */
    @SuppressLint("")
    private void refreshAccountInfoView() {
        BnAccountInfo info = AccountDelegate.getAccountInfo();
        // Being signed in here means the cached info exists and its token is not empty. This is
        // separate from AccountDelegate.isLoggedIn, which updateProfileLayouts uses.
        boolean signed = info!=null && !CommonUtils.isAnyEmpty(new String[]{info.getToken()});
        this.signedLayout.setVisibility(signed ? View.VISIBLE : View.GONE);
        this.unsignedLayout.setVisibility(signed ? View.GONE : View.VISIBLE);
        if(!signed){
            return;
        }
        // There are three binding states. If neither WeChat nor phone is bound, none of these
        // branches runs, and the name, id and bind texts keep their previous values.
        if(info.isWechatBinded()&&info.isPhonenumBinded()){
            nameText.setText(CommonUtils.isAnyEmpty(new String[]{info.getName()})?info.getMobile():info.getName());
            idText.setText(EMPTY + info.getMobile());
            bindText.setVisibility(View.GONE);
        }else if(info.isWechatBinded()){
            // Worked case: WeChat bound with no name and number 12345 shows the name as ***** and
            // the id as "12345  ". An empty number shows "*****" followed by four spaces.
            nameText.setText(CommonUtils.isAnyEmpty(new String[]{info.getName()})?"*****":info.getName());
            idText.setText(EMPTY +(CommonUtils.isAnyEmpty(new String[]{info.getNumber()})?"*****  ":info.getNumber()) +"  ");

            bindText.setVisibility(View.VISIBLE);
            bindText.setText(R.string.string_title_bind_phone);
        }else if(info.isPhonenumBinded()){
            nameText.setText(info.getMobile());
            idText.setText("");
            bindText.setVisibility(View.VISIBLE);
            bindText.setText(R.string.string_text_fr_v2_account_tobind_wechat);
        }
// Captured so that the id long-click handler decides its branch from this snapshot rather than
// from later account info.
final BnAccountInfo fInfo=info;
        nameText.setOnLongClickListener(v -> copyAccountName(v));
        idText.setOnLongClickListener((v) -> copyAccountMobile(fInfo, v));
        // The first-recharge tag follows the common cache flag on each refresh.
        firstRechargeTag.setVisibility(CacheFactory.getCommonCache().isFirstRechargeTagVisible()?View.VISIBLE:View.GONE);
        bindText.setOnClickListener(this);

    }

    /**
     * Every login redirect in this fragment goes through here with request argument 1.
     */
    private void gotoLogin() {
        AcV2Login.start(getActivity(),1);
    }

    /**
     * The announcement, message, recharge record and contact screens each need login and send
     * logged-out users to the login screen instead.
     */
    private void openAnnouncements() {
        if (!AccountDelegate.isLoggedIn()) {
            gotoLogin();
            return;
        }
        AcV2AnnouncementList.launch(getActivity());
    }

    private void openMessages() {
        if (!AccountDelegate.isLoggedIn()) {
            gotoLogin();
            return;
        }
        AcMsgBrief.launch(getActivity());
    }

    private void openRechargeRecords() {
        if (!AccountDelegate.isLoggedIn()) {
            gotoLogin();
            return;
        }
        AcV2RechargeRecordList.start(getActivity());
    }

    private void openContactUs() {
        if (!AccountDelegate.isLoggedIn()) {
            gotoLogin();
            return;
        }
        startActivity(new Intent(getActivity(), AcTest53Kf.class));
    }

    /**
     * Created with the fragment, so the posted toasts run on that thread's Looper.
     */
    private Handler handler=new Handler();
    /**
     * Binds WeChat through two listeners. The HTTP callback handles the server result, reloading
     * account info and showing a toast on success, or showing the server message on failure when
     * one is present. The platform listener reports the third-party authorization step.
     */
    private void bindWechat() {
        AccountDelegate.loginWithWechat(new HttpCallback3() {

            @Override
            public void onSuccess() {
                loadAccountInfo();
                ToastUtils.show(AccountFragment.this.getActivity(),AccountFragment.this.getString(R.string.string_toast_activity_setting_bindsuccess));


            }

            @Override
            public void onFailure(Exception e, int errCode, String errMessage) {
                if (!CommonUtils.isNullOrEmpty(errMessage)) {
                    ToastUtils.show(AccountFragment.this.getContext(), errMessage, Toast.LENGTH_SHORT);
                }

            }

        }, new PlatformActionListener() {
            private void showCancelToast() {
                ToastUtils.show(getContext(),getString(R.string.string_toast_activity_setting_torightcancle));

            }

            private void showErrorToast() {
                ToastUtils.show(getContext(),getString(R.string.string_toast_activity_setting_torighterror));

            }

            private void showSuccessToast() {
                ToastUtils.show(getContext(),getString(R.string.string_toast_activity_setting_torightsuccess));

            }

            @Override
            public void onError(Platform platform, int i, Throwable t) {
                // Error and cancel toasts appear only for action code 8; other codes just print
                // the stack trace or do nothing.
                if (i == 8) {
                    handler.post(() -> showErrorToast());
                }
                t.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                if (i == 8) {
                    handler.post(() -> showSuccessToast());

                } else {
                    // Completion with any code other than 8 shows the error toast directly instead
                    // of posting it through the handler.
                    ToastUtils.show(getContext(),getString(R.string.string_toast_activity_setting_torighterror));
                }

            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (i == 8) {
                    handler.post(() -> showCancelToast());

                }
            }
        });
    }

    /**
     * Long-click handler for the name line that copies the name text currently shown. It returns
     * true whether or not an activity and clipboard are available.
     */
    private boolean copyAccountName(View v) {
        ClipboardManager myClipboard;
        if (getActivity() != null && null != (myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE))) {
            int messageId;
            if (idText.getText().toString() != null) {
                myClipboard.setPrimaryClip(ClipData.newPlainText("text", nameText.getText().toString()));
                messageId = R.string.string_toast_fragment_account_copysuccess;
            } else {
                messageId = R.string.string_toast_fragment_account_copyfail;
            }
            ToastUtils.show(getActivity(), getString(messageId), Toast.LENGTH_SHORT);
        }
        return true;
    }

    /**
     * A click is redirected only when the user is logged out and the id appears in EMPTY_INTS.
     */
    private boolean needLoginRedirect(int id) {
        return !AccountDelegate.isLoggedIn() &&
                CommonUtils.containsInt(id,EMPTY_INTS);
    }

    @SuppressLint("")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // On later calls the cached rootView is returned as is, so fields and listeners keep
        // pointing at the first inflated views.
        if (null == this.rootView) {
            View view = inflater.inflate(R.layout.fr_v2_account, container, false);
            view.findViewById(R.id.button_account_setting_entry).setOnClickListener(this);
            view.findViewById(R.id.button_account_go_recharge).setOnClickListener(this);
            view.findViewById(R.id.button_account_login).setOnClickListener(this);
            view.findViewById(R.id.button_account_register).setOnClickListener(this);
            view.findViewById(R.id.button_account_privilege).setOnClickListener(this);
            view.findViewById(R.id.tv_user_agreement).setOnClickListener(this);
            view.findViewById(R.id.tv_privacy_agreement).setOnClickListener(this);
            // The wallet entry is kept in a field because updateWalletBadge toggles its badge
            // later.
            walletEntry = findAndBindClick(view, R.id.button_account_wallet_entry);
            nameText = view.findViewById(R.id.text_account_name);
            bindText = view.findViewById(R.id.tv_tobind);
            idText = view.findViewById(R.id.text_account_id);
            firstRechargeTag = view.findViewById(R.id.iv_account_first_recharge_tag);
            TextView infoText = view.findViewById(R.id.text_account_info);
            TextView versionText = view.findViewById(R.id.text_account_app_version);

            this.signedLayout = view.findViewById(R.id.layout_account_profile_signed);
            this.unsignedLayout = view.findViewById(R.id.layout_account_profile_unsigned);
            infoText.setText(getString(R.string.string_text_fragment_account_nowmark));
            versionText.setText(getString(R.string.string_text_fragment_account_version) + AppInfo.getVersionName());


            rootView = view;

            // Four fixed entries whose icons are passed as drawable ids in string form. The first
            // three carry HomeDots names, which updateFuncBadge uses to target them, and the
            // contact entry has none.
            final CvAccountFuncGrid grid = view.findViewById(R.id.grid_funcs);
            List<GridItem> items=new ArrayList<>();
            items.add(new GridItem(
                    String.valueOf(R.drawable.ic_account_announcement_entry), EMPTY,
                    HomeDots.NAME.ACCOUNT_ANNOUNCE, this::openAnnouncements));
            items.add(new GridItem(
                    String.valueOf(R.drawable.ic_account_message_entry), EMPTY,
                    HomeDots.NAME.ACCOUNT_MSG, this::openMessages));
            items.add(new GridItem(
                    String.valueOf(R.drawable.ic_account_recharge_record_entry), EMPTY,
                    HomeDots.NAME.ACCOUNT_RECHARGE, this::openRechargeRecords));
            items.add(new GridItem(
                    String.valueOf(R.drawable.ic_account_contact_us_entry), EMPTY,
                    this::openContactUs));
            grid.setPrimiterData(items);

            funcGrid = grid;
        }
        return rootView;
    }



    /**
     * Switches the badge of the grid item that matches name. Before the view is created, funcGrid
     * is null and the call does nothing.
     */
    public void updateFuncBadge(HomeDots.NAME name, boolean bage) {
        if (null != funcGrid) {
            funcGrid.setItemChecked(name, bage);
        }
    }

    public void updateWalletBadge(boolean bage) {
        if (null != walletEntry) {
            walletEntry.setBadgeVisible(bage);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden layout keeps its space, unlike in
     * refreshAccountInfoView. Either layout may still be null before onCreateView.
     */
    protected void updateProfileLayouts() {

        if(null != this.signedLayout){
            this.signedLayout.setVisibility(AccountDelegate.isLoggedIn() ? View.VISIBLE : View.INVISIBLE);
        }
        if(null != this.unsignedLayout){
            this.unsignedLayout.setVisibility(!AccountDelegate.isLoggedIn() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fetches account info through the startup manager on every start and redraws the profile
        // on response. Failures leave the view unchanged.
        HomeStartupManager.fetchAccountInfo(new HttpCallback2<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo data) {
                refreshAccountInfoView();
            }

            @Override
            public void onFailure(Exception e, int errCode, String errMessage) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Redirect check runs before any dispatch, so a listed id never reaches its case while
        // logged out.
        if (needLoginRedirect(id)) {
            gotoLogin();
            return;
        }
        switch (id) {
            case R.id.button_account_setting_entry:
                AcV2Setting.startSettings(getActivity());
                break;
            case R.id.tv_user_agreement:
                AcV2UserProtocol.start(getActivity());
                break;
            case R.id.tv_privacy_agreement:
                AcV2UserPrivacyAgreement.startPrivacyAgreement(getActivity());
                break;
            case R.id.button_account_wallet_entry:
                UT.AccountTrack.clickWallet();
                AcMyWallet.start(getActivity());
                break;
            case R.id.button_account_login:
                gotoLogin();
                break;
            // Binds WeChat first, then the phone. When both are bound this does nothing, and
            // refreshAccountInfoView hides the prompt in that state.
            case R.id.tv_tobind:
                BnAccountInfo info=AccountDelegate.getAccountInfo();
                if(!info.isWechatBinded()){
                    bindWechat();
                }else if(!info.isPhonenumBinded()){
                    startActivity(new Intent(getActivity(),AcV2BindPhone.class));
                }
                break;

            case R.id.button_account_register:
                AcV2Register.start(getActivity());
                break;
            case R.id.button_account_privilege:
                UT.AccountTrack.clickDeviceForFree();
                AcV2DeviceFreeOfCharge.start(getActivity());
                break;

            // Records two tracking events before opening payment with the account entry name.
            case R.id.button_account_go_recharge:
                UT.AccountTrack.clickRecharge();
                UT.RechargeTrack.rechargeAccount();
                AcV2Pay.startWithName(getActivity(), UT.PayEntry.ACCOUNT.getValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadAccountInfo is asynchronous, so updateProfileLayouts applies the login state right
        // away, and refreshAccountInfoView corrects the layouts when the response arrives.
        loadAccountInfo();
        loadActivityEntries();
        updateProfileLayouts();
    }
}
