/*
 * A ListView with a fixed, unselectable header that adds pull-to-refresh and paging.
 * dispatchTouchEvent watches for a long downward drag at the top; it then shows the header hint
 * and calls onRefresh. After setLoadMore, onScroll requests the next page through the caller's
 * WebServiceHelpOld when the end is reached and fewer than total rows are loaded. The caller must
 * call finishLoadMore after each page arrives and finishRefresh after a refresh. setAdapter turns
 * paging off again.
 */
package com.welvenix.utilview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvenix.util.WebServiceHelpOld;
import com.welvenix.yft.R;

import java.util.Map;

/**
 * 带表头(xlistview_header，所以行号从 1 开始)的 ListView: 在顶部下拉松手即刷新(onRefresh)；
 * setLoadMore 之后滚到底部且未取完 total 行时，把 map[pageKey] 加一再请求下一页
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	IXListViewListener listener;
	TextView hint;
	/**
	 * Y position of the last ACTION_DOWN, compared with the position at ACTION_UP.
	 */
	float downY;
	Activity activity;
	/**
	 * loading blocks further page requests until finishLoadMore or setLoadMore clears it.
	 */
	boolean showDialog, loading;
	/**
	 * A null method means paging is off; onScroll checks this first.
	 */
	String method, pageKey;
	Map<String, String> map;
	/**
	 * Total number of data rows on the server, excluding the header.
	 */
	int total;
	WebServiceHelpOld wsh;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		hint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// The header is added as not selectable, and it is counted by getHeaderViewsCount when
		// working out how many data rows are loaded.
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void finishRefresh() {
		hint.setVisibility(View.GONE);
	}

	/**
	 * Must be called after each page reply, or onScroll will never request another page.
	 */
	public void finishLoadMore() {
		loading = false;
	}

	/** 换了数据就停止原来的加载更多，直到再次 setLoadMore */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Clearing method stops paging for the new data until setLoadMore is called again.
		method = null;
		super.setAdapter(adapter);
	}

	public void setLoadMore(Activity activity, boolean showDialog, String method, Map<String, String> map,
			String pageKey, int total, WebServiceHelpOld wsh) {
		this.activity = activity;
		this.showDialog = showDialog;
		this.map = map;
		this.pageKey = pageKey;
		this.total = total;
		this.wsh = wsh;
		// Once method is set, onScroll may start requesting pages using all the fields above.
		this.method = method;
		loading = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the down and up actions are used; moves in between are ignored.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null && getFirstVisiblePosition() == 0
				&& ev.getY() - downY > 80 * getResources().getDisplayMetrics().density) {
			// Refresh fires on release when the list is at its first position and the finger moved
			// down more than 80 dp; at density 2 that is over 160 px.
			hint.setVisibility(View.VISIBLE);
			listener.onRefresh();
		}
		// The event is always passed on, so normal scrolling and clicks still work after a refresh
		// is triggered.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: 10 rows loaded plus the header gives totalItemCount 11; 11 - 1 = 10 < total 25,
		// so a page is requested once the last row becomes visible.
		if (method != null && !loading && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount - getHeaderViewsCount() < total && !activity.isFinishing()) {
			loading = true;
			// The map must hold an integer string under pageKey; "1" becomes "2". The same map is
			// kept, so each later page counts on from there.
			map.put(pageKey, String.valueOf(Integer.parseInt(map.get(pageKey)) + 1));
			// The reply goes to the callback of the WebServiceHelpOld passed to setLoadMore.
			wsh.RequestWebService(method, map, showDialog, "正在加载...");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public interface IXListViewListener {
		public void onRefresh();
	}
}
