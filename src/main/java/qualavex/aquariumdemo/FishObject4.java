package qualavex.aquariumdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads Wavefront OBJ file and creates vertex, texture, normal and face buffers
 * from it. The file is loaded in a separate thread.
 */
public class FishObject4 implements Runnable {

    /**
     * draw needs both bObjLoaded and bBuffers; bTextureReady only decides whether a texture is
     * bound.
     */
    private volatile boolean bObjLoaded = false;
    private volatile boolean bBuffers = false; // Initiate OpenGL buffers
    private boolean bTextureReady = false; // Initiate textures

    ByteBuffer byteBuf;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private ShortBuffer faceBuffer;
    private FloatBuffer normalBuffer;

    int iFaceSize = 0;
    private int[] textureNum = new int[1]; // Texture number

    /**
     * Per instance, so each constructor call sets the name its own thread reads when it starts.
     */
    private String sFilename = "rudfish.obj";
    private String sTextureGlobal = "Default";

    private int iLineNo = 0;
    public boolean bLoadingFile=false;
    static int iTemp=0;

    int iRowCount;
    int t1 = -1;
    int t2 = -1;
    int t3 = -1;
    String data = new String();

    public Context context;

    public FishObject4(Context _context, String _sFilename) {

        context = _context;
        sFilename = _sFilename;
        bObjLoaded = false;
        bBuffers = false;
        bTextureReady = false;
        bLoadingFile = false;
        LoadFileThread(); // Load file in a background thread
        textureNum[0] = 0;

    }

    /** Call this method to destroy buffers and OBJ file */
    public void Destroy() {

        bTextureReady = false;
        try {
            textureNum = null;
            // clear() resets position and limit but keeps the memory. Buffers still null because
            // loading has not finished throw here and are only logged. bTextureReady was cleared
            // first, so draw never binds the now null textureNum.
            vertexBuffer.clear();
            textureBuffer.clear();
            faceBuffer.clear();
            normalBuffer.clear();

        } catch (Exception e) {
            Log.e("fishObj.Destroy", "Error when clearing buffers: "
                    + e.toString());
        }

    }

    /**
     * Load file routine
     */
    public boolean LoadFileThread() {

        // Loading runs off the calling thread; draw shows nothing until it finishes.
        Thread thread = new Thread(this);
        thread.start();

        return true;
    }

    @Override
    public void run() {

        bBuffers = false;
        bObjLoaded = false;
        bLoadingFile = true;
        // Clearing the flags first makes draw skip the old buffers while a reload is in progress.
        LoadObjFile(context, sFilename);
        

    }

    /**
     * Scratch fields for parsing, overwritten on every line.
     */
    String line;
    String[] points;
    String[] face_normal_texture;
    String[] tridata1;
    String[] tridata2;
    String[] tridata3;
    short b1, b2, b3;

