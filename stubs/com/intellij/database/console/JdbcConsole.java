// Stand-in for the query console of a data source (its editor, runner layout and result grids): no console opens here.
package com.intellij.database.console;

import com.intellij.database.DataBus;
import com.intellij.database.console.client.DatabaseSessionClientWithFile;
import com.intellij.database.console.session.DatabaseSession;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.run.session.JdbcScriptingSessionView;
import com.intellij.database.run.session.Session;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class JdbcConsole extends DatabaseSessionClientWithFile implements Session<LocalDataSource, JdbcScriptingSessionView> {
  private final List<SearchPathReceiver> myReceivers = new CopyOnWriteArrayList<>();
  private LanguageConsoleView myLanguageConsole;
  private DataBus.Consuming myMessageBus;
  private JdbcScriptingSessionView myView;

  public JdbcConsole(@NotNull DatabaseSession session, @NotNull VirtualFile file) {
    super(session, file);
  }

  public @NotNull LocalDataSource getDataSource() {
    return getSession().getTarget();
  }

  @Override
  public boolean isValid() {
    return !getSession().isClosed() && getFile().isValid();
  }

  public @NotNull String getDisplayName() {
    return getFile().getNameWithoutExtension();
  }

  public @NotNull VirtualFile getVirtualFile() {
    return getFile();
  }

  /** The console's editor, its bus of results and its view, set by what opens the console (nothing here). */
  public void attach(@NotNull LanguageConsoleView languageConsole, @NotNull DataBus.Consuming messageBus, @NotNull JdbcScriptingSessionView view) {
    myLanguageConsole = languageConsole;
    myMessageBus = messageBus;
    myView = view;
  }

  public @NotNull LanguageConsoleView getLanguageConsole() {
    return myLanguageConsole;
  }

  public @NotNull DataBus.Consuming getMessageBus() {
    return myMessageBus;
  }

  @Override
  public @NotNull JdbcScriptingSessionView getView() {
    return myView;
  }

  /** Tells [receiver] of the session's search path until [parent] is disposed. */
  public void addReceiver(@NotNull SearchPathReceiver receiver, @NotNull Disposable parent) {
    myReceivers.add(receiver);
    Disposer.register(parent, () -> myReceivers.remove(receiver));
  }

  @Override
  public void dispose() {
    myReceivers.clear();
  }

  /** The open consoles of the project. */
  public static @NotNull List<JdbcConsole> getActiveConsoles(@NotNull Project project) {
    // Always empty in this stub; the real class lists the project's open consoles.
    return List.of();
  }

  /** Hands its receivers to the console it follows. */
  public interface SearchPathSender {
    void subscribe(@NotNull SearchPathReceiver receiver);
  }

  /** A listener of the console's search path, disposed with what it serves. */
  public interface SearchPathReceiver extends Disposable {
  }
}
