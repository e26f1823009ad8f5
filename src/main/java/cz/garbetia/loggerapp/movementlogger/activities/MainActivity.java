/*
 * The app's one screen. It creates the Model, asks for the fine location permission that
 * MyLocationProvider checks, wires each button to a Model call through the layout's onClick
 * attributes and shows every result in one text view. Times are typed and shown as
 * yyyy-MM-dd HH:mm in the device's time zone, while the database stores epoch milliseconds.
 */
package cz.garbetia.loggerapp.movementlogger.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cz.garbetia.loggerapp.movementlogger.Model;
import cz.garbetia.loggerapp.movementlogger.R;
import cz.garbetia.loggerapp.movementlogger.objects.MyPath;
import cz.garbetia.loggerapp.movementlogger.objects.PathStatistics;

public class MainActivity extends Activity {

    private static final int REQUEST_LOCATION_PERMISSION = 2;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private Model model;
    private TextView output;
    private EditText from, to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        output = (TextView) findViewById(R.id.output);
        from = (EditText) findViewById(R.id.from);
        to = (EditText) findViewById(R.id.to);
        model = new Model(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    public void onStartClick(View view) {
        model.connect();
        output.setText(R.string.recording);
    }

    public void onStopClick(View view) {
        model.disconnect();
        output.setText(R.string.stopped);
    }

    public void onLastLocationClick(View view) {
        Location location = model.getLastLocation();
        if (location == null) {
            output.setText(R.string.no_location);
        } else {
            output.setText(getString(R.string.location, location.getLatitude(), location.getLongitude(),
                    location.getAltitude(), location.getAccuracy()));
        }
    }

    public void onShowPathClick(View view) {
        model.readDatabase();
    }

    public void onShowIntervalClick(View view) {
        try {
            model.readDatabase(timeFormat.parse(from.getText().toString()).getTime(),
                    timeFormat.parse(to.getText().toString()).getTime());
        } catch (ParseException e) {
            output.setText(R.string.bad_time);
        }
    }

    public void onDeleteClick(View view) {
        model.deleteDatabase();
        output.setText(R.string.deleted);
    }

    /**
     * Called by the Model once a read has finished; statistics is null when the path is empty.
     */
    public void receivePath(MyPath path, PathStatistics statistics) {
        if (statistics == null) {
            output.setText(R.string.no_data);
            return;
        }
        output.setText(getString(R.string.statistics, path.getPointsCount(), statistics.distance,
                statistics.speed, statistics.speedMax, statistics.timeElapsed / 1000,
                timeFormat.format(new Date(statistics.timeStart)), statistics.altitudeMin,
                statistics.altitudeMax, statistics.altitudeDelta, statistics.movementUp,
                statistics.movementDown));
    }
}
