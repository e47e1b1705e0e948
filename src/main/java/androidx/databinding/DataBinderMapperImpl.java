package androidx.databinding;

/**
 * The app-level mapper DataBindingUtil loads. It merges the plug-in's mapper, which in turn
 * brings in the mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.taldera.atak.plugin.DataBinderMapperImpl());
  }
}
