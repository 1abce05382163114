/* Part of the stand-in for the AMap (高德) search SDK: its built-in place list (no SDK class). */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The place list behind the AMap search stand-ins (PoiSearch, GeocodeSearch, Inputtips); it is not
 * part of the SDK. Instead of asking AMap's servers, they look up these few real places in Beijing,
 * Shanghai and Guangzhou (plus the three cities themselves), and hand their answers to the caller's
 * listener on the main thread, with the SDK's success code 1000. Reverse geocoding (a point to
 * its city and nearby places) uses the same list.
 */
public final class PlaceBook {
	/** 查询成功 */
	public static final int CODE_SUCCESS = 1000;
	/** 查询参数无效（关键字或地址为空） */
	public static final int CODE_INVALID_PARAMS = 1901;

	/** One entry of the list: a city (no district or street) or a place in one. */
	public static final class Place {
		public final String name;
		/** 城市名，如“北京市” */
		public final String city;
		/** 区县名，如“东城区”；城市本身为空 */
		public final String district;
		/** 街道地址，不含城市和区县；城市本身为空 */
		public final String address;
		public final LatLonPoint point;

		Place(String name, String city, String district, String address, double lat, double lon) {
			this.name = name;
			this.city = city;
			this.district = district;
			this.address = address;
			this.point = new LatLonPoint(lat, lon);
		}

		boolean isCity() {
			return district.length() == 0;
		}

		/** 城市 + 区县 + 街道 */
		public String fullAddress() {
			return city + district + address;
		}
	}

	private static final List<Place> ALL = Arrays.asList(
			new Place("北京市", "北京市", "", "", 39.904211, 116.407394),
			new Place("天安门广场", "北京市", "东城区", "东长安街", 39.903179, 116.397755),
			new Place("王府井步行街", "北京市", "东城区", "王府井大街", 39.914120, 116.410931),
			new Place("北京西站", "北京市", "丰台区", "莲花池东路118号", 39.894910, 116.321250),
			new Place("北京南站", "北京市", "丰台区", "永外大街车站路12号", 39.865195, 116.378545),
			new Place("北京大学", "北京市", "海淀区", "颐和园路5号", 39.992907, 116.310316),
			new Place("上海市", "上海市", "", "", 31.230416, 121.473701),
			new Place("外滩", "上海市", "黄浦区", "中山东一路", 31.240018, 121.490317),
			new Place("人民广场", "上海市", "黄浦区", "人民大道120号", 31.231706, 121.475164),
			new Place("东方明珠广播电视塔", "上海市", "浦东新区", "世纪大道1号", 31.239703, 121.499718),
			new Place("上海虹桥站", "上海市", "闵行区", "申贵路1500号", 31.194062, 121.320200),
			new Place("广州市", "广州市", "", "", 23.129110, 113.264385),
			new Place("广州塔", "广州市", "海珠区", "阅江西路222号", 23.106414, 113.324553),
			new Place("广州南站", "广州市", "番禺区", "石壁街道南站北路", 22.989432, 113.269114),
			new Place("广州火车站", "广州市", "越秀区", "环市西路159号", 23.149272, 113.257690));

	private PlaceBook() {
	}

	/**
	 * Places (not whole cities) in the city whose name or street address contains the keyword; an
	 * empty city means the whole country.
	 */
	public static List<Place> searchPlaces(String keyword, String city) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : ALL) {
			if (!p.isCity() && inCity(p, city)
					&& (p.name.contains(keyword) || p.address.contains(keyword))) {
				found.add(p);
			}
		}
		return found;
	}

	/** Input tips: cities and places in the city whose names contain the keyword. */
	public static List<Place> tips(String keyword, String city) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : ALL) {
			if (inCity(p, city) && p.name.contains(keyword)) {
				found.add(p);
			}
		}
		return found;
	}

	/**
	 * Geocoding of a written address: the places it names (by name, street or full address); when
	 * it names none of them, the city it names, at the city's centre.
	 */
	public static List<Place> geocode(String text, String city) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : ALL) {
			if (!p.isCity() && inCity(p, city)
					&& (text.contains(p.name) || text.contains(p.address)
							|| p.fullAddress().contains(text))) {
				found.add(p);
			}
		}
		if (found.isEmpty()) {
			for (Place p : ALL) {
				if (p.isCity() && inCity(p, city) && text.contains(shortCity(p.city))) {
					found.add(p);
				}
			}
		}
		return found;
	}

	/** Places (not whole cities) within radius metres of the point, nearest first. */
	public static List<Place> near(final LatLonPoint point, float radius) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : ALL) {
			if (!p.isCity() && metres(point, p.point) <= radius) {
				found.add(p);
			}
		}
		java.util.Collections.sort(found, new java.util.Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(metres(point, a.point), metres(point, b.point));
			}
		});
		return found;
	}

	/** The city whose centre is nearest the point, if within 100 km, else null. */
	public static Place cityAt(LatLonPoint point) {
		Place city = null;
		for (Place p : ALL) {
			if (p.isCity() && metres(point, p.point) <= 100000
					&& (city == null || metres(point, p.point) < metres(point, city.point))) {
				city = p;
			}
		}
		return city;
	}

	/** Great-circle distance in metres. */
	public static double metres(LatLonPoint a, LatLonPoint b) {
		double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
				* Math.pow(Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** 在主线程上交付查询结果（如同 SDK 的异步回调） */
	public static void deliver(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}

	private static boolean inCity(Place p, String city) {
		if (city == null || city.trim().length() == 0) {
			return true;
		}
		String c = city.trim();
		return c.contains(shortCity(p.city)) || p.city.contains(c);
	}

	/** “北京市” → “北京” */
	private static String shortCity(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}
}
