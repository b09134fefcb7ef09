package android.support.v7.widget.b;

import android.support.v7.g.i;
import android.support.v7.widget.RecyclerView;

/**
 * An {@link i.b} implementation that forwards list updates to a RecyclerView adapter.
 */
public abstract class a_2<T2> extends i.b<T2> {
    /**
     * Set once in the constructor; every callback below passes its position and count to this
     * adapter unchanged.
     */
    final RecyclerView.a_2 a;

    /**
     * Creates a callback that will dispatch update events to the given adapter.
     *
     * @param adapter The Adapter instance to which the updates should be dispatched.
     */
    public a_2(RecyclerView.a_2 adapter) {
        a = adapter;
    }

    /**
     * The callback letters do not match the adapter letters: a goes to c, b to d, c to b and d to
     * a. Keep this pairing when editing.
     */
    @Override
    public void a(int position, int count) {
        a.c(position, count);
    }

    @Override
    public void b(int position, int count) {
        a.d(position, count);
    }

    @Override
    public void c(int position, int count) {
        a.b(position, count);
    }

    @Override
    public void d(int position, int count) {
        a.a(position, count);
    }
}
