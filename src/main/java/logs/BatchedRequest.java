package logs;

import java.util.List;

// The log requests of one upload, as plain maps and lists.
public record BatchedRequest(List<Object> logRequests) {
}
