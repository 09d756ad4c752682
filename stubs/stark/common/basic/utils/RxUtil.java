// Stand-in for the background-task helper of the maker's stark SDK (private, not published),
// on rxjava3: the work runs on the io scheduler, its results arrive on the Android main thread.
package stark.common.basic.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RxUtil {

    private static final String TAG = "RxUtil";

    public static <T> void create(Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Observable.<T>create(callback::doBackground)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(main::post))
                .subscribe(callback::accept, error -> Log.e(TAG, "background task failed", error));
    }

    public interface Callback<T> {

        void doBackground(ObservableEmitter<T> emitter) throws Throwable;

        void accept(T t);
    }
}
