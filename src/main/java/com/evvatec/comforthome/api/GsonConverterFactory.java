package com.evvatec.comforthome.api;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Converter factory that uses one Gson for both directions. Every request body is written as UTF-8
 * JSON, whatever the declared type.
 */
public class GsonConverterFactory extends g.e_2.a_2 {

    private final Gson gson;

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    /**
     * Rejects null at construction, so the converters never need to check it.
     */
    private GsonConverterFactory(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public g.e_2<?, b.d.a.y> b(Type type,
                               Annotation[] annotations) {
        return new GsonRequestBodyConverter<>(gson, type);
    }

    @Override
    public g.e_2<b.d.a.a0, ?> a(Type type,
                                Annotation[] annotations) {
        return new GsonResponseBodyConverter<>(gson, type);
    }

    /**
     * Serialises with the declared type rather than the runtime class, so generic and
     * interface-typed values keep their declared shape.
     */
    final class GsonRequestBodyConverter<T> implements g.e_2<T, b.d.a.y> {
        private final b.d.a.t mediaType = b.d.a.t.a("application/json; charset=UTF-8");//mediaType
        private final Charset charset = Charset.forName("UTF-8");                        //字符集
        private final Gson gson;
        private final Type type;

        GsonRequestBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public b.d.a.y convert(T value) {
            e.c_2 buffer = new e.c_2();                    //new出一个缓冲
            Writer writer = new OutputStreamWriter(buffer.p(), charset); //new出一个输出流
            try {
                gson.toJson(value, type, writer); //写入
                writer.flush();
            } catch (IOException e) {
                throw new AssertionError(e); //Writing to Buffer does no I/O
            }
            return b.d.a.y.a(mediaType, buffer.q()); //生成RequestBody并返回
        }
    }


    /**
     * The whole body is read into a String before parsing.
     */
    final class GsonResponseBodyConverter<T> implements g.e_2<b.d.a.a0, T> {
        @Override
        public T convert(b.d.a.a0 value) throws IOException {
            String response = value.r();
            // Trimming removes surrounding whitespace or newlines before parsing. A body that is
            // empty after trimming is passed to Gson as an empty string.
            response = response.trim();
            return (T) gson.fromJson(response, type);
        }

        private final Gson gson;
        private final Type type;

        GsonResponseBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

    }


}
