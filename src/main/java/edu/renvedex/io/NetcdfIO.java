package edu.renvedex.io;

import edu.renvedex.base.Time;
import edu.renvedex.rasters.RasterMask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.ma2.IndexIterator;
import ucar.ma2.InvalidRangeException;
import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFile;
import ucar.nc2.NetcdfFileWriter;
import ucar.nc2.Variable;

/*=============================================================================
 * Reads and writes rasters held in NetCDF files: a variable on latitude and
 * longitude, and optionally on time and a vertical dimension.
 *
 * mapLat, mapLon, mapVert: coordinate value to index in the file.
 * dNullValue: the variable's missing_value or _FillValue, else -9999.
 *============================================================================*/
public class NetcdfIO {

	public String sPath;
	// Name of the vertical dimension in files this project writes
	public String sVert = "vert";
	public NetcdfFile ncf1;
	// True when the file has a time or a vertical variable
	public boolean bVertTime;
	public TreeMap<Double, Integer> mapLat;
	public TreeMap<Double, Integer> mapLon;
	public TreeMap<Double, Integer> mapVert;
	public double dResolution;
	public double dNullValue = -9999;
	public TreeMap<Double, TreeMap<Double, Double>> mapNonErrorGrid;

	// The data variable and the places of its dimensions
	private Variable var1;
	private int iLatDim = -1;
	private int iLonDim = -1;
	private int iTimeDim = -1;
	private int iVertDim = -1;
	private double dLonResolution;
	// Date "year-month-day" to time index, in file order
	private LinkedHashMap<String, Integer> mapTime = new LinkedHashMap<String, Integer>();
	private String sTimeUnits = null;
	// 2-D slices [lat index][lon index] already read, by "time,vert" index, the oldest dropped first
	private LinkedHashMap<String, double[][]> mapSlice;

	// Writing
	private NetcdfFileWriter ncw1;

	/***********/
	/* METHODS */
	/***********/

	// For subclasses.
	public NetcdfIO() {
	}

	// sMode "reading" opens the file; "writing" keeps the path for initializeWriter.
	public NetcdfIO(String sPath, String sMode) {
		this.sPath = sPath;
		if (sMode.equals("reading")) {
			try {
				this.ncf1 = NetcdfFile.open(sPath);
				// Only the presence of a variable named time or sVert is checked, not its use by
				// the data variable.
				this.bVertTime = false;
				for (String sVar : this.getCDFVars()) {
					if (sVar.equals("time") || sVar.equals(this.sVert)) {
						this.bVertTime = true;
					}
				}
				this.initializeReader(null);
			} catch (IOException ioe) {
				System.out.println("ERROR: NetcdfIO could not open " + sPath + ".");
			}
		}
	}

	// Names of the file's variables.
	public String[] getCDFVars() {
		List<Variable> lstVars = this.ncf1.getVariables();
		String[] rgsOut = new String[lstVars.size()];
		for (int i=0; i<rgsOut.length; i++) {
			rgsOut[i] = lstVars.get(i).getShortName();
		}
		return rgsOut;
	}

