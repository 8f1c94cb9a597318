// Stand-in for the platform's AST node: a node of the tree a parser builds, its type, text and children (Java, so that Kotlin
// reads its getters as properties too).
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ASTNode {
  @NotNull
  IElementType getElementType();

  @NotNull
  String getText();

  int getStartOffset();

  int getTextLength();

  default @NotNull TextRange getTextRange() {
    return new TextRange(getStartOffset(), getStartOffset() + getTextLength());
  }

  /** The parent node; null at the root and for a node of no tree (not annotated, as callers read it as a plain node). */
  default ASTNode getTreeParent() {
    return null;
  }

  /** The child nodes, tokens included; a node of no tree has none. */
  default @NotNull ASTNode @NotNull [] getChildren() {
    return new ASTNode[0];
  }

  /** The child nodes of [filter]'s types, all of them for null. */
  default @NotNull ASTNode @NotNull [] getChildren(@Nullable TokenSet filter) {
    ASTNode[] children = getChildren();
    if (filter == null) return children;
    return java.util.Arrays.stream(children).filter(child -> filter.contains(child.getElementType())).toArray(ASTNode[]::new);
  }

  /** The first child node of [type]. */
  default @Nullable ASTNode findChildByType(@NotNull IElementType type) {
    for (ASTNode child : getChildren()) if (child.getElementType() == type) return child;
    return null;
  }

  @Nullable
  default ASTNode getFirstChildNode() {
    ASTNode[] children = getChildren();
    return children.length == 0 ? null : children[0];
  }

  /** The node's PSI element; null where the tree has none. */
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
