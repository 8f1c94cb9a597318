/*
 * Builds the single tab in which a JDBC session's console is shown: a vertical toolbar on the left
 * and the console's component filling the rest. The panel is added to the view's UI content
 * manager under the output content id. Subclasses add their toolbar actions by overriding
 * populateActionGroup, which runs before the toolbar is created.
 */
package com.intellij.database.console;

import com.intellij.database.DataBus;
import com.intellij.database.run.session.BaseSessionView;
import com.intellij.database.run.session.Session;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import java.awt.BorderLayout;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/** The view of a JDBC session: the console with its toolbar as the output tab of the consoles' tool window. */
public abstract class BaseJdbcSessionView<S extends Session<?, ?>> extends BaseSessionView<S> {
  public static final String SESSION_TOOLWINDOW_ID = "Database Services";

  protected BaseJdbcSessionView(@NotNull LanguageConsoleView consoleView, @NotNull S session, @NotNull DataBus.Consuming messageBus) {
    super(consoleView.getProject(), messageBus, consoleView, session);
  }

  @Override
  protected void buildConsoleUi(boolean focused) {
    DefaultActionGroup group = new DefaultActionGroup();
    // The group must be filled before the toolbar is created, because the toolbar is built from
    // the group's actions.
    populateActionGroup(group);
    JPanel panel = new JPanel(new BorderLayout());
    // The false argument makes the toolbar vertical, which is why it goes in the WEST slot beside
    // the console.
    panel.add(ActionManager.getInstance().createActionToolbar("DatabaseConsole", group, false).getComponent(), BorderLayout.WEST);
    panel.add(getConsoleView().getComponent(), BorderLayout.CENTER);
    // The false flag makes the tab not lockable.
    Content content = ContentFactory.SERVICE.getInstance().createContent(panel, OUTPUT_CONTENT_ID, false);
    getUi().getContentManager().addContent(content);
  }

  /** The toolbar's actions. */
  protected void populateActionGroup(@NotNull DefaultActionGroup group) {
  }

  /** Takes the view's tab out of the tool window. */
  protected void closeToolWindowContent() {
    dispose();
  }
}