	/**
	 * Takes the data variable sVar, or when null the one variable that is not a coordinate, and
	 * reads the coordinates.
	 */
	public void initializeReader(String sVar) {
		this.var1 = null;
		for (Variable var : this.ncf1.getVariables()) {
			// With sVar null, the first non-coordinate variable of rank 2 or more wins. With a
			// name, the last variable matching it wins.
			if ((sVar != null && var.getShortName().equals(sVar)) || (sVar == null && this.var1 == null && !var.isCoordinateVariable() && var.getRank() >= 2)) {
				this.var1 = var;
			}
		}
		this.mapLat = new TreeMap<Double, Integer>();
		this.mapLon = new TreeMap<Double, Integer>();
		this.mapVert = new TreeMap<Double, Integer>();
		this.mapTime = new LinkedHashMap<String, Integer>();
		this.sTimeUnits = null;
		// The third argument, true, sets access order, so the first key is always the least
		// recently used slice. loadSlice drops that one.
		this.mapSlice = new LinkedHashMap<String, double[][]>(16, 0.75f, true);
		this.iLatDim = this.iLonDim = this.iTimeDim = this.iVertDim = -1;

		// Dimensions are known by name; any other one is the vertical
		List<Dimension> lstDims = this.var1.getDimensions();
		for (int i=0; i<lstDims.size(); i++) {
			String sDim = lstDims.get(i).getShortName();
			double[] rgdValues = readCoordinate(sDim, lstDims.get(i).getLength());
			if (sDim.equalsIgnoreCase("lat") || sDim.equalsIgnoreCase("latitude")) {
				this.iLatDim = i;
				loadIndex(this.mapLat, rgdValues);
				// The spacing is taken from the first two coordinates only. A single latitude
				// gives 180, so every latitude matches it.
				this.dResolution = (rgdValues.length > 1) ? Math.abs(rgdValues[1] - rgdValues[0]) : 180;
			} else if (sDim.equalsIgnoreCase("lon") || sDim.equalsIgnoreCase("longitude")) {
				this.iLonDim = i;
				loadIndex(this.mapLon, rgdValues);
				this.dLonResolution = (rgdValues.length > 1) ? Math.abs(rgdValues[1] - rgdValues[0]) : 360;
			} else if (sDim.equalsIgnoreCase("time")) {
				this.iTimeDim = i;
				Variable varTime = this.ncf1.findVariable(sDim);
				this.sTimeUnits = (varTime == null) ? null : varTime.getUnitsString();
				for (int k=0; k<rgdValues.length; k++) {
					// Keys are dates only, so several steps on one day map to the last index of
					// that day.
					this.mapTime.put(convertToTime(rgdValues[k], this.sTimeUnits).toString(), k);
				}
			} else {
				// Any dimension that is not lat, lon or time is treated as the vertical one,
				// whatever its name.
				this.iVertDim = i;
				loadIndex(this.mapVert, rgdValues);
			}
		}

		Attribute att1 = this.var1.findAttribute("missing_value");
		if (att1 == null) {
			att1 = this.var1.findAttribute("_FillValue");
		}
		// missing_value takes precedence over _FillValue.
		this.dNullValue = (att1 == null) ? -9999 : att1.getNumericValue().doubleValue();
	}

	private double[] readCoordinate(String sDim, int iLength) {
		double[] rgdOut = new double[iLength];
		Variable var = this.ncf1.findVariable(sDim);
		try {
			if (var != null) {
				IndexIterator itr1 = var.read().getIndexIterator();
				for (int i=0; i<iLength; i++) {
					rgdOut[i] = itr1.getDoubleNext();
				}
				return rgdOut;
			}
		} catch (IOException e) {
			System.out.println("ERROR: NetcdfIO could not read " + sDim + ".");
		}
		// A dimension without values is numbered
		for (int i=0; i<iLength; i++) {
			// A dimension without a coordinate variable gets the indices 0 to n-1 as its values.
			rgdOut[i] = i;
		}
		return rgdOut;
	}

	private static void loadIndex(TreeMap<Double, Integer> map, double[] rgdValues) {
		for (int i=0; i<rgdValues.length; i++) {
			map.put(rgdValues[i], i);
		}
	}

	// Index of the coordinate nearest dValue, null when none lies within dTolerance
	private static Integer findIndex(TreeMap<Double, Integer> map, double dValue, double dTolerance) {
		Double dFloor = map.floorKey(dValue);
		Double dCeiling = map.ceilingKey(dValue);
		Double dNearest = dFloor;
		// A tie goes to the lower key. Between 10 and 20, the value 15 picks 10.
		if (dNearest == null || (dCeiling != null && dCeiling - dValue < dValue - dFloor)) {
			dNearest = dCeiling;
		}
		if (dNearest == null || Math.abs(dNearest - dValue) > dTolerance) {
			return null;
		}
		return map.get(dNearest);
	}

