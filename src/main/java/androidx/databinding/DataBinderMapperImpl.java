package androidx.databinding;

/**
 * The per-app mapper that DataBindingUtil creates: it hands on to the app's own mapper (which
 * adds the base adapters' one as a dependency).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.solvavia.miratia.DataBinderMapperImpl());
  }
}
