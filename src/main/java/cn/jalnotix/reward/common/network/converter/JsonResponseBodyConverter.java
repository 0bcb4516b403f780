/*
 * Parses a response body into the target type with fastjson, reading the whole body into a string
 * first.
 */
package cn.jalnotix.reward.common.network.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody,T> {

    private Type type;
    private Charset charset;

    @Override
    public T convert(ResponseBody value) throws IOException {
        return fromResponseBody(value);
    }

    public JsonResponseBodyConverter(){}

    public JsonResponseBodyConverter(Type type,Charset charset){
        this.type = type;
        this.charset = charset;
    }

    public T fromResponseBody(ResponseBody responseBody) throws IOException{
        try {
            // string() reads the entire body into memory, decoding it by the charset in the
            // response's content type, or UTF-8 when none is given.
            return JSON.parseObject(responseBody.string(),type);
        }finally {
            // Closed in finally so the connection is released even when parsing throws.
            responseBody.close();
        }
    }
}