	/**
	 * The stored value of the cell that holds the point, at level dVert and at the time step of
	 * the same date as tim1 (null for the first); dNullValue outside the grid or for a level or
	 * date the file lacks.
	 */
	public double readValue(double dLat, double dLon, double dVert, Time tim1) {
		// Half a cell plus 1e-9 lets a point on a cell's edge still match. At 0.5° spacing, a
		// centre of 10.25 accepts a point at 10.5.
		Integer iLat = findIndex(this.mapLat, dLat, this.dResolution / 2 + 1e-9);
		Integer iLon = findIndex(this.mapLon, dLon, this.dLonResolution / 2 + 1e-9);
		if (iLat == null || iLon == null) {
			return this.dNullValue;
		}
		Integer iVert = 0;
		if (this.iVertDim >= 0) {
			// A level must match a stored one within 1e-6, or the null value is returned.
			iVert = findIndex(this.mapVert, dVert, 1e-6);
		}
		Integer iTime = 0;
		if (this.iTimeDim >= 0 && tim1 != null) {
			// A date the file lacks gives null, and then the null value is returned.
			iTime = this.mapTime.get(tim1.toString());
		}
		if (iVert == null || iTime == null) {
			return this.dNullValue;
		}
		double[][] rgdSlice = loadSlice(iTime, iVert);
		return (rgdSlice == null) ? this.dNullValue : rgdSlice[iLat][iLon];
	}

	// Reads a 2-D slice once and keeps it while it is among the most recently used
	private double[][] loadSlice(int iTime, int iVert) {
		String sKey = iTime + "," + iVert;
		double[][] rgdSlice = this.mapSlice.get(sKey);
		if (rgdSlice != null) {
			return rgdSlice;
		}
		// The shape is 1 on time and the vertical dimension, and full on lat and lon, so the read
		// yields exactly one grid.
		int[] rgiOrigin = new int[this.var1.getRank()];
		int[] rgiShape = new int[this.var1.getRank()];
		for (int i=0; i<rgiShape.length; i++) {
			rgiShape[i] = 1;
		}
		if (this.iTimeDim >= 0) {
			rgiOrigin[this.iTimeDim] = iTime;
		}
		if (this.iVertDim >= 0) {
			rgiOrigin[this.iVertDim] = iVert;
		}
		rgiShape[this.iLatDim] = this.mapLat.size();
		rgiShape[this.iLonDim] = this.mapLon.size();
		rgdSlice = new double[this.mapLat.size()][this.mapLon.size()];
		try {
			IndexIterator itr1 = this.var1.read(rgiOrigin, rgiShape).getIndexIterator();
			// Values come in the order of the variable's dimensions
			for (int i=0; i<this.mapLat.size() * this.mapLon.size(); i++) {
				// When lat comes before lon, values run along a row. Otherwise they run down a
				// column, and i / rows is the lon index.
				if (this.iLatDim < this.iLonDim) {
					rgdSlice[i / this.mapLon.size()][i % this.mapLon.size()] = itr1.getDoubleNext();
				} else {
					rgdSlice[i % this.mapLat.size()][i / this.mapLat.size()] = itr1.getDoubleNext();
				}
			}
		} catch (IOException | InvalidRangeException e) {
			System.out.println("ERROR: NetcdfIO could not read " + this.sPath + ".");
			return null;
		}
		// Slices are kept up to about 32 million values
		if (this.mapSlice.size() >= Math.max(4, (1 << 25) / (this.mapLat.size() * this.mapLon.size()))) {
			this.mapSlice.remove(this.mapSlice.keySet().iterator().next());
		}
		this.mapSlice.put(sKey, rgdSlice);
		return rgdSlice;
	}

	// Latitude to (longitude to value) for the cells that do not hold dNullValue.
	public void loadNonErrorGrid(double dVert, Time tim1) {
		this.mapNonErrorGrid = new TreeMap<Double, TreeMap<Double, Double>>();
		for (double dLat : this.mapLat.keySet()) {
			for (double dLon : this.mapLon.keySet()) {
				double dValue = readValue(dLat, dLon, dVert, tim1);
				// This compares exactly against dNullValue.
				if (dValue != this.dNullValue) {
					// TreeMaps keep latitudes, then longitudes, in ascending order.
					this.mapNonErrorGrid.computeIfAbsent(dLat, k -> new TreeMap<Double, Double>()).put(dLon, dValue);
				}
			}
		}
	}

