/*
 * Two process-wide statics, both built when the class loads: every TransResourceType name joined
 * with commas, and one shared Netty NIO event loop group.
 */
package app.click3;

import android.text.TextUtils;

import io.netty.channel.nio.NioEventLoopGroup;

import model.TransResourceType;

public final class TransferConstants {
  public static final String TYPE_LIST = TextUtils.join(",", TransResourceType.values());

  public static final NioEventLoopGroup EVENT_LOOP_GROUP = new NioEventLoopGroup();
}
