// Stand-in for Realm Java's io.realm.RealmResults (realm-android-library): the objects a query found, as
// copies. asFlowable() emits them at once and again, freshly queried, after every committed write.
package io.realm;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query, List<E> items) {
        super(items);
        this.query = query;
    }

    public Flowable<RealmResults<E>> asFlowable() {
        return Flowable.create(emitter -> {
            RealmStore.ChangeListener listener = () -> {
                if (!emitter.isCancelled()) {
                    emitter.onNext(query.findAll());
                }
            };
            query.getStore().addListener(listener);
            emitter.setCancellable(() -> query.getStore().removeListener(listener));
            emitter.onNext(this);
        }, BackpressureStrategy.LATEST);
    }

    public boolean deleteAllFromRealm() {
        query.deleteMatches();
        return !isEmpty();
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean isValid() {
        return true;
    }
}
