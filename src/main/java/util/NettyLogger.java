/*
 * Sends Netty's internal log calls to Android Log under the tag "NettyLogger". Trace is reported
 * as disabled and every trace method is empty. The message-only and formatted calls for debug,
 * info, warn and error go to Log.d, Log.i, Log.w and Log.e. Formatted calls replace each "{}" in
 * order with the argument's text. Overloads that take a Throwable, and every log(InternalLogLevel,
 * ...) method, discard their input, even though isEnabled returns true for any level.
 */
package util;

import android.util.Log;

import io.netty.util.internal.logging.InternalLogLevel;
import io.netty.util.internal.logging.InternalLogger;

public final class NettyLogger implements InternalLogger {

	@Override
	public String name() {
		// Returns a fixed name rather than one per logger instance.
		return "NettyLogger";
	}

	/** An argument as the literal text that replaces a {}: null reads "null", and "$" or "\\" stay as they are. */
	private static String text(Object arg) {
		return java.util.regex.Matcher.quoteReplacement(String.valueOf(arg));
	}

	@Override
	public boolean isTraceEnabled() {
		// Netty checks this flag and can skip building trace messages, which the empty trace
		// methods would drop anyway.
		return false; // 禁用 Trace 日志
	}

	@Override
	public void trace(String msg) {

	}

	public void trace(String format, Object arg) {

	}

	public void trace(String format, Object argA, Object argB) {

	}

	public void trace(String format, Object... arguments) {

	}

	public void trace(String msg, Throwable t) {

	}

	public void trace(Throwable t) {

	}

	public boolean isDebugEnabled() {
		return true; // 启用 Debug 日志
	}

	public void debug(String msg) {
		Log.d("NettyLogger", msg);
	}

	public void debug(String format, Object arg) {
		// replaceFirst treats the pattern as a regex, so the braces are escaped, and the
		// replacement is passed through text so "$" in an argument is not read as a group
		// reference; "port {}" with 8080 logs "port 8080".
		Log.d("NettyLogger", format.replaceFirst("\\{\\}", text(arg)));
	}

	public void debug(String format, Object argA, Object argB) {
		Log.d("NettyLogger", format.replaceFirst(
		"\\{\\}", text(argA)).replaceFirst("\\{\\}", text(argB)));
	}

	public void debug(String format, Object... arguments) {
		// Each pass fills the leftmost remaining "{}": "a {} b {}" with 1, 2 becomes "a 1 b 2".
		// Extra arguments change nothing, and placeholders without an argument stay literal. A
		// null format throws NullPointerException.
		for (int i = 0; i < arguments.length; i++) {
			format = format.replaceFirst("\\{\\}", text(arguments[i]));
		}
		Log.d("NettyLogger", format);
	}

	/**
	 * Both the message and the exception are dropped, so nothing is logged for this call.
	 */
	public void debug(String msg, Throwable t) {

	}

	public void debug(Throwable t) {

	}

	public boolean isInfoEnabled() {
		return true; // 启用 Info 日志
	}

	public void info(String msg) {
		Log.i("NettyLogger", msg);
	}

	public void info(String format, Object arg) {
		Log.i("NettyLogger", format.replaceFirst("\\{\\}", text(arg)));
	}

	public void info(String format, Object argA, Object argB) {
		Log.i("NettyLogger", format.replaceFirst("\\{\\}",
		text(argA)).replaceFirst("\\{\\}", text(argB)));
	}

	public void info(String format, Object... arguments) {
		for (int i = 0; i < arguments.length; i++) {
			format = format.replaceFirst("\\{\\}", text(arguments[i]));
		}
		Log.i("NettyLogger", format);
	}

	public void info(String msg, Throwable t) {

	}

	public void info(Throwable t) {

	}

	public boolean isWarnEnabled() {
		return true; // 启用 Warn 日志
	}

	public void warn(String msg) {
		Log.w("NettyLogger", msg);
	}

	public void warn(String format, Object arg) {
		Log.w("NettyLogger", format.replaceFirst("\\{\\}",
		text(arg)));
	}

	public void warn(String format, Object... arguments) {
		// Same placeholder filling as debug, sent at warn level.
		for (int i = 0; i < arguments.length; i++) {
			format = format.replaceFirst("\\{\\}", text(arguments[i]));
		}
		Log.w("NettyLogger", format);
	}

	@Override
	public void warn(String format, Object argA, Object argB) {
		Log.w("NettyLogger", format.replaceFirst("\\{\\}",
			text(argA)).replaceFirst("\\{\\}", text(argB)));
	}

	@Override
	public void warn(String msg, Throwable t) {

	}

	public void warn(Throwable t) {

	}

	public boolean isErrorEnabled() {
		return true; // 启用 Error 日志
	}

	public void error(String msg) {
		Log.e("NettyLogger", msg);
	}

	public void error(String format, Object arg) {
		Log.e("NettyLogger", format.replaceFirst("\\{\\}", text(arg)));
	}

	public void error(String format, Object argA, Object argB) {
		Log.e("NettyLogger", format.replaceFirst("\\{\\}",
			text(argA)).replaceFirst("\\{\\}", text(argB)));
	}

	public void error(String format, Object... arguments) {
		for (int i = 0; i < arguments.length; i++) {
			format = format.replaceFirst("\\{\\}", text(arguments[i]));
		}
		Log.e("NettyLogger", format);
	}

	public void error(String msg, Throwable t) {

	}

	public void error(Throwable t) {

	}

	@Override
	public boolean isEnabled(InternalLogLevel level) {
		// Returning true while the log methods are empty means calls made through a level reach
		// this class but produce no output.
		return true;
	}

	@Override
	public void log(InternalLogLevel level, String msg) {

	}

	@Override
	public void log(InternalLogLevel level, String format, Object arg) {

	}

	@Override
	public void log(InternalLogLevel level, String format, Object argA, Object argB) {

	}

	@Override
	public void log(InternalLogLevel level, String format, Object... arguments) {

	}

	@Override
	public void log(InternalLogLevel level, String msg, Throwable t) {

	}

	@Override
	public void log(InternalLogLevel level, Throwable t) {

	}
}
