package com.sydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.base.BaseFragment;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ItemSetLayout;
import com.ui.controls.ScrollForeverTextView;
import com.ui.controls.dialog.LoadingDialog;
import com.utils.VerificationUtils;
import com.xm.csee.R;
import com.sydevia.activity.CustomServiceWebViewActivity;
import com.sydevia.activity.KeFuActivity;
import com.sydevia.activity.MyMallActivity;
import com.sydevia.activity.ThirdServiceActivity;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.PersonalSettingActivity;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.customservice.CustomServiceHelper;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.XMPushManager;
import com.sydevia.manager.userinfo.UserInfoManager;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class LocalSettingFragment extends BaseFragment implements View.OnClickListener,
        IFunSDKResult {

	private LinearLayout mLlLocal;////本地登录界面
	private LinearLayout mLLUserLogin;///账号登录界面

	private Activity mActivity;
	private Button mBtnExitAccount;
	private ImageView mIvUser;
	private ButtonCheck mBtnAlexa;
	private ItemSetLayout mIlThirdVoiceService;
	private ScrollForeverTextView mTvName;
	private LoadingDialog mExitWaitDlg;
	private TextView mTvKefu;
	private TextView mTvADLogin;
	private TextView mIvCount, mTvHelp;

	private String userId;//自定义客服账户，就是登录账户

	@Override
	public void onAttach(Activity activity) {
		this.mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserId = FunSDK.RegUser(this);
	}

	@Override
	public View MyOnCreate(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_personal_center, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mIvUser = view.findViewById(R.id.userhead);
		mIvUser.setOnClickListener(this);
		mTvName = (ScrollForeverTextView) view.findViewById(R.id.local_user);
		mTvName.setOnClickListener(this);

		mBtnExitAccount = view.findViewById(R.id.logout_account);///退出登录

		mIlThirdVoiceService = view.findViewById(R.id.il_third_voice_service);

		mBtnAlexa = mIlThirdVoiceService.getMainLayout().findViewById(R.id.btn_alexa);

		mIvCount=view.findViewById(R.id.iv_unread_count);
		mTvKefu= (TextView) view.findViewById(R.id.tv_kefu);
		mTvKefu.setOnClickListener(this);
		initGvData(view);
		mLlLocal = (LinearLayout) view.findViewById(R.id.ll_local);
		mLLUserLogin = (LinearLayout) view.findViewById(R.id.ll_userlogin);
		mTvADLogin= (TextView) view.findViewById(R.id.tv_ad_switch_userlogin);
		mTvADLogin.setOnClickListener(this);

		mBtnExitAccount.setOnClickListener(this);


		mBtnAlexa.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
				Intent intent = new Intent(getContext(), ThirdServiceActivity.class);
				startActivity(intent);
				return false;
			}
		});

		initData();
	}

	private void initData() {
		if (DataCenter.getInstance().isLoginByAccount(getContext())) {
			mIlThirdVoiceService.setVisibility(View.VISIBLE);
			mLlLocal.setVisibility(View.GONE);
			mLLUserLogin.setVisibility(View.VISIBLE);
		} else {
			mIlThirdVoiceService.setVisibility(View.GONE);
			mLlLocal.setVisibility(View.VISIBLE);
			mLLUserLogin.setVisibility(View.GONE);
		}
		userInfoManager = UserInfoManager.getInstance(getActivity());
		userInfoManager.setOnUserInfoManagerListener(new UserInfoManager.OnUserInfoManagerListener() {
			@Override
			public void onGetUserInfoResult(XMUserInfoBean userInfoBean) {
				if (userInfoBean == null) {
					return;
				}
				try {
					if (!TextUtils.isEmpty(userInfoBean.getUsername())) {
						DataCenter.getInstance().setXmUserInfoBean(userInfoBean);
						DataCenter.getInstance().setCurrentLoginUser(userInfoBean.getUsername());

						if (DataCenter.getInstance().isLoginByOtherAccount(getContext())) {
							if (UserInfoManager.isOtherAccount(userInfoBean.getUsername())) {
								mTvName.setText(userInfoBean.getUsername());
								mTvName.setUnderLine(true);
								mTvName.setTextColor(getResources().getColor(R.color.theme_color));
							} else {
								mTvName.setUnderLine(false);
								mTvName.setText(userInfoBean.getUsername());
								mTvName.setTextColor(getResources().getColor(R.color.default_normal_text_color));
							}
						} else {
							mTvName.setUnderLine(false);
							mTvName.setText(userInfoBean.getUsername());
							mTvName.setTextColor(getResources().getColor(R.color.default_normal_text_color));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				userId=userInfoBean.getUserId();//把返回的id记录到内存中
				if(DataCenter.getInstance().getLoginSType(mActivity)==1){
					CustomServiceHelper.getUnReadingCount(userId, new CustomServiceHelper.CustomServiceResultListener() {
						@Override
						public void onGetUnReadCount(boolean isHaveUnReadCount, int count) {
							//有未读消息，直接调出-显示小红点
							mIvCount.setVisibility(isHaveUnReadCount?View.VISIBLE:View.GONE);
							if(count>99){
								mIvCount.setText("99+");
							}else {
								mIvCount.setText(count+"");
							}
						}
					});
				}
			}
		});
		updateUserHead();
	}

	private void initGvData(View view) {
		mTvHelp = (TextView) view.findViewById(R.id.tv_help);
		view.findViewById(R.id.tv_my_mall).setOnClickListener(this);
		view.findViewById(R.id.tv_my_mall_userlogin).setOnClickListener(this);
		view.findViewById(R.id.tv_share_managment).setOnClickListener(this);
		view.findViewById(R.id.tv_modify_psd).setOnClickListener(this);

		mTvHelp.setOnClickListener(this);
		view.findViewById(R.id.tv_ad_switch).setOnClickListener(this);
		view.findViewById(R.id.tv_about_app).setOnClickListener(this);
		view.findViewById(R.id.tv_about_app_userlogin).setOnClickListener(this);
		view.findViewById(R.id.tv_connect_us).setOnClickListener(this);
	}

	private void turnURL(String URL) {
		Intent WWWIntent = new Intent();
		WWWIntent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(URL);
		WWWIntent.setData(uri);
		if (WWWIntent
				.resolveActivity(mActivity.getPackageManager()) != null) {

			WWWIntent
					.resolveActivity(mActivity.getPackageManager());
			mActivity.startActivity(Intent.createChooser(
					WWWIntent, "Choose Browser"));
		}
	}

	/*
	 * 更新用户头像
	 */
	private void updateUserHead() {
		int nLoginType = DataCenter.getInstance().getLoginSType(
                getContext());
		mIvUser.setImageResource(R.drawable.userhead_logo_big); // 默认登录界面的logo
	}

	private UserInfoManager userInfoManager;

	@Override
	public void onResume() {
		super.onResume();
		if (DataCenter.getInstance().isLoginByAccount(getContext())) {
			mTvName.setText(DataCenter.getInstance().getCurrentLoginUser());
			if (isBindAccount) {
				mTvName.setUnderLine(false);
				mTvName.setTextColor(getResources().getColor(R.color.default_normal_text_color));
			} else {
				userInfoManager.getUserInfo();
			}
		} else {
			if (DataCenter.getInstance().getLoginSType(getContext()) == 2) {
				mTvName.setText(FunSDK.TS("login_visit"));
			} else {
				mTvName.setText(FunSDK.TS("Current_link_model_ap"));
			}
		}
		if(DataCenter.getInstance().getLoginSType(mActivity)==1){
			CustomServiceHelper.getUnReadingCount(userId, new CustomServiceHelper.CustomServiceResultListener() {
				@Override
				public void onGetUnReadCount(boolean isHaveUnReadCount, int count) {
					//有未读消息，直接调出-显示小红点
					mIvCount.setVisibility(isHaveUnReadCount?View.VISIBLE:View.GONE);
					if(count>99){
						mIvCount.setText("99+");
					}else {
						mIvCount.setText(count+"");
					}
				}
			});
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(DataCenter.getInstance().getLoginSType(mActivity)==1){
			CustomServiceHelper.getUnReadingCount(userId, new CustomServiceHelper.CustomServiceResultListener() {
				@Override
				public void onGetUnReadCount(boolean isHaveUnReadCount, int count) {
					//有未读消息，直接调出-显示小红点
					mIvCount.setVisibility(isHaveUnReadCount?View.VISIBLE:View.GONE);
					if(count>99){
						mIvCount.setText("99+");
					}else {
						mIvCount.setText(count+"");
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.logout_account:
				if (SPUtil.getInstance(mActivity).getSettingParam("is_downloading", false)) {
					XMPromptDlg.onShow(mActivity, FunSDK.TS("TR_DownLoad_Logout"), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									logout();
								}
							}
							, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}
							, true);
				} else {
					logout();
				}
				break;
			case R.id.local_user:
			case R.id.userhead:
				showAccountInformation();
				break;
			case R.id.tv_about_app:
			case R.id.tv_about_app_userlogin:
				////关于我们
				Intent intent = new Intent(mActivity, AboutAppActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_help:
				turnURL("https://vendor-shop.example/pages/manual-pdf");
				break;
			case R.id.tv_kefu:
				Intent kefu=new Intent(getContext(),CustomServiceWebViewActivity.class);
				startActivity(kefu);
				break;
			case R.id.tv_modify_psd:
				startActivity(new Intent(mActivity, PersonalSettingActivity.class));
				break;
			case R.id.tv_my_mall:
			case R.id.tv_my_mall_userlogin:
				//本页面是 我的商城订单
				startActivity(new Intent(mActivity, MyMallActivity.class));

				break;
			case R.id.tv_share_managment:
				//共享管理界面
				startActivity(new Intent(mActivity, ShareManagerActivity.class));
				break;
			case R.id.tv_ad_switch:
			case R.id.tv_ad_switch_userlogin:
				startActivity(new Intent(mActivity, PersonalToolsActivity.class));
				break;
			case R.id.tv_connect_us:
				Intent it = new Intent(mActivity, KeFuActivity.class);
				startActivity(it);
				break;
		}
	}

	private void logout() {
		mExitWaitDlg = LoadingDialog.getNewInstance(getContext());
		if (XMPushManager.isPushServiceRunning(getContext())) {
			mExitWaitDlg.show(FunSDK.TS("TR_Unsubsribe"));
		} else {
			mExitWaitDlg.show(FunSDK.TS("TR_Logout"));
		}
		// 第三方语音是否绑定
		SPUtil.getInstance(getContext()).setSettingParam("alexa_is_binding", false);
		SPUtil.getInstance(getContext()).setSettingParam("alexa_temp_userid", "");

		EventBus.getDefault().post(new MessageEvent(3)); // 退出推送服务
	}

	private boolean isBindAccount = false;
	private int mUserId;
	private final int InitValue = 69905;
	private String checkUserName = "";

	private void showAccountInformation() {
		if (DataCenter.getInstance().isLoginByOtherAccount(getContext())) {
			if (UserInfoManager.isOtherAccount(mTvName.getText().toString())) {
				if (dialog == null) {
					dialog = new EditTextDialog()
							.setHintText(FunSDK.TS("Example_for_Modify_UserName"))
							.setTitle(FunSDK.TS(("Modify_The_Username")))
							.setTip(FunSDK.TS("Modify_The_Username_Tips"))
							.setMaxLength(32)
							.setEditListener(text -> {
								if (StringUtils.isNotEmpty(text) && !text.equals(FunSDK.TS("Example_for_Modify_UserName"))) {
									LoadingDialog.getInstance(mActivity).show(FunSDK.TS("saving"));
									newName = text;
									FunSDK.SysModifyUserName(mUserId, text, 0);
								}
							})
							.setTextChangedListener(new EditTextDialog.SimpleTextWatcher() {
								@Override
								public void afterTextChanged(Editable s) {
									if (!VerificationUtils.isXMAccountUserNameCorrect(s.toString())) {
										dialog.setTip(FunSDK.TS("illegal_username"))
												.setTipTextColor(getResources().getColor(com.ui.libs.R.color.red))
												.setEnable(false, getResources().getColor(R.color.hint_color));
									} else {

										dialog.setTip(FunSDK.TS("Modify_The_Username_Tips"))
												.setTipTextColor(getResources().getColor(R.color.black))
												.setEnable(true, getResources().getColor(R.color.theme_color));

										checkUserName = "";
										checkUserName = s.toString();
										FunSDK.SysCheckUserRegiste(mUserId, s.toString(), InitValue + s.length());
									}
								}
							});
				}

				if (!dialog.isAdded()) {
					dialog.setTip(FunSDK.TS("Modify_The_Username_Tips"))
							.setTipTextColor(getResources().getColor(R.color.black));
					dialog.show(getFragmentManager(), "cnm");
				}
			}
		}
	}

	private EditTextDialog dialog;

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		LoadingDialog.getInstance(mActivity).dismiss();
		if (msg.arg1 == -214313)
			return 0;
		if (msg.arg1 < 0 && msgContent.seq < InitValue) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
			return 0;
		}
		switch (msg.what) {
			case 5070: { // 修改用户名结果
				Toast.makeText(mActivity.getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
				SPUtil.getInstance(mActivity).setSettingParam("user_sys_username_wechat", newName);
				mTvName.setText(newName);
				DataCenter.getInstance().setCurrentLoginUser(newName);
				onResume();
			}
			break;
			case 5046: { // 检查用户名是否已注册
				if (checkUserName.equals(dialog.getText())) {
					if (msg.arg1 < 0) {
						dialog.setTip(FunSDK.TS("already_register_username"))
								.setTipTextColor(getResources().getColor(com.ui.libs.R.color.red))
								.setEnable(false, getResources().getColor(R.color.hint_color));
					} else {
						dialog.setTip(FunSDK.TS("Modify_The_Username_Tips"))
								.setTipTextColor(getResources().getColor(R.color.black))
								.setEnable(true, getResources().getColor(R.color.theme_color));
					}
				}
			}
			break;
		}
		return 0;
	}

	private String newName = "";

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mExitWaitDlg != null) {
			mExitWaitDlg.dismiss();
		}
	}
}
