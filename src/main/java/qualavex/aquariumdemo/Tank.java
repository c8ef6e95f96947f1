/*
 * Loads a triangle mesh from a Wavefront OBJ text file on a background thread and draws it with
 * OpenGL ES 1.x. The loader expands indexed faces into flat per-corner lists, three positions and
 * optional texture coordinates per triangle, so the index buffer is simply 0, 1, 2 and so on. It
 * computes one normal per face and sums the normals of corners that share a file vertex, using one
 * group of offsets per vertex. It then normalizes them and copies everything into native-order
 * buffers. The loader thread and the GL thread share the buffer fields, and draw does nothing
 * until the volatile flags report that the buffers are complete. A texture, either a drawable
 * looked up by name or a one-pixel colour, is uploaded on the GL thread and bound in draw once it
 * is ready.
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

/**
 * Runnable so the constructor can hand this instance to its own loader thread; run is that
 * thread's entry point.
 */
public class Tank implements Runnable {
	/**
	 * Volatile because the loader thread writes these and the GL thread reads them in draw.
	 * bBuffers is written last in InitializeBuffers, so a draw that sees it true also sees the
	 * finished buffer fields.
	 */
	private volatile boolean bObjLoaded = false;
	private volatile boolean bBuffers = false;
	/**
	 * Written only by the texture methods, which take a GL10 and so run on the GL thread.
	 */
	private boolean bTextureReady = false;

	// Our vertex buffer.
	private FloatBuffer vertexBuffer;
	// Our texture buffer.
	private FloatBuffer textureBuffer;

	/**
	 * Holds sequential indices 0..n-1, one per expanded corner, so every triangle uses its own
	 * three vertices.
	 */
	private ShortBuffer faceBuffer;

	// Number of face indices.
	int iFaceSize = 0;
	
	private FloatBuffer normalBuffer;

	// Our texture pointer.
	private int[] textureNum = new int[1];
	/**
	 * Last name given to loadGLTexture. draw enables texture coordinates unless it contains "none"
	 * or "None", so the initial "red" enables them.
	 */
	private String sTextureGlobal = "red";
	private int iLineNo = 0;
	public boolean bLoadingFile = false;
	/**
	 * Zero-based texture indices of the current face's corners. They persist between faces: a face
	 * without texture indices reuses the previous face's values, and they stay -1 only until a
	 * face first supplies them.
	 */
	int t1 = -1;
	int t2 = -1;
	int t3 = -1;

	public Context context;
	String[] points;
	String[] face_normal_texture;
	String[] tridata1;
	String[] tridata2;
	String[] tridata3;
	/**
	 * Reused as the backing store for each direct buffer that InitializeBuffers builds in turn.
	 */
	ByteBuffer		byteBuf;
	/**
	 * Per instance, so Tanks constructed one after another each load their own file.
	 */
	private String sFilename = "cubetex.obj";
	String data = new String();
	String line;
	short b1, b2, b3;
	int iRowCount;
	static int iTemp = 0;

	// ***************************************************************************
	// Constructor
	// ---------------------------------------------------------------------------
	// ***************************************************************************
	public Tank(Context _context, String _sFilename) {
		context = _context;
		sFilename = _sFilename;
		bObjLoaded = false;
		bBuffers = false;
		bTextureReady = false;
		bLoadingFile = false;

		// The load starts at once on its own thread; draw returns early until it finishes.
		LoadFileThread();
		textureNum[0]=0;
	}

	/**
	 * Buffer.clear only resets position and limit and does not erase data. The catch covers
	 * buffers that are still null because loading has not finished.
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
			Log.e("Custom.Destroy", "Error when clearing buffers: "
					+ e.toString());
		}
	}

	public boolean LoadFileThread() {

		Thread thread = new Thread(this);
		thread.start();
		return true;
	}

	/**
	 * Resets the flags before parsing, so a repeated load makes draw pause until the new buffers
	 * exist.
	 */
	public void run() {
		bBuffers = false;
		bObjLoaded = false;
		bLoadingFile = true;

		LoadObjFile(this.context, sFilename);

	}

