/*
 * Holds reusable scratch lists of floats for vertices, normals and texture values, plus a second
 * set of linear lists that includes integer faces. Callers fill these lists directly through their
 * public fields, and Destroy empties them all.
 */
package qualavex.aquariumdemo;

import java.util.ArrayList;
import java.util.List;

public class Buffers {
	
	public List<Float> lVerticesListTMP = new ArrayList<Float>();
	public List<Float> lNormalsListTMP  = new ArrayList<Float>();
	public List<Float> lTextureListTMP  = new ArrayList<Float>();
	
	public List<Float>	 lLinearNormalsTMP  = new ArrayList<Float>();
	public List<Float>	 lLinearTexturesTMP = new ArrayList<Float>();
	public List<Float>   lLinearVerticesTMP	= new ArrayList<Float>();
	public List<Integer> lLinearFacesTMP	= new ArrayList<Integer>();
	
	/**
	 * It starts as a one-element array holding 0, not an empty array.
	 */
	public float[] NormalsTMP  = {0};
	
	public void Destroy() {
		lVerticesListTMP.clear();
		lNormalsListTMP.clear();
		lTextureListTMP.clear();
		
		lLinearNormalsTMP.clear();
		lLinearTexturesTMP.clear();
		lLinearVerticesTMP.clear();
		lLinearFacesTMP.clear();
		
		// After Destroy this field is null, so it must be assigned again before any read.
		NormalsTMP  = null;
	}
}
