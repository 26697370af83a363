package com.elbetec.praxis_app.account.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoctorGroupTest {

    @Test
    public void groupWithoutTextIsNamedByItsKey() {
        assertEquals("doctor_group_xyz", new DoctorGroup("xyz", 3L).name);
    }
}
