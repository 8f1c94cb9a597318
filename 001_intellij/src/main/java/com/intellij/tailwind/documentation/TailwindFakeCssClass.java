/*
 * Builds a PSI element for one Tailwind class name that holds the name, its range within a context
 * element and, when built from completion, the LSP completion item. It reports CSS as its
 * language, the context element as its parent and the name as its text, so documentation code can
 * handle it like a class element. Its absolute range is computed once, at construction, from the
 * context's start offset.
 */
package com.intellij.tailwind.documentation;

import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.lsp.data.LspCompletionItem;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.impl.FakePsiElement;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TailwindFakeCssClass extends FakePsiElement {

  private final @NotNull String myCssClassName;

  /**
   * A smart pointer lets the parent be found again after PSI changes. `getParent` returns null
   * once the context is no longer valid.
   */
  private final @NotNull SmartPsiElementPointer<PsiElement> myContextPointer;

  private final @NotNull TextRange myTextRangeInParent;

  /**
   * Absolute range: a context starting at 100 with range 3..7 gives 103..107. It is fixed at
   * construction and does not follow later edits.
   */
  private final @NotNull TextRange myTextRange;

  @Nullable
  private final LspCompletionItem myCompletionItem;

  /**
   * Uses the item's label as the name and the whole context as the range; for example, a context
   * of length 12 gives 0..12.
   */
  public TailwindFakeCssClass(@NotNull LspCompletionItem completionItem, @NotNull PsiElement context) {
    this(completionItem, completionItem.getLabel(), context, TextRange.create(0, context.getTextLength()));
  }

  public TailwindFakeCssClass(@NotNull String cssClassName,
                              @NotNull PsiElement context,
                              @NotNull TextRange textRangeInParent) {
    // Elements from the caret path have no completion item, which makes documentation fall back to
    // hover information.
    this(null, cssClassName, context, textRangeInParent);
  }

  private TailwindFakeCssClass(@Nullable LspCompletionItem completionItem,
                               @NotNull String cssClassName,
                               @NotNull PsiElement context,
                               @NotNull TextRange textRangeInParent) {
    myCssClassName = cssClassName;
    myContextPointer = SmartPointerManager.getInstance(context.getProject()).createSmartPsiElementPointer(context);
    myTextRangeInParent = textRangeInParent;
    myTextRange = textRangeInParent.shiftRight(context.getTextRange().getStartOffset());
    myCompletionItem = completionItem;
  }

  @Nullable
  public LspCompletionItem getCompletionItem() {
    return myCompletionItem;
  }

  @Override
  public @NotNull String getName() {
    return myCssClassName;
  }

  @Override
  public PsiElement getParent() {
    return myContextPointer.getElement();
  }

  @Override
  public @NotNull TextRange getTextRangeInParent() {
    return myTextRangeInParent;
  }

  @Override
  public @NotNull TextRange getTextRange() {
    return myTextRange;
  }

  @Override
  public int getStartOffsetInParent() {
    return myTextRangeInParent.getStartOffset();
  }

  @Override
  public int getTextLength() {
    return myTextRangeInParent.getLength();
  }

  @Override
  public int getTextOffset() {
    return myTextRange.getStartOffset();
  }

  /**
   * Returns the name rather than the document text in range, which can differ on the completion
   * path.
   */
  @Override
  public @NotNull String getText() {
    return getName();
  }

  @Override
  public @NotNull Language getLanguage() {
    return CSSLanguage.INSTANCE;
  }

  @Override
  public @NotNull Collection<? extends @NotNull PsiSymbolReference> getOwnReferences() {
    // The element exposes no references of its own.
    return Collections.emptyList();
  }
}
