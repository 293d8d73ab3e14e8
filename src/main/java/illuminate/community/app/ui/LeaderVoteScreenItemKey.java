/*
 * Turns a per-item key function into an index-based lookup by fetching the item at the index and
 * returning the key computed for it.
 */
package illuminate.community.app.ui;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class LeaderVoteScreenItemKey implements Function1<Integer, Object> {
    final List items;
    final Function1 key;

    public LeaderVoteScreenItemKey(Function1 key, List items) {
        this.key = key;
        this.items = items;
    }

    @Override
    public Object invoke(Integer index) {
        return invoke(index.intValue());
    }

    public final Object invoke(int index) {
        return this.key.invoke(this.items.get(index));
    }
}
