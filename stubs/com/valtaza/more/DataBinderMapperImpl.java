// Stand-in for the data-binding mapper generated into the library com.valtaza.more (not available): the
// library's layouts are not part of this build, so it maps no layout.
package com.valtaza.more;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
