package qualavex.aquariumdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.opengl.GLU;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.Leadbolt.AdController;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the tank, the fish and a water layer whose height follows battery charge. The camera tilts
 * with device orientation.
 */
public class MyRenderer implements GLWallpaperService.Renderer {
	/*
	 * Renderer class. Gets called by the wallpaper service
	 */

	Tank fishtank;			//the fishtank object
	CubeDot cubeDot;		//dot marker, used to show fish destinations
	Custom water;			//water object for the amount of battery charge

	//fish objects
	FishObject goldfishObj1;
	FishObject2 clownfishObj2;
	FishObject3 bluetangObj3;
	FishObject4 serverusObj4;
	FishObject5 sheepheadObj5;
	FishObject6 bluegilObj6;

	//fish counts
	private int FISH_COUNT1 = 5;
	private int FISH_COUNT2 = 10;
	private int FISH_COUNT3 = 3;
	private int FISH_COUNT4 = 0;
	private int FISH_COUNT5 = 0;
	private int FISH_COUNT6 = 0;

	Fish[] fishArray;				//array of fish

	float[] tmpFishPos;				//current position of current fish
	float[] tmpFishAngle;			//current angle of current fish

	//automatic rotation
	private float XROTATION_LANDSCAPE = 3.0f;
	private float YROTATION_LANDSCAPE = 3.0f;
	private float XROTATION = 4.0f;
	private float YROTATION = 3.0f;

	/**
	 * Fish switch to their dead position and angle once the battery level is at or below this
	 * value.
	 */
	private int BATT_LEVEL_DEAD_FISH = 20;		//a level where the fish will die

	float fLoadingRotation = 0.0f;

	//battery
	private float fBatteryLevel = 70.0f;		//battery level
	private float fPrevBatteryLevel = 70.0f;	//previous battery level
	private float fBattY = 0.0f;				
	private boolean bBatteryChanged = false;	//true if the battery has changed levels
	private boolean bShowDestination = false;	//true if we want to show destination of each fish

	boolean bTouchEvents = false;		//true if touch events are activated by user
	boolean bStopProcessing = true;		//true if rendering should pause while a delay is pending

	//used to control how far the fish can go, depending on landscape/portrait view
	private float landscapeLimit_x = 8.0f;
	private float landscapeLimit_y = 4.0f;
	private float portraitLimit_x = 4.0f;
	private float portraitLimit_y = 8.0f;
	private float Limit_x = 0.0f;
	private float Limit_y = 0.0f;
	private float Limit_yTop = 0.0f;
	private float Limit_zFront = 0.0f;
	private float Limit_zBack = -8.0f;

	int iFish = 0;								//iterator to process fish
	int iDelay = 0;								//number of frames to skip before rendering
	int iDontFreeze = 0;						//number of frames rendered regardless of iDelay
	private int iOCount = 0;					//iterator for checking orientation
	private int ORIENTATION_CHECK_TIMER = 100;

	private float _width = 320.0f;
	private float _height = 480.0f;
	private boolean running = true;

	//orientation values and targets
	private float _xo = 0.0f;
	private float _yo = 0.0f;
	private float prevx1 = 0.0f;
	private float prevy1 = 0.0f;
	private float prevx2 = 0.0f;
	private float prevy2 = 0.0f;
	private float prevx3 = 0.0f;
	private float prevy3 = 0.0f;
	private float[] orientation = {0.0f, 0.0f, 0.0f};

	//distance of the camera from the origin
	private float VIEW_HEIGHT = 10.0f;
	private double horizontal_distance;
	private double vertical_distance = VIEW_HEIGHT;
	private double Zz_distance;

	//system preference values
	boolean b3DBackground = false;		//display the whole tank model or not
	boolean bShowObject = true;			//display the object
	String sObject = "cubetex.obj";		//the object to display

	boolean bOrientation = false;		//support device orientation or not
	String sSensitivity = "Full";		//Sensitivity of Orientation on device movement from the users point of view
	int i3DDepth = 10;
	String sObjectTexture = "water";	//texture of the object, name of the image file without jpg/png etc
	boolean bRotate = false;

	boolean bSideways = false;			//are we viewing in landscape or portrait orientation

	boolean bPrevSideways = false;		//last time we checked the orientation (landscape/portrait)

	int iLightingWallAmbient = 10;		//how much light on the tank
	int iObjectLightingAmbient = 10;	//how much light on the fish
	int iSensitivity = 1;				//how much the view movement is smoothed

