/*
 * Loads a Wavefront OBJ mesh on a background thread and draws it with OpenGL ES 1.0 fixed-function
 * calls. The constructor starts a thread whose run parses vertex, texture and triangle-face lines.
 * It unrolls each face into three corners of its own, so positions, UVs and normals become
 * parallel per-corner lists. It computes smooth normals by summing the face normals of the corners
 * that share a source vertex. The lists are then copied into native-order direct float buffers
 * plus a short index buffer that just counts 0, 1, 2 and so on, and the volatile flags bObjLoaded
 * and bBuffers gate draw until that is done. loadGLTexture, called on the GL thread, uploads a
 * drawable bitmap as the texture that draw binds.
 */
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
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The instance is itself the loader thread's task, so fields written by run are later read by draw
 * on another thread.
 */
public class FishObject5 implements Runnable {
	// Vertice Buffer is used for the Vertices (Vectors) of the object
	private FloatBuffer				vertexBuffer;	
	private FloatBuffer 			textureBuffer; 	// buffer holding the texture coordinates
	private ShortBuffer				faceBuffer; 	// Buffer for face indexes (see drawElements)
	private FloatBuffer				normalBuffer;	// Buffer for face normals	
	// Local Objects
	private volatile boolean bObjLoaded = false;
	/**
	 * Written last in InitializeBuffers; since it is volatile, a draw that reads it as true also
	 * sees the finished buffers.
	 */
	private volatile boolean bBuffers = false;
	/**
	 * Lets draw bind textureNum[0] only after texImage2D has uploaded a bitmap to it.
	 */
	private boolean bTextureReady = false;
	/**
	 * Number of corner indices, three per triangle, passed as the element count to glDrawElements.
	 */
	int iFaceSize = 0;
	// General
	private int[] textureNum = new int[1];	// Textures buffer
	/**
	 * One per instance, set by the constructor before it starts its loader thread.
	 */
	private String sFilename = "rudfish.obj";	// Obj Filename
	/**
	 * Replaced by loadGLTexture; draw tests this name to decide whether texture coordinates are
	 * sent.
	 */
	private String sTextureGlobal = "Default";	// Texture filename
	
	private int iLineNo = 0;
	/**
	 * True from the start of run until InitializeBuffers has returned.
	 */
	public boolean bLoadingFile = false;
	
	ByteBuffer byteBuf;
	static int iTemp = 0;
	/**
	 * Zero-based texture indices of the current face's corners. They start at -1 and change only
	 * when a corner has a texture index, so t1 still being -1 tells AddTextureStorageList that no
	 * UVs were given.
	 */
	int t1 = -1;
	int t2 = -1;
	int t3 = -1;
	String data = new String();
	public Context context; 	// Associated context
	
	// Constructor for the Object
	public FishObject5(Context _context, String _sFilename) {

    	// Both fields must be set before LoadFileThread, because the new thread reads them as soon
    	// as it starts.
    	context = _context;
    	sFilename = _sFilename;

    	bObjLoaded = false;
    	bBuffers = false;
    	bTextureReady = false;
    	bLoadingFile = false;
    	
    	LoadFileThread(); // Start thread to load file
    	
    	textureNum[0] = 0;
	}
	
	/**
	 * Buffer.clear only resets position and limit; the contents stay. If the loader has not built
	 * the buffers yet, the null reference throws and the exception is only logged.
	 */
	public void Destroy()
	{
		bTextureReady = false;
		
		try
		{
	    	textureNum = null;
	    	vertexBuffer.clear();
	    	textureBuffer.clear();
	    	faceBuffer.clear();
	    	normalBuffer.clear();
		}
		catch (Exception e)
		{
			Log.e("fishObj.Destroy", "Error when clearing buffers: " + e.toString());
		}
	}
	
	// Creates the thread that loads the file into arrays
    public boolean LoadFileThread()
    {
		Thread t = new Thread(this);
    	t.start();
    	return true;
    }	

