/*
 * Wraps a ConfigurationArgumentsHelpArea whose fixed HTML label asks for the remote JVM's
 * arguments; getPanel exposes the component and updateText replaces the options it shows.
 */
package com.intellij.docker.deployment.ui;

import com.intellij.execution.ui.ConfigurationArgumentsHelpArea;

import javax.swing.JComponent;

class ConfigurationHelpAreaWrapper {

  private final ConfigurationArgumentsHelpArea myHelpArea;

  public ConfigurationHelpAreaWrapper() {
    myHelpArea = new ConfigurationArgumentsHelpArea();

    // The html and body tags make the Swing label render this text as HTML.
    myHelpArea.setLabelText("<html>" +
                            "<body>" +
                            "Run remote JVM with following command line arguments:" +
                            "</body>" +
                            "</html>");
  }

  public JComponent getPanel() {
    return myHelpArea;
  }

  public void updateText(String vmOptions) {
    myHelpArea.updateText(vmOptions);
  }
}
