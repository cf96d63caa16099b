/*
 * Hosts the app's four main tabs in a ViewPager whose pages are layouts inflated in advance, each
 * driven by a Virtual*Activity wrapper object. Tab rows and icons move the pager. Page changes
 * swap the icons between selected and unselected drawables, call init on the parking, find or mine
 * wrapper, and record the current page in currIndex. Before building the UI, onCreate registers
 * with the WeChat SDK and sets up iFlytek speech. The back key needs two presses within two
 * seconds to exit.
 */
package com.welvenix.yft;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.cloud.SpeechUtility;
import com.welvenix.util.FilesHelp;
import com.welvenix.util.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity {
	
	private LinearLayout mTabHome;
	private LinearLayout mTabParkingCar;
	private LinearLayout mTabFind;
	private LinearLayout mTabMine;

	private ImageView ivHome;
	private ImageView ivParkingCar;
	private ImageView ivFind;
	private ImageView ivMine;
	ViewPager mTabPager;
	/**
	 * Index of the selected page, from 0 to 3. It starts at 0 to match the pager's first page, and
	 * onPageSelected reads it to reset the previous tab's icon.
	 */
	protected int currIndex = 0;// 当前页面
	/**
	 * Time of the last first back press in milliseconds. With 0 the gap is always over two
	 * seconds, so the first press always shows the toast.
	 */
	long exitTime = 0;
	
	VirtualHomeActivity home; //虚拟主页
	VirtualParkingCarActivity parkingCar; //虚拟停车
	VirtualFindActivity find; //虚拟发现
	VirtualMineActivity mine; //虚拟我的
	Boolean isMine = false; //个人页面是否显示
	Boolean isBack = false; //个人页面是否可退回标志
	FilesHelp fh = new FilesHelp();

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("WECHAT_APP_ID");
		Utils.initDate();// 初始化数据
		// 开始硬编码方式设置appid
		SpeechUtility.createUtility(getApplicationContext(), "appid=IFLYTEK_APP_ID");
		
		
		init();
	}

	/**
	 * 初始化ui
	 */
	private void init() {
		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

		ivHome = (ImageView) findViewById(R.id.main_iv_home);
		ivParkingCar = (ImageView) findViewById(R.id.main_iv_parkingCar);
		ivFind = (ImageView) findViewById(R.id.main_iv_find);
		ivMine = (ImageView) findViewById(R.id.main_iv_mine);
		mTabHome = (LinearLayout) findViewById(R.id.main_ll_home);
		mTabParkingCar = (LinearLayout) findViewById(R.id.main_ll_parkingCar);
		mTabFind = (LinearLayout) findViewById(R.id.main_ll_find);
		mTabMine = (LinearLayout) findViewById(R.id.main_ll_mine);

		mTabHome.setOnClickListener(new MyOnClickListener(0));
		mTabParkingCar.setOnClickListener(new MyOnClickListener(1));
		mTabFind.setOnClickListener(new MyOnClickListener(2));
		mTabMine.setOnClickListener(new MyOnClickListener(3));
		
		// 节点
		ivHome.setOnClickListener(new MyOnClickListener(0));
		ivParkingCar.setOnClickListener(new MyOnClickListener(1));
		ivFind.setOnClickListener(new MyOnClickListener(2));
		ivMine.setOnClickListener(new MyOnClickListener(3));

		LayoutInflater mLi = LayoutInflater.from(this);
		View viewHome = mLi.inflate(R.layout.v_activity_home, null);
		View viewParkingcar = mLi.inflate(R.layout.v_activity_parkingcar, null);
		View viewFind = mLi.inflate(R.layout.v_activity_find, null);
		View viewMine = mLi.inflate(R.layout.v_activity_mine, null);

		// Each wrapper gets its inflated page view and this activity. The same view objects go
		// into the pager list below, so the wrappers and the pager share them.
		home = new VirtualHomeActivity(viewHome, this);
		parkingCar = new VirtualParkingCarActivity(viewParkingcar, this);
		find = new VirtualFindActivity(viewFind, this);
		mine = new VirtualMineActivity(viewMine, this);
		
		final ArrayList<View> views = new ArrayList<View>();
		views.add(viewHome);
		views.add(viewParkingcar);
		views.add(viewFind);
		views.add(viewMine);

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are keyed by the view itself, which instantiateItem returns, so a view
				// matches only its own key.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			// Adds the view for the position that was inflated in advance, and destroyItem removes
			// that same view, so a page keeps its widget state between swipes.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};

		mTabPager.setAdapter(mPagerAdapter);
	}

	/**
	 * 点击节点监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	}

	/**
	 * 页面切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@SuppressLint("NewApi")
		@Override
		public void onPageSelected(int index) {

			// Puts the previously selected tab back to its unselected icon before the new one is
			// highlighted. Moving from page 1 to 3, for example, resets the parking icon, sets the
			// mine icon and calls mine.init(). Selecting home calls no init.
			if (currIndex == 0) {
				ivHome.setImageResource(R.drawable.tab_zhuye_0);
			} else if (currIndex == 1) {
				ivParkingCar.setImageResource(R.drawable.tab_stopcar0);
			} else if (currIndex == 2) {
				ivFind.setImageResource(R.drawable.tab_shop0);
			} else if (currIndex == 3) {
				ivMine.setImageResource(R.drawable.tab_wode0);
			}

			switch (index) {
			case 0:
				ivHome.setImageResource(R.drawable.tab_zhuye1);
				break;
			case 1:
				ivParkingCar.setImageResource(R.drawable.tab_stopcar1);
				parkingCar.init(); // 初始化停车界面
				break;
			case 2:
				ivFind.setImageResource(R.drawable.tab_shop1);
				find.init(); // 初始化发现界面
				break;
			case 3:
				ivMine.setImageResource(R.drawable.tab_wode1);
				mine.init();
				isMine = true;
				break;

			}
			// Must run last so the next page change knows which icon to reset.
			currIndex = index;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	/**
	 * 双击退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a fresh back press is handled here; repeats and other keys go to the default
		// handling. Presses 1500 ms apart exit; presses 2500 ms apart only show the toast again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// Ends the whole process right after finishing the activity.
				System.exit(0);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * 点击事件
	 */
	public void homeViewOnClick(View v) {
		// Forwards the click to the home page wrapper.
		home.homeViewOnClick(v);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the mine page when the activity comes back to the foreground while that tab is
		// showing.
		if (currIndex == 3)
			mine.init(); 
	}
}
