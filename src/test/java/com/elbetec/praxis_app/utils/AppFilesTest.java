package com.elbetec.praxis_app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void backupKeepsAListOfEntries() {
        BackupIO.saveEntrys(Arrays.asList("U6", "U7"), String.class);
        assertEquals(new ArrayList<>(Arrays.asList("U6", "U7")), BackupIO.getEntries(String.class));
    }
}
