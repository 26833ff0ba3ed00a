/*
 * Walks the user through an intro screen before Registration. Each tap on the one button advances
 * a counter that swaps the icon and texts through contacts, location, storage and telephone pages.
 * The fourth tap asks the system for every permission in PERMISSIONS in a single request. From
 * then on each tap checks the grants again and moves on only once all are held, and a user who
 * already holds them all is sent straight to Registration from onCreate.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {

    ImageView icon;
    TextView heading;
    TextView detail;
    Button allow;
    /**
     * Number of taps on allow so far; 0 is the contacts page set up by initComponents, 1 to 3 the
     * following pages, 4 the welcome page.
     */
    int count = 0;

    /**
     * Request code sent with the single batch permission request.
     */
    int PERMISSION_ALL = 1;
    String PERMISSIONS[] = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // The lines after still run, because finish does not return from onCreate, so the views
        // are set up even when this screen is leaving.
        if (hasPermissions(this, PERMISSIONS)) {
            navigateScreen(Registration.class, null);
        }

        initComponents();
        addComponents();
    }

    private void permission() {
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            navigateScreen(Registration.class, null);
        }
    }

    /**
     * Returns false at the first permission not granted; a null context or array skips the loop
     * and counts as all granted.
     */
    private boolean hasPermissions(PermissionActivity context, String[] strings) {
        if (context != null && strings != null) {
            for (String permission : strings) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Navigate screen to next activity along with passing class data
     *
     * @param className - pass next activity class name
     */
    private void navigateScreen(Class className, String mfrom) {
        // Finishing before starting the next screen takes this one off the back stack, so Back
        // from Registration does not return here.
        finish();
        Intent showResult = new Intent(PermissionActivity.this, className);
        // Every call here passes null, so no extra is added.
        if (mfrom != null)
            showResult.putExtra("from", mfrom);
        startActivity(showResult);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Initialize all view component
     */
    private void initComponents() {
        icon = (ImageView) findViewById(R.id.icon);
        icon.setBackgroundResource(R.drawable.contacts);

        heading = (TextView) findViewById(R.id.heading);
        heading.setText("Access your contacts ?");

        detail = (TextView) findViewById(R.id.detail);
        detail.setText("Application needs to access your contacts");

        allow = (Button) findViewById(R.id.allow);
        allow.setText("N E X T");
    }

    /**
     * Add listener to all view component
     */
    private void addComponents() {
        allow.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == allow) {
            count += 1;
            if (count == 1) {
                icon.setBackgroundResource(R.drawable.location);
                heading.setText("Access your location ?");
                detail.setText("Application needs to access your location for tracing purpose");
            } else if (count == 2) {
                icon.setBackgroundResource(R.drawable.storage);
                heading.setText("Access your storage ?");
                detail.setText("Application needs to access storage for saving files to your device");
            } else if (count == 3) {
                icon.setBackgroundResource(R.drawable.telephone);
                heading.setText("Access your telephone ?");
                detail.setText("Application needs to access telephone permission");
                allow.setText("A L L O W");
            } else if (count == 4) {
                icon.setBackgroundResource(R.drawable.employeelogo);
                heading.setText("Employee Tracking");
                detail.setText("- - W e l c o m e - -");
                allow.setText("D O N E");
                // If everything is already granted this navigates at once; otherwise the system
                // dialog appears over the welcome page.
                permission();
            } else if (count > 4) {
                if (hasPermissions(this, PERMISSIONS)) {
                    navigateScreen(Registration.class, null);
                }
            }
        }
    }
}
