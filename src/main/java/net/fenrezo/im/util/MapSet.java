/*
 * Collection that keeps elements in insertion order and lets each id appear only once, with lookup
 * by id. An ArrayList keeps the order and a HashMap indexes the same elements by getId(). Every
 * mutator must update both.
 */
package net.fenrezo.im.util;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 为HashMap添加列表功能，按 id 去重并保持插入顺序
 */
public class MapSet<E extends MapSet.MapSetModel> implements Serializable, Collection<E> {
    /**
     * Elements must give a stable id, which is both the map key and the rule for duplicates.
     */
    public interface MapSetModel {
        String getId();
    }

    private ArrayList<E> mArray;
    private HashMap<String, E> mHashMap;

    public MapSet() {
        mArray = new ArrayList<>();
        mHashMap = new HashMap<>();
    }

    @Override
    public boolean add(E model) {
        // When an id is already present, the first element stays and the new one is dropped.
        if (mHashMap.containsKey(model.getId())) return false;
        mArray.add(model);
        mHashMap.put(model.getId(), model);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        boolean b = false;
        if (collection != null) {
            b = true;
            for (E model : collection) {
                // b ends true only if every add succeeded. Adding [A, A] stores one A and returns
                // false, and a null collection also returns false.
                b = add(model) ? b : false;
            }
        }
        return b;
    }

    @Override
    public void clear() {
        mArray.clear();
        mHashMap.clear();
    }

    @Override
    public boolean contains(Object obj) {
        // Membership is checked with equals on the list, not by id.
        return mArray.contains(obj);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return mArray.containsAll(collection);
    }

    public E get(String id) {
        return mHashMap.containsKey(id) ? mHashMap.get(id) : null;
    }

    public ArrayList<E> getArray() {
        // Returns a copy, so changing it leaves this set as it is.
        return new ArrayList<>(mArray);
    }

    public E getValueAt(int idx) {
        return mArray.get(idx);
    }

    public int indexOf(E model) {
        return mArray.indexOf(model);
    }

    @Override
    public boolean isEmpty() {
        return mArray.isEmpty();
    }

    @Override
    @NonNull
    public Iterator<E> iterator() {
        return mArray.iterator();
    }

    @Override
    public boolean remove(Object obj) {
        // Objects that are not MapSetModel cannot be stored, so they are reported as not removed.
        if (!(obj instanceof MapSetModel)) return false;
        boolean removed = mArray.remove(obj);
        if (removed) mHashMap.remove(((MapSetModel) obj).getId());
        return removed;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        for (Object obj : collection) {
            // Ids are dropped from the map before the list removal, which matches by equals.
            if (obj instanceof MapSetModel) mHashMap.remove(((MapSetModel) obj).getId());
        }
        return mArray.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean changed = mArray.retainAll(collection);
        if (changed) {
            // keep the id index in step with the list
            mHashMap.clear();
            // The map is rebuilt from the surviving list, so both stay in step.
            for (E model : mArray) mHashMap.put(model.getId(), model);
        }
        return changed;
    }

    @Override
    public int size() {
        return mArray.size();
    }

    public List<E> subList(int s, int d) {
        // Returns the ArrayList view backed by the internal list, not a copy like getArray.
        return mArray.subList(s, d);
    }

    @Override
    public Object[] toArray() {
        return mArray.toArray();
    }

    @Override
    @NonNull
    public <T> T[] toArray(T[] ts) {
        return mArray.toArray(ts);
    }
}
