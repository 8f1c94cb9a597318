/*
 * Editor action that creates an index module re-exporting the module files of one or more
 * directories. getDirectories picks the directories: the parent of the file open in the editor, or
 * else the selected items if all of them are directories. Both update and actionPerformed use it,
 * so the action is hidden whenever it would find nothing. For each directory, processDirectory
 * sorts the module files into TypeScript and ECMAScript 6 lists, and generateIndex writes an index
 * file with one export-star line per file, quoted and terminated according to code style, then
 * opens it.
 */
package com.intellij.lang.ecmascript6.actions;

import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6GenerateIndexAction extends AnAction {
  /**
   * Needs both an editor and a PSI file in the context; a project-view selection without an editor
   * yields null here.
   */
  private static @Nullable VirtualFile getCurrentFileFromEditor(@NotNull DataContext dataContext) {
    final Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
    if (editor == null) return null;
    final PsiFile psiFile = CommonDataKeys.PSI_FILE.getData(dataContext);
    return psiFile == null ? null : psiFile.getVirtualFile();
  }

  /**
   * Returns an empty array for a missing context. When a file is open in an editor, it returns an
   * array holding only that file's parent. Otherwise it returns the selection as given, but only
   * if every element is a directory; a single non-directory empties the whole result, so selecting
   * two folders and one file returns nothing.
   */
  protected VirtualFile @NotNull [] getDirectories(@Nullable DataContext dataContext) {
    if (dataContext == null) {
      return VirtualFile.EMPTY_ARRAY;
    }
    final VirtualFile file = getCurrentFileFromEditor(dataContext);
    if (file != null) {
      return new VirtualFile[]{file.getParent()};
    }

    final VirtualFile[] fileArray = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(dataContext);
    if (fileArray == null) {
      return VirtualFile.EMPTY_ARRAY;
    }
    for (VirtualFile virtualFile : fileArray) {
      if (!virtualFile.isDirectory()) {
        return VirtualFile.EMPTY_ARRAY;
      }
    }
    return fileArray;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    final Project project = e.getProject();

    if (project == null) {
      e.getPresentation().setEnabledAndVisible(false);
      return;
    }

    final VirtualFile[] files = getDirectories(e.getDataContext());

    // Enabled and visible exactly when at least one directory was found.
    e.getPresentation().setEnabledAndVisible(files.length > 0);
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // The update method is run on a background thread rather than the UI thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // Requires read access, since processDirectory reads PSI before generateIndex starts its own
    // write actions.
    ApplicationManager.getApplication().assertReadAccessAllowed();
    final VirtualFile[] files = getDirectories(e.getDataContext());
    if (files.length == 0) {
      return;
    }

    final Project project = e.getProject();
    if (project == null) {
      return;
    }

    final PsiManager psiManager = PsiManager.getInstance(project);

    // Each directory is handled on its own, and one that produces no index does not stop the rest.
    for (final VirtualFile file : files) {
      processDirectory(file, psiManager);
    }
  }

  /**
   * Only direct children are scanned, not subdirectories. A file counts only if it is a JS PSI
   * file for which isCommonJSModule returns true and its dialect can be detected. TypeScript takes
   * precedence: when any TypeScript file is found, only TypeScript files are exported and the
   * ECMAScript 6 list is dropped.
   */
  protected void processDirectory(final @NotNull VirtualFile directory, PsiManager psiManager) {
    final Collection<JSFile> jsFiles = new ArrayList<>();
    final Collection<JSFile> tsFiles = new ArrayList<>();
    // Stays true only while every TypeScript file found is a declaration file; it is also true
    // when there are none, but it is then not used.
    boolean areAllDefinitions = true;
    for (VirtualFile virtualFile : directory.getChildren()) {
      final PsiFile file = psiManager.findFile(virtualFile);
      if (!(file instanceof JSFile jsFile)) continue;
      if (!jsFile.isCommonJSModule()) continue;
      final DialectOptionHolder dialectOption = DialectDetector.dialectOfElement(file);
      if (dialectOption != null) {
        if (dialectOption.isTypeScript) {
          tsFiles.add(jsFile);
          if (!TypeScriptUtil.isDefinitionFile(virtualFile)) {
            areAllDefinitions = false;
          }
        }
        else if (dialectOption.isECMA6) {
          jsFiles.add(jsFile);
        }
      }
    }

    final PsiDirectory psiDirectory = psiManager.findDirectory(directory);
    if (psiDirectory == null) return;
    if (!tsFiles.isEmpty()) {
      // Example: a directory holding a.d.ts and b.d.ts gets index.d.ts, while adding c.ts to it
      // makes the name index.ts.
      generateIndex(psiDirectory, "index" + (areAllDefinitions ? ".d.ts" : ".ts"), tsFiles);
    }
    else {
      // Also reached when no module files were found at all, in which case an index.js with no
      // export lines is still created.
      generateIndex(psiDirectory, "index.js", jsFiles);
    }
  }

  protected void generateIndex(final @NotNull PsiDirectory psiDirectory, final @NotNull String fileName, final @NotNull Collection<JSFile> files) {
    final PsiFile existingFile = psiDirectory.findFile(fileName);
    // An existing file of that name is left untouched and is not opened.
    if (existingFile != null) return;
    // The file is created in its own write action, before its content is built and added in a
    // separate write command.
    final PsiFile file = WriteAction.compute(() -> psiDirectory.createFile(fileName));
    if (!(file instanceof JSFile)) return;
    if (!CommonRefactoringUtil.checkReadOnlyStatus(file)) return;
    final StringBuilder stringBuilder = new StringBuilder();
    final Project project = psiDirectory.getProject();

    for (JSFile candidate : files) {
      // Files whose module name cannot be resolved from the new index file's location are skipped.
      String modulePath = getModuleName(file, candidate);
      if (modulePath == null) continue;
      // Example: if the module name resolves to ./utils, with single quotes and semicolons
      // configured, the line becomes export * from './utils'; followed by a newline.
      stringBuilder.append("export * from ").append(modulePath).append(JSCodeStyleSettings.getSemicolon(file)).append("\n");
    }

    if (stringBuilder.length() > 0) {
      final JSLanguageDialect dialect = DialectDetector.languageDialectOfElement(file);
      // The text is parsed into a separate JS element in the new file's dialect and reformatted
      // there, and only its children are then added to the real file.
      final JSElement newFile = JSChangeUtil.createJSContentFromText(project, stringBuilder.toString(), dialect);
      final CodeStyleManager codeStyleManager = CodeStyleManager.getInstance(project);
      codeStyleManager.reformat(newFile);

      // The insertion runs as a named, undoable write command on that file.
      WriteCommandAction.writeCommandAction(project, file)
        .withName(JavaScriptBundle.message("action.ES6.Generate.Index.text"))
        .run(() -> file.addRange(newFile.getFirstChild(), newFile.getLastChild()));
    }

    FileEditorManager.getInstance(project).openFile(file.getVirtualFile(), true);
  }

  /**
   * Returns the module name wrapped in the quote character from the target file's code style,
   * whereas the semicolon comes from the new index file's style. Returns null when no exact
   * external module name exists for the target from the index file's location.
   */
  private static @Nullable String getModuleName(@NotNull PsiFile placePsiFile, @NotNull JSFile jsFile) {
    VirtualFile dstFile = jsFile.getVirtualFile();
    JSModuleNameInfo info = ES6CreateImportUtil.getExactExternalFileModuleName(placePsiFile, dstFile);
    String quote = JSCodeStyleSettings.getQuote(jsFile);
    return info == null ? null : quote + info.getModuleName() + quote;
  }
}
