package com.intellij.lang.javascript.service.protocol;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.jetbrains.annotations.NotNull;

/**
 * One message of a language service process: a response to a command, or an event.
 */
public class JSLanguageServiceAnswer {
  private final @NotNull JsonObject element;

  public JSLanguageServiceAnswer(@NotNull JsonObject element) {
    this.element = element;
  }

  public @NotNull JsonObject getElement() {
    return element;
  }

  /** The sequence number of the command this message answers; -1 for an event. */
  public int getRequestSeq() {
    // A missing "request_seq", or one that is not a primitive, gives -1, the same as an event.
    JsonElement seq = element.get("request_seq");
    return seq != null && seq.isJsonPrimitive() ? seq.getAsInt() : -1;
  }

  public boolean isEvent() {
    // A message without "type" counts as a response, not an event.
    JsonElement type = element.get("type");
    return type != null && "event".equals(type.getAsString());
  }

  @Override
  public String toString() {
    return element.toString();
  }
}
