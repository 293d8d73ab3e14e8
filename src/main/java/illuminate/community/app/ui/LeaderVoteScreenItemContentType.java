/*
 * Turns a per-item content-type function into the index-based form a lazy list asks for, by
 * fetching the item at the index and passing it to that function.
 */
package illuminate.community.app.ui;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class LeaderVoteScreenItemContentType implements Function1<Integer, Object> {
    final List items;
    final Function1 contentType;

    public LeaderVoteScreenItemContentType(Function1 contentType, List items) {
        this.contentType = contentType;
        this.items = items;
    }

    @Override
    public Object invoke(Integer index) {
        return invoke(index.intValue());
    }

    public final Object invoke(int index) {
        return this.contentType.invoke(this.items.get(index));
    }
}
