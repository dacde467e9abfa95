/*
 * Read-only list over a fixed array; get indexes it directly, so an out-of-range index throws.
 */
package collect;

public final class RegularFrozenList<E> extends FrozenList<E> {
    private final Object[] array;

    RegularFrozenList(Object[] array) {
        this.array = array;
    }

    @Override
    public E get(int index) {
        return (E) array[index];
    }

    @Override
    public int size() {
        return array.length;
    }
}
