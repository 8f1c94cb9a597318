// Stand-in for the platform's AST node: a node of the tree a parser builds, its type, text and children (Java, so that Kotlin
// reads its getters as properties too).
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ASTNode {
  @NotNull
  IElementType getElementType();

  @NotNull
  String getText();

  int getStartOffset();

  int getTextLength();

  /** The parent node; null at the root (not annotated, as callers read it as a plain node). */
  ASTNode getTreeParent();

  @NotNull
  ASTNode @NotNull [] getChildren();

  @Nullable
  default ASTNode getFirstChildNode() {
    ASTNode[] children = getChildren();
    return children.length == 0 ? null : children[0];
  }

  /** The node's PSI element; AST nodes here have none. */
  default @Nullable com.intellij.psi.PsiElement getPsi() {
    return null;
  }

  default <T extends com.intellij.psi.PsiElement> @Nullable T getPsi(@NotNull Class<T> clazz) {
    com.intellij.psi.PsiElement psi = getPsi();
    return clazz.isInstance(psi) ? clazz.cast(psi) : null;
  }

  /** The message of an error node, null for other nodes. */
  @Nullable
  default String getErrorDescription() {
    return null;
  }
}
