package com.intellij.javascript.nodejs.interpreter;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/** The project's Node.js interpreter, as its settings keep it. */
@Service(Service.Level.PROJECT)
public final class NodeJsInterpreterManager {
  private volatile NodeJsInterpreterRef myInterpreterRef = NodeJsInterpreterRef.create("");

  public NodeJsInterpreterManager(@NotNull Project project) {
  }

  public static @NotNull NodeJsInterpreterManager getInstance(@NotNull Project project) {
    return project.getService(NodeJsInterpreterManager.class);
  }

  public @NotNull NodeJsInterpreterRef getInterpreterRef() {
    return myInterpreterRef;
  }

  public void setInterpreterRef(@NotNull NodeJsInterpreterRef interpreterRef) {
    myInterpreterRef = interpreterRef;
  }
}
