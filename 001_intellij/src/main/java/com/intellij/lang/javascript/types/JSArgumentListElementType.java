/*
 * Abstract composite element type whose constructor only forwards a non-null debug name to its
 * composite parent type.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JSCompositeElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class JSArgumentListElementType extends JSCompositeElementType{
  public JSArgumentListElementType(@NonNls @NotNull final String debugName) {
    super(debugName);
  }
}
