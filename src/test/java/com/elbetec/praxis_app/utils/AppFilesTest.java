/*
 * Checks text storage in the app's files folder: a LocalStorage string reads back unchanged, a
 * failed write comes out as an IOException, and a BackupIO list returns its entries.
 */
package com.elbetec.praxis_app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppFilesTest {

    @Test
    public void localStorageKeepsTextInTheAppFiles() throws Exception {
        LocalStorage.saveString("logbook.xml", "<OVS_logbook uid=\"7\"/>");
        assertEquals("<OVS_logbook uid=\"7\"/>", LocalStorage.readString("logbook.xml"));
    }

    @Test
    public void aSaveOntoAFullDiskFails() throws Exception {
        // a file on a full disk: every write ends in "No space left on device"
        Files.createSymbolicLink(new File(RuntimeEnvironment.getApplication().getFilesDir(), "logbook.xml").toPath(), Paths.get("/dev/full"));
        // The save must pass the write error on as an IOException instead of swallowing it.
        assertThrows(IOException.class, () -> LocalStorage.saveString("logbook.xml", "<OVS_logbook uid=\"7\"/>"));
    }

    @Test
    public void backupKeepsAListOfEntries() {
        BackupIO.saveEntrys(Arrays.asList("U6", "U7"), String.class);
        // Compared as ArrayList, so the entries must come back in the order they were saved.
        assertEquals(new ArrayList<>(Arrays.asList("U6", "U7")), BackupIO.getEntries(String.class));
    }
}
