// Stand-in for the data-binding mapper generated into the library stark.app.adbd (not available): the
// library's layouts are not part of this build, so it maps no layout.
package stark.app.adbd;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
