/*
 * Sits between an upstream and a downstream h_2, and passes itself downstream, with isEmpty and
 * clear delegating to the upstream's queue. Method a stores the upstream, then calls
 * canSubscribeDownstream, downstream.a and afterSubscribe in that order. The done flag lets only
 * the first terminal event reach downstream.
 */
package app.rx;

import em.h_2;

public abstract class BasicFuseableObserver<T, R> implements h_2<T>, mm.a_2<R> {

    protected final h_2<? super R> downstream;

    protected hm.b upstream;

    protected mm.a_2<T> queue;

    protected boolean done;

    /** Fusion mode granted by the upstream queue. */
    protected int sourceMode;

    public BasicFuseableObserver(h_2<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void a(hm.b d) {
        if (km.b.g(this.upstream, d)) {
            this.upstream = d;
            // The upstream is kept as queue only if it also implements mm.a_2; otherwise queue
            // stays null and isEmpty or clear would throw.
            if (d instanceof mm.a_2) {
                this.queue = (mm.a_2<T>) d;
            }

            if (canSubscribeDownstream()) {

                downstream.a(this);

                afterSubscribe();
            }
        }
    }

    protected void afterSubscribe() {
        // default no-op
    }

    protected boolean canSubscribeDownstream() {
        return true;
    }

    /**
     * Disposes upstream before calling onError, so upstream is cancelled before downstream sees
     * the error. Requires a to have run, because upstream is null before that.
     */
    protected final void fail(Throwable t) {
        im.b.b(t);
        upstream.dispose();
        onError(t);
    }

    /**
     * Returns 0 when there is no queue. Otherwise the queue's answer is returned, and a non-zero
     * answer is kept in sourceMode: mode 2 answered with 2 sets sourceMode to 2, while mode 6
     * returns 0 without asking.
     */
    protected final int requestFusion(int mode) {

        mm.b qs = queue;
        if (qs != null) {
            // requests carrying flag 4 are not passed to the upstream queue
            if ((mode & 4) == 0) {
                int m = qs.c(mode);
                if (m != 0) {
                    sourceMode = m;
                }
                return m;
            }
        }
        return 0;
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        // A terminal signal after done is not forwarded; the error goes to um.a_2.l instead.
        if (done) {
            um.a_2.l(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
