package flc.ast;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import stark.common.basic.base.BaseNoModelActivity;
import stark.common.basic.event.EventStatProxy;

/**
 * Base of the app's activities: the stark base activity plus the two ad/stat slots.
 */
public abstract class BaseAc<BD extends ViewDataBinding> extends BaseNoModelActivity<BD> {

    public void getStartEvent1(View container) {
        EventStatProxy.getInstance().statEvent1(this, (ViewGroup) container);
    }

    public void getStartEvent5(View container) {
        EventStatProxy.getInstance().statEvent5(this, (ViewGroup) container);
    }
}
