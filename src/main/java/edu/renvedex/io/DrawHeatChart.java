package edu.renvedex.io;

import edu.renvedex.base.HeatChart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

/*=============================================================================
 * The DrawHeatChart class is the class that handles heat chart manipulation
 * encoding.
 *
 * cht1: The heat chart that is being manipulated by the class methods.
 *============================================================================*/
public class DrawHeatChart {

	private HeatChart cht1;
	
	/***********/
	/* METHODS */
	/***********/

	// Constructor.
	public DrawHeatChart(double [][] rgdData, Object rgoXValues[], Object rgoYValues[], String sTitle, String sXAxisLabel, String sYAxisLabel) {

		// Initialize heat chart parameters.

		// Zoom parameter: can be varied as needed.
		Dimension dim1 = new Dimension(100, 100);

		// Chart size parameters.
		int iRows 			= rgdData.length;
		// An empty outer array throws here, so the data must have at least one row.
		int iCols 			= rgdData[0].length;
		
		// Color parameters.
		Color clrLowColor	= new Color(0, 0, 255);
		Color clrHighColor	= new Color(255, 0, 0);
		Color clrError		= new Color(220, 220, 220);
		
		// Cell size parameter: used to set the actual visible dimensions of the chart cells.
		int iCells = Math.max(rgdData.length, 750);
		// Integer division: 750 pixels over 10 columns gives 75-pixel cells, but more than 750
		// columns gives zero-width cells.
		Dimension dimCellSize = new Dimension(iCells / iCols, iCells / iRows);
 
		// Font parameters: scaled to the size parameter so that text will scale with the size parameter.
		Font fntTitleFont = new Font("Sans-Serif", Font.PLAIN, 30 * Math.max(iCells, 750) / 750);
		// With at least 750 rows this factor stays at 1, so font sizes are fixed at 30, 20 and 25.
		Font fntAxisValuesFont = new Font("Sans-Serif", Font.PLAIN, 20 * Math.max(iCells, 750) / 750);
		Font fntAxisLabelsFont = new Font("Sans-Serif", Font.PLAIN, 25 * Math.max(iCells, 750) / 750);

		// Pass parameters to constructed heat chart.
		this.cht1 = new HeatChart(rgdData);
		this.cht1.setTitle(sTitle);
		this.cht1.setXAxisLabel(sXAxisLabel);
		this.cht1.setYAxisLabel(sYAxisLabel);
		// This size is replaced by dimCellSize below, so only the later call takes effect.
		this.cht1.setCellSize(dim1);
		this.cht1.setLowValueColour(clrLowColor);
		this.cht1.setHighValueColour(clrHighColor);
		this.cht1.setAxisLabelsFont(fntAxisLabelsFont);
		this.cht1.setAxisValuesFont(fntAxisValuesFont);
		this.cht1.setTitleFont(fntTitleFont);
		this.cht1.setAxisThickness(0);
		this.cht1.setXValuesHorizontal(true);
		this.cht1.setCellSize(dimCellSize);
		this.cht1.setXValues(rgoXValues);
		this.cht1.setYValues(rgoYValues);
		this.cht1.setErrorColour(clrError);
	}

	// Draws the constructed heat chart to file/disk.
	public void PrintChart(String sPath) {
		try {
			// Failures are only printed, so callers cannot tell whether the file was written.
			this.cht1.saveToFile(new File(sPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
