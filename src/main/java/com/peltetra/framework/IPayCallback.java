/*
 * Payment outcome listener; handlerGetOrderIdDataFromServer calls onFailed with code 0.
 */
package com.peltetra.framework;

public interface IPayCallback {
	public void onSuccessed(int error, String msg);
	public void onFailed(int error, String msg);
}
