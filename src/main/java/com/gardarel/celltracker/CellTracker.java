/*
 * Shows each registered cell the phone reports, with its identity, its band and frequencies for
 * LTE and NR, the antenna's coordinates from the base-station table and the previous sighting.
 * onCreate sets baseStationFolder and then loads the table with BaseStation.setup, so the folder
 * must be set first. GPS updates start only once fine location is granted. Each fix, and the last
 * known fix at start, runs show, which rebuilds the whole text from
 * TelephonyManager.getAllCellInfo through describe. For each cell, antenna reads
 * BaseStation.baseStations, and footPrint reads and then writes the static
 * FootPrint.FootPrintStore.
 */
package com.gardarel.celltracker;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * The app's Activity: loads the base-station file, then on each GPS fix shows every registered
 * cell with its band and frequencies, its antenna's place and where it was last seen.
 */
public class CellTracker extends Activity implements LocationListener {
    static boolean debug = false;
    static boolean debugEnabled = false;
    /** The folder in which the user puts the base-station file. */
    static File baseStationFolder;

    /**
     * Must differ from TelephonyManager.PHONE_TYPE_GSM (1) and PHONE_TYPE_CDMA (2), so that
     * networkTypeName and the footprint calls can tell LTE apart from the other two.
     */
    static final int LTE = 4; // the type code that FootPrint.toString reads as LTE

    private LocationManager locationManager;
    private TextView cells;

