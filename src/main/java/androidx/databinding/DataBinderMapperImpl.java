package androidx.databinding;

/**
 * The root mapper DataBindingUtil creates by name: it hands layouts to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jalvenix.android.wedrive.DataBinderMapperImpl());
    }
}
