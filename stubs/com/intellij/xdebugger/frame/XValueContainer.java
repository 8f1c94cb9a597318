// Stand-in for the platform's container of debugger values: what computes a node's children.
package com.intellij.xdebugger.frame;

public abstract class XValueContainer {
  public void computeChildren(XCompositeNode node) {
    node.addChildren(XValueChildrenList.EMPTY, true);
  }
}
