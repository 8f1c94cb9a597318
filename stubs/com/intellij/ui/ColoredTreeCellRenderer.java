// Stand-in for the platform's tree cell renderer made of text fragments: the fragments appended, joined, as a label.
package com.intellij.ui;

import java.awt.Component;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public abstract class ColoredTreeCellRenderer extends DefaultTreeCellRenderer {
  private final StringBuilder myText = new StringBuilder();

  @Override
  public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, "", selected, expanded, leaf, row, hasFocus);
    myText.setLength(0);
    setIcon(null);
    customizeCellRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
    setText(myText.toString());
    return this;
  }

  /**
   * Fragments are joined into one plain label text here, while the platform's renderer keeps each
   * fragment and paints it separately.
   */
  public void append(String fragment) {
    myText.append(fragment);
  }

  public abstract void customizeCellRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                             int row, boolean hasFocus);
}
