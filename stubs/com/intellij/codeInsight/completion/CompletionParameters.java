// Stand-in for the platform's completion parameters (Java, so that Kotlin reads its getters as properties too): a
// completion at an offset of the original file, where the position is the element at the caret; extended when basic
// completion was asked for again, the process the completion's run, if one shows a lookup.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CompletionParameters {
  private final PsiElement position;
  private final PsiFile originalFile;
  private final Editor editor;
  private final int offset;
  private final boolean autoPopup;
  private final boolean extendedCompletion;
  private final CompletionProcess process;

  public CompletionParameters(PsiElement position, PsiFile originalFile, Editor editor, int offset) {
    this(position, originalFile, editor, offset, false, false, null);
  }

  public CompletionParameters(PsiElement position, PsiFile originalFile, Editor editor, int offset, boolean autoPopup,
                              boolean extendedCompletion, CompletionProcess process) {
    this.position = position;
    this.originalFile = originalFile;
    this.editor = editor;
    this.offset = offset;
    this.autoPopup = autoPopup;
    this.extendedCompletion = extendedCompletion;
    this.process = process;
  }

  public PsiElement getPosition() {
    return position;
  }

  public PsiFile getOriginalFile() {
    return originalFile;
  }

  public Editor getEditor() {
    return editor;
  }

  public int getOffset() {
    return offset;
  }

  /** Whether the completion popped up on typing rather than being asked for. */
  public boolean isAutoPopup() {
    return autoPopup;
  }

  public boolean isExtendedCompletion() {
    return extendedCompletion;
  }

  public CompletionProcess getProcess() {
    return process;
  }
}
