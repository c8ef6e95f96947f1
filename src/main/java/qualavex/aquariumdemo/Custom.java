/*
 * Loads an OBJ mesh on a background thread started by the constructor, reading v, vt and f lines
 * from an app asset or from a path under /sdcard/ or /mnt/. Each triangle is flattened into
 * per-corner position, texture coordinate and normal lists, with sequential indices. Face normals
 * are computed per triangle, summed across corners that share an OBJ vertex through VertexGroup,
 * normalized, then copied into native-order buffers. draw renders nothing until the loader thread
 * has set bObjLoaded and bBuffers. Textures come from loadGLTexture or loadGLTextureColor, which
 * issue GL calls and so must run where the GL context is current.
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Custom implements Runnable {
	private String sFilename = "cubetex.obj"; //Path must be set explicitly, per instance
	/**
	 * Set by the loader thread once face normals exist; bBuffers is set later, after all four
	 * buffers are filled, so draw needs both.
	 */
	private volatile boolean bObjLoaded=false;
	private volatile boolean bBuffers=false;
	private boolean bTextureReady=false;
	short b1, b2, b3;
	/**
	 * Count of indices handed to glDrawElements, three per triangle.
	 */
	int iFaceSize=0;
	static int iTemp=0;
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;  // buffer holding the texture coordinates
	private ShortBuffer faceBuffer;
	/**
	 * Single GL texture name; 0 means none. Destroy sets the array to null, so no texture call may
	 * follow it.
	 */
	private int[] textureNum = new int[1];
	/**
	 * Last name given to loadGLTexture; draw reads it to decide whether to enable texture
	 * coordinates.
	 */
	private String sTextureGlobal="red";
	private FloatBuffer normalBuffer;
	private int iLineNo=0;
	public boolean bLoadingFile = false;
	/**
	 * t1 to t3 persist across faces; -1 means no texture index has been read yet, which makes
	 * AddTextureStorageList add nothing for that face.
	 */
	int t1=-1;
	int t2=-1;
	int t3=-1;
	String data = new String();
	public Context context; 

	/**
	 * Fields are assigned before the thread starts, so run sees this instance's context and file
	 * name.
	 */
	public Custom(Context _context, String _sFilename) {
		context=_context;
		sFilename = _sFilename;
		bObjLoaded=false;
		bBuffers=false;
		bTextureReady=false;
		bLoadingFile=false;
		LoadFileThread();
		textureNum[0] = 0;
	}
	
	/**
	 * Buffer.clear only resets position and limit. A buffer that is still null, as before loading
	 * ends, throws here and is logged.
	 */
	public void Destroy() {
		bTextureReady=false;
		try {
			textureNum=null;
			vertexBuffer.clear();
			textureBuffer.clear();
			faceBuffer.clear();
			normalBuffer.clear();
		} catch (Exception e) {
			Log.e("Custom.Destroy", "Error when clearing buffers: " + e.toString());
		}
	}
	public boolean LoadFileThread() { 
		Thread thread = new Thread(this);
		thread.start();
		return(true);
	}
	public void run() {
		bBuffers=false;
		bObjLoaded=false;
		bLoadingFile=true;
		LoadObjFile(context, sFilename);
	}
	/**
	 * Any parse or read error stops reading, but the triangles read so far still become buffers
	 * and both flags are still set.
	 */
	private void LoadObjFile(Context context, String sFilename) {
		bObjLoaded=false;
		VertexGroup[] vGroup = {}; //Vertex groups are used to group faces by vertex index
		Buffers bfThread = new Buffers(); //Non-array storage of items

		InputStream is=null;
		try {
			iLineNo=0;
			//All paths that begin with /sdcard/ or /mnt/ are loaded via local file stream,
			//all others are loaded via application assets
			if((!sFilename.startsWith("/sdcard/"))&&(!sFilename.startsWith("/mnt/"))) {
				Tools.stat("LoadObjFile", "LOADING ASSET NOT SDCARD");
				is = context.getAssets().open(sFilename);		 
			} else {
				Tools.stat("LoadObjFile", "FILE STARTS WITH /SDCARD/");
				File f=new File(sFilename);
				is = new FileInputStream(f);		 
			}
			
			// Lines are read in 8192-character chunks; vn lines are skipped because normals are
			// derived from the geometry.
			BufferedReader buf=new BufferedReader(new InputStreamReader(is), 8192);
			data = null;
			iRowCount=0;
			while((data=buf.readLine())!=null)	{
				iLineNo++;
				if (!data.startsWith("vn")) {
					if (data.startsWith("vt")) {	
						// Tokens must be separated by single spaces; a doubled space gives an
						// empty token, Float.parseFloat throws, and reading stops.
						line = data.replace("vt ", "");
						points = line.split(" ");
						// V is flipped, so a file value of 0.25 is stored as 0.75.
						bfThread.lTextureListTMP=AddTexture(Float.parseFloat(points[0]), 1-Float.parseFloat(points[1]), bfThread.lTextureListTMP);
					} else {
						if (data.startsWith("v ")) {
							line = data.replace("v ", "");
							String[] points = line.split(" ");
							float vx = Float.parseFloat(points[0]);
							float vy = Float.parseFloat(points[1]);
							float vz = Float.parseFloat(points[2]);
							// Positions are stored flat, three floats per OBJ vertex, so vertex n
							// starts at n*3.
							bfThread.lVerticesListTMP=AddVertex(vx, vy, vz, bfThread.lVerticesListTMP);
						} else {
							if (data.startsWith("f ")) {
							    line = data.replace("f ", "");
							    // Only the first three corners are read, so faces must be
							    // triangles. A corner may be a bare index, as in 1, or carry
							    // slashes, as in 1/2/3 or 1//3.
							    face_normal_texture = line.split(" ");
								tridata1= face_normal_texture[0].split("/");
								// OBJ indices are 1-based: a corner 5/2/1 gives b1 = 4 and t1 = 1.
								b1 = (short) (Short.parseShort(tridata1[0]) - 1);
							    
							    // With no or an empty texture index, as in 1 or 1//3, t1 keeps its
							    // value from the previous face, starting at -1.
							    if(tridata1.length>1 && tridata1[1].length()>0) {
						    		t1=Integer.parseInt(tridata1[1].trim())-1;
							    } 
							    tridata2= face_normal_texture[1].split("/");
								b2 = (short) (Short.parseShort(tridata2[0]) - 1);
							    
							    if(tridata2.length>1 && tridata2[1].length()>0) {
						    		t2=Integer.parseInt(tridata2[1].trim())-1;
							    } 
							    tridata3= face_normal_texture[2].split("/");
							    b3 = (short) (Short.parseShort(tridata3[0]) - 1);
							    
							    if(tridata3.length>1 && tridata3[1].length()>0) {
						    		t3=Integer.parseInt(tridata3[1].trim())-1;
							    }
							    	
							    //Number of vertices to initialize vertex groups; grown again when v lines follow faces
							    if (vGroup.length < bfThread.lVerticesListTMP.size()) {
									// Sized from the vertices read so far; the groups already made
									// are kept.
									vGroup = Arrays.copyOf(vGroup, bfThread.lVerticesListTMP.size());
									for(int k=0; k<bfThread.lVerticesListTMP.size(); k++) {
										if (vGroup[k] == null) vGroup[k] = new VertexGroup();
									}
							    }
							    // iLSize is the flat position count before this face's nine floats
							    // are appended, so the corners' offsets are iLSize, +3 and +6; for
							    // the second face that is 9, 12 and 15. The call must precede
							    // AddVertexStorageList, which grows that count.
							    vGroup=AddIndexToGroup(b1, b2, b3, vGroup, bfThread.lLinearVerticesTMP.size());
								bfThread.lLinearVerticesTMP=AddVertexStorageList(b1, b2, b3, bfThread.lVerticesListTMP, bfThread.lLinearVerticesTMP);
								bfThread.lLinearTexturesTMP=AddTextureStorageList(t1, t2, t3, bfThread.lTextureListTMP, bfThread.lLinearTexturesTMP);
								// Every corner has its own copy of its data, so indices simply
								// count up: the second face adds 3, 4, 5.
								bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
								bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
								bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
							}
						}
					}
				}
				
				iRowCount++;
			}
			data = null;
		}catch (IOException e) {
			Log.e("FileLoad", "IOException: Line: " + iLineNo + ", " +  e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("FileLoad", "Error occurred: Line: " + iLineNo + ", " +  e.toString());
			e.printStackTrace();
		} finally {
			data = null;
			try {
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}
		Tools.stat("LoadObjFile", "load complete");
	    Tools.stat("LoadObjFile", "Calculating normals");
		// Normals follow the order of the flat position list, three floats per corner, matching
		// the offsets held in vGroup.
		bfThread.lLinearNormalsTMP = calculateFaceNormal(bfThread.lLinearFacesTMP, bfThread.lLinearVerticesTMP, bfThread.lLinearNormalsTMP);
		bObjLoaded=true;
		Tools.stat("LoadObjFile", "averaging normals");
		bfThread.lLinearNormalsTMP = AverageVertexNormals(vGroup, bfThread.lLinearNormalsTMP);
		Tools.stat("LoadObjFile", "normalizing");

		bfThread.lLinearNormalsTMP = Normalize(bfThread.lLinearNormalsTMP);

		// Reached even after a caught exception, so a partly read file is still drawn.
		InitializeBuffers(bfThread);
		bLoadingFile=false;
		
		bfThread.Destroy();
		
		for(int l=0; l<vGroup.length; l++)
			vGroup[l].Destroy();
		
		vGroup=null;
	}
	/**
	 * Records, for each OBJ vertex of the face, where its corner's normal will sit in the flat
	 * normal list.
	 */
	private VertexGroup[] AddIndexToGroup(short b1, short b2, short b3, VertexGroup[] vGroup, int iLSize) {
		vGroup[b1].AddToGroup(iLSize);	
		vGroup[b2].AddToGroup(iLSize+3);	
		vGroup[b3].AddToGroup(iLSize+6);
		return(vGroup);
	}
	/**
	 * A face naming a vertex not yet read throws IndexOutOfBoundsException, which ends the read in
	 * LoadObjFile.
	 */
	private List<Float> AddVertexStorageList(short v1, short v2, short v3, List<Float> lVList, List<Float> lLinearVList) {
			lLinearVList.add(lVList.get(v1 * 3));
			lLinearVList.add(lVList.get(v1 * 3 + 1));
			lLinearVList.add(lVList.get(v1 * 3 + 2));
			lLinearVList.add(lVList.get(v2 * 3));
			lLinearVList.add(lVList.get(v2 * 3 + 1));
			lLinearVList.add(lVList.get(v2 * 3 + 2));
			lLinearVList.add(lVList.get(v3 * 3));
			lLinearVList.add(lVList.get(v3 * 3 + 1));
			lLinearVList.add(lVList.get(v3 * 3 + 2));
		return(lLinearVList);
	}
	/**
	 * Only t1 is tested, so once any texture index has been seen every later face adds six floats.
	 */
	private List<Float> AddTextureStorageList(int t1, int t2, int t3, List<Float> lTList, List<Float> lLinearTList) {
		if (t1 != -1) {
			lLinearTList.add(lTList.get(t1 * 2));
			lLinearTList.add(lTList.get(t1 * 2 + 1));
			lLinearTList.add(lTList.get(t2 * 2));
			lLinearTList.add(lTList.get(t2 * 2 + 1));
			lLinearTList.add(lTList.get(t3 * 2));
			lLinearTList.add(lTList.get(t3 * 2 + 1));
		}
		return(lLinearTList);
	}
	private List<Float> AddTexture(float tu, float tv, List<Float> lTList_) {
		lTList_.add(tu);
		lTList_.add(tv);
		return(lTList_);
	}
	/**
	 * Sizes are float counts times 4 bytes. Each list is cleared only after its buffer is filled.
	 */
	private void InitializeBuffers(Buffers bf_) {
		iFaceSize=bf_.lLinearFacesTMP.size();
		
		try {
			// On the first load these buffers are still null; the caught NullPointerException
			// covers that case.
			byteBuf.clear();
		} catch (NullPointerException e) {}
		try {
			vertexBuffer.clear();
		} catch (NullPointerException e) {}
		try {
			textureBuffer.clear();
		} catch (NullPointerException e) {}
		try {
			faceBuffer.clear();
		} catch (NullPointerException e) {}
		
		byteBuf = ByteBuffer.allocateDirect(bf_.lLinearVerticesTMP.size() *4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();
		vertexBuffer.put(GetVertexArray(bf_.lLinearVerticesTMP));
		vertexBuffer.position(0);
		
		// Runs before the position list is cleared, because TextureCheck sizes its fallback from
		// it.
		bf_.lLinearTexturesTMP=TextureCheck(bf_.lLinearTexturesTMP, bf_.lLinearVerticesTMP);
		bf_.lLinearVerticesTMP.clear();

		byteBuf = ByteBuffer.allocateDirect(bf_.lLinearTexturesTMP.size() *4);
		byteBuf.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuf.asFloatBuffer();
		textureBuffer.put(GetTextureArray(bf_.lLinearTexturesTMP));
		textureBuffer.position(0);
		bf_.lLinearTexturesTMP.clear();

		// Unlike the float buffers, the index buffer is an ordinary heap ShortBuffer, not a direct
		// one.
		faceBuffer = ShortBuffer.allocate(bf_.lLinearFacesTMP.size());
		faceBuffer.put(GetFacesArray(bf_.lLinearFacesTMP));
		faceBuffer.position(0);
		bf_.lLinearFacesTMP.clear();

		byteBuf = ByteBuffer.allocateDirect(bf_.lLinearNormalsTMP.size() *4);
		byteBuf.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuf.asFloatBuffer();
		normalBuffer.put(GetNormalListArray(bf_.lLinearNormalsTMP));
		normalBuffer.position(0);
		bf_.lLinearNormalsTMP.clear();
		
		bBuffers=true;
	}

	/**
	 * Scales each xyz triple to length 1 in place: (3, 0, 4) has length 5 and becomes (0.6, 0,
	 * 0.8). A zero-length triple, as from a degenerate triangle, becomes NaN.
	 */
	private List<Float> Normalize(List<Float> lLinearN) {
		double normFactor;
		float normalx, normaly, normalz;
		try {
			for(int i=0;i<lLinearN.size();i+=3) {
				normalx=lLinearN.get(i);
				normaly=lLinearN.get(i+1);
				normalz=lLinearN.get(i+2);
				
				normFactor=Math.sqrt((normalx*normalx)+(normaly*normaly)+(normalz*normalz));
				
				normalx = (float) (normalx/normFactor);
				normaly = (float) (normaly/normFactor);
				normalz = (float) (normalz/normFactor);
				
				lLinearN.set(i, normalx);
				lLinearN.set(i+1, normaly);
				lLinearN.set(i+2, normalz);			
			}
		} catch (Exception e) {
			Log.e("Normalize", "Exception: " + e.toString());
		}
		
		return (lLinearN);
	}
	/**
	 * For each OBJ vertex with more than one corner, sums the normals at all of its corners and
	 * writes the sum back to each corner. Corners with (0,0,2) and (0,2,0) both get (0,2,2), which
	 * Normalize later scales to about (0, 0.707, 0.707). Single-corner groups are left unchanged.
	 */
	private List<Float> AverageVertexNormals(VertexGroup[] vGroup, List<Float> lLinearN) {
		float nx, ny, nz;
		List <Integer> lIndexes = new ArrayList<Integer> ();
		int iNormalIndex=0;
		try {
			for(int i=0; i<vGroup.length; i++) {
				if (vGroup[i].lVertexList != null) {
					lIndexes = vGroup[i].lVertexList;
					if(lIndexes.size()>1) {
						nx=0;ny=0;nz=0;
						for(int n=0; n<lIndexes.size(); n++) {
							iNormalIndex=lIndexes.get(n);
							nx=nx+lLinearN.get(iNormalIndex);
							ny=ny+lLinearN.get(iNormalIndex+1);
							nz=nz+lLinearN.get(iNormalIndex+2);
						}
						for(int n=0; n<lIndexes.size(); n++) {
							iNormalIndex=lIndexes.get(n);
							lLinearN.set(iNormalIndex, nx);
							lLinearN.set(iNormalIndex+1, ny);
							lLinearN.set(iNormalIndex+2, nz);			
						}
					}
					// lIndexes refers to the group's own list, so this empties the group and
					// averaging cannot be repeated on it.
					lIndexes.clear();
				}
			}
		} catch (Exception e) {
			Log.e("AverageVertexNormals", "Exception: " + e.toString());
		}
		return (lLinearN);
	}
	/**
	 * Texture coordinates from the file are kept whenever any exist. Otherwise six floats, (0,0)
	 * (1,0) (1,1), are added per corner. draw reads two floats per corner by index, so the corners
	 * of triangle k read floats 6k to 6k+5 and each triangle gets those three pairs; later floats
	 * are not read.
	 */
	private List<Float> TextureCheck(List<Float> lLinearT, List<Float> lLinearV) {	
		int iSize=0;
		if(lLinearT.size()>0) {
			return(lLinearT);
		} else {
			iSize=lLinearV.size()/3; //3D array: xyz
			//If no texture is specified set texture as planar
			for(int i=0; i<iSize; i++) {
				lLinearT.add(0f);
				lLinearT.add(0f);
				lLinearT.add(1f);
				lLinearT.add(0f);
				lLinearT.add(1f);
				lLinearT.add(1f);
			}
		}
		return(lLinearT);
	}
	String[] points;
	String[] face_normal_texture;
	String[] tridata1;
	String[] tridata2;
	String[] tridata3;
	int iRowCount=0;
	ByteBuffer byteBuf;
	String line;

    public static float[] GetTextureArray(List<Float> lLinearT) {
        float[] textureArray = new float[lLinearT.size()];
        for(int i = 0; i < lLinearT.size(); i++)
        	textureArray[i] = lLinearT.get(i);
        return(textureArray);
	}

    /**
     * Must run on the GL thread. Strides of 0 mean tightly packed data: three floats per position
     * and normal, two per texture coordinate.
     */
    public void draw(GL10 gl) {
		if ((bObjLoaded)&&(bBuffers)) {
			if(bTextureReady) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);
			}
			
			// turn on the vertex and normal buffers
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);  // point to vertex data
			gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
			
			// A texture name containing none or None leaves the texture coordinate array off.
			if((sTextureGlobal.contains("none")) || (sTextureGlobal.contains("None"))) {
				// texture coordinates disabled
			} else {
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);  // set the texture coord. buffer
			}	
			try {
			    // Draws iFaceSize unsigned-short indices as triangles; GL errors are not
			    // exceptions, so the catch covers only Java-side failures.
			    gl.glDrawElements(GL10.GL_TRIANGLES, iFaceSize,GL10.GL_UNSIGNED_SHORT, faceBuffer);
			} catch (Exception e) {
				Log.e("draw", "Exception: " + e.toString());
			}
			
			// All three arrays are disabled again, so this state does not carry over to whatever
			// is drawn next.
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
	}
	/**
	 * Appends in place and returns the same list.
	 */
	public static List<Float> AddVertex(float vx, float vy, float vz, List<Float> lVList_) {
		lVList_.add(vx);
		lVList_.add(vy);
		lVList_.add(vz);
		return(lVList_);
	}
    public static float[] GetNormalListArray(List<Float> lLinearN) {
        float[] normalArray = new float[lLinearN.size()];
        for(int i = 0; i < lLinearN.size(); i++)
        	normalArray[i] = lLinearN.get(i);
 
        return(normalArray);
	}
	public static float[] GetVertexArray(List<Float> lLinearV) {
        float[] verticesArray = new float[lLinearV.size()];
        for(int i = 0; i < lLinearV.size(); i++)
        	verticesArray[i] = lLinearV.get(i);

        return(verticesArray);
	}

    /**
     * Indices are narrowed to short; GL_UNSIGNED_SHORT in draw reads the same bits as unsigned.
     */
    public static short[] GetFacesArray(List<Integer> lLinearF) {
        short[] facesArray = new short[lLinearF.size()];
        for(int i = 0; i < lLinearF.size(); i++)
        	facesArray[i] = lLinearF.get(i).shortValue();

        return(facesArray);
	}
	
	/**
	 * Componentwise A minus B: (3,2,1) minus (1,1,1) gives (2,1,0).
	 */
	public static float[] VectorOffset(float Ax, float Ay, float Az, float Bx, float By, float Bz) {
		float nx, ny, nz;
		
		nx=Ax-Bx;
		ny=Ay-By;
		nz=Az-Bz;
				
		float[] rArray = {nx, ny, nz};
		
		return(rArray);
	}
	/**
	 * Cross product A x B: (1,0,0) x (0,1,0) gives (0,0,1).
	 */
	public static float[] VectorGetNormal(float[] A, float[] B) {
		float Ax = A[0];
		float Ay = A[1];
		float Az = A[2];
		float Bx = B[0];
		float By = B[1];
		float Bz = B[2];
		
		float nx, ny, nz;
		nx=Ay*Bz-Az*By;
		ny=Az*Bx-Ax*Bz;
		nz=Ax*By-Ay*Bx;
		
		float[] rArray = {nx, ny, nz};
		
		return(rArray);
	}
	/**
	 * A zero vector returns (0,0,0) instead of dividing by zero.
	 */
	public static float[] VectorNormalize(float[] pn) {
		float x = pn[0];
		float y = pn[1];
		float z = pn[2];
        float nx = 0;
		float ny = 0;
        float nz = 0;
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        if(len != 0) {
            nx = (x / len);
            ny = (y / len);
            nz = (z / len);
        }
		
		float[] rArray = {nx, ny, nz};
		return(rArray);
	}
    /**
     * Names starting with none or None delete the current texture and leave bTextureReady false,
     * so draw binds nothing. Any other name is looked up as a drawable; an unknown name gives id
     * 0, and openRawResource then throws.
     */
    public void loadGLTexture(GL10 gl, Context context, String sTexture) {
    	bTextureReady=false;
    	sTextureGlobal=sTexture;
    	Tools.stat("Custom.loadGLTexture", "sFilename: " + sFilename + ", sTexture: " + sTexture);
        
        if((sTexture.startsWith("none")) || (sTexture.startsWith("None"))) {
        	Log.e("Custom.loadGLTexture", "deleting texture");
        	gl.glDeleteTextures(1, textureNum,0);
        	textureNum[0] = 0;
        } else {
    		

    		int id = context.getResources().getIdentifier(sTexture, "drawable", context.getPackageName()); 

    		// loading texture
    		InputStream is = context.getResources().openRawResource(id);
    			 
    		Bitmap bitmap;
    		try {
    			bitmap = BitmapFactory.decodeStream(is);
    		} finally {
    			try {
    				is.close();
    			} catch(IOException e) {
    				// Ignore.
    			}
    		}
    		
    		// Free the texture loaded before, if any, then generate texture id
    		gl.glDeleteTextures(1, textureNum,0);
    		// Deleting name 0 on the first call is ignored by GL; a fresh name is generated each
    		// time.
    		gl.glGenTextures(1, textureNum,0);

    		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);

    		// Set Texture Parameters
    		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
    		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
    		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE); 

    		// load the bitmap into the bound texture.
    		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

    		// Clean up 
    		bitmap.recycle();
    		// Set last, so draw binds only a fully configured texture.
    		bTextureReady=true;
        }
    } 
	
    /**
     * Uploads a 1x1 texture holding iColor as ARGB, so 0xFFFF0000 gives opaque red and every
     * coordinate samples that one texel. sTextureGlobal is left unchanged, so if the last
     * loadGLTexture name contained none, draw still leaves texture coordinates off.
     */
    public void loadGLTextureColor(GL10 gl, Context context, int iColor) {
    	bTextureReady=false;
    	Tools.stat("Custom.loadGLTexture", "sFilename: " + sFilename + ", iColor: " + iColor);
        
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); 

		bitmap.setPixel(0, 0, iColor);

		// Free the texture loaded before, if any, then generate texture id
		gl.glDeleteTextures(1, textureNum,0);
		gl.glGenTextures(1, textureNum,0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);

		// Set Texture Parameters
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE); 

		// load the bitmap into the bound texture.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		
		// Clean up 
		bitmap.recycle();
		
		bTextureReady=true;
    } 
    
    /**
     * Each normal is the cross product of (v2 minus v1) and (v3 minus v1); the negated ny form
     * equals the usual cross product. With corners (0,0,0), (1,0,0) and (0,1,0) it gives (0,0,1).
     * The result is unnormalized, with a length of twice the triangle's area, so larger faces
     * weigh more in AverageVertexNormals.
     */
    public List<Float> calculateFaceNormal(List<Integer> lLinearF, List<Float> lLinearV, List<Float> lLinearN) {
		/**************************************************************************
		Only for triangles
		For every triangle
			Read indices
			Store the face normal once for each of its three vertices
		**************************************************************************/
    	lLinearN.clear();
		int f1=0, f2=0, f3=0;
		float v1x, v1y, v1z, v2x, v2y, v2z, v3x, v3y, v3z;
		float normalx, normaly, normalz;
		float vector1x, vector1y, vector1z, vector2x, vector2y, vector2z;
		
		try {
		    for(int i=0; i < lLinearF.size(); i+=3) {
		    	
		    		// If fetching fails, f1 to f3 keep the previous triangle's indices and that
		    		// normal is stored again.
		    		try {
			   			f1=lLinearF.get(i);
			    		f2=lLinearF.get(i+1);
			    		f3=lLinearF.get(i+2);
		    		} catch (Exception e) {
		    			Log.e("calculateFaceNormal", "Error obtaining faces: " + i + ", " + e.getMessage().toString());
		    		}
		    		// Indices from the loader count 0, 1, 2 and so on, so f*3 steps through the
		    		// flat corner positions in order.
		    		v1x=lLinearV.get(f1*3);
		    		v1y=lLinearV.get((f1*3)+1);
		    		v1z=lLinearV.get((f1*3)+2);
		    		v2x=lLinearV.get(f2*3);
		    		v2y=lLinearV.get((f2*3)+1);
		    		v2z=lLinearV.get((f2*3)+2);
		    		v3x=lLinearV.get(f3*3);
		    		v3y=lLinearV.get((f3*3)+1);
		    		v3z=lLinearV.get((f3*3)+2);
		    		
		    		vector1x=v2x-v1x;
		    		vector1y=v2y-v1y;
		    		vector1z=v2z-v1z;
		    		vector2x=v3x-v1x;
		    		vector2y=v3y-v1y;
		    		vector2z=v3z-v1z;
		    		
					normalx=(vector1y*vector2z)-(vector1z*vector2y);
					normaly=-((vector2z*vector1x)-(vector2x*vector1z));
					normalz=(vector1x*vector2y)-(vector1y*vector2x);
					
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
		return(lLinearN);
    }
}