    /**
     * Loads *.obj file and populates the vertex and face buffers
     * 
     * @param context
     * @param sFilename
     */
    private void LoadObjFile(Context context, String sFilename) {

        bObjLoaded = false;
        
        // Stays empty until the first face line, so averaging and the cleanup loop below do
        // nothing for a file without faces.
        VertexGroup[] vGroup = new VertexGroup[0];
        Buffers bfThread = new Buffers();
        InputStream is = null;

        try {

            iLineNo = 0;

            // Paths under /sdcard/ or /mnt/ are read from the file system; any other name is
            // opened as an asset.
            if (sFilename.startsWith("/sdcard/") || sFilename.startsWith("/mnt/")) {
                File f = new File(sFilename);
                is = new FileInputStream(f);
            } else {

                is = context.getAssets().open(sFilename);

            }

            BufferedReader buf = new BufferedReader(new InputStreamReader(is), 8192);
            data = null;

            iRowCount = 0;

            while ((data = buf.readLine()) != null) {

                iLineNo++;

                // Ignored; normals are computed from the faces.
                if (data.startsWith("vn")) {
                    // Vertex normals are calculated from the faces instead
                } else if (data.startsWith("vt")) {

                    line = data.replace("vt ", "");
                    points = line.split(" ");

                    // V is flipped because OBJ puts the texture origin at the bottom-left while
                    // bitmap rows start at the top.
                    bfThread.lTextureListTMP = AddTexture(Float.parseFloat(points[0]),
                    		1.0f - Float.parseFloat(points[1]), bfThread.lTextureListTMP);

                }

                else if (data.startsWith("v ")) {

                    line = data.replace("v ", "");
                    String[] points = line.split(" ");

                    float vx = Float.parseFloat(points[0]);
                    float vy = Float.parseFloat(points[1]);
                    float vz = Float.parseFloat(points[2]);

                    bfThread.lVerticesListTMP = AddVertex(vx, vy, vz,
                    		bfThread.lVerticesListTMP);

                }

                else if (data.startsWith("f ")) {

                    line = data.replace("f ", "");
                    face_normal_texture = line.split(" ");

                    // Only the first three corners are used, so a quad's fourth corner is dropped.
                    // A corner is a bare index or carries slashes, as in 1/2 or 1//3.
                    tridata1 = face_normal_texture[0].split("/");
                    // OBJ indices start at 1; Short.parseShort limits them to 32767.
                    b1 = (short) (Short.parseShort(tridata1[0]) - 1);
                    // A missing or empty texture index leaves t1 at its previous value; t1 to t3
                    // start at -1, meaning no UVs seen yet.
                    if (tridata1.length > 1 && tridata1[1].length() > 0)
                        t1 = Integer.parseInt(tridata1[1].trim()) - 1;


                    tridata2 = face_normal_texture[1].split("/");
                    b2 = (short) (Short.parseShort(tridata2[0]) - 1);
                    if (tridata2.length > 1 && tridata2[1].length() > 0)
                        t2 = Integer.parseInt(tridata2[1].trim()) - 1;

                    tridata3 = face_normal_texture[2].split("/");
                    b3 = (short) (Short.parseShort(tridata3[0]) - 1);
                    if (tridata3.length > 1 && tridata3[1].length() > 0)
                        t3 = Integer.parseInt(tridata3[1].trim()) - 1;

                    if (vGroup.length < bfThread.lVerticesListTMP.size()) {
                        // Created at the first face line and sized by the vertices read so far;
                        // grown, keeping its groups, at a face that follows more v lines.
                        vGroup = Arrays.copyOf(vGroup, bfThread.lVerticesListTMP.size());

                        for (int k = 0; k < bfThread.lVerticesListTMP.size(); k++)
                            if (vGroup[k] == null)
                                vGroup[k] = new VertexGroup();

                    }
                    
                    // Must run before AddVertexStorageList, while the size is still the float
                    // offset where this triangle's first corner will be stored. Corners sit 3
                    // floats apart, so a triangle starting at offset 18 registers 18, 21 and 24.
                    // The normal list uses the same layout of nine floats per triangle, so these
                    // offsets index it as well.
                    vGroup = AddIndexToGroup(b1, b2, b3, vGroup, bfThread.lLinearVerticesTMP.size());

                    bfThread.lLinearVerticesTMP = AddVertexStorageList(b1, b2, b3,
                    		bfThread.lVerticesListTMP, bfThread.lLinearVerticesTMP);

                    bfThread.lLinearTexturesTMP = AddTextureStorageList(t1, t2, t3,
                    		bfThread.lTextureListTMP, bfThread.lLinearTexturesTMP);

                    // Every face corner gets its own copy of position and UV, so the index list is
                    // simply 0, 1, 2, ... in step with the linear vertex list; an OBJ vertex
                    // shared by several faces is stored once per use.
                    bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
                    bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
                    bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());

                }

                iRowCount++;
            }

            data = null;

        } catch (IOException e) {
            Log.e("FileLoad", "IOException: Line: " + iLineNo + ", "
                    + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("FileLoad", "Error occurred: Line: " + iLineNo + ", "
                    + e.toString());
            e.printStackTrace();
        } finally {
            data = null;
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
        }

        // Runs even after a parse error, on whatever was read up to the failing line.
        bfThread.lLinearNormalsTMP = calculateFaceNormal(bfThread.lLinearFacesTMP,
        		bfThread.lLinearVerticesTMP, bfThread.lLinearNormalsTMP);

        // draw also waits for bBuffers, which is set only after all four buffers exist.
        bObjLoaded = true;

        // Order matters: face normals first, then summing across each shared vertex, then
        // normalizing. Because the sum is normalized afterwards it points the same way an average
        // would, with larger triangles weighing more since unnormalized cross products grow with
        // area.
        bfThread.lLinearNormalsTMP = AverageVertexNormals(vGroup, bfThread.lLinearNormalsTMP);
        bfThread.lLinearNormalsTMP = Normalize(bfThread.lLinearNormalsTMP);

        InitializeBuffers(bfThread);
        
        bLoadingFile = false;
        
        bfThread.Destroy();
        
        for (int l = 0; l < vGroup.length; l++) {
        	vGroup[l].Destroy();
        }
        
        vGroup = null;

    }

