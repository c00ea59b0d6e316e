/*
 * Checked exception with the fixed message "连接已断开" (connection lost) and no code.
 */
package app.transfer.error;

public final class DisconnectedException extends Exception{

	public DisconnectedException(){
		super("连接已断开");
	}

}
