// Stand-in for the platform's code style page tab: a panel over code style settings, reset from them and applied to them,
// with a preview of sample text (no editor shows the preview here, its panel stays empty) and a change notice.
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import java.util.Collections;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class CodeStyleAbstractPanel {
  private final Language myLanguage;
  private Runnable myChangeListener;

  /**
   * The settings arguments are ignored here; the platform's panel keeps them.
   */
  protected CodeStyleAbstractPanel(Language language, CodeStyleSettings currentSettings, CodeStyleSettings settings) {
    myLanguage = language;
  }

  public Language getDefaultLanguage() { return myLanguage; }

  /** Told each time the user changes an option. */
  public void setChangeListener(Runnable listener) { myChangeListener = listener; }

  protected abstract FileType getFileType();

  protected abstract EditorHighlighter createHighlighter(EditorColorsScheme scheme);

  protected abstract int getRightMargin();

  protected abstract String getPreviewText();

  public abstract String getTabTitle();

  public abstract void apply(CodeStyleSettings settings);

  public abstract boolean isModified(CodeStyleSettings settings);

  public abstract JComponent getPanel();

  protected abstract void resetImpl(CodeStyleSettings settings);

  public final void reset(CodeStyleSettings settings) { resetImpl(settings); }

  /** The texts the settings search finds the tab by. */
  public Set<String> processListOptions() { return Collections.emptySet(); }

  protected void somethingChanged() {
    if (myChangeListener != null) myChangeListener.run();
  }

  protected void installPreviewPanel(JPanel previewPanel) {}

  /**
   * Watches nothing here, unlike the platform's panel.
   */
  protected void addPanelToWatch(JComponent panel) {}
}
