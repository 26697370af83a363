package com.elbetec.praxis_app.utils;

import android.content.Context;
import android.util.Log;

import com.elbetec.praxis_app.MyApplication;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes lists of Serializable objects in app-private files. All failures are logged and
 * never thrown to the caller.
 */
@Deprecated
public class BackupIO {

    /**
     * Fetches the Array from a Fileinput using a ObjectInputStream Wrapper
     * @param cls type of Class
     * @param <T> type of Class
     * @return the Deserialized ArrayList at the given Adress
     */
    public static <T> ArrayList<T> getEntries(Class<T> cls) {
        // The file name is the class's canonical name, so the same class always maps to the same
        // file. getCanonicalName returns null for anonymous and local classes.
        return getEntries(cls, getOldFilename(cls));
    }

    /**
     * Writes the given List to a File corresponding to the value of Clazz
     * This Method is ALWAYS Overriding the original content
     * @param arr_list  ArrayList to save
     * @param clazz     Class (T) of the Array
     * @param <T>       Class (T) of the Array
     */
    public static <T> void saveEntrys(List<T> arr_list, Class<T> clazz) {
        // Uses the same canonical-name file as getEntries(Class), so a save and a later read meet
        // in the same file.
        saveEntrys(arr_list, clazz, getOldFilename(clazz));
    }

    /**
     * Helpermethod for accessing the Backup Files and reading every serialized Object of them
     *
     * @param cls type of Class ( ArrayList<T> )
     * @param backup_file Filename of the Backupfile
     * @param <T> type of Class
     * @return a new Array containing every Entry read before the end of the file or the first error
     */
    public static <T>ArrayList<T> getEntries(Class<T> cls, String backup_file) {
        ArrayList<T> oldEntryList = new ArrayList<>();
        FileInputStream fileInput = null;
        ObjectInputStream objectInput = null;
        // A missing file, a corrupt stream or a type mismatch all end in the list read so far,
        // possibly empty, so a caller cannot tell an empty backup from a failed one.
        try {
            fileInput  = MyApplication.getAppContext().openFileInput(backup_file);
            objectInput  = new ObjectInputStream(fileInput);

            Object object;

            // reads until a null entry or the end of the file
            while ( (object = cls.cast(objectInput.readObject()) ) != null )
                oldEntryList.add((T)object);
        } catch (FileNotFoundException e) {
            Log.e("backup", "Could not open save file for " + backup_file);
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            Log.e("backup", "fileinput to objectinput error for " + backup_file);
            e.printStackTrace();
        } catch (EOFException e) {
            // The usual way a complete read finishes, so it is logged at info level rather than as
            // an error.
            Log.i("backup", "Correctly read all Objects from fileinput for " + backup_file);
        } catch (IOException e) {
            Log.e("backup", "fileinput to objectinput error for " + backup_file);
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            Log.e("backup", "Object read error for " + backup_file);
            e.printStackTrace();
        } catch (ClassCastException e) {
            Log.e("backup", "Object could not be casted. "  + backup_file);
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("backup", "Method readObject was terminated by ArrayIndexOutOfBoundsException." + backup_file);
            e.printStackTrace();
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream it wraps; the second
            // close is then redundant but harmless.
            if(objectInput != null)
                try {
                    objectInput.close();
                } catch (IOException ioe) {
                    Log.e("backup", "Error by ObjectInputstream close -Backup. for " + backup_file + ioe.toString());
                    ioe.printStackTrace();
                }
            if(fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException ioe) {
                    Log.e("backup", "Error by Inputstream close -Backup. for " + backup_file + ioe.toString());
                    ioe.printStackTrace();
                }
            }

        }
        return oldEntryList;
    }

    /**
     * Generallized Method for saveing the File Serialized
     * Using a ObjectOutputWrapper for serializing
     * @param arrList   Array which has to be saved
     * @param cls       Class of the Array ( T )
     * @param filename  Location of the File
     * @param <T>       Class to save
     */
    public static <T> void saveEntrys(List<T> arrList, Class<T> cls, String filename) {
        FileOutputStream fileOut = null;
        ObjectOutputStream objOut = null;
        try {
            // MODE_PRIVATE replaces any existing file. If writing fails partway, the file keeps
            // only the objects written up to that point.
            fileOut = MyApplication.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
            objOut = new ObjectOutputStream(fileOut);

            // Each entry must be Serializable, or writeObject throws an IOException. The rest of
            // the list is then skipped.
            for ( T entry : arrList)
                    objOut.writeObject(entry );

        } catch (FileNotFoundException e) {
            Log.e("backup", "file not found on write save for " + filename);
            e.printStackTrace();
        } catch (IOException ioe) {
            Log.e("backup", "ObjectOutputStream init error for " + filename);
            ioe.printStackTrace();
        } finally {
            if(objOut != null)
                try {
                    // Flushed before closing so the stream's buffered data reaches the file.
                    objOut.flush();
                    objOut.close();
                } catch (IOException ioe) {
                    Log.e("backup", "Error by ObjectOutputstream close -Backup. for " + filename + ioe.toString());
                    ioe.printStackTrace();
                }

            if(fileOut != null) {
                try {
                    fileOut.flush();
                    fileOut.close();
                } catch (IOException ioe) {
                    Log.e("backup", "Error by Outputstream close -Backup.  for " + filename + ioe.toString());
                    ioe.printStackTrace();
                }
            }

        }
    }

    private static <T> String getOldFilename(Class<T> cls) {
        return cls.getCanonicalName();
    }
}
