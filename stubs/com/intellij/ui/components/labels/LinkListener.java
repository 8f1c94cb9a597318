// Stand-in for the platform's link label listener.
package com.intellij.ui.components.labels;

public interface LinkListener<T> {
  void linkSelected(LinkLabel<T> aSource, T aLinkData);
}