    static String networkTypeName(int type) {
        switch (type) {
            case TelephonyManager.PHONE_TYPE_GSM: return "GSM";
            case TelephonyManager.PHONE_TYPE_CDMA: return "CDMA";
            case LTE: return "LTE";
            default: return "UNKNOWN";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cell_tracker);
        cells = findViewById(R.id.cells);
        // Set before BaseStation.setup runs on the next line, which reads its file from this
        // folder; the tests put BaseStations.json there.
        baseStationFolder = getExternalFilesDir(null);
        BaseStation.setup("BaseStations");
        locationManager = getSystemService(LocationManager.class);
        // Otherwise both location permissions are asked for with request code 1, and the screen
        // keeps the layout's initial text until the answer comes.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startTracking();
        } else {
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Rechecks the permission instead of reading requestCode or grantResults, so every answer
        // is handled the same way; if fine location was refused, nothing starts.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startTracking();
        }
    }

    private void startTracking() {
        // Fixes come at most about once per 1000 ms with no minimum distance, so updates continue
        // while the phone does not move.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        // Fills the screen at once instead of waiting for the first fix; the last known location
        // may be null, and then cells are listed without recording a footprint.
        show(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    @Override
    public void onLocationChanged(Location fix) {
        show(fix);
    }

    @Override
    protected void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    /** Shows one block for each registered cell; the fix, when there is one, is recorded. */
    private void show(Location fix) {
        StringBuilder screen = new StringBuilder();
        List<CellInfo> all = getSystemService(TelephonyManager.class).getAllCellInfo();
        if (all != null) {
            for (CellInfo info : all) {
                // Unregistered neighbour cells are skipped, and describe returns null for cell
                // types it does not handle, so neither leaves a block.
                String block = info.isRegistered() ? describe(info, fix) : null;
                if (block != null) {
                    screen.append(screen.length() > 0 ? "\n\n" : "").append(block);
                }
            }
        }
        cells.setText(screen.length() > 0 ? screen : getString(R.string.no_cell));
    }

    private String describe(CellInfo info, Location fix) {
        StringBuilder block = new StringBuilder();
        if (info instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
            // MCC and MNC arrive as digit strings and become ints, so leading zeros drop: MNC "01"
            // becomes 1 and prints as 262:1.
            int mcc = code(id.getMccString());
            int mnc = code(id.getMncString());
            int earfcn = id.getEarfcn();
            // lookup returns null for an EARFCN in no band (4980 in BandTest), and band_unknown
            // then shows the raw EARFCN. In CellTrackerTest, EARFCN 1300 gives band 3, FDD,
            // downlink 1815.0 MHz and uplink 1720.0 MHz.
            LteBand band = LteBand.lookup(earfcn);
            block.append(getString(R.string.lte_cell, mcc, mnc, id.getTac(), id.getCi())).append('\n')
                    .append(band == null ? getString(R.string.band_unknown, earfcn)
                            : getString(R.string.band, band.number, band.getDuplexMode(),
                                    LteBand.getDlFrequency(earfcn), LteBand.getUlFrequency(earfcn)));
            antenna(block, mcc, mnc, id.getTac(), id.getCi());
            // For LTE, getDbm gives the RSRP; a cell built with RSRP -95 later shows -95 in its
            // Last seen line.
            footPrint(block, mcc, mnc, id.getTac(), id.getCi(), LTE, fix,
                    ((CellInfoLte) info).getCellSignalStrength().getDbm());
        } else if (info instanceof CellInfoNr) {
            CellIdentityNr id = (CellIdentityNr) info.getCellIdentity();
            int mcc = code(id.getMccString());
            int mnc = code(id.getMncString());
            int arfcn = id.getNrarfcn();
            // Where NR ranges overlap, the first band wins: ARFCN 423000 resolves to band 1,
            // downlink 2115.0 MHz and uplink 1925.0 MHz.
            BandNR band = BandNR.findByArfcn(arfcn);
            // The NCI is a long and can exceed the int range (68719476000 in the test), which is
            // why antenna and footPrint take the cell id as a long.
            block.append(getString(R.string.nr_cell, mcc, mnc, id.getTac(), id.getNci())).append('\n')
                    .append(band == null ? getString(R.string.band_unknown, arfcn)
                            : getString(R.string.band, band.bandNumber, band.duplexName(),
                                    BandNR.arfcnToFrequency(arfcn), BandNR.uplinkFrequency(arfcn)));
            antenna(block, mcc, mnc, id.getTac(), id.getNci());
        } else if (info instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
            int mcc = code(id.getMccString());
            int mnc = code(id.getMncString());
            block.append(getString(R.string.gsm_cell, mcc, mnc, id.getLac(), id.getCid()));
            antenna(block, mcc, mnc, id.getLac(), id.getCid());
            footPrint(block, mcc, mnc, id.getLac(), id.getCid(), TelephonyManager.PHONE_TYPE_GSM, fix,
                    ((CellInfoGsm) info).getCellSignalStrength().getDbm());
        } else if (info instanceof CellInfoCdma) {
            // Kept as BaseStation keeps CDMA cells: MCC 0, SID as MNC, NID as TAC, BID as cell id.
            CellIdentityCdma id = ((CellInfoCdma) info).getCellIdentity();
            block.append(getString(R.string.cdma_cell, id.getSystemId(), id.getNetworkId(), id.getBasestationId()));
            // CDMA base station ids are matched whole, unlike LTE cell ids: BaseStationTest finds
            // BID 50 but not BID 51.
            antenna(block, 0, id.getSystemId(), id.getNetworkId(), id.getBasestationId());
            footPrint(block, 0, id.getSystemId(), id.getNetworkId(), id.getBasestationId(),
                    TelephonyManager.PHONE_TYPE_CDMA, fix, ((CellInfoCdma) info).getCellSignalStrength().getDbm());
        } else {
            return null;
        }
        return block.toString();
    }

    /**
     * A null code becomes 0; text that is not a number makes Integer.parseInt throw
     * NumberFormatException, which nothing here catches.
     */
    private static int code(String digits) {
        return digits == null ? 0 : Integer.parseInt(digits);
    }

    private void antenna(StringBuilder block, int mcc, int mnc, int tac, long ci) {
        // findCoordinates gives (0, 0) when nothing matches, and the check below reads that pair
        // as not found. LTE ids that differ only in the low eight bits match: the test cell
        // 0x123401 (1192961) finds the file entry 1192960 (0x123400).
        Pair<Double, Double> place = BaseStation.findCoordinates(BaseStation.baseStations, mcc, mnc, tac, ci);
        if (place.first != 0. || place.second != 0.) {
            block.append('\n').append(getString(R.string.antenna, place.first, place.second));
        }
    }

    private void footPrint(StringBuilder block, int mcc, int mnc, int tac, long ci, int type, Location fix, int dbm) {
        // Looked up before the current fix is recorded, so the line shows the sighting before this
        // one; a cell's first fix has none.
        FootPrint seen = FootPrint.FootPrintStore.findFootPrint(mcc, mnc, tac, ci, type);
        if (seen != null) {
            block.append('\n').append(getString(R.string.footprint, seen));
        }
        if (fix != null) {
            FootPrint.FootPrintStore.recordFootPrint(mcc, mnc, tac, ci, type, fix.getLatitude(), fix.getLongitude(), dbm);
        }
    }
}
