/*
 * Turns the errors a JS language service reports into HighlightInfo objects for one PsiFile, and
 * keeps the problem solver's error flag for that file in step. convertToHighlightingInfos keeps
 * only the errors whose reported path matches the file, and resolves each one to an element or a
 * text range. It then hands each to registerAnnotation, which chooses the highlight type, tooltip,
 * end-of-line placement and quick fixes. updateWolfTheProblemSolver reports or clears the file
 * under a source name made from JS_SERVICE_SOURCE plus the service name, so each service's
 * problems are tracked separately.
 */
package com.intellij.lang.javascript.service.highlighting;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.SeverityRegistrar;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.ProblemDescriptorUtil;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.JSLanguageService;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.problems.WolfTheProblemSolver;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSLanguageServiceAnnotationProvider {

  /**
   * Prefix for the external problem source; getServiceName appends a space and the service name,
   * so a service named "foo" gives "JS Language Service Source foo".
   */
  @NonNls
  public static final String JS_SERVICE_SOURCE = "JS Language Service Source";


  /**
   * The file is reported as a problem only when at least one info has exactly ERROR severity, so
   * warnings alone clear it; if the file has no document, its problems are cleared
   * unconditionally.
   */
  static void updateWolfTheProblemSolver(@NotNull PsiFile file, @NotNull String name,
                                         @NotNull List<? extends HighlightInfo> holder) {
    Project project = file.getProject();
    Document document = PsiDocumentManager.getInstance(project).getDocument(file);

    VirtualFile virtualFile = file.getVirtualFile();
    if (document == null) {
      WolfTheProblemSolver.getInstance(project).clearProblemsFromExternalSource(virtualFile, getServiceName(name));
      return;
    }

    boolean hasErrorResults = ContainerUtil.exists(holder, info -> info.getSeverity() == HighlightSeverity.ERROR);
    if (hasErrorResults) {
      WolfTheProblemSolver.getInstance(project).reportProblemsFromExternalSource(virtualFile, getServiceName(name));
    }
    else {
      WolfTheProblemSolver.getInstance(project).clearProblemsFromExternalSource(virtualFile, getServiceName(name));
    }
  }

  private static @NotNull String getServiceName(@NotNull String name) {
    return JS_SERVICE_SOURCE + " " + name;
  }

  /**
   * Returns an empty list when the file is not in the local file system, has no document, or its
   * file system gives no NIO path; otherwise it returns one HighlightInfo per matching error that
   * could be placed in the file.
   */
  static @NotNull List<HighlightInfo> convertToHighlightingInfos(@NotNull PsiFile file,
                                                                 @Nullable List<? extends JSAnnotationError> annotationResult,
                                                                 @NotNull JSLanguageService languageService) {
    VirtualFile virtualFile = file.getVirtualFile();
    if (virtualFile == null
        || !virtualFile.isInLocalFileSystem()) {
      return List.of();
    }

    Project project = file.getProject();
    Document document = PsiDocumentManager.getInstance(project).getDocument(file);
    if (document == null) {
      return List.of();
    }
    String simplePath = virtualFile.getPath(); // "path", not "url"!

    String canonicalPath = virtualFile.getCanonicalPath();
    // See: com.intellij.openapi.vfs.VirtualFile#getCanonicalPath()
    // This can be different from getPath sometimes!
    final VirtualFileSystem system = virtualFile.getFileSystem();
    final Path path = system.getNioPath(virtualFile);
    if (path == null) {
      return List.of();
    }

    // Sized to the error count, which is an upper bound because errors can be skipped below.
    List<HighlightInfo> holder = new ArrayList<>(annotationResult.size());
    // Third form of the file path, in the service protocol's local-path format, for matching
    // against the paths the service reports.
    String ioFilePath = LocalFilePath.asLocalFilePath(path);
    for (JSAnnotationError result : annotationResult) {
      String annotationFilePath = result.getAbsoluteFilePath();

      // An error is kept only if its absolute path equals the plain path, the canonical path or
      // the protocol path under FileUtil.pathsEqual; errors with an empty path or for another file
      // are skipped.
      if (StringUtil.isEmpty(annotationFilePath) ||
          !(FileUtil.pathsEqual(annotationFilePath, simplePath) ||
            FileUtil.pathsEqual(annotationFilePath, canonicalPath) ||
            FileUtil.pathsEqual(annotationFilePath, ioFilePath))
      ) {
        continue;
      }

      try {
        // getElementInfo maps the error's position onto this file and document; an info with
        // neither element nor range has nothing to highlight, and skipping it keeps the assertion
        // in registerAnnotation true.
        JSLanguageServiceUtil.PsiElementInfo info = JSLanguageServiceUtil.getElementInfo(file, document, result);
        if (info == null) continue;
        PsiElement element = info.getElement();
        TextRange range = info.getRange();
        if (element == null && range == null) {
          continue;
        }

        HighlightInfo annotation = registerAnnotation(file, result, element, range, languageService, document);
        if (annotation != null) {
          holder.add(annotation);
        }
      }
      catch (CancellationException ex) {
        throw ex;
      }
      catch (Exception ex) {
        JSLanguageServiceQueue.Holder.LOGGER.debug(ex.getMessage(), ex);
      }
    }

    return holder;
  }

  private static @Nullable HighlightInfo registerAnnotation(@NotNull PsiFile file,
                                                            @NotNull JSAnnotationError result,
                                                            @Nullable PsiElement element,
                                                            @Nullable TextRange range,
                                                            @NotNull JSLanguageService languageService,
                                                            @NotNull Document document) {
    assert element != null || range != null;
    final String message = result.getDescription();
    // An explicit range takes precedence; otherwise the element's own text range is highlighted.
    range = range != null ? range : element.getTextRange();
    ProblemHighlightType type = result.getHighlightType();
    // Without an explicit highlight type, ERROR severity maps to GENERIC_ERROR and any other
    // severity is converted by HighlightInfo.
    if (type == null) {
      type = result.getSeverity() == HighlightSeverity.ERROR
             ? ProblemHighlightType.GENERIC_ERROR
             : HighlightInfo.convertSeverityToProblemHighlight(result.getSeverity());
    }
    HighlightInfoType highlightInfoType =
      ProblemDescriptorUtil.getHighlightInfoType(type, result.getSeverity(), SeverityRegistrar.getSeverityRegistrar(file.getProject()));
    String tooltip = result.getTooltipText();
    final HighlightInfo.Builder builder = HighlightInfo.newHighlightInfo(highlightInfoType)
      .range(range).description(message).escapedToolTip(tooltip != null ? tooltip : message);
    if (isAnnotationAtEndOfLine(range, document)) {
      builder.endOfLine();
    }

    // Quick fixes come from the language service for this element and error, and are registered
    // without options, display name, fix range or key.
    Collection<? extends IntentionAction> fixes = languageService.getServiceFixes(file, element, result);
    fixes.forEach(a -> builder.registerFix(a, null, null, null, null));
    return builder.create();
  }

  /**
   * True when the range starts at or past the document end, or starts on a newline and covers at
   * most that character. For text "ab\ncd", range 2..3 gives true, range 2..5 gives false, and
   * 0..0 gives false because charAt(0) is 'a'.
   */
  private static boolean isAnnotationAtEndOfLine(@NotNull Segment annotation, @NotNull Document document) {
    int startOffset = annotation.getStartOffset();
    int endOffset = annotation.getEndOffset();
    if (startOffset >= document.getTextLength()) {
      return true;
    }
    return document.getImmutableCharSequence().charAt(startOffset) == '\n' && (startOffset == endOffset || endOffset == startOffset + 1);
  }
}
