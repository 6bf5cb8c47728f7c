/*
 * Serializes a value into a Retrofit request body as UTF-8 JSON. The Gson type adapter writes
 * through a JsonWriter into an in-memory Okio buffer, and the buffered bytes become a body tagged
 * application/json.
 */
package app.network.json

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonWriter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.OutputStreamWriter
import java.io.Writer
import java.nio.charset.Charset

class GsonRequestBodyConverter<T>(
	val gson: Gson,
	val adapter: TypeAdapter<T>
) : Converter<T, RequestBody> {
	companion object {
		val JSON_MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
		val UTF_8 = Charset.forName("UTF-8")
	}

	override fun convert(value: T): RequestBody {
		val buffer = Buffer()
		val writer: Writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
		val jsonWriter: JsonWriter = gson.newJsonWriter(writer)
		adapter.write(jsonWriter, value)
		// Closing flushes the writer chain into the buffer; reading the buffer size before this
		// could miss characters still held by the OutputStreamWriter.
		jsonWriter.close()
		return buffer.readByteString(buffer.size).toRequestBody(JSON_MEDIA_TYPE)
	}
}
