package qualavex.aquariumdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

public class FishObject  implements Runnable{
	public Context context;
	/**
	 * Per instance, so loaders that start at once each read their own model.
	 */
	private String sFilename = "rudfish.obj";
	
	static int iTemp = 0;
	
	private volatile boolean bObjLoaded = false;
	private volatile boolean bBuffers = false;
	private boolean bTextureReady = false;
	int iFaceSize = 0;
	
	private FloatBuffer vertexBuffer; // buffer holding the vertices
	private FloatBuffer normalBuffer; // buffer holding the normals
	private FloatBuffer textureBuffer; // buffer holding the texture coordinates
	private ShortBuffer faceBuffer; // buffer holding the indices
	ByteBuffer byteBuf;
	
	private int[] textureNum = new int[1];
	private String sTextureGlobal = "Default";

	
	//constructor to read object from filename
	public FishObject(Context _context, String _filename)
	{
		context=_context;
		sFilename = _filename;
		// set all variables initially to unloaded & not ready
		bObjLoaded = false;
		bBuffers = false;
		bTextureReady = false;
		textureNum[0] = 0;
		bLoadingFile = false; 

		// Loading runs on its own thread. draw renders nothing until both bObjLoaded and bBuffers
		// are true.
		LoadFileThread();
	}
	
	
	/**
	 * bTextureReady is cleared first, so draw never binds through textureNum after it is nulled.
	 * clear() only resets position and limit; the contents stay.
	 */
	public void Destroy() {
		bTextureReady = false;
		try {
			textureNum = null;
			
			vertexBuffer.clear();
			textureBuffer.clear();
			faceBuffer.clear();
			normalBuffer.clear();
		} catch (Exception e) {
			Log.e("fishObj.Destroy","Error when clearing buffers: " + e.toString());
		}
	
	}
	
	public boolean LoadFileThread()
	{
		Thread thread = new Thread(this);
		thread.start();
		return true;
	}
	
	@Override
	public void run() {
		bBuffers = false;
		bObjLoaded = false;
		bLoadingFile = true;
		LoadObjFile(context, sFilename);
		
		
	}