    /**
     * Runs on the thread started by LoadFileThread; the flags are reset before parsing so draw
     * skips the object until new buffers exist.
     */
    public void run() 
    {
    	bBuffers = false;
    	bObjLoaded = false;
        bLoadingFile = true;
    	
    	LoadObjFile(context, sFilename);  					// Load the file
    }
    
    // Creates the vertex buffers required, plus some other stuff
    private void LoadObjFile(Context context, String sFilename)
    {
    	bObjLoaded = false;
        

    	// Indexed by zero-based source vertex; each group collects the float offsets in the
    	// per-corner lists where that vertex was copied.
    	VertexGroup vGroup[] = new VertexGroup[0];  // Vertex Group
    	Buffers bfThread = new Buffers();			// Used to temporarily store buffers used in this function

    	InputStream is = null;
    	  	
         try {
    	    iLineNo = 0;
    	    // Paths under /sdcard/ or /mnt/ are opened as files; any other name is read from the
    	    // app's assets.
    	    if (sFilename.startsWith("/sdcard/") || sFilename.startsWith("/mnt/"))
    	    {
    	    	
    	    	File f = new File(sFilename);
    	    	is = new FileInputStream(f);
    	    }
    	    else 
    	    {  
        		is = context.getAssets().open(sFilename);
    	    }
    	    
        	// Fields must be separated by single spaces, because split(" ") on a double space
        	// yields an empty field that the number parsers reject.
        	BufferedReader buf = new BufferedReader(new InputStreamReader(is), 8192);
	    	data = null;
	    	iRowCount = 0;
	        while ((data = buf.readLine()) != null)
	        {
	        	// LINE NUMBER
	        	iLineNo++;
	        	
	        	// Normals in the file are ignored; they are computed from the faces after parsing.
	        	if (data.startsWith("vn"))	// Vertex Normal
	        	{
	        		;
	        	}	
	        	
	        	else if (data.startsWith("vt"))	// Texture
	        	{
	        		line = data.replace("vt ", "");
	        		points = line.split(" ");
	        		// The second coordinate is stored flipped, so a file value of 0.25 becomes
	        		// 0.75.
	        		bfThread.lTextureListTMP = AddTexture(Float.parseFloat(points[0]), 1-Float.parseFloat(points[1]), bfThread.lTextureListTMP);
	        	}
	        	
	        	else if (data.startsWith("v "))	// Vertice
	        	{
	        		line = data.replace("v ", "");
	        		String points[] = line.split(" ");		            		
	        		float vx = Float.parseFloat(points[0]);
	        		float vy = Float.parseFloat(points[1]);
	        		float vz = Float.parseFloat(points[2]);
	        		// Vertex i lands at offsets 3i, 3i+1 and 3i+2 of the flat list.
	        		bfThread.lVerticesListTMP = AddVertex(vx, vy, vz, bfThread.lVerticesListTMP);
	        	}
	            
	        	else if (data.startsWith("f "))	// Face - Time to convert to linear lists
	            {
	        		line = data.replace("f ", "");
	        		face_normal_texture = line.split(" ");	            		
	        		// Vertex indices go through Short.parseShort, so they must lie between 1 and
	        		// 32768; a larger, negative or non-numeric one throws, and the generic catch
	        		// ends parsing with the lines read so far.
	        		tridata1 = face_normal_texture[0].split("/");
	        		// OBJ indices are 1-based, so index 1 becomes list index 0. Only the first
	        		// three corners are read, so faces must be triangles. A corner is a bare index
	        		// or carries slashes.
	        		b1 = (short) (Short.parseShort(tridata1[0]) - 1);
	        		
	        		// A corner such as 5/2/7 gives t1 = 1; 5//7 has an empty second field and
	        		// leaves t1 unchanged.
	        		if (tridata1.length > 1 && tridata1[1].length() > 0) t1 = Integer.parseInt(tridata1[1].trim()) -1;
	
	        		tridata2 = face_normal_texture[1].split("/");
	        		b2 = (short) (Short.parseShort(tridata2[0]) - 1);
	        		if (tridata2.length > 1 && tridata2[1].length() > 0) t2 = Integer.parseInt(tridata2[1].trim()) -1;
	        		
	        		tridata3 = face_normal_texture[2].split("/");
	        		b3 = (short) (Short.parseShort(tridata3[0]) - 1);
	        		if (tridata3.length > 1 && tridata3[1].length() > 0) t3 = Integer.parseInt(tridata3[1].trim()) -1;
	        		
	        		// Init, and again when "v" lines came after earlier faces
	        		if (vGroup.length < bfThread.lVerticesListTMP.size())
	        		{
	        			// The groups are sized from the vertex count read so far; the groups
	        			// already made are kept.
	        			vGroup = Arrays.copyOf(vGroup, bfThread.lVerticesListTMP.size());
	        			// Only the new, null slots are filled, so offsets already collected
	        			// survive the resize.
	        			for (int k=0; k < bfThread.lVerticesListTMP.size(); k++)
	        			{
	        				if (vGroup[k] == null) vGroup[k] = new VertexGroup();
	        			}
	        		}
	        		
	        		// Must run before AddVertexStorageList, because the offsets are based on the
	        		// list size before this face's nine floats are added. For the first face "f 1
	        		// 2 3", vertex 0 records offset 0, vertex 1 offset 3 and vertex 2 offset 6.
	        		vGroup = AddIndexToGroup(b1, b2, b3, vGroup, bfThread.lLinearVerticesTMP.size());
	        		bfThread.lLinearVerticesTMP = AddVertexStorageList(b1, b2, b3, bfThread.lVerticesListTMP, bfThread.lLinearVerticesTMP);
	        		bfThread.lLinearTexturesTMP = AddTextureStorageList(t1, t2, t3, bfThread.lTextureListTMP, bfThread.lLinearTexturesTMP);
	        		
	        		// Appends 0,1,2 for the first face and 3,4,5 for the second: the corners are
	        		// already unrolled, so the index list simply counts them.
	        		bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
	        		bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
	        		bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
	            }
	        	iRowCount ++;
	        }
	        data = null;
    	}
    	catch (IOException e)
    	{
    		Log.e("FileLoad", "IOException: Line: " + iLineNo + ", " + e.toString());
    		e.printStackTrace();
    	}
    	catch (Exception e)
    	{
    		Log.e("FileLoad", "Error occurred: Line: " + iLineNo + ", " + e.toString());
    		e.printStackTrace();
    	}
    	finally
    	{
    		data = null;
    		try
    		{
    			if (is != null) is.close();
    		}
    		catch(IOException e)
    		{
    			;
    		}
    	}    	

    	// Runs even after a parse error, on the faces read so far. Each face normal is copied to
    	// its three corners, so the normal list has the same length and offsets as the linear
    	// vertex list.
    	bfThread.lLinearNormalsTMP = calculateFaceNormal(bfThread.lLinearFacesTMP, bfThread.lLinearVerticesTMP, bfThread.lLinearNormalsTMP); 
    	bObjLoaded = true;	// Object loaded
    	// Summing works on the raw cross products, whose length is twice the triangle's area, so
    	// larger faces weigh more in a shared normal; Normalize then brings each to unit length.
    	bfThread.lLinearNormalsTMP = AverageVertexNormals(vGroup, bfThread.lLinearNormalsTMP);		// Calculate Vertex Normals
    	bfThread.lLinearNormalsTMP = Normalize(bfThread.lLinearNormalsTMP);
    	
    	InitializeBuffers(bfThread);
    	bLoadingFile = false;
    	
    	// The buffers now hold their own copies of the data, so the temporary lists and groups can
    	// be released.
    	bfThread.Destroy();
    	for (int l = 0 ; l < vGroup.length; l++)
    	{
    		vGroup[l].Destroy();
    	}
    	vGroup = null;
    	
    	return;
    } 
    
    
    /**
     * Offsets are float positions in the per-corner lists: the face's corners start at iLSize,
     * iLSize+3 and iLSize+6.
     */
    private VertexGroup[] AddIndexToGroup(short b1, short b2, short b3, VertexGroup[] vGroup, int iLSize)
    {
		vGroup[b1].AddToGroup(iLSize);
        vGroup[b2].AddToGroup(iLSize + 3);
        vGroup[b3].AddToGroup(iLSize + 6);  
        
        return vGroup;
    }    
    
