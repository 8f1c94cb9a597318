// Stand-in for the platform's Document (Java, so that Kotlin reads its getters as properties too): a text with line
// offsets. Its text may be set from a String too, so that Kotlin writes it as a property.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

public interface Document extends UserDataHolder {
  String getText();

  void setText(CharSequence text);

  default void setText(String text) {
    setText((CharSequence)text);
  }

  default CharSequence getCharsSequence() {
    return getText();
  }

  default CharSequence getImmutableCharSequence() {
    return getText();
  }

  default int getTextLength() {
    return getText().length();
  }

  int getLineCount();

  /** Grows with every change of the text. */
  default long getModificationStamp() {
    // Stays 0 unless overridden, unlike the platform's stamp, which grows with each change.
    return 0;
  }

  int getLineNumber(int offset);

  int getLineStartOffset(int line);

  int getLineEndOffset(int line);

  default String getText(TextRange range) {
    return getText().substring(range.getStartOffset(), range.getEndOffset());
  }

  void insertString(int offset, CharSequence s);

  void deleteString(int startOffset, int endOffset);

  void replaceString(int startOffset, int endOffset, CharSequence s);

  /** Whether the text may be changed by the user; a read-only document keeps it. */
  default boolean isWritable() {
    return true;
  }

  default void setReadOnly(boolean isReadOnly) {
  }

  /** The listener is told of each change of the text. */
  default void addDocumentListener(DocumentListener listener) {
  }
}
