// Stand-in for the rd platform's cancellable call: asks the call's handler, and fails when none answers.
package com.jetbrains.rd.platform.util

import com.jetbrains.rd.framework.impl.RdCall

fun <TReq, TRes> RdCall<TReq, TRes>.callWithCancellation(request: TReq): TRes =
  (handler ?: throw IllegalStateException("No backend answers $request")).invoke(request)
