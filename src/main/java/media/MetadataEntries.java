/*
 * Empty final type carried by the listener's metadata callback.
 */
package media;

public final class MetadataEntries {
}
