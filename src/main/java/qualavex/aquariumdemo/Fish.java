/*
 * Moves one fish along straight segments between random destinations inside configurable bounds
 * and reports its interpolated position and facing angle. Each segment stores a start point, an
 * end point, a start time and a duration in milliseconds. GetFishPos interpolates along that
 * segment and starts a new one once the duration has passed. setDestination replaces the current
 * segment with one toward a touch point. The dead-fish methods drift the fish toward a random
 * point at the top limit with a fixed tilt.
 */
package qualavex.aquariumdemo;

import java.util.Calendar;
import java.util.Random;

public class Fish {

    private float xpos, ypos, zpos, xangle, yangle, zangle, xpos_dest, ypos_dest, zpos_dest;
    public long lStartTime ;
    public float fFishTimeToDest;
    private float fTimeToDestRatio ;
    private String sFishType;
    private float  x_diff, y_diff, z_diff;
    /**
     * Bounds, in milliseconds, for a segment's duration; each new duration falls in [1000, 11000).
     */
    private float FISH_SPEED_MIN = 1000;
    private float FISH_SPEED_MAX = 10000;
    private int id = 0;
    private float fFishPos[];
    private float fFishAngle[];
    private float fFishDest[];
    private float fFishSize;
    /**
     * All limits start at zero except the back one, so before SetCoordLimits is called the first
     * destination is x=0, y=0, z in [-8, 0].
     */
    private float MAX_XPOS = 0;
    private float MAX_YPOSTOP = 0;
    private float MAX_YPOSBOTTOM = 0;
    private float MAX_ZPOSBACK = -8;
    private float MAX_ZPOSFRONT = 0;
    private float zDistance , xDistance;
    int iPosCount = 0;
    private float ySign = +1;


    /**
     * An all-zero dead destination means none has been chosen yet; GetDeadFishPos tests for it.
     */
    private float xposdead_dest = 0 , yposdead_dest = 0, zposdead_dest = 0;
    boolean bDeadFishAngleSet = false;
    float fDeadFishZAngle = 0;
    Random mRandom = new Random();

    public Fish(int _id, String _sFishType, float _fFishSize ) {
        id = _id;
        sFishType = _sFishType;
        bDeadFishAngleSet = false;

        fFishPos = new float[]{0,0,0};
        fFishAngle = new float[]{0,0,0};
        fFishDest = new float[]{0,0,0};
        xangle  =  0; yangle  = 0; zangle  = 0;
        fFishSize = _fFishSize;
        InitCoords();
        // The coordinates start at the origin, so this first segment leaves from (0,0,0).
        SetNextDestinationAndSpeed();
    }

    private void InitCoords()
    {
        xpos = 0; ypos = 0; zpos = 0;
        xpos_dest = 0; ypos_dest = 0; zpos_dest = 0;
    }

    public void SetStartTime()
    {
        Calendar cal =  Calendar.getInstance();
        lStartTime = cal.getTimeInMillis();
    }

    public void SetNextDestinationAndSpeed()
    {
        SetStartTime();

        // The previous end point becomes the new start, so consecutive segments join without a
        // jump.
        xpos = xpos_dest;
        ypos = ypos_dest;
        zpos = zpos_dest;

        xpos_dest = mRandom.nextFloat() * MAX_XPOS;
        ypos_dest = MAX_YPOSTOP - mRandom.nextFloat() * (MAX_YPOSTOP-MAX_YPOSBOTTOM);
        zpos_dest = MAX_ZPOSFRONT - mRandom.nextFloat()*(MAX_ZPOSFRONT - MAX_ZPOSBACK);

        // Flipping the sign spreads x over [-MAX_XPOS, MAX_XPOS], while y and z stay between their
        // two limits.
        if(mRandom.nextBoolean())
            xpos_dest*= -1;

        fFishTimeToDest = (mRandom.nextFloat() * FISH_SPEED_MAX) + FISH_SPEED_MIN;

        DetermineAngles();

    }


