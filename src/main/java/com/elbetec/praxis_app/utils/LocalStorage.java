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

    public static String readString(String filename) throws IOException {
        long startMillis=System.currentTimeMillis();
        String path = MyApplication.getAppContext().getFilesDir().getAbsolutePath();
        File file = new File(path, filename);
        FileInputStream is = new FileInputStream(file);
        // Reads the whole file in one call sized by its length; files over 2 GB overflow the int
        // cast.
        int size = (int) file.length();
        byte[] buffer = new byte[size];
        // A single read may return fewer bytes than size; the rest of the buffer stays zero.
        int read = is.read(buffer);
        is.close();
        String text = new String(buffer, StandardCharsets.UTF_8);
        Log.d(TAG, "string loaded, " + read + " bytes");
        Log.i(TAG, "loading done in " + (System.currentTimeMillis() - startMillis) + "ms");
        return text;
    }

    public static void saveString(String filename, String data) throws FileNotFoundException {
        String path = MyApplication.getAppContext().getFilesDir().getAbsolutePath();

        File file = new File(path, filename);
        // Creation failure aborts the save silently; openFileOutput below would create the file
        // anyway.
        if(!file.exists()) {

            try {
                Log.d(TAG, "result of file creaton: " + file.createNewFile());
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        OutputStream out = MyApplication.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
        try {
            // Writes with the platform default charset while readString decodes UTF-8; write
            // errors are ignored.
            out.write(data.getBytes());
        } catch (IOException e) {
        }finally{
            try{
                out.flush();
                out.close();
            }catch(IOException ex){
            }

        }
    }

    public static boolean fileExists(String filename) {
        String path = MyApplication.getAppContext().getFilesDir().getAbsolutePath();

        File file = new File(path, filename);
        return file.exists();
    }


    public static void clear(String filename) throws FileNotFoundException {
        // Truncates to an empty file, creating it if absent, rather than deleting it.
        PrintWriter pw = new PrintWriter(MyApplication.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE));
        pw.print("");
        pw.close();
    }

    public static void delete(String filename) {
        MyApplication.getAppContext().deleteFile(filename);
    }

    public static Date getLastmod(String filename) {
        String path = MyApplication.getAppContext().getFilesDir().getAbsolutePath();

        File file = new File(path, filename);
        if (file.exists()) {
            return new Date(file.lastModified());
        }
        // Null signals a missing file.
        return null;
    }
}
