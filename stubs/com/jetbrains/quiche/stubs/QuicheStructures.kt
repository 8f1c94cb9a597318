// Stand-in for the maker's JNA structures of native quiche: where a datagram came from and went to.
package com.jetbrains.quiche.stubs

import com.sun.jna.Pointer

class quiche_recv_info(val from: Pointer?, val fromLength: Int, val to: Pointer?, val toLength: Int)

class quiche_send_info(val buffer: Pointer?)
