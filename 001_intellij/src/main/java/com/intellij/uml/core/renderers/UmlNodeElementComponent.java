/*
 * Renders one item row inside a diagram node, with the item's icon and name at the left and its
 * type at the right, both supplied by the provider's element manager. The constructor fills the
 * two labels, then init lays them out, sizes the row and applies colors from the provider's color
 * manager. When the row is selected, every text fragment is rebuilt with the selected foreground
 * color.
 */
package com.intellij.uml.core.renderers;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramColorManager;
import com.intellij.diagram.DiagramElementManager;
import com.intellij.diagram.DiagramProvider;
import com.intellij.openapi.project.Project;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleColoredText;
import com.intellij.ui.SimpleTextAttributes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;

public class UmlNodeElementComponent extends JPanel {

  private final SimpleColoredComponent myLeft = new SimpleColoredComponent();
  private final SimpleColoredComponent myRight = new SimpleColoredComponent();
  private final Project myProject;
  private final Object myElement;
  private final DiagramProvider myProvider;

  public UmlNodeElementComponent(final Project project, final Object element, boolean selected, Color color, final DiagramBuilder builder) {
    super(new BorderLayout());
    myProject = project;
    myElement = element;
    myProvider = builder.getProvider();

    final DiagramElementManager<?> mgr = myProvider.getElementManager();
    // Selected rows take the color manager's foreground; other rows use the color passed in.
    Color fgColor = selected ? myProvider.getColorManager().getNodeForegroundColor(selected) : color;
    myLeft.setIcon(((DiagramElementManager)mgr).getItemIcon(element, builder.getPresentation()));
    myLeft.setForeground(fgColor);
    SimpleColoredText text = ((DiagramElementManager)mgr).getItemName(element, builder.getPresentation());
    if (text != null) {
      if (selected) {
        text = changeForegroundColor(fgColor, text);
      }
      text.appendToComponent(myLeft);
    }

    SimpleColoredText simpleColoredText = ((DiagramElementManager)mgr).getItemType(element);
    myRight.setForeground(fgColor);
    if (simpleColoredText != null) {
      if (selected) {
        simpleColoredText = changeForegroundColor(fgColor, simpleColoredText);
      }
      simpleColoredText.appendToComponent(myRight);
    }

    init(selected);
  }

  /**
   * Copies each text fragment with the given foreground while keeping its background, wave color
   * and style, pairing fragments and attributes by index.
   */
  private static SimpleColoredText changeForegroundColor(Color fgColor, SimpleColoredText text) {
    SimpleColoredText txt = new SimpleColoredText();
    ArrayList<SimpleTextAttributes> attrs = text.getAttributes();
    ArrayList<String> texts = text.getTexts();
    for (int i = 0; i < texts.size(); i++) {
      SimpleTextAttributes attr = attrs.get(i);
      txt.append(texts.get(i), new SimpleTextAttributes(attr.getBgColor(), fgColor, attr.getWaveColor(), attr.getStyle()));
    }
    return txt;
  }

  private void init(boolean selected) {
    setBorder(IdeBorderFactory.createEmptyBorder(1, 2, 1, 2));

    add(myLeft, BorderLayout.WEST);
    add(myRight, BorderLayout.EAST);
    // The preferred size is read after both labels are added, then widened by 20 pixels so the
    // name and type keep a gap; a row measuring 100 by 16 becomes 120 by 16.
    final Dimension preferredSize = getPreferredSize();
    setPreferredSize(new Dimension((int)preferredSize.getWidth()+20, (int)preferredSize.getHeight()));

    final DiagramColorManager colorManager = myProvider.getColorManager();
    setBackground(colorManager.getNodeBackground(myProject, myElement, selected));

    // Runs after the constructor's color setup, so the labels end with the color manager's
    // foreground for the selection state.
    myLeft.setForeground(colorManager.getNodeForegroundColor(selected));
    myRight.setForeground(colorManager.getNodeForegroundColor(selected));
  }

}
