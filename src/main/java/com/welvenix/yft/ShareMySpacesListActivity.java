/*
 * Shows the signed-in user's own parking-space listings, as shared or rented spaces depending on
 * the type extra, and reloads them on every onResume. Two helpers share one callback: wsh loads
 * the list and deleteWsh deletes a listing. doWebServiceCallback tells the replies apart by
 * comparing the method name with rentShareMethod and deleteRentShareMethod. A row click opens
 * ShareSpacesDetailActivity for editing, and the header button opens it to add a listing. A long
 * press offers delete with a confirmation, and a successful delete triggers a reload.
 */
package com.welvenix.yft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.util.CustomExpandableBaseAdapter;
import com.welvenix.util.UrlHelp;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;
import com.welvenix.util.WebServiceHelpOld;
import com.welvenix.utilview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareMySpacesListActivity extends BaseActivity implements WebServiceHelpOld.WebServiceCallback,
	XListView.IXListViewListener
{
	/**
	 * Separate helpers let a delete request run alongside a list request.
	 */
	WebServiceHelpOld wsh = new WebServiceHelpOld(this, "hyapp_yft"),
		deleteWsh = new WebServiceHelpOld(this, "hyapp_yft");
	/**
	 * 请求参数
	 */
	Map<String, String> map = new HashMap<String, String>(),
		deleteMap = new HashMap<String, String>();
	/**
	 * 查询结果的数据集、列表及适配器
	 */
	List<Map<String, Object>> arrayList;
	XListView xListView;
	/**
	 * A null value makes the next list reply install a new adapter, listeners and paging;
	 * otherwise the reply only notifies the existing adapter.
	 */
	MyAdapter mCbAdapter;
	/**
	 * 请求方法及适配器参数
	 */
	String rentShareMethod = "ShareCarportListSelf",
		deleteRentShareMethod = "ShareCarportDelete";
	String[] mapTitle =
		{
			"img", "title", "status", "date", "price"
		};
	int[] viewId =
		{
			R.id.item_shareParkingSpaces_img, R.id.item_shareParkingSpaces_title,
			R.id.item_shareParkingSpaces_timeLimit, R.id.item_shareParkingSpaces_date,
			R.id.item_shareParkingSpaces_price
		};
	/**
	 * 车位类型
	 */
	String type = "车位分享";
	/**
	 * 是否是第一次加载或者刷新
	 */
	boolean isRefreshing = true;
	/**
	 * 菜单操作值
	 */
	String[] optionMenu =
		{
			"删除", "取消"
		};
	/**
	 * 列表项单击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parentView, View view, int position, long id)
		{
			// Position 1 maps to arrayList index 0, so the first data row sits one position below
			// the list's start.
			final String docId = arrayList.get(position - 1).get("docId").toString();
			intent = new Intent(getApplicationContext(), ShareSpacesDetailActivity.class);
			intent.putExtra("ID", docId);
			// The suffix 修改 marks edit mode; the add button passes type unchanged.
			intent.putExtra("type", type + "修改");
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_my_spaces_list);
		init();
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		initPublicHead("我的车位");
		getIntentData();
		initControls();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Running in onResume rather than onCreate refreshes the list after returning from the
		// detail screen.
		getData();
	}

	/**
	 * 获取从前一个页面传递过来的参数
	 */
	private void getIntentData()
	{
		intent = getIntent();
		// A missing extra sets type to null; the equals checks in this class then act as for the
		// share type, except that the 车位分享 check is false too.
		type = intent.getStringExtra("type");
		System.out.println(type);
	}

	/**
	 * 控件初始化
	 */
	private void initControls()
	{
		iv = (ImageView) findViewById(R.id.head_right);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(listener);
		xListView = (XListView) findViewById(R.id.shareMyParkingSpacesList_listView);
	}

	/**
	 * 查询数据
	 */
	private void getData()
	{
		isRefreshing = true;
		mCbAdapter = null;
		// Only switches to the rent method; type never changes after onCreate, so it is never
		// switched back.
		if ("租车位".equals(type))
		{
			rentShareMethod = "RentCarportListSelf";
		}
		map.put("pis_userid", UserInfoHelp.userId);
		// Every full load restarts at page 1 with pages of 10.
		map.put("pageIndex", "1");
		map.put("pageSize", "10");
		map.put("pis_yzm", "YOUR_PIS_YZM");
		wsh.RequestWebService(rentShareMethod, map, true, "正在加载...");
	}

	/**
	 * 车位删除
	 */
	private void deleteCarport(final String docId)
	{
		if ("租车位".equals(type))
		{
			// Keeps deleteRentShareMethod matching the list type, so the callback can recognise
			// the delete reply.
			deleteRentShareMethod = "RentCarportDelete";
		}
		else
		{
			deleteRentShareMethod = "ShareCarportDelete";
		}
		deleteMap.put("pis_docid", docId);
		deleteMap.put("pis_yzm", "YOUR_PIS_YZM");
		deleteWsh.RequestWebService(deleteRentShareMethod, deleteMap, true, "正在加载...");
		System.out.println(deleteMap.get("pis_docid"));
	}

	@Override
	public void onRefresh()
	{
		isRefreshing = true;
		getData();
		// The indicator is stopped right away, before the reply arrives; the callback stops it
		// again.
		xListView.finishRefresh();
	}

	@Override
	public void doWebServiceCallback(String Method, String Json, boolean isSuccess)
	{
		if (!isSuccess)
		{
			Toast.makeText(getApplicationContext(), "您的网络或服务器异常", Toast.LENGTH_SHORT).show();
		}
		else
		{
			try
			{
				// A delete reply that arrives while a list load is pending also clears arrayList
				// here.
				if (isRefreshing)
				{
					xListView.finishRefresh();
					isRefreshing = false;
					arrayList = new ArrayList<Map<String, Object>>();
				}
				if (rentShareMethod.equals(Method))
				{
					JSONObject jsonObj = new JSONObject(Json);
					String code = jsonObj.getString("code");
					// Code "1" clears the list view and returns with mCbAdapter still null, so the
					// next reply rebuilds the adapter.
					if ("1".equals(code))
					{
						xListView.setAdapter(null);
						Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
						return;
					}
					String total = jsonObj.getString("listCount");
					JSONArray jsonArr = jsonObj.getJSONArray("list");
					for (int i = 0; i < jsonArr.length(); i++)
					{
						JSONObject subJsonObj = jsonArr.optJSONObject(i);
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("docId", subJsonObj.getString("DOCID"));
						// The relative image URL from the reply is prefixed with the service
						// address.
						tempHashMap.put(mapTitle[0], UrlHelp.WEB_SERVICE_IP + subJsonObj.getString("URL"));
						tempHashMap.put(mapTitle[1], subJsonObj.getString("Title"));
						// Only share listings get a time range; rent rows have no status value.
						if ("车位分享".equals(type))
						{
							tempHashMap.put(mapTitle[2], subJsonObj.getString("StartTime") + "—"
								+ subJsonObj.getString("EndTime"));
						}
						// The date column holds the publish state, which MyAdapter colours.
						tempHashMap.put(mapTitle[3], subJsonObj.getString("IsPublish"));
						tempHashMap.put(mapTitle[4], subJsonObj.getString("Price") + "元/月");
						arrayList.add(tempHashMap);
					}
					if (mCbAdapter == null)
					{
						mCbAdapter = new MyAdapter(R.layout.item_share_parking_spaces, viewId, mapTitle, arrayList,
							this);
						xListView.setXListViewListener(this);
						xListView.setAdapter(mCbAdapter);
						xListView.setOnItemClickListener(onItemClickListener);
						xListView.setOnItemLongClickListener(onItemLongClickListener);
						// listCount must parse as an int; a NumberFormatException is not caught by
						// the JSONException handler.
						xListView.setLoadMore(this, true, Method, map, "pageIndex", Integer.valueOf(total), wsh);
					}
					else
					{
						//如果目的是加载更多，完成加载更多操作
						xListView.finishLoadMore();
						mCbAdapter.notifyDataSetChanged();
					}
				}
				if (deleteRentShareMethod.equals(Method))
				{
					String code = Utils.getJsonString(new JSONObject(Json), "code");
					if ("0".equals(code))
					{
						// Success reloads from page 1, replacing arrayList.
						onRefresh();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "删除失败!", Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 适配器，已发布的条目状态显示为绿色
	 */
	private class MyAdapter extends CustomExpandableBaseAdapter
	{
		public MyAdapter(int layout, int[] viewId, String[] mapTitle, List<Map<String, Object>> list, Activity context)
		{
			super(layout, viewId, mapTitle, list, context);
		}

		@Override
		public void convert(View v, int position)
		{
			tv = (TextView) v.findViewById(R.id.item_shareParkingSpaces_date);
			// Only the text 已发布 turns green; other values are left in the view's current colour.
			if (tv.getText().toString().trim().equals("已发布"))
			{
				tv.setTextColor(Color.rgb(0, 170, 0));
			}
		}
	}

	/**
	 * 长按点击事件处理
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id)
		{
			// This local map hides the request-parameter field; it is the pressed row, one
			// position below the list index.
			Map<String, Object> map = arrayList.get(position - 1);
			// docId is taken now, so the dialog deletes the pressed row even if arrayList is
			// replaced before confirming.
			final String docId = map.get("docId").toString();
			new Utils.OptionMenu(ShareMySpacesListActivity.this, "", optionMenu, R.layout.alert_list_view,
				R.layout.item_left_text, R.id.alertListView_listView)
			{
				@Override
				public void initAlertView(AlertDialog dlg)
				{
				}

				@Override
				public void onOptionMenuClick(AdapterView<?> parentView, View view, int position, long id)
				{
					// Index 0 is 删除 in optionMenu; this handler does nothing for 取消.
					if (position == 0)
					{
						AlertDialog.Builder build = new AlertDialog.Builder(ShareMySpacesListActivity.this);
						build.setTitle("提示").setMessage("您确定要删除该车位信息吗?").setPositiveButton("删除", new DialogInterface
							.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								deleteCarport(docId);
							}
						});
						build.setNegativeButton("取消", null);
						build.create().show();
					}
				}
			}.showOptionMenu();
			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
	};

	/**
	 * 点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.head_right:
					// Without an ID extra, the detail screen is opened with the bare type, unlike
					// the edit path.
					intent = new Intent(getApplicationContext(), ShareSpacesDetailActivity.class);
					intent.putExtra("type", type);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};
}
