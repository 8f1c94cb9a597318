// Stand-in for the platform's inspection options pane: the controls an inspection declares (static builders, as callers import them).
package com.intellij.codeInspection.options;

import java.util.List;

public record OptPane(List<OptComponent> components) {
  public static OptPane pane(OptComponent... components) {
    return new OptPane(List.of(components));
  }

  public static OptComponent.OptCheckbox checkbox(String bindId, String label, OptComponent... children) {
    return new OptComponent.OptCheckbox(bindId, label, List.of(children));
  }

  public static OptComponent.OptStringList stringList(String bindId, String label) {
    return new OptComponent.OptStringList(bindId, label);
  }
}
