package androidx.databinding;

/**
 * The app-level mapper DataBindingUtil loads. It merges the plug-in's mapper
 * (com.taldera.atak.plugin.DataBinderMapperImpl), which in turn brings in the mappers of the
 * libraries it depends on. The mapper is named by its package and loaded on the first lookup,
 * so this class compiles apart from the plug-in's binding classes.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.taldera.atak.plugin");
  }
}
