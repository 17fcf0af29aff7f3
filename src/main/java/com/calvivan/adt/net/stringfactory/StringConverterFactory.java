package com.calvivan.adt.net.stringfactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands a reply declared as String over as its raw text; every other type is left to the Gson
 * converter added after it.
 */
public class StringConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null for other types makes Retrofit ask the next factory, so this one must be
        // added before Gson, which accepts every type.
        if (type == String.class) {
            // Reads the whole body as text, with no JSON parsing.
            return (Converter<ResponseBody, String>) ResponseBody::string;
        }
        return null;
    }
}