    /**
     * v*3 is the first float of source vertex v, so vertex 2 supplies floats 6, 7 and 8; an index
     * past the list throws and ends parsing.
     */
    private List<Float> AddVertexStorageList(short v1, short v2, short v3, List<Float> lVList, List<Float> lLinearVList)
    {
    	lLinearVList.add(lVList.get(v1*3));	// Set list for 'vertex order', not face functions
        lLinearVList.add(lVList.get(v1*3+1));
        lLinearVList.add(lVList.get(v1*3+2));
        lLinearVList.add(lVList.get(v2*3));
        lLinearVList.add(lVList.get(v2*3+1));
        lLinearVList.add(lVList.get(v2*3+2));
        lLinearVList.add(lVList.get(v3*3));
        lLinearVList.add(lVList.get(v3*3+1));
        lLinearVList.add(lVList.get(v3*3+2));       
    	
        return lLinearVList;
    }
    
    private List<Float> AddTextureStorageList(int t1, int t2, int t3, List<Float> lTList, List<Float> lLinearTList)
    {
    	// Only t1 is checked for -1; t2 and t3 are used as they stand.
    	if (t1 != -1) 
		{
			lLinearTList.add(lTList.get(t1*2));
			lLinearTList.add(lTList.get(t1*2+1));
			lLinearTList.add(lTList.get(t2*2));
			lLinearTList.add(lTList.get(t2*2+1));
			lLinearTList.add(lTList.get(t3*2));
			lLinearTList.add(lTList.get(t3*2+1));
		}
        return lLinearTList;
    }
    
