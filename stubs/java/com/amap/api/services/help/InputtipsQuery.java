/* Stand-in for the AMap (高德) search SDK (InputtipsQuery), written from this app's calls; not the library's code. */
package com.amap.api.services.help;

/**
 * Stand-in for the AMap search SDK's InputtipsQuery: the text typed so far and the city to look in.
 */
public class InputtipsQuery {
	final String keyword;
	final String city;

	public InputtipsQuery(String keyword, String city) {
		this.keyword = keyword;
		this.city = city;
	}
}
