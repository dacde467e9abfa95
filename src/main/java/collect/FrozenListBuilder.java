/*
 * Collects elements in order and snapshots them into a read-only list, so later adds leave lists
 * already built unchanged.
 */
package collect;

import java.util.ArrayList;

public final class FrozenListBuilder<E> {
    private final ArrayList<E> elements = new ArrayList<>();

    public void add(E element) {
        elements.add(element);
    }

    public RegularFrozenList<E> build() {
        return new RegularFrozenList<>(elements.toArray());
    }
}
