/*
 * Login outcome listener; each path carries an integer code and a message.
 */
package com.peltetra.framework;

public interface ILoginCallback {
	public void onSuccessed(int error,String msg);
	public void onFailed(int error, String msg);
}
