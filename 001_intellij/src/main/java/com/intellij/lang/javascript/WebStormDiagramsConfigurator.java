/*
 * Removes some diagram actions from the IDE at project startup, but only when it runs as WebStorm.
 * runActivity checks the product and a static flag shared by all projects, then calls
 * removeDiagramActions. That method clears keyboard abbreviations, detaches actions from named
 * groups, unregisters the actions and finally unregisters a diagram provider extension. Order
 * matters: removeFromGroup looks the action up by id, so it must run before the action is
 * unregistered.
 */
package com.intellij.lang.javascript;

import com.intellij.diagram.DiagramProvider;
import com.intellij.openapi.actionSystem.AbbreviationManager;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.util.PlatformUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class WebStormDiagramsConfigurator implements StartupActivity, DumbAware {

  public static final String SHOW_UML_DIAGRAM = "ShowUmlDiagram";
  public static final String UML_GROUP_SIMPLE = "UML.Group.Simple";
  public static final String UML_GROUP = "UML.Group";
  public static final String SHOW_UML_DIAGRAM_POPUP = "ShowUmlDiagramPopup";

  /**
   * Both loops in removeDiagramActions skip these ids. The set holds four of the seven
   * REMOVE_ACTIONS entries, so only Uml.NewGroup, Uml.ShowDiff and UML.ShowChanges are processed
   * there.
   */
  @NonNls private static final Set<String> KEEP = ContainerUtil.set(SHOW_UML_DIAGRAM, UML_GROUP, UML_GROUP_SIMPLE, SHOW_UML_DIAGRAM_POPUP);
  @NonNls private static final String[] REMOVE_ACTIONS =
    new String[]{
      UML_GROUP_SIMPLE, UML_GROUP, "Uml.NewGroup", "Uml.ShowDiff", SHOW_UML_DIAGRAM, SHOW_UML_DIAGRAM_POPUP, "UML.ShowChanges"};
  // Can be concurrently set to true by a few instances of the activity but anyway harmless

  private static volatile boolean ourWorkDone;

  public void runActivity(@NotNull Project project) {
    // Once the flag is set, projects opened later in the same application skip the work.
    if (!PlatformUtils.isWebStorm() || ourWorkDone) {
      return;
    }

    final ActionManager actionManager = ActionManager.getInstance();

    removeDiagramActions(actionManager);
    // The flag is set only after removal finishes, so if removal throws, the next project startup
    // tries again.
    ourWorkDone = true;
  }

  private static void removeDiagramActions(final ActionManager actionManager) {
    final AbbreviationManager abbreviationManager = AbbreviationManager.getInstance();
    for (String actionId : REMOVE_ACTIONS) {
      if (KEEP.contains(actionId)) continue;
      // Abbreviations are cleared while the id is still registered, and each abbreviation is
      // detached from this action id only.
      final Set<String> abbreviations = abbreviationManager.getAbbreviations(actionId);
      for (String abbreviation : abbreviations) {
        abbreviationManager.remove(abbreviation, actionId);
      }
    }

    removeFromGroup(actionManager, "VcsHistoryActionsGroup", "Uml.ShowDiff");
    removeFromGroup(actionManager, "VcsGlobalGroup", "UML.ShowChanges");
    removeFromGroup(actionManager, "ChangesViewToolbar", "UML.ShowChanges");
    removeFromGroup(actionManager, "UML.EditorGroup", "UML.ShowChanges");
    removeFromGroup(actionManager, UML_GROUP, "UML.ShowChanges");
    removeFromGroup(actionManager, UML_GROUP_SIMPLE, "UML.ShowChanges");

    for (String actionId : REMOVE_ACTIONS) {
      if (KEEP.contains(actionId)) continue;
      final AnAction action = actionManager.getAction(actionId);
      if (action != null) {
        // A group that is a DefaultActionGroup is emptied before it is unregistered. Other
        // ActionGroup kinds are unregistered with their children still in place.
        if (actionManager.isGroup(actionId)) {
          ActionGroup group = (ActionGroup)action;
          // remove the group members as well
          if (group instanceof DefaultActionGroup) {
            ((DefaultActionGroup)group).removeAll();
          }
        }
        actionManager.unregisterAction(actionId);
      }
    }

    // unregister DiffUmlProvider
    DiagramProvider[] extensions = DiagramProvider.DIAGRAM_PROVIDER.getExtensions();
    for (DiagramProvider extension : extensions) {
      // The provider is matched by simple class name, so a class named DiffUmlProvider in any
      // package is removed.
      if ("DiffUmlProvider".equals(extension.getClass().getSimpleName())) {
        //noinspection deprecation
        Extensions.getRootArea()
          .getExtensionPoint(DiagramProvider.DIAGRAM_PROVIDER)
          .unregisterExtension(extension);
      }
    }
  }

  private static void removeFromGroup(@NotNull final ActionManager actionManager,
                                      @NotNull final String groupId, @NotNull final String actionId) {
    final AnAction action = actionManager.getAction(actionId);
    // There is nothing to detach when the action id is not registered.
    if (action == null) return;
    final DefaultActionGroup vcsGlobalGroup = (DefaultActionGroup)actionManager.getAction(groupId);
    vcsGlobalGroup.getChildren(null);
    vcsGlobalGroup.remove(action);
  }
}
