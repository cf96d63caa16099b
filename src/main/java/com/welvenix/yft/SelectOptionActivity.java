/*
 * Lets the user pick one row from a list fetched from the web service, and currently loads only
 * when the type extra equals 选择停车场, which requests GetAvailablePark. getListInfo sends the request
 * through wsh, and doWebServiceCallback parses the reply into arrayList and builds the adapter.
 * Typing in the search box or pressing search runs filterData, which re-renders a name-filtered
 * copy of arrayList. A row click copies its park id, name and contact into the launching intent,
 * sets result code 1 and finishes.
 */
package com.welvenix.yft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.util.CustomBaseAdapter;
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

public class SelectOptionActivity extends BaseActivity implements WebServiceHelpOld.WebServiceCallback,
	XListView.IXListViewListener
{
	/**
	 * The single request helper; each reply comes back to doWebServiceCallback with the method
	 * name that was requested.
	 */
	WebServiceHelpOld wsh = new WebServiceHelpOld(this, "hyapp_yft");
	/**
	 * 请求参数
	 */
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * 查询结果的数据集
	 */
	List<Map<String, Object>> arrayList, tempArrayList;
	/**
	 * 查询请求的Method
	 */
	String tempMethod = "MyMonthCardList";
	/**
	 * 类型、显示名称和搜索关键字
	 */
	String type = "", displayName = "", searchKey = "";
	/**
	 * CustomBaseAdapter的参数
	 */
	String[] mapTitle =
		{
			"leftText", "rightText"
		};
	/**
	 * Pairs with mapTitle by index: the leftText value is bound to title1 and the rightText value
	 * to title2.
	 */
	int[] viewId =
		{
			R.id.item_selectOption_title1,
			R.id.item_selectOption_title2
		};
	/**
	 * A null value tells doWebServiceCallback to rebuild arrayList and the adapter; a non-null
	 * value sends the reply down the notify-only branch.
	 */
	CustomBaseAdapter cbAdapter;
	boolean isRefreshing = false;
	XListView xListView;
	int displayPosition = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_option);
		init();
	}

	private void init()
	{
		// type must be read before the header and the hint use it, and before the park check
		// decides whether to load.
		intent = getIntent();
		type = intent.getStringExtra("type");
		initPublicHead(type);
		// xListView is looked up here, before any request is sent, because the reply handler
		// dereferences it.
		initControls();
		et = (EditText) findViewById(R.id.selectOption_et_searchKey);
		et.setHint("请输入" + type);
		et.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The raw, untrimmed text is used, unlike the search button, which trims it.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		// For any other type no request is sent, so arrayList stays null and filtering does
		// nothing.
		if ("选择停车场".equals(type))
		{
			initAvailablePark("GetAvailablePark");
		}
		initListTitle();
	}

	/**
	 * 筛选功能
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr)
	{
		// 数据尚未加载时无可筛选内容
		if (arrayList == null)
		{
			return;
		}
		// A fresh list on every call, so earlier filter results are never mixed in.
		tempArrayList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < arrayList.size(); i++)
		{
			Map<String, Object> tempMap = arrayList.get(i);
			// Plain substring match on the name; an empty key matches every row, so filtering by
			// "" shows all of arrayList.
			if (tempMap.get(mapTitle[0]).toString().contains(filterStr))
			{
				tempArrayList.add(tempMap);
			}
		}
		int itemView = R.layout.item_left_right_text;
		// Reassigning cbAdapter makes a later reply that arrives while cbAdapter is still set take
		// the notify branch on this filtered adapter.
		cbAdapter = new CustomBaseAdapter(itemView, viewId, mapTitle, tempArrayList, this);
		xListView.setAdapter(cbAdapter);
	}

	/**
	 * 可用停车场信息查询
	 * 
	 * @param method
	 */
	private void initAvailablePark(String method)
	{
		tempMethod = method;
		getListInfo();
	}

	/**
	 * 控件初始化
	 */
	private void initControls()
	{
		btn = (Button) findViewById(R.id.selectOption_btn_search);
		btn.setOnClickListener(listener);
		xListView = (XListView) findViewById(R.id.public_XListView);
	}

	/**
	 * 设置标题
	 */
	private void initListTitle()
	{
		if ("选择停车场".equals(type))
		{
			tv = (TextView) findViewById(R.id.selectOption_title1);
			tv.setText("停车场名称");
			tv = (TextView) findViewById(R.id.selectOption_title2);
			tv.setText("停车场联系方式");
		}
	}

	/**
	 * 信息查询
	 */
	private void getListInfo()
	{
		// isRefreshing makes the reply stop the pull-to-refresh indicator, and the null adapter
		// forces a full rebuild.
		isRefreshing = true;
		cbAdapter = null;
		// map is reused across calls, and only this key is set in this class.
		map.put("pis_yzm", "YOUR_PIS_YZM");
		wsh.RequestWebService(tempMethod, map, true, "正在加载...");
	}

	@Override
	public void doWebServiceCallback(String Method, String Json, boolean isSuccess)
	{
		if (isSuccess)
		{
			try
			{
				// Runs before parsing, so the indicator stops even when the JSON is rejected
				// further down.
				if (isRefreshing)
				{
					isRefreshing = false;
					xListView.finishRefresh();
				}
				JSONObject jsonObj = new JSONObject(Json);
				int total = 0;
				if (cbAdapter == null)
				{
					arrayList = new ArrayList<Map<String, Object>>();
				}
				if ("GetAvailablePark".equals(Method))
				{
					// A code other than "0" returns here with arrayList already replaced by an
					// empty list and the displayed adapter left in place.
					String code = jsonObj.getString("code");
					if (!"0".equals(code))
					{
						return;
					}
					JSONArray jsonArr = jsonObj.getJSONArray("list");
					if (cbAdapter == null)
					{
						arrayList = new ArrayList<Map<String, Object>>();
					}
					for (int i = 0; i < jsonArr.length(); i++)
					{
						JSONObject subJsonObj = jsonArr.optJSONObject(i);
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						// carParkId is not shown in the list; it is only read back when a row is
						// clicked.
						tempHashMap.put("carParkId", Utils.getJsonString(subJsonObj.getString("ID")));
						tempHashMap.put(mapTitle[0], Utils.getJsonString(subJsonObj.getString("Name")));
						tempHashMap.put(mapTitle[1], Utils.getJsonString(subJsonObj.getString("Contact")));
						arrayList.add(tempHashMap);
					}
				}
				int itemView = R.layout.item_left_right_text;
				if (cbAdapter == null)
				{
					if (arrayList.size() == 0)
					{
						Toast.makeText(getApplicationContext(), "没有查询到相关数据!", Toast.LENGTH_SHORT).show();
					}
					// The toast for an empty result still falls through, so an empty adapter is
					// installed.
					cbAdapter = new CustomBaseAdapter(itemView, viewId, mapTitle, arrayList, this);
					xListView.setXListViewListener(this);
					xListView.setAdapter(cbAdapter);
					xListView.setOnItemClickListener(onItemClickListener);
					// total stays 0 on this path.
					xListView.setLoadMore(this, true, Method, map, "arg4", total, wsh);
					// The key of the last search button press filters the reloaded rows.
					filterData(searchKey);
				}
				else
				{
					//如果目的是加载更多，完成加载更多操作
					xListView.finishLoadMore();
					cbAdapter.notifyDataSetChanged();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRefresh()
	{
		// Clearing the box fires the TextWatcher, so the current rows are re-shown unfiltered
		// before the reload starts.
		et = (EditText) findViewById(R.id.selectOption_et_searchKey);
		et.setText("");
		searchKey = "";
		getListInfo();
	}

	private View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.selectOption_btn_search:
					//关闭软键盘
					InputMethodManager inputManger =
						(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManger.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
					et = (EditText) findViewById(R.id.selectOption_et_searchKey);
					// The trimmed key is kept for the reply handler, which filters the reloaded
					// rows with it.
					searchKey = et.getText().toString().trim();
					if ("选择停车场".equals(type))
					{
						getListInfo();
					}
					break;
				default:
					break;
			}
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, final long id)
		{
			//列表不可见时索引额外减1
			int i;
			// Positions are shifted down by one only when xListView is GONE; otherwise the clicked
			// position is looked up unchanged.
			if (xListView.getVisibility() == View.GONE)
			{
				i = position - 1;
			}
			else
			{
				i = position;
			}
			// When the list is visible, clicked position 1 maps to the shown rows' index 0; they
			// stay shown, with cbAdapter null, after a reload that fails.
			final Map<String, Object> tempMap = (Map<String, Object>) parent.getItemAtPosition(i);
			// Extras are written onto the intent that started this activity, which is then handed
			// back as the result.
			Intent intent = getIntent();
			intent.putExtra("type", type);
			if ("选择停车场".equals(type))
			{
				final String carParkId = tempMap.get("carParkId").toString();
				final String carParkName = tempMap.get(mapTitle[0]).toString();
				final String carParkTel = tempMap.get(mapTitle[1]).toString();
				intent.putExtra("carParkId", carParkId);
				intent.putExtra("carParkName", carParkName);
				intent.putExtra("carParkTel", carParkTel);
			}
			intent.putExtra("displayName", displayName);
			// The caller can tell a made selection apart by result code 1.
			setResult(1, intent);
			finish();
		}
	};
}
