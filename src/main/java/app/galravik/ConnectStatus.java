/*
 * Lists connection outcomes: loading, success, and several distinct failure reasons.
 */
package app.galravik;

public enum ConnectStatus
{
	loading, success, fail, failAuth, failBusy, failConnect
}
