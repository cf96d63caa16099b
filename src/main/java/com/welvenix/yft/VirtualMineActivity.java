/*
 * Holds the "mine" tab's behaviour for a view and activity it is given. init refreshes the
 * login-dependent part of the layout on every call and registers the row click listener only on
 * the first call. resume swaps between the logged-in and logged-out sections, shows the user name
 * and a masked phone number, and loads the avatar once per login. The shared listener starts each
 * screen, and every row but settings first goes through checkIsLogin, which opens the login screen
 * instead when no one is logged in.
 */
package com.welvenix.yft;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.util.UserInfoHelp;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VirtualMineActivity {
	Activity context;
	View view;
	LinearLayout ll;
	Intent intent;
	TextView tv;
	ImageView iv;

	public VirtualMineActivity(View v, Activity context) {
		view = v;
		this.context = context;
	}
	
	/**
	 * Set on the first init so the click listeners are registered once, however often init is
	 * called.
	 */
	boolean isStart = false;
	/**
	 * True once the avatar URL has been handed to the image loader, so later refreshes skip
	 * reloading it; reset when a logged-out state is shown.
	 */
	boolean isLoadImg = false;

	/**
	 * resume runs before the guard so each call shows the current login state, e.g. after
	 * returning from the login screen.
	 */
	public void init() {
		resume();
		if (!isStart) {
			isStart = true;
			ll = (LinearLayout) view.findViewById(R.id.mine_ll_myInfo);
			ll.setOnClickListener(listener);

			ll = (LinearLayout) view.findViewById(R.id.mine_ll_balance);
			ll.setOnClickListener(listener);

			ll = (LinearLayout) view.findViewById(R.id.mine_ll_integral);
			ll.setOnClickListener(listener);

			ll = (LinearLayout) view.findViewById(R.id.mine_ll_myCoupon);
			ll.setOnClickListener(listener);

			ll = (LinearLayout) view.findViewById(R.id.mine_ll_myBill);
			ll.setOnClickListener(listener);

			ll = (LinearLayout) view.findViewById(R.id.mine_ll_myInfomation);
			ll.setOnClickListener(listener);

			ll = (LinearLayout) view.findViewById(R.id.mine_ll_myCoupon);
			ll.setOnClickListener(listener);

			ll = (LinearLayout) view.findViewById(R.id.mine_ll_myBankCard);
			ll.setOnClickListener(listener);

			ll = (LinearLayout) view.findViewById(R.id.mine_ll_mySettings);
			ll.setOnClickListener(listener);
		}
	}

	private void resume() {
		if (UserInfoHelp.isLogin) {
			ll = (LinearLayout) view.findViewById(R.id.mine_ll_noLoginStatus);
			ll.setVisibility(View.GONE);

			ll = (LinearLayout) view.findViewById(R.id.mine_ll_loginStatus);
			ll.setVisibility(View.VISIBLE);

			tv = (TextView) view.findViewById(R.id.mine_tv_userName);
			tv.setText(UserInfoHelp.userName);

			tv = (TextView) view.findViewById(R.id.mine_tv_userPhone);
			// Keeps the first three characters and everything from index 7, e.g. "13812345678"
			// becomes "138****5678". mobile must have at least 7 characters, or substring throws
			// StringIndexOutOfBoundsException.
			String tempMobile = UserInfoHelp.mobile.substring(0, 3) + "****"
					+ UserInfoHelp.mobile.substring(7);
			tv.setText(tempMobile);
			
			// The avatar is loaded only when the URL is non-empty and not yet loaded during this
			// login.
			if(!"".equals(UserInfoHelp.userImgUrl)&&isLoadImg==false)
			{
				iv = (ImageView) view.findViewById(R.id.mine_iv_userImg);
				ImageLoader.getInstance().displayImage(UserInfoHelp.userImgUrl,
						iv);
				isLoadImg=true;
			}
			
		} else {

			ll = (LinearLayout) view.findViewById(R.id.mine_ll_noLoginStatus);
			ll.setVisibility(View.VISIBLE);

			ll = (LinearLayout) view.findViewById(R.id.mine_ll_loginStatus);
			ll.setVisibility(View.GONE);
			
			// Restores the default picture and clears the flag so the next logged-in refresh loads
			// the avatar again.
			iv = (ImageView) view.findViewById(R.id.mine_iv_userImg);
			iv.setImageResource(R.drawable.mine_ico_img);
			isLoadImg=false;
		}
	}

	/**
	 * Rows other than settings open their screen only after checkIsLogin returns true; ids without
	 * a case are ignored.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 点击个人信息
			case R.id.mine_ll_myInfo:
				if (checkIsLogin()) {
					intent = new Intent(context, MyAccountActivity.class);
					context.startActivity(intent);
				}
				break;
			// 点击我的余额
			case R.id.mine_ll_balance:
				if (checkIsLogin()) {
					intent = new Intent(context, MyBalanceActivity.class);
					context.startActivity(intent);
				}
				break;
			// 点击我的积分
			case R.id.mine_ll_integral:
				if (checkIsLogin()) {
					intent = new Intent(context, BuildingActivity.class);
					context.startActivity(intent);
				}
				break;
			// 点击我的优惠券
			case R.id.mine_ll_myCoupon:
				if (checkIsLogin()) {
					intent = new Intent(context, BuildingActivity.class);
					context.startActivity(intent);
				}
				break;
			// 点击我的账单
			case R.id.mine_ll_myBill:
				if (checkIsLogin()) {
					intent = new Intent(context, MyBillListActivity.class);
					context.startActivity(intent);
				}
				break;
			// 点击我的资讯
			case R.id.mine_ll_myInfomation:
				if (checkIsLogin()) {
					intent = new Intent(context,
							MyInfomationListActivity.class);
					context.startActivity(intent);
				}
				break;
			// 点击我的银行卡
			case R.id.mine_ll_myBankCard:
				if (checkIsLogin()) {
					intent = new Intent(context, MyBankCardActivity.class);
					// The "type" extra carries the title text for MyBankCardActivity.
					intent.putExtra("type", "我的银行卡");
					context.startActivity(intent);
				}
				break;
			// 点击我的设置
			case R.id.mine_ll_mySettings:
				intent = new Intent(context, MySettingsActivity.class);
				context.startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Returns true when logged in; otherwise starts UserLoginActivity and returns false so the
	 * caller skips its own screen.
	 */
	private boolean checkIsLogin() {
		boolean isLogin = true;
		if(!UserInfoHelp.isLogin)
		{
			intent = new Intent(context, UserLoginActivity.class);
			context.startActivity(intent);
			isLogin = false;
		}
		return  isLogin;
	}
}