	public String getVariableName() {
		return this.var1.getShortName();
	}

	public String getUnits() {
		return this.var1.getUnitsString();
	}

	public String getPath() {
		return this.sPath;
	}

	// Units of the time variable, e.g. "days since 1970-01-01"; null without time
	public String getTimeUnits() {
		return this.sTimeUnits;
	}

	public ArrayList<Time> getTimeValues() {
		ArrayList<Time> lstOut = new ArrayList<Time>();
		for (String sDate : this.mapTime.keySet()) {
			lstOut.add(new Time(sDate));
		}
		return lstOut;
	}

	// "time": dates as Time text; "vert": levels; empty when the file lacks the dimension
	public ArrayList<String> getDimensionValues(String sDimension) {
		ArrayList<String> lstOut = new ArrayList<String>();
		if (sDimension.equals("time")) {
			lstOut.addAll(this.mapTime.keySet());
		} else if (sDimension.equals("vert")) {
			for (double d : this.mapVert.keySet()) {
				lstOut.add(Double.toString(d));
			}
		}
		return lstOut;
	}

	// {latMax, latMin, lonMin, lonMax} of the cell centres
	public double[] getBounds() {
		// These are cell centres, not cell edges.
		return new double[] {this.mapLat.lastKey(), this.mapLat.firstKey(), this.mapLon.firstKey(), this.mapLon.lastKey()};
	}

	public void closeReader() {
		try {
			this.ncf1.close();
		} catch (IOException e) {
			System.out.println("ERROR: NetcdfIO could not close " + this.sPath + ".");
		}
	}

	/*****************/
	/* TIME UNITS    */
	/*****************/

	// Days per unit of "UNIT since DATE", and the date
	private static Object[] parseTimeUnits(String sTimeUnits) {
		// Only hour, minute and second units are recognised; any other unit counts as days. Text
		// lacking " since " throws.
		String[] rgs = sTimeUnits.trim().split("\\s+since\\s+");
		String sUnit = rgs[0].toLowerCase();
		double dDaysPerUnit = sUnit.startsWith("hour") ? 1 / 24.0 : sUnit.startsWith("minute") ? 1 / 1440.0 : sUnit.startsWith("second") ? 1 / 86400.0 : 1;
		// The time of day is ignored, so "1970-01-01 00:00:00" gives 1970-01-01.
		String[] rgsDate = rgs[1].trim().split("[ T]")[0].split("-");
		return new Object[] {dDaysPerUnit, new LocalDate(Integer.parseInt(rgsDate[0]), Integer.parseInt(rgsDate[1]), Integer.parseInt(rgsDate[2]))};
	}

	private static Time convertToTime(double dValue, String sTimeUnits) {
		Object[] rgo = parseTimeUnits(sTimeUnits);
		// The 1e-9 absorbs rounding just under a whole day. In hours, 36 gives 1.5 days, so the
		// next day; -12 gives -1, the day before.
		LocalDate ldt1 = ((LocalDate) rgo[1]).plusDays((int) Math.floor(dValue * (Double) rgo[0] + 1e-9));
		return new Time(ldt1.getYear() + "-" + ldt1.getMonthOfYear() + "-" + ldt1.getDayOfMonth());
	}

	// The calendar date of tim1 in the units, whatever the time zone
	private static double convertFromTime(Time tim1, String sTimeUnits) {
		Object[] rgo = parseTimeUnits(sTimeUnits);
		LocalDate ldt1 = new LocalDate(tim1.dtm1.getYear(), tim1.dtm1.getMonthOfYear(), tim1.dtm1.getDayOfMonth());
		// The result is in the file's units. In hours, one day later gives 24.
		return Days.daysBetween((LocalDate) rgo[1], ldt1).getDays() / (Double) rgo[0];
	}

	/*****************/
	/* WRITING       */
	/*****************/