	/**
	 * Reads the file line by line into a Buffers holder, then builds normals and GL buffers. On a
	 * read or parse error it logs the line and still builds buffers from whatever was parsed
	 * before that line.
	 */
	private void LoadObjFile(Context context, String sFilename) {

		bObjLoaded = false;

		// One group per file vertex. Each group collects the float offsets of every expanded
		// corner made from that vertex, and these same offsets address its normals.
		VertexGroup[] vGroup = new VertexGroup[0];
		
		Buffers bfThread = new Buffers();
		InputStream is = null;

		try {

			iLineNo = 0;


			// Paths under /sdcard/ or /mnt/ are opened as files; any other name is treated as an
			// asset path.
			if (sFilename.startsWith("/sdcard/") || sFilename.startsWith("/mnt/")) {
				Tools.stat("LoadObjFile", "FILE STARTS WITH /SDCARD/");
				final File f = new File(sFilename);
				is = new FileInputStream(f);
			} else {
				Tools.stat("LoadObjFile", "LOADING ASSET NOT SDCARD");

				final InputStream stream = context.getAssets().open(sFilename);
				is = stream;
			}

			BufferedReader buf = new BufferedReader(new InputStreamReader(is),
					8192);

			data = null;
			iRowCount = 0;

			float vx, vy, vz;
			while ((data = buf.readLine()) != null) {
				iLineNo++; 

				if (data.startsWith("vn")) {
					// Normals from the file are ignored; they are calculated below
				} else if (data.startsWith("vt")) {
					// Splits on single spaces and stores v as 1 - v; for example "vt 0.25 0.75"
					// adds 0.25 and 0.25.
					line = data.replace("vt ", "");
					this.points = line.split(" ");

					bfThread.lTextureListTMP = AddTexture(Float.parseFloat(points[0]),
							1 - Float.parseFloat(points[1]),
							bfThread.lTextureListTMP);

				} else if (data.startsWith("v ")) {

					// For example "v 1 2 3" appends 1, 2, 3, so vertex k occupies floats 3k..3k+2
					// of the vertex list.
					line = data.replace("v ", "");
					String[] points = line.split(" ");
					vx = Float.parseFloat(points[0]);
					vy = Float.parseFloat(points[1]);
					vz = Float.parseFloat(points[2]);

					bfThread.lVerticesListTMP = AddVertex(vx, vy, vz, bfThread.lVerticesListTMP);
				} else if (data.startsWith("f ")) {

					// Only the first three corners are read, so each face must be a triangle.
					// A corner is a bare index ("v") or carries slashes ("v/vt" or "v//vn").
					line = data.replace("f ", "");
					// For example "f 3/1 5/2 7/3" gives b1..b3 = 2, 4, 6 and t1..t3 = 0, 1, 2. "f
					// 3//4 ..." leaves an empty texture part, so t1..t3 keep their old values. A
					// vertex index above 32767 makes parseShort throw, which ends reading.
					this.face_normal_texture = line.split(" ");
					tridata1 = face_normal_texture[0].split("/");
					b1 = (short) (Short.parseShort(tridata1[0]) - 1);
					if (tridata1.length > 1 && tridata1[1].length() > 0)
						t1 = (Integer.parseInt(tridata1[1].trim()) - 1);

					tridata2 = face_normal_texture[1].split("/");
					b2 = (short) (Short.parseShort(tridata2[0]) - 1);
					if (tridata2.length > 1 && tridata2[1].length() > 0)
						t2 = (Integer.parseInt(tridata2[1].trim()) - 1);

					tridata3 = face_normal_texture[2].split("/");
					b3 = (short) (Short.parseShort(tridata3[0]) - 1);
					if (tridata3.length > 1 && tridata3[1].length() > 0)
						t3 = (Integer.parseInt(tridata3[1].trim()) - 1);


					// The group array is sized to the vertex count read so far at the first face,
					// and grown at a later face when more "v" lines came in between.
					if (vGroup.length < bfThread.lVerticesListTMP.size()) {
						vGroup = Arrays.copyOf(vGroup, bfThread.lVerticesListTMP.size()); // room
																		// for
																		// all
																		// m
																		// vertices
																		// 0,m-1
						for (int k = 0; k < bfThread.lVerticesListTMP.size(); k++)
							if (vGroup[k] == null)
								vGroup[k] = new VertexGroup();
					}

					// // Store the groups
					vGroup = AddIndexToGroup(b1, b2, b3, vGroup, bfThread.lLinearVerticesTMP.size());

					// Store the linear list for buffer creation
					bfThread.lLinearVerticesTMP = AddVertexStorageList(b1, b2, b3, bfThread.lVerticesListTMP,
							bfThread.lLinearVerticesTMP);
					bfThread.lLinearTexturesTMP = AddTextureStorageList(t1, t2, t3, bfThread.lTextureListTMP,
							bfThread.lLinearTexturesTMP);

					// Store the faces
					bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
					// The size before each add is the next index, so triangle k gets indices 3k,
					// 3k+1 and 3k+2.
					bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
					bfThread.lLinearFacesTMP.add(bfThread.lLinearFacesTMP.size());
				}

				// Counts every line read, including those the branches ignore.
				iRowCount++;

			}
			data = null;
		} catch (java.io.IOException e) {
			Log.e("FileLoad", "IOException: Line: " + iLineNo + ", "
					+ e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			// Any other failure, such as a bad number, too few fields or a face naming a vertex
			// not yet read, also stops reading at this line.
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

		Tools.stat("LoadObjFile", "load complete");
		Tools.stat("LoadObjFile", "Calculating normals");

		// Needs the faces and linear vertices complete; it writes nine floats per face in the same
		// order as the vertices.
		bfThread.lLinearNormalsTMP = calculateFaceNormal(bfThread.lLinearFacesTMP, bfThread.lLinearVerticesTMP, bfThread.lLinearNormalsTMP);

		// Set before the buffers exist; draw still waits for bBuffers.
		bObjLoaded = true;

		Tools.stat("LoadObjFile", "averaging normals");

		// Averaging must come before Normalize, because it sums raw face normals, whose lengths
		// give larger triangles more weight.
		bfThread.lLinearNormalsTMP = AverageVertexNormals(vGroup,
				bfThread.lLinearNormalsTMP);

		Tools.stat("LoadObjFile", "normalizing");

		bfThread.lLinearNormalsTMP = Normalize(bfThread.lLinearNormalsTMP);

		InitializeBuffers(bfThread);

		bLoadingFile = false;
		
		// Called only after InitializeBuffers has copied every list into its buffer.
		bfThread.Destroy();
		
		// Every slot is non-null because each growth step filled the new slots.
		for (int l=0; l<vGroup.length; l++) {
			vGroup[l].Destroy();
		}
		vGroup = null;
		VertexGroup[] vTMP = vGroup;

	}

	/**
	 * Records the offsets at which this face's three corners will start in the linear lists. It
	 * must run before AddVertexStorageList grows that list. For example, on the second face iLSize
	 * is 9, so the corners get offsets 9, 12 and 15.
	 */
	private VertexGroup[] AddIndexToGroup(short b1, short b2, short b3,
			VertexGroup[] vGroup, int iLSize) {
		vGroup[b1].AddToGroup(iLSize);
		vGroup[b2].AddToGroup(iLSize + 3);
		vGroup[b3].AddToGroup(iLSize + 6);

		return vGroup;
	}

	// Vertices
	private List<Float> AddVertexStorageList(short v1, short v2, short v3,
			List<Float> lVList, List<Float> lLinearVList) {
		// A vertex index selects an xyz triple; for example index 2 copies floats 6, 7 and 8.
		lLinearVList.add(lVList.get(v1 * 3)); // x
		lLinearVList.add(lVList.get((v1 * 3) + 1)); // y
		lLinearVList.add(lVList.get((v1 * 3) + 2)); // z
		lLinearVList.add(lVList.get((v2 * 3))); // x
		lLinearVList.add(lVList.get((v2 * 3) + 1)); // y
		lLinearVList.add(lVList.get((v2 * 3) + 2)); // z
		lLinearVList.add(lVList.get((v3 * 3))); // x
		lLinearVList.add(lVList.get((v3 * 3) + 1)); // y
		lLinearVList.add(lVList.get((v3 * 3) + 2)); // z

		return lLinearVList;
	}
	
	private List<Float> AddTextureStorageList(int t1, int t2, int t3, List<Float> lTList, List<Float> lLinearTList) {
		// Only t1 is tested, so a face adds texture coordinates once any earlier face has set t1.
		if (t1 != -1) {
			lLinearTList.add(lTList.get((t1 * 2))); // u
			lLinearTList.add(lTList.get((t1 * 2) + 1)); // v
			lLinearTList.add(lTList.get((t2 * 2))); // u
			lLinearTList.add(lTList.get((t2 * 2) + 1)); // v
			lLinearTList.add(lTList.get((t3 * 2))); // u
			lLinearTList.add(lTList.get((t3 * 2) + 1)); // v
		}

		return lLinearTList;
	}

	// ***************************************************************************
	// Buffer methods
	// ---------------------------------------------------------------------------
	// ***************************************************************************
	private List<Float> AddTexture(float tu, float tv, List<Float> lTList_) {
		lTList_.add(tu);
		lTList_.add(tv);
		return lTList_;
	}

	private void InitializeBuffers(Buffers bf_) {
		// Number of indices, three per triangle, which is the count glDrawElements draws.
		iFaceSize = bf_.lLinearFacesTMP.size();

		/********************** Buffer Cleanup *********************/
		try {
			// Resets buffers from an earlier load. On the first load they are null and the
			// exception is ignored.
			byteBuf.clear();
		} catch (NullPointerException e) {
		}
		try {
			vertexBuffer.clear();
		} catch (NullPointerException e) {
		}
		try {
			textureBuffer.clear();
		} catch (NullPointerException e) {
		}
		try {
			faceBuffer.clear();
		} catch (NullPointerException e) {
		}
		
		/********************** Vertex Buffer Creation *********************/
		byteBuf = ByteBuffer.allocateDirect(bf_.lLinearVerticesTMP.size() * 4);
		// Four bytes per float, in native byte order, as the GL array pointers expect.
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();
		vertexBuffer.put(GetVertexArray(bf_.lLinearVerticesTMP));
		vertexBuffer.position(0);

		/********************** Texture Buffer Creation *********************/
		bf_.lLinearTexturesTMP = TextureCheck(bf_.lLinearTexturesTMP, bf_.lLinearVerticesTMP);
		// Cleared only after TextureCheck, which needs the vertex count.
		bf_.lLinearVerticesTMP.clear();
		
		byteBuf = ByteBuffer.allocateDirect(bf_.lLinearTexturesTMP.size() * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuf.asFloatBuffer();
		textureBuffer.put(GetTextureArray(bf_.lLinearTexturesTMP));
		textureBuffer.position(0);
		bf_.lLinearTexturesTMP.clear();

		/********************** Faces Buffer Creation *********************/
		faceBuffer = ShortBuffer.allocate(bf_.lLinearFacesTMP.size());
		// Allocated on the heap, unlike the other buffers, and filled with the short-cast indices.
		faceBuffer.put(GetFacesArray(bf_.lLinearFacesTMP));
		faceBuffer.position(0);
		bf_.lLinearFacesTMP.clear();

		/********************** Normal Buffer Creation *********************/

		byteBuf = ByteBuffer.allocateDirect(bf_.lLinearNormalsTMP.size() * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuf.asFloatBuffer();

		normalBuffer.put(GetNormalListArray(bf_.lLinearNormalsTMP));
		normalBuffer.position(0);
		bf_.lLinearNormalsTMP.clear();
		
		// buffers are ready for drawing
		bBuffers = true;

	}


	// ***************************************************************************
	// Normal Calculation methods
	// ---------------------------------------------------------------------------
	// ***************************************************************************
	private List<Float> Normalize(List<Float> lLinearN) {
		// Scales each xyz triple to unit length. An exception is logged and the list is returned
		// as processed so far.
		try {
			float normalx = 0.0f, normaly = 0.0f, normalz = 0.0f;

			double normFactor = 0;

			for (int i = 0; i < lLinearN.size(); i += 3) {
				normalx = lLinearN.get(i);
				normaly = lLinearN.get(i + 1);
				normalz = lLinearN.get(i + 2);
				// Computed as a double; the compound divisions narrow the results back to float.
				normFactor = Math.sqrt(normalx * normalx + normaly * normaly
						+ normalz * normalz);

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
	 * For each file vertex, sums the normals at all of its corners and writes that sum back to
	 * each corner. For example, face normals (0,0,2) and (2,0,0) both become (2,0,2), which
	 * Normalize turns into about (0.707, 0, 0.707).
	 */
	private List<Float> AverageVertexNormals(VertexGroup[] vGroup,
			List<Float> lLinearN) {
		List<Integer> lIndexes = new ArrayList<Integer>();
		int iNormalIndex = 0;
		float nx = 0.0f;
		float ny = 0.0f;
		float nz = 0.0f;

		try {
			for (int i = 0; i < vGroup.length; i++) {
				if (vGroup[i].lVertexList != null) {
					lIndexes = vGroup[i].lVertexList;

					// A vertex used by only one corner keeps its face normal.
					if (lIndexes.size() > 1) {
						nx = ny = nz = 0;
						for (int n = 0; n < lIndexes.size(); n++) {
							iNormalIndex = lIndexes.get(n);

							nx += lLinearN.get(iNormalIndex);
							ny += lLinearN.get(iNormalIndex + 1);
							nz += lLinearN.get(iNormalIndex + 2);
						}
						for (int n = 0; n < lIndexes.size(); n++) {
							iNormalIndex = lIndexes.get(n);

							lLinearN.set(iNormalIndex, nx);
							lLinearN.set(iNormalIndex + 1, ny);
							lLinearN.set(iNormalIndex + 2, nz);
						}
					}
					// lIndexes is the group's own list, so this empties the group once its normals
					// are written.
					lIndexes.clear();
				}
			}
		} catch (Exception e) {
			Log.e("AverageVertexNormals", "Exception: " + e.toString());
		}

		return lLinearN;
	}

	/**
	 * When the file supplied no texture coordinates, fills the list with a fixed pattern so the
	 * texture buffer is not empty.
	 */
	private List<Float> TextureCheck(List<Float> lLinearT, List<Float> lLinearV) {
		if (lLinearT.size() <= 0) {

			// Number of expanded corners; the loop adds the six floats (0,0), (1,0), (1,1) for
			// each one.
			int iSize = lLinearV.size() / 3;

			for (int i = 0; i < iSize; i++) {
				lLinearT.add(0.0f);
				lLinearT.add(0.0f);
				lLinearT.add(1.0f);
				lLinearT.add(0.0f);
				lLinearT.add(1.0f);
				lLinearT.add(1.0f);
			}

			return lLinearT;
		} else
			return lLinearT;
	}

	// ***************************************************************************
	// Common methods
	// ---------------------------------------------------------------------------
	// ***************************************************************************
	public static float[] GetTextureArray(List<Float> lLinearT) {
		// Unboxes the list into a float array for FloatBuffer.put; GetNormalListArray and
		// GetVertexArray do the same.
		float[] textureArray = new float[lLinearT.size()];

		for (int i = 0; i < lLinearT.size(); i++) {
			textureArray[i] = lLinearT.get(i);
		}

		return textureArray;
	}

	// ***************************************************************************
	// The drawing function.
	// ---------------------------------------------------------------------------
	// ***************************************************************************
	public void draw(GL10 gl) {

		// Both flags are needed, since bObjLoaded turns true before the buffers are built.
		if (bObjLoaded == false)
			return;
		if (bBuffers == false)
			return;

		// Binds only after a texture method has uploaded one.
		if (bTextureReady) {
			// Bind our only previously generated texture in this case
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);
		}
		// Point to our buffers
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);

		// Point to our vertex buffer
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);

		// Point to our texture buffer, unless the texture is none
		if (!sTextureGlobal.contains("none") && !sTextureGlobal.contains("None")) {
			// Texture coordinates are enabled unless the texture name contains "none" or "None".
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		}

		// Draw with Element arrays
		try {
			// iFaceSize indices are read as unsigned shorts from faceBuffer.
			gl.glDrawElements(GL10.GL_TRIANGLES, iFaceSize,
					GL10.GL_UNSIGNED_SHORT, faceBuffer);
			
		} catch (Exception e) {
			Log.e("draw", "Exception: " + e.toString());
		}

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		// Disabled on every draw, whether or not it was enabled above.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		
		
		
	}

	public static List<Float> AddVertex(float vx, float vy, float vz,
			List<Float> lVList_) {
		lVList_.add(vx);
		lVList_.add(vy);
		lVList_.add(vz);
		return lVList_;
	}

	public static float[] GetNormalListArray(List<Float> lLinearN) {

		float[] normalArray = new float[lLinearN.size()];

		for (int i = 0; i < lLinearN.size(); i++) {
			normalArray[i] = lLinearN.get(i);
		}

		return normalArray;
	}

	public static float[] GetVertexArray(List<Float> lLinearV) {
		float[] verticesArray = new float[lLinearV.size()];

		for (int i = 0; i < lLinearV.size(); i++) {
			verticesArray[i] = lLinearV.get(i);
		}

		return verticesArray;
	}

	/**
	 * shortValue keeps the low 16 bits. Indices up to 65535 keep the bit pattern that
	 * GL_UNSIGNED_SHORT reads, while larger ones wrap.
	 */
	public static short[] GetFacesArray(List<Integer> lLinearF) {
		short[] facesArray = new short[lLinearF.size()];

		for (int i = 0; i < lLinearF.size(); i++) {
			facesArray[i] = lLinearF.get(i).shortValue();
		}

		return facesArray;
	}

	/**
	 * Returns A - B componentwise.
	 */
	public static float[] VectorOffset(float Ax, float Ay, float Az, float Bx,
			float By, float Bz) {
		float nx, ny, nz;

		nx = Ax - Bx;
		ny = Ay - By;
		nz = Az - Bz;

		float[] rArray = { nx, ny, nz };
		return rArray;
	}

	/**
	 * Returns the cross product A x B; for example (1,0,0) x (0,1,0) gives (0,0,1).
	 */
	public static float[] VectorGetNormal(float[] A, float[] B) {
		float nx, ny, nz;

		float Ax = A[0];
		float Ay = A[1];
		float Az = A[2];

		float Bx = B[0];
		float By = B[1];
		float Bz = B[2];

		nx = Ay * Bz - Az * By;
		ny = Az * Bx - Ax * Bz;
		nz = Ax * By - Ay * Bx;

		float[] rArray = { nx, ny, nz };
		return rArray;
	}

	public static float[] VectorNormalize(float[] pn) {
		float nx = 0.0f;
		float ny = 0.0f;
		float nz = 0.0f;

		float len;

		float x = pn[0];
		float y = pn[1];
		float z = pn[2];

		len = (float) Math.sqrt(x * x + y * y + z * z);

		// A zero-length input yields the zero vector instead of dividing by zero.
		if (len != 0.0) {
			nx = x / len;
			ny = y / len;
			nz = z / len;
		}

		float[] rArray = { nx, ny, nz };
		return rArray;
	}

	// ***************************************************************************
	// Texture Methods
	// ---------------------------------------------------------------------------
	// ***************************************************************************
	public void loadGLTexture(GL10 gl, Context context, String sTexture) {
		// Runs on the GL thread. A name beginning with "none" or "None" deletes the current
		// texture. Any other name is looked up as a drawable resource of this package, decoded and
		// uploaded as a new texture.
		bTextureReady = false;
		sTextureGlobal = sTexture;
		Tools.stat("Custom.loadGLTexture", "sFilename: " + sFilename + ", sTexture: " + sTexture);
		
		Bitmap bitmap;
		if (sTexture.startsWith("none") || sTexture.startsWith("None")) {
			Log.e("Custom.loadGLTexture", "deleting texture");
			gl.glDeleteTextures(1, textureNum, 0);
			textureNum[0] = 0;
		} else {
			int id = context.getResources().getIdentifier(sTexture, "drawable",
					context.getPackageName());
			InputStream is = context.getResources().openRawResource(id);

			try {
				// BitmapFactory is an Android graphics utility for images
				bitmap = BitmapFactory.decodeStream(is);

			} finally {
				// Always close
				try {
					is.close();
				} catch (IOException e) {
				}
			}

			// Free the texture loaded before, if any, then generate one texture pointer..
			gl.glDeleteTextures(1, textureNum, 0);
			// Deleting name 0, as happens before the first upload, is ignored by OpenGL; the new
			// name replaces the old one in textureNum.
			gl.glGenTextures(1, textureNum, 0);
			// ...and bind it to our array
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);

			// Create Nearest Filtered Texture
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_NEAREST);
			// Minification uses nearest sampling and magnification uses linear sampling; both
			// coordinates clamp to the edge.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);

			// Different possible texture parameters, e.g. GL10.GL_CLAMP_TO_EDGE

			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);

			// Use the Android GLUtils to specify a two-dimensional texture
			// image
			// from our bitmap
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			// Clean up
			bitmap.recycle();
			// Set only after a successful upload, so draw never binds a half-made texture.
			bTextureReady = true;
		}

	}
	
	/**
	 * Uploads a 1x1 bitmap of the given ARGB colour as the texture, tinting the whole mesh one
	 * colour.
	 */
	public void loadGLTextureColor(GL10 gl, Context context, int iColor) {
		bTextureReady = false;
		Tools.stat("Custom.loadGLTexture", "sFilename: " + sFilename + ", iColor: " + iColor);
		
		Bitmap bitmap;
		
		   // With clamping, every texture coordinate samples this single pixel, so even the
		   // default coordinates from TextureCheck work.
		   bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		   bitmap.setPixel(0, 0, iColor);
		   		    
		   // Free the texture loaded before, if any, then generate one texture pointer..
			gl.glDeleteTextures(1, textureNum, 0);
			gl.glGenTextures(1, textureNum, 0);
			// ...and bind it to our array
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);

			// Create Nearest Filtered Texture
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);

