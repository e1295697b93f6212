package edu.renvedex.UnifyWorkspaces;

import edu.renvedex.io.Arguments;
import edu.renvedex.io.FileIO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Reports class file names that occur more than once in a workspace, prints and runs diff commands
 * between two workspaces, and copies duplicate files out.
 */
public class Main {
    public static void main(String[] args) {

        Arguments arguments = new Arguments(args);

        countOccurrences(
                // directory of current workspace
                arguments.getValueString("sDirWorkspace")
        );

        compareClassesInDirectories(
                // first directory
                arguments.getValueString("sDirComparison1"),

                // second directory
                arguments.getValueString("sDirComparison2"),

                // output directory for differences
                arguments.getValueString("sDirOutput")
        );

        outputDuplicates(
                args
        );

        System.out.println("Done.");
    }

    /***
     * Create commands to compare the classes in workspace 1 to those in workspace 2
     * @param sDir1 - directory for workspace 1
     * @param sDir2 - directory for workspace 2
     * @param sDirOutput - output directory for differences noted in commands output to the screen
     */
    private static void compareClassesInDirectories(String sDir1, String sDir2, String sDirOutput) {
        // Classes are keyed by file name alone, so when one directory holds several files of the
        // same name, only the last one listed is kept in the map.
        FileIO fileIO = new FileIO();
        ArrayList<String> lstFiles = fileIO.listAllFiles(sDir1, ".java");

        Map<String, String> map1 = new HashMap<>();
        for (String sFile : lstFiles) {
            String sClass = FileIO.getFileName(sFile);
            map1.put(sClass, sFile);
        }

        fileIO = new FileIO();
        lstFiles = fileIO.listAllFiles(sDir2, ".java");

        Map<String, String> map2 = new HashMap<>();
        for (String sFile : lstFiles) {
            String sClass = FileIO.getFileName(sFile);
            map2.put(sClass, sFile);
        }

        System.out.println("DIFFERENCING COMMANDS");
        System.out.println("---------------------");

        for (String sClass : map1.keySet()) {
            if (map2.containsKey(sClass)) {
                // This string is printed for the user to see only; the diff that actually runs is
                // the argument array below.
                String sCommand = "diff -y --width=200 -b " + map1.get(sClass) + " " + map2.get(sClass) + " > " + sDirOutput + "/" + sClass.replace(".java", "") + ".differences";
                System.out.println(sCommand);

                // generate the desired output; no shell is involved, so the redirection is done here
                runCommand(new String[] {"diff", "-y", "--width=200", "-b", map1.get(sClass), map2.get(sClass)},
                        new File(sDirOutput + "/" + sClass.replace(".java", "") + ".differences"));
            }
        }

        System.out.println("");
        System.out.println("DIRECTORIES COMPARED");
        System.out.println("--------------------");
        System.out.println(sDir1);
        System.out.println(sDir2);
        System.out.println("");
    }

    /***
     * Output the number of occurrences of each class in the workspace directory
     * @param sDirWorkspace - Directory for desired workspace
     */
    private static void countOccurrences(String sDirWorkspace) {

        FileIO fileIO = new FileIO();
        ArrayList<String> lstFiles = fileIO.listAllFiles(sDirWorkspace, ".java");

        Map<String, HashSet<String>> mapFiles = new HashMap<>();
        for (String sFile : lstFiles) {
            String sClass = FileIO.getFileName(sFile);
            if (!mapFiles.containsKey(sClass))
                mapFiles.put(sClass, new HashSet<>());
            mapFiles.get(sClass).add(sFile);
        }

        System.out.println("NUMBER OF OCCURRENCES OF CLASSES");
        System.out.println("--------------------------------");
        for (String sClass : mapFiles.keySet()) {
            // Main.java is skipped because every program has its own, so counting it would only
            // add noise.
            if (sClass.equals("Main.java"))
                continue;

            System.out.println(sClass.replace(".java", "") + ":" + mapFiles.get(sClass).size());
        }
        System.out.println("");
    }

    /***
     * Output duplicated code files to an output directory
     * @param args - List of desired program arguments
     */
    public static void outputDuplicates(String[] args) {
        Arguments arguments = new Arguments(args);

        FileIO fileIO = new FileIO();
        ArrayList<String> lstFiles = fileIO.listAllFiles(arguments.getValueString("sDirWorkspace"), ".java");

        Map<String, HashSet<String>> mapFiles = new HashMap<>();
        for (String sFile : lstFiles) {
            String sClass = FileIO.getFileName(sFile);
            if (!mapFiles.containsKey(sClass))
                mapFiles.put(sClass, new HashSet<>());
            mapFiles.get(sClass).add(sFile);
        }

        for (String sClass : mapFiles.keySet()) {
            if (mapFiles.get(sClass).size() == 1)
                continue;

            if (sClass.equals("Main.java"))
                continue;

            // The copy is reduced while the original set is iterated, which avoids modifying the
            // set being looped over.
            HashSet<String> setCopy = (HashSet<String>)mapFiles.get(sClass).clone();

            for (String sFile1 : mapFiles.get(sClass)) {
                for (String sFile2 : mapFiles.get(sClass)) {
                    if (sFile1.equals(sFile2))
                        continue;

                    if (FileIO.areFilesIdentical(sFile1, sFile2)) {
                        // When two files are identical, one is removed but only while both are
                        // still present, so at least one file of each identical group stays for
                        // output.
                        if (setCopy.contains(sFile1) && setCopy.contains(sFile2)) {
                            setCopy.remove(sFile1);
                        }
                    }
                }
            }

            for (String sFile : setCopy) {
                // Builds the output name from the path relative to the workspace, with slashes
                // turned into underscores and the class name placed in front; e.g. workspace "/w"
                // with file "/w/a/b/X.java" gives "X.a_b.java".
                String sPathOut = sFile.replace(arguments.getValueString("sDirWorkspace"), "");
                if (sPathOut.startsWith("/")) {
                    sPathOut = sPathOut.replaceFirst("/", "");
                }
                sPathOut = sPathOut.replace("/", "_");
                sPathOut = sPathOut.replace("_" + sClass, ".java");
                sPathOut = sClass.replace(".java", ".") + sPathOut;
                // The arguments are passed as a list, so paths containing spaces stay whole.
                runCommand(new String[] {"cp", sFile, arguments.getValueString("sDirOutput") + "/" + sPathOut});
            }
        }
    }

    /***
     * Run a system-level command, reporting a failure
     * @param rgsCommand - command and its arguments
     */
    private static void runCommand(String[] rgsCommand) {
        try {
            Process process = Runtime.getRuntime().exec(rgsCommand);
            try {
                if (process.waitFor() != 0)
                    System.out.println("ERROR: " + String.join(" ", rgsCommand) + " failed.");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /***
     * Run a system-level command, writing its standard output to a file
     * @param rgsCommand - command and its arguments
     * @param fileOutput - file receiving the standard output
     */
    private static void runCommand(String[] rgsCommand, File fileOutput) {
        // Passing the arguments as an array keeps each path as a single argument even when it
        // contains spaces. Standard output goes to the file, replacing any earlier contents.
        try {
            Process process = new ProcessBuilder(rgsCommand).redirectOutput(fileOutput).start();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