	private VertexGroup[] AddIndexToGroup(short b1, short b2, short b3,
    		 VertexGroup[] vGroup, int iLSize) {
    	

        vGroup[b1].AddToGroup(iLSize);
        vGroup[b2].AddToGroup(iLSize+3);
        vGroup[b3].AddToGroup(iLSize+6);
        
        return vGroup;

    }

    /**
     * Add vertex coordinates to linear list
     * 
     * @param v1
     * @param v2
     * @param v3
     * @param lVList
     * @param lLinearVList
     * @return
     */
    private List<Float> AddVertexStorageList(short v1, short v2, short v3,
    		List<Float> lVList, List<Float> lLinearVList) {

        lLinearVList.add(lVList.get(v1 * 3));
        lLinearVList.add(lVList.get(v1 * 3 + 1));
        lLinearVList.add(lVList.get(v1 * 3 + 2));
        
        lLinearVList.add(lVList.get(v2 * 3));
        lLinearVList.add(lVList.get(v2 * 3 + 1));
        lLinearVList.add(lVList.get(v2 * 3 + 2));
        
        lLinearVList.add(lVList.get(v3 * 3));
        lLinearVList.add(lVList.get(v3 * 3 + 1));
        lLinearVList.add(lVList.get(v3 * 3 + 2));

        return lLinearVList;
    }

    /**
     * Added texture coords to linear list
     * 
     * @param t1
     * @param t2
     * @param t3
     * @param lTList
     * @param lLinearTList
     * @return
     */
    private List<Float> AddTextureStorageList(int t1, int t2, int t3,
    		List<Float> lTList, List<Float> lLinearTList) {

        // Only t1 is checked; when it is set, t2 and t3 must point at existing UV pairs too.
        if (t1 != -1) {
        	
            lLinearTList.add(lTList.get(t1 * 2));
            lLinearTList.add(lTList.get(t1 * 2 + 1));

            lLinearTList.add(lTList.get(t2 * 2));
            lLinearTList.add(lTList.get(t2 * 2 + 1));
            
            lLinearTList.add(lTList.get(t3 * 2));
            lLinearTList.add(lTList.get(t3 * 2 + 1));
        }

        return lLinearTList;
    }

    /**
     * Add texture texture coordinate to List
     * 
     * @param tu
     * @param tv
     * @param lTList_
     * @return
     */
    private List<Float> AddTexture(float tu, float tv, List<Float> lTList_) {

        lTList_.add(tu);
        lTList_.add(tv);

        return lTList_;
    }

