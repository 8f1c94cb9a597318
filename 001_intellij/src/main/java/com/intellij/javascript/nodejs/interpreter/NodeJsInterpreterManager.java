package com.intellij.javascript.nodejs.interpreter;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The project's Node.js interpreter, as its settings keep it. */
@Service(Service.Level.PROJECT)
public final class NodeJsInterpreterManager {
  private final Project myProject;
  private volatile NodeJsInterpreterRef myInterpreterRef = NodeJsInterpreterRef.create("");
  private final List<NodeJsInterpreterChangeListener> myListeners = new CopyOnWriteArrayList<>();

  public NodeJsInterpreterManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull NodeJsInterpreterManager getInstance(@NotNull Project project) {
    return project.getService(NodeJsInterpreterManager.class);
  }

  public @NotNull NodeJsInterpreterRef getInterpreterRef() {
    return myInterpreterRef;
  }

  /** The interpreter that the reference stands for, null when it resolves to none. */
  public @Nullable NodeJsInterpreter getInterpreter() {
    return myInterpreterRef.resolve(myProject);
  }

  public void setInterpreterRef(@NotNull NodeJsInterpreterRef interpreterRef) {
    myInterpreterRef = interpreterRef;
    NodeJsInterpreter interpreter = getInterpreter();
    for (NodeJsInterpreterChangeListener listener : myListeners) {
      listener.interpreterChanged(interpreter);
    }
  }

  /** The listener is told of each interpreter set, until [parentDisposable] goes. */
  public void addChangeListener(@NotNull NodeJsInterpreterChangeListener listener, @NotNull Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }
}
