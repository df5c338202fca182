package com.fendevel.smartcity311.dialogs;


public class LocationDialog extends android.app.Activity {
}
