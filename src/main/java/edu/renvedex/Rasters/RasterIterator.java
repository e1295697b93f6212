package edu.renvedex.rasters;

import edu.renvedex.base.Time;

import java.util.ArrayList;

/**
 * Walks the global 0.5 degree grid, 360 rows by 720 columns, west to east, then north to south;
 * row 0 lies at latitude 89.75 and column 0 at longitude -179.75. When a mask sets the valid
 * lists, only those cells are visited.
 */
public class RasterIterator {

	public double dLat;
	public double dLon;
	public int iRow;
	public int iCol;
	public double dVert;
	public Time tim1;
	// 0 at the first cell visited
	public int iCounter = -1;
	public int iRowMin = 0;
	public int iColMin = 0;
	public ArrayList<Integer> lstRowValid = null;
	public ArrayList<Integer> lstColValid = null;
	public ArrayList<Double> lstLatValid = null;
	public ArrayList<Double> lstLonValid = null;
	private int iRowPrevious = -1;

	public RasterIterator(double dVert, Time tim1, String sOptions) {
		this.dVert = dVert;
		this.tim1 = tim1;
	}

	public boolean hasNext() {
		// Without valid lists there are 360 * 720 = 259200 cells; with them, the count is
		// lstRowValid's length, so all four lists must be equally long.
		return iCounter + 1 < ((lstRowValid == null) ? 360 * 720 : lstRowValid.size());
	}

	public void next() {
		// The row left behind is -1 before the first cell, so updateProgress prints on the first
		// cell.
		iRowPrevious = (iCounter < 0) ? -1 : iRow;
		iCounter++;
		if (lstRowValid == null) {
			// Counter 725 gives row 1 and column 5, which is latitude 89.25 and longitude -177.25.
			iRow = iCounter / 720;
			iCol = iCounter % 720;
			dLat = 89.75 - 0.5 * iRow;
			dLon = -179.75 + 0.5 * iCol;
		} else {
			iRow = lstRowValid.get(iCounter);
			iCol = lstColValid.get(iCounter);
			dLat = lstLatValid.get(iCounter);
			dLon = lstLonValid.get(iCounter);
		}
	}

	// Start again before the first cell
	public void reset() {
		iCounter = -1;
	}

	public void updateProgress() {
		if (iRow != iRowPrevious) {
			System.out.println("Analyzing latitude " + dLat + "...");
		}
	}
}
