/*
 * Runs a live wallpaper whose engine hands all drawing to a MyRenderer that the GL engine base
 * class redraws continuously. Engine lifecycle callbacks (pause, resume, close, destroy) are
 * passed on to the renderer, and so are touch and home-screen offset events. Settings live in the
 * "wallpaperpreferences" store. The engine listens for changes to that store, rereads the full set
 * of settings at construction and after each change, and hands them to the renderer in one call.
 * Destroy unregisters the listener, releases and drops the renderer, and tears down the static
 * OrientationManager.
 */
package qualavex.aquariumdemo;

import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

public class MyWallpaperService extends GLWallpaperService 
{
	@Override
	public WallpaperService.Engine onCreateEngine() 
	{
		return new MyEngine();
	}
	
	class MyEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener
	{
		/**
		 * Field initializers run before the constructor body, so the renderer already exists when
		 * setRenderer is called on it.
		 */
		MyRenderer renderer = new MyRenderer(getApplicationContext());
		private SharedPreferences mPrefs;
		public MyEngine() 
		{
			super();		
			setRenderer(renderer);
			// continuous rendering
			setRenderMode(RENDERMODE_CONTINUOUSLY);			
			setTouchEventsEnabled(true);
			mPrefs = MyWallpaperService.this.getSharedPreferences("wallpaperpreferences", MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// A null key still works here because the listener ignores which key changed and
			// rereads every value, so this call pushes the initial settings.
			onSharedPreferenceChanged(mPrefs, null);			
		}
		
		@Override
		public void onPause()
		{
			super.onPause();
			renderer.Pause();
			
		}
		
		public void onClose()
		{
			super.onClose();
			// Pausing comes before Destroy so the renderer is stopped before it is torn down.
			renderer.Pause();
			renderer.Destroy();
		}
		
		@Override
		public void onResume()
		{
			super.onResume();
			
			renderer.Resume();
		}
				
		@Override
		public void onDestroy() 
		{
			super.onDestroy();
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			
			if (renderer != null)
			{
				renderer.release();
				renderer.Destroy();
			}
			// Nulling the renderer makes any later preference callback skip the SetPreferences
			// call through its null check.
			renderer = null;
			OrientationManager.Destroy();
		}
		
		@Override
		public void onTouchEvent(MotionEvent event)
		{
			renderer.DoTouchEvent(event);
		}
		
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) 
		{
			renderer.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}
		
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
		{			
						
			// Missing keys fall back to these defaults, so a fresh install shows five fish of the
			// second kind and none of the others.
			boolean b3DBackground = mPrefs.getBoolean("checkbox3DBackground", true);
			boolean bOrientation = mPrefs.getBoolean("checkboxOrientation", true);			
			int iFishSize1 = mPrefs.getInt("iFishSize1", 20);
			int iFishSize2 = mPrefs.getInt("iFishSize2", 10);
			int iFishSize3 = mPrefs.getInt("iFishSize3", 20);
			int iFishSize4 = mPrefs.getInt("iFishSize4", 30);
			int iFishSize5 = mPrefs.getInt("iFishSize5", 30);
			int iFishSize6 = mPrefs.getInt("iFishSize6", 30);
											
			int iFishCount1 = mPrefs.getInt("iFishCount1", 0);
			int iFishCount2 = mPrefs.getInt("iFishCount2", 5);			
			int iFishCount3 = mPrefs.getInt("iFishCount3", 0);
			int iFishCount4 = mPrefs.getInt("iFishCount4", 0);
			int iFishCount5 = mPrefs.getInt("iFishCount5", 0);
			int iFishCount6 = mPrefs.getInt("iFishCount6", 0);
			
			int iWallLighting = mPrefs.getInt("iLightingAmbient", 10);
			int iObjectLighting = mPrefs.getInt("iFishLightingAmbient", 10);			
			
			// The sensitivity is stored as a string and parsed here, so a non-numeric stored value
			// throws NumberFormatException.
			int iSensitivity = Integer.valueOf(mPrefs.getString("oSensitivity", "1"));
			
			int iWaterTransparency = mPrefs.getInt("iWaterTransparency", 70);			
								
			boolean bBatteryLevel = mPrefs.getBoolean("checkboxBatteryLevel", true);
			boolean bShowDestination = mPrefs.getBoolean("checkboxShowDestination", false);
			boolean bTouch = mPrefs.getBoolean("checkboxTouch", false);
			boolean bStopProcessing = mPrefs.getBoolean("checkboxStopProcessing", true);
						
			if (renderer != null)
				renderer.SetPreferences(b3DBackground, bOrientation, iFishSize1, iFishSize2, iFishSize3, iFishSize4, iFishSize5, iFishSize6, iWallLighting, iObjectLighting, iSensitivity, iFishCount1, iFishCount2, iFishCount3, iFishCount4, iFishCount5, iFishCount6, iWaterTransparency, bBatteryLevel, bShowDestination, bTouch, bStopProcessing);			
		
		}
	}
}
