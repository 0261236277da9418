/*
 * Keeps elements in insertion order in an ArrayList while a HashMap indexes the same elements by
 * getId(), so they can be read by position or by id. add refuses an element whose id is already
 * present, which keeps ids unique. Single adds and removes update both structures directly, while
 * bulk removals edit the list and then rebuild the map from it. Size, membership and iteration
 * read the list only.
 */
package net.fenrezo.space.util;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MapSet<E extends MapSet.MapSetModel> implements Serializable, Collection<E> {
    private ArrayList<E> mArray;
    private HashMap<String, E> mHashMap;

    public MapSet() {
        mArray = new ArrayList<>();
        mHashMap = new HashMap<>();
    }


    /**
     * Supplies the string used as the map key; two elements with equal ids count as duplicates
     * even if they differ otherwise.
     */
    public interface MapSetModel {
        String getId();
    }

    @Override
    public boolean add(E object) {

        if (mHashMap.containsKey(object.getId())) {
            return false;
        }
        mArray.add(object);
        mHashMap.put(object.getId(), object);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> elements) {
        if (elements != null) {
            boolean allSucc = true;

            for (E element : elements) {
                // add is called first so every element is tried even after a rejection; the result
                // is true only if none was rejected, e.g. adding ids a, a returns false but keeps
                // one a.
                allSucc = add(element) && allSucc;
            }

            return allSucc;
        }
        return false;
    }

    @Override
    public void clear() {
        mArray.clear();
        mHashMap.clear();
    }

    @Override
    public boolean contains(Object object) {
        return mArray.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return mArray.containsAll(collection);
    }

    public E get(String key) {
        return mHashMap.containsKey(key) ? mHashMap.get(key) : null;
    }

    /**
     * Returns a copy, so changes to it leave this set untouched.
     */
    public ArrayList<E> getArray() {
        return new ArrayList<>(mArray);
    }

    public E getValueAt(int index) {
        return mArray.get(index);
    }

    public int indexOf(E object) {
        return mArray.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return mArray.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return mArray.iterator();
    }

    @Override
    public boolean remove(Object object) {
        if (!(object instanceof MapSetModel)) {
            return false;
        }
        boolean removed = mArray.remove(object);
        if (removed) {
            mHashMap.remove(((MapSetModel) object).getId());
        }
        return removed;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        // Removal here matches by equals, so the id map is rebuilt from the surviving list instead
        // of being patched entry by entry.
        boolean changed = mArray.removeAll(collection);
        rebuildIndex();
        return changed;
    }

    private void rebuildIndex() {
        mHashMap.clear();
        for (E element : mArray) {
            mHashMap.put(element.getId(), element);
        }
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean changed = mArray.retainAll(collection);
        rebuildIndex();
        return changed;
    }

    @Override
    public int size() {
        return mArray.size();
    }

    public List<E> subList(int fromIndex, int toIndex) {
        return mArray.subList(fromIndex, toIndex);
    }

    @Override
    public Object[] toArray() {
        return mArray.toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(T[] array) {
        return mArray.toArray(array);
    }
}