    // Turns the fish around the y axis so it faces its destination in the x/z plane
    private void DetermineAngles()
    {
        // Only the magnitudes are kept; the quadrant branches below supply the direction.
        zDistance = zpos_dest - zpos;
        xDistance = xpos_dest - xpos;

        if(zDistance<0) zDistance = zDistance * -1;
        if(xDistance<0) xDistance = xDistance * -1;

        if ( xpos_dest < xpos ) {
            if ( zpos_dest < zpos ) {
                yangle = 180; ySign = -1;
            }
            else { yangle = 180;ySign = 1; }
        } else {
            if ( zpos_dest < zpos ) {
                yangle = 0;	ySign = 1;
            }
            else { yangle = 360;ySign = -1;	}
        }

        // Worked example: moving toward +x and +z with both distances 2 gives atan(1)=45 degrees,
        // so yangle = 360 - 45 = 315.
        yangle = yangle + (float)((float)Math.atan(zDistance/xDistance)*180/Math.PI)*ySign;

        zangle = 0;

    }


    public float[] GetFishPos(long lCurrentTime)
    {
        long lDiffinTime = lCurrentTime - lStartTime;
        // The long elapsed time is divided by a float, so the ratio is fractional; 0.0001 keeps it
        // above zero at the start.
        fTimeToDestRatio = 0.0001f + lDiffinTime/fFishTimeToDest ;

        if (fTimeToDestRatio >= 1) {
            SetNextDestinationAndSpeed();
            fTimeToDestRatio = 0.0001f;
        }

        x_diff = xpos-xpos_dest;
        y_diff = ypos-ypos_dest;
        z_diff = zpos-zpos_dest;
        // Linear interpolation start - (start - dest) * ratio, e.g. start 0, dest 4, ratio 0.5
        // gives 2.
        x_diff = xpos - x_diff*fTimeToDestRatio;
        y_diff = ypos - y_diff*fTimeToDestRatio;
        z_diff = zpos - z_diff*fTimeToDestRatio;

        fFishPos[0] = x_diff;
        fFishPos[1] = y_diff;
        fFishPos[2] = z_diff;

        // The same array is returned and overwritten on every call, so callers must copy values
        // they need to keep.
        return fFishPos;
    }

    /**
     * Shares its array with GetDeadFishAngle, so either call overwrites what the other returned.
     */
    public float[] GetFishAngle()
    {
        fFishAngle[0] = xangle;
        fFishAngle[1] = yangle;
        fFishAngle[2] = zangle;

        return fFishAngle;
    }

    public void SetCoordLimits(float _x, float _y, float _y2,float _z, float _z2)
    {
        MAX_XPOS = _x; MAX_YPOSTOP = _y;MAX_YPOSBOTTOM = _y2;
        MAX_ZPOSFRONT = _z; MAX_ZPOSBACK = _z2;
    }

    public float[] GetFishDest()
    {
        fFishDest[0] = xpos_dest;
        fFishDest[1] = ypos_dest;
        fFishDest[2] = zpos_dest;

        return fFishDest;
    }

    public String GetType()
    {
        return sFishType;
    }
    public float GetFishSize()
    {
        return fFishSize;
    }

    public  void SetFishSize(float fSize)
    {
        fFishSize = fSize;
    }


