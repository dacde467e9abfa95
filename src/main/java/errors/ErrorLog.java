/*
 * Shared error-message list reached through a mutable static instance field.
 */
package errors;

import java.util.List;

public final class ErrorLog {
    public static ErrorLog instance;
    public List<String> messages;
}