	/**
	 * Writes a global grid, row 0 north and column 0 half a cell east of -180, at resolution
	 * 180 / rows, as a variable on lat and lon.
	 */
	public static void writeNetCDF(double[][] rgdGrid, String sVar, String sUnits, String sPath) {
		NetcdfIO cdf1 = new NetcdfIO(sPath, "writing");
		// Resolution is 180 / rows. With 360 rows that is 0.5°, so 720 columns from -179.75 to
		// 179.75. The grid must be exactly that size.
		cdf1.initializeWriter(180.0 / rgdGrid.length, (RasterMask) null, null, null, null, null, new ArrayList<Time>(), sVar, sUnits);
		cdf1.writeGrid(rgdGrid, 0, null);
		cdf1.closeWriter();
	}

	// Over the mask's cells, or the whole globe for a null mask
	public void initializeWriter(double dResolution, RasterMask msk1, String sVertUnits, ArrayList<Double> lstVert,
			String sTimeUnits, String sCalendar, ArrayList<Time> lstTimes, String sVar, String sUnits) {
		// A null mask puts the outer cell centres half a cell inside ±90 and ±180.
		double[] rgdBounds = (msk1 == null) ? new double[] {90 - dResolution / 2, -90 + dResolution / 2, -180 + dResolution / 2, 180 - dResolution / 2}
				: new double[] {msk1.dLatMax, msk1.dLatMin, msk1.dLonMin, msk1.dLonMax};
		initializeWriter(dResolution, rgdBounds, sVertUnits, lstVert, sTimeUnits, sCalendar, lstTimes, sVar, sUnits);
	}

	/**
	 * Defines a file over the bounds {latMax, latMin, lonMin, lonMax} of the cell centres, with a
	 * time axis and, when lstVert has values, a vertical one; every value is -9999 until written.
	 */
	public void initializeWriter(double dResolution, double[] rgdBounds, String sVertUnits, ArrayList<Double> lstVert,
			String sTimeUnits, String sCalendar, ArrayList<Time> lstTimes, String sVar, String sUnits) {
		this.sTimeUnits = (sTimeUnits == null) ? "days since 1970-01-01" : sTimeUnits;
		// Rounding absorbs float error. From 89.75 to -89.75 at 0.5° gives 359 + 1 = 360 rows.
		int iRows = (int) Math.round((rgdBounds[0] - rgdBounds[1]) / dResolution) + 1;
		int iCols = (int) Math.round((rgdBounds[3] - rgdBounds[2]) / dResolution) + 1;
		double[] rgdLat = new double[iRows];
		double[] rgdLon = new double[iCols];
		for (int i=0; i<iRows; i++) {
			// Latitudes descend, so row 0 is north; longitudes ascend.
			rgdLat[i] = rgdBounds[0] - i * dResolution;
		}
		for (int j=0; j<iCols; j++) {
			rgdLon[j] = rgdBounds[2] + j * dResolution;
		}
		this.mapTime = new LinkedHashMap<String, Integer>();
		this.mapVert = new TreeMap<Double, Integer>();

		try {
			this.ncw1 = NetcdfFileWriter.createNew(NetcdfFileWriter.Version.netcdf3, this.sPath);
			// With fill on, cells never written read back as _FillValue -9999.
			this.ncw1.setFill(true);
			StringBuilder sblDims = new StringBuilder();
			Map<Variable, double[]> mapCoordinates = new LinkedHashMap<Variable, double[]>();
			if (lstTimes != null && lstTimes.size() > 0) {
				double[] rgdTime = new double[lstTimes.size()];
				for (int k=0; k<rgdTime.length; k++) {
					rgdTime[k] = convertFromTime(lstTimes.get(k), this.sTimeUnits);
					this.mapTime.put(lstTimes.get(k).toString(), k);
				}
				// The order of the addCoordinate calls sets the variable's dimensions: time,
				// vertical, lat, lon. writeGrid relies on lat and lon being last.
				Variable var = addCoordinate("time", rgdTime, sblDims, mapCoordinates);
				this.ncw1.addVariableAttribute(var, new Attribute("units", this.sTimeUnits));
				this.ncw1.addVariableAttribute(var, new Attribute("calendar", (sCalendar == null) ? "gregorian" : sCalendar));
			}
			if (lstVert != null && lstVert.size() > 0) {
				double[] rgdVert = new double[lstVert.size()];
				for (int k=0; k<rgdVert.length; k++) {
					rgdVert[k] = lstVert.get(k);
					this.mapVert.put(rgdVert[k], k);
				}
				Variable var = addCoordinate(this.sVert, rgdVert, sblDims, mapCoordinates);
				if (sVertUnits != null) {
					this.ncw1.addVariableAttribute(var, new Attribute("units", sVertUnits));
				}
			}
			this.ncw1.addVariableAttribute(addCoordinate("lat", rgdLat, sblDims, mapCoordinates), new Attribute("units", "degrees_north"));
			this.ncw1.addVariableAttribute(addCoordinate("lon", rgdLon, sblDims, mapCoordinates), new Attribute("units", "degrees_east"));

			this.var1 = this.ncw1.addVariable(null, sVar, DataType.DOUBLE, sblDims.toString().trim());
			if (sUnits != null) {
				this.ncw1.addVariableAttribute(this.var1, new Attribute("units", sUnits));
			}
			this.ncw1.addVariableAttribute(this.var1, new Attribute("missing_value", -9999.0));
			this.ncw1.addVariableAttribute(this.var1, new Attribute("_FillValue", -9999.0));
			// create() ends define mode; coordinate values can be written only after it.
			this.ncw1.create();
			for (Variable var : mapCoordinates.keySet()) {
				this.ncw1.write(var, Array.factory(mapCoordinates.get(var)));
			}
		} catch (IOException | InvalidRangeException e) {
			System.out.println("ERROR: NetcdfIO could not write " + this.sPath + ".");
		}
	}

