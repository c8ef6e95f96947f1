package qualavex.aquariumdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A small textured cube, centred on the current matrix, that marks where a fish is heading.
 */
public class CubeDot {

	private FloatBuffer vertexBuffer;	// 4 corners per side, 6 sides
	private FloatBuffer textureBuffer;	// one (u,v) per corner
	private ShortBuffer faceBuffer;		// 2 triangles per side
	private int iFaceSize = 0;

	private int[] textureNum = new int[1];
	private boolean bTextureReady = false;

	// the sides of a cube with edge 2, each side's corners counter-clockwise seen from outside
	private static final float[] CORNERS = {
		-1, -1,  1,   1, -1,  1,   1,  1,  1,  -1,  1,  1,	// front
		 1, -1, -1,  -1, -1, -1,  -1,  1, -1,   1,  1, -1,	// back
		-1, -1, -1,  -1, -1,  1,  -1,  1,  1,  -1,  1, -1,	// left
		 1, -1,  1,   1, -1, -1,   1,  1, -1,   1,  1,  1,	// right
		-1,  1,  1,   1,  1,  1,   1,  1, -1,  -1,  1, -1,	// top
		-1, -1, -1,   1, -1, -1,   1, -1,  1,  -1, -1,  1	// bottom
	};

	// fSize is the length of the cube's edge
	public CubeDot(float fSize) {
		float[] vertices = new float[CORNERS.length];
		for (int i = 0; i < CORNERS.length; i++) {
			vertices[i] = CORNERS[i] * fSize / 2.0f;
		}

		float[] textures = new float[6 * 4 * 2];
		short[] faces = new short[6 * 6];
		for (int side = 0; side < 6; side++) {
			float[] uv = { 0, 0, 1, 0, 1, 1, 0, 1 };
			System.arraycopy(uv, 0, textures, side * 8, 8);
			short first = (short) (side * 4);
			short[] triangles = { first, (short) (first + 1), (short) (first + 2), first, (short) (first + 2), (short) (first + 3) };
			System.arraycopy(triangles, 0, faces, side * 6, 6);
		}

		vertexBuffer = floatBuffer(vertices);
		textureBuffer = floatBuffer(textures);
		faceBuffer = ShortBuffer.wrap(faces);
		iFaceSize = faces.length;
	}

	private static FloatBuffer floatBuffer(float[] values) {
		// GL reads direct, native-order memory; a float takes 4 bytes
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(values.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = byteBuf.asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}

	/**
	 * Loads the "red" drawable as the cube's texture. Needs the GL thread.
	 */
	public void loadGLTexture2(GL10 gl, Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.red);
		gl.glGenTextures(1, textureNum, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		bTextureReady = true;
	}

	public void draw(GL10 gl) {
		if (bTextureReady) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum[0]);
		}
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, iFaceSize, GL10.GL_UNSIGNED_SHORT, faceBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