			// Different possible texture parameters, e.g. GL10.GL_CLAMP_TO_EDGE

			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);

			// Use the Android GLUtils to specify a two-dimensional texture image from our bitmap
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			// Clean up
			bitmap.recycle();
			bTextureReady = true;
		

	}

	/**
	 * Clears lLinearN and, for each triangle of indices, computes (v2 - v1) x (v3 - v1) from the
	 * linear vertices. A failure in the outer loop logs it and stops, leaving the normals computed
	 * so far.
	 */
	public List<Float> calculateFaceNormal(List<Integer> lLinearF,
			List<Float> lLinearV, List<Float> lLinearN) {
		int f1 = 0;
		int f2 = 0;
		int f3 = 0;

		float v1x = 0.0f;
		float v1y = 0.0f;
		float v1z = 0.0f;

		float v2x = 0.0f;
		float v2y = 0.0f;
		float v2z = 0.0f;

		float v3x = 0.0f;
		float v3y = 0.0f;
		float v3z = 0.0f;

		float vector1x = 0.0f;
		float vector1y = 0.0f;
		float vector1z = 0.0f;

		float vector2x = 0.0f;
		float vector2y = 0.0f;
		float vector2z = 0.0f;

		float normalx = 0.0f;
		float normaly = 0.0f;
		float normalz = 0.0f;

		lLinearN.clear();

		try {
			for (int i = 0; i < lLinearF.size(); i = i + 3) {
				try {
					f1 = lLinearF.get(i);
					f2 = lLinearF.get(i + 1);
					f3 = lLinearF.get(i + 2);
				} catch (Exception e) {
					// On a failed read, f1..f3 keep the previous face's values and that face's
					// normal is computed from them.
					Log.e("calculateFaceNormal", "Error obtaining faces: " + i
							+ ", " + e.getMessage().toString());
				}

				// Face indices are expanded-corner numbers, so corner f starts at float f*3.
				v1x = lLinearV.get(f1 * 3);
				v1y = lLinearV.get(f1 * 3 + 1);
				v1z = lLinearV.get(f1 * 3 + 2);

				v2x = lLinearV.get(f2 * 3);
				v2y = lLinearV.get(f2 * 3 + 1);
				v2z = lLinearV.get(f2 * 3 + 2);

				v3x = lLinearV.get(f3 * 3);
				v3y = lLinearV.get(f3 * 3 + 1);
				v3z = lLinearV.get(f3 * 3 + 2);

				vector1x = v2x - v1x;
				vector1y = v2y - v1y;
				vector1z = v2z - v1z;

				vector2x = v3x - v1x;
				vector2y = v3y - v1y;
				vector2z = v3z - v1z;

				normalx = vector1y * vector2z - vector1z * vector2y;
				// Equal to vector1z*vector2x - vector1x*vector2z, the usual y component. For
				// example v1=(0,0,0), v2=(1,0,0), v3=(0,1,0) gives (0,0,1), pointing toward a
				// viewer who sees the corners counter-clockwise.
				normaly = -(vector2z * vector1x - vector2x * vector1z);
				normalz = vector1x * vector2y - vector1y * vector2x;

				// Store the face normal once for each of its three vertices
				lLinearN.add(normalx);
				// Stored three times so normal offsets line up with the corner offsets recorded in
				// the vertex groups.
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
