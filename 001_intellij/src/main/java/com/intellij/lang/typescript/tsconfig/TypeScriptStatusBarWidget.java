/*
 * Shows the status text of the TypeScript service for the current editor file, or of a
 * project-level service when no service claims the file, as a status bar popup with compile,
 * restart and settings actions. getWidgetState picks the service and turns its status text into
 * the label. registerCustomListeners makes every TypeScript message-bus event, and the end of
 * indexing, refresh the widget. createPopup builds an action group whose compile submenu is filled
 * by getCompileActions, which binds one CompileForConfigAction to each chosen tsconfig.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.typescript.compiler.TypeScriptCompileCurrentFileAction;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.TypeScriptLanguageServiceToolWindowManager;
import com.intellij.lang.typescript.compiler.TypeScriptService;
import com.intellij.lang.typescript.compiler.action.TypeScriptCompileAllAction;
import com.intellij.lang.typescript.compiler.action.TypeScriptCompileWithConfigAction;
import com.intellij.lang.typescript.compiler.action.TypeScriptRestartServiceAction;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptMessageBus;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.StatusBarWidget;
import com.intellij.openapi.wm.impl.status.EditorBasedStatusBarPopup;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptStatusBarWidget extends EditorBasedStatusBarPopup {
  /**
   * Identifier returned by ID() for this widget.
   */
  @NonNls public static final String ID = "TypeScriptInfo";

  public TypeScriptStatusBarWidget(@NotNull Project project, @NotNull CoroutineScope scope) {
    super(project, false, scope);
  }

  @Override
  @NonNls
  @NotNull
  public String ID() {
    return ID;
  }

  @Override
  @NotNull
  protected WidgetState getWidgetState(@Nullable VirtualFile file) {
    // While this registry key is on, the widget is hidden whatever the file or service.
    if (Registry.is("language.service.status.bar.widget")) {
      return WidgetState.HIDDEN;
    }

    TypeScriptService serviceForFile = null;
    if (file != null) {
      serviceForFile = TypeScriptService.getForFile(getProject(), file);
    }
    // The file's own service wins. The project-level service selected by showStatusBar is used
    // only when the file is null or no service claims it.
    TypeScriptService service = serviceForFile != null ? serviceForFile : getService();
    if (service == null) {
      return WidgetState.HIDDEN;
    }
    String text = service.getStatusText();
    // A service without status text hides the widget instead of showing an empty label.
    if (text == null) {
      return WidgetState.HIDDEN;
    }
    return new WidgetState(text, text, true);
  }

  @Override
  protected void registerCustomListeners(@NotNull MessageBusConnection connection) {
    // Both listeners are registered through connection, so they live only as long as it does.
    TypeScriptMessageBus.get(getProject()).addListener(this::update, connection);
    // Once indexing ends, update runs again so the label picks up the service's current text.
    connection.subscribe(DumbService.DUMB_MODE, new DumbService.DumbModeListener() {
      @Override
      public void exitDumbMode() {
        update();
      }
    });
  }

  @NotNull
  @Override
  protected ListPopup createPopup(@NotNull DataContext context) {
    // The menu is built from the project-level service, not the per-file one used for the label.
    // When a file has its own service, the actions can target a different service than the text
    // shows.
    ActionGroup group = createGroup(getService(), context.getData(CommonDataKeys.VIRTUAL_FILE));
    return JBPopupFactory.getInstance().createActionGroupPopup(null, group, context,
                                                               JBPopupFactory.ActionSelectionAid.SPEEDSEARCH, false);
  }

  @NotNull
  @Override
  protected StatusBarWidget createInstance(@NotNull Project project) {
    return new TypeScriptStatusBarWidget(project, getScope());
  }

  /**
   * Picks the configs in this order: the open file if it is itself a tsconfig, else the config
   * owning the file, else all root configs. For example, with foo.ts open and owned by
   * src/tsconfig.json, the list is [src/tsconfig.json]. With no file open, it is every root
   * config.
   */
  @NotNull
  public static List<AnAction> getCompileActions(@NotNull Project project, @Nullable VirtualFile currentFile) {
    // Prefer the current tsconfig, then the config owning the file, then all root configs.
    VirtualFile config = null;
    if (currentFile != null && currentFile.getFileType() instanceof TypeScriptConfigFileType) {
      config = currentFile;
    }
    // A null config yields an empty list and a non-null one yields a single-element list, so the
    // emptiness checks below drive the fallback.
    List<VirtualFile> configs = ContainerUtil.createMaybeSingletonList(config);
    if (configs.isEmpty() && currentFile != null) {
      TypeScriptConfig configForFile = TypeScriptConfigUtil.getConfigForFile(project, currentFile);
      if (configForFile != null) {
        configs = ContainerUtil.createMaybeSingletonList(configForFile.getConfigFile());
      }
    }
    // Reached when no file is open, the file has no owning config, or that config has no file.
    if (configs.isEmpty()) {
      configs = TypeScriptConfigUtil.getRootConfigFiles(project);
    }
    return getDefaultActions(configs);
  }

  @NotNull
  private static List<AnAction> getDefaultActions(@NotNull Collection<VirtualFile> configs) {
    ArrayList<AnAction> actions = new ArrayList<>();
    actions.add(new TypeScriptCompileCurrentFileAction());
    actions.add(new Separator());
    actions.addAll(ContainerUtil.map(configs, configFile -> new CompileForConfigAction(configFile)));
    actions.add(new Separator());
    actions.add(new TypeScriptCompileAllAction(JavaScriptBundle.message("typescript.compiler.action.compile.all"), null, null));
    return actions;
  }

  @NotNull
  private static ActionGroup createGroup(@Nullable TypeScriptService service,
                                         @Nullable VirtualFile currentFile) {
    // Children are rebuilt on each getChildren call from the service and file captured when the
    // popup was created.
    return new ActionGroup() {
      @Override
      public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
        ArrayList<AnAction> actions = new ArrayList<>();
        // Only a compiler service gets the compile submenu, and its entries are computed only when
        // the submenu is opened.
        if (service instanceof TypeScriptCompilerService) {
          actions.add(new ActionGroup(JavaScriptBundle.messagePointer("typescript.compiler.action.compile.toolbar"), true) {
            @Override
            public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
              return getCompileActions(((TypeScriptCompilerService)service).getProject(), currentFile).toArray(AnAction.EMPTY_ARRAY);
            }
          });
          actions.add(new Separator());
        }
        if (service != null) {
          // Only the enabled flag is set, so the restart entry keeps its visibility even when it
          // cannot run.
          actions.add(new TypeScriptRestartServiceAction(service.getName()) {
            @Override
            protected void setEnableAndVisible(Presentation presentation, boolean isEnabled) {
              presentation.setEnabled(isEnabled);
            }
          });
        }
        // The settings action is added even when there is no service, so the menu is never empty.
        actions.add(TypeScriptLanguageServiceToolWindowManager.createShowSettingsAction());
        return actions.toArray(AnAction.EMPTY_ARRAY);
      }
    };
  }

  @Nullable
  private TypeScriptService getService() {
    return TypeScriptService.getForProject(getProject(), TypeScriptService::showStatusBar);
  }


  /**
   * Compile action fixed to one config file. It always reports that it can work from configs
   * alone, and it ignores the data context when asked for its config.
   */
  private static class CompileForConfigAction extends TypeScriptCompileWithConfigAction {
    @NotNull private final VirtualFile myConfigFile;

    CompileForConfigAction(@NotNull VirtualFile configFile) {
      myConfigFile = configFile;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      // After the base update, the label becomes the config's presentable path, and the
      // description and icon are cleared. This happens only when the event has a project.
      super.update(e);
      Project project = e.getProject();
      if (project != null) {
        e.getPresentation().setText(TypeScriptCompileCurrentFileAction.getPresentablePath(project, myConfigFile));
        e.getPresentation().setDescription(Presentation.NULL_STRING);
        e.getPresentation().setIcon(null);
      }
    }

    @Override
    protected boolean canUseOnlyConfigs(@NotNull Project project, TypeScriptCompilerSettings settings) {
      return true;
    }

    @Override
    protected VirtualFile getConfigFile(@Nullable DataContext context) {
      return myConfigFile;
    }
  }
}
