package qualavex.aquariumdemo;

import android.content.Context;
import android.content.res.AssetManager;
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
 * Loads a Wavefront OBJ mesh on its own thread into flat per-corner arrays, where every triangle
 * gets its own three vertices, and draws it with GL10 client arrays. draw() does nothing until
 * both bObjLoaded and bBuffers are set.
 */
public class FishObject6 implements Runnable{
	private FloatBuffer vertexBuffer;  // buffer holding the vertices
	private FloatBuffer textureBuffer; // buffer holding the texture coordinates
	private FloatBuffer normalBuffer;
	private ShortBuffer faceBuffer;
	public Context context;
	ByteBuffer byteBuf;
	private volatile boolean bObjLoaded=false;
	private volatile boolean bBuffers=false;
	private boolean bTextureReady = false;
	int iFaceSize=0;
	private int[] textureNum = new int[1];
	private String sFilename = "rudfish.obj";
	private String sTextureGlobal="Default";
	private int iLineNo=0;
	public boolean bLoadingFile=false;

	public FishObject6(Context _context, String _sFilename){
		context=_context;
		sFilename=_sFilename;
		bObjLoaded=false;
		bBuffers = false;
		bTextureReady=false;
		bLoadingFile=false;
		this.LoadFileThread();
		textureNum[0] = 0;
	}
	
	public void Destroy(){
		// Cleared before textureNum is dropped so that draw() stops binding through it.
		bTextureReady = false;
		try{
			textureNum = null;
			vertexBuffer.clear();
			textureBuffer.clear();
			faceBuffer.clear();
			normalBuffer.clear();
		}
		catch(Exception e){
			Log.e("fishObj.Destroy","Error when clearing buffers: "+e.toString());
		}
	}
	
	public boolean LoadFileThread(){
		// Parsing runs off the calling thread and this returns before loading finishes.
		// bLoadingFile stays true until the buffers are built.
		Thread thread = new Thread(this);
		thread.start();
		return true;
	}

	@Override
	public void run(){
		bBuffers = false;
		bObjLoaded=false;
		bLoadingFile=true;
		LoadObjFile(this.context,sFilename);
	}

