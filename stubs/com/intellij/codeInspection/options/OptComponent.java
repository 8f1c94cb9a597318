// Stand-in for the platform's inspection options: the declared controls of an options pane.
package com.intellij.codeInspection.options;

import java.util.List;

public interface OptComponent {
  record OptCheckbox(String bindId, String label, List<OptComponent> children) implements OptComponent {}

  record OptStringList(String bindId, String label) implements OptComponent {}
}