	private void LoadObjFile(Context context, String sFilename)
	{ 
		//reset data load; the texture is the GL thread's to set
		bObjLoaded = false;
		
		
		VertexGroup vGroup[] = new VertexGroup[0];
		
		//the buffers used in this thread
		Buffers bfThread = new Buffers();
		InputStream is = null;
		
		//check file, if on /sdcard or /mnt use a FileInputStream,
		// if in assetfolder, use assetfolder stream.
		try{
			
			iLineNo = 0;
			
			BufferedReader buf;
			
			// Paths under /sdcard/ or /mnt/ are read from the file system; anything else is an
			// asset name.
			if (sFilename.startsWith("/sdcard/") || sFilename.startsWith("/mnt/")) {
				//on sdcard
				File f = new File(sFilename);
				is = new FileInputStream(f);
			} else {
				//in assets 
				is = context.getAssets().open(sFilename);
			}
			
			buf = new BufferedReader(new InputStreamReader(is),8192);
		 
			data = null;
			iRowCount = 0;
			
			while ((data = buf.readLine() ) != null) {
				
				iLineNo++;
	          // "vn" lines match neither branch; normals are computed from the geometry instead.
	          if (data.startsWith("vt")){
	        	  //this is used when reading texture points
	        	  line=data.replace("vt ", "");
	        	  points =line.split(" ");
	        	  //the V coordinate is inverted
	        	  bfThread.lTextureListTMP = AddTexture(Float.parseFloat(points[0]),1-Float.parseFloat(points[1]), bfThread.lTextureListTMP);
	          } else if (data.startsWith("v ")){
	        	  // used for reading vertices
	        	  line=data.replace("v ", "");
	        	  String [] points = line.split(" ");
	        	  float vx= Float.parseFloat(points[0]);
	        	  float vy= Float.parseFloat(points[1]);
	        	  float vz= Float.parseFloat(points[2]);
	        	  bfThread.lVerticesListTMP = AddVertex(vx, vy, vz, bfThread.lVerticesListTMP);
	        	  
	          } else if (data.startsWith("f ")){
	        	  
	        	  //reading the faces 
	        	  line=data.replace("f ", "");
	        	  // Only the first three vertices are read, so faces must be triangles separated
	        	  // by single spaces.
	        	  face_normal_texture = line.split(" ");
	        	  
	        	  // A face vertex is a bare index or carries slashes, as in 1/2 or 1//3.
	        	  tridata1 = face_normal_texture[0].split("/");
					b1 = (short) (Short.parseShort(tridata1[0]) -1);
					
					// When the texture slot is missing or empty, t1 keeps its earlier value. It is -1
					// only until a face supplies one.
					if (tridata1.length > 1 && tridata1[1].length() > 0)
						t1 = Integer.parseInt(tridata1[1].trim()) -1;

					
					tridata2 = face_normal_texture[1].split("/");
					b2 = (short) (Short.parseShort(tridata2[0]) -1);

					if (tridata2.length > 1 && tridata2[1].length() > 0)
						t2 = Integer.parseInt(tridata2[1].trim()) -1;

					tridata3 = face_normal_texture[2].split("/");
					b3 = (short) (Short.parseShort(tridata3[0]) -1);
					
					if (tridata3.length > 1 && tridata3[1].length() > 0)
						t3 = Integer.parseInt((tridata3[1].trim())) -1;

					//on the first face, create the vertexGroups for later
					// average normal vector calculation; grow them when v lines follow faces
					if (vGroup.length < bfThread.lVerticesListTMP.size())
					{
						vGroup = Arrays.copyOf(vGroup, bfThread.lVerticesListTMP.size());
						
						for (int k=0; k<bfThread.lVerticesListTMP.size(); k++)
						{
							if (vGroup[k] == null) vGroup[k] = new VertexGroup();
						}
					}
					 
					// This must run before AddVertexStorageList, because the list size then is the
					// float offset of this triangle's first vertex. After two triangles the size
					// is 18, so the group entries are 18, 21 and 24.
					vGroup = AddIndexToGroup(b1,b2,b3,vGroup,bfThread.lLinearVerticesTMP.size());
					bfThread.lLinearVerticesTMP = AddVertexStorageList(b1,b2,b3, bfThread.lVerticesListTMP, bfThread.lLinearVerticesTMP);
					bfThread.lLinearTexturesTMP = AddTextureStorageList(t1,t2,t3, bfThread.lTextureListTMP, bfThread.lLinearTexturesTMP);
	        		
	        		// Vertices are unrolled per triangle, so each index just equals its position
	        		// (0, 1, 2, 3...). GetFacesArray casts them to short and draw reads them as
	        		// GL_UNSIGNED_SHORT, which keeps indices up to 65535 intact.
	        		bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size()); 	// 0
		        	bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());	// 1
		        	bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size()); // 2
	        		
	        	
	          	}
	          iRowCount ++;
	        }

			data = null;
	        
		} catch (IOException ioException)
		{
			Log.e("FileLoad", "IOException: Line: " + iLineNo  + ", " + ioException.toString());
			ioException.printStackTrace();
		} catch (Exception e)
		{
			Log.e("FileLoad", "Error occurred: " + "Line: " + iLineNo + ", " + e.toString());
			e.printStackTrace();
		}
		finally
		{
			data = null;
			try {
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}
		
  		// Order matters here: face normals, then averaging, then normalizing. Averaging sums the
  		// raw cross products, whose length is twice the triangle area, so larger triangles weigh
  		// more in a shared vertex normal.
  		bfThread.lLinearNormalsTMP = calculateFaceNormal(bfThread.lLinearFacesTMP, bfThread.lLinearVerticesTMP, bfThread.lLinearNormalsTMP);
  		
  		bObjLoaded = true;
  		
  		bfThread.lLinearNormalsTMP = AverageVertexNormals(vGroup,bfThread.lLinearNormalsTMP);
  		
  		 
  		bfThread.lLinearNormalsTMP = Normalize(bfThread.lLinearNormalsTMP);

  		
  		InitializeBuffers(bfThread);
  		
  		bLoadingFile = false;
  		
  		//dispose currently used buffers in this thread
  		bfThread.Destroy();
  		
  		for (int l=0; l<vGroup.length; l++)
  		{
  			vGroup[l].Destroy();
  		}
  		vGroup = null;

	}
	
	
	
	
	
	public boolean bLoadingFile = false; 
	String line;
	private int iLineNo = 0; 
	int iRowCount;
	String data = new String();
	String[] face_normal_texture;
	int t1= -1;
	int t2= -1;
	int t3= -1;
	String[] tridata1;
	String[] tridata2;
	String[] tridata3;
	short b1=0,b2=0,b3=0;
	String[] points;
	
	
	
	private VertexGroup[] AddIndexToGroup(short b1, short b2, short b3, VertexGroup[] vGroup, int iLSize)
	{
		vGroup[b1].AddToGroup(iLSize);
		vGroup[b2].AddToGroup(iLSize+3);
		vGroup[b3].AddToGroup(iLSize+6);
		return vGroup;
	}
	
	private List<Float> AddVertexStorageList(short v1, short v2, short v3, List<Float> lVList, List<Float> lLinearVList)
	{
		//add vertices to active storage vertex listbuffer
		lLinearVList.add(lVList.get(v1*3));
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
		//add textures to texture storage list	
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
		//for reading the temporary texture list from file
		lTList_.add(tu);
		lTList_.add(tv);
		return lTList_;
		
	}
	
	
	private void InitializeBuffers(Buffers bf) {
			
			//make it all clear 
			iFaceSize = bf.lLinearFacesTMP.size();
			
			// On the first load the buffers are still null; the NullPointerException only means
			// there is nothing to reset.
			try {
				byteBuf.clear();
			} catch (NullPointerException npe) {
			}
			try {
				vertexBuffer.clear();
			} catch (NullPointerException npe) {
			}
			try {
				textureBuffer.clear();
			} catch (NullPointerException npe) {
			}
			try {
				faceBuffer.clear();
			} catch (NullPointerException npe) {
			}
			
			// a float has 4 bytes so we allocate for each coordinate 4 bytes
			
			byteBuf = ByteBuffer.allocateDirect(bf.lLinearVerticesTMP.size() * 4);
			byteBuf.order(ByteOrder.nativeOrder());

			// allocates the memory from the byte buffer
			vertexBuffer = byteBuf.asFloatBuffer();

			// fill the vertexBuffer with the vertices
			
			vertexBuffer.put(GetVertexArray(bf.lLinearVerticesTMP));
			// set the cursor position to the beginning of the buffer
			vertexBuffer.position(0);
			
			//Init the Texture if model doesn't have textures
			bf.lLinearTexturesTMP = TextureCheck(bf.lLinearTexturesTMP, bf.lLinearVerticesTMP);
			bf.lLinearVerticesTMP.clear();
			
			
			byteBuf = ByteBuffer.allocateDirect(bf.lLinearTexturesTMP.size() * 4);
			byteBuf.order(ByteOrder.nativeOrder());
			textureBuffer = byteBuf.asFloatBuffer();
			textureBuffer.put(GetTextureArray(bf.lLinearTexturesTMP));
			textureBuffer.position(0);
			bf.lLinearTexturesTMP.clear();
			
			
			
			
			faceBuffer = ShortBuffer.allocate(bf.lLinearFacesTMP.size());
			faceBuffer.put(GetFacesArray(bf.lLinearFacesTMP));
			faceBuffer.position(0);
			bf.lLinearFacesTMP.clear();

			byteBuf = ByteBuffer.allocateDirect(bf.lLinearNormalsTMP.size() * 4);
			byteBuf.order(ByteOrder.nativeOrder());
	
			
			// allocates the memory from the byte buffer
			normalBuffer = byteBuf.asFloatBuffer();
			// fill the normalBuffer with the normals
			
			normalBuffer.put(GetNormalListArray(bf.lLinearNormalsTMP));
			// set the cursor position to the beginning of the buffer
			normalBuffer.position(0);
			bf.lLinearNormalsTMP.clear();
			
			bBuffers = true;
			
			
		}
	
	/**
	 * A zero-length normal gives 0/0, which is NaN in float arithmetic; no exception is thrown.
	 */
	private List<Float> Normalize(List<Float> lLinearN)
	{
		
	try {
			float normalx, normaly, normalz;
			for (int n1 = 0; n1 < lLinearN.size() ;n1 += 3)
			{
				normalx = lLinearN.get(n1);
				normaly = lLinearN.get(n1+1);
				normalz = lLinearN.get(n1+2);
				double normFactor = Math.sqrt( (normalx * normalx) + (normaly * normaly) + (normalz * normalz) );
				normalx = (float)(normalx/normFactor);
				normaly /= normFactor;
				normalz /= normFactor;
				lLinearN.set(n1,normalx);
				lLinearN.set(n1+1,normaly);
				lLinearN.set(n1+2,normalz);
			}
	} catch (Exception e)
	{
		Log.e("Normalize","Exception: " + e.toString());
	}
	return lLinearN;
	}
	
	/**
	 * Sums the raw normals of every unrolled copy of one position and writes the sum back to each
	 * copy. The length is fixed later by Normalize. A group with one entry already holds its own
	 * normal and is skipped.
	 */
	private List<Float> AverageVertexNormals(VertexGroup[] vGroup, List<Float> lLinearN)
	{
		
		List<Integer> lIndexes = new ArrayList<Integer>();
		int n;
		int iNormalIndex;
		
		//walk through groups
		try {
			for (int i=0; i<vGroup.length; i++)
			{
				if (vGroup[i].lVertexList != null)
				{
					lIndexes = vGroup[i].lVertexList;
					if (lIndexes.size() > 1) //if size=1 its only 1 occurence
					{
						float nx = 0,ny = 0,nz = 0;
						
						//add up all normals for the current vertex(position)
						for (n=0; n < lIndexes.size(); n++)
						{
							iNormalIndex = lIndexes.get(n);
							nx += lLinearN.get(iNormalIndex);
							ny += lLinearN.get(iNormalIndex+1);
							nz += lLinearN.get(iNormalIndex+2);
						}
		
						//assign all the occurences of the current vertex
						//the same new normal vector
						for (n=0; n<lIndexes.size(); n++)
						{
							iNormalIndex = lIndexes.get(n);
							lLinearN.set(iNormalIndex, nx); 
							lLinearN.set(iNormalIndex+1, ny); 
							lLinearN.set(iNormalIndex+2, nz); 
						}
					}
				// lIndexes is the group's own list, not a copy, so the groups are emptied as they
				// are consumed.
				lIndexes.clear();
				}
			}
		} catch (Exception e) {
			Log.e("AverageVertexNormals","Exception: " + e.toString());
		}
		return lLinearN;
	}

	
	
	/**
	 * Adds six floats per unrolled vertex while the pointer reads two per vertex. Vertex k
	 * therefore gets (0,0), (1,0) or (1,1) in turn by k mod 3, which maps every triangle onto the
	 * same half of the texture.
	 */
	private List<Float> TextureCheck(List<Float> lLinearT, List<Float> lLinearV)
	{
		if (lLinearT.size() <= 0)
		{
			//if texture arraylist is empty, fill it with default texture coordinates
			int iSize = lLinearV.size() / 3;
			
			for (int i=0; i<iSize; i++)
			{
				//create triangle per vertex
				lLinearT.add(0f);
				lLinearT.add(0f);
				lLinearT.add(1f);
				lLinearT.add(0f);
				lLinearT.add(1f);
				lLinearT.add(1f);

			}
			return lLinearT;
		}
		
		// else we return the original list
		else return lLinearT;
				
	}
	
	public static float[] GetTextureArray(List<Float> lLinearT)
	{
		float[] textureArray = new float[lLinearT.size()];
		for (int i=0; i<lLinearT.size(); i++)
		{
			textureArray[i] = (lLinearT.get(i));
		}
		return textureArray;
	}

	public void draw(GL10 gl) {
		
    	// Both flags are needed: bObjLoaded is set before the buffers are built.
    	if (bObjLoaded && bBuffers) { //If obj-file was loaded and placed into buffers
    		if (bTextureReady) { //If textures are current and used, only if not "none"
    			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);		
    		}
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		
			
			//If we have the special value "none" for Texture,
			//then set no texture coordinates
			if (sTextureGlobal.contains("none") || sTextureGlobal.contains("None")) {
			}
			else {
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
				}
			
			try { 
				gl.glDrawElements(GL10.GL_TRIANGLES, iFaceSize, GL10.GL_UNSIGNED_SHORT, faceBuffer);
			} catch (Exception e){Log.e("draw","Exception: " + e.toString());}
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
}
	}
	
	public static List<Float> AddVertex(float vx,float vy,float vz, List<Float> lVList_)
	{
		lVList_.add(vx);
		lVList_.add(vy);
		lVList_.add(vz);
		return lVList_;
	}
	
	public static float[] GetNormalListArray(List<Float> lLinearN)
	{
		//initialize array object by the size of the ArrayList object 
		float[] normalArray = new float[lLinearN.size()];
		//fill array with list content
		for (int i=0; i < lLinearN.size(); i++) 
		{
		normalArray[i] = lLinearN.get(i); 
		}
		return normalArray;
	}
	
	public static float[] GetVertexArray(List<Float> lLinearV)
	{
		//initialize array object by the size of the ArrayList object
		float[] verticesArray = new float[lLinearV.size()];
		//fill array with list content
		for (int i=0; i < lLinearV.size(); i++) 
		{
			verticesArray[i] = lLinearV.get(i);
		}
		return verticesArray;
	}
	
	public static short[] GetFacesArray(List<Integer> lLinearF)
	{
		//initialize array object by the size of the ArrayList object
		short[] facesArray = new short[lLinearF.size()];
		//fill array with list content
		for (int i=0; i < lLinearF.size(); i++) 
		{
			facesArray[i] = lLinearF.get(i).shortValue();
		}
		return facesArray;
	}
	
	public static float[] VectorOffset(float Ax, float Ay, float Az, float Bx, float By, float Bz)
	{
		float nx=0;
	    float ny=0;
	    float nz=0;
		
		nx = Ax - Bx;
		ny = Ay - By;
		nz = Az - Bz;
	    float [] rArray = {nx,ny,nz};
		
		return rArray;
	}
	
	/**
	 * The result is not unit length; pass it to VectorNormalize if needed.
	 */
	public static float[] VectorGetNormal(float[] A,  float[] B)
	{
		/*
		 * Description: Calculates the normal vector (cross product) of two vectors.
		 * Parameters: Float arrays holding the coordinates of both vectors.
		 * Return: Array containing the normal vector.
		 */
		float nx=0;
	    float ny=0;
	    float nz=0;
		
		float Ax,Ay,Az,
			  Bx,By,Bz;
		Ax = A[0]; Ay = A[1]; Az = A[2];
		Bx = B[0]; By = B[1]; Bz = B[2];
		
		nx = (Ay * Bz) - (Az * By);
		ny = (Az * Bx) - (Ax * Bz);
		nz = (Ax * By) - (Ay * Bx);
		
	    float [] rArray = {nx,ny,nz};
		
		return rArray;
		}
	
	/**
	 * A zero-length vector returns (0,0,0) instead of dividing by zero.
	 */
	public static float[] VectorNormalize(float[] pn)
	{   

		float x =pn[0];
		float y =pn[1];
		float z =pn[2];
		float nx= 0;
		float ny= 0;
		float nz= 0;
	    //calculate the length of the vector
	    float len = (float)Math.sqrt((x*x) + (y*y) + (z*z)); 
	    //avoid division by zero
	    if (len != 0.0f) {
	        //reduce to unit size
	        nx = x/len;
	        ny = y/len;
	        nz = z/len;
	    }
	    float [] rArray = {nx,ny,nz};
		return rArray;
	}
	
	
	/**
	 * Needs the GL thread, since it calls gl directly. bTextureReady stays false until the upload
	 * finishes.
	 */
	public void loadGLTexture(GL10 gl, Context context, String sTexture) 
	{   
		//make sure if this is executed we dont draw the object if texture isn't loaded
		bTextureReady = false;

		sTextureGlobal = sTexture;
		
		InputStream is = null; 
		Bitmap bitmap;
		
		//if we are using sdcard or mount-folder, then we must find files differently
		
		 //choose the default texture
		
		 if (sTexture.startsWith("default") || sTexture.startsWith("Default")) {
				
				// The default texture is the model path with ".obj" swapped for .png, .jpg, .jpeg
				// or .bmp, tried in that order. The drawable "white" is the last resort.
				if (sFilename.startsWith("/sdcard/") || sFilename.startsWith("/mnt/")) {
					//on sdcard
					File f = new File(sFilename.replace(".obj", ".png"));
					//does the png exists
					if (!f.exists()) {
						//check for jpg
						Tools.stat("texture", "trying .jpg");
						f = new File(sFilename.replace(".obj", ".jpg"));
						
					}
					if (!f.exists()) {
						//check for .jpeg
						Tools.stat("texture", "trying .jpeg");
						f = new File(sFilename.replace(".obj", ".jpeg"));
						
					}
					if (!f.exists()) {
						//check for .bmp
						Tools.stat("texture", "trying .bmp");
						f = new File(sFilename.replace(".obj", ".bmp"));
						
					}
					
					if (f.exists()) {
						Tools.stat("texture", "exists, loading f: " + f.getPath());
						try {
							is= new FileInputStream(f);
						} catch (FileNotFoundException e) {
								Log.e("loadGLTexture","Error occurred: " + e.toString());
						}
					}
					else {
						Log.e("loadGLTexture","No default texture found, loading default");
						int id = context.getResources().getIdentifier("white", "drawable", context.getPackageName());
						is = context.getResources().openRawResource(id);
					}
				}
				else { 
					//in assets folder
					String sDefaultFilename = sFilename.replace(".obj", "");
					// getIdentifier returns 0 when no drawable has that name, hence the fallback
					// to "white".
					int id = context.getResources().getIdentifier(sDefaultFilename, "drawable", context.getPackageName());
					if (id == 0) {
						//not found
						Log.e("fishObj.loadGLTexture", "Default texture not found: " + sDefaultFilename);
						
						//try white as default texture
						id = context.getResources().getIdentifier("white", "drawable", context.getPackageName());
					}
					is = context.getResources().openRawResource(id);
				}
				
				
		} else {
			//Load texture from the drawable resources
			
			if (!sTexture.startsWith("none") && !sTexture.startsWith("None")) {
				// sTexture must name an existing drawable here; there is no fallback.
				int id = context.getResources().getIdentifier(sTexture, "drawable", context.getPackageName());
				is = context.getResources().openRawResource(id);
			}
			else
			{
				//texture is "none", delete the texture
				Log.e("fishObj.loadGLTexture", "deleting texture");
				// Returns with bTextureReady false, so draw binds no texture.
				gl.glDeleteTextures(1, textureNum, 0);
				textureNum[0] = 0;
				
				return;
			}
		}
 
		try {
		    //BitmapFactory is an Android graphics utility for images
		    bitmap = BitmapFactory.decodeStream(is);
		     
		} finally {
		    //Always close
		    try {
		        is.close();
		    } catch (IOException e) {
		    }
		}
 
		// Free the texture loaded before, if any, then generate one texture pointer...
		gl.glDeleteTextures(1, textureNum, 0);
		gl.glGenTextures(1, textureNum, 0);
		// ...and bind it to our array
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);
		 
		  
		
		// Nearest minification, linear magnification filter
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
		GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
		GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		 
		 
		// Clamp the texture coordinates to the edge
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
		GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
		GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		 
		// Use Android GLUtils to specify a two-dimensional texture image
		// from our bitmap
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// Clean up
		bitmap.recycle();
		
		//set the texture-ready flag 
		bTextureReady = true;
		
	}
	
	/**
	 * lLinearF holds sequential indices, so f*3 addresses the unrolled vertex list directly. The
	 * result holds 9 floats per triangle, one copy of the face normal per vertex.
	 */
	public List<Float> calculateFaceNormal(List<Integer> lLinearF, List<Float> lLinearV, List<Float> lLinearN)
	{
		lLinearN.clear();
		int f1=0,f2=0,f3=0;
		
		
		try {
			
			for (int n1 = 0; n1 < lLinearF.size() ;n1 += 3)
			{
				try {
					f1 = lLinearF.get(n1);
					f2 = lLinearF.get(n1+1);
					f3 = lLinearF.get(n1+2);
				} catch (Exception e) {
					// If reading an index fails, the values of f1, f2 and f3 from the previous
					// triangle are used for this one.
					Log.e("calculateFaceNormal","Error obtaining faces: " + n1 + ", " + e.getMessage().toString());
					
				}
				
				float v1x, v1y, v1z;
				v1x = lLinearV.get(f1*3);
				v1y = lLinearV.get(f1*3+1);
				v1z = lLinearV.get(f1*3+2);
				float v2x, v2y, v2z;
				v2x = lLinearV.get(f2*3);
				v2y = lLinearV.get(f2*3+1);
				v2z = lLinearV.get(f2*3+2);
				float v3x, v3y, v3z;
				v3x = lLinearV.get(f3*3);
				v3y = lLinearV.get(f3*3+1);
				v3z = lLinearV.get(f3*3+2);

				float vector1x = v2x - v1x;
				float vector1y = v2y - v1y;
				float vector1z = v2z - v1z;

				float vector2x = v3x - v1x; 
				float vector2y = v3y - v1y; 
				float vector2z = v3z - v1z;
				
				
				//cross product of both edge vectors
				float normalx = (vector1y * vector2z) - (vector1z * vector2y);
				// The negation makes this equal v1z*v2x - v1x*v2z, the usual y term of the cross
				// product. For edges (1,0,0) and (0,1,0) the normal is (0,0,1).
				float normaly = -((vector2z * vector1x) - (vector2x * vector1z));
				float normalz = (vector1x * vector2y) - (vector1y * vector2x);
				
				//same face normal for all three vertices of the triangle
					lLinearN.add((normalx));
					lLinearN.add((normaly));
					lLinearN.add((normalz));
					lLinearN.add((normalx));
					lLinearN.add((normaly));
					lLinearN.add((normalz));
					lLinearN.add((normalx));
					lLinearN.add((normaly));
					lLinearN.add((normalz));
			}
	    	
			return lLinearN;
			
		} catch (Exception e)
		{
			Log.e("calculateFaceNormal", "Error occurred: " + e.toString());
		}
		return lLinearN;
	}
	
}
