// Stand-in for the data-binding mapper generated into the library com.valtaza.pdf.lib (not available): the
// library's layouts are not part of this build, so it maps no layout.
package com.valtaza.pdf.lib;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
