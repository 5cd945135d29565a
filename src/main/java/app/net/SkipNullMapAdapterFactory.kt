package app.net

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

class SkipNullMapAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (!Types.getRawType(type).isAnnotationPresent(SkipNulls::class.java))
            return null
        return SkipNullMapAdapter(moshi.nextAdapter<Any?>(this, type, annotations))
    }

    private class SkipNullMapAdapter(private val delegate: JsonAdapter<Any?>) : JsonAdapter<Any?>() {
        override fun fromJson(reader: JsonReader): Any? {
            val rawMap = reader.readJsonValue() as Map<String, Any?>? ?: return null
            // null 값은 제거하고, 정수로 표현 가능한 Double 은 Long 으로 바꾼다
            val filtered: Map<String, Any?> = rawMap.filterValues { it != null }
                .mapValues { (_, value) ->
                    if (value is Double && value.compareTo(value.toLong().toDouble()) == 0) value.toLong() else value
                }

            return try {
                delegate.fromJsonValue(filtered)
            } catch (e: JsonDataException) {
                // 변환에 실패하면 빈 맵으로 다시 시도
                delegate.fromJsonValue(emptyMap<String, Any?>())
            } catch (ignored: Exception) {
                null
            }
        }

        override fun toJson(writer: JsonWriter, value: Any?) {
            delegate.toJson(writer, value)
        }
    }
}
