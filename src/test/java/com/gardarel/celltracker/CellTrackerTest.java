/*
 * Runs CellTracker under Robolectric with shadow telephony, location and permissions. The first
 * test sets one registered LTE cell, one NR cell and a base-station file, then sends two GPS fixes
 * and checks the screen after each. The second starts without permission and checks the request
 * and the screen before and after the grant.
 */
package com.gardarel.celltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;

/**
 * Starts the app as a phone would: the location permission granted, a registered LTE and NR
 * cell, a base-station file holding the LTE cell, then two GPS fixes.
 */
@RunWith(RobolectricTestRunner.class)
public class CellTrackerTest {
    @Test
    public void showsServingCellsWithBandsAntennaAndFootPrint() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so onCreate starts tracking at once instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The LTE cell's MNC "01" shows as 1 and its CI 0x123401 as 1192961; EARFCN 1300 lies in
        // band 3, and the RSRP of -95 is what the footprint reports later. The NR cell's NCI is
        // beyond the int range, and its ARFCN 423000 resolves to band 1.
        shadowOf(app.getSystemService(TelephonyManager.class)).setAllCellInfo(Arrays.asList(
                CellInfoLteBuilder.newBuilder().setRegistered(true)
                        .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("262").setMnc("01")
                                .setTac(4711).setCi(0x123401).setEarfcn(1300).build())
                        .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build())
                        .build(),
                CellInfoNrBuilder.newBuilder().setRegistered(true)
                        .setCellIdentity(CellIdentityNrBuilder.newBuilder().setMcc("262").setMnc("01")
                                .setTac(4712).setNci(68719476000L).setNrarfcn(423000).build())
                        .build()));
        // Written where onCreate points baseStationFolder, under the base name that setup is
        // given; its CI 1192960 (0x123400) differs from the cell's only in the low eight bits and
        // still matches.
        try (FileWriter json = new FileWriter(new File(app.getExternalFilesDir(null), "BaseStations.json"))) {
            json.write("{\"BaseStations\": [\n"
                    + "{\"MCC\": 262, \"MNC\": 1, \"TAC\": 4711, \"CI\": 1192960, \"latitude\": 52.52, \"longitude\": 13.405}\n"
                    + "]}\n");
        }
        // Reset so that onCreate's setup reads this file and not a table left by another test.
        BaseStation.loadedCount = -1;
        BaseStation.baseStations = null;

        // setup() takes the activity through onCreate, onStart and onResume.
        CellTracker tracker = Robolectric.buildActivity(CellTracker.class).setup().get();
        TextView screen = tracker.findViewById(R.id.cells);

        String first = fix(app, 52.0, 13.0, 1_000_000, screen);
        assertTrue(first, first.contains("LTE 262:1 TAC 4711 CI 1192961"));
        assertTrue(first, first.contains("Band 3 FDD, downlink 1815.0 MHz, uplink 1720.0 MHz"));
        assertTrue(first, first.contains("Antenna at 52.52, 13.405"));
        assertTrue(first, first.contains("NR 262:1 TAC 4712 NCI 68719476000"));
        assertTrue(first, first.contains("Band 1 FDD, downlink 2115.0 MHz, uplink 1925.0 MHz"));
        // The footprint is looked up before the first fix is recorded, so there is no Last seen
        // line yet.
        assertTrue(first, !first.contains("Last seen"));

        String second = fix(app, 52.1, 13.1, 1_060_000, screen);
        // The second screen reports the first fix: its coordinates and the -95 dBm stored with it.
        assertTrue(second, second.contains("Last seen: LTE 262:1:4711:1192961 (52.0 13.0) -95"));
    }

    @Test
    public void asksForLocationAndStartsTrackingOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // Without the permission, onCreate asks for it and the screen keeps the waiting text.
        CellTracker tracker = Robolectric.buildActivity(CellTracker.class).setup().get();
        TextView screen = tracker.findViewById(R.id.cells);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(tracker).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(tracker.getString(R.string.waiting), screen.getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tracker.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // With no cell info set, show finds no block and falls back to no_cell.
        assertEquals(tracker.getString(R.string.no_cell), screen.getText().toString());
    }

    private static String fix(Application app, double latitude, double longitude, long time, TextView screen) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(time);
        // Elapsed realtime in nanoseconds, from the same millisecond value.
        fix.setElapsedRealtimeNanos(time * 1_000_000);
        // Delivers the fix to the registered listener; idling the main looper lets
        // onLocationChanged run before the text is read.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        String text = screen.getText().toString();
        System.out.println(text + "\n");
        return text;
    }
}
