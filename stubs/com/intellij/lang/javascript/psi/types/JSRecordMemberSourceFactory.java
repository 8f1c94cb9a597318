// Stand-in for the JavaScript plug-in's type system: where a record type's member was declared: one element, none, or
// elements found only when first asked for.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.psi.PsiElement;
import java.util.List;
import java.util.function.Supplier;

public final class JSRecordMemberSourceFactory {
  private JSRecordMemberSourceFactory() {}

  public static final class SingleMemberSource implements JSRecordType.MemberSource {
    private final PsiElement myElement;

    public SingleMemberSource(PsiElement element) { myElement = element; }

    @Override public List<PsiElement> getAllSourceElements() { return List.of(myElement); }
  }

  public static final class EmptyMemberSource implements JSRecordType.MemberSource {
    public static final EmptyMemberSource INSTANCE = new EmptyMemberSource();

    @Override public List<PsiElement> getAllSourceElements() { return List.of(); }
  }

  public static final class LazyMemberSource implements JSRecordType.MemberSource {
    private final Supplier<? extends List<? extends PsiElement>> mySupplier;
    private volatile List<PsiElement> myElements;

    public LazyMemberSource(JSRecordType.MemberSourceKind kind, Supplier<? extends List<? extends PsiElement>> supplier) {
      mySupplier = supplier;
    }

    @Override
    public List<PsiElement> getAllSourceElements() {
      List<PsiElement> elements = myElements;
      if (elements == null) myElements = elements = List.copyOf(mySupplier.get());
      return elements;
    }
  }
}
