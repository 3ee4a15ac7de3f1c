package retrofit2.a.a;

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
final class b<T> implements Converter {

    /**
     * The body is declared as UTF-8 here, and the writer below must encode with the same charset.
     */
    private static final MediaType a = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset b = Charset.forName("UTF-8");

    private final Gson c;
    private final TypeAdapter<T> d;

    b(Gson gson, TypeAdapter<T> adapter) {
        this.c = gson;
        this.d = adapter;
    }

    @Override
    public Object convert(Object value) throws IOException {
        // The cast is not checked at runtime, so a value of the wrong type only fails once the
        // adapter writes it.
        return b((T) value);
    }

    public RequestBody b(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter osw = new OutputStreamWriter(buffer.outputStream(), b);
        JsonWriter jsonWriter = c.newJsonWriter(osw);
        d.write(jsonWriter, value);
        // Closing flushes the characters still pending in the writer into the buffer. Reading the
        // buffer before this could give a partial body.
        jsonWriter.close();
        return RequestBody.create(a, buffer.readByteString());
    }
}
