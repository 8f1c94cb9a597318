/*
 * Builds the Swing panel for one diagram node: a header with the node's title across the top and a
 * body below that holds a single component for the node's element. When painted, it fades the node
 * if it is marked as not selected.
 */
package com.intellij.uml.core.renderers;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramNode;
import com.intellij.openapi.graph.builder.renderer.GradientFilledPanel;
import com.intellij.openapi.ui.VerticalFlowLayout;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UmlNodeContainer extends JPanel {
  private final GradientFilledPanel myHeader;
  private final JPanel myBody;
  private final DiagramNode myNode;

  public UmlNodeContainer(final DiagramNode node, final DiagramBuilder builder, final Point point) {
    super(new BorderLayout(0, 0));
    setFocusable(false);
    setBorder(new EmptyBorder(0, 0, 0, 0));
    myNode = node;

    myHeader = new UmlNodeHeaderComponent(node, builder);
    // Body children are stacked top to bottom with no gaps between them.
    myBody = new JPanel(new VerticalFlowLayout(0, 0, 0, true, false));
        myBody.setBorder(new EmptyBorder(0, 0, 0, 0));
        myBody.add(new UmlNodeBodyComponent(myNode.getIdentifyingElement(), builder, point));
        add(getHeader(), BorderLayout.NORTH);
        add(getBody(), BorderLayout.CENTER);
    }

    public JPanel getHeader() {
      return myHeader;
    }

    public JPanel getBody() {
      return myBody;
    }

    public void paint(final Graphics g) {
      Boolean data = (Boolean)myNode.getUserData(DiagramNode.SELECTED_NODE_KEY);
      // Only an explicit false dims the node to 40% opacity; a missing flag or true paints it at
      // full strength.
      if (data != null && !data.booleanValue()) {
        ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
      }
      super.paint(g);
    }
  }
