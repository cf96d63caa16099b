// Stand-in for Baidu's POI search service: searches the table pois.txt beside this class (name, address, city, lat, lng; tab-separated).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Searches a bundled table, re-read on each call, instead of Baidu's online places: names
 * containing the keyword within the radius, nearest first, then paged, so page 1 of capacity 10
 * holds matches 10 to 19.
 */
public class PoiSearch {
	OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	/** The places of the stand-in table (also used by the stand-in GeoCoder). */
	public static List<PoiInfo> table() {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(PoiSearch.class.getResourceAsStream("pois.txt"), "UTF-8"));
			for (String line; (line = r.readLine()) != null;) {
				String[] f = line.split("\t");
				if (f.length < 5)
					continue;
				PoiInfo p = new PoiInfo();
				p.name = f[0];
				p.address = f[1];
				p.city = f[2];
				p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
				list.add(p);
			}
			r.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	static double distance(LatLng a, LatLng b) { // 米
		double r = Math.PI / 180, x = (b.longitude - a.longitude) * r * Math.cos((a.latitude + b.latitude) / 2 * r),
				y = (b.latitude - a.latitude) * r;
		return 6371000 * Math.sqrt(x * x + y * y);
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
		listener = l;
	}

	public boolean searchNearby(final PoiNearbySearchOption o) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo p : table())
			if (p.name.contains(o.keyword) && distance(p.location, o.location) <= o.radius)
				found.add(p);
		Collections.sort(found, new Comparator<PoiInfo>() {
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(a.location, o.location), distance(b.location, o.location));
			}
		});
		final PoiResult result = new PoiResult();
		int from = Math.min(found.size(), o.pageNum * o.pageCapacity);
		result.pois = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + o.pageCapacity)));
		if (result.pois.isEmpty())
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
