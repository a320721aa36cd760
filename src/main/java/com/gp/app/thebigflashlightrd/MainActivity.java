package com.gp.app.thebigflashlightrd;

import android.content.ContentResolver;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gp.app.thebigflashlightrd.helper.DroidLED;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;

/**
 * Deprecated android.hardware.Camera is used throughout, so its warnings are suppressed for the
 * whole class.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity {

	// Constantes
	protected static final String MODE_INFINITY = Camera.Parameters.FOCUS_MODE_INFINITY;
	protected static final String MODE_OFF = Camera.Parameters.FLASH_MODE_OFF;
	protected static final String MODE_TORCH = Camera.Parameters.FLASH_MODE_TORCH;
	// Periodo de recarga de los anuncios del banner (ms)
	protected static final long AD_RELOAD_PERIOD = 60000;

	// Atributos de AdMob
	private AdView _AdView;
	private final Timer _adReloadTimer = new Timer();

	// Atributos de la UI
	private ToggleButton _toggleButtonOnOff;
	private ImageView _imageViewLinternaOn;
	private ImageView _imageViewLinternaOff;
	private ImageView _imageViewScreenLigth;

	// Atributos de la camara y de la ventana
	private Camera _camera;
	private ContentResolver _contentResolver;
	private Window _window;

	// Identificacion del mobil con problemas para encender la linterna
	String manufacture = Build.MANUFACTURER.toLowerCase();
	String model = Build.MODEL.toLowerCase();
	/**
	 * The DroidLED path is taken only when the manufacturer is in this list and the model is also
	 * in the model list, for example "motorola" with "mb526".
	 */
	List<String> namePhoneNotCompatibility = Arrays.asList("samsung",
			"motorola", "htc");
	List<String> modelPhoneNotCompatibility = Arrays.asList("mb526");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		initComponents();
	}

	// ///////////////////////////////////////////////////////////
	// Sobre escritura de Metodos. //
	// ///////////////////////////////////////////////////////////
	/**
	 * Metodo sobrescrito para el manejo del evento On Back Press.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Metodo sobrescrito para el manejo del evento On Click en la aplicacion.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The toggle has already flipped when this runs, so isChecked() gives the state the user
		// asked for.
		case R.id.toggleButton_power:
			if (_toggleButtonOnOff.isChecked()) {
				// If the flashlight cannot be lit, the screen is driven to full brightness as a
				// fallback light.
				if (!turnOn()) {
					setScreenBrightness(false);
				}
			} else {
				// If no flash path turned off, brightness goes back to automatic and the
				// screen-light image is hidden.
				if (!turnOff()) {
					setScreenBrightness(true);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Metodo sobrescrito para el manejo de la finalizacion de una Activity.
	 */
	@Override
	public void finish() {
		// The camera is released before finishing; onPause keeps it open. The ad reloads stop
		// with it.
		releaseResources();
		_adReloadTimer.cancel();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// A rotation or the system can destroy the activity without finish(), so the camera and
		// the ad reloads are released here too.
		releaseResources();
		_adReloadTimer.cancel();
		super.onDestroy();
	}

	// ///////////////////////////////////////////////////////////
	// Inicializacion de componentes. //
	// ///////////////////////////////////////////////////////////
	/**
	 * Metodo para inicializar los Elementos de la UI en esta Activity.
	 */
	private void initComponents() {
		initAdView();
		_imageViewLinternaOff = findViewById(R.id.imageView_linterna_off);
		_imageViewLinternaOn = findViewById(R.id.imageView_linterna_on);
		_imageViewScreenLigth = findViewById(R.id.imageView_screen_ligth);
		_toggleButtonOnOff = findViewById(R.id.toggleButton_power);
		_toggleButtonOnOff.setOnClickListener(this);
	}

	/**
	 * Metodo para inicializar el Elemento de la publicacipon de Google AdMob.
	 */
	private void initAdView() {
		_AdView = findViewById(R.id.banner_ad_view);
		if (_AdView != null) {
			// init ads
			AdRequest adRequest = new AdRequest.Builder().build();
			_AdView.loadAd(adRequest);
			_adReloadTimer.schedule(new AdReloadTask(this), AD_RELOAD_PERIOD,
					AD_RELOAD_PERIOD);
		}
	}

	/**
	 * Acceso al AdView de la Activity para las tareas de recarga de anuncios.
	 */
	static AdView getAdView(MainActivity activity) {
		// Static accessor that lets the ad reload classes in this package reach the private banner
		// field.
		return activity._AdView;
	}

	// ///////////////////////////////////////////////////////////
	// Manejo del objeto camara. //
	// ///////////////////////////////////////////////////////////
	/**
	 * Metodo para inicializar el objeto camara.
	 */
	private void initCamera() {
		// Nos Aseguramos de Inicialisar una sola vesx _camera.
		if (_camera == null) {
			// startPreview runs right after open; the torch is driven while a preview is running.
			// open throws when another app holds the camera and gives null when there is no back
			// camera: no camera is kept, and turnOn falls back to the screen light.
			try {
				_camera = Camera.open();
				if (_camera != null) {
					_camera.startPreview();
				}
			} catch (RuntimeException e) {
				releaseCamera();
			}
		}
	}

	/**
	 * Metodo para Liberar el objeto camara (Preview).
	 */
	private void releaseCamera() {
		if (_camera != null) {
			_camera.stopPreview();
			_camera.release();
		}
		// Cleared in all cases so initCamera opens a new camera on the next turn-on.
		_camera = null;
	}

	/**
	 * Metodo para asignar parametros de encedido y apagado a la camara
	 * (FlashMode) y opcionalmente modo de enfoque cuando esta encendida.
	 * 
	 * @param value
	 *            value[0] MODE_TORCH (encendido) o MODE_OFF (apagado);
	 *            value[1] opcional MODE_INFINITY (modo de enfoque).
	 */

	@SuppressWarnings("unchecked")
	private Boolean setCameraParameter(String... value) {
		// Returns false when no camera is open or the torch flash mode is not supported. A
		// value[0] other than torch or off leaves the flash mode as it was but still applies the
		// parameters. Focus is set only when a second argument is passed.
		Boolean result = false;

		if (_camera != null) {
			// Obtenemos los parametros actuales de _camera, que
			// son determinados por el sistema.
			Camera.Parameters params = _camera.getParameters();

			// Nos aseguramos que Existe el Modo Flash en la _camera.
			if (params.getSupportedFlashModes().contains(MODE_TORCH)) {
				// Asignamos los Parametros.
				if (value[0].equals(MODE_TORCH) || value[0].equals(MODE_OFF)) {
					// Asignamos el parametro del Modo Flash
					params.setFlashMode(value[0]);
				}
				// Modo de Enfoque en infinito
				if (value.length == 2 && value[1].equals(MODE_INFINITY)) {
					// Asignamos el parametro del enfoque
					params.setFocusMode(value[1]);
				}

				// setParameters can throw at runtime on values the device rejects; this is
				// reported as failure instead of crashing.
				try {
					// Colocamos los nuevos Parametros a la _camera.
					_camera.setParameters(params);
					result = true;
				} catch (Exception ex) {
					showToast("Failed to activate the flashlight");
					result = false;
				}
			}

		} else {
			result = false;
		}

		return result;
	}

	/**
	 * true restores the automatic system brightness mode and this window's own brightness; false
	 * switches to manual and sets this window to maximum brightness. Both branches write a
	 * system-wide setting.
	 */
	private void setScreenBrightness(boolean modeBrightness) {

		// Obtenemos el valor de ContentResolver
		_contentResolver = getContentResolver();

		// Obtenemos el Objeto de ventana de la aplicacion
		_window = getWindow();

		if (modeBrightness) {
			// Entramos en modo Automatico
			android.provider.Settings.System.putInt(_contentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			// La ventana deja de forzar su brillo
			WindowManager.LayoutParams layoutpars = _window.getAttributes();
			layoutpars.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			_window.setAttributes(layoutpars);
			switchImagenScreenLigth(false);
		} else {
			// Entramos en modo Manual
			android.provider.Settings.System.putInt(_contentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			// Obtenemos los valores de la ventana de la app
			WindowManager.LayoutParams layoutpars = _window.getAttributes();

			// Asignamos Brillo de la pantalla para compensar la falta de la
			// linterna
			layoutpars.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;

			// Asignamos los valores de vuelta a la ventana de la app
			_window.setAttributes(layoutpars);

			switchImagenScreenLigth(true);

		}

	}

	// ///////////////////////////////////////////////////////////
	// Metodos de logica de On y Off. //
	// ///////////////////////////////////////////////////////////
	/**
	 * Metodo para Fincion el estado de on de la linterna.
	 * 
	 * @return true si la linterna se encendio.
	 */
	private Boolean turnOn() {
		Boolean result = false;

		if (isHasFlash()) {
			// Listed devices use DroidLED instead of camera parameters; all others open the
			// camera.
			if (namePhoneNotCompatibility.contains(manufacture)
					&& modelPhoneNotCompatibility.contains(model)) {
				try {
					DroidLED led = new DroidLED();
					led.enable(true);
					switchImagenLinternaOnOff(true);
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
			} else {
				// Se inicia el objeto camara
				initCamera();
				// Encendemos la linterna (Parametro modeTorch)
				if (setCameraParameter(MODE_TORCH, MODE_INFINITY)) {
					switchImagenLinternaOnOff(true);
					result = true;
				} else {
					showToast("Compatibility mode enabled!, The device does not have Flash Mode Flashlight.");
				}
			}
		} else {
			showToast("Compatibility mode enabled!, The device does not have Flash Mode Flashlight.");
			result = false;
		}

		return result;
	}

	/**
	 * Metodo para fincion el estado de off de la linterna.
	 * 
	 * @return true si la linterna se apago.
	 */
	private Boolean turnOff() {
		Boolean result = false;

		// An open camera means the camera path lit the flash, so it is turned off the same way.
		// Otherwise only listed devices can be switched off, and any other device returns false.
		if (_camera != null) {
			// Apagamos la linterna (Parametro MODE_OFF)
			if (setCameraParameter(MODE_OFF)) {
				switchImagenLinternaOnOff(false);
				result = true;
			}
		} else {
			if (namePhoneNotCompatibility.contains(manufacture)
					&& modelPhoneNotCompatibility.contains(model)) {
				try {
					DroidLED led = new DroidLED();
					led.enable(false);
					switchImagenLinternaOnOff(false);
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}

			}
		}

		return result;
	}

	/**
	 * Metodo para liberar recursos de la camara.
	 */
	private void releaseResources() {
		if (_camera != null) {
			// Se libera el objeto camara
			releaseCamera();
		}
	}

	private void switchImagenScreenLigth(boolean isChecked) {
		if (isChecked) {
			_imageViewScreenLigth.setVisibility(View.VISIBLE);
			_imageViewLinternaOff.setVisibility(View.GONE);
		} else {
			_imageViewLinternaOff.setVisibility(View.VISIBLE);
			_imageViewScreenLigth.setVisibility(View.GONE);
		}

		// Keeps the toggle in step with what is shown. When screen light is used after a failed
		// turn-on, the toggle stays checked.
		_toggleButtonOnOff.setChecked(isChecked);
	}

	private void switchImagenLinternaOnOff(boolean isChecked) {
		if (isChecked) {
			_imageViewLinternaOff.setVisibility(View.GONE);
			_imageViewLinternaOn.setVisibility(View.VISIBLE);
		} else {
			_imageViewLinternaOff.setVisibility(View.VISIBLE);
			_imageViewLinternaOn.setVisibility(View.GONE);
		}
		// Resets the toggle to the actual flash state, undoing the click's flip when a call does
		// not reach this point.
		_toggleButtonOnOff.setChecked(isChecked);
	}

}
