/*
 * Retrofit converter factory that serializes request bodies and parses response bodies with
 * fastjson for every type. The charset is chosen at creation, and createDefault picks UTF-8.
 */
package cn.jalnotix.reward.common.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
    private Charset charset;

    public static JsonConverterFactory createDefault(){
        return create(DEFAULT_CHARSET);
    }

    public static JsonConverterFactory create(Charset charset){
        return new JsonConverterFactory(charset);
    }

    public JsonConverterFactory(Charset charset){
        this.charset = charset;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // A converter is returned for any type, so for request bodies Retrofit never reaches a
        // converter factory registered after this one.
        return new JsonRequestBodyConverter<>(type,charset);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Likewise for response bodies: no later factory is consulted, whatever the target type.
        return new JsonResponseBodyConverter<>(type,charset);
    }
}
