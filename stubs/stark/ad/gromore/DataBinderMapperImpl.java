// Stand-in for the data-binding mapper generated into the library stark.ad.gromore (not available): the
// library's layouts are not part of this build, so it maps no layout.
package stark.ad.gromore;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
