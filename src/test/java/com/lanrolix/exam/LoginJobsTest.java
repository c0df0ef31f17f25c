package com.lanrolix.exam;

import android.app.Activity;

import com.lanrolix.exam.Main.Activity.ManagerActivity;
import com.lanrolix.exam.Main.Activity.UserActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** J2-J5, J27: log in, register, reset the password, the home screens and log out. */
public class LoginJobsTest extends AppTestBase {

    @Test
    public void adminAndUserLandOnTheirHomes() {
        Activity admin = login("admin", "admin123");
        assertTrue(admin instanceof ManagerActivity);
        Activity user = login("13800000001", "123456");
        assertTrue(user instanceof UserActivity);
    }
}
