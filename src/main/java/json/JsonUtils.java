/*
 * Jackson helpers that create a new ObjectMapper on every call. Both reading paths ignore unknown
 * properties and turn unknown enum names into null instead of failing.
 */
package json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtils {

    public static <T> T convert( Object value, Class<T> type ) throws Exception {
        if( value == null ) return null;
        
        // A String is parsed as JSON text, not converted as a value, so "42" with type Integer
        // gives 42.
        if( value instanceof String ) return fromJson( (String)value, type );

        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        // Any other object is written to JSON and read back as type, for example a Map turned into
        // a bean.
        return mapper.readValue( mapper.writeValueAsString(value), type);
    }

    public static <T> T fromJson(String sValue, Class<T> type) throws Exception {
        // Both null and empty strings yield null rather than a parse error.
        if( sValue == null || sValue.length() == 0 ) return null;

        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        return mapper.readValue(sValue, type);
    }

    public static String toJson(Object obj) throws Exception {
        if( obj == null) return null;
        ObjectMapper mapper = new ObjectMapper();
        // This mapper uses Jackson's defaults; only null input is handled specially.
        return mapper.writeValueAsString(obj);
    }
    
}
