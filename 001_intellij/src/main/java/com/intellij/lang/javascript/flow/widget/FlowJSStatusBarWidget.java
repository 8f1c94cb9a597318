/*
 * A status bar widget that is shown only while FlowJSServerManager reports at least one server and
 * a registry key is off. Clicking it opens a speed-search popup with two actions: restart all
 * servers, and open JavaScript settings. The shown state is recomputed through update() when the
 * TypeScript message bus notifies the listener and when dumb mode ends. Outside code calls the
 * static updateWidget, which asks StatusBarWidgetsManager to refresh the widget through its
 * factory class on the event thread.
 */
package com.intellij.lang.javascript.flow.widget;

import com.intellij.icons.AllIcons;
import com.intellij.ide.actions.ShowSettingsUtilImpl;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.flow.FlowJSServerManager;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptMessageBus;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.StatusBarWidget;
import com.intellij.openapi.wm.impl.status.EditorBasedStatusBarPopup;
import com.intellij.openapi.wm.impl.status.widget.StatusBarWidgetsManager;
import com.intellij.util.messages.MessageBusConnection;

import icons.JavaScriptLanguageIcons;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FlowJSStatusBarWidget extends EditorBasedStatusBarPopup {

  @NonNls
  static final String ID = "FlowJSInfo";

  public FlowJSStatusBarWidget(@NotNull Project project, @NotNull CoroutineScope scope) {
    super(project, false, scope);
  }

  @Override
  public @NonNls @NotNull String ID() {
    return ID;
  }

  @Override
  protected @NotNull WidgetState getWidgetState(@Nullable VirtualFile file) {
    // The registry key hides the widget even when servers exist, and the server check below is
    // then skipped.
    if (Registry.is("language.service.status.bar.widget")) return WidgetState.HIDDEN;
    if (FlowJSServerManager.getInstance(getProject()).getAllServers().isEmpty()) return WidgetState.HIDDEN;

    // A new state is built on each call, always with the same name and icon, so only visibility
    // depends on the project.
    WidgetState state = new WidgetState("", JavaScriptBundle.message("flow.js.widget.name"), true);
    state.setIcon(JavaScriptLanguageIcons.Flowjs.Flow13);

    return state;
  }

  @Override
  protected void registerCustomListeners(@NotNull MessageBusConnection connection) {
    // Both listeners just call update(), which runs getWidgetState again, so visibility follows
    // server changes reported on the bus and the end of indexing.
    TypeScriptMessageBus.get(getProject()).addListener(this::update, connection);

    connection.subscribe(DumbService.DUMB_MODE, new DumbService.DumbModeListener() {
      @Override
      public void exitDumbMode() {
        update();
      }
    });
  }

  @Override
  protected @NotNull ListPopup createPopup(@NotNull DataContext context) {
    final ActionGroup group = createGroup();
    // No title, and false hides disabled actions. The group is asked for its children each time
    // the popup is built.
    return JBPopupFactory.getInstance().createActionGroupPopup(null, group,
                                                               context,
                                                               JBPopupFactory.ActionSelectionAid.SPEEDSEARCH, false);
  }

  @Override
  protected @NotNull StatusBarWidget createInstance(@NotNull Project project) {
    // The copy shares this widget's coroutine scope instead of getting a new one.
    return new FlowJSStatusBarWidget(project, getScope());
  }

  private @NotNull ActionGroup createGroup() {
    return new ActionGroup() {
      @Override
      public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
        final List<AnAction> actions = new ArrayList<>();
        actions.add(ActionUtil.getAction("FlowJS.Restart.All.Servers"));
        actions.add(createShowSettingsAction(getProject()));
        return actions.toArray(AnAction.EMPTY_ARRAY);
      }
    };
  }

  private static @NotNull AnAction createShowSettingsAction(final @NotNull Project project) {
    return new AnAction(JavaScriptBundle.message("flow.js.show.settings"), null, AllIcons.General.Settings) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        // Opens the settings dialog on the page with id "Settings.JavaScript", with an empty
        // search filter.
        ShowSettingsUtilImpl.showSettingsDialog(project, "Settings.JavaScript", "");
      }
    };
  }

  public static void updateWidget(@NotNull Project project) {
    // A default or disposed project has no status bar to refresh. Otherwise the refresh is queued
    // with invokeLater to run later on the event thread, and it is keyed by the factory class
    // rather than by ID.
    if (project.isDefault() || project.isDisposed()) return;
    ApplicationManager.getApplication().invokeLater(() -> {
      StatusBarWidgetsManager widgetsManager = project.getService(StatusBarWidgetsManager.class);
      widgetsManager.updateWidget(FlowJSStatusBarWidgetFactory.class);
    });
  }
}
