/*
 * A generic parameter subtype that adds no behavior; its constructor passes name and source
 * straight to the superclass.
 */
package com.intellij.lang.javascript.psi.types;

import org.jetbrains.annotations.NotNull;

public class JSMappedTypeGenericParameterImpl extends JSGenericParameterImpl {

  public JSMappedTypeGenericParameterImpl(@NotNull final String name, @NotNull final JSTypeSource source) {
    super(name, source);
  }
}
