// Stand-in for androidx lifecycle-runtime's LifecycleRegistry (an AAR, not on Maven Central): the
// Lifecycle of a FragmentActivity or Fragment. Keeps the owner's state and brings each observer
// to it, event by event, when the state moves or the observer is added.
package androidx.fragment.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HostLifecycle extends Lifecycle {
    private final LifecycleOwner mOwner;
    private final Map<LifecycleObserver, ObserverState> mObservers = new LinkedHashMap<>();
    private State mState = State.INITIALIZED;

    HostLifecycle(LifecycleOwner owner) {
        mOwner = owner;
    }

    private static final class ObserverState {
        final LifecycleEventObserver observer;
        State state;

        ObserverState(LifecycleEventObserver observer, State state) {
            this.observer = observer;
            this.state = state;
        }
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (mObservers.containsKey(observer)) {
            return;
        }
        ObserverState entry = new ObserverState(Lifecycling.lifecycleEventObserver(observer),
                mState == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        mObservers.put(observer, entry);
        sync(observer, entry);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    /** Moves to the state the event leads to and tells every observer. */
    void handleLifecycleEvent(Event event) {
        mState = event.getTargetState();
        List<Map.Entry<LifecycleObserver, ObserverState>> entries = new ArrayList<>(mObservers.entrySet());
        for (Map.Entry<LifecycleObserver, ObserverState> entry : entries) {
            sync(entry.getKey(), entry.getValue());
        }
    }

    private void sync(LifecycleObserver key, ObserverState entry) {
        while (entry.state.compareTo(mState) < 0 && mObservers.get(key) == entry) {
            Event event = Event.upFrom(entry.state);
            // Where no event leads on from an observer's state, this stub gives up silently here
            // (and in the downward loop it snaps the observer to the owner's state), while
            // AndroidX's LifecycleRegistry throws IllegalStateException in both cases.
            if (event == null) {
                return;
            }
            entry.observer.onStateChanged(mOwner, event);
            entry.state = event.getTargetState();
        }
        while (entry.state.compareTo(mState) > 0 && mObservers.get(key) == entry) {
            Event event = Event.downFrom(entry.state);
            if (event == null) {
                entry.state = mState;
                return;
            }
            entry.observer.onStateChanged(mOwner, event);
            entry.state = event.getTargetState();
        }
    }
}
