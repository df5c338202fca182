package app.base;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.UMApp;

/**
 * Base activity of screens that keep the application object in the field {@code app}.
 */
public class BaseActivity extends AppCompatActivity {

    protected UMApp app;
}
