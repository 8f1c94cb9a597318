package com.intellij.javascript.nodejs.interpreter;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The project's Node.js interpreter, as its settings keep it: the reference's name is the project's state. */
@Service(Service.Level.PROJECT)
@State(name = "NodeJsInterpreterManager", storages = @Storage(StoragePathMacros.WORKSPACE_FILE))
public final class NodeJsInterpreterManager implements PersistentStateComponent<NodeJsInterpreterManager.InterpreterState> {
  private final Project myProject;
  /**
   * Volatile because it is read wherever resolve runs. It stays empty, meaning no interpreter,
   * until loadState or setInterpreterRef replaces it.
   */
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

  /** The kept state: the name of the interpreter's reference (a node executable's path, "project", or empty for none). */
  static final class InterpreterState {
    /**
     * Public, so the state serializer can read and write it. The default "" stands for no
     * interpreter.
     */
    public String interpreterRef = "";
  }

  @Override
  public @NotNull InterpreterState getState() {
    // Only the name is stored. A reference made from an interpreter loses that interpreter and
    // comes back from disk as a plain name.
    InterpreterState state = new InterpreterState();
    state.interpreterRef = myInterpreterRef.getReferenceName();
    return state;
  }

  @Override
  public void loadState(@NotNull InterpreterState state) {
    // The loaded reference carries no interpreter. It is resolved from its name each time it is
    // asked for.
    myInterpreterRef = NodeJsInterpreterRef.create(state.interpreterRef);
  }

  public void setInterpreterRef(@NotNull NodeJsInterpreterRef interpreterRef) {
    // Listeners run on the caller's thread, after the field is set. They are told even when the
    // new reference equals the old one.
    myInterpreterRef = interpreterRef;
    NodeJsInterpreter interpreter = getInterpreter();
    for (NodeJsInterpreterChangeListener listener : myListeners) {
      listener.interpreterChanged(interpreter);
    }
  }

  /** The listener is told of each interpreter set, until [parentDisposable] goes. */
  public void addChangeListener(@NotNull NodeJsInterpreterChangeListener listener, @NotNull Disposable parentDisposable) {
    myListeners.add(listener);
    // The listener list is copy-on-write, so a removal at dispose time cannot break an iteration
    // that is running.
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }
}
