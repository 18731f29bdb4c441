/*
 * Turns a whole response body into one scalar value: each converter reads the full text with
 * string(), which consumes the body, then parses it with the boxed type's valueOf. Numeric parse
 * failures surface as NumberFormatException, not IOException; only the Character converter raises
 * IOException itself.
 */
package com.cynelin.multiquery.converter;

import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * Holder for the response converters. Each nested class is a stateless singleton that parses the
 * string returned by value.string().
 */
public class ScalarResponseBodyConverters {
  static final ScalarResponseBodyConverters INSTANCE = new ScalarResponseBodyConverters();

  private ScalarResponseBodyConverters() {
      super();
  }

  static final class ShortConverter implements retrofit2.Converter<ResponseBody, Short> {
    static final ShortConverter INSTANCE = new ShortConverter();

    @Override
    public Short convert(ResponseBody value) throws IOException {
      // Range is checked by the parse: "40000" exceeds Short's maximum of 32767 and throws
      // NumberFormatException.
      return Short.valueOf(value.string());
    }
  }

  static final class LongConverter implements retrofit2.Converter<ResponseBody, Long> {
    static final LongConverter INSTANCE = new LongConverter();

    @Override
    public Long convert(ResponseBody value) throws IOException {
      return Long.valueOf(value.string());
    }
  }

  static final class IntegerConverter implements retrofit2.Converter<ResponseBody, Integer> {
    static final IntegerConverter INSTANCE = new IntegerConverter();

    @Override
    public Integer convert(ResponseBody value) throws IOException {
      // Integer.valueOf does not trim, so a trailing newline, as in "5\n", fails to parse.
      return Integer.valueOf(value.string());
    }
  }

  static final class FloatConverter implements retrofit2.Converter<ResponseBody, Float> {
    static final FloatConverter INSTANCE = new FloatConverter();

    @Override
    public Float convert(ResponseBody value) throws IOException {
      return Float.valueOf(value.string());
    }
  }

  static final class DoubleConverter implements retrofit2.Converter<ResponseBody, Double> {
    static final DoubleConverter INSTANCE = new DoubleConverter();

    @Override
    public Double convert(ResponseBody value) throws IOException {
      // Double.valueOf, like Float.valueOf, trims surrounding whitespace first and accepts forms
      // such as "1e3" or "NaN".
      return Double.valueOf(value.string());
    }
  }

  static final class CharacterConverter implements retrofit2.Converter<ResponseBody, Character> {
    static final CharacterConverter INSTANCE = new CharacterConverter();

    @Override
    public Character convert(ResponseBody value) throws IOException {
      String body = value.string();
      // Requires exactly one UTF-16 unit, so "ab" or an empty body fails with an IOException
      // naming the length.
      if (body.length() != 1) throw new IOException("Expected body of length 1 for Character conversion but was " + body.length());
      return Character.valueOf(body.charAt(0));
    }
  }

  static final class ByteConverter implements retrofit2.Converter<ResponseBody, Byte> {
    static final ByteConverter INSTANCE = new ByteConverter();

    @Override
    public Byte convert(ResponseBody value) throws IOException {
      // Byte range is -128 to 127, so "200" throws NumberFormatException.
      return Byte.valueOf(value.string());
    }
  }

  static final class BooleanConverter implements retrofit2.Converter<ResponseBody, Boolean> {
    static final BooleanConverter INSTANCE = new BooleanConverter();

    @Override
    public Boolean convert(ResponseBody value) throws IOException {
      // Never fails: only "true" in any letter case gives true, so "1" or "yes" yields false.
      return Boolean.valueOf(value.string());
    }
  }

  static final class StringConverter implements retrofit2.Converter<ResponseBody, String> {
    static final StringConverter INSTANCE = new StringConverter();

    @Override
    public String convert(ResponseBody value) throws IOException {
      // Returns the text unparsed, decoded with the Content-Type charset, or UTF-8 when none is
      // given.
      return value.string();
    }
  }
}
