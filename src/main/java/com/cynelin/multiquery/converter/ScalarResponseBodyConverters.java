package com.cynelin.multiquery.converter;

import a.a.e.o;
import a.ad;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

/**
 * Holder for the response converters. Each nested class is a stateless singleton that parses the
 * string returned by value.d().
 */
public class ScalarResponseBodyConverters {
  static final ScalarResponseBodyConverters INSTANCE = new ScalarResponseBodyConverters();

  private ScalarResponseBodyConverters() {
      super();
  }

  /**
   * Short.valueOf accepts only decimal text within short range. "40000" or " 12" with a space
   * throws NumberFormatException, which is unchecked and reaches the caller unchanged.
   */
  static final class ShortConverter implements retrofit2.Converter<ad, Short> {
    static final ShortConverter INSTANCE = new ShortConverter();

    @Override
    public Short convert(ad value) throws o, EOFException, InterruptedIOException, ProtocolException {
      return Short.valueOf(value.d());
    }
  }

  static final class LongConverter implements retrofit2.Converter<ad, Long> {
    static final LongConverter INSTANCE = new LongConverter();

    @Override
    public Long convert(ad value) throws o, EOFException, InterruptedIOException, ProtocolException {
      return Long.valueOf(value.d());
    }
  }

  static final class IntegerConverter implements retrofit2.Converter<ad, Integer> {
    static final IntegerConverter INSTANCE = new IntegerConverter();

    @Override
    public Integer convert(ad value) throws o, EOFException, InterruptedIOException, ProtocolException {
      return Integer.valueOf(value.d());
    }
  }

  /**
   * Float.valueOf ignores surrounding whitespace and accepts forms like "1e3" or "NaN". Other text
   * throws NumberFormatException.
   */
  static final class FloatConverter implements retrofit2.Converter<ad, Float> {
    static final FloatConverter INSTANCE = new FloatConverter();

    @Override
    public Float convert(ad value) throws o, EOFException, InterruptedIOException, ProtocolException {
      return Float.valueOf(value.d());
    }
  }

  static final class DoubleConverter implements retrofit2.Converter<ad, Double> {
    static final DoubleConverter INSTANCE = new DoubleConverter();

    @Override
    public Double convert(ad value) throws o, EOFException, InterruptedIOException, ProtocolException {
      return Double.valueOf(value.d());
    }
  }

  static final class CharacterConverter implements retrofit2.Converter<ad, Character> {
    static final CharacterConverter INSTANCE = new CharacterConverter();

    /**
     * The body must be exactly one char. Empty or longer text throws IOException naming the actual
     * length, so "ab" reports 2.
     */
    @Override
    public Character convert(ad value) throws IOException {
      String body = value.d();
      if (body.length() != 1) throw new IOException("Expected body of length 1 for Character conversion but was " + body.length());
      return Character.valueOf(body.charAt(0));
    }
  }

  static final class ByteConverter implements retrofit2.Converter<ad, Byte> {
    static final ByteConverter INSTANCE = new ByteConverter();

    @Override
    public Byte convert(ad value) throws o, EOFException, InterruptedIOException, ProtocolException {
      return Byte.valueOf(value.d());
    }
  }

  /**
   * Never throws. Only "true" in any letter case gives true. Any other text, including empty,
   * gives false.
   */
  static final class BooleanConverter implements retrofit2.Converter<ad, Boolean> {
    static final BooleanConverter INSTANCE = new BooleanConverter();

    @Override
    public Boolean convert(ad value) throws o, EOFException, InterruptedIOException, ProtocolException {
      return Boolean.valueOf(value.d());
    }
  }

  /**
   * Returns the text unchanged, with no trimming or parsing.
   */
  static final class StringConverter implements retrofit2.Converter<ad, String> {
    static final StringConverter INSTANCE = new StringConverter();

    @Override
    public String convert(ad value) throws o, EOFException, InterruptedIOException, ProtocolException {
      return value.d();
    }
  }
}
