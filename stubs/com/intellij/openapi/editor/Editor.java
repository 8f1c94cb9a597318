// Stand-in for the platform's Editor (Java, so that Kotlin reads its getters as properties too): a document with one
// caret.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.JComponent;

public interface Editor extends UserDataHolder {
  Document getDocument();

  CaretModel getCaretModel();

  default ScrollingModel getScrollingModel() {
    // Scrolling is ignored here; the platform scrolls the view to the caret.
    return scrollType -> { };
  }

  default int logicalPositionToOffset(LogicalPosition position) {
    return getDocument().getLineStartOffset(position.getLine()) + position.getColumn();
  }

  SelectionModel getSelectionModel();

  Project getProject();

  default boolean isDisposed() {
    // False unless overridden; the platform reports true once the editor is released.
    return false;
  }

  default EditorColorsScheme getColorsScheme() {
    return EditorColorsManager.getInstance().getGlobalScheme();
  }

  default EditorHighlighter getHighlighter() {
    return EditorHighlighter.PLAIN;
  }

  /** The editor's view. */
  JComponent getComponent();

  /** How the editor shows its text. */
  default EditorSettings getSettings() {
    EditorSettings settings = getUserData(EditorKeys.SETTINGS);
    if (settings == null) {
      settings = new EditorSettings();
      putUserData(EditorKeys.SETTINGS, settings);
    }
    return settings;
  }

  /** The highlighters added to the editor's text. */
  MarkupModel getMarkupModel();

  /** The file of the editor's document. */
  default VirtualFile getVirtualFile() {
    return FileDocumentManager.getInstance().getFile(getDocument());
  }

  /** The text the editor shows: an editor without a view shows the whole text. */
  default TextRange calculateVisibleRange() {
    return new TextRange(0, getDocument().getTextLength());
  }
}

final class EditorKeys {
  static final Key<EditorSettings> SETTINGS = Key.create("Editor.settings");

  private EditorKeys() {
  }
}
