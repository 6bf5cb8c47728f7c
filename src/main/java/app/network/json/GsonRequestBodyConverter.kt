package app.network.json

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import http.ByteStringRequestBody
import http.MediaType.Companion.toMediaType
import http.RequestBody
import bytes.Buffer
import bytes.BufferOutputStream
import converter.Converter
import json.JsonWriter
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
		val writer: Writer = OutputStreamWriter(BufferOutputStream(buffer), UTF_8)
		val jsonWriter: JsonWriter = gson.newJsonWriter(writer)
		adapter.write(jsonWriter, value)
		// Closing flushes the writer chain. Without it, characters still held by
		// OutputStreamWriter might never reach buffer.
		jsonWriter.close()
		// Takes every byte written, which are UTF-8 as the media type declares.
		return ByteStringRequestBody(JSON_MEDIA_TYPE, buffer.readByteString(buffer.size))
	}
}
