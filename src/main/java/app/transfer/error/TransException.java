/*
 * Coded exception thrown by TransTaskDir.load. Its toString shows the code and the message, so
 * code 3 with message "x" prints "[TransException][3] x".
 */
package app.transfer.error;

import java.util.Locale;

public final class TransException extends BaseTransException{

	public TransException(int code, String message){
		super(code, message);
	}

	@Override
	public final String toString(){
		return String.format(Locale.US, "[TransException][%d] %s", code, getMessage());
	}

}
