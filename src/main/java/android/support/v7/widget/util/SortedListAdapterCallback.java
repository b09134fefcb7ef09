/*
 * Relays each of the four list change callbacks to the adapter given at construction, passing
 * position and count through unchanged. The class stays abstract, so a subclass still supplies the
 * remaining callback methods that the base callback declares.
 */
package android.support.v7.widget.util;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;

/**
 * An {@link SortedList.Callback} implementation that forwards list updates to a RecyclerView adapter.
 */
public abstract class SortedListAdapterCallback<T2> extends SortedList.Callback<T2> {
    /**
     * Set once in the constructor; every callback below passes its position and count to this
     * adapter unchanged.
     */
    final RecyclerView.Adapter mAdapter;

    /**
     * Creates a callback that will dispatch update events to the given adapter.
     *
     * @param adapter The Adapter instance to which the updates should be dispatched.
     */
    public SortedListAdapterCallback(RecyclerView.Adapter adapter) {
        // A null adapter is stored as is and only fails with a NullPointerException when the first
        // update arrives.
        mAdapter = adapter;
    }

    /**
     * The callback letters do not match the adapter letters: a goes to c, b to d, c to b and d to
     * a. Keep this pairing when editing.
     */
    @Override
    public void a(int position, int count) {
        mAdapter.c(position, count);
    }

    @Override
    public void b(int position, int count) {
        mAdapter.d(position, count);
    }

    @Override
    public void c(int position, int count) {
        mAdapter.b(position, count);
    }

    @Override
    public void d(int position, int count) {
        mAdapter.a(position, count);
    }
}
