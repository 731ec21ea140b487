/*
 * Small file-system helpers that delete a file, create a file's parent directories and list a
 * directory.
 */
package com.garnolia.bb;

import android.util.Log;

import java.io.File;

public class FileManager {
    public static void deleteFile(String file){
        File fileToDelete = new File(file);
        boolean result = fileToDelete.delete();

        if(!result) {
            Log.i("", "file was not deleted or there was no file to delete");
        }
    }

    public static void ensureDirsExist(String path){
        // For "a/b/c.txt" this creates "a/b". A path with no "/" makes substring throw.
        String parentDirPath = path.substring(0, path.lastIndexOf("/"));
        File parentDirectory = new File(parentDirPath);
        parentDirectory.mkdirs();
    }

    public static String[] listFiles(String path){
        File directory = new File(path);

        return directory.list();
    }
}
