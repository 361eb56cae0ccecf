// Stand-in for the Baidu search SDK's PoiDetailResult. The stand-in never makes a detail search,
// so this result carries nothing.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