    public void setDestination(float x, float y, float screenx, float screeny, float xmaxogl, float ymaxogl)
    {
        // The current interpolated point becomes the new start, so the fish turns from where it is
        // drawn.
        float temppos[] = GetFishPos(System.currentTimeMillis());
        xpos = temppos[0];
        ypos = temppos[1];
        zpos = temppos[2];

        SetStartTime();

        // Map the touch point from screen coordinates to OpenGL coordinates
        float xzero = screenx / 2;
        float yzero = screeny / 2;

        float xdiff = x - xzero;
        float ydiff = y - yzero;
        float oglx = (xdiff / xzero) * xmaxogl;
        float ogly = (ydiff / yzero) * ymaxogl;

        xpos_dest = 		oglx;
        // Screen y grows downward, so it is negated; only the top limit is clamped.
        ypos_dest = 		ogly * -1.0f;
        zpos_dest = 		0.0f;

        if (ypos_dest > MAX_YPOSTOP)
            ypos_dest = MAX_YPOSTOP;

        fFishTimeToDest = (mRandom.nextFloat() * FISH_SPEED_MAX) + FISH_SPEED_MIN;

        DetermineAngles();

        Tools.stat("setDestination", "touchx: " + x + ", touchy: " + y);
        Tools.stat("setDestination", "xdiff: " + xdiff + ", ydiff: " + ydiff);
        Tools.stat("setDestination", "oglx: " + oglx + ", ogly: " + ogly);
        Tools.stat("setDestination", "screenx: " + screenx + ", screeny: " + screeny);
        Tools.stat("setDestination", "xmaxogl: " + xmaxogl + ", ymaxogl: " + ymaxogl);
        Tools.stat("setDestination", "xpos_dest: " + xpos_dest + ", ypos_dest: " + ypos_dest);

    }


    public float[] GetDeadFishAngle()
    {
        fFishAngle[0] = 90;
        fFishAngle[1] = 0;

        // The z tilt is chosen once and then reused, so a dead fish does not spin between frames.
        if(!bDeadFishAngleSet) {
            bDeadFishAngleSet = true;
            fDeadFishZAngle = mRandom.nextFloat() * 360;
        }

        fFishAngle[2] = fDeadFishZAngle;

        return fFishAngle;
    }

    public float[] GetDeadFishPos(long lCurrentTime)
    {
        long lDiffinTime = lCurrentTime - lStartTime;
        // Timing uses the last segment's start time and start point, not the position drawn most
        // recently.
        fTimeToDestRatio = 0.0001f + lDiffinTime/fFishTimeToDest ;

        if(xposdead_dest==0 && yposdead_dest == 0 &&  zposdead_dest == 0)
            SetDeadPos();

        // Once the time has run out, the fish holds at the dead destination.
        if (fTimeToDestRatio >= 1) {
            fFishPos[0] = xposdead_dest;
            fFishPos[1] = yposdead_dest;
            fFishPos[2] = zposdead_dest;
        }
        else {
            x_diff = xpos-xposdead_dest;
            y_diff = ypos-yposdead_dest;
            z_diff = zpos-zposdead_dest;
            x_diff = xpos - x_diff*fTimeToDestRatio;
            y_diff = ypos - y_diff*fTimeToDestRatio;
            z_diff = zpos - z_diff*fTimeToDestRatio;

            fFishPos[0] = x_diff;
            fFishPos[1] = y_diff;
            fFishPos[2] = z_diff;


            Tools.stat("Fish", "[" + id + "] lDiffinTime:" + lDiffinTime + ", fTimeToDestRatio:" + fTimeToDestRatio);
            Tools.stat("Fish", "[" + id + "] GetFishPos:" + fFishPos[0] + ", " + fFishPos[1] + ", " + fFishPos[2]);

        }

        return fFishPos;
    }


    private void SetDeadPos()
    {

        Tools.stat("Fish","Setting dead fish positions");

        xposdead_dest = mRandom.nextFloat() * MAX_XPOS;
        if(mRandom.nextBoolean())
            xposdead_dest*= -1;

        // The dead destination always sits at the top y limit.
        yposdead_dest =  MAX_YPOSTOP;

        zposdead_dest = MAX_ZPOSFRONT - mRandom.nextFloat()*(MAX_ZPOSFRONT - MAX_ZPOSBACK);

        Tools.stat("Fish","xposdead_dest: " + xposdead_dest + ", yposdead_dest:" + yposdead_dest + ",zposdead_dest: " + zposdead_dest);
    }



}