	int iFishSize1 = 20;
	int iFishSize2 = 10;
	int iFishSize3 = 20;
	int iFishSize4 = 30;
	int iFishSize5 = 30;
	int iFishSize6 = 30;

	boolean bFirstRun = true;

	int iWaterTransparency = 70;
	boolean bBatteryLevel = false;
	
	int iWaterColor = 0xff0000FF;

	float objZHeight = 0.0f;

	//model scale size
	float objScale = 0.0f;

	//lighting
	float[] light0Ambient = {0.3f, 0.3f, 0.3f, 1.0f};
	float[] light0Diffuse = {0.7f, 0.7f, 0.7f, 1.0f};
	float[] light0Emission = {0.5f, 0.5f, 0.5f, 1.0f};
	float[] light0Specular = {0.9f, 0.9f, 0.9f, 1.0f};
	float[] light0Shininess = {0.45f};
	float[] light0Position = {0.0f, 3.0f, 5.0f, 1.0f};
	float[] light0Direction = {0.0f, 0.0f, -1.0f};

	float[] light1ZeroAmbient = {0.0f, 0.0f, 0.0f, 1.0f};
	float[] light1Ambient = {0.3f, 0.3f, 0.3f, 1.0f};
	float[] light1ZeroDiffuse = {0.0f, 0.0f, 0.0f, 1.0f};
	float[] light1Diffuse = {0.7f, 0.7f, 0.7f, 1.0f};
	float[] light1Emission = {0.5f, 0.5f, 0.5f, 1.0f};
	float[] light1Specular = {0.9f, 0.9f, 0.9f, 1.0f};
	float[] light1Shininess = {0.45f};
	float[] light1Position = {0.0f, 3.0f, 5.0f, 1.0f};
	float[] light1Direction = {0.0f, 0.0f, -1.0f};

	private Context context;
	Display display;
	public FloatBuffer _vertexBuffer;
	AdController myController;

	//frames per second
	int fps = 0;
	long iSecDiff = 0;
	long lCurrentTime = 0;
	long lPrev = 0;

	GL10 gl;

	public MyRenderer(Context _context) {
		super();
		context = _context;
		Tools.sdk = Build.VERSION.SDK_INT;
		// A fresh process needs the purchase flag re-read before ads are asked for on resume.
		Tools.CheckIfUnlocked(context);
		myController = new AdController(context, "YOUR_LEADBOLT_SECTION_ID");
		myController.setAsynchTask(true);

		// get the display, and test the screen and current orientation
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		//start orientation detection
		if (OrientationManager.isSupported(context)) {
			if (!OrientationManager.isListening()) {

				OrientationManager.startListening(context);
			}
		}

		running = true;

		//create the fish tank object using the correct background resource
		fishtank = new Tank(context, "tank1.obj");
		//create cubedot object for debuging
		cubeDot = new CubeDot(1);
		//create water object
		water = new Custom(context, "water.obj");

		ReinitFishObj();

		Tools.stat("MyRenderer", "Reinit Fish Array");
		// The fish array must exist before CheckOrientation sets its limits.
		ResetFishArray();

		//check orientation at startup
		CheckOrientation();

		BatteryPercent();
	}
	
	//release renderer by the wallpaper service
	public void release() {
		if (OrientationManager.isListening()) {
			OrientationManager.stopListening();
			Destroy();
		}
	}

	/*
	 * Creates a new Fish object if preferences require it
	 */
	private void ReinitFishObj() {
		//reinitialize the fish objects
		if (FISH_COUNT1 > 0) {
			if (goldfishObj1 == null) {
				goldfishObj1 = new FishObject(context, "goldfish.obj");
			}
		}

		if (FISH_COUNT2 > 0) {
			if (clownfishObj2 == null) {
				clownfishObj2 = new FishObject2(context, "clownfish.obj");
			}
		}

		if (FISH_COUNT3 > 0) {
			if (bluetangObj3 == null) {
				bluetangObj3 = new FishObject3(context, "bluetang.obj");
			}
		}

		if (FISH_COUNT4 > 0) {
			if (serverusObj4 == null) {
				serverusObj4 = new FishObject4(context, "severus.obj");
			}
		}

		if (FISH_COUNT5 > 0) {
			if (sheepheadObj5 == null) {
				sheepheadObj5 = new FishObject5(context, "sheephead.obj");
			}
		}

		if (FISH_COUNT6 > 0) {
			if (bluegilObj6 == null) {
				bluegilObj6 = new FishObject6(context, "bluegil.obj");
			}
		}
	}

