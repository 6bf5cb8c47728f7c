package app.network.json

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import okhttp3.ResponseBody
import retrofit2.Converter

class GsonResponseBodyConverter<T>(
	val gson: Gson,
	val adapter: TypeAdapter<T>
) : Converter<ResponseBody, T> {

	override fun convert(value: ResponseBody): T {
		// charStream() decodes with the content type's charset, UTF-8 when it names none, and
		// the reader takes the Gson's leniency.
		val jsonReader: JsonReader = gson.newJsonReader(value.charStream())
		try {
			val result = adapter.read(jsonReader)
			// Trailing input after the value rejects the whole document.
			if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
				throw JsonIOException("JSON document was not fully consumed.")
			}
			return result
		} finally {
			value.close()
		}
	}
}
