package com.intellij.lang.typescript;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * The TypeScript element types that are plain composites, and the set of the types written in code.
 */
public interface TypeScriptElementTypes {
  IElementType IMPORT_STATEMENT = new IElementType("IMPORT_STATEMENT");
  /**
   * This set holds types from TypeScriptStubElementTypes, so reading it initializes that
   * interface.
   */
  TokenSet TYPESCRIPT_TYPES = TokenSet.create(TypeScriptStubElementTypes.FUNCTION_TYPE, TypeScriptStubElementTypes.OBJECT_TYPE);
}