	/**
	 * Load.
	 * Load an obj file and pre-process into memory (textures not loaded)
	 * @param context The Android application context.
	 * @param sFilename - the .obj file in assets, or a path under /sdcard/ or /mnt/
	 */
	private void LoadObjFile(Context context,String sFilename){
		bObjLoaded=false;
    	VertexGroup[] vGroup = new VertexGroup[0];
    	Buffers bfThread = new Buffers();
		InputStream is=null;
     	
		try{
			iLineNo=0;

			// Paths under /sdcard/ or /mnt/ are read from the file system; any other name is
			// opened as an asset.
			if((sFilename.startsWith("/sdcard/"))||sFilename.startsWith("/mnt/")){
				//FileInput for files on the sdcard
				File f=new File(sFilename);
				is=new FileInputStream(f);
			}
			else{
				// Reading asset files is done from a different library function..
				AssetManager assets = context.getAssets();
				is = assets.open(sFilename);
			}
			BufferedReader buf = new BufferedReader(
					new InputStreamReader(is),
					/*InputStream inputStream - the InputStream to read characters from.*/
					8*1024);/*int bufferSize - the size of the buffer used to read characters.*/
			data=null;
			iRowCount=0;
			while ((data = buf.readLine()) != null) {
				iLineNo++;
				if (data.startsWith("vn")) {
					// Normals from the file are ignored, they are calculated from the faces
				} else if (data.startsWith("vt")) {
					line = data.replace("vt ", "");
					this.points = line.split(" ");
					// OBJ puts v=0 at the bottom of the image while the uploaded bitmap starts at
					// its top row, so v is flipped: 0.25 becomes 0.75.
					bfThread.lTextureListTMP=AddTexture(Float.parseFloat(points[0]),1-Float.parseFloat(points[1]),bfThread.lTextureListTMP);
				} else if (data.startsWith("v ")) {
					line = data.replace("v ", "");
					String[] points = line.split(" ");
					float vx=Float.parseFloat(points[0]);
					float vy=Float.parseFloat(points[1]);
					float vz=Float.parseFloat(points[2]);
					bfThread.lVerticesListTMP=AddVertex(vx,vy,vz,bfThread.lVerticesListTMP);
				} else if (data.startsWith("f ")) {
					line = data.replace("f ", "");
					// Only the first three corners of a face are read, so further corners of a
					// quad or polygon are dropped. A corner is a bare index or contains slashes.
					face_normal_texture = line.split(" ");

					tridata1 = face_normal_texture[0].split("/");

					//vertexIndex is in the form: vN/vtM/vnO
					//  These usually represent the Vertex/Texture/Normal or X/Texture/Normal
					b1 = (short) (Short.parseShort(tridata1[0])-1);
					// A missing or empty texture slot such as "5" or "5//2" leaves t1 at its earlier
					// value. While it is still -1 the face adds no texture coordinates.
					if(tridata1.length>1 && tridata1[1].length()>0) t1 = Integer.parseInt(tridata1[1].trim())-1;
					
					tridata2 = face_normal_texture[1].split("/");
					b2 = (short) (Short.parseShort(tridata2[0])-1);
					if(tridata2.length>1 && tridata2[1].length()>0) t2 = Integer.parseInt(tridata2[1].trim())-1;

					tridata3 = face_normal_texture[2].split("/");
					b3 = (short) (Short.parseShort(tridata3[0])-1);
					if(tridata3.length>1 && tridata3[1].length()>0) t3 = Integer.parseInt(tridata3[1].trim())-1;
					// Groups are sized from the vertices read so far when the first face appears,
					// and grown, keeping them, at a face that follows more v lines.
					if(vGroup.length<bfThread.lVerticesListTMP.size()){
						vGroup = Arrays.copyOf(vGroup, bfThread.lVerticesListTMP.size());
						for(int k=0;k<bfThread.lVerticesListTMP.size();k++){
							if(vGroup[k]==null) vGroup[k] =  new VertexGroup();
						}
					}
				
					// Called before the face is appended, so the current float count is where this
					// face's first corner will start.
					vGroup=AddIndexToGroup(b1,b2,b3,vGroup,bfThread.lLinearVerticesTMP.size());

					bfThread.lLinearVerticesTMP=AddVertexStorageList(b1,b2,b3,bfThread.lVerticesListTMP,bfThread.lLinearVerticesTMP);
					bfThread.lLinearTexturesTMP=AddTextureStorageList(t1,t2,t3,bfThread.lTextureListTMP,bfThread.lLinearTexturesTMP);
					
					// Corners are never shared, so indices simply count up: the second face gets
					// 3, 4 and 5.
					bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
					bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
					bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
				}
				iRowCount++;
			}
			data=null;
		}
		catch (IOException e) {
			 Log.e("FileLoad", "IOException: Line: " + iLineNo + ", " + e.toString());
			e.printStackTrace();
		}
		catch (Exception e) {
			Log.e("FileLoad", "Error occurred: Line: " + iLineNo + ", " + e.toString());
			e.printStackTrace();
		}
		finally{
			data=null;
			try{
				if(is!=null) is.close();
			}
			catch(IOException e){
			}
		}
		
		// A failed read still reaches this point, so the mesh is built from the lines parsed
		// before the error.
		bfThread.lLinearNormalsTMP=calculateFaceNormal(bfThread.lLinearFacesTMP,bfThread.lLinearVerticesTMP,bfThread.lLinearNormalsTMP);

		// draw() also waits for bBuffers, which is only set at the end of InitializeBuffers.
		bObjLoaded = true;

		// Averaging runs on the face normals before they are normalised, so larger triangles weigh
		// more. Normalize has to come after this.
		bfThread.lLinearNormalsTMP=AverageVertexNormals(vGroup,bfThread.lLinearNormalsTMP);

		bfThread.lLinearNormalsTMP=Normalize(bfThread.lLinearNormalsTMP);
		
		this.InitializeBuffers(bfThread);
		

		bLoadingFile=false;

		// The temporary lists are released once their contents are copied into the buffers.
		bfThread.Destroy();
		for(int l=0;l<vGroup.length;l++){
			vGroup[l].Destroy();
		}
	}
	
