package edu.renvedex.base;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

/**
 * A heat chart whose cells holding -9999 are drawn in an error colour and are left out of the low
 * and high values of the colour scale.
 */
public class HeatChart extends org.tc33.jheatchart.HeatChart {

	private double[][] rgdData;
	private Color clrError = null;

	public HeatChart(double[][] rgdData) {
		// The scale skips -9999 cells; with no other cell, the low stays Double.MAX_VALUE and the
		// high -Double.MAX_VALUE.
		super(rgdData, findExtreme(rgdData, -1), findExtreme(rgdData, 1));
		this.rgdData = rgdData;
	}

	public void setErrorColour(Color clrError) {
		this.clrError = clrError;
	}

	@Override
	public Image getChartImage(boolean bAlpha) {
		// Draw the -9999 cells at the low value so that they stay on the scale, then paint them over
		double dLow = getLowValue();
		double dHigh = getHighValue();
		double[][] rgdDraw = new double[rgdData.length][];
		for (int i=0; i<rgdData.length; i++) {
			// Copies are drawn, so rgdData keeps its -9999 markers for the overpaint below.
			rgdDraw[i] = rgdData[i].clone();
			for (int j=0; j<rgdDraw[i].length; j++) {
				if (rgdDraw[i][j] == -9999) {
					rgdDraw[i][j] = dLow;
				}
			}
		}
		setZValues(rgdDraw, dLow, dHigh);
		Image img1 = super.getChartImage(bAlpha);
		// Restored before returning, so the chart again holds the caller's values.
		setZValues(rgdData, dLow, dHigh);
		if (clrError == null) {
			return img1;
		}

		// The library keeps the heat map's top left corner to itself
		Point pnt1;
		try {
			// If the library has no field by this name, the image is returned without the error
			// colour.
			Field fld1 = org.tc33.jheatchart.HeatChart.class.getDeclaredField("heatMapTL");
			fld1.setAccessible(true);
			pnt1 = (Point) fld1.get(this);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
			return img1;
		}
		Dimension dimCell = getCellSize();
		Graphics2D gph1 = ((BufferedImage) img1).createGraphics();
		gph1.setColor(clrError);
		for (int i=0; i<rgdData.length; i++) {
			for (int j=0; j<rgdData[i].length; j++) {
				if (rgdData[i][j] == -9999) {
					// Cell (i, j) lies i cells down and j cells across from the heat map's top
					// left corner.
					gph1.fillRect(pnt1.x + j * dimCell.width, pnt1.y + i * dimCell.height, dimCell.width, dimCell.height);
				}
			}
		}
		gph1.dispose();
		return img1;
	}

	// Least (iSign -1) or greatest (iSign 1) value other than -9999
	private static double findExtreme(double[][] rgdData, int iSign) {
		// Starts at the opposite extreme, so the first value other than -9999 replaces it.
		double dOut = -iSign * Double.MAX_VALUE;
		for (int i=0; i<rgdData.length; i++) {
			for (int j=0; j<rgdData[i].length; j++) {
				if (rgdData[i][j] != -9999 && iSign * rgdData[i][j] > iSign * dOut) {
					dOut = rgdData[i][j];
				}
			}
		}
		return dOut;
	}
}
