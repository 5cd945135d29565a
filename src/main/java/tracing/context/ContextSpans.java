/*
 * Stores and reads an n_2 span in a b context under a single key. getSpan falls back to i_2.e when
 * the context holds no span.
 */
package tracing.context;

import javax.annotation.Nullable;

import u6.b;

import y6.i_2;
import y6.n_2;

public final class ContextSpans {

    private static final b.d_2<n_2> spanKey = b.D("opencensus-trace-span-key");

    public static n_2 getSpan(b context) {
        n_2 span = spanKey.a(x6.b.b(context, "context"));
        return span == null ? i_2.e: span;
    }

    public static b withSpan(b context, @Nullable n_2 span) {
        return x6.b.b(context, "context").S(spanKey, span);
    }

}
