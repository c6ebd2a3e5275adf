/*
 * Shows a login dialog with three switchable sections: account login, phone SMS login and account
 * registration. It also offers WeChat, one-tap auth, QR code and customer-service entries.
 * onCreate inflates the layout, binds views, wires listeners and loads saved accounts from
 * SPUtils, then picks the first section to show; when needFillAccount is set and nothing is saved,
 * it first asks the server for accounts tied to the device. The show*View methods swap the visible
 * section and prefill fields from userInfoList and phoneList. The submit methods validate input
 * and hand off to RyLoginHelper with one shared resultListener, whose success closes the dialog. A
 * WeChat login registers a forever observer on LiveEventBus, which dismiss removes.
 */
package com.calleVik.view;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.AliAuthLoginUtil;
import com.soldano.common.Constant;
import com.soldano.common.DebugUtils;
import com.soldano.common.GameInfo;
import com.soldano.common.GamePluginHelper;
import com.soldano.common.LiveEventBus;
import com.soldano.common.MultiConfigHelper;
import com.soldano.common.RyLoginHelper;
import com.soldano.common.toast.Toaster;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilString;
import com.peltetra.means.OutilTool;
import com.peltetra.means.ResourceUtil;
import com.peltetra.means.SPUtils;
import com.peltetra.msdk.api.UserInfo;
import com.peltetra.msdk.api.UserInfoBean;
import com.peltetra.msdk.api.listener.ZSResultListener;
import com.peltetra.utils.LogUtil;
import com.calleVik.view.com.RyAccountWindow;
import com.calleVik.view.com.RyComDialog;
import com.calleVik.view.com.RyHalfScreenWebDialog;
import com.calleVik.view.com.RyPhoneWindow;
import com.calleVik.view.com.RyWebPosterDialog;
import com.calleVik.view.com.click.OnLimitClickListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds all three sections at once and only toggles their visibility. The agreement
 * flag, the password-visibility flag and isPwdAutoFillIn are shared across sections, so changing
 * one section's state can affect the others.
 */
public class RyTraditionalLoginDialog extends RyComDialog {
    private View viewAccountRegister;
    private View viewAccountLogin;
    private View viewPhoneLogin;
    private EditText etLoginAccount;
    private EditText etPhone;
    private EditText etSmsCode;
    private EditText etRegisterAccount;
    private EditText etRegisterPassword;
    private EditText etLoginPassword;
    private ImageView ivSelectAccount;
    private LinearLayout llAccountLoginEdit;
    private ImageView ivSelectPhone;
    private LinearLayout llPhoneLoginEdit;
    private RyAccountWindow accountPopWindow;
    private RyPhoneWindow phonePopWindow;
    /**
     * A single agreement flag behind all three checkboxes, seeded from GamePluginHelper in
     * onCreate; every login, register and WeChat path refuses to proceed while it is false.
     */
    private boolean isContractChecked;
    /**
     * Set only by the constructor; when false, initViewListener hides all three one-tap auth
     * entries before wiring them.
     */
    private boolean allowPhoneAuthLogin;
    private ImageView ivLoginContractCheckBox;
    private TextView tvTitle;
    private Button btnGetSmsCode;
    private Button btnPhoneLogin;
    private Button btnAccountLogin;
    private Button btnAccountRegister;
    /**
     * Shared by the login and register password fields; switchPwdShowingState flips it and
     * restyles both fields and both eye icons together.
     */
    private boolean showPwdCleartext = false;
    private ImageView ivLoginPwdCleartext;
    private ImageView ivQrcode;
    private ImageView ivPhoneContractCheckBox;
    private ImageView ivRegisterPwdCleartext;
    private ImageView ivRegisterContractCheckBox;
    private ImageView ivCustomerService;
    private ImageView ivAccountLoginWx;
    private ImageView ivPhoneLoginWx;
    private ImageView ivRegisterLoginWx;
    private TextView tvAccountLoginViaPhoneView;
    private TextView tvAuthLoginViaPhoneView;
    private TextView tvAccountRegisterViaPhoneView;
    private TextView tvAccountLoginViaRegisterView;
    private TextView tvPhoneLoginViaRegisterView;
    private TextView tvAuthLoginViaRegisterView;
    private TextView tvPhoneLoginViaLoginView;
    private TextView tvAuthLoginViaLoginView;
    private TextView tvAccountRegisterViaLoginView;
    private View rootView;
    /**
     * Accounts saved through SPUtils, loaded by initUserInfoList before any section is shown; the
     * show methods, the account picker and the token lookup in accountLogin all read it directly.
     */
    private List<UserInfoBean> userInfoList;
    /**
     * Subset of userInfoList whose phone is neither empty nor the literal text "null"; always
     * rebuilt together with userInfoList so the two stay in step.
     */
    private List<UserInfoBean> phoneList;
    /**
     * True while etLoginPassword holds the token default password put there by setUserPassword.
     * Focusing the account field then clears the password; a failed account pick or switching to
     * the phone section also resets it.
     */
    private boolean isPwdAutoFillIn = false;
    /**
     * Non-null while the WeChat response observer is registered on LiveEventBus; wechatLogin uses
     * it to register at most once, and dismiss removes the observer and nulls it.
     */
    private Observer<Object> wxLoginObserver;

