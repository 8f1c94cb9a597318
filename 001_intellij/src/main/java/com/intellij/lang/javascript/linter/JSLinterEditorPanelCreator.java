/*
 * Project component that, for each external annotator that is a
 * JSLinterWithInspectionExternalAnnotator, registers an editor notification provider and records
 * the key under which file-level annotations for its inspection are stored in editor user data. A
 * listener on file editor events keeps those annotations across a reopen: before a file opens, the
 * values on its first existing editor are saved, and after it opens they are placed into each of
 * the file's editors that lacks one. Closing a file, or the project, clears them from editors.
 * getLinterNotificationsKey returns null before initComponent has run or for a class with no
 * registered annotator.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.lang.ExternalLanguageAnnotators;
import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerAdapter;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.EditorNotifications;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLinterEditorPanelCreator extends AbstractProjectComponent {
  /**
   * Maps an inspection class to the user-data key its notification provider reads; filled only in
   * initComponent.
   */
  private final HashMap<Class, Key<JSLinterFileLevelAnnotation>> myKeys = new HashMap<>();
  private final FileEditorManager myEditorManager;

  public JSLinterEditorPanelCreator(Project project, @NotNull FileEditorManager editorManager) {
    super(project);
    myEditorManager = editorManager;
    // Connecting with the project as parent disposable ends both subscriptions when the project is
    // disposed.
    MessageBusConnection connection = project.getMessageBus().connect(project);
    MyFileEditorManagerListener handler = new MyFileEditorManagerListener();
    connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, handler);
    // One handler serves both topics because it implements the after-event listener and the Before
    // listener, and its saved state must be shared between them.
    connection.subscribe(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER, handler);
  }

  @NotNull
  @Override
  public String getComponentName() {
    return "JSLinterEditorPanelCreator";
  }

  @NotNull
  public static JSLinterEditorPanelCreator getInstance(Project project){
    return project.getComponent(JSLinterEditorPanelCreator.class);
  }

  @Override
  public void initComponent() {
    final ExtensionPoint<EditorNotifications.Provider> editorNotificationsEP = Extensions.getArea(myProject).getExtensionPoint(EditorNotifications.EXTENSION_POINT_NAME);

    List<JSLinterWithInspectionExternalAnnotator> jsAnnotators = Arrays.stream(ExternalLanguageAnnotators.EP_NAME.getExtensions())
                                                                       .map(extension -> (ExternalAnnotator)extension.getInstance())
                                                                       .filter(annotator -> annotator instanceof JSLinterWithInspectionExternalAnnotator)
                                                                       .map(annotator -> (JSLinterWithInspectionExternalAnnotator) annotator)
                                                                       .collect(Collectors.toList());
    for (JSLinterWithInspectionExternalAnnotator<?,?> annotator : jsAnnotators) {
      Class<? extends JSLinterInspection> inspectionClass = annotator.getInspectionClass();
      // Every "Inspection" substring is dropped, e.g. a class named MyLinterInspection gives
      // "MyLinter", which keeps the keys below distinct per linter.
      String uniqueIdentifier = inspectionClass.getSimpleName().replace("Inspection", "");
      final MyJSLinterEditorNotificationPanel extension =
        new MyJSLinterEditorNotificationPanel(uniqueIdentifier, annotator.getFileLevelAnnotationDefaultIcon(), inspectionClass);
      editorNotificationsEP.registerExtension(extension);
      // Storing the provider's own key lets the listener and getLinterNotificationsKey use exactly
      // the key the panel reads.
      myKeys.put(inspectionClass, extension.getFileNotificationKey());
    }
  }

  @Override
  public void projectClosed() {
    final FileEditor[] editors = myEditorManager.getAllEditors();
    for (FileEditor editor : editors) {
      for (Key<JSLinterFileLevelAnnotation> key : myKeys.values()) {
        // Putting null removes each linter's annotation from every open editor.
        editor.putUserData(key, null);
      }
    }
  }

  public Key<JSLinterFileLevelAnnotation> getLinterNotificationsKey(@NotNull final Class<? extends JSLinterInspection> inspectionClass) {
    return myKeys.get(inspectionClass);
  }
  
  private static class MyJSLinterEditorNotificationPanel extends JSLinterEditorNotificationPanel {
    private final Key<EditorNotificationPanel> myNotificationPanelKey;
    private final Key<JSLinterFileLevelAnnotation> myKey;
    private final Icon myIcon;

    public MyJSLinterEditorNotificationPanel(String uniqueIdentifier, Icon icon, final Class<? extends JSLinterInspection> inspectionClass) {
      super(inspectionClass);
      myIcon = icon;
      // Two separate keys: the first identifies this provider's notification panel, the second
      // holds JSLinterFileLevelAnnotation values on editors.
      myNotificationPanelKey = Key.create("javascript.linter." + uniqueIdentifier + ".notification");
      myKey = Key.create("javascript.linter." + uniqueIdentifier + ".notification.panel");
    }

    @Override
    protected Key<JSLinterFileLevelAnnotation> getFileNotificationKey() {
      return myKey;
    }

    @Nullable
    @Override
    protected Icon getIcon() {
      return myIcon;
    }

    @NotNull
    @Override
    public Key<EditorNotificationPanel> getKey() {
      return myNotificationPanelKey;
    }
  }
  
  private class MyFileEditorManagerListener extends FileEditorManagerAdapter implements FileEditorManagerListener.Before {
    
    // File-level annotations saved in beforeFileOpened and restored to the file's editors in fileOpened.
    private final MultiMap<VirtualFile, Pair<Key<JSLinterFileLevelAnnotation>, JSLinterFileLevelAnnotation>> myMap = MultiMap.create();

    @Override
    public void fileOpened(@NotNull final FileEditorManager source, @NotNull final VirtualFile file) {
      // Removing the entries applies the saved values at most once; null means nothing was saved
      // for this file.
      final Collection<Pair<Key<JSLinterFileLevelAnnotation>,JSLinterFileLevelAnnotation>> pairs = myMap.remove(file);
      if (pairs == null) return;
      Map<Key<JSLinterFileLevelAnnotation>, JSLinterFileLevelAnnotation> map = pairs.stream().collect(Collectors.toMap(Pair::getFirst,
                                                                                                                      Pair::getSecond));
      final FileEditor[] editors = source.getAllEditors(file);
      for (FileEditor editor : editors) {
        for (Key<JSLinterFileLevelAnnotation> key : map.keySet()) {
          JSLinterFileLevelAnnotation data = editor.getUserData(key);
          // An annotation already present in an editor is left as is; otherwise a new instance
          // built from the saved one is stored, so editors don't share one object.
          if (data == null) {
            editor.putUserData(key, new JSLinterFileLevelAnnotation(map.get(key)));
          }
        }
      }
    }

    @Override
    public void fileClosed(@NotNull final FileEditorManager source,
                           @NotNull final VirtualFile file) {
      // Dropping saved entries keeps a later open from restoring values from before the close.
      myMap.remove(file);
      final FileEditor[] editors = source.getAllEditors(file);
      for (FileEditor editor : editors) {
        // Every linter's key is cleared, not only those that held a value.
        for (Key<JSLinterFileLevelAnnotation> key : myKeys.values()) {
          editor.putUserData(key, null);
        }
      }
    }

    @Override
    public void beforeFileOpened(@NotNull final FileEditorManager source, @NotNull final VirtualFile file) {
      final FileEditor[] editors = source.getAllEditors(file);
      // With no editor yet, as on a first open, there is nothing to save.
      if (editors.length <= 0) return;
      // Only the first editor's values are saved; the others are not read.
      final FileEditor editor = editors[0];
      for (Key<JSLinterFileLevelAnnotation> key : myKeys.values()) {
        JSLinterFileLevelAnnotation data = editor.getUserData(key);
        if (data != null) {
          myMap.putValue(file, Pair.create(key, data));
        }
      }
    }

    /**
     * Empty because all cleanup happens in fileClosed; the method exists only to satisfy the
     * Before listener.
     */
    @Override
    public void beforeFileClosed(@NotNull final FileEditorManager source, @NotNull final VirtualFile file) {
    }
  }
}
