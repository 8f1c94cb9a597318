package com.intellij.swagger.model.api;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A path of the specification (a key of `paths`, or a base path) with the operations declared on it.
 */
public interface SwUrl extends SwModelElement {
  SwLeafElement<String> getUrlValue();

  /**
   * Empty string when the path has no value; never null.
   */
  default String getUrlString() {
    String value = getUrlValue().getValue();
    return value != null ? value : "";
  }

  List<SwHttpOperation> getSupportedOperations();

  /** The methods of its operations, upper-cased, in their order. */
  default Set<String> httpMethodUppercase() {
    // Keeps declaration order and drops duplicates: "get" and "GET" give one "GET". Methods with
    // no value are skipped.
    Set<String> methods = new LinkedHashSet<>();
    for (SwHttpOperation operation : getSupportedOperations()) {
      String method = operation.getHttpMethod().getValue();
      // Locale.ROOT keeps the result independent of the default locale.
      if (method != null) methods.add(method.toUpperCase(Locale.ROOT));
    }
    return methods;
  }
}
