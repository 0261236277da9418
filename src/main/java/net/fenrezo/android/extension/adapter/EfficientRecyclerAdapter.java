/*
 * Keeps its rows in a List it either creates or receives; a given list is used as is, not copied.
 * Each data method edits that list and then calls notifyDataSetChanged, unless
 * setNotifyOnChange(false) was called; move reports notifyItemMoved instead. onCreateViewHolder
 * asks getLayoutResId and getViewHolderClass for the view type, and subclasses override these to
 * support several types. Click listeners are attached when a row is bound, and they read the
 * holder's current object and position when fired.
 */
package net.fenrezo.android.extension.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list: each row is inflated from getLayoutResId(viewType) and bound by
 * an instance of getViewHolderClass(viewType), made by reflection. A holder class that is a
 * non-static inner class gets its enclosing instance: this adapter, or the object this adapter is
 * itself an inner class of.
 */
public class EfficientRecyclerAdapter<T> extends RecyclerView.Adapter<EfficientViewHolder> implements EfficientAdapter<T> {

    /**
     * getObjects returns this same list, so edits made through it change the rows without any
     * notify.
     */
    private final List<T> mObjects;
    /**
     * Set only by the three-argument constructor. Otherwise they stay 0 and null, and a subclass
     * must override getLayoutResId and getViewHolderClass.
     */
    private int mLayoutResId;
    private Class<? extends EfficientViewHolder<? extends T>> mViewHolderClass;
    private boolean mNotifyOnChange = true;
    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;

    public EfficientRecyclerAdapter() {
        this(new ArrayList<T>());
    }

    /**
     * A null list is replaced by a new empty ArrayList.
     */
    public EfficientRecyclerAdapter(List<T> objects) {
        mObjects = objects == null ? new ArrayList<T>() : objects;
    }

    public EfficientRecyclerAdapter(int layoutResId, Class<? extends EfficientViewHolder<? extends T>> viewHolderClass, List<T> objects) {
        this(objects);
        mLayoutResId = layoutResId;
        mViewHolderClass = viewHolderClass;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType) {
        return mViewHolderClass;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 0, so a subclass that adds types must override this together with the
        // two getters.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    @Override
    public EfficientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(viewType), parent, false);
        return newViewHolder(getViewHolderClass(viewType), view);
    }

    private EfficientViewHolder newViewHolder(Class<?> holderClass, View view) {
        try {
            // A non-static member class's constructor takes the enclosing instance as a hidden
            // first parameter, so it is looked up as (Enclosing, View).
            if (holderClass.getEnclosingClass() != null && !Modifier.isStatic(holderClass.getModifiers())) {
                Object outer = enclosingInstance(holderClass.getEnclosingClass());
                Constructor<?> constructor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                // Lets private constructors be used as well.
                constructor.setAccessible(true);
                return (EfficientViewHolder) constructor.newInstance(outer, view);
            }
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (EfficientViewHolder) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a missing (View) constructor or an exception thrown
            // by the constructor, becomes an unchecked exception naming the class.
            throw new RuntimeException("Cannot create the view holder " + holderClass.getName(), e);
        }
    }

    /**
     * This adapter when it is an instance of the holder's enclosing class, else the outer objects
     * this adapter (an inner class) holds, nearest first.
     */
    private Object enclosingInstance(Class<?> enclosingClass) throws IllegalAccessException {
        Object current = this;
        // Example: an adapter declared as an inner class of fragment F, with a holder that is also
        // an inner class of F. The adapter is not an F, but its this$ field holds F, which matches
        // and is returned.
        while (current != null) {
            if (enclosingClass.isInstance(current)) {
                return current;
            }
            Object outer = null;
            // Superclasses are searched too, since an anonymous subclass may inherit the this$
            // field; the search stops at the first field found.
            for (Class<?> c = current.getClass(); c != null && outer == null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isSynthetic() && field.getName().startsWith("this$")) {
                        field.setAccessible(true);
                        outer = field.get(current);
                        break;
                    }
                }
            }
            // When no this$ field is found, outer stays null, the loop ends and null is returned.
            current = outer;
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final EfficientViewHolder holder, int position) {
        final T object = get(position);
        holder.onBindView(object, position);
        // Listeners are attached only when one was set before this bind; that is why the setters
        // call changed().
        if (mOnItemClickListener != null && holder.isClickable()) {
            // Each bind sets a fresh listener that replaces the one left on the recycled view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because the listener may have been set to null
                    // since the bind.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(EfficientRecyclerAdapter.this, v, (T) holder.getObject(), holder.getLastBindPosition());
                    }
                }
            });
        }
        if (mOnItemLongClickListener != null && holder.isLongClickable()) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener == null) {
                        return false;
                    }
                    mOnItemLongClickListener.onLongItemClick(EfficientRecyclerAdapter.this, v, (T) holder.getObject(), holder.getLastBindPosition());
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
    }

    /**
     * Whether the data methods refresh the list themselves (true by default).
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        // With false, callers must call the notify methods themselves after changing data.
        mNotifyOnChange = notifyOnChange;
    }

    private void changed() {
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void add(T object) {
        mObjects.add(object);
        changed();
    }

    public void add(int position, T object) {
        mObjects.add(position, object);
        changed();
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            mObjects.addAll(collection);
            changed();
        }
    }

    @Override
    public void removeAt(int position) {
        mObjects.remove(position);
        changed();
    }

    /**
     * Moves the row at fromPosition to toPosition; the rows between shift by one.
     */
    public void move(int fromPosition, int toPosition) {
        // toPosition is an index in the resulting list: move(0, 2) on [A, B, C, D] gives [B, C, A,
        // D].
        mObjects.add(toPosition, mObjects.remove(fromPosition));
        if (mNotifyOnChange) {
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    public void remove(T object) {
        // Only the first equal element is removed; nothing is notified when the object is absent.
        if (mObjects.remove(object)) {
            changed();
        }
    }

    @Override
    public void clear() {
        mObjects.clear();
        changed();
    }

    @Override
    public T get(int position) {
        return mObjects.get(position);
    }

    public int indexOf(T object) {
        return mObjects.indexOf(object);
    }

    @Override
    public List<T> getObjects() {
        return mObjects;
    }

    @Override
    public int size() {
        return mObjects.size();
    }

    @Override
    public boolean isEmpty() {
        return mObjects.isEmpty();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        // The refresh rebinds rows that are already shown, so they receive the click listener too.
        mOnItemClickListener = listener;
        changed();
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
        changed();
    }
}