	/**
	 * Offsets count floats, three per corner. With 9 floats already stored, the corners land at 9,
	 * 12 and 15, which are also their positions in the normal list.
	 */
	private VertexGroup[] AddIndexToGroup(short b1,short b2,short b3,VertexGroup[] vGroup,int iLSize){
		vGroup[b1].AddToGroup(iLSize);
		vGroup[b2].AddToGroup(iLSize+3);
		vGroup[b3].AddToGroup(iLSize+6);	
		return vGroup;
	}
	
	private List<Float> AddVertexStorageList(short v1,short v2,short v3,List<Float> lVList,List<Float> lLinearVList){
		lLinearVList.add(lVList.get((v1*3)+0));
		lLinearVList.add(lVList.get((v1*3)+1));
		lLinearVList.add(lVList.get((v1*3)+2));
		lLinearVList.add(lVList.get((v2*3)+0));
		lLinearVList.add(lVList.get((v2*3)+1));
		lLinearVList.add(lVList.get((v2*3)+2));
		lLinearVList.add(lVList.get((v3*3)+0));
		lLinearVList.add(lVList.get((v3*3)+1));
		lLinearVList.add(lVList.get((v3*3)+2));
		return lLinearVList;
	}
	
	/**
	 * Texture pairs are added only when t1 is not -1; t2 and t3 are then used as they stand.
	 */
	private List<Float> AddTextureStorageList(int t1,int t2,int t3,List<Float> lTList,List<Float> lLinearTList){
		if(t1!=-1){
			lLinearTList.add(lTList.get((t1*2)+0));
			lLinearTList.add(lTList.get((t1*2)+1));
			lLinearTList.add(lTList.get((t2*2)+0));
			lLinearTList.add(lTList.get((t2*2)+1));
			lLinearTList.add(lTList.get((t3*2)+0));
			lLinearTList.add(lTList.get((t3*2)+1));
		}
		return lLinearTList;
	}
	
	private List<Float> AddTexture(float tu,float tv,List<Float> lTList_){
		lTList_.add(tu);
		lTList_.add(tv);
		return lTList_;
	}
		
	private void InitializeBuffers(Buffers bf_){
		// Number of indices, three per triangle, later used as the count for glDrawElements.
		iFaceSize=bf_.lLinearFacesTMP.size();
		
		try{
			// Each clear only resets a buffer from an earlier load. On the first load the fields
			// are null and the exception is ignored.
			byteBuf.clear();
		}
		catch(NullPointerException npe){
			
		}
		try{
			vertexBuffer.clear();
		}
		catch(NullPointerException npe){
			
		}
		try{
			textureBuffer.clear();
		}
		catch(NullPointerException npe){
			
		}
		try{
			faceBuffer.clear();
		}
		catch(NullPointerException npe){
			
		}
		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		byteBuf = ByteBuffer.allocateDirect(bf_.lLinearVerticesTMP.size() * 4);
		// GL reads the client arrays from these direct, native-order buffers.
		byteBuf.order(ByteOrder.nativeOrder());
		// allocate a float buffer based on the byte buffer
		vertexBuffer = byteBuf.asFloatBuffer();

		vertexBuffer.put(this.GetVertexArray(bf_.lLinearVerticesTMP));

		vertexBuffer.position(0);
		// This must run before the vertex list is cleared, because it sizes the default
		// coordinates from the vertex count.
		bf_.lLinearTexturesTMP=TextureCheck(bf_.lLinearTexturesTMP,bf_.lLinearVerticesTMP);
		bf_.lLinearVerticesTMP.clear();
		byteBuf = ByteBuffer.allocateDirect(bf_.lLinearTexturesTMP.size() * 4);
		byteBuf.order(ByteOrder.nativeOrder());

		textureBuffer = byteBuf.asFloatBuffer();

		textureBuffer.put(GetTextureArray(bf_.lLinearTexturesTMP));

		textureBuffer.position(0);
		bf_.lLinearTexturesTMP.clear();
		
		
		faceBuffer = ShortBuffer.allocate(bf_.lLinearFacesTMP.size());

		faceBuffer.put(GetFacesArray(bf_.lLinearFacesTMP));
		faceBuffer.position(0);
		bf_.lLinearFacesTMP.clear();


		byteBuf = ByteBuffer.allocateDirect(bf_.lLinearNormalsTMP.size() * 4);
		byteBuf.order(ByteOrder.nativeOrder());

		normalBuffer = byteBuf.asFloatBuffer();

		normalBuffer.put(GetNormalListArray(bf_.lLinearNormalsTMP));
		normalBuffer.position(0);
		bf_.lLinearNormalsTMP.clear();

		bBuffers=true;
	}

