package net.fenrezo.android.common.eventbus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * An RxJava event bus. Each register call gets its own subject for the event class; post hands the
 * event to every subject registered for exactly the event's class, on the posting thread.
 */
public class RxBusManager {

    private static final RxBusManager INSTANCE = new RxBusManager();

    private final Map<Class<?>, List<Subject<?, ?>>> mSubjects = new ConcurrentHashMap<>();

    public static RxBusManager getInstance() {
        return INSTANCE;
    }

    public synchronized <T> Observable<T> register(Class<T> eventClass) {
        Subject<T, T> subject = PublishSubject.<T>create().toSerialized();
        List<Subject<?, ?>> list = mSubjects.get(eventClass);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mSubjects.put(eventClass, list);
        }
        list.add(subject);
        return subject;
    }

    /**
     * A null class or observable is ignored.
     */
    public synchronized void unregister(Class<?> eventClass, Observable<?> observable) {
        if (eventClass == null || observable == null) {
            return;
        }
        List<Subject<?, ?>> list = mSubjects.get(eventClass);
        if (list != null && list.remove(observable)) {
            ((Subject<?, ?>) observable).onCompleted();
            if (list.isEmpty()) {
                mSubjects.remove(eventClass);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Subject<?, ?>> list = mSubjects.get(event.getClass());
        if (list != null) {
            for (Subject<?, ?> subject : list) {
                ((Subject<Object, ?>) subject).onNext(event);
            }
        }
    }
}
