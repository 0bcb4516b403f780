/*
 * Turns a request object into a JSON body with fastjson, encoding the text in the configured
 * charset.
 */
package cn.jalnotix.reward.common.network.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T,RequestBody>{

    /**
     * The content type always states UTF-8; the charset field only decides how the JSON text is
     * encoded into bytes.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=UTF-8");

    private Type type;
    private Charset charset;

    @Override
    public RequestBody convert(Object value) throws IOException {
        return toRequestBody((T) value);
    }

    public JsonRequestBodyConverter(Type type,Charset charset){
        this.type = type;
        this.charset = charset;
    }

    public RequestBody toRequestBody(T t) throws IOException{
        return RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONString(t).getBytes(charset));
    }
}
