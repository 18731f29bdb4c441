/*
 * Retrofit converter factory for plain-text scalars: responses declared as String or a boxed or
 * primitive scalar get the matching singleton from ScalarResponseBodyConverters, and request
 * bodies of those types all share ScalarRequestBodyConverter. Any other type falls back to the
 * Converter.Factory default, which returns null so Retrofit consults the next registered factory.
 */
package com.cynelin.multiquery.converter;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ScalarConverterFactory extends Converter.Factory {
  public static ScalarConverterFactory create() {
    return new ScalarConverterFactory();
  }

  private ScalarConverterFactory() {
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    // Matching is by identity against Class objects, so a parameterized type such as List<String>
    // never matches; the primitive checks cover methods that declare, for example, int instead of
    // Integer.
    if (type == String.class) {
      return ScalarResponseBodyConverters.StringConverter.INSTANCE;
    }
    if (type == Boolean.class || type == boolean.class) {
      return ScalarResponseBodyConverters.BooleanConverter.INSTANCE;
    }
    if (type == Byte.class || type == byte.class) {
      return ScalarResponseBodyConverters.ByteConverter.INSTANCE;
    }
    if (type == Character.class || type == char.class) {
      return ScalarResponseBodyConverters.CharacterConverter.INSTANCE;
    }
    if (type == Double.class || type == double.class) {
      return ScalarResponseBodyConverters.DoubleConverter.INSTANCE;
    }
    if (type == Float.class || type == float.class) {
      return ScalarResponseBodyConverters.FloatConverter.INSTANCE;
    }
    if (type == Integer.class || type == int.class) {
      return ScalarResponseBodyConverters.IntegerConverter.INSTANCE;
    }
    if (type == Long.class || type == long.class) {
      return ScalarResponseBodyConverters.LongConverter.INSTANCE;
    }
    if (type == Short.class || type == short.class) {
      return ScalarResponseBodyConverters.ShortConverter.INSTANCE;
    }
    return super.responseBodyConverter(type, annotations, retrofit);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, Retrofit retrofit) {
    // Unlike responses, every scalar request type maps to one converter, since each is written out
    // as its String.valueOf text.
    if (type == String.class
        || type == boolean.class
        || type == Boolean.class
        || type == byte.class
        || type == Byte.class
        || type == char.class
        || type == Character.class
        || type == double.class
        || type == Double.class
        || type == float.class
        || type == Float.class
        || type == int.class
        || type == Integer.class
        || type == long.class
        || type == Long.class
        || type == short.class
        || type == Short.class) {
      return ScalarRequestBodyConverter.INSTANCE;
    }
    // Falls back like the response side, leaving other types to later factories.
    return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
  }
}
