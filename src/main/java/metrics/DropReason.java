/*
 * Reasons for dropping events, stored in the database by constant name.
 */
package metrics;

public enum DropReason {
    MESSAGE_TOO_OLD
}
