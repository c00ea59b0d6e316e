/*
 * Checked exception that carries a numeric code along with its message.
 */
package app.transfer.error;

public class BaseTransException extends Exception{

	public final int code;

	public BaseTransException(int code, String message){
		super(message);
		this.code = code;
	}

}
