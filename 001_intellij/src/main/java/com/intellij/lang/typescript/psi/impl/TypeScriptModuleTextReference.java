/*
 * Provides a soft reference over a module name inside an element and resolves that name to
 * external TypeScript module declarations. The name and offset given at construction fix the text
 * range. multiResolve caches through ResolveCache and calls doResolve on the containing file,
 * which subclasses may override. resolve reduces those results to one element, while rename and
 * bind leave the text unchanged.
 */
package com.intellij.lang.typescript.psi.impl;

import com.intellij.javascript.JSModuleBaseReference;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.resolve.JSReferenceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptModuleTextReference implements PsiPolyVariantReference, JSModuleBaseReference {
  /**
   * The module name without quotes and still escaped; it serves both as the canonical text and as
   * the length of the range.
   */
  @NotNull private final String myReferenceText;
  @NotNull protected final PsiElement myElement;
  /**
   * Start of the name within the element.
   */
  private final int myOffset;

  public TypeScriptModuleTextReference(@NotNull PsiElement element,
                                       @NotNull String unquotedEscapedModuleName,
                                       int offset) {
    myReferenceText = unquotedEscapedModuleName;
    myOffset = offset;
    myElement = element;
  }

  @Override
  @NotNull
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    // For example, offset 1 and text lodash give the range from 1 to 7, covering just the name.
    return TextRange.from(myOffset, getCanonicalText().length());
  }

  @Override
  @Nullable
  public PsiElement resolve() {
    final ResolveResult[] results = multiResolve(false);
    // Choosing a single element from the multi-resolve results is left to JSResolveResult.resolve.
    return JSResolveResult.resolve(results);
  }

  @Override
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    // Renaming a target does not rewrite the module name here.
    return null;
  }

  @Override
  public PsiElement bindToElement(@NotNull final PsiElement element) throws IncorrectOperationException {
    // Binding edits no text and just hands back the target.
    return element;
  }

  @Override
  @NotNull
  public String getCanonicalText() {
    return myReferenceText;
  }

  @Override
  @NotNull
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    // The result is cached per reference by ResolveCache, and incompleteCode is passed through to
    // it.
    ResolveResult[] results =
      ResolveCache.getInstance(myElement.getProject()).resolveWithCaching(this,
                                                                          (ref, incompl) -> doResolve(getElement().getContainingFile()),
                                                                          false,
                                                                          incompleteCode);
    return results;
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    // Only TypeScriptModule targets can match, and the comparison goes by the reference text
    // through JSReferenceUtil.
    return element instanceof TypeScriptModule && JSReferenceUtil.isReferenceTo(this, myReferenceText, element);
  }

  @Override
  public boolean isSoft() {
    // Soft, so a name that fails to resolve is not flagged as an error.
    return true;
  }

  @Override
  @NotNull
  public Object[] getVariants() {
    // No completion variants come from this reference.
    return ArrayUtil.EMPTY_OBJECT_ARRAY;
  }

  protected ResolveResult[] doResolve(@NotNull PsiFile psiFile) {
    // getOriginalFile keeps resolution based on the real file's location even when the reference
    // lives in a copy of the file.
    return TypeScriptUtil.findExternalModule(psiFile.getOriginalFile(), getCanonicalText());
  }

  @Override
  public int getWeight() {
    return ModuleTypes.TS_MODULE.weight();
  }
}
