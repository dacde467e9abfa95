/*
 * Result of one upload: status code, redirect URL and milliseconds to wait.
 */
package cct;

import java.net.URL;

public record HttpResponse(int code, URL redirect, long nextRequestMillis) {
}
