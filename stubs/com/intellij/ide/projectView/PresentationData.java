// Stand-in for the platform's tree-node presentation: the icon, text, tooltip and location string a node shows.
package com.intellij.ide.projectView;

import javax.swing.Icon;

public class PresentationData {
  private Icon myIcon;
  private String myPresentableText;
  private String myTooltip;
  private String myLocationString;

  public Icon getIcon() { return myIcon; }
  public void setIcon(Icon icon) { myIcon = icon; }
  public String getPresentableText() { return myPresentableText; }
  public void setPresentableText(String text) { myPresentableText = text; }
  public String getTooltip() { return myTooltip; }
  public void setTooltip(String tooltip) { myTooltip = tooltip; }
  public String getLocationString() { return myLocationString; }
  public void setLocationString(String locationString) { myLocationString = locationString; }
}
