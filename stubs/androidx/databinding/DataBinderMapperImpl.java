// Stand-in for the class the data-binding compiler generates in every app
// (androidx.databinding.DataBinderMapperImpl): the merged mapper DataBindingUtil asks, made of the
// app's own mapper flc.ast.DataBinderMapperImpl and, through it, the library mappers.
package androidx.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new flc.ast.DataBinderMapperImpl());
    }
}
