package net.fenrezo.android.extension.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;

/**
 * One row of an EfficientRecyclerAdapter: keeps the object it shows, finds its views once, and
 * fills them in updateView.
 */
public abstract class EfficientViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private T mObject;
    private int mLastBindPosition = -1;

    public EfficientViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void updateView(Context context, T object);

    public void onBindView(T object, int position) {
        mObject = object;
        mLastBindPosition = position;
        updateView(getContext(), object);
    }

    public T getObject() {
        return mObject;
    }

    /** The holder's adapter position while it is attached, else the position it was last bound at. */
    public int getLastBindPosition() {
        int position = getAdapterPosition();
        return position != RecyclerView.NO_POSITION ? position : mLastBindPosition;
    }

    public View getView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * The view with this id in the row, looked up once and then kept.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewByIdEfficient(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public void setVisible(int id, boolean visible) {
        setVisible(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisible(int id, int visibility) {
        View view = findViewByIdEfficient(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setText(int id, CharSequence text) {
        TextView view = findViewByIdEfficient(id);
        view.setText(text);
    }

    public void setImageResource(int id, int resId) {
        ImageView view = findViewByIdEfficient(id);
        view.setImageResource(resId);
    }

    public void setBackgroundColor(int id, int color) {
        findViewByIdEfficient(id).setBackgroundColor(color);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        findViewByIdEfficient(id).setOnClickListener(listener);
    }

    public void loadImage(ImageView imageView, String url) {
        ImageManager.bindImage(imageView, url);
    }

    /**
     * Whether a tap on the row goes to the adapter's OnItemClickListener.
     */
    public boolean isClickable() {
        return true;
    }

    public boolean isLongClickable() {
        return true;
    }
}
