/*
 * Serializes a value to JSON with a Gson TypeAdapter and wraps the bytes in an OkHttp request
 * body. Retrofit calls convert, which forwards to toRequestBody. The value is written through a
 * JsonWriter into an in-memory buffer, and the finished bytes become the body.
 */
package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * Converts a value to a JSON request body.
 *
 * @param <T> type
 */
final class GsonRequestBodyConverter<T> implements Converter {

    /**
     * The body is declared as UTF-8 here, and the writer below must encode with the same charset.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public Object convert(Object value) throws IOException {
        // The cast is not checked at runtime, so a value of the wrong type only fails once the
        // adapter writes it.
        return toRequestBody((T) value);
    }

    public RequestBody toRequestBody(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter osw = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        // newJsonWriter applies the Gson instance's settings, such as HTML escaping, null
        // serialization and pretty printing, so the stored gson is used only here.
        JsonWriter jsonWriter = gson.newJsonWriter(osw);
        adapter.write(jsonWriter, value);
        // Closing flushes the characters still pending in the writer into the buffer. Reading the
        // buffer before this could give a partial body.
        jsonWriter.close();
        // readByteString drains the whole buffer, so each call builds one complete, independent
        // body.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
