package com.fendevel.smartcity311;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void citizenLandsOnCitizenHomeAndOfficerOnFieldHome() throws Exception {
        Intent citizen = TestSession.signIn("citizen@example.org", TestSession.CITIZEN);
        assertEquals(HomeActivity.class.getName(), citizen.getComponent().getClassName());
        assertTrue(UMApp.getInstance().getPreferences().isLoggedIn());

        Intent officer = TestSession.signIn("officer@example.org", TestSession.OFFICER);
        assertEquals(FieldAppHomeScreenActivity.class.getName(), officer.getComponent().getClassName());
    }
}
