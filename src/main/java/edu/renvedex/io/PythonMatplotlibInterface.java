package edu.renvedex.io;

import edu.renvedex.base.ArrayOperations;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds a Python/matplotlib scatter-plot script as text, writes it to sPythonScriptPath, and can
 * launch it with the python command.
 */
public class PythonMatplotlibInterface
{
    public String sPythonScriptPath;
    public PythonMatplotlibInterface(String sPythonScriptPath)
    {
        this.sPythonScriptPath=sPythonScriptPath;
    }
    //runs a python script
    public void runPythonScript() throws IOException
    {
        Runtime rt=Runtime.getRuntime();
        // The process is started but not waited on, so the PDF may not exist yet when this
        // returns. The path is passed whole, spaces and all.
        rt.exec(new String[] {"python", this.sPythonScriptPath});
    }
    /**
     * Column lists hold numeric column indices as strings and must be the same length; with more
     * than one series the index also picks a color, so at most three series are supported before
     * lstColors runs out.
     */
    public void makeScatterPlot(String sDataPath, ArrayList<String> lstXColumns, ArrayList<String> lstYColumns,
    			String sXLabel, String sYLabel, String sTitle, ArrayList<String> lstLegend, ArrayList<String> lstLine,
    			ArrayList<String> lstAspectRatio, double dScale, String sXTickValues, String sYTickValues, double dLeftMargin)
    {
    	ArrayList<String> lstOut=new ArrayList<String>();
    	//load libraries
    	lstOut.add("#loading libraries");
    	lstOut.add("import numpy as np");
    	lstOut.add("import matplotlib.pyplot as plt");
    	lstOut.add("from matplotlib import rcParams as rc");
    	//set up variables and parameters
    	lstOut.add("#setting universal variables");
    	lstOut.add("almost_black = '#262626'");
    	lstOut.add("rc['font.family'] = 'sans-serif'");
    	lstOut.add("rc['font.sans-serif']=['Liberation Sans']");
    	lstOut.add("rc['font.size']=14.0");
    	lstOut.add("rc['xtick.major.pad']=8");
    	lstOut.add("rc['ytick.major.pad']=8");
    	
    	// Tick widths and sizes grow linearly with dScale; dScale=2 gives width 3.0 and size 10.0.
    	lstOut.add("rc['xtick.major.width']="+(1.5*dScale));
    	lstOut.add("rc['ytick.major.width']="+(1.5*dScale));
    	lstOut.add("rc['xtick.major.size']="+(5*dScale));
    	lstOut.add("rc['ytick.major.size']="+(5*dScale));
    	
    	
    	lstOut.add("rc['xtick.direction']='out'");
    	lstOut.add("rc['ytick.direction']='out'");
    	lstOut.add("rc['xtick.color']=almost_black");
    	lstOut.add("rc['ytick.color']=almost_black");
    	lstOut.add("rc['text.color']=almost_black");
    	
    	// Left margin widens with scale: dLeftMargin=0 and dScale=2 gives 0.225, and right becomes
    	// min(1.0, 0.225+0.7)=0.925.
    	lstOut.add("rc['figure.subplot.left']="+(dLeftMargin+0.15+(dScale-1)*0.075));
    	lstOut.add("rc['figure.subplot.right']="+Math.min(1.0, dLeftMargin+0.15+(dScale-1)*0.075+(0.8-0.05*dScale)));
    	lstOut.add("rc['figure.subplot.bottom']="+(0.15+(dScale-1)*0.05));
    	lstOut.add("rc['figure.subplot.top']=0.9");
    	//load data
    	lstOut.add("#loading data");
    	// Column indices used below count from zero and skip_header drops the header row, matching
    	// the loop in findYEqualsXLine that starts at row 1; -9999 is masked, so it is not drawn.
    	lstOut.add("dat1=np.genfromtxt(fname='"+sDataPath+"', delimiter=',', skip_header=1, missing_values='-9999', usemask=True)");
    	//set up colors
    	ArrayList<String> lstColors=new ArrayList<String>();
    	lstColors.add("'black'");
    	lstColors.add("'blue'");
    	lstColors.add("'red'");
    	//set up plot
    	lstOut.add("#initializing plot");
    	if (lstAspectRatio==null)
    	{
    		lstOut.add("fig1 = plt.figure(figsize=(8,8))");
    	}
    	else
    	{
    		// Scales so the smaller of the two values becomes 8; ratio 1,2 gives figsize
    		// (8.0,16.0).
    		double dHeight=Double.parseDouble(lstAspectRatio.get(0));
    		double dWidth=Double.parseDouble(lstAspectRatio.get(1));
    		if (dHeight<dWidth)
    		{
    			dWidth=8*dWidth/dHeight;
    			dHeight=8;
    		}
    		else
    		{
    			dHeight=8*dHeight/dWidth;
    			dWidth=8;
    		}
    		lstOut.add("fig1 = plt.figure(figsize=("+dHeight+","+dWidth+"))");
    	}
    	lstOut.add("ax1 = fig1.add_subplot(111)");
    	//create plots
    	lstOut.add("#looping through data and making plots");
    	for (int i=0; i<lstXColumns.size(); i++)
    	{
    		lstOut.add("x=dat1[:,"+lstXColumns.get(i)+"]");
        	lstOut.add("y=dat1[:,"+lstYColumns.get(i)+"]");
        	String sColor;
        	double dAlpha;
        	// A single series is drawn with hollow markers at full opacity; several series get
        	// filled colors at half opacity so overlaps stay visible.
        	if (lstXColumns.size()==1)
        	{
        		sColor="none";
        		dAlpha=1;
        	}
        	else
        	{
        		// The scatter line quotes the colour itself
        		sColor=lstColors.get(i).replace("'", "");
        		dAlpha=0.5;
        	}
        	lstOut.add("plt1=ax1.scatter(x, y, s="+(dScale*75)+", alpha="+dAlpha+", c='"+sColor+"',linewidths="+(dScale*1.5)+")");
    	}
    	//add legend
    	if (lstLegend!=null)
    	{
    		lstOut.add("#adding legend");
    		// Legend entries are joined with commas and split again into quoted Python strings, so
    		// an entry containing a comma becomes two entries; the trailing comma keeps one entry a tuple.
    		lstOut.add("lgd1=ax1.legend((\'"+ArrayOperations.join(lstLegend).replace(",","','")+"\',),prop={'size':"+(dScale*14)+"},loc='lower right',scatterpoints=1)");
    		lstOut.add("rect = lgd1.get_frame()");
    		lstOut.add("rect.set_edgecolor('gray')");
    		lstOut.add("rect.set_facecolor('none')");
    	}
    	//adjust spines
    	lstOut.add("#adjusting spines of graph");
    	lstOut.add("ax1.spines['top'].set_visible(False)");
    	lstOut.add("ax1.spines['right'].set_visible(False)");
    	lstOut.add("ax1.spines['bottom'].set_linewidth("+(dScale*1.5)+")");
    	lstOut.add("ax1.spines['left'].set_linewidth("+(dScale*1.5)+")");
    	lstOut.add("ax1.xaxis.set_ticks_position('bottom')");
    	lstOut.add("ax1.yaxis.set_ticks_position('left')");
    	lstOut.add("ax1.spines['left'].set_color(almost_black)");
    	lstOut.add("ax1.spines['bottom'].set_color(almost_black)");
    	//plot lines if necessary
    	if (lstLine!=null)
    	{
    		lstOut.add("#plotting line");
    		if (lstLine.get(0).equals("y_equals_x"))
    		{
    			// The data file is read a second time here so the dashed line can span the
    			// combined x and y range of every plotted series.
    			double[] rgdLine=findYEqualsXLine(FileIO.readFile(sDataPath,","), lstXColumns, lstYColumns);
	    		lstOut.add("ax1.plot(["+rgdLine[0]+","+rgdLine[1]+"],["+rgdLine[2]+","+rgdLine[3]+"],color='cyan',linewidth="+(dScale*2)+",zorder=0,linestyle='--',dashes=(20,5))");
    		}
    		else
    		{
    			lstOut.add("ax1.plot(["+lstLine.get(0)+","+lstLine.get(1)+"],["+lstLine.get(2)+","+lstLine.get(3)+"],color='cyan',linewidth="+(dScale*2)+",zorder=0,linestyle='--',dashes=(20,5))");
    		}
    	}
    	//adjust tick labels font
    	lstOut.add("#adjusting tick label font");
    	lstOut.add("plt.tick_params(axis='both', which='major', labelsize="+(dScale*18)+")");
    	//add labels
    	lstOut.add("#plotting labels");
    	lstOut.add("plt.xlabel('"+sXLabel+"',color=almost_black,fontsize="+(dScale*21)+",labelpad="+(dScale*12)+")");
    	lstOut.add("plt.ylabel('"+sYLabel+"',color=almost_black,fontsize="+(dScale*21)+",labelpad="+(dScale*12)+")");
    	//add title
    	if (sTitle!=null)
    	{
    		lstOut.add("#adding title");
    		lstOut.add("plt.text(0.5, 1.07,'"+sTitle+"', horizontalalignment='center', verticalalignment='center',transform=ax1.transAxes,fontsize="+(dScale*24)+",color=almost_black)");
    	}
    	//change x- and y-axis tick values
    	if (!sXTickValues.equals("-9999"))
    	{
    		lstOut.add("#adjusting x tick values");
    		lstOut.add("plt.xticks("+sXTickValues+")");
    	}
    	if (!sYTickValues.equals("-9999"))
    	{
    		lstOut.add("#adjusting y tick values");
    		lstOut.add("plt.yticks("+sYTickValues+")");
    	}
    	//save plot
    	lstOut.add("#saving plot");
    	// The PDF path is the script path with .py replaced by .pdf, wherever .py occurs in it.
    	lstOut.add("plt.savefig('"+this.sPythonScriptPath.replace(".py", ".pdf")+"',format='pdf')");
    	
    	FileIO.writeFile(lstOut,this.sPythonScriptPath,0,false);
    }
    /**
     * Returns {xmin, xmax, ymin, ymax} where both axes share one range, padded by 5% per side so a
     * y=x line covers all points. Every non-header cell in the listed columns must parse as a
     * number; -9999 is missing and skipped, as the script reads it.
     */
    private double[] findYEqualsXLine(String[][] rgsData, ArrayList<String> lstXColumns, ArrayList<String> lstYColumns)
    {
    	double[] rgdOut=new double[4];
    	double dValue;
    	// The opposite sentinels ensure the first value read replaces each bound; with no data
    	// rows they stay as-is.
    	rgdOut[0]=1e30;
    	rgdOut[1]=-1e30;
    	rgdOut[2]=1e30;
    	rgdOut[3]=-1e30;
    	for (int k=0; k<lstXColumns.size(); k++)
    	{
    		int iXCol=Integer.parseInt(lstXColumns.get(k));
    		int iYCol=Integer.parseInt(lstYColumns.get(k));
    		for (int i=1; i<rgsData.length; i++)
    		{
    			dValue=Double.parseDouble(rgsData[i][iXCol]);
    			if (dValue!=-9999 && dValue<rgdOut[0])
    			{
    				rgdOut[0]=dValue;
    			}
    			if (dValue!=-9999 && dValue>rgdOut[1])
    			{
    				rgdOut[1]=dValue;
    			}
    			dValue=Double.parseDouble(rgsData[i][iYCol]);
    			if (dValue!=-9999 && dValue<rgdOut[2])
    			{
    				rgdOut[2]=dValue;
    			}
    			if (dValue!=-9999 && dValue>rgdOut[3])
    			{
    				rgdOut[3]=dValue;
    			}
    		}
    	}
    	// Taking the lower minimum and higher maximum of both axes makes the segment a true y=x
    	// diagonal; x 0..10 and y 2..20 give 0..20, padded to -1..21.
    	if (rgdOut[0]<rgdOut[2])
    	{
    		rgdOut[2]=rgdOut[0];
    	}
    	else
    	{
    		rgdOut[0]=rgdOut[2];
    	}
    	if (rgdOut[1]>rgdOut[3])
    	{
    		rgdOut[3]=rgdOut[1];
    	}
    	else
    	{
    		rgdOut[1]=rgdOut[3];
    	}
    	double dRange=rgdOut[1]-rgdOut[0];
    	rgdOut[0]=rgdOut[0]-0.05*dRange;
    	rgdOut[1]=rgdOut[1]+0.05*dRange;
    	dRange=rgdOut[3]-rgdOut[2];
    	rgdOut[2]=rgdOut[2]-0.05*dRange;
    	rgdOut[3]=rgdOut[3]+0.05*dRange;
    	
    	return rgdOut;
    }
}
