// Stand-in for the platform's extended editor (Java, as the Editor it extends): an editor with its settings, whose
// highlighter can be set.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;

public interface EditorEx extends Editor {
  @Override
  EditorSettings getSettings();

  @Override
  EditorHighlighter getHighlighter();

  void setHighlighter(EditorHighlighter highlighter);
}
