// Stand-in for rd's remote call: the Rider backend that answers it is not here, so only a handler set in-process answers.
package com.jetbrains.rd.framework.impl

class RdCall<TReq, TRes> {
  var handler: ((TReq) -> TRes)? = null
}
