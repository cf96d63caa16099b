package com.welvenix.cycleviewpager.lib;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvenix.bean.ADInfo;
import com.welvenix.util.MyPagerAdapter;
import com.welvenix.yft.R;

import java.util.List;

/**
 * 轮播广告: 多于一张时首尾各多一页(末张, 1..n, 首张)，到达这两页即跳回对应的真实页，每 4 秒翻一页
 */
public class CycleViewPager extends Fragment {
	ViewPager viewPager;
	LinearLayout indicator;
	List<ImageView> views;
	List<ADInfo> infos;
	ImageCycleViewListener listener;
	Handler handler = new Handler();
	Runnable wheel = new Runnable() {
		public void run() {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			handler.postDelayed(this, 4000);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		viewPager = (ViewPager) v.findViewById(R.id.viewPager);
		indicator = (LinearLayout) v.findViewById(R.id.layout_viewpager_indicator);
		return v;
	}

	public boolean isCycle() {
		return views.size() > infos.size();
	}

	/** views: 各页(循环时含首尾两页)，infos: 各广告 */
	public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
		this.views = views;
		this.infos = infos;
		this.listener = listener;
		indicator.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			dot.setPadding(4, 4, 4, 4);
			indicator.addView(dot);
		}
		for (ImageView iv : views) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = viewPager.getCurrentItem();
					CycleViewPager.this.listener.onImageClick(CycleViewPager.this.infos.get(realPosition(position)), position, v);
				}
			});
		}
		viewPager.setAdapter(new MyPagerAdapter(views));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				final int n = CycleViewPager.this.infos.size();
				if (isCycle() && (position == 0 || position == n + 1)) {
					viewPager.post(new Runnable() {
						public void run() {
							viewPager.setCurrentItem(viewPager.getCurrentItem() == 0 ? n : 1, false);
						}
					});
				}
				showDot(realPosition(position));
			}
		});
		viewPager.setCurrentItem(isCycle() ? 1 : 0, false);
		showDot(0);
		handler.removeCallbacks(wheel);
		if (isCycle()) {
			handler.postDelayed(wheel, 4000);
		}
	}

	int realPosition(int position) {
		int n = infos.size();
		return isCycle() ? (position + n - 1) % n : position;
	}

	void showDot(int real) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			((ImageView) indicator.getChildAt(i)).setImageResource(i == real ? R.drawable.dot_true : R.drawable.dot_false);
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(wheel);
		super.onDestroy();
	}

	public interface ImageCycleViewListener {
		public void onImageClick(ADInfo info, int position, View imageView);
	}
}
