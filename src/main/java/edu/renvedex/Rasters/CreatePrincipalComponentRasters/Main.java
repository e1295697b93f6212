package edu.renvedex.Rasters.CreatePrincipalComponentRasters;

import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;
import edu.renvedex.io.NetcdfIO;
import edu.renvedex.io.NetcdfIO_LocationAdjusted;
import edu.renvedex.rasters.PointOnLand;
import edu.renvedex.rasters.RasterIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Main {
	public static void main(String args[]){
		//STAGE 1: SETUP AND RUN VARIABLES
		
		//Read in arguments from input file
		Arguments arguments = new Arguments(args);
		/*Arguments:
		 *sMode: mode of use (rscript or rasters)
		 *sRasterDir: directory of input rasters
		 *rgsRasters: String array of raster files that will be used in principal components analysis
		 *iComponents: number of principal components to save
		 *sOutDir: output diredtory for files created (r script, sink files)
		 */
		
		//CASE mode==rscript: generate R script
		if(arguments.getValueString("sMode").equals("rscript")){
			// Writes the data file and R script but does not run R; runRScript is never called
			// from main.
			initializeRasterData(arguments);
			
		//CASE mode==rasters: save principal rasters
		}else if(arguments.getValueString("sMode").equals("rasters")){
			// Expects the ".data" file from an rscript run and the ".outr" score file from running
			// that script, both in sOutDir.
			compilePrincipalComponentRasters(arguments);
		}
		
		arguments.printArguments(arguments.getValueString("sLogPath"), false, "CreatePrincipalComponentsRasters");
		
		System.out.println("Done.");
	}
	private static void compilePrincipalComponentRasters(Arguments arguments){
		/*local HashMap definitions-
		 * mapPCData: key=cell# value=String[] data PC values
		 * rgdOutput: PC1,PC2,etc,
		 */
		double[][][] rgdOutput = null;
		
		// Row 0 of the data file is its header, so the loop below starts at 1.
		String[][] rgsRasterData = FileIO.readFile(arguments.getValueString("sOutDir") + "/CreatePrincipalComponentsRasters.data", ",");	
		// The odd delimiter keeps each ".outr" line whole in column 0; the line is split on
		// whitespace below.
		String[][] rgsPCData = FileIO.readFile(arguments.getValueString("sOutDir") + "/CreatePrincipalComponentsRasters.outr","fhsjdfysu");
		
		HashMap<Integer,String[]> mapPCData = new HashMap<Integer,String[]>();
		for(int i=1;i<rgsRasterData.length;i++){
			
			// Line i of the R score output is paired with data row i; R prints a header line
			// first, so both files are offset by one. Column 0 is R's row label, so PC values
			// start at index 1.
			String[] rgsPCValues = rgsPCData[i][0].replaceAll("\\s+", ",").split(",");
			// Grid size is fixed at 360 by 720; the PC count is the split length minus the row
			// label. With no data rows rgdOutput stays null and the loops below fail.
			if(i==1) rgdOutput = new double[rgsPCValues.length-1][360][720];
			
			mapPCData.put(Integer.parseInt(rgsRasterData[i][0]),rgsPCValues);
		}
		
		RasterIterator rasterIterator = new RasterIterator(0,null,null);
		while(rasterIterator.hasNext()){
			rasterIterator.next();
			
			// Cells that were never written to the data file, such as a skipped row or one with a
			// null input, get -9999.0 in every component.
			if(mapPCData.containsKey(rasterIterator.iCounter)){
				for(int i=0;i<rgdOutput.length;i++){
					rgdOutput[i][rasterIterator.iRow][rasterIterator.iCol] = Double.parseDouble(mapPCData.get(rasterIterator.iCounter)[i+1]);
				}
			}else{
				for(int i=0;i<rgdOutput.length;i++){
					rgdOutput[i][rasterIterator.iRow][rasterIterator.iCol] = -9999.0;
				}	
			}
		}
		
		for(int i=0;i<rgdOutput.length;i++){
			// One NetCDF file per component: pc1Anmean.nc, pc2Anmean.nc, and so on.
			NetcdfIO.writeNetCDF(rgdOutput[i], "Principal_Component_"+(i+1), "NA", arguments.getValueString("sOutDir")+"/pc"+(i+1)+"Anmean.nc");
		}
	}
	
	private static void runRScript(Arguments arguments){
		//run R script
		try{
			// exec does not wait for R; completion is detected by polling for the output file.
			Runtime.getRuntime().exec("R CMD BATCH "+arguments.getValueString("sOutDir")+"/CreatePrincipalComponentsRasters.r");
		}catch(IOException e){e.printStackTrace();}
		FileIO.checkAndWaitForCompletion(arguments.getValueString("sOutDir")+"/CreatePrincipalComponentsRasters.outr");	
	}
	
	
	private static void initializeRasterData(Arguments arguments){
		// Kept outside the cell loop, so the check after the raster loop sees the last value read,
		// which is -9999.0 exactly when the loop broke.
		double dHFI = -9999.0;
		
		HashMap<String,String> mapRasterLocation = new HashMap<String,String>();
		
		//get all raster file paths of interest
		String[] rasters = FileIO.getFileList(arguments.getValueString("sRasterDir"));
		for(int i=0;i<rasters.length;i++){
			if(rasters[i].endsWith(".nc")){
				// Maps file name to directory; a name in rgsRasters that is missing here gives a
				// path starting with "null/".
				mapRasterLocation.put(rasters[i], arguments.getValueString("sRasterDir"));
			}
		}
		
		ArrayList<String> lstR = new ArrayList<String>();
		ArrayList<String> lstOut = new ArrayList<String>();
		ArrayList<String> lstNames = new ArrayList<String>();
		
		lstNames.add("LONG_NAME"+","+"SHORT_NAME");
		
		PointOnLand landPoint = new PointOnLand(arguments.getValueString("sLandRasterPath"));
		
		//create and store NetCDF readers
		NetcdfIO_LocationAdjusted[] rstrReaders = new NetcdfIO_LocationAdjusted[arguments.getValueStringArray("rgsRasters").length];
		
		StringBuilder field = new StringBuilder();
		field.append("ID,Latitude,Longitude");
		for(int i=0;i<arguments.getValueStringArray("rgsRasters").length;i++){
			// Column vN in the data file is the Nth entry of rgsRasters; the ".names" file records
			// this mapping.
			rstrReaders[i] = new NetcdfIO_LocationAdjusted(mapRasterLocation.get(arguments.getValueStringArray("rgsRasters")[i]) + "/" + arguments.getValueStringArray("rgsRasters")[i],"reading",landPoint);
			
			//update data field heading
			field.append(",v"+(i+1));
			
			//update names file
			lstNames.add(arguments.getValueStringArray("rgsRasters")[i].replace(".nc","")+",v"+(i+1));
		}
		lstOut.add(field.toString());
		
		//loop through grid cells and join cell data from all rasters
		RasterIterator rasterIterator = new RasterIterator(0,null,null);
		while(rasterIterator.hasNext()){
			rasterIterator.next();
			
			//skipping row at latitude -89.75
			if(rasterIterator.dLat == -89.75) continue;
			
			rasterIterator.updateProgress();
			
			field = new StringBuilder();
			
			field.append(rasterIterator.iCounter+","+rasterIterator.dLat+","+rasterIterator.dLon);//add cell ID and coordinates
			
			//loop through all rasters; stop at the first null value
			for(int i=0;i<rstrReaders.length;i++){
				dHFI = rstrReaders[i].readValue(rasterIterator.dLat, rasterIterator.dLon,0,null);
				// A cell is written only if every raster has a value, so the R input has no -9999
				// entries despite na.string.
				if(dHFI == -9999.0){
					break;
				}
				field.append(","+dHFI);
			}
			if(dHFI != -9999.0){
				lstOut.add(field.toString());
			}
			
		}
		for(int i=0;i<rstrReaders.length;i++) rstrReaders[i].closeReader();

		//R SCRIPT CREATION-------------------------------------------------------------------------------------------------------------------------------------
		
		//OUTPUT R SCRIPT FILE
		lstR.add("#loading data");
		// The data file is written after the script is built, but R only reads it when the script
		// is run.
		lstR.add("data1=read.csv(\"" + arguments.getValueString("sOutDir") + "/CreatePrincipalComponentsRasters" + ".data\",na.string=(\"-9999\"))");		
		
		lstR.add("#scaling data");
		// scale also standardizes the ID, Latitude and Longitude columns, but the princomp formula
		// uses only v1..vN.
		lstR.add("data1=as.data.frame(scale(data1))");
		
		lstR.add("#running principal components analysis");
		field = new StringBuilder();
		field.append("prc1=princomp(~");
		for(int i=0;i<rstrReaders.length;i++){
			if(i>0) field.append("+");
			field.append("v"+(i+1));
		}
		field.append(",data=data1)");
		lstR.add(field.toString());
		
		lstR.add("#outputting scree plot for choosing number of componenents");
		lstR.add("pdf(\"" + arguments.getValueString("sOutDir") + "/CreatePrincipalComponentsRasters" + ".pdf\")");
		lstR.add("screeplot(prc1,type=\"lines\")");
		lstR.add("dev.off()");
		
		lstR.add("#outputting kaiser criterion results");
		lstR.add("write(capture.output((prc1$sdev)^2),\"" + arguments.getValueString("sOutDir") + "/CreatePrincipalComponentsRasters" + ".eign\",append=FALSE)");
		
		lstR.add("#outputting percent variation");
		lstR.add("write(capture.output((prc1$sdev)^2/sum((prc1$sdev)^2)),\"" + arguments.getValueString("sOutDir") + "/CreatePrincipalComponentsRasters" + ".perc\",append=FALSE)");
		
		lstR.add("#outputting loadings");
		// iComponents must not exceed the raster count, or R's column index goes out of range.
		lstR.add("write(capture.output(prc1$loadings[,1:" + arguments.getValueInt("iComponents") + "]),\"" + arguments.getValueString("sOutDir") + "/CreatePrincipalComponentsRasters" + ".load\",append=FALSE)");
		
		lstR.add("#outputting results");
		lstR.add("options(max.print=10000000)");
		// The sink output is the ".outr" file parsed by compilePrincipalComponentRasters;
		// max.print is raised so R does not truncate long score tables.
		lstR.add("sink(\"" + arguments.getValueString("sOutDir") + "/CreatePrincipalComponentsRasters" + ".outr\")");
		lstR.add("prc1$scores[,1:" + arguments.getValueInt("iComponents") + "]");
		lstR.add("sink()");
		lstR.add("#writing completion file");
		// The ".outr.complete" marker is written after sink() closes, so the score file is
		// complete once the marker exists.
		lstR.add("write(\"\",\"" + arguments.getValueString("sOutDir") + "/CreatePrincipalComponentsRasters" + ".outr.complete\",append=FALSE)");
		
		//WRITE FILES
		//writing r data file to disk
		FileIO.writeFile(lstOut, arguments.getValueString("sOutDir")+"/CreatePrincipalComponentsRasters" +".data", 0, false);	
		//writing names file to disk
		FileIO.writeFile(lstNames, arguments.getValueString("sOutDir")+"/CreatePrincipalComponentsRasters" +".names", 0, false);
		//writing r script file to disk
		FileIO.writeFile(lstR, arguments.getValueString("sOutDir")+"/CreatePrincipalComponentsRasters" +".r", 0, false);
		
	}
}
