/*
 * Immutable holder of one load's data type code.
 */
package loads;

public final class LoadData {
    public final int dataType;

    public LoadData(int dataType) {
        this.dataType = dataType;
    }
}
