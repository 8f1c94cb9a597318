/*
 * Mirrors annotator output into inspection problems: each annotation created through this holder
 * is also registered with a ProblemsHolder on the PSI element that best matches its range, with a
 * fixed prefix on its message and its quick fixes cast to local fixes. The annotation itself is
 * still kept and returned by the superclass. getOrCreate keeps one holder per ProblemsHolder
 * inside an AnnotationSession, stored in a map under a key chosen by name, so repeated calls reuse
 * one instance.
 */
package com.intellij.lang.javascript.json;

import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProxyingAnnotationHolder extends AnnotationHolderImpl {
  private final ProblemsHolder myProblemsHolder;
  private final PsiFile myFile;
  @NotNull private final String myPrefix;
  /**
   * Shared by all sessions and filled from getOrCreate, which may run on several threads, hence
   * the concurrent map.
   */
  private static final Map<String, Key<Map<ProblemsHolder, ProxyingAnnotationHolder>>> ourKeys = new ConcurrentHashMap<>();

  public ProxyingAnnotationHolder(@NotNull AnnotationSession session, @NotNull ProblemsHolder holder, @Nullable final String prefix) {
    super(session);
    myProblemsHolder = holder;
    myFile = session.getFile();
    // A null prefix becomes empty, so problem messages never start with the text "null".
    myPrefix = StringUtil.notNullize(prefix);
  }

  @Override
  public Annotation createAnnotation(@NotNull final HighlightSeverity severity,
                                     @NotNull final TextRange range,
                                     @Nullable final String message,
                                     @Nullable final String tooltip) {
    final Annotation annotation = super.createAnnotation(severity, range, message, tooltip);
    final PsiElement element = findElementInRange(myFile, annotation);
    myProblemsHolder.registerProblem(element, myPrefix + annotation.getMessage(), convertFix(annotation.getQuickFixes()));
    return annotation;
  }

  /**
   * Walks up from the leaf at the annotation start. It returns a parent whose range equals the
   * annotation's, else the first element whose parent contains the range. For range 10..20 and
   * leaf 10..12 under a 10..20 node, the node is returned; under an 8..25 node, the leaf is
   * returned. It yields the top element if nothing matches, or null if no leaf exists.
   */
  private static PsiElement findElementInRange(@NotNull final PsiFile file, final Annotation next) {
    final TextRange range = new TextRange(next.getStartOffset(), next.getEndOffset());
    PsiElement current = file.findElementAt(next.getStartOffset());
    while (current != null && current.getParent() != null) {
      if (range.equals(current.getParent().getTextRange()))  {
        return current.getParent();
      }
      if (current.getParent().getTextRange().contains(range)) {
        return current;
      }
      current = current.getParent();
    }
    return current;
  }

  private static LocalQuickFix[] convertFix(@Nullable final List<Annotation.QuickFixInfo> info) {
    if (info== null || info.isEmpty()) return LocalQuickFix.EMPTY_ARRAY;
    // Each fix must implement LocalQuickFix for the cast to succeed.
    return info.stream().map(i -> (LocalQuickFix)i.quickFix).collect(Collectors.toList()).toArray(LocalQuickFix.EMPTY_ARRAY);
  }

  public static ProxyingAnnotationHolder getOrCreate(@NotNull final AnnotationSession session,
                                                     @NotNull final ProblemsHolder holder,
                                                     @NotNull final String prefix,
                                                     @NotNull final String name) {
    // One key is kept per name, so the map stored under it by an earlier call is found again.
    Key<Map<ProblemsHolder, ProxyingAnnotationHolder>> key = ourKeys.computeIfAbsent(name, n -> Key.create("ProxyingAnnotationHolder." + n));
    // Locking on the session makes reading, creating and storing the map, and the lookup inside
    // it, one step for concurrent callers, as the HashMap is not thread-safe.
    synchronized (session) {
      Map<ProblemsHolder, ProxyingAnnotationHolder> map = session.getUserData(key);
      if (map == null) {
        session.putUserDataIfAbsent(key, map = new HashMap<>());
      }
      //noinspection ConstantConditions
      return ContainerUtil.getOrCreate(map, holder, () -> {
        //noinspection ConstantConditions
        return new ProxyingAnnotationHolder(session, holder, prefix);
      });
    }
  }
}
