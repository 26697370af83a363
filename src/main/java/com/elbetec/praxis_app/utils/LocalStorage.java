/*
 * Reads and writes whole text files by name in the app's private files directory, and checks,
 * truncates, deletes or dates them; every method resolves the name against that same directory
 * from the application context.
 */
package com.elbetec.praxis_app.utils;

import android.content.Context;
import android.util.Log;

import com.elbetec.praxis_app.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;

@Deprecated
public class LocalStorage {
    private static final String TAG = "LocalStorage";

    /**
     * Throws FileNotFoundException when the file is missing; the buffer is sized from the file
     * length at open time, so an empty file yields an empty string.
     */
    public static String readString(String filename) throws IOException {
        long startMillis=System.currentTimeMillis();
        String path = MyApplication.getAppContext().getFilesDir().getAbsolutePath();
        File file = new File(path, filename);
        FileInputStream is = new FileInputStream(file);
        int size = (int) file.length();
        byte[] buffer = new byte[size];
        // A single read may return fewer bytes than size, so reads repeat until the buffer is full.
        int read = 0, n;
        while (read < size && (n = is.read(buffer, read, size - read)) > 0) read += n;
        is.close();
        String text = new String(buffer, StandardCharsets.UTF_8);
        Log.d(TAG, "string loaded, " + read + " bytes");
        Log.i(TAG, "loading done in " + (System.currentTimeMillis() - startMillis) + "ms");
        return text;
    }

    public static void saveString(String filename, String data) throws IOException {
        String path = MyApplication.getAppContext().getFilesDir().getAbsolutePath();

        File file = new File(path, filename);
        // Creation failure aborts the save with the error; openFileOutput below would create the
        // file anyway.
        if(!file.exists()) {

            try {
                Log.d(TAG, "result of file creaton: " + file.createNewFile());
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
        // MODE_PRIVATE without append truncates the file, so it ends up holding only data.
        OutputStream out = MyApplication.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
        try {
            // Writes with the platform default charset while readString decodes UTF-8; write
            // errors reach the caller.
            out.write(data.getBytes());
        }finally{
            try{
                out.flush();
                out.close();
            }catch(IOException ex){
            }

        }
    }

    /**
     * Resolves the name against the same directory as readString and saveString, so true means
     * readString can find that name.
     */
    public static boolean fileExists(String filename) {
        String path = MyApplication.getAppContext().getFilesDir().getAbsolutePath();

        File file = new File(path, filename);
        return file.exists();
    }


    /**
     * Truncates the file to zero length, creating it if absent, through the same truncating open
     * mode as saveString.
     */
    public static void clear(String filename) throws FileNotFoundException {
        PrintWriter pw = new PrintWriter(MyApplication.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE));
        pw.print("");
        pw.close();
    }

    /**
     * The boolean result of deleteFile is dropped, so a missing file is not reported.
     */
    public static void delete(String filename) {
        MyApplication.getAppContext().deleteFile(filename);
    }

    /**
     * Returns null when the file does not exist, otherwise its modification time in milliseconds
     * wrapped as a Date.
     */
    public static Date getLastmod(String filename) {
        String path = MyApplication.getAppContext().getFilesDir().getAbsolutePath();

        File file = new File(path, filename);
        if (file.exists()) {
            return new Date(file.lastModified());
        }
        return null;
    }
}
