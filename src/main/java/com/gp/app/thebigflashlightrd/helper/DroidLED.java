package com.gp.app.thebigflashlightrd.helper;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Enciende y apaga el LED del flash sin la camara, con el interruptor de linterna del servicio de
 * sistema "hardware" (API oculta, por reflexion), en los dispositivos cuyos parametros de camara no
 * lo encienden.
 */
public class DroidLED {

	private final Object _service;
	private final Method _setFlashlightEnabled;

	/**
	 * @throws Exception si el dispositivo no tiene ese control de linterna.
	 */
	public DroidLED() throws Exception {
		// ServiceManager and IHardwareService are hidden platform classes, reachable only by
		// reflection; any that is absent makes the constructor throw.
		Object binder = Class.forName("android.os.ServiceManager")
				.getMethod("getService", String.class).invoke(null, "hardware");
		_service = Class.forName("android.os.IHardwareService$Stub")
				.getMethod("asInterface", IBinder.class).invoke(null, binder);
		// asInterface gives null when no binder is registered under "hardware".
		if (_service == null) {
			throw new Exception("No hardware service");
		}
		_setFlashlightEnabled = _service.getClass().getMethod(
				"setFlashlightEnabled", boolean.class);
	}

	public void enable(boolean on) throws Exception {
		// Method.invoke wraps any failure of the service call in an InvocationTargetException.
		_setFlashlightEnabled.invoke(_service, on);
	}
}