	//read battery level
	private void BatteryPercent() {

		if (bBatteryLevel) {
			//receiver which gets called when battery changes
			BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					try {
						// The receiver unregisters on its first delivery, so each BatteryPercent
						// call reads the level only once. The battery-changed broadcast is sticky,
						// so that first delivery comes right after registering. A new reading
						// happens only when BatteryPercent runs again: at construction, in Resume
						// and in SetPreferences.
						context.unregisterReceiver(this);
						int rawlevel = intent.getIntExtra("level", -1);
						int scale = intent.getIntExtra("scale", -1);
						int level = -1;
						if (rawlevel >= 0 && scale > 0) {
							// Integer percent of the scale, for example rawlevel 45 with scale 50
							// gives 90. Missing extras (-1) leave the previous level unchanged.
							level = (rawlevel * 100) / scale;
							fBatteryLevel = level;
						}
						Tools.stat("BATTERY--------", "level: " + fBatteryLevel + "%");

						// Readings below 20 are raised to 20. Because the dead-fish check uses a
						// strict "greater than" 20, any reading at or below 20 still makes the
						// fish die.
						if (fBatteryLevel < 20.0f) {
							fBatteryLevel = 20.0f;
						}

						// This flag makes the next CheckOrientation push new limits to every fish.
						// That check runs every ORIENTATION_CHECK_TIMER frames, so limits can lag
						// a battery change by up to 100 frames.
						if (fPrevBatteryLevel != fBatteryLevel) {
							fPrevBatteryLevel = fBatteryLevel;
							bBatteryChanged = true;
						}
					} catch (IllegalArgumentException e) {
						Log.e("Battery Update", "An error occurred when receiving battery information");
					}
				}
			}; //end of battery receiver
			IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			context.registerReceiver(batteryLevelReceiver, batteryLevelFilter);
		}
		else {
			fBatteryLevel = 70.0f;
		}
	}

	//draw frame
	public void onDrawFrame(GL10 gl) {
		// fps counts frames, including skipped ones, and is logged and reset once more than a
		// second has passed.
		lCurrentTime = System.currentTimeMillis();
		iSecDiff = lCurrentTime - lPrev;

		//calculate frames per second
		if (iSecDiff > 1000) {
			Tools.stat("FPS", "FPS: " + fps);
			fps = 0;
			lPrev = lCurrentTime;
		}
		fps++;

		if (running) {
			
			//skip rendering while a delay is pending
			if ((iDelay > 0) && (iDontFreeze <= 0) && bStopProcessing) {
				if (iDelay > 0) {
					iDelay--;
				}
			}
			else {

				// Forced frames, set by Resume, render even during a delay and still use it up.
				if (iDontFreeze > 0) {
					iDontFreeze--;
					if (iDelay > 0) {
						iDelay--;
					}
				}

				//Clear the View
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
				gl.glPushMatrix();

				//periodically check orientation
				if (iOCount >= ORIENTATION_CHECK_TIMER) {
					iOCount = 0;
					CheckOrientation();
					//reactivate orientation if it is deactivated
					if (bOrientation && !OrientationManager.isListening()) {
						OrientationManager.startListening(context);
					}
				}
				iOCount++;

				//set previous values with newer values for orientation
				prevx3 = prevx2;
				prevy3 = prevy2;
				prevx2 = prevx1;
				prevy2 = prevy1;
				prevx1 = _xo;
				prevy1 = _yo;

				orientation = OrientationManager.getOrientation();
				_xo = orientation[2] - 1; //yaw
				_yo = (orientation[1] * -1) - 1;  //pitch

				//API levels 11-13 (tablets) use a different axis mapping
				if (Tools.sdk == Build.VERSION_CODES.HONEYCOMB || Tools.sdk == Build.VERSION_CODES.HONEYCOMB_MR1 || Tools.sdk == Build.VERSION_CODES.HONEYCOMB_MR2) {
					if (bSideways) {
						_xo = _xo * -1;
						_yo *= -1;
					}
					else {
						_xo = orientation[1] - 1; //pitch for yaw
						_yo = (orientation[2] * -1) - 1; //get roll for pitch in sideways
					}
				}
				else {

					if (bSideways) {
						_xo = orientation[1] - 1; //get pitch for roll if sideways
						_yo = orientation[2] - 1; //get roll for pitch if sideways
					}

				}

				// Dividing the raw sensor angles by these factors damps the tilt.
				if (bSideways) {
					_xo /= XROTATION_LANDSCAPE; //yaw
					_yo /= YROTATION_LANDSCAPE;
				}
				else {
					_xo /= XROTATION; //yaw
					_yo /= YROTATION;
				}

				//clamp angles
				if (_xo > 22.25)
				{
					_xo = 22.25f;
				}

				if (_yo > 29.67)
				{
					_yo = 29.67f;
				}

				if (_xo < -22.25)
				{
					_xo = -22.25f;
				}

				if (_yo < -29.67)
				{
					_yo = -29.67f;
				}

				//average with previous angles to make the movement smoother
				if (iSensitivity == 0) {
					_xo = (_xo + prevx1) / 2;
					_yo = (_yo + prevy1) / 2;
				}
				else if (iSensitivity == 1) {
					_xo = (_xo + prevx1 + prevx2) / 3;
					_yo = (_yo + prevy1 + prevy2) / 3;
				}
				else if (iSensitivity == 2) {
					_xo = (_xo + prevx1 + prevx2 + prevx3) / 4;
					_yo = (_yo + prevy1 + prevy2 + prevy3) / 4;
				}
				else{
						_xo = (_xo + prevx1) / 2;
						_yo = (_yo + prevy1) / 2;
					}
					

				//calculate distance
				if (prevx1 - _xo >= 0.1 || prevx1 - _xo <= -0.1 || prevy1 - _yo >= 0.1 || prevy1 - _yo <= -0.1) {
					// With both angles at 0, vertical = 10 and horizontal = 0, vertical stays 10
					// and Zz = 0. This puts the eye at (0, 0, 10) looking at the origin.
					vertical_distance = Math.sin((90 - _xo) * (Math.PI / 180)) * VIEW_HEIGHT;
					horizontal_distance = Math.cos((90 - _xo) * (Math.PI / 180)) * VIEW_HEIGHT;
					vertical_distance = Math.sin((90 - _yo) * (Math.PI / 180)) * vertical_distance;
					Zz_distance = Math.cos((90 - _yo) * (Math.PI / 180)) * VIEW_HEIGHT;
				}

				//rotate for portrait / landscape view
				if (Tools.sdk == Build.VERSION_CODES.HONEYCOMB || Tools.sdk == Build.VERSION_CODES.HONEYCOMB_MR1 || Tools.sdk == Build.VERSION_CODES.HONEYCOMB_MR2) {
					//Tablet
					if (rotation == 0) {
						GLU.gluLookAt(gl, (float) horizontal_distance * -1.0f, (float) Zz_distance * -1.0f, (float) vertical_distance, 0.0f, 0.0f, 0.0f, 0.0f,
								1.0f, 0.0f);
					}
					else if (rotation == 270) {
						GLU.gluLookAt(gl, (float) horizontal_distance * -1.0f, (float) Zz_distance, (float) vertical_distance, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f,
								0.0f);
					}
					else if (rotation == 90) {
						GLU.gluLookAt(gl, (float) horizontal_distance, (float) Zz_distance * -1.0f, (float) vertical_distance, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f,
								0.0f);
					}
					else {
						GLU.gluLookAt(gl, (float) horizontal_distance, (float) Zz_distance, (float) vertical_distance, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
					}
				}
				else {
					//Mobile - orientation can be portrait or landscape
					if (rotation == 180) {
						GLU.gluLookAt(gl, (float) horizontal_distance, (float) Zz_distance, (float) vertical_distance, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
					}
					else if (rotation == 270) {
						GLU.gluLookAt(gl, (float) horizontal_distance * -1.0f, (float) Zz_distance * -1.0f, (float) vertical_distance, 0.0f, 0.0f, 0.0f, 0.0f,
								1.0f, 0.0f);
					}
					else { //handles the remaining rotations
						GLU.gluLookAt(gl, (float) horizontal_distance, (float) Zz_distance, (float) vertical_distance, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
					}

				}

				// Each scale below is undone by the matching reciprocal after the tank is drawn:
				// 2.5*0.4, 3.8*0.2631579 and 6.08*0.16447368 are all about 1. This keeps fish
				// coordinates unscaled. Light 1 ambient is zeroed and light 0 enabled only while
				// the tank draws, then ambient is restored.
				if (b3DBackground) {
					if (!bSideways)
						gl.glScalef(2.5f, 3.8f, 5.0f);
					else
						gl.glScalef(6.08f, 4.0f, 5.0f);

					gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, light1ZeroAmbient, 0);
					gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, light1Diffuse, 0);
					gl.glEnable(GL10.GL_LIGHT0);

					fishtank.draw(gl);

					gl.glDisable(GL10.GL_LIGHT0);

					gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, light1Ambient, 0);
					gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, light1Diffuse, 0);
					if (!bSideways)
						gl.glScalef(0.4f, 0.2631579f, 0.2f);
					else
						gl.glScalef(0.16447368f, 0.25f, 0.2f);
				}

				//draw models
				if (bShowObject) {
					if (water != null) {
						// The 0.5 scale for fish is reversed by the 2.0 scale after the loop.
						gl.glTranslatef(0.0f, 0.0f, objZHeight);
						gl.glScalef(0.5f, 0.5f, 0.5f);

						iFish = 0;
						//draw each fish
						while (iFish < fishArray.length) {
							if (fishArray[iFish] != null) {

								//calculate scale size
								objScale = fishArray[iFish].GetFishSize() / 30.0f;

								//if battery charged above a level
								//get fish position and heading
								if (fBatteryLevel > BATT_LEVEL_DEAD_FISH) {
									tmpFishPos = fishArray[iFish].GetFishPos(lCurrentTime);
									tmpFishAngle = fishArray[iFish].GetFishAngle();
								}
								else {
									//if battery below a level, fish die
									tmpFishPos = fishArray[iFish].GetDeadFishPos(lCurrentTime);
									tmpFishAngle = fishArray[iFish].GetDeadFishAngle();
								}

								// A push/pop around each fish stops its translation and rotation
								// from adding to the next fish.
								gl.glPushMatrix();
								gl.glTranslatef(tmpFishPos[0], tmpFishPos[1], tmpFishPos[2]);
								gl.glRotatef(tmpFishAngle[0], 1.0f, 0.0f, 0.0f); //rotate around x
								gl.glRotatef(tmpFishAngle[1], 0.0f, 1.0f, 0.0f); //rotate around y
								gl.glRotatef(tmpFishAngle[2], 0.0f, 0.0f, 1.0f); //rotate around z
								gl.glScalef(objScale, objScale, objScale);

								//draw the fish
								if (fishArray[iFish].GetType() == "Goldfish") {
									goldfishObj1.draw(gl);
								}
								else if (fishArray[iFish].GetType() == "Clownfish") {
									clownfishObj2.draw(gl);
								}
								else if (fishArray[iFish].GetType() == "Bluetang") {
									bluetangObj3.draw(gl);
								}
								else if (fishArray[iFish].GetType() == "Serverus") {
									serverusObj4.draw(gl);
								}
								else if (fishArray[iFish].GetType() == "Sheephead") {
									sheepheadObj5.draw(gl);
								}
								else if (fishArray[iFish].GetType() == "Bluegill") {
									bluegilObj6.draw(gl);
								}

								gl.glPopMatrix();

								// The marker is drawn in tank coordinates, outside the fish's own
								// transform.
								if (bShowDestination) {
									//draw where the fish is heading to
									DrawDot(gl, fishArray[iFish].GetFishDest());
								}
							}
							iFish++;
						} //end of while

						gl.glScalef(2.0f, 2.0f, 2.0f);

						// Water is drawn last, with depth test off and additive blending
						// (SRC_ALPHA, ONE) set at surface creation, so fish behind it stay
						// visible. Depth test is turned back on for the next frame.
						gl.glEnable(GL10.GL_BLEND);
						gl.glDisable(GL10.GL_DEPTH_TEST);

						//translate water to the correct height depending on percentage charged
						fBattY = landscapeLimit_y - (((100.0f - fBatteryLevel) / 100.0f) * (landscapeLimit_y * 2.0f));
						if (bSideways) {
							gl.glTranslatef(0.0f, fBattY - 4.0f, -1.0f);
							gl.glScalef(6.08f, 4.0f, 4.0f);
						}
						else {
							gl.glTranslatef(0.0f, fBattY - 4.0f, -2.0f);
							gl.glScalef(2.5f, 4.0f, 3.0f);
						}

						//draw the simulated water texture
						water.draw(gl);

						gl.glDisable(GL10.GL_BLEND);
						gl.glEnable(GL10.GL_DEPTH_TEST);
					}
				}

				gl.glPopMatrix();
			}
		}

	}

	private void DrawDot(GL10 gl, float[] fDest) {
		gl.glTranslatef(fDest[0], fDest[1], fDest[2]);

		cubeDot.draw(gl);

		gl.glTranslatef(-fDest[0], -fDest[1], -fDest[2]);
	}

	/*
	 * Checks if we are in Portrait or Landscape mode
	 * and updates the fish limits and the display rotation
	 */
	private void CheckOrientation() {
		//grab the current screen orientation to set view perspective
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bSideways = true;
			Limit_x = landscapeLimit_x;
			Limit_y = 6.0f;
			// The top fish limit drops with the battery so fish stay under the water surface. At
			// 70% it is 8 - 16 * 0.3 = 3.2, the same value the portrait formula gives.
			Limit_yTop = 8.0f - (16.0f * (1.0f - (fBatteryLevel / 100.0f)));
		}
		else {
			bSideways = false;
			Limit_x = portraitLimit_x;
			Limit_y = portraitLimit_y;
			Limit_yTop = portraitLimit_y - (portraitLimit_y * 2.0f * (1.0f - (fBatteryLevel / 100.0f)));
		}

		//update fish limits if orientation or battery level changed
		if ((bPrevSideways != bSideways) || bFirstRun || bBatteryChanged) {
			bFirstRun = false;
			bBatteryChanged = false;
			Tools.stat("CheckOrientation", "Setting coords to: " + bSideways);
			Tools.stat("CheckOrientation", "Setting Limit_yTop: " + Limit_yTop);
			//set new coordinate limits for the fish
			for (int k = 0; k < fishArray.length; k++) {
				if (fishArray[k] != null) {
					// The argument order is x limit, top y, bottom y (negated), front z, back z.
					fishArray[k].SetCoordLimits(Limit_x, Limit_yTop, -Limit_y, Limit_zFront, Limit_zBack);
				}
			}
		}

		bPrevSideways = bSideways;

		//grab the current display rotation
		if (Tools.sdk > Build.VERSION_CODES.ECLAIR_MR1) {
			switch (display.getRotation()) {
				case Surface.ROTATION_0:
					rotation = 0;
					break;
				case Surface.ROTATION_90:
					rotation = 90;
					break;
				case Surface.ROTATION_180:
					rotation = 180;
					break;
				case Surface.ROTATION_270:
					rotation = 270;
					break;
				default:
					break;
			}
		}
		else {
			switch (display.getOrientation()) {
				case Surface.ROTATION_0:
					rotation = 0;
					break;
				case Surface.ROTATION_90:
					rotation = 90;
					break;
				default:
					break;
			}
		}

	}
	//define the rotation

	int rotation = 0;

	//gets called when surface changes
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// A zero height is raised to 1 so the aspect ratio below stays finite.
		if (height == 0)
			height = 1; //prevent division by 0

		_width = width;
		_height = height;

		gl.glViewport(0, 0, width, height);


		// set view perspective
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, ((float) width / height), 0.1f, 100.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glEnable(GL10.GL_COLOR_MATERIAL);

		CheckOrientation();

	}

	//gets called when surface is first created
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// set view perspective        
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Until onSurfaceChanged runs, the 320x480 defaults set the ratio. onSurfaceChanged then
		// replaces this frustum with gluPerspective.
		final float ratio = _width / _height;
		final float zNear = 0.01f;
		final float fieldOfView = 45.0f;
		// Half-width of the near plane: 0.01 * tan(22.5°) ≈ 0.00414.
		final float size = zNear * (float) Math.tan(Math.toRadians(fieldOfView) / 2.0);
		gl.glFrustumf(-size, size, -size / ratio, size / ratio, 0.01f, 100.0f);

		gl.glViewport(0, 0, (int) _width, (int) _height);

		gl.glMatrixMode(GL10.GL_MODELVIEW);

		// set state parameters
		gl.glClearColor(0, 0, 0, 0.5f);

		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// The water alpha comes from iWaterTransparency, for example 70 gives 0.7. It is applied
		// only here, when the surface is created.
		gl.glColor4f(1.0f, 1.0f, 1.0f, iWaterTransparency / 100.0f);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		gl.glEnable(GL10.GL_TEXTURE_2D);

		// define culling details
		gl.glEnable(GL10.GL_DITHER);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);

		// prepare buffers
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);


		//light and material settings
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_LIGHT0);
		gl.glEnable(GL10.GL_LIGHT1);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, light0Ambient, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, light0Diffuse, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, light0Specular, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SHININESS, light0Shininess, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, light0Position, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPOT_DIRECTION, light0Direction, 0);
		gl.glLightf(GL10.GL_LIGHT0, GL10.GL_SPOT_CUTOFF, 45.0f);

		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, light1Ambient, 0);
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, light1Diffuse, 0);
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_SPECULAR, light1Specular, 0);
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_SHININESS, light1Shininess, 0);
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, light1Position, 0);
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_SPOT_DIRECTION, light1Direction, 0);
		gl.glLightf(GL10.GL_LIGHT1, GL10.GL_SPOT_CUTOFF, 45.0f);


		//create textures
		fishtank.loadGLTexture(gl, context, "aq9");
		cubeDot.loadGLTexture2(gl, context);

		//load water texture
		if (water != null) {
			water.loadGLTexture(gl, context, "water1");
		}

		//load the fish texture
		if (goldfishObj1 != null) {
			goldfishObj1.loadGLTexture(gl, context, "goldfish");
		}
		if (clownfishObj2 != null) {
			clownfishObj2.loadGLTexture(gl, context, "clownfish");
		}
		if (bluetangObj3 != null) {
			bluetangObj3.loadGLTexture(gl, context, "bluetang");
		}
		if (serverusObj4 != null) {
			serverusObj4.loadGLTexture(gl, context, "severut");
		}
		if (sheepheadObj5 != null) {
			sheepheadObj5.loadGLTexture(gl, context, "sheeph");
		}
		if (bluegilObj6 != null) {
			bluegilObj6.loadGLTexture(gl, context, "bluegil");
		}


		//start orientation detection
		if (OrientationManager.isSupported(context)) {
			if (!OrientationManager.isListening()) {
				OrientationManager.startListening(context);
			}
		}
		else {
			Log.e("onSurfaceCreated", "Orientation not supported!!");
		}

		//check current orientation
		CheckOrientation();

		Tools.stat("MyRenderer", "" + Tools.sdk);
	}

	public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
		// Moving between home screens pauses rendering for 10 frames.
		iDelay = 10;
	}

	public void Pause() {
		running = false;
		OrientationManager.stopListening();
	}

	public void Resume() {
		running = true;
		iDontFreeze = 10;
		OrientationManager.startListening(context);
		BatteryPercent();

		//load ads if enough time passed
		if (Notification.CheckIfEnoughTimePassed()) {
			Notification.loadAd(myController);
		}
	}

	public void Destroy() {
		running = false;
		OrientationManager.stopListening();
	}

	//delay rendering thread
	public void Delay(int i) {
		Log.e("MyRenderer", "Delay: " + i);
		iDelay = i;
	}

	/**
	 * Counts and sizes must be stored before ResetFishArray, which rebuilds every fish at its
	 * start position. bFirstRun must be set before CheckOrientation so the new fish receive
	 * limits. Models for counts that drop to zero are kept, not released.
	 */
	public void SetPreferences(boolean _b3DBackground, boolean _bOrientation, int _iFishSize1, int _iFishSize2, int _iFishSize3, int _iFishSize4, int _iFishSize5,
							   int _iFishSize6, int _iWallLighting, int _iObjectLighting, int _iSensitivity, int _iFishCount1, int _iFishCount2, int _iFishCount3,
							   int _iFishCount4, int _iFishCount5, int _iFishCount6, int _iWaterTransparency, boolean _bBatteryLevel, boolean _bShowDestination,
							   boolean _bTouchEvents, boolean _bStopProcessing) {
		//set preference settings

		//orientation
		bOrientation = _bOrientation;

		iLightingWallAmbient = _iWallLighting;
		iSensitivity = _iSensitivity;
		b3DBackground = _b3DBackground;
		iObjectLightingAmbient = _iObjectLighting;

		iFishSize1 = _iFishSize1;
		iFishSize2 = _iFishSize2;
		iFishSize3 = _iFishSize3;
		iFishSize4 = _iFishSize4;
		iFishSize5 = _iFishSize5;
		iFishSize6 = _iFishSize6;

		FISH_COUNT1 = _iFishCount1;
		FISH_COUNT2 = _iFishCount2;
		FISH_COUNT3 = _iFishCount3;
		FISH_COUNT4 = _iFishCount4;
		FISH_COUNT5 = _iFishCount5;
		FISH_COUNT6 = _iFishCount6;

		bShowDestination = _bShowDestination;
		bTouchEvents = _bTouchEvents;
		bStopProcessing = _bStopProcessing;

		Tools.stat("SetPreferences", "Reinit Fish Array");
		ResetFishArray();
		ReinitFishObj();

		//make sure limits are changed
		bFirstRun = true;

		bBatteryLevel = _bBatteryLevel;
		BatteryPercent();

		CheckOrientation();

		OrientationManager.bOrientation = _bOrientation;
		if (_bOrientation) {
			//check if started if bOrientation is true
			if (!OrientationManager.isListening()) {
				OrientationManager.startListening(context);
			}
		}
		else {
			//disable if orientation is not needed
			if (OrientationManager.isListening()) {
				OrientationManager.stopListening();
			}
		}

		//convert to real world values			

		light0Ambient[2] = iLightingWallAmbient / 100.0f;
		light0Ambient[0] = light0Ambient[2];
		light0Ambient[1] = light0Ambient[2];

		light1Ambient[2] = iObjectLightingAmbient / 100.0f;
		light1Ambient[0] = light1Ambient[2];
		light1Ambient[1] = light1Ambient[2];

		iWaterTransparency = _iWaterTransparency;

		Tools.stat("Renderer.SetPrefs", "bBatteryLevel: " + _bBatteryLevel);
	}

	private void ResetFishArray() {

		// Fish are laid out in one array, grouped by species in a fixed order. With the default
		// counts 5, 10 and 3, indices 0-4 are goldfish, 5-14 clownfish and 15-17 bluetang, for a
		// length of 18. A count of zero leaves that group empty.
		fishArray = new Fish[FISH_COUNT1 + FISH_COUNT2 + FISH_COUNT3 + FISH_COUNT4 + FISH_COUNT5 + FISH_COUNT6];

		for (int j = 0; j < FISH_COUNT1; j++) {
			fishArray[j] = new Fish(j, "Goldfish", iFishSize1);
		}
		for (int j = FISH_COUNT1; j < FISH_COUNT1 + FISH_COUNT2; j++) {
			fishArray[j] = new Fish(j, "Clownfish", iFishSize2);
		}
		for (int j = FISH_COUNT1 + FISH_COUNT2; j < FISH_COUNT1 + FISH_COUNT2 + FISH_COUNT3; j++) {
			fishArray[j] = new Fish(j, "Bluetang", iFishSize3);
		}
		for (int j = FISH_COUNT1 + FISH_COUNT2 + FISH_COUNT3; j < FISH_COUNT1 + FISH_COUNT2 + FISH_COUNT3 + FISH_COUNT4; j++) {
			fishArray[j] = new Fish(j, "Serverus", iFishSize4);
		}
		for (int j = FISH_COUNT1 + FISH_COUNT2 + FISH_COUNT3 + FISH_COUNT4; j < FISH_COUNT1 + FISH_COUNT2 + FISH_COUNT3 + FISH_COUNT4 + FISH_COUNT5; j++) {
			fishArray[j] = new Fish(j, "Sheephead", iFishSize5);
		}
		for (int j = FISH_COUNT1 + FISH_COUNT2 + FISH_COUNT3 + FISH_COUNT4 + FISH_COUNT5; j < FISH_COUNT1 + FISH_COUNT2 + FISH_COUNT3 + FISH_COUNT4 + FISH_COUNT5
				+ FISH_COUNT6; j++) {
			fishArray[j] = new Fish(j, "Bluegill", iFishSize6);
		}

		Tools.stat("ResetFishArray", "F1: " + FISH_COUNT1 + ", F2: " + FISH_COUNT2 + ", F3: " + FISH_COUNT3 + ", F4: " + FISH_COUNT4 + ", F5: " + FISH_COUNT5
				+ ", F6: " + FISH_COUNT6);

	}

	//gets called to do an action to touch coordinate
	public void DoTouchEvent(MotionEvent event) {
		//activate finger only if preference says so
		if (bTouchEvents) {
			Tools.stat("DoTouch", "Touch event at:" + event.getX() + ", y: " + event.getY());
			AttackFinger(event.getX(), event.getY());
			try {
				// Blocks the calling thread for 100 ms after each handled touch, limiting how
				// often fish are redirected.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	//attack finger at certain coordinate
	private void AttackFinger(float x, float y) {
		for (int i = 0; i < fishArray.length; i++) {
			// Every fish is sent toward the touch point, given in screen pixels. Fish uses the
			// surface size and the current limits for the conversion.
			fishArray[i].setDestination(x, y, _width, _height, Limit_x, (bSideways ? landscapeLimit_y : portraitLimit_y));
		}
	}

	//Gets called when wallpaper service quits
	public void CleanUp() {
		Destroy();
	}

}
