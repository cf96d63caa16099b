/*
 * Shows a three-page guide on first launch, otherwise forwards straight to the normal welcome
 * screen. The "isFirstRun" flag in the "share" preferences defaults to true, so a fresh install
 * sees the guide. The page listener updates the indicator dots and, on the last page, hides them
 * and wires the start image. Only a tap on that image writes the flag as false and opens
 * MainActivity, so leaving the guide any other way shows it again next launch.
 */
package com.welvenix.yft;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class WelcomeFirstRunActivity extends Activity {
	private ViewPager mTabPager;
	ImageView iv;
	LinearLayout ll;
	Button btn;
	/**
	 * Created in onCreate and used later by the start image's click handler.
	 */
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welcome_first_run);

		/* 如果是第一次运行 */
		SharedPreferences sharedPreferences = getSharedPreferences("share",
				MODE_PRIVATE);
		final boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun",
				true);
		editor = sharedPreferences.edit();
		// finish removes this screen so back navigation does not return to it.
		if (!isFirstRun) {
			// 判断不是第一次运行，直接跳转到欢迎界面
			Intent intent = new Intent(WelcomeFirstRunActivity.this,
					WelcomeActivity.class);
			startActivity(intent);
			finish();
		} else {
			// 第一次运行则打开功能虚导图
			mTabPager = (ViewPager) findViewById(R.id.tabpager);
			mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
			LayoutInflater mLi = LayoutInflater.from(this);
			View viewOne = mLi.inflate(R.layout.welcome_one, null);
			View viewTwo = mLi.inflate(R.layout.welcome_two, null);
			View viewThree = mLi.inflate(R.layout.welcome_three, null);

			// 引导页视图
			final ArrayList<View> views = new ArrayList<View>();
			views.add(viewOne);
			views.add(viewTwo);
			views.add(viewThree);

			// 填充ViewPager的数据适配器
			PagerAdapter mPagerAdapter = new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View view, Object object) {
					// instantiateItem returns the page view itself, so identity comparison finds
					// it.
					return view == object;
				}

				@Override
				public int getCount() {
					return views.size();
				}

				@Override
				public void destroyItem(View container, int position,
						Object object) {
					((ViewPager) container).removeView(views.get(position));
				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(views.get(position));
					return views.get(position);
				}

			};
			mTabPager.setAdapter(mPagerAdapter);
		}

	}

	/**
	 * 页面切换监听，更新引导点
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Indices outside 0 to 2 match no case and leave the dots unchanged.
			switch (index) {
			case 0:
				setDot(R.id.welcome_dotOne);
				break;
			case 1:
				setDot(R.id.welcome_dotTwo);
				break;
			case 2:
				setDot(R.id.welcome_dotThree);
				break;
			}
		}

		/**
		 * Resets the first two dots, then either lights the chosen one or, for the third page,
		 * hides the dot row and wires the start image. E.g. dotTwo: row visible, dot two shows
		 * dot_true.
		 */
		private void setDot(int checkNum) {
			iv = (ImageView) findViewById(R.id.welcome_dotOne);
			iv.setImageResource(R.drawable.dot_false);
			iv = (ImageView) findViewById(R.id.welcome_dotTwo);
			iv.setImageResource(R.drawable.dot_false);

			/* 控制引导点 */
			if (checkNum != R.id.welcome_dotThree) {
				ll = (LinearLayout) findViewById(R.id.welcome_ll_dot);
				ll.setVisibility(View.VISIBLE);
				iv = (ImageView) findViewById(checkNum);
				iv.setImageResource(R.drawable.dot_true);
			} else {
				ll = (LinearLayout) findViewById(R.id.welcome_ll_dot);
				ll.setVisibility(View.GONE);
				initBtn();
			}
		}

		/**
		 * Runs on every visit to the third page; each call replaces the start image's previous
		 * listener.
		 */
		public void initBtn() {
			iv = (ImageView) findViewById(R.id.welcome_start);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editor.putBoolean("isFirstRun", false);
					// The flag is committed before MainActivity starts, so the next launch skips
					// the guide.
					editor.commit();
					Intent intent = new Intent(WelcomeFirstRunActivity.this,
							MainActivity.class);
					startActivity(intent);
					WelcomeFirstRunActivity.this.finish();
				}

			});
		}
	}
}
