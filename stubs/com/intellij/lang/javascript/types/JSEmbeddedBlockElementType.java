// Stand-in for the JavaScript plug-in's element types: the type of script embedded in another file, as a script or a module.
package com.intellij.lang.javascript.types;

import com.intellij.psi.tree.IElementType;

public interface JSEmbeddedBlockElementType {
  /** The type of the same content parsed as a module; here the type itself. */
  default IElementType toModule() { return (IElementType)this; }

  default boolean isModule() { return false; }
}
