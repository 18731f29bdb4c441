/*
 * Writes any scalar as a text/plain UTF-8 body of its String.valueOf form, so 42 becomes "42" and
 * a null value becomes the text "null".
 */
package com.cynelin.multiquery.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class ScalarRequestBodyConverter<T> implements Converter<T, RequestBody> {
  static final ScalarRequestBodyConverter<Object> INSTANCE = new ScalarRequestBodyConverter<>();
  private static final MediaType TEXT_TYPE = MediaType.parse("text/plain; charset=UTF-8");

  private ScalarRequestBodyConverter() {
  }

  @Override
  public RequestBody convert(T value) {
    return RequestBody.create(TEXT_TYPE, String.valueOf(value));
  }
}
