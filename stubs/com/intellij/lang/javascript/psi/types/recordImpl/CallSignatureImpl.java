// Stand-in for the JavaScript plug-in's type system: a call or construct signature of a record type, declared by its
// function type's function, else by the type's source element.
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.types.JSRecordMemberSourceFactory;

public class CallSignatureImpl implements JSRecordType.CallSignature {
  private final boolean myConstruct;
  private final JSFunctionType myFunctionType;

  public CallSignatureImpl(boolean construct, JSFunctionType functionType) {
    myConstruct = construct;
    myFunctionType = functionType;
  }

  @Override public boolean isConstruct() { return myConstruct; }

  @Override public JSFunctionType getFunctionType() { return myFunctionType; }

  @Override
  public java.util.List<com.intellij.lang.javascript.psi.JSParameterTypeDecorator> getParameterTypeDecorators() {
    return new java.util.ArrayList<>(myFunctionType.getParameters());
  }

  @Override
  public JSRecordType.MemberSource getMemberSource() {
    com.intellij.psi.PsiElement element =
      myFunctionType.getSourceFunctionItem() != null ? myFunctionType.getSourceFunctionItem() : myFunctionType.getSourceElement();
    return element != null ? new JSRecordMemberSourceFactory.SingleMemberSource(element) : JSRecordMemberSourceFactory.EmptyMemberSource.INSTANCE;
  }
}