	/**
	 * Normalizes every (x,y,z) normal in the list in place
	 * @param lLinearN the normals, three floats per vertex
	 */
	private List<Float> Normalize(List<Float> lLinearN){

		float normalx,normaly,normalz;
		double normFactor;
		int i=0;

		try{
			for(i = 0; i < lLinearN.size(); i=i+3){ // Go through each Vertex
				normalx=lLinearN.get(i);// X
				normaly=lLinearN.get(i+1);// Y
				normalz=lLinearN.get(i+2);// Z

				normFactor = Math.sqrt((normalx*normalx)+(normaly*normaly)+(normalz*normalz));
				normalx=(float) (normalx/normFactor);
				normaly=(float) (normaly/normFactor);
				normalz=(float) (normalz/normFactor);
				

				lLinearN.set(i+0, normalx);
				lLinearN.set(i+1, normaly);
				lLinearN.set(i+2, normalz);
			}
			return lLinearN;
		}
		catch(Exception e){
			Log.e("Normalize", "Exception: "+e.toString());
		}
		return lLinearN;
	}
	/**
	 * Searches for normals that use the same vertex and averages them
	 */
	private List<Float> AverageVertexNormals(VertexGroup[] vGroup,List<Float> lLinearN){
		List<Integer> lIndexes=new ArrayList<Integer>();
		int i=0,n;
		float nx,ny,nz;
		try{
			for(i = 0; i < vGroup.length; i++){ // Go through each Vertex in the group
				if(vGroup[i].lVertexList == null){continue;}// A matching vertex wasn't found, escape
				lIndexes=vGroup[i].lVertexList;
				if(lIndexes.size()>1){ // There is more than one vertex group so perform averaging operation
					nx=0;
					ny=0;
					nz=0;
				
					for(n=0;n<lIndexes.size();n++){
						int iNormalIndex=lIndexes.get(n); // Index to normals list
						nx+=lLinearN.get(iNormalIndex);// X
						ny+=lLinearN.get(iNormalIndex+1);// Y
						nz+=lLinearN.get(iNormalIndex+2);// Z
					}
							
					// Now update all the group
					for(n=0;n<lIndexes.size();n++){
						int iNormalIndex=lIndexes.get(n);
						lLinearN.set(iNormalIndex,nx); // X
						lLinearN.set(iNormalIndex+1,ny); // Y
						lLinearN.set(iNormalIndex+2,nz); // Z
					}
				}
				// lIndexes is the group's own list, so this empties the group once it has been
				// used.
				lIndexes.clear();
			}
			return lLinearN;
		}
		catch(Exception e){
			Log.e("AverageVertexNormals", "Exception: "+e.toString());
		}
		return lLinearN;
	}
	
	private List<Float> TextureCheck(List<Float> lLinearT,List<Float> lLinearV){
		int i=0;
		int iSize=0;

		if(lLinearT.size() <= 0){// If not valid texture mapping then set them up to some default (needed for .obj files exported without UV mapping)
			iSize = lLinearV.size()/3;
			for(i = 0; i < iSize ; i++) {
				//simulate coordinates in form of {0,0},{1,0},{1,1}
				lLinearT.add(0f);
				lLinearT.add(0f);

				lLinearT.add(1f);
				lLinearT.add(0f);

				lLinearT.add(1f);
				lLinearT.add(1f);
			}
      
			return lLinearT;
		}
		else{
			return lLinearT;
		}
	}
 
