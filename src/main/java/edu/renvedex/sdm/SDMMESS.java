package edu.renvedex.sdm;

import edu.renvedex.base.SphericalGeometry;

public abstract class SDMMESS {

	// Data storage
	public double[][] rgdMap;
	
	public SphericalGeometry sph1 = new SphericalGeometry();
	
	// Loads the MESS map
	public abstract void loadMESSMap(int iThreads, int iBatch);

}
