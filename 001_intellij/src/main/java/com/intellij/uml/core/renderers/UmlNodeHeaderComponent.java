/*
 * Draws the title bar of a diagram node as a gradient panel whose color comes from the provider's
 * color manager, with a label showing the node icon and the element's presentable title.
 */
package com.intellij.uml.core.renderers;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramNode;
import com.intellij.openapi.graph.builder.renderer.GradientFilledPanel;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleColoredText;
import com.intellij.uml.utils.UmlUtils;

import java.awt.BorderLayout;
import java.awt.Color;

public class UmlNodeHeaderComponent extends GradientFilledPanel {
  /**
   * Creates a panel with given background gradient color.
   */
  public UmlNodeHeaderComponent(DiagramNode node, final DiagramBuilder builder) {
    // A static helper supplies the color because no instance method may run before the superclass
    // constructor.
    super(getColor(node, builder));

    final Object element = node.getIdentifyingElement();

    final SimpleColoredComponent label = new SimpleColoredComponent();
    label.setIcon(node.getIcon());
    SimpleColoredText presentableName = builder.getProvider().getElementManager().getPresentableElementTitle(element, builder);
    // With no title, the label shows only its icon.
    if (presentableName != null) {
      presentableName.appendToComponent(label);
    }
    label.setAlignmentX(0.0f);
    label.setBorder(IdeBorderFactory.createEmptyBorder(3, 3, 3, 3));
    // A transparent label lets the header gradient show through.
    label.setOpaque(false);
    label.setIconOpaque(false);

    setLayout(new BorderLayout());
    add(label, BorderLayout.CENTER);
    label.setForeground(UmlUtils.getElementColor(node.getIdentifyingElement()));
    setFocusable(false);
  }

  private static Color getColor(DiagramNode node, DiagramBuilder builder) {
    return builder.getProvider().getColorManager().getNodeHeaderColor(builder, node);
  }
}
