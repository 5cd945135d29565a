/*
 * Adapts the callback-driven BaseBuilder to an RxJava Single. Each subscription builds a fresh
 * callback that emits a BuilderResult with the loaded items, or with null when onNone fires, then
 * calls execute with that callback and then prepare. An exception from either call becomes the
 * Single's error.
 */
package app.rx;

import java.util.List;

import app.builder.BaseBuilder;
import app.builder.BuilderCallback;
import app.builder.BuilderResult;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class RxSingles {

    public static RxSingles.SingleBuilder builder() {
        return new RxSingles.SingleBuilder();
    }

    public static class SingleBuilder extends BaseBuilder<SingleBuilder> {
        public Single<BuilderResult> toSingle() {
            return Single.create(new SingleOnSubscribe<BuilderResult>() {
                @Override
                public void subscribe(SingleEmitter<BuilderResult> emitter) throws Exception {

                    BuilderCallback callback = new BuilderCallback() {
                        @Override
                        public void onNone() {
                            emitter.onSuccess(new BuilderResult(null));
                        }

                        @Override
                        public void onLoaded(List<String> items) {
                            emitter.onSuccess(new BuilderResult(items));
                        }
                    };

                    // Only the first terminal event reaches the subscriber: if the callback has
                    // already emitted success and prepare then throws, the error goes to RxJava's
                    // global error handler instead.
                    try {
                        SingleBuilder.this.execute(callback);
                        SingleBuilder.this.prepare();
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
            });
        }

    }
}
