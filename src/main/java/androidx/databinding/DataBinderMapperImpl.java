package androidx.databinding;

/**
 * The data-binding compiler generates this class for an app; it is written here because the app is built
 * without that compiler. DataBindingUtil creates it and asks it for the app's bindings, which the app's
 * own mapper (com.fendevel.smartcity311.DataBinderMapperImpl) builds.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.fendevel.smartcity311.DataBinderMapperImpl());
  }
}
