package subject;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Both Observable and Observer, so a subclass can be subscribed to and fed events directly.
 */
public abstract class SubjectBase<T> extends Observable<T> implements Observer<T> {
    // just a common holder for the T in subclasses.
}
