/*
 * Defers subscribing to a source until run, which is passed to scheduler.b. The downstream
 * observer receives the SubscribeOnObserver first, and then the object returned by scheduler.b is
 * stored in task. Results from the source pass straight through to downstream.
 */
package app.rx2;

import d7.t_2;
import d7.u_2;
import d7.w_2;
import d7.y_2;

import j7.e_2;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleSubscribeOn<T> extends u_2<T> {
    final y_2<? extends T> source;
    final t_2 scheduler;

    public SingleSubscribeOn(y_2<? extends T> source, t_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void f(w_2<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(observer, source);
        // Downstream holds the wrapper before any work is scheduled.
        observer.a(parent);

        g7.c_2 f = scheduler.b(parent);

        parent.task.a(f);
    }

    static final class SubscribeOnObserver<T> extends AtomicReference<g7.c_2> implements w_2<T>, g7.c_2, Runnable {
        final w_2<? super T> downstream;
        final y_2<? extends T> source;
        final e_2 task;

        SubscribeOnObserver(w_2<? super T> actual, y_2<? extends T> source) {
            this.downstream = actual;
            this.source = source;
            this.task = new e_2();
        }

        @Override
        public void a(g7.c_2 d) {
            j7.b.j(this, d);
        }

        @Override
        public boolean b() {
            return j7.b.e(get());
        }

        @Override
        public void dispose() {
            j7.b.a(this);
            // Disposal covers both the reference this object holds and the object stored in task
            // at scheduling.
            task.dispose();
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void run() {
            // The source is subscribed here, inside run, with this wrapper as its observer.
            source.a(this);
        }
    }
}
