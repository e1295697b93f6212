/*
 * Builds two global grids, species richness and range size evenness, from per-species NetCDF range
 * rasters. Each range file can be filtered by taxonomic order and by a PanTHERIA trait value.
 * Every grid cell where the species is present then adds one to richness and adds the species'
 * area to two running sums. After all files are read, the sums become an evenness value per cell,
 * and both grids are written as NetCDF.
 */
package edu.renvedex.IUCN.DiversityMaps;

import edu.renvedex.base.PantheriaData;
import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.ranges.IUCNHigherTaxonomy;
import edu.renvedex.ranges.UnsmoothedGeographicRanges;
import edu.renvedex.rasters.RasterIterator;

public class Main {
	public static void main(String[] rgsArgs){
		
		IUCNHigherTaxonomy tax1 = null;
		PantheriaData pan1 = null;
		String sPantheriaTrait = null;
		String sPantheriaTraitValue = null;
		
		Arguments arg1 = new Arguments(rgsArgs);
		
		// Taxonomy is loaded only when an order list is given, and a null tax1 later turns the
		// order filter off.
		if(arg1.getValueArrayList("lstIncludedOrders")!=null){
			tax1 = new IUCNHigherTaxonomy(arg1.getValueString("sTaxonomyDir"));
		}
		
		// A PanTHERIA path of "-9999" turns the trait filter off, leaving pan1 null.
		if(!arg1.getValueString("sPantheriaPath").equals("-9999")){
			pan1 = new PantheriaData(arg1.getValueString("sPantheriaPath"));
			sPantheriaTrait = arg1.getValueString("sPantheriaTrait");
			sPantheriaTraitValue = arg1.getValueString("sPantheriaTraitValue");
		}
		
		UnsmoothedGeographicRanges uns1 = new UnsmoothedGeographicRanges(arg1.getValueString("sAreasDir"), arg1.getValueString("sDiametersDir"));
		
		double[][] rgdAreaLogArea = new double[360][720];
		double[][] rgdTotalArea = new double[360][720];
		double[][] rgdRichness = new double[360][720];
		
		String[] rgsFiles = FileIO.getFileList(arg1.getValueString("sRastersDir"));
		
		for(int i=0; i<rgsFiles.length; i++){
			System.out.println("Analyzing file " + (i+1) + " of " + rgsFiles.length + "...");
			
			if(!rgsFiles[i].endsWith(".nc")) continue;
			
			// Extract species name from file name
			String sSpecies = rgsFiles[i].replace(".Range.nc", "").replace("_", " ");
			
			// Check order
			if(tax1!=null && !arg1.getValueArrayList("lstIncludedOrders").contains(tax1.mapOrder.get(sSpecies))) continue;
			
			// Check PanTHERIA trait value
			if(pan1!=null){
				if(!pan1.mapTraitValue.containsKey(sSpecies + "," + sPantheriaTrait)) continue;
				String sValue = pan1.mapTraitValue.get(sSpecies + "," + sPantheriaTrait);
				if(!sValue.equals(sPantheriaTraitValue)) continue;
			}
			
			// Read range file
			NetcdfIO cdf1 = new NetcdfIO(arg1.getValueString("sRastersDir") + "/" + rgsFiles[i], "reading");
			
			// Iterate over Earth
			RasterIterator rit1 = new RasterIterator(0, null, null);
			while(rit1.hasNext()){
				rit1.next();
				
				// Check if species is present
				double dValue = cdf1.readValue(rit1.dLat, rit1.dLon, 0, null);
				if(dValue>0){
					// Populate outputs
					double dArea = uns1.mapArea.get(sSpecies);
					rgdTotalArea[rit1.iRow][rit1.iCol] += dArea;
					// Keeping a running sum of a·ln(a) per cell lets evenness be computed at the
					// end without storing each species' area.
					rgdAreaLogArea[rit1.iRow][rit1.iCol] += dArea * Math.log(dArea);
					rgdRichness[rit1.iRow][rit1.iCol] += 1;
				}
			}
			
			cdf1.closeReader();
			
		}
		
		// Calculate range size evenness
		double[][] rgdOutput = new double[360][720];
		for(int i=0; i<360; i++){
			for(int j=0; j<720; j++){
				// Cells with no species present are marked -9999 instead of dividing by a zero
				// total.
				if(rgdTotalArea[i][j]==0) rgdOutput[i][j] = -9999;
				else{
					// With A the total area and a each species' area, -Σa·ln(a)/A + ln(A) equals
					// the Shannon entropy of the shares a/A. For two species of area 1, A=2 and
					// the result is ln 2 ≈ 0.693.
					double dRSE = -rgdAreaLogArea[i][j] / rgdTotalArea[i][j] + Math.log(rgdTotalArea[i][j]);
					rgdOutput[i][j] = dRSE;
				}
			}
		}
		
		// Write results
		NetcdfIO.writeNetCDF(rgdOutput, "Range_Size_Evenness", "NA", arg1.getValueString("sOutputEvennessPath"));
		NetcdfIO.writeNetCDF(rgdRichness, "Richness", "Number_of_Species", arg1.getValueString("sOutputRichnessPath"));
		
		System.out.println("Done.");
		
	}
}
