// Stand-in for the Baidu search SDK's SearchResult, base of the geocode and POI results:
// error is NO_ERROR for a found result, RESULT_NOT_FOUND otherwise.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}
