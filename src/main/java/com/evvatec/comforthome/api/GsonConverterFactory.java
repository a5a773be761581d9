/*
 * Gives Retrofit converters built on Gson. toRequestBody returns a converter that writes a value
 * as UTF-8 JSON into a RequestBody. fromResponseBody returns one that reads the whole response as
 * text, trims it and parses it into the type Retrofit asks for. Both converters share the single
 * Gson passed to create().
 */
package com.evvatec.comforthome.api;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

public class GsonConverterFactory extends retrofit.Converter.Factory {

    private final Gson gson;

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        // A null Gson is rejected when the factory is built, not later on the first request that
        // needs a converter.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public retrofit.Converter<?, com.squareup.okhttp.RequestBody> toRequestBody(Type type,
                               Annotation[] annotations) {
        return new GsonRequestBodyConverter<>(gson, type);
    }

    @Override
    public retrofit.Converter<com.squareup.okhttp.ResponseBody, ?> fromResponseBody(Type type,
                                Annotation[] annotations) {
        return new GsonResponseBodyConverter<>(gson, type);
    }

    final class GsonRequestBodyConverter<T> implements retrofit.Converter<T, com.squareup.okhttp.RequestBody> {
        private final com.squareup.okhttp.MediaType mediaType = com.squareup.okhttp.MediaType.parse("application/json; charset=UTF-8");//mediaType
        private final Charset charset = Charset.forName("UTF-8");                        //字符集
        private final Gson gson;
        private final Type type;

        GsonRequestBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public com.squareup.okhttp.RequestBody convert(T value) {
            okio.Buffer buffer = new okio.Buffer();                    //new出一个缓冲
            // The writer encodes characters as UTF-8 into an in-memory okio Buffer. The flush is
            // needed because characters still held in the writer would otherwise be missing when
            // the buffer's bytes are read below.
            Writer writer = new OutputStreamWriter(buffer.outputStream(), charset); //new出一个输出流
            try {
                gson.toJson(value, type, writer); //写入
                writer.flush();
            } catch (IOException e) {
                throw new AssertionError(e); //Writing to Buffer does no I/O
            }
            // readByteString drains the buffer, and the body is tagged with the JSON media type
            // declared above.
            return com.squareup.okhttp.RequestBody.create(mediaType, buffer.readByteString()); //生成RequestBody并返回
        }
    }


    final class GsonResponseBodyConverter<T> implements retrofit.Converter<com.squareup.okhttp.ResponseBody, T> {
        @Override
        public T convert(com.squareup.okhttp.ResponseBody value) throws IOException {
            // string() loads the whole body into memory at once. Trimming removes leading and
            // trailing whitespace, such as a trailing newline, before Gson parses the text against
            // the type that Retrofit passed to fromResponseBody.
            String response = value.string();
            response = response.trim();
            return gson.fromJson(response, type);
        }

        private final Gson gson;
        private final Type type;

        GsonResponseBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

    }


}
