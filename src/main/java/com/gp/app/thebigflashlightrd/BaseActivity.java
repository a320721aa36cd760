package com.gp.app.thebigflashlightrd;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

/**
 * Base de las Activity de la aplicacion: escucha los clicks de sus vistas, muestra sus mensajes y
 * dice si el dispositivo tiene flash de camara.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Empty here, so a click sent to this listener does nothing unless a subclass overrides it.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Muestra un mensaje corto al usuario.
	 */
	protected void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @return true si el dispositivo tiene flash de camara.
	 */
	protected boolean isHasFlash() {
		// This only reports the declared feature; a device may have it and still refuse to light
		// the torch.
		return getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
	}
}
