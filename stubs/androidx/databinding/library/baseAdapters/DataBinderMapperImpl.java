// Stand-in for the data-binding mapper generated into the library androidx.databinding.library.baseAdapters (not available): the
// library's layouts are not part of this build, so it maps no layout.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