    /**
     * After populating vertices, faces and texture array, initialize buffers
     * for OpenGl use
     */
    private void InitializeBuffers(Buffers bf_) {

        // Number of indices, three per triangle, used as the count for glDrawElements.
        iFaceSize = bf_.lLinearFacesTMP.size();

        /***************************************************************************************/
        /* Initialize vertices buffer
         */
        try {
    		// On the first load these buffers are still null, so the NullPointerException is
    		// expected and ignored.
    		byteBuf.clear();
    	} catch(NullPointerException e){};
        
        try {
    		vertexBuffer.clear();
    	} catch(NullPointerException e){};
        
        try {
    		textureBuffer.clear();
    	} catch(NullPointerException e){};
        
        try {
    		faceBuffer.clear();
    	} catch(NullPointerException e){};
        
        // Direct, native-order buffers are needed because GL reads them outside the Java heap; 4
        // bytes per float.
        byteBuf = ByteBuffer.allocateDirect(bf_.lLinearVerticesTMP.size() * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();
        vertexBuffer.put(GetVertexArray(bf_.lLinearVerticesTMP));
        vertexBuffer.position(0);
        /*************************************************************************************/
        /*
         * If OBJ file doesn't specify texture coordinates, set them to 0.
         */

        bf_.lLinearTexturesTMP = TextureCheck(bf_.lLinearTexturesTMP, bf_.lLinearVerticesTMP);
        // Cleared only after TextureCheck has used its size.
        bf_.lLinearVerticesTMP.clear();

        byteBuf = ByteBuffer.allocateDirect(bf_.lLinearTexturesTMP.size() * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        textureBuffer = byteBuf.asFloatBuffer();
        textureBuffer.put(GetTextureArray(bf_.lLinearTexturesTMP));
        textureBuffer.position(0);
        bf_.lLinearTexturesTMP.clear();

        /********************************************************************************/
        /*
         * Initialize the face buffer.
         */
        faceBuffer = ShortBuffer.allocate(bf_.lLinearFacesTMP.size());
        faceBuffer.put(GetFacesArray(bf_.lLinearFacesTMP));
        faceBuffer.position(0);
        bf_.lLinearFacesTMP.clear();

        /********************************************************************************/
        /*
         * Initialize the normals buffer.
         */
        byteBuf = ByteBuffer.allocateDirect(bf_.lLinearNormalsTMP.size() * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        normalBuffer = byteBuf.asFloatBuffer();
        normalBuffer.put(GetNormalListArray(bf_.lLinearNormalsTMP));
        normalBuffer.position(0);
        bf_.lLinearNormalsTMP.clear();

        bBuffers = true;

    }
    

    /**
     * Divide x,y and z coordinates by normal length
     * 
     * @param lLinearN
     * @return
     */

    private List<Float> Normalize(List<Float> lLinearN) {

        try {
            float normalx, normaly, normalz;

            for (int i = 0; i < lLinearN.size(); i += 3) {

                normalx = lLinearN.get(i);
                normaly = lLinearN.get(i + 1);
                normalz = lLinearN.get(i + 2);

                double normFactor = Math.sqrt(normalx * normalx + normaly * normaly + normalz
                        * normalz);

                // A zero-length normal gives 0/0 here, so its components become NaN;
                // VectorNormalize returns (0,0,0) in that case instead.
                normalx /= normFactor;
                normaly /= normFactor;
                normalz /= normFactor;

                lLinearN.set(i, normalx);
                lLinearN.set(i + 1, normaly);
                lLinearN.set(i + 2, normalz);

            }
        } catch (Exception e) {
            Log.e("Normalize", "Exception: " + e.toString());
        }

        return lLinearN;
    }

    /**
     * Sum the normals of all positions sharing a vertex and store the sum at
     * each of those positions.
     * 
     * @param vGroup
     * @param lLinearN
     * @return
     */
    private List<Float> AverageVertexNormals(VertexGroup[] vGroup,
    		List<Float> lLinearN) {

        int iNormalIndex;
        float nx, ny, nz;
        List<Integer> lIndexes = new ArrayList<Integer>();

        try {
        	
            for (int i = 0; i < vGroup.length; i++) {
                
            	if (vGroup[i].lVertexList == null)
            		continue;
            	
            	lIndexes = vGroup[i].lVertexList;
            	
            	// A single-member group's sum equals its own normal, so it is skipped; clear()
            	// releases the index list either way.
            	if (lIndexes.size() <= 1) {
            		lIndexes.clear();
            		continue;
            	}
            	
            	nx = 0;
                ny = 0;
                nz = 0;

                for (int n = 0; n < lIndexes.size(); n++) {

                    iNormalIndex = lIndexes.get(n);

                    nx = nx + lLinearN.get(iNormalIndex);
                    ny = ny + lLinearN.get(iNormalIndex + 1);
                    nz = nz + lLinearN.get(iNormalIndex + 2);
                    

                }
                
                for (int n = 0; n < lIndexes.size(); n++) {

                    iNormalIndex = lIndexes.get(n);

                    lLinearN.set(iNormalIndex, nx);
                    lLinearN.set(iNormalIndex + 1, ny);
                    lLinearN.set(iNormalIndex + 2, nz);

                }

                lIndexes.clear();
            }
            
        } catch (Exception e) {
            Log.e("AverageVertexNormals", "Exception: " + e.toString());
        }
        
        return lLinearN;
    }

    /**
     * If OBJ file doesn't specify texture coordinates, set them to 0, and 1 for
     * texture V
     * 
     * @param lLinearT
     * @param lLinearV
     */
    private List<Float> TextureCheck(List<Float> lLinearT, List<Float> lLinearV) {

        if (lLinearT.size() <= 0) {

            int iSize = lLinearV.size() / 3;

            for (int i = 0; i < iSize; i++) {
                // Each pass adds three UV pairs: (0,0), (1,0) and (1,1).
                lLinearT.add(0f);
                lLinearT.add(0f);
                lLinearT.add(1f);
                lLinearT.add(0f);
                lLinearT.add(1f);
                lLinearT.add(1f);

            }
        }

        return lLinearT;
    }

    /************************************************
     ** Convert lists to array routines
     ************************************************/

    public static float[] GetTextureArray(List<Float> lLinearT) {

        float textureArray[] = new float[lLinearT.size()];
        for (int i = 0; i < lLinearT.size(); i++) {

            textureArray[i] = lLinearT.get(i).floatValue();

        }

        return textureArray;
    }

    /**
     * The draw method for the object with the GL context
     * 
     * @param gl
     */
    public void draw(GL10 gl) {

        if (bObjLoaded && bBuffers) {

            if (bTextureReady) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);
            }

            // Enable the vertex and normal state
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);

            // Tightly packed, so stride is 0.
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer); // 3 values per vertex

            gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);