	public static float[] GetTextureArray(List<Float> lLinearT){
		float[] textureArray=new float[lLinearT.size()];
		int i=0;
		for(i = 0; i < lLinearT.size(); i++) {
			textureArray[i]=lLinearT.get(i);
		}
		return textureArray;
	}
	static int iTemp=0;

	/** The draw method for the object with the GL context */
	public void draw(GL10 gl){
		if(!bObjLoaded){
			return;
		}
		if(!bBuffers){
			return;
		}
		if(bTextureReady){ 
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);
		}
		

		// Enable the vertex and normal state
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);

		// Point to our buffers
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		
		// Texture coordinates are supplied unless the texture name contains "none" or "None".
		if(!sTextureGlobal.contains("none")&&!sTextureGlobal.contains("None")){
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		}

		try{
			// Indices run from 0 without gaps, so iFaceSize indices cover the whole mesh.
			gl.glDrawElements(GL10.GL_TRIANGLES, iFaceSize, GL10.GL_UNSIGNED_SHORT,
					faceBuffer);
		}
		catch (Exception e)
		{
			Log.e("draw", "Exception: "+e.toString());
		}

		//disable all client states
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
    String[] points;
    short b1,b2,b3;

    String line;
    String[] tridata1,tridata2,tridata3;
    String[] face_normal_texture;
    String data = new String();
	int iRowCount;
	int t1 = -1;
	int t2 = -1;
	int t3 = -1;

	public static List<Float> AddVertex(float vx,float vy,float vz,List<Float> lVList_){
		lVList_.add(vx);
		lVList_.add(vy);
		lVList_.add(vz);
		return lVList_;
	}

	public static float[] GetNormalListArray(List<Float> lLinearN){
		float[] normalArray=new float[lLinearN.size()];
		int i=0;
		for(i = 0; i < lLinearN.size(); i++) {
			normalArray[i]=lLinearN.get(i);
		}
		return normalArray;
	}

	public static float[] GetVertexArray(List<Float> lLinearV){
		float[] verticesArray=new float[lLinearV.size()];
		int i=0;
		for(i = 0; i < lLinearV.size(); i++) {
			verticesArray[i]=lLinearV.get(i);
		}
		return verticesArray;
	}

	public static short[] GetFacesArray(List<Integer> lLinearF){
		short[] facesArray=new short[lLinearF.size()];
		int i=0;
		for(i = 0; i < lLinearF.size(); i++) {
			// Values above 32767 wrap to negative shorts, but GL reads them as unsigned. Up to
			// 65535 corners, or 21845 triangles, therefore index correctly.
			facesArray[i]=lLinearF.get(i).shortValue();
		}
		return facesArray;
	}

	/**
	 * The result is A minus B.
	 */
	public static float[] VectorOffset(float Ax, float Ay, float Az, float Bx, float By, float Bz){
		// receives the(x, y, z) coordinates of two vectors, and
		// calculates returns the the offset from A to B in the form: {x, y, z}
		float nx = Ax - Bx;
		float ny = Ay - By;
		float nz = Az - Bz;
		float[] rArray={nx,ny,nz};
		return rArray;
	}

	/**
	 * The cross product A × B, perpendicular to both by the right-hand rule.
	 */
	public static float[] VectorGetNormal(float[] A, float[] B){
		float Ax=A[0];
		float Ay=A[1];
		float Az=A[2];
		float Bx=B[0];
		float By=B[1];
		float Bz=B[2];
		// 	receives the(x, y, z) coordinates of two vectors, and
		//  returns the return 'cross product' vector
		float nx = (Ay * Bz) - (Az * By);
		float ny = (Az * Bx) - (Ax * Bz);
		float nz = (Ax * By) - (Ay * Bx);
  
		float[] rArray={nx,ny,nz};
		return rArray;
	}

	public static float[] VectorNormalize(float[] pn){
		//'' receives the(x, y, z) coordinates of a vector, and
		//'' returns the the equivalent normalized vector
		float nx = 0;
		float ny = 0;
		float nz = 0;
  
		float x=pn[0];
		float y=pn[1];
		float z=pn[2];  
  
		float len = (float) Math.sqrt((x * x) + (y * y) + (z * z));
  
		// A zero-length vector comes back as (0, 0, 0) instead of dividing by zero.
		if(len != 0){
			nx = x / len;
			ny = y / len;
			nz = z / len;
		}
  
		float[] rArray={nx,ny,nz};
		return rArray;
	}
	
	/**
	 * Load the textures
	 * 
	 * @param gl - The GL10 compatible texture interface
	 * @param context - The context
	 */
	public void loadGLTexture(GL10 gl, Context context,String sTexture) {
		bTextureReady=false;
		sTextureGlobal=sTexture;
		// The drawable is looked up by name. getIdentifier returns 0 when none exists, and the
		// "white" drawable is used instead.
		int id = context.getResources().getIdentifier(sTexture, "drawable", context.getPackageName());
		if(id == 0L ){
			Tools.stat("fishObj3.loadGLTexture","Default texture not found: "+sTexture);
			id = context.getResources().getIdentifier("white", "drawable", context.getPackageName());
		}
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
		// loading texture, freeing the one loaded before, if any
		gl.glDeleteTextures(1, textureNum, 0);
		gl.glGenTextures(1, textureNum, 0);
		// ...and bind it to our array
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);
	    // nearest filtering for minification, linear for magnification
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
	    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

	    gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
	    gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );

	     // Use Android GLUtils to specify a two-dimensional texture image from our bitmap
	     GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	     // texImage2D has already copied the pixels into GL, so the bitmap is no longer needed.
	     bitmap.recycle();// Clean up

	     bTextureReady=true;
	}
	/**
	 * Calculate the face normal based on vertex coordinates
	 */
	public List<Float> calculateFaceNormal(List<Integer> lLinearF,List<Float> lLinearV,List<Float> lLinearN){
		lLinearN.clear();

		int f1 = 0;
		int f2 = 0;
		int f3 = 0;

		try{
			for(int i = 0; i < lLinearF.size(); i=i+3){
				try
				{
					f1 = lLinearF.get(i);
					f2 = lLinearF.get(i+1);
					f3 = lLinearF.get(i+2);
				}
				catch (Exception e)
				{
					Log.e("calculateFaceNormal","Error obtaining faces: "+i+", "+e.getMessage().toString());
				}


				// Vertex 1
				float v1x = lLinearV.get(f1*3);
				float v1y = lLinearV.get(f1*3+1);
				float v1z = lLinearV.get(f1*3+2);

				// Vertex 2
				float v2x = lLinearV.get(f2*3);
				float v2y = lLinearV.get(f2*3+1);
				float v2z = lLinearV.get(f2*3+2);

				// Vertex 3
				float v3x = lLinearV.get(f3*3);
				float v3y = lLinearV.get(f3*3+1);
				float v3z = lLinearV.get(f3*3+2);

				float vector1x = v2x-v1x;
				float vector1y = v2y-v1y;
				float vector1z = v2z-v1z;

				float vector2x = v3x-v1x;
				float vector2y = v3y-v1y;
				float vector2z = v3z-v1z;

				float normalX= vector1y*vector2z - vector1z*vector2y;
				// The negated form equals vector1z*vector2x - vector1x*vector2z, the usual y term
				// of the cross product.
				float normalY=-(vector1x*vector2z - vector1z*vector2x);
				float normalZ=vector1x*vector2y - vector1y*vector2x;


				lLinearN.add(normalX);
				lLinearN.add(normalY);
				lLinearN.add(normalZ);

				lLinearN.add(normalX);
				lLinearN.add(normalY);
				lLinearN.add(normalZ);

				lLinearN.add(normalX);
				lLinearN.add(normalY);
				lLinearN.add(normalZ);
			}

			return lLinearN;
		}
		catch(Exception e){
			Log.e("calculateFaceNormal", "Error occurred: "+e.toString());
		}
		return lLinearN;
	}


}
