package qualavex.aquariumdemo;

import java.util.ArrayList;
import java.util.List;

public class VertexGroup {

	public List<Integer> lVertexList;

	public VertexGroup() {

		lVertexList = new ArrayList<Integer>();
	}

	// Call the add method to add an integer representing a single Vertex to vertex group
	public void AddToGroup(int VertexIndex) {

		// Adds a vertex to a group
		lVertexList.add(VertexIndex);
	}

	public void Destroy() {

		lVertexList.clear();
	}



}