            // Texture names containing "none" or "None" leave the UV array off.
            if (!sTextureGlobal.contains("none") && !sTextureGlobal.contains("None")) {
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer); // 2 values per vertex (u and v)
            }

            try {
                gl.glDrawElements(GL10.GL_TRIANGLES, iFaceSize, GL10.GL_UNSIGNED_SHORT, faceBuffer);
            } catch (Exception e) {
                Log.e("draw", "Exception: " + e.toString());
            }

            // Disable the vertex, texture and normal state
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }

    /**
     * Add vertex to list
     * 
     * @param vx
     * @param vy
     * @param vz
     * @return
     */
    public static List<Float> AddVertex(float vx, float vy, float vz, List<Float> lVList_) {

        lVList_.add(vx);
        lVList_.add(vy);
        lVList_.add(vz);

        return lVList_;
    }

    /**
     * Helper routine to convert the normal ArrayList to a ceurrent Array of
     * type float
     * 
     * @return
     */
    public static float[] GetNormalListArray(List<Float> lLinearN) {

        float normalArray[] = new float[lLinearN.size()];

        for (int i = 0; i < lLinearN.size(); i++) {

            normalArray[i] = lLinearN.get(i).floatValue();

        }

        return normalArray;
    }

    /**
     * Helper routine to conver the vertex ArrayList to a vertices Array of
     * floats
     * 
     * @return
     */
    public static float[] GetVertexArray(List<Float> lLinearV) {

        float verticesArray[] = new float[lLinearV.size()];

        for (int i = 0; i < lLinearV.size(); i++) {

            verticesArray[i] = lLinearV.get(i).floatValue();

        }

        return verticesArray;
    }

    /**
     * Helper routine to conver the face ArrayList to a faces Array of short
     * int's
     * 
     * @return
     */
    public static short[] GetFacesArray(List<Integer> lLinearF) {

        short facesArray[] = new short[lLinearF.size()];

        for (int i = 0; i < lLinearF.size(); i++) {

            // Values above 32767 turn negative as short, but the bits survive: 40000 becomes
            // -25536 and GL_UNSIGNED_SHORT reads it back as 40000. Past 65535 the indices wrap,
            // which caps a mesh at 21845 triangles.
            facesArray[i] = lLinearF.get(i).shortValue();

        }

        return facesArray;
    }

    /*********************************************
     * 
     * Vector Routine
     * 
     *********************************************/
    /**
     * Calculates the vector from point B to point A (A - B).
     * 
     * @param Ax
     * @param Ay
     * @param Az
     * @param Bx
     * @param By
     * @param Bz
     * @return
     */
    public static float[] VectorOffset(float Ax, float Ay, float Az, float Bx, float By, float Bz) {

        float rArray[] = new float[3];

        // Component-wise A - B.
        float nx = Ax - Bx;
        float ny = Ay - By;
        float nz = Az - Bz;

        rArray[0] = nx;
        rArray[1] = ny;
        rArray[2] = nz;

        return rArray;
    }

    /* Normal Routines */

    /**
     * Computes the normal of two vectors as their cross product.
     * 
     * @param A
     * @param B
     * @return
     */
    public static float[] VectorGetNormal(float[] A, float[] B) {

        float rArray[] = new float[3];
        float nx, ny, nz;

        float Ax = A[0];
        float Ay = A[1];
        float Az = A[2];

        float Bx = B[0];
        float By = B[1];
        float Bz = B[2];

        // Standard cross product A x B.
        nx = Ay * Bz - Az * By;
        ny = Az * Bx - Ax * Bz;
        nz = Ax * By - Ay * Bx;

        rArray[0] = nx;
        rArray[1] = ny;
        rArray[2] = nz;

        return rArray;
    }

    /**
     * Used for normalizing Vectors. Usually applied to normals.
     * 
     * @param pn
     * @return
     */
    public static float[] VectorNormalize(float[] pn) {

        float rArray[] = new float[3];
        float nx, ny, nz;
        float len;

        float x = pn[0];
        float y = pn[1];
        float z = pn[2];
        nx = 0;
        ny = 0;
        nz = 0;

        len = (float) Math.sqrt(x * x + y * y + z * z);

        // Zero-length input returns (0,0,0) rather than NaN.
        if (len != 0) {
            nx = x / len;
            ny = y / len;
            nz = z / len;
        }

        rArray[0] = nx;
        rArray[1] = ny;
        rArray[2] = nz;

        return rArray;
    }

    /**
     * Load the texture for the object
     * 
     * @param gl
     * @param context
     */
    public void loadGLTexture(GL10 gl, Context context, String sTexture) {
        
    	bTextureReady = false;
        sTextureGlobal = sTexture;
        int id = context.getResources().getIdentifier(sTexture, "drawable",
                context.getPackageName());
        // Unknown names fall back to the "white" drawable. The GL calls below need the thread that
        // owns the GL context.
        if (id == 0) {
            Tools.stat("fishObj3.loadGLTexture", "Default texture not found: " + sTexture);
            id = context.getResources().getIdentifier("white", "drawable", context.getPackageName());

        }

        // get the texture from the Android resource directory
        InputStream is = context.getResources().openRawResource(id);
        Bitmap bitmap = null;
        try {
            // BitmapFactory is an Android graphics utility for images
            bitmap = BitmapFactory.decodeStream(is);

        } finally {
            // Always clear and close
            try {
                is.close();
                is = null;
            } catch (IOException e) {
            }
        }

        // Free the texture loaded before, if any, then generate texture pointer
        gl.glDeleteTextures(1, textureNum, 0);
        gl.glGenTextures(1, textureNum, 0);

        // Create Nearest Filtered Texture
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);

        // Nearest filtering when shrinking, linear when enlarging; no mipmaps are built. Clamping
        // repeats the border texel for UVs outside 0 to 1.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        // Different possible texture parameters, e.g. GL10.GL_CLAMP_TO_EDGE
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        // Use the Android GLUtils to specify a two-dimensional texture image
        // from our bitmap
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        // texImage2D has handed the pixels to GL, so the bitmap can be freed.
        bitmap.recycle();
        bTextureReady = true;
    }

    /**
     * Computes one normal per triangle and stores it for each of its three
     * vertices.
     */
    public List<Float> calculateFaceNormal(List<Integer> lLinearF, List<Float> lLinearV,
            List<Float> lLinearN) {
        lLinearN.clear();

        int f1 = 0, f2 = 0, f3 = 0;

        try {
            for (int i = 0; i < lLinearF.size(); i += 3) {

                try {
                    // Entries are linear corner indices, so index * 3 is the float offset into the
                    // linear vertex list. If reading fails, f1 to f3 keep the previous triangle's
                    // values.
                    f1 = lLinearF.get(i);
                    f2 = lLinearF.get(i + 1);
                    f3 = lLinearF.get(i + 2);
                } catch (Exception e) {
                    Log.e("calculateFaceNormal", "Error obtaining faces: " + i + ", "
                            + e.getMessage().toString());
                }

                // Vertex 1 coordinates
                float v1x = lLinearV.get(f1 * 3);
                float v1y = lLinearV.get(f1 * 3 + 1);
                float v1z = lLinearV.get(f1 * 3 + 2);

                // Vertex 2 coordinates
                float v2x = lLinearV.get(f2 * 3);
                float v2y = lLinearV.get(f2 * 3 + 1);
                float v2z = lLinearV.get(f2 * 3 + 2);

                // Vertex 3 coordinates
                float v3x = lLinearV.get(f3 * 3);
                float v3y = lLinearV.get(f3 * 3 + 1);
                float v3z = lLinearV.get(f3 * 3 + 2);

                float vector1x = v2x - v1x;
                float vector1y = v2y - v1y;
                float vector1z = v2z - v1z;

                float vector2x = v3x - v1x;
                float vector2y = v3y - v1y;
                float vector2z = v3z - v1z;

                // Cross product (v2 - v1) x (v3 - v1), left unnormalized; its length is twice the
                // triangle's area. For v1 = (0,0,0), v2 = (1,0,0), v3 = (0,1,0) it gives (0,0,1),
                // so corners listed counter-clockwise give a normal toward the side they are seen
                // from.
                float normalx = (vector1y * vector2z) - (vector1z * vector2y); // i
                float normaly = -((vector1x * vector2z) - (vector1z * vector2x)); // j
                float normalz = (vector1x * vector2y) - (vector1y * vector2x); // k

                lLinearN.add(normalx);
                lLinearN.add(normaly);
                lLinearN.add(normalz);
                lLinearN.add(normalx);
                lLinearN.add(normaly);
                lLinearN.add(normalz);
                lLinearN.add(normalx);
                lLinearN.add(normaly);
                lLinearN.add(normalz);
            }
        } catch (Exception e) {
            Log.e("calculateFaceNormal", "Error occurred: " + e.toString());
        }

        return lLinearN;
    }
}