    public RyTraditionalLoginDialog(Context context, boolean allowPhoneAuthLogin) {
        super(context);
        // Stored in this class's own final field, which the spans, popups and login helpers read
        // later.
        this.context = context;
        this.allowPhoneAuthLogin = allowPhoneAuthLogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(OutilTool.getIdByName("ry_style_dialog", "style", context.getPackageName(), context));
        Window dialogWindow = this.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setWindowAnimations(ResourceUtil.getStyleId(getContext(), "ry_login_dialog_Animation"));  //添加动画
        }
        // The layout has to be set before initView, because every findViewById there looks up ids
        // inside this content view.
        rootView = View.inflate(context, OutilTool.getIdByName("ry_landport_login3_dialog", "layout", context.getPackageName(), context), null);
        setContentView(rootView);
        // Read before initView, which paints the three checkbox icons from this value.
        isContractChecked = GamePluginHelper.getInstance().isContractChecked;
        initView();
        initViewListener();
        // Loaded after the listeners are wired but before any show method runs, since those
        // methods read userInfoList and phoneList.
        initUserInfoList();
        // With isReviewMode set, the phone, auth and QR entries are hidden and the account login
        // section is forced. Hiding ivQrcode here overrides the visibility initViewListener
        // already chose from showQRCodeLogin.
        if (GamePluginHelper.getInstance().isReviewMode) {
            tvPhoneLoginViaRegisterView.setVisibility(View.GONE);
            tvAuthLoginViaRegisterView.setVisibility(View.GONE);
            tvPhoneLoginViaLoginView.setVisibility(View.GONE);
            tvAuthLoginViaLoginView.setVisibility(View.GONE);
            ivQrcode.setVisibility(View.GONE);
            showAccountLoginView();
        } else {
            // needFillAccount with no saved account asks the server first; getDeviceAccount then
            // stores what it receives and picks the section itself once the request answers.
            if (GamePluginHelper.getInstance().needFillAccount) {
                LogUtil.d("needFillAccount", GamePluginHelper.getInstance().needFillAccount + "");
                if (userInfoList.isEmpty()) {
                    getDeviceAccount();
                } else {
                    // With saved accounts, showDefaultLoginView always lands on account login,
                    // because its list check passes.
                    showDefaultLoginView();
                }
            } else {
                showAccountLoginView();
            }
        }
    }

    private void initView() {
        tvTitle = findViewById(ResourceUtil.getViewId(getContext(), "tv_title"));
        viewAccountRegister = findViewById(ResourceUtil.getViewId(getContext(), "view_account_register"));
        viewAccountLogin = findViewById(ResourceUtil.getViewId(getContext(), "view_account_login"));
        viewPhoneLogin = findViewById(ResourceUtil.getViewId(getContext(), "view_phone_login"));
        llAccountLoginEdit = findViewById(ResourceUtil.getViewId(getContext(), "ll_account_login_edit"));
        llPhoneLoginEdit = findViewById(ResourceUtil.getViewId(getContext(), "ll_phone_login_edit"));
        btnGetSmsCode = findViewById(ResourceUtil.getViewId(getContext(), "btn_get_sms_code"));
        btnPhoneLogin = findViewById(ResourceUtil.getViewId(getContext(), "btn_phone_login"));
        btnAccountLogin = findViewById(ResourceUtil.getViewId(getContext(), "btn_account_login"));
        btnAccountRegister = findViewById(ResourceUtil.getViewId(getContext(), "btn_account_register"));
        etLoginAccount = findViewById(ResourceUtil.getViewId(getContext(), "et_login_account"));
        etLoginPassword = findViewById(ResourceUtil.getViewId(getContext(), "et_login_password"));
        etPhone = findViewById(ResourceUtil.getViewId(getContext(), "et_phone"));
        etSmsCode = findViewById(ResourceUtil.getViewId(getContext(), "et_sms_code"));
        etRegisterAccount = findViewById(ResourceUtil.getViewId(getContext(), "et_register_account"));
        etRegisterPassword = findViewById(ResourceUtil.getViewId(getContext(), "et_register_password"));
        ivCustomerService = findViewById(ResourceUtil.getViewId(getContext(), "iv_customer_service"));
        ivQrcode = findViewById(ResourceUtil.getViewId(getContext(), "iv_qrcode"));
        ivSelectAccount = findViewById(ResourceUtil.getViewId(getContext(), "iv_select_account"));
        ivLoginPwdCleartext = findViewById(ResourceUtil.getViewId(getContext(), "iv_login_pwd_cleartext"));
        ivLoginContractCheckBox = findViewById(ResourceUtil.getViewId(getContext(), "iv_login_contract_check_box"));
        ivSelectPhone = findViewById(ResourceUtil.getViewId(getContext(), "iv_select_phone"));
        ivPhoneContractCheckBox = findViewById(ResourceUtil.getViewId(getContext(), "iv_phone_contract_check_box"));
        ivRegisterPwdCleartext = findViewById(ResourceUtil.getViewId(getContext(), "iv_register_pwd_cleartext"));
        ivRegisterContractCheckBox = findViewById(ResourceUtil.getViewId(getContext(), "iv_register_contract_check_box"));
        ivAccountLoginWx = findViewById(ResourceUtil.getViewId(getContext(), "iv_account_login_wx"));
        ivPhoneLoginWx = findViewById(ResourceUtil.getViewId(getContext(), "iv_phone_login_wx"));
        ivRegisterLoginWx = findViewById(ResourceUtil.getViewId(getContext(), "iv_register_login_wx"));
        TextView phoneContract = findViewById(ResourceUtil.getViewId(getContext(), "tv_phone_contract"));
        TextView loginContract = findViewById(ResourceUtil.getViewId(getContext(), "tv_login_contract"));
        TextView registerContract = findViewById(ResourceUtil.getViewId(getContext(), "tv_register_contract"));
        tvPhoneLoginViaLoginView = findViewById(ResourceUtil.getViewId(getContext(), "tv_phone_login_via_login_view"));
        tvAuthLoginViaLoginView = findViewById(ResourceUtil.getViewId(getContext(), "tv_auth_login_via_login_view"));
        tvAccountRegisterViaLoginView = findViewById(ResourceUtil.getViewId(getContext(), "tv_account_register_via_login_view"));
        tvPhoneLoginViaRegisterView = findViewById(ResourceUtil.getViewId(getContext(), "tv_phone_login_via_register_view"));
        tvAuthLoginViaRegisterView = findViewById(ResourceUtil.getViewId(getContext(), "tv_auth_login_via_register_view"));
        tvAccountLoginViaRegisterView = findViewById(ResourceUtil.getViewId(getContext(), "tv_account_login_via_register_view"));
        tvAccountLoginViaPhoneView = findViewById(ResourceUtil.getViewId(getContext(), "tv_account_login_via_phone_view"));
        tvAuthLoginViaPhoneView = findViewById(ResourceUtil.getViewId(getContext(), "tv_auth_login_via_phone_view"));
        tvAccountRegisterViaPhoneView = findViewById(ResourceUtil.getViewId(getContext(), "tv_account_register_via_phone_view"));

        // In 我已同意《用户协议》和《隐私政策》 index 4 is the first 《, so the range [5,9) covers 用户协议 and [12,16)
        // covers 隐私政策, leaving the brackets unlinked. If the text changes, these offsets must be
        // recounted.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder("我已同意《用户协议》和《隐私政策》");
        spanBuilder.setSpan(userAgreementSpan, 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(privacyPolicySpan, 12, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the spans to their onClick; without it the
        // text would only be styled. The same builder is set on all three sections' agreement
        // labels.
        registerContract.setMovementMethod(LinkMovementMethod.getInstance());
        registerContract.setText(spanBuilder);
        loginContract.setMovementMethod(LinkMovementMethod.getInstance());
        loginContract.setText(spanBuilder);
        phoneContract.setMovementMethod(LinkMovementMethod.getInstance());
        phoneContract.setText(spanBuilder);

        // Paints all three checkboxes from the flag read in onCreate.
        setContractCheckBox(isContractChecked);
        // A loginStyle of "2" hides the register links in the login and phone sections.
        // showDefaultLoginView can still open the register section when no account is saved.
        if (GamePluginHelper.getInstance().loginStyle.equals("2")) {
            tvAccountRegisterViaLoginView.setVisibility(View.GONE);
            tvAccountRegisterViaPhoneView.setVisibility(View.GONE);
        } else {
            tvAccountRegisterViaLoginView.setVisibility(View.VISIBLE);
            tvAccountRegisterViaPhoneView.setVisibility(View.VISIBLE);
        }
        // When focus returns to the account field, an auto-filled token password is dropped.
        // Without this, an edited account name would be submitted with the token default password
        // and would go down the token path.
        etLoginAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isPwdAutoFillIn && hasFocus) {
                    isPwdAutoFillIn = false;
                    etLoginPassword.setText("");
                }
            }
        });

    }

    private void initViewListener() {
        // The auth entries are hidden before their listeners are attached; the listeners stay set
        // but cannot be tapped while the views are gone.
        if (!allowPhoneAuthLogin) {
            tvAuthLoginViaPhoneView.setVisibility(View.GONE);
            tvAuthLoginViaRegisterView.setVisibility(View.GONE);
            tvAuthLoginViaLoginView.setVisibility(View.GONE);
        }
        checkThirdLoginType();
        // Shared by every login path, including the WeChat observer. It exists before any button
        // can be tapped, because onCreate calls this method before showing a section.
        resultListener = new ZSResultListener() {

            @Override
            public void onSuccess(Bundle data) {
                dismiss();
            }

            @Override
            public void onFailure(String msg) {
                // On the message 用户登录失效, with an account typed and the password equal to the token
                // default password, the password is cleared. The next attempt then needs a typed
                // password instead of repeating the token path.
                if (msg.equals("用户登录失效") && !TextUtils.isEmpty(etLoginAccount.getText().toString()) && etLoginPassword.getText().toString().equals(Constant.getTokenDefPassword())) {
                    etLoginPassword.setText("");
                }
            }
        };
        tvAuthLoginViaPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before AliAuthLoginUtil takes over, which also
                // unregisters any WeChat observer through the dismiss override.
                RyTraditionalLoginDialog.this.dismiss();
                AliAuthLoginUtil.INSTANCE.doAliAuthLogin(context, true);
            }
        });
        tvAuthLoginViaRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RyTraditionalLoginDialog.this.dismiss();
                AliAuthLoginUtil.INSTANCE.doAliAuthLogin(context, true);
            }
        });
        tvAuthLoginViaLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RyTraditionalLoginDialog.this.dismiss();
                AliAuthLoginUtil.INSTANCE.doAliAuthLogin(context, true);
            }
        });
        tvAccountRegisterViaPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAccountRegisterView();
            }
        });

        tvAccountLoginViaPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountLoginView();
            }
        });
        tvAccountLoginViaRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAccountLoginView();
            }
        });

        tvPhoneLoginViaRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPhoneLoginView();
            }
        });
        tvPhoneLoginViaLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPhoneLoginView();
            }
        });
        tvAccountRegisterViaLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAccountRegisterView();
            }
        });

        btnGetSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsCode();
            }
        });

        // The submit buttons and the WeChat icons use OnLimitClickListener and handle taps in
        // onLimitClick, while the navigation links use plain click listeners.
        btnPhoneLogin.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                phoneLogin();
            }
        });

        btnAccountLogin.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                accountLogin();
            }
        });

        btnAccountRegister.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                accountRegister();
            }
        });

        // All three checkboxes toggle the same flag, so ticking one ticks all three.
        ivRegisterContractCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetContractCheckBox();
            }
        });

        ivPhoneContractCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetContractCheckBox();
            }
        });

        ivLoginContractCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetContractCheckBox();
            }
        });

        ivRegisterPwdCleartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPwdShowingState();
            }
        });

        ivLoginPwdCleartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPwdShowingState();
            }
        });

        ivSelectAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup is built on every tap from the current userInfoList, so accounts
                // added later by getDeviceAccount appear in it.
                accountPopWindow = new RyAccountWindow(context, userInfoList);
                accountPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                        // When the isFullscreen property is "0" or absent, the immersive system-UI
                        // flags are applied to the dialog window again after the popup closes.
                        if ("0".equals(MultiConfigHelper.getMultiFile(context).getProperty("isFullscreen", "0"))) {
                            if (RyTraditionalLoginDialog.this.getWindow() != null) {
                                RyTraditionalLoginDialog.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
                            }

                        }
                    }
                });
                accountPopWindow.setOnChageListListener(new RyAccountWindow.onPopListener() {
                    @Override
                    public void onSuccess(String account) {
                        // After the password is filled, showPwdCleartext is forced to true so that
                        // the following flip leaves it false. The chosen password therefore always
                        // ends up masked, whatever state the eye icon was in.
                        etLoginAccount.setText(account);
                        setUserPassword(account);
                        showPwdCleartext = true;
                        switchPwdShowingState();
                    }

                    @Override
                    public void onFailed() {
                        etLoginAccount.setText("");
                        etLoginPassword.setText("");
                        isPwdAutoFillIn = false;
                    }
                });
                // The popup is built even for an empty list but is shown only when there is
                // something to pick. The keyboard is hidden first so it does not cover the
                // drop-down.
                if (!userInfoList.isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    //强制隐藏输入法
                    imm.hideSoftInputFromWindow(etLoginAccount.getWindowToken(), 0);
                    accountPopWindow.clickOutSideClose(true);
                    accountPopWindow.setWidth(llAccountLoginEdit.getWidth());
                    // The width matches the edit row, and the -30 y offset places the popup 30
                    // pixels higher than a plain drop-down, over the row's bottom edge.
                    accountPopWindow.showAsDropDown(llAccountLoginEdit, 0, -30);
                }
            }
        });

        ivSelectPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the account picker but fed from phoneList; a pick fills only
                // etPhone and leaves the SMS code field untouched.
                phonePopWindow = new RyPhoneWindow(context, phoneList);
                phonePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                        if ("0".equals(MultiConfigHelper.getMultiFile(context).getProperty("isFullscreen", "0"))) {

                            if (RyTraditionalLoginDialog.this.getWindow() != null) {
                                RyTraditionalLoginDialog.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
                            }

                        }
                    }
                });
                phonePopWindow.setOnPopListener(new RyPhoneWindow.OnPopListener() {
                    @Override
                    public void onSuccess(String account) {
                        LogUtil.e("onSuccess: " + account);
                        etPhone.setText(account);
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.e("onFailure");
                        etPhone.setText("");
                    }
                });
                // Shown only when at least one saved account has a usable phone.
                if (phoneList != null && !phoneList.isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    //强制隐藏输入法
                    imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
                    phonePopWindow.clickOutSideClose(true);
                    phonePopWindow.setWidth(llPhoneLoginEdit.getWidth());
                    phonePopWindow.showAsDropDown(llPhoneLoginEdit, 0, -30);
                }
            }
        });

        ivCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Game and SDK identifiers from GameInfo are appended as query parameters to
                // MANUAL_SERVICE_H5, together with MESSAGE_API and a fixed isFirstPage of 1.
                String url = OutilString.MANUAL_SERVICE_H5 + "?gid=" + GameInfo.getInstance().getGameId()
                        + "&pkid=" + GameInfo.getInstance().getPkId()
                        + "&pid=" + GameInfo.getInstance().getPlatform()
                        + "&appid=" + GameInfo.getInstance().getAppId()
                        + "&cid=" + GameInfo.getInstance().getChannel()
                        + "&pcid=" + GameInfo.getInstance().getPcId()
                        + "&sdkver=" + GameInfo.getInstance().getVersion()
                        + "&messageApi=" + OutilString.MESSAGE_API
                        + "&isFirstPage=1&osid=" + GameInfo.getInstance().getOsid();
                new RyHalfScreenWebDialog(context, url).show();
                // statisticsNode values sent from this class: 9 when the phone section is shown,
                // 10 when an SMS code is requested, 11 when account login is shown, 12 when
                // register is shown, and 13 here.
                RequestManager.getInstance().statisticsNode(13);
            }
        });

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugUtils.showDebugDialogByMultiClick(context);
            }
        });

        ivQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RyWebPosterDialog(context, OutilString.getQRCodeLoginAddress(), true, false, 0.8, 6,
                        7, 6, 7).show();
            }
        });

        // This runs before onCreate's isReviewMode branch, which can hide the icon again
        // afterwards.
        if (GamePluginHelper.getInstance().showQRCodeLogin) {
            ivQrcode.setVisibility(View.VISIBLE);
        } else {
            ivQrcode.setVisibility(View.GONE);
        }

        // All three WeChat icons start the same flow; checkThirdLoginType has already hidden them
        // when no WeChat app id is set.
        ivPhoneLoginWx.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                wechatLogin();
            }
        });
        ivAccountLoginWx.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                wechatLogin();
            }
        });
        ivRegisterLoginWx.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                wechatLogin();
            }
        });

    }

    /**
     * 根据微信Appid判断，是否启用微信登录
     */
    private void checkThirdLoginType() {
        // wechatLogin reads the same app id again, so an empty id hides every entry that could
        // reach it.
        if (TextUtils.isEmpty(GameInfo.getInstance().getWechatAppid())) {
            LogUtil.d("checkThirdLoginType", "不显示微信登录");
            ivAccountLoginWx.setVisibility(View.GONE);
            ivPhoneLoginWx.setVisibility(View.GONE);
            ivRegisterLoginWx.setVisibility(View.GONE);
        } else {
            LogUtil.d("checkThirdLoginType", "显示微信登录");
            ivAccountLoginWx.setVisibility(View.VISIBLE);
            ivPhoneLoginWx.setVisibility(View.VISIBLE);
            ivRegisterLoginWx.setVisibility(View.VISIBLE);
        }
    }

    private void initUserInfoList() {
        // Also called after getDeviceAccount saves new accounts, so both lists are rebuilt from
        // SPUtils rather than patched.
        userInfoList = SPUtils.getUserList(context);
        phoneList = new ArrayList<>();
        for (UserInfoBean userInfoBean : userInfoList) {
            // Both empty text and the literal "null" are excluded, matching the phone checks in
            // showAccountLoginView and showPhoneLoginView.
            if (!TextUtils.isEmpty(userInfoBean.getPhone()) && !userInfoBean.getPhone().equals("null")) {
                phoneList.add(userInfoBean);
            }
        }
    }

    private void showDefaultLoginView() {
        // Saved accounts lead to account login; an empty list opens registration with generated
        // credentials.
        if (!userInfoList.isEmpty()) {
            showAccountLoginView();
        } else {
            showAccountRegisterView();
        }
    }

    private void getDeviceAccount() {
        // The cast requires the dialog to be built with an Activity context for this path; any
        // other Context type throws ClassCastException here.
        RequestManager.getInstance().getAccountByDevice((Activity) context, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                LogUtil.e("getDeviceAccount", "onRequestSuccess");
                try {
                    JSONObject root = new JSONObject(result);
                    // Accounts are written only when status is true and info is a non-empty array.
                    // On any other successful parse, the lists are still reloaded and a section is
                    // chosen below.
                    if (root.optBoolean("status")) {

                        JSONArray info = root.optJSONArray("info");
                        if (info != null && info.length() > 0) {

                            // bindingAccountUidList is a static list on RyLoginHelper, shared
                            // beyond this dialog. It is created on first use, and each returned
                            // uid is appended without checking for existing entries.
                            if (RyLoginHelper.bindingAccountUidList == null) {
                                RyLoginHelper.bindingAccountUidList = new ArrayList<>();
                            }
                            ArrayList<UserInfoBean> userInfoList = new ArrayList<>();
                            for (int i = 0; i < info.length(); i++) {
                                JSONObject userInfo = info.optJSONObject(i);
                                String account = userInfo.optString("account");
                                String phone = userInfo.optString("phone");
                                String token = userInfo.optString("token");
                                // Each device account is stored with its token and with the token
                                // default password as upwd. setUserPassword then fills that
                                // password, and accountLogin logs in with the stored token rather
                                // than a password.
                                UserInfoBean jsonUser = new UserInfoBean();
                                jsonUser.setAccount(account);
                                jsonUser.setToken(token);
                                jsonUser.setPhone(phone);
                                //一键账号密码使用无Token密码填充
                                jsonUser.setUpwd(Constant.getTokenDefPassword());
                                RyLoginHelper.bindingAccountUidList.add(userInfo.optString("uid"));
                                userInfoList.add(jsonUser);
                            }
                            // Saved before initUserInfoList below reloads the lists, so the new
                            // entries appear in both userInfoList and phoneList.
                            SPUtils.putUserToList(context, userInfoList);

                        }
                    }
                    // This also runs when status is false or info is empty, so the dialog still
                    // reaches a section; only a JSON parse error skips it.
                    initUserInfoList();
                    showDefaultLoginView();
                } catch (JSONException e) {
                    LogUtil.e("RyTraditionalLoginDialog", "getDeviceAccount", e);
                }
            }

            @Override
            public void onRequestError(String e) {

            }

            @Override
            public void onRequestTimeout(String error) {

            }
        });
    }

    private void showAccountLoginView() {
        tvTitle.setText("账号登录");
        viewAccountLogin.setVisibility(View.VISIBLE);
        viewAccountRegister.setVisibility(View.GONE);
        viewPhoneLogin.setVisibility(View.GONE);
        // getAccountLoginUserInfo needs a non-empty list, which this check guarantees.
        if (!userInfoList.isEmpty()) {
            UserInfoBean userInfoBean = getAccountLoginUserInfo();
            // The phone is preferred for display, but the password is always looked up by the
            // entry's account name, whatever is shown.
            if (!TextUtils.isEmpty(userInfoBean.getPhone()) && !"null".equals(userInfoBean.getPhone())) {
                etLoginAccount.setText(userInfoBean.getPhone());
            } else {
                etLoginAccount.setText(userInfoBean.getAccount());
            }
            setUserPassword(userInfoBean.getAccount());
            LogUtil.d("有最后一次登录账号");
        } else {
            etLoginAccount.setText("");
            etLoginPassword.setText("");
            isPwdAutoFillIn = false;
            LogUtil.d("没有最后一次登录账号");
        }
        RequestManager.getInstance().statisticsNode(11);
    }

    private void setUserPassword(String account) {
        // Starts from the token default password, so an account with no saved upwd, or with no
        // match at all, gets that password and isPwdAutoFillIn becomes true.
        String upwd = Constant.getTokenDefPassword();
        LogUtil.d("setUserPassword", "account: " + account);
        // The loop does not stop at a match, so among entries matching by account or phone, the
        // last one with a non-empty upwd wins. For example, entry A with upwd p1 followed by entry
        // B whose phone equals the argument, with upwd p2, yields p2.
        for (UserInfoBean userInfoBean : userInfoList) {
            LogUtil.d("setUserPassword", "userInfoBean: " + userInfoBean.toString());
            if (userInfoBean.getAccount().equals(account) && !TextUtils.isEmpty(userInfoBean.getUpwd())) {
                upwd = userInfoBean.getUpwd();
            }
            if (userInfoBean.getPhone().equals(account) && !TextUtils.isEmpty(userInfoBean.getUpwd())) {
                upwd = userInfoBean.getUpwd();
            }
        }
        isPwdAutoFillIn = upwd.equals(Constant.getTokenDefPassword());
        etLoginPassword.setText(upwd);
    }

    /**
     * Callers must make sure userInfoList is non-empty, because both fallbacks call get(0).
     */
    private UserInfoBean getAccountLoginUserInfo() {
        UserInfoBean userInfoBean;
        // The last logged-in user picks the entry: first by account in userInfoList, then by phone
        // in phoneList, where a phone match overrides an account match. With no last account, or
        // no match, the first saved entry is used.
        UserInfo userInfo = SPUtils.getLastUser(context);
        if (!TextUtils.isEmpty(userInfo.getAccount())) {
            UserInfoBean mUserInfoBean = null;
            for (UserInfoBean userInfoBean1 : userInfoList) {
                if (userInfoBean1.getAccount().equals(userInfo.getAccount())) {
                    mUserInfoBean = userInfoBean1;
                }
            }
            if (phoneList != null && !phoneList.isEmpty()) {
                for (UserInfoBean userInfoBean1 : phoneList) {
                    if (userInfoBean1.getPhone() != null && userInfo.getPhone() != null && userInfoBean1.getPhone().equals(userInfo.getPhone())) {
                        mUserInfoBean = userInfoBean1;
                    }
                }
            }
            if (mUserInfoBean != null) {
                userInfoBean = mUserInfoBean;
            } else {
                userInfoBean = userInfoList.get(0);
            }
        } else {
            userInfoBean = userInfoList.get(0);
        }
        return userInfoBean;
    }

    private void showAccountRegisterView() {
        tvTitle.setText("账号注册");
        viewAccountLogin.setVisibility(View.GONE);
        viewAccountRegister.setVisibility(View.VISIBLE);
        viewPhoneLogin.setVisibility(View.GONE);
        // Fresh random credentials are generated on every visit: 15 characters for the account and
        // 6 for the password, both inside the 6–16 limits that accountRegister checks.
        etRegisterAccount.setText(OutilTool.randomAlphanumeric(15));
        etRegisterPassword.setText(OutilTool.randomAlphanumeric(6));
        RequestManager.getInstance().statisticsNode(12);
    }

    private void showPhoneLoginView() {
        tvTitle.setText("手机登录");
        viewAccountLogin.setVisibility(View.GONE);
        viewAccountRegister.setVisibility(View.GONE);
        viewPhoneLogin.setVisibility(View.VISIBLE);
        if (phoneList == null || phoneList.isEmpty()) {
            etPhone.setText("");
        } else {
            // Prefers the last user's phone and falls back to the first saved phone.
            // getAccountLoginUserInfo cannot reach an empty list here, because phoneList is
            // non-empty and is drawn from userInfoList.
            UserInfoBean userInfoBean = getAccountLoginUserInfo();
            if (!TextUtils.isEmpty(userInfoBean.getPhone()) && !userInfoBean.getPhone().equals("null")) {
                etPhone.setText(userInfoBean.getPhone());
            } else {
                UserInfoBean userInfoBean1 = phoneList.get(0);
                etPhone.setText(userInfoBean1.getPhone());
            }
        }
        // Leaving the account section drops the auto-fill mark, so the focus listener will not
        // clear the password later; showAccountLoginView sets the mark again when it refills the
        // field.
        isPwdAutoFillIn = false;
        RequestManager.getInstance().statisticsNode(9);
    }

    private void getSmsCode() {
        String mPhone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            Toaster.show("请输入手机号");
            return;
        }
        // Only the length is checked after trimming: a 10-character entry is refused, and any 11
        // characters pass.
        if (mPhone.length() != 11) {
            Toaster.show("输入手机号码有误");
            return;
        }

        // The 60-second cooldown starts before the request is sent and regardless of its result.
        // onTick disables the button and shows whole seconds left; for example, 42000 ms remaining
        // shows 重新获取(42). onFinish re-enables the button.
        new CountDownTimer(60000, 1000L) {//数字是毫秒

            public void onTick(long millisUntilFinished) {
                btnGetSmsCode.setClickable(false);
                btnGetSmsCode.setEnabled(false);
                btnGetSmsCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            }

            public void onFinish() {
                btnGetSmsCode.setEnabled(true);
                btnGetSmsCode.setClickable(true);
                btnGetSmsCode.setText("重新获取");
            }
        }.start();

        // The number goes to RyLoginHelper.getSMSCode under the "phone_login" scene; the code the
        // user receives is read from etSmsCode later by phoneLogin.
        RyLoginHelper.getSMSCode(context, "phone_login", mPhone);
        RequestManager.getInstance().statisticsNode(10);

    }

    private void wechatLogin() {

        if (!isContractChecked) {
            Toaster.show("请阅读并同意用户协议");
            return;
        }
        final String wxAppid = GameInfo.getInstance().getWechatAppid();
        // A new IWXAPI is created and registered, and an auth request is sent, on every tap, even
        // though the observer below is added only once.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid, true);
        api.registerApp(wxAppid);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);

        // The response arrives as an EVENT_WX_LOGIN_ON_RESP event. This guard stops repeated taps
        // from stacking observers, each of which would call loginWx for the same event.
        if (wxLoginObserver != null) {
            return;
        }
        wxLoginObserver = new Observer<Object>() {
            @Override
            public void onChanged(Object o) {

                // Only String payloads are passed to loginWx; other values are ignored. wxAppid is
                // the value captured on the tap that created this observer.
                if (o instanceof String) {
                    LogUtil.d("wechat", o.toString());
                    RyLoginHelper.loginWx(context, wxAppid, o.toString(), resultListener);
                }
            }
        };
        // observeForever is not tied to any lifecycle, so the observer stays registered until
        // dismiss removes it.
        LiveEventBus.get().with("EVENT_WX_LOGIN_ON_RESP").observeForever(wxLoginObserver);


    }

    /**
     * The success callback of resultListener and the one-tap auth entries both close the dialog
     * through this override.
     */
    @Override
    public void dismiss() {
        // The WeChat observer goes with the dialog; a later WeChat tap registers it again.
        if (wxLoginObserver != null) {
            LiveEventBus.get().with("EVENT_WX_LOGIN_ON_RESP").removeObserver(wxLoginObserver);
            wxLoginObserver = null;
        }
        super.dismiss();
    }

    private void phoneLogin() {
        String mPhone = etPhone.getText().toString().trim();
        String mSmsCode = etSmsCode.getText().toString().trim();
        // The checks run in the order empty phone, empty code, length 11, agreement, so only the
        // first failing check shows a toast.
        if (TextUtils.isEmpty(mPhone)) {
            Toaster.show("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(mSmsCode)) {
            Toaster.show("请输入验证码");
            return;
        }
        if (mPhone.length() != 11) {
            Toaster.show("输入手机号码有误");
            return;
        }
        if (!isContractChecked) {
            Toaster.show("请阅读并同意用户协议");
            return;
        }
        // Phone login sends OutilTool.getSystemPwd() as the password, the SMS code, and type
        // argument 2; accountLogin sends 1 with an empty code.
        RyLoginHelper.loginAccount(context, mPhone, OutilTool.getSystemPwd(), 2, mSmsCode, "", resultListener);
    }

    private void accountLogin() {

        String mAccount = etLoginAccount.getText().toString().trim();
        // Both values are trimmed, so leading or trailing spaces in a password are dropped before
        // the length checks and before login.
        String mPassword = etLoginPassword.getText().toString().trim();
        if (TextUtils.isEmpty(mAccount)) {
            Toaster.show("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            Toaster.show("请输入密码");
            return;
        }
        // Both bounds are inclusive: lengths 6 and 16 pass, while 5 and 17 are refused.
        if (mAccount.length() < 6 || mAccount.length() > 16) {
            Toaster.show("账号需在 6 位到 16 位之间");
            return;
        }
        if (mPassword.length() < 6 || mPassword.length() > 16) {
            Toaster.show("密码长度为 6 到 16 位之间");
            return;
        }
        if (!isContractChecked) {
            Toaster.show("请阅读并同意用户协议");
            return;
        }
        // A password equal to the token default password means a saved account was auto-filled, so
        // that account's stored token is used instead. The value must itself pass the 6–16 length
        // check above to reach this branch.
        if (mPassword.equals(Constant.getTokenDefPassword())) {
            String token = "";
            // Unlike setUserPassword, this uses the first entry whose account or phone matches the
            // typed text, and the loop stops there.
            for (UserInfoBean userInfoBean : userInfoList) {
                if (userInfoBean.getAccount().equals(mAccount) || mAccount.equals(userInfoBean.getPhone())) {
                    token = userInfoBean.getToken();
                    break;
                }
            }
            LogUtil.d("Token 登录中");
            // A matching entry without a token, or no match at all, ends with a wrong-password
            // toast and no request.
            if (TextUtils.isEmpty(token)) {
                Toaster.show("密码错误，请重新登录");
                return;
            }
            RyLoginHelper.autoLoginByToken(context, token, resultListener);
            return;
        }

        RyLoginHelper.loginAccount(context, mAccount, mPassword, 1, "", "", resultListener);
    }


    private void accountRegister() {

        String mAccount = etRegisterAccount.getText().toString().trim();
        String mPassword = etRegisterPassword.getText().toString().trim();
        if (TextUtils.isEmpty(mAccount)) {
            Toaster.show("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            Toaster.show("请输入密码");
            return;
        }
        if (mAccount.length() < 6 || mAccount.length() > 16) {
            Toaster.show("账号需在 6 位到 16 位之间");
            return;
        }
        if (mPassword.length() < 6 || mPassword.length() > 16) {
            Toaster.show("密码长度为 6 到 16 位之间");
            return;
        }
        if (!isContractChecked) {
            Toaster.show("请阅读并同意用户协议");
            return;
        }
        // An account of exactly 11 characters, all digits, is refused, and both fields are
        // cleared.
        if (mAccount.length() == 11 && mAccount.matches("[0-9]+")) {
            Toaster.show("账号不能为纯数字");
            etRegisterAccount.setText("");
            etRegisterPassword.setText("");
            return;
        }
        // Success closes the dialog through resultListener.
        RyLoginHelper.registerAccount(context, mAccount, mPassword, false, resultListener);
    }

    private void switchPwdShowingState() {
        // One flag drives both password fields and both eye icons, so revealing the password in
        // one section also reveals it in the other.
        showPwdCleartext = !showPwdCleartext;
        if (showPwdCleartext) {
            ivLoginPwdCleartext.setImageResource(ResourceUtil.getDrawableId(getContext(), "ry_ry_ic_eye_open"));
            ivRegisterPwdCleartext.setImageResource(ResourceUtil.getDrawableId(getContext(), "ry_ry_ic_eye_open"));
            etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            ivLoginPwdCleartext.setImageResource(ResourceUtil.getDrawableId(getContext(), "ry_ry_ic_eye_colse"));
            ivRegisterPwdCleartext.setImageResource(ResourceUtil.getDrawableId(getContext(), "ry_ry_ic_eye_colse"));
            etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    private void resetContractCheckBox() {
        // The toggled value stays in this dialog; GamePluginHelper.isContractChecked is read once
        // in onCreate and is not written back here.
        isContractChecked = !isContractChecked;
        setContractCheckBox(isContractChecked);
    }

    private void setContractCheckBox(boolean isChecked) {
        // The drawables are resolved by name through OutilTool.getIdByName, so ry_ic_checked and
        // ry_ic_unchecked must exist in the app's resources.
        ivLoginContractCheckBox.setImageResource(OutilTool.getIdByName(isChecked ? "ry_ic_checked" : "ry_ic_unchecked", "drawable", context));
        ivPhoneContractCheckBox.setImageResource(OutilTool.getIdByName(isChecked ? "ry_ic_checked" : "ry_ic_unchecked", "drawable", context));
        ivRegisterContractCheckBox.setImageResource(OutilTool.getIdByName(isChecked ? "ry_ic_checked" : "ry_ic_unchecked", "drawable", context));
    }

    /**
     * Field initializers run before the constructor body assigns context, but the spans read
     * context only in updateDrawState and onClick, which happen after the dialog is built.
     */
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "ry_balck")));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // Each tap opens a new half-screen web dialog over this one, using the agreement
            // address from Constant.
            new RyHalfScreenWebDialog(context, Constant.getUserAgreementUrl()).show();
        }

    };

    ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "ry_balck")));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            new RyHalfScreenWebDialog(context, Constant.getGuidelineUrl()).show();
        }

    };

    /**
     * Assigned once in the constructor; getDeviceAccount casts it to Activity, so that path needs
     * an Activity context.
     */
    private final Context context;

    /**
     * Created in initViewListener and shared by the phone, account, token, register and WeChat
     * logins; its onSuccess dismisses the dialog.
     */
    private ZSResultListener resultListener;

    @Override
    public int getPriority() {
        return 90;
    }
}
