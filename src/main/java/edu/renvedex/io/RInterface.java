package edu.renvedex.io;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RInterface enables printing R scripts from Java
 *
 */
public class RInterface
{
    public String sOutputPath;
    public ArrayList<String> lstOutput;
    public RInterface(String sOutputPath)
    {
        this.sOutputPath=sOutputPath;
        this.lstOutput=new ArrayList<String>();
    }
    /**
     * printRScript prints the R script that is in lstOutput
     */
    public void printRScript()
    {
        FileIO.writeFile(this.lstOutput, this.sOutputPath, 0, false);
    }
    /**
     * writeRComment adds a comment to the R script
     * @param sComment
     */
    public void writeRComment(String sComment)
    {
        this.lstOutput.add("#"+sComment);
    }
    /**
     * writeCommand adds a command to the R script
     * @param sCommand
     */
    public void writeCommand(String sCommand)
    {
        this.lstOutput.add(sCommand);
    }
    /**
     * writeReadCSVCommand adds a command to read data from a CSV file
     * @param sDataPath
     */
    public void writeReadCSVCommand(String sDataPath)
    {
        // The value -9999 in the CSV is read as NA, the same missing-value marker used by the
        // plotting script.
        this.lstOutput.add("data1=read.csv(\""+sDataPath+"\",na.string=(\"-9999\"))");
    }
    /**
     * writePrintCommand adds a line to print information to a file
     * @param sOutput Data to output
     * @param sROutputPath output path
     * @param bAppend append data?
     */
    public void writePrintCommand(String sOutput, String sROutputPath, boolean bAppend)
    {
        if (bAppend)
        {
            this.lstOutput.add("write("+sOutput+",\""+sROutputPath+"\",append=TRUE)");
        }
        else
        {
            this.lstOutput.add("write("+sOutput+",\""+sROutputPath+"\",append=FALSE)");
        }
    }
    /**
     * writePrintHeaderCommand prints a header followed by a line of dashes
     * @param sHeader
     * @param sOutputPath
     * @param bAppend
     */
    public void writePrintHeaderCommand(String sHeader, String sOutputPath, boolean bAppend)
    {
        // The header line alone follows bAppend; the dash underline, as long as the header, is
        // always appended after it.
        String s1="";
        if (bAppend==false)
        {
            s1="write(\""+sHeader+"\",\""+sOutputPath+"\",append=FALSE)"+"\n";
            s1+="write(\""+this.fillString("-",sHeader.length())+"\",\""+sOutputPath+"\",append=TRUE)";
        }
        else
        {
            s1="write(\""+sHeader+"\",\""+sOutputPath+"\",append=TRUE)"+"\n";
            s1+="write(\""+this.fillString("-",sHeader.length())+"\",\""+sOutputPath+"\",append=TRUE)";
        }
        // Two R commands separated by a newline are stored as one list entry.
        this.lstOutput.add(s1);
    }
    /**
     * writeLinearRegressionCommand adds the command for doing linear regression
     * @param sResponseVar
     * @param sOffsetVar
     * @param rgsPredictors
     * @param mapAliases
     */
    public void writeLinearRegressionCommand(String sResponseVar, String sOffsetVar, String[] rgsPredictors, HashMap<String,String> mapAliases)
    {
        // b1 tracks whether a term has already followed the ~, so + is placed only between terms;
        // all names pass through mapAliases and must be present there.
        boolean b1=false;
        StringBuilder sbl1=new StringBuilder();
        sbl1.append("lm1=lm(");
        sbl1.append(mapAliases.get(sResponseVar)+"~");
        if (sOffsetVar!=null)
        {
            // The offset enters the formula as a fixed term with coefficient 1.
            sbl1.append("offset("+mapAliases.get(sOffsetVar)+")");
            b1=true;
        }
        for (int i=0; i<rgsPredictors.length; i++)
        {
            if (!b1)
            {
                b1=true;
            }
            else
            {
                sbl1.append("+");
            }
            sbl1.append(mapAliases.get(rgsPredictors[i]));
        }
        sbl1.append(")");
        this.lstOutput.add(sbl1.toString());
    }
    /**
     * writeMARSRegressionCommand adds the commands for doing MARS regression
     * @param sResponseVar
     * @param sOffsetVar
     * @param rgsPredictors
     * @param mapAliases
     */
    public void writeMARSRegressionCommand(String sResponseVar, String sOffsetVar, String[] rgsPredictors, HashMap<String,String> mapAliases)
    {
        boolean b1=false;
        StringBuilder sbl1=new StringBuilder();
        // The offset is subtracted from the response before fitting and added back to both the
        // response and fitted values afterward, so dR2 is measured on the original scale.
        sbl1.append("rgdY=as.matrix("+mapAliases.get(sResponseVar)+")");
        sbl1.append("\n");
        if (sOffsetVar!=null)
        {
            sbl1.append("rgdY=rgdY-"+mapAliases.get(sOffsetVar));
            sbl1.append("\n");
        }
        sbl1.append("rgdX=as.matrix(cbind(");
        for (int i=0; i<rgsPredictors.length; i++)
        {
            if (!b1)
            {
                b1=true;
            }
            else
            {
                sbl1.append(",");
            }
            sbl1.append(mapAliases.get(rgsPredictors[i]));
        }
        sbl1.append("))");
        sbl1.append("\n");
        sbl1.append("mar1=mars(rgdX,rgdY)"); 
        sbl1.append("\n");
        if (sOffsetVar!=null)
        {
            sbl1.append("rgdY=rgdY+"+mapAliases.get(sOffsetVar));
            sbl1.append("\n");
            sbl1.append("mar1$fitted.values=mar1$fitted.values+"+mapAliases.get(sOffsetVar));
            sbl1.append("\n");
        }
        // dR2 is 1 minus residual sum of squares over total sum of squares, computed after the
        // offset has been restored.
        sbl1.append("dR2=1-sum((rgdY-mar1$fitted.values)^2)/sum((rgdY-mean(rgdY))^2)"); 
        this.lstOutput.add(sbl1.toString());
    }
    /**
     * fillString writes a string iLen times
     * @param sChar string to write
     * @param iLen number of times to write
     * @return String with requested string written iLen times
     */
    private String fillString(String sChar, int iLen)
    {
        // A negative or zero iLen gives an empty string.
        StringBuilder sbl1=new StringBuilder();
        for (int i=0; i<iLen; i++)
        {
            sbl1.append(sChar);
        }
        return sbl1.toString();
    }
}