	private Variable addCoordinate(String sName, double[] rgdValues, StringBuilder sblDims, Map<Variable, double[]> mapCoordinates) {
		this.ncw1.addDimension(null, sName, rgdValues.length);
		Variable var = this.ncw1.addVariable(null, sName, DataType.DOUBLE, sName);
		mapCoordinates.put(var, rgdValues);
		sblDims.append(sName + " ");
		return var;
	}

	// Writes one grid, row 0 north, at level dVert and at the time step of the same date as tim1
	public void writeGrid(double[][] rgdGrid, double dVert, Time tim1) {
		List<Dimension> lstDims = this.var1.getDimensions();
		int[] rgiOrigin = new int[lstDims.size()];
		int[] rgiShape = new int[lstDims.size()];
		for (int i=0; i<lstDims.size(); i++) {
			String sDim = lstDims.get(i).getShortName();
			Integer iIndex = 0;
			if (sDim.equals("time")) {
				// Only dates given to initializeWriter are found; a null index stops the write.
				iIndex = this.mapTime.get(tim1.toString());
			} else if (sDim.equals(this.sVert)) {
				// Levels must equal a given level exactly, with no tolerance as in readValue.
				iIndex = this.mapVert.get(dVert);
			}
			if (iIndex == null) {
				System.out.println("ERROR: NetcdfIO has no " + sDim + " for this grid.");
				return;
			}
			rgiOrigin[i] = iIndex;
			rgiShape[i] = 1;
		}
		// The last two dimensions are lat and lon, as initializeWriter defines them.
		rgiShape[lstDims.size() - 2] = rgdGrid.length;
		rgiShape[lstDims.size() - 1] = rgdGrid[0].length;
		Array arr1 = Array.factory(DataType.DOUBLE, rgiShape);
		IndexIterator itr1 = arr1.getIndexIterator();
		// Row-major filling matches the lat-then-lon layout.
		for (int i=0; i<rgdGrid.length; i++) {
			for (int j=0; j<rgdGrid[0].length; j++) {
				itr1.setDoubleNext(rgdGrid[i][j]);
			}
		}
		try {
			this.ncw1.write(this.var1, rgiOrigin, arr1);
		} catch (IOException | InvalidRangeException e) {
			System.out.println("ERROR: NetcdfIO could not write " + this.sPath + ".");
		}
	}

	public void closeWriter() {
		try {
			this.ncw1.close();
		} catch (IOException e) {
			System.out.println("ERROR: NetcdfIO could not close " + this.sPath + ".");
		}
	}
}
