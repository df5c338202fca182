/*
 * Represents an error message element that carries a chain of sources, the message text and an
 * optional cause. It is serializable, compares by value, and passes itself to visitors through
 * visitMessage.
 */
package app.binding.model;

import java.io.Serializable;
import java.util.List;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.inject.internal.Errors;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.inject.internal.util.SourceProvider.UNKNOWN_SOURCE;

public final class Message2 implements Serializable, Element {

  private final List<Object> sources;
  private final String message;
  private final Throwable cause;

  /**
   * Sources are copied into an immutable list, so later changes to the caller's list are not seen
   * here. The message must not be null, but the cause may be.
   */
  public Message2(List<Object> sources, String message, Throwable cause) {
    this.sources = ImmutableList.copyOf(sources);
    this.message = checkNotNull(message, "message");
    this.cause = cause;
  }

  @Override public <T> T acceptVisitor(ElementVisitor<T> visitor) {
    return visitor.visitMessage(this);
  }

  @Override public boolean equals(Object o) {
    return o instanceof Message2
        && message.equals(((Message2) o).message)
        && Objects.equal(cause, ((Message2) o).cause)
        && sources.equals(((Message2) o).sources);
  }

  public Throwable getCause() {
    return cause;
  }

  /**
   * Hashes only the message text, which stays consistent with equals because two equal messages
   * always have the same text.
   */
  @Override public int hashCode() {
    return message.hashCode();
  }

  public String getMessage() {
    return message;
  }

  /**
   * Reports only the last source in the list, or UNKNOWN_SOURCE when the list is empty.
   */
  @Override public String getSource() {
    return (sources.isEmpty() ? UNKNOWN_SOURCE : Errors.convert(sources.get(sources.size() - 1)))
        .toString();
  }

  public List<Object> getSources() {
    return sources;
  }

  @Override public String toString() {
    return message;
  }

  public Message2(Object source, String message) {
    this(ImmutableList.of(source), message, null);
  }

  /**
   * Starts with an empty source list, so getSource reports UNKNOWN_SOURCE.
   */
  public Message2(String message) {
    this(ImmutableList.of(), message, null);
  }
}
