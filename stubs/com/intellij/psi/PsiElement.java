// Stand-in for the platform's PSI element (Java, so that Kotlin reads its getters as properties too): an element of the tree
// a file is parsed into (its nodes are com.intellij.lang.ASTNode).
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.search.LocalSearchScope;
import javax.swing.Icon;

public interface PsiElement extends UserDataHolder, Iconable {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  /** The element's icon; none here unless the element gives its own. */
  @Override
  default Icon getIcon(int flags) {
    return null;
  }

  Project getProject();

  Language getLanguage();

  PsiFile getContainingFile();

  PsiElement getParent();

  PsiElement[] getChildren();

  default PsiElement getFirstChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[0];
  }

  default PsiElement getLastChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[children.length - 1];
  }

  PsiElement getNextSibling();

  PsiElement getPrevSibling();

  ASTNode getNode();

  String getText();

  TextRange getTextRange();

  default int getTextOffset() {
    return getTextRange().getStartOffset();
  }

  default int getTextLength() {
    return getTextRange().getLength();
  }

  /** Where references to the element may be: here, its file. */
  default LocalSearchScope getUseScope() {
    return new LocalSearchScope(getContainingFile());
  }

  /** Where the element starts in its parent. */
  default int getStartOffsetInParent() {
    PsiElement parent = getParent();
    return getTextRange().getStartOffset() - (parent != null ? parent.getTextRange().getStartOffset() : 0);
  }

  default TextRange getTextRangeInParent() {
    return new TextRange(getStartOffsetInParent(), getStartOffsetInParent() + getTextLength());
  }

  /**
   * Every element is valid here, while the platform's become invalid once their file is reparsed
   * or deleted.
   */
  default boolean isValid() {
    return true;
  }

  default boolean textContains(char c) {
    return getText().indexOf(c) >= 0;
  }

  /** The element a copy was made from (completion works on copies); an element that is no copy is its own original. */
  default PsiElement getOriginalElement() {
    return this;
  }

  default PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  /** The deepest element under this one at offset (counted from this element's start). */
  default PsiElement findElementAt(int offset) {
    TextRange range = getTextRange();
    int at = range.getStartOffset() + offset;
    if (at < range.getStartOffset() || at >= range.getEndOffset()) return null;
    PsiElement element = this;
    while (true) {
      PsiElement next = null;
      for (PsiElement child : element.getChildren()) {
        if (at >= child.getTextRange().getStartOffset() && at < child.getTextRange().getEndOffset()) {
          next = child;
          break;
        }
      }
      // With no children, as in PlainPsiFile, the file itself comes back, where the platform gives
      // a leaf.
      if (next == null) return element;
      element = next;
    }
  }

  /** Adds copies of the siblings from first to last as this element's last children; only elements with a tree can. */
  default PsiElement addRange(PsiElement first, PsiElement last) {
    throw new UnsupportedOperationException("No tree under " + this);
  }

  /** Puts newElement in this element's place; only elements with a tree can. */
  default PsiElement replace(PsiElement newElement) {
    throw new UnsupportedOperationException("No tree under " + this);
  }

  /** Takes the element out of its tree; only elements with a tree can. */
  default void delete() {
    throw new UnsupportedOperationException("No tree under " + this);
  }

  /** The references of the element's text; an element gives its own. */
  default PsiReference[] getReferences() {
    return new PsiReference[0];
  }

  /** Hands this element to visitor's method of its kind. */
  default void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  /** The element's first reference. */
  default PsiReference getReference() {
    PsiReference[] references = getReferences();
    return references.length == 0 ? null : references[0];
  }
}
