/*
 * Keeps one process-wide orientation-sensor subscription in static state. The listener copies each
 * event's three values into azimuth, pitch and roll, and getOrientation copies them into a single
 * shared array that it returns to every caller. startListening registers on the first orientation
 * sensor unless bOrientation is false. SetSensitivity restarts the subscription when the stored
 * value changes. Destroy unregisters and clears the sensor manager and sensor. isSupported caches
 * its answer after the first call.
 */
package qualavex.aquariumdemo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class OrientationManager 
{

	enum Side { TOP, BOTTOM, LEFT, RIGHT };
    
    private static SensorManager sensorManager = null;
    
    private static Sensor sensor = null;
     
    private static boolean bListening = false;
    private static int iSensitivity = 0;
    /**
     * Null means support has not been checked yet.
     */
    private static Boolean supported;
    public static boolean bOrientation = true;
    
    private static float[] orientation = new float[] {.0f, .0f, .0f};	 
    
	private static float azimuth;
    private static float pitch;
    private static float roll;

    private static SensorEventListener sensorEventListener = new SensorEventListener() 
    {
        public void onAccuracyChanged(Sensor sensor, int accuracy) 
        {}
 
        public void onSensorChanged(SensorEvent event) 
        {
                azimuth = event.values[0];
                pitch = event.values[1];
                roll = event.values[2];
        }
	};
	
	// returns the orientation values
	public static float[] getOrientation() 
	{
		// The same array is refilled on every call, so a caller holding an earlier result sees it
		// overwritten.
		orientation[0] = azimuth;
		orientation[1] = pitch;
		orientation[2] = roll;
		    
		return orientation;
	}
		        
	/**
	 * Returns true if the manager is listening to orientation changes
	 */
	public static boolean isListening() 
	{
		return bListening;
	}
		 
	// unregisters listener
	public static void stopListening() 
	{
		bListening = false;
		
		try 
		{
			if (sensorManager!=null && sensorEventListener!=null) 
				sensorManager.unregisterListener(sensorEventListener);
		} 
		catch (Exception e) 
		{
			Log.e("stopListening", "Exception: " + e.toString());        	
		}
	}
		 
	// checks whether the orientation is supported by the device
	public static boolean isSupported(Context context) 
	{
		// The first answer is cached, including false from a null context, so later calls with a
		// valid context still return that cached false.
		if (supported == null) 
		{
	        if (context != null) 
	                {
	        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
                        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
                        supported = Boolean.valueOf(sensors.size() > 0);
	                } 
	        else 
	        supported = Boolean.FALSE;
		}
		
		return supported;
	}
		
	/**
	 * Registers a listener and start listening
	 */
	public static void startListening(Context context) 
	{
		// With orientation turned off, this returns without touching any existing registration.
		if (!bOrientation)
			return;
		
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size()>0) 
		{		 
			sensor = sensors.get(0);
			// Android 3.x registers at UI rate and other versions at the fastest rate; bListening
			// takes the registration result, so a failed registration leaves it false.
			if (Tools.sdk == Build.VERSION_CODES.HONEYCOMB || Tools.sdk == Build.VERSION_CODES.HONEYCOMB_MR1 || Tools.sdk == Build.VERSION_CODES.HONEYCOMB_MR2) // android 3.x
				bListening = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_UI);
			else
				bListening = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		}
	}
	
	public static void SetSensitivity(int _iSensitivity, Context context)
	{
		// Only a change restarts listening, and iSensitivity starts at 0, so a first call with 0
		// never starts the sensor.
		if (_iSensitivity != iSensitivity)
		{		
			iSensitivity = _iSensitivity;
			if (!isListening())
			{
				OrientationManager.startListening(context);
			}
			else
			{			
				OrientationManager.stopListening();
				OrientationManager.startListening(context);			
			}
		}
	}
	
	public static void Destroy()
	{
		if (isListening())
			stopListening();
		
	    sensorManager = null;
	    sensor = null;
	     
	    // Reset here as well, because stopListening runs only when the manager was already
	    // listening.
	    bListening = false;
	}
}
