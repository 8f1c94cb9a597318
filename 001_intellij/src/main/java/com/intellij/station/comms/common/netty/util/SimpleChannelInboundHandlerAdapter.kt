/*
 * Forwards each inbound message of type T from channelRead0 to the abstract messageReceived, so
 * subclasses implement only that method; the superclass still decides message release.
 */
package com.intellij.station.comms.common.netty.util

import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler

abstract class SimpleChannelInboundHandlerAdapter<T : Any> : SimpleChannelInboundHandler<T>() {
    override fun channelRead0(ctx: ChannelHandlerContext, msg: T) {
        messageReceived(ctx, msg)
    }

    protected abstract fun messageReceived(context: ChannelHandlerContext, message: T)
}