    private List<Float> AddTexture(float tu, float tv, List<Float> lTList_)
    {
		lTList_.add(tu);
		lTList_.add(tv);
    	return lTList_;
    }
    
    /**
     * Parser scratch state kept as fields; only LoadObjFile uses them, reusing them on each line.
     */
    String[] face_normal_texture;
    int iRowCount;
    String line;
    String[] points;
    String[] tridata1;
    String[] tridata2;
    String[] tridata3;
    short b1;
    short b2;
    short b3;
    
    private void InitializeBuffers(Buffers bf_)
    {
    	iFaceSize = bf_.lLinearFacesTMP.size();

    	try 
    	{
    		// Each clear has its own catch because these buffers are null on the first load; only
    		// NullPointerException is caught.
    		byteBuf.clear();
    	}
    	catch (NullPointerException e) {;}
    	
    	try 
		{
    		vertexBuffer.clear();
		}
		catch (NullPointerException e) {;}
    	try 
       	{
    		textureBuffer.clear();
       	}
       	catch (NullPointerException e) {;}
    	try 
      	{
    		faceBuffer.clear();
      	}
      	catch (NullPointerException e) {;}        
        
    	// Float (vertex) buffer for vertices
        byteBuf = ByteBuffer.allocateDirect(bf_.lLinearVerticesTMP.size() * 4);
        // Direct buffers in native byte order let GL read the floats as they are; each float takes
        // four bytes.
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();
        vertexBuffer.put(GetVertexArray(bf_.lLinearVerticesTMP));		
        vertexBuffer.position(0);
        
        // Textures
        bf_.lLinearTexturesTMP = TextureCheck(bf_.lLinearTexturesTMP, bf_.lLinearVerticesTMP);
        // Cleared only after TextureCheck, which needs the vertex count.
        bf_.lLinearVerticesTMP.clear();
        byteBuf = ByteBuffer.allocateDirect(bf_.lLinearTexturesTMP.size() * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        textureBuffer = byteBuf.asFloatBuffer();
        textureBuffer.put(GetTextureArray(bf_.lLinearTexturesTMP));
        textureBuffer.position(0);    	
        bf_.lLinearTexturesTMP.clear();
        
        // Faces			
        faceBuffer = ShortBuffer.allocate(bf_.lLinearFacesTMP.size());
        // Indices are narrowed to short and draw reads them as unsigned shorts, so they work up to
        // 65535.
        faceBuffer.put(GetFacesArray(bf_.lLinearFacesTMP));
        faceBuffer.position(0);   
        bf_.lLinearFacesTMP.clear();

        // Normals
        byteBuf = ByteBuffer.allocateDirect(bf_.lLinearNormalsTMP.size() * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        normalBuffer = byteBuf.asFloatBuffer();
        normalBuffer.put(GetNormalListArray(bf_.lLinearNormalsTMP));
        normalBuffer.position(0);      
        bf_.lLinearNormalsTMP.clear();
         
    	// Must stay the last step so that draw never sees partly built buffers.
    	bBuffers = true;	// Buffers created
    }
    
    /**
     * Divides each x,y,z triple by its length: (3,0,4) has length 5 and becomes (0.6,0,0.8). Any
     * exception is logged and the list is returned as it stands.
     */
    private List<Float> Normalize(List<Float> lLinearN)
    {    	
    	int i = 0;
    	try
    	{
	    	for (i = 0; i< lLinearN.size(); i+=3)
	    	{
	    		float normalx = (float) lLinearN.get(i);
	    		float normaly = (float) lLinearN.get(i+1);
	    		float normalz = (float) lLinearN.get(i+2);
	    		double normFactor = Math.sqrt(normalx * normalx + normaly * normaly + normalz*normalz);
	    		normalx = (float) (normalx / normFactor); 
	    		normaly = (float) (normaly / normFactor);
	    		normalz = (float) (normalz / normFactor);
	    		lLinearN.set(i, normalx);
	    		lLinearN.set(i+1, normaly);
	    		lLinearN.set(i+2, normalz);   		
	    	}
    	}
		catch (Exception e)
		{
			Log.e("Normalize", "Exception: " + e.toString() );
		}
    	return lLinearN;
    }
    
    
    /**
     * A vertex used by a single corner keeps its face normal; only shared vertices get a summed
     * one.
     */
    private List<Float> AverageVertexNormals(VertexGroup[] vGroup, List<Float> lLinearN)
    {
    	int i = 0;
    	List<Integer> lIndexes = new ArrayList<Integer>();
    	
    	try
    	{
    		for (i = 0; i < vGroup.length; i++)
    		{
    			// Check for content
    			if (vGroup[i].lVertexList != null)
    			{   				
    				// This is the group's own list, not a copy.
    				lIndexes = vGroup[i].lVertexList;
    				if (lIndexes.size() > 1)	// No use to go deeper
    				{
    					float nx = 0;
    					float ny = 0;
    					float nz = 0;
    					
    					// Obtain the sum
			    		for (int n=0; n < lIndexes.size(); n++)
			    		{
			    			// The stored offset points at the x value, so y and z follow at +1 and
			    			// +2.
			    			int iNormalIndex = lIndexes.get(n);
				    		nx += lLinearN.get(iNormalIndex);	// x
				    		ny += lLinearN.get(iNormalIndex+1);	// y
				    		nz += lLinearN.get(iNormalIndex+2);	// z				    			
			    		}

			    		// Replace list values with the summed normal
			    		for (int n=0; n < lIndexes.size(); n++)
			    		{
			    			int iNormalIndex = lIndexes.get(n);
				    		// Every copy gets the same sum, so a vertex shared by faces with
				    		// normals (0,0,2) and (2,0,0) gets (2,0,2) at each, which Normalize
				    		// turns into about (0.707,0,0.707).
				    		lLinearN.set(iNormalIndex, nx);	// x
				    		lLinearN.set(iNormalIndex+1, ny);	// y
				    		lLinearN.set(iNormalIndex+2, nz);	// z				    			
			    		}
    				}
    				// Empties the group's own list, since lIndexes refers to it.
    				lIndexes.clear();
    			}
    		}
    	}
		catch (Exception e)
		{
			Log.e("AverageVertexNormals", "Exception: " + e.toString() );
		}
    	
    	return lLinearN;
    }
    
    
    // Check if texture is accurately mapped. If not, set some default UV.
    private List<Float> TextureCheck(List<Float> lLinearT, List<Float> lLinearV)
    {
    	if (lLinearT.size() <= 0)	// No (u,v) texture coordinates
    	{
    		// iSize is the number of corners; six values are added for each, so the list is at
    		// least as long as the two floats per corner that draw's texture pointer reads.
    		int iSize = lLinearV.size() / 3;
    		
        	for (int i = 0; i < iSize; i++)
        	{
    			// [0], [1], [2]
    			lLinearT.add(0.0f);
    			lLinearT.add(0.0f);
    			lLinearT.add(1.0f);
    			// [3], [4], [5]
    			lLinearT.add(0.0f);
    			lLinearT.add(1.0f);
    			lLinearT.add(1.0f);
        	}
    		return lLinearT;
    	}
    	return lLinearT;
    }
    
    // Sets up the texture array for use in openGL
    public static float[] GetTextureArray( List<Float> lLinearT)
	{
		int i;
		float[] textureArray = new float[lLinearT.size()];
		
		for (i = 0; i < lLinearT.size(); i++)
		{
			// Unboxes each Float into the primitive array that FloatBuffer.put needs.
			textureArray[i] = (float) lLinearT.get(i);
		}	

		return textureArray;
	}

    // Render
	public void draw(GL10 gl)
	{
		// Both flags are needed: bObjLoaded is set before the normals are finished and before any
		// buffer exists.
		if (bObjLoaded == true && bBuffers)
		{			
			if (bTextureReady) gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			// A stride of 0 means tightly packed: three floats per corner for positions and
			// normals.
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
			
		    // The texture coordinate array is on only when the texture name does not contain
		    // "none" or "None".
		    if (!(sTextureGlobal.contains("none") || sTextureGlobal.contains("None")))
		    {
		    	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		    	gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);				
		    }

		    try
		    {
		    	// Every corner index is drawn as plain triangles; a GL-side exception is logged so
		    	// the disables below still run.
		    	gl.glDrawElements(GL10.GL_TRIANGLES, iFaceSize, GL10.GL_UNSIGNED_SHORT, faceBuffer);
		    }
		    catch (Exception e)
		    {
		    	Log.e("draw", "Exception: " + e.toString() );
		    }
		    
		    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		    gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		    // Disabled even when it was not enabled, so the texture array is always off for
		    // whatever is drawn next.
		    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		return;
	} 
	
	 // Outputs a list of Vector3's from file vertice information
	public static List<Float> AddVertex(float vx, float vy, float vz, List<Float> lVList_)
	{    
		lVList_.add(vx);
		lVList_.add(vy);
		lVList_.add(vz);
	
		return lVList_;
	}	
	
	// Converts normal list to an array for Open GL
	public static float[] GetNormalListArray(List<Float> lLinearN)
	{
		float[] normalArray = new float[lLinearN.size()];
		
		for (int i = 0; i < lLinearN.size(); i++)
		{
			normalArray[i] = lLinearN.get(i);
		}
		return normalArray;
	}
	
	// Converts vertex list to an array for Open GL
	public static float[] GetVertexArray( List<Float> lLinearV)
	{
		int i;
		float[] verticesArray = new float[lLinearV.size()];
		
		for (i = 0; i < lLinearV.size(); i++)
		{
			verticesArray[i] = lLinearV.get(i);
		}
		
		return verticesArray;
	}
	
	// Sets up the faces array for use in openGL
	public static short[] GetFacesArray( List<Integer> lLinearF )
	{
		int i;
		short[] facesArray = new short[lLinearF.size()];
		
		for (i = 0; i < lLinearF.size(); i++)
		{
			// Narrows the index to 16 bits; values above 32767 become negative shorts but keep the
			// same bit pattern.
			facesArray[i] = lLinearF.get(i).shortValue() ;
		}	
		
		return facesArray;
	}
	
	// Offset of two vectors
	public static float[] VectorOffset(float Ax, float Ay, float Az, float Bx, float By, float Bz)
	{		
		// Returns A minus B, the vector pointing from B to A.
		float nx = Ax - Bx;
		float ny = Ay - By;
		float nz = Az - Bz;
		float rArray[] = {nx, ny, nz};

		return rArray;
	}
	
	// Gets the vector normal
	public static float[] VectorGetNormal(float[] A, float[] B)
	{		
		float Ax = A[0];
		float Ay = A[1];
		float Az = A[2];
		float Bx = B[0];
		float By = B[1];
		float Bz = B[2];
		// Cross product A×B: (1,0,0)×(0,1,0) gives (0,0,1).
		float nx = (Ay * Bz) - (Az * By);
		float ny = -((Ax * Bz) - (Az * Bx));
		float nz = (Ax * By) - (Ay * Bx);
		float rArray[] = {nx, ny, nz};
		
		return rArray;
	}

	// Normalizes the vector
	public static float[] VectorNormalize(float[] pn)
	{
		float x = pn[0];
		float y = pn[1];
		float z = pn[2];
		float nx = 0.0f;
		float ny = 0.0f;
		float nz = 0.0f;
		float len = (float)Math.sqrt(x * x + y * y + z * z);
		
		// A zero-length vector yields (0,0,0) instead of a division by zero.
		if (len != 0.0f)
		{
			nx = x / len;
			ny = y / len;
			nz = z / len;
		};		

		float rArray[] = {nx, ny, nz};
		
		return rArray;
	}	
   
	// Texture support for the Object
	public void loadGLTexture(GL10 gl, Context context, String sTexture) 
	{
		// Cleared first so draw does not bind the old name while the texture is being replaced.
		bTextureReady = false;
		sTextureGlobal = sTexture;

    	// getIdentifier returns 0 when no drawable has this name, which selects the "white"
    	// drawable instead.
    	int id = context.getResources().getIdentifier(sTexture,
				"drawable", context.getPackageName());
    	
    	if (id == 0)
    	{
    		Tools.stat("fishObj3.loadGLTexture", "Default texture not found: " + sTexture);
    		id = context.getResources().getIdentifier("white", "drawable", context.getPackageName());	
    	}
    	
		InputStream is = context.getResources().openRawResource(id);
		
		Bitmap bitmap;
		try
		{
			bitmap = BitmapFactory.decodeStream(is);        
		} 
		finally 
		{
			try 
			{
				is.close();
			}
			catch(IOException e)
			{
				;
			}
		}
		
		// This must run on the GL thread while the context is current, unlike the loader thread.
		// The texture loaded before, if any, is freed first.
		gl.glDeleteTextures(1, textureNum, 0);
		// A new name is generated on each call; on the first call the delete above got name 0,
		// which GL ignores.
		gl.glGenTextures(1, textureNum, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);
		// A non-mipmap minification filter is needed because only level 0 is uploaded; the default
		// mipmap filter would leave the texture incomplete.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		// Clamping keeps UVs outside 0 to 1 from repeating the texture.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		// texImage2D has copied the pixels into GL, so the bitmap's memory can be freed right
		// away.
		bitmap.recycle();
		
		bTextureReady = true;
		
	}
	
	// Calculates the normal of list of three instances of Vector3 data form the object file
	public List<Float> calculateFaceNormal(List<Integer> lLinearF, List<Float> lLinearV, List<Float> lLinearN)
	{  
        // Current vertices
        float v1x=0.0f;
        float v1y=0.0f;
        float v1z=0.0f;
        float v2x=0.0f;
        float v2y=0.0f;
        float v2z=0.0f;
        float v3x=0.0f;
        float v3y=0.0f;
        float v3z=0.0f;
              
        float xv1=0.0f;
        float yv1=0.0f;
        float zv1=0.0f; 
        float xv2=0.0f;
        float yv2=0.0f;
        float zv2=0.0f;
	    float normalx;
	    float normaly;
	    float normalz;

        int f1 = 0;
    	int f2 = 0;
    	int f3 = 0;

        // Cleared first so the result holds exactly nine floats per face.
        lLinearN.clear();
        
    	try 
    	{
	        for (int i=0; i< lLinearF.size(); i+=3)
	        {
	        	// Get the correct vertex IDs
	    		try 
	    		{
	    			f1 = lLinearF.get(i);
	    	    	f2 = lLinearF.get(i+1);
	    	    	f3 = lLinearF.get(i+2);
	    		} 
	    		catch (Exception e)
	    		{
	    			// If the indices cannot be read, f1 to f3 keep the previous face's values.
	    			Log.e("calculateFaceNormal", "Error obtaining faces: " + i + ", " + e.getMessage().toString());
	    		}
	        	
	        	// Fetch the three vertices of the current face
	          	v1x = lLinearV.get(f1*3);
	          	// With indices from the counting face list, f*3 is the start of that corner's
	          	// x,y,z in the linear vertex list.
	          	v1y = lLinearV.get(f1*3+1);
	          	v1z = lLinearV.get(f1*3+2);
	          	v2x = lLinearV.get(f2*3);
	          	v2y = lLinearV.get(f2*3+1);
	          	v2z = lLinearV.get(f2*3+2);  
	          	v3x = lLinearV.get(f3*3);
	          	v3y = lLinearV.get(f3*3+1);
	          	v3z = lLinearV.get(f3*3+2); 
	          	// Perform calculation
	          	xv1 = v2x-v1x;
	          	yv1 = v2y-v1y;
	          	zv1 = v2z-v1z;
	          	xv2 = v3x-v1x;
	          	yv2 = v3y-v1y;
	          	zv2 = v3z-v1z;	        	
	          	// Cross product of the edges v2-v1 and v3-v1: corners (0,0,0), (1,0,0), (0,1,0)
	          	// give (0,0,1), so counter-clockwise corners face +z.
	          	normalx = (yv1*zv2)-(zv1*yv2);
	          	normaly = -((zv2*xv1)-(zv1*xv2));
	          	normalz = (xv1*yv2)-(yv1*xv2);

	    	    // Add the normal three times (pos [vertex] in order [x,y,z])
	        	lLinearN.add(normalx);  // Vector 1
	        	lLinearN.add(normaly);
	        	lLinearN.add(normalz);
	        	lLinearN.add(normalx);  // Vector 2
	        	lLinearN.add(normaly);
	        	lLinearN.add(normalz);
	        	lLinearN.add(normalx);  // Vector 3
	        	lLinearN.add(normaly);
	        	lLinearN.add(normalz);      	
	        	
        	}
    	}
		catch (Exception e)
		{
			Log.e("calculateFaceNormal", "Error occurred: " + e.toString() );
		}
    	return lLinearN;
	} 
}
