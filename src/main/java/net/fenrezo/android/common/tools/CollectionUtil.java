package net.fenrezo.android.common.tools;

import java.util.Collection;

/**
 * Searches in collections.
 */
public class CollectionUtil {

    /**
     * True as soon as the predicate accepts an element; later elements are not tested.
     */
    public static <T> boolean contains(Collection<T> collection, Predicate<T> predicate) {
        if (collection == null || predicate == null) {
            return false;
        }
        for (T item : collection) {
            if (predicate.test(item)) {
                return true;
            }
        }
        return false;
    }

    public interface Predicate<T> {
        boolean test(T item);
    }
}
