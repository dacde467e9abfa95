package collect;

import java.util.AbstractList;

// AbstractList already refuses every change.
public abstract class FrozenList<E> extends AbstractList<E> {
    /**
     * Each call gives a new, empty builder.
     */
    public static <E> FrozenListBuilder<E> builder() {
        return new FrozenListBuilder<>();
    }
}
