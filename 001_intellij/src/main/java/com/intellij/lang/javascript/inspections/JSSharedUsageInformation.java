/*
 * Tracks, per file, whether each declaration is referenced, as a concurrent map from PSI anchor to
 * a flag. The holder is kept through a soft reference in the file's user data, so after memory
 * pressure get() starts again with an empty one. Declarations are registered as FALSE and
 * references set TRUE; removeUnused then keeps only the TRUE entries.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderEx;
import com.intellij.psi.PsiAnchor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.reference.SoftReference;
import com.intellij.util.containers.ContainerUtil;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// Holds, per file, which declarations are referenced and which are not
public class JSSharedUsageInformation {
  private static final Key<Reference<JSSharedUsageInformation>> JS_REF_COUNT_HOLDER_IN_FILE_KEY = Key.create("JS_REF_COUNT_HOLDER_IN_FILE_KEY");
  private final Map<PsiAnchor, Boolean> myDclsUsedMap = ContainerUtil.newConcurrentMap();

  /**
   * The user data is detached first and the old map is then emptied, so callers still holding that
   * instance also see it empty.
   */
  public static void clear(@NotNull PsiFile file) {
    Reference<JSSharedUsageInformation> ref = file.getUserData(JS_REF_COUNT_HOLDER_IN_FILE_KEY);
    file.putUserData(JS_REF_COUNT_HOLDER_IN_FILE_KEY, null);
    final JSSharedUsageInformation holder = SoftReference.dereference(ref);
    if (holder != null) {
      holder.clear();
    }
  }

  @NotNull
  static JSSharedUsageInformation get(@NotNull PsiFile file) {
    Reference<JSSharedUsageInformation> ref = file.getUserData(JS_REF_COUNT_HOLDER_IN_FILE_KEY);
    JSSharedUsageInformation holder = SoftReference.dereference(ref);
    if (holder == null) {
      holder = new JSSharedUsageInformation();
      final Reference<JSSharedUsageInformation> newRef = new java.lang.ref.SoftReference<>(holder);
      // retry until our holder is stored or another live holder is found
      while (true) {
        if (((UserDataHolderEx)file).replace(JS_REF_COUNT_HOLDER_IN_FILE_KEY, ref, newRef)) {
          break;
        }
        ref = file.getUserData(JS_REF_COUNT_HOLDER_IN_FILE_KEY);
        final JSSharedUsageInformation existing = SoftReference.dereference(ref);
        if (existing != null) {
          holder = existing;
          break;
        }
      }
    }
    return holder;
  }

  public void registerLocallyReferencedDeclaration(@NotNull PsiNamedElement element) {
    // A later registerDeclaration for the same anchor keeps TRUE, so the order of calls does
    // not matter.
    myDclsUsedMap.put(PsiAnchor.create(element), Boolean.TRUE);
  }

  public void registerDeclaration(@NotNull PsiNamedElement element) {
    myDclsUsedMap.putIfAbsent(PsiAnchor.create(element), Boolean.FALSE);
  }

  /**
   * A declaration that was never registered and one registered as FALSE both give false.
   */
  public boolean isReferenced(@NotNull PsiNamedElement element) {
    return Boolean.TRUE.equals(myDclsUsedMap.get(PsiAnchor.create(element)));
  }

  /**
   * Returns the live concurrent map itself, so changes made through it affect this holder.
   */
  public Map<PsiAnchor, Boolean> getDclsUsedMap() {
    return myDclsUsedMap;
  }

  public void clear() {
    myDclsUsedMap.clear();
  }

  public void removeUnused() {
    // Keys are collected first and removed afterwards, rather than being removed inside the entry
    // loop.
    List<PsiAnchor> toDelete = new ArrayList<>();
    for (Map.Entry<PsiAnchor, Boolean> entry : myDclsUsedMap.entrySet()) {
      if (!Boolean.TRUE.equals(entry.getValue())) {
        toDelete.add(entry.getKey());
      }
    }
    for (PsiAnchor delKey : toDelete) {
      myDclsUsedMap.remove(delKey);
    }
  }
}
