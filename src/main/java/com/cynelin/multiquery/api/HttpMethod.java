/*
 * Request method kinds. HttpClient sends POST as a form post and every other kind as GET.
 */
package com.cynelin.multiquery.api;

public enum HttpMethod {
	GET("GET"), POST("POST"), POST_ENCRY("POST_ENCRY");

	private final String value;

	private HttpMethod(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
