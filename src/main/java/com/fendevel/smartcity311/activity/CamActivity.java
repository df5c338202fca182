package com.fendevel.smartcity311.activity;


public class CamActivity extends androidx.appcompat.app.AppCompatActivity {
}
