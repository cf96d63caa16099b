// Stand-in for Baidu's MapPoi (a tapped map label; the stand-in map has none).
package com.baidu.mapapi.map;

public final class MapPoi {
}
