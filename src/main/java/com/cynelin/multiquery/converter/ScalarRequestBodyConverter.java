package com.cynelin.multiquery.converter;

import a.ab;
import a.v;

import retrofit2.Converter;

public class ScalarRequestBodyConverter<T> implements Converter<T, ab> {
  static final ScalarRequestBodyConverter<Object> INSTANCE = new ScalarRequestBodyConverter<>();
  private static final v TEXT_TYPE = v.a("text/plain; charset=UTF-8");

  private ScalarRequestBodyConverter() {
  }

  /**
   * Sends String.valueOf(value) as UTF-8 plain text. A null value becomes the text "null".
   */
  @Override
  public ab convert(T value) {
    return ab.a(TEXT_TYPE, String.valueOf(value));
  }
}
