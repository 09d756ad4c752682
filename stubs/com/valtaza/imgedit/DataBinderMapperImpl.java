// Stand-in for the data-binding mapper generated into the library com.valtaza.imgedit (not available): the
// library's layouts are not part of this build, so it maps no layout.
package com.valtaza.imgedit;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
