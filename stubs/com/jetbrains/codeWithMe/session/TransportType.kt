// Stand-in for the collaboration protocol's transport kinds.
package com.jetbrains.codeWithMe.session

enum class TransportType { DIRECT_TCP, RELAY, QUIC, TURN }
