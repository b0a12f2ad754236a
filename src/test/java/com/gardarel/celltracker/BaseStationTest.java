/*
 * Writes base-station tables into a temporary folder, in JSON and in CSV, and checks
 * BaseStation.findCoordinates against them, then checks how FootPrintStore finds and drops
 * sightings. Both classes keep static state, so each test starts from no table and an empty store.
 * Throughout, a result of (0, 0) from findCoordinates means no match.
 */
package com.gardarel.celltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.telephony.TelephonyManager;
import android.util.Pair;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The base-station file and the footprint store, through the calls the app makes. */
@RunWith(RobolectricTestRunner.class)
public class BaseStationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The reader must accept // comments both before the object and after an entry. The keys cover
     * GSM (LAC, CID), LTE (TAC, CI) and CDMA (SID, NID, BID), plus one entry with step and repeat.
     */
    private static final String JSON = "// base stations\n"
            + "{\"BaseStations\": [\n"
            + "{\"MCC\": 262, \"MNC\": 1, \"LAC\": 100, \"CID\": 5000, \"latitude\": 52.1, \"longitude\": 13.1},\n"
            + "{\"MCC\": 262, \"MNC\": 2, \"LAC\": 100, \"TAC\": 200, \"CID\": 6000, \"CI\": 305419776,"
            + " \"latitude\": 52.2, \"longitude\": 13.2}, // TAC and CI win\n"
            + "{\"SID\": 30, \"NID\": 40, \"BID\": 50, \"latitude\": 40.5, \"longitude\": -74.5},\n"
            + "{\"MCC\": 0, \"MNC\": 31, \"TAC\": 41, \"CI\": 10, \"step\": 5, \"repeat\": 3,"
            + " \"latitude\": 40.6, \"longitude\": -74.6},\n"
            + "{\"MCC\": 262, \"MNC\": 3, \"TAC\": 300, \"CI\": 8000, \"latitude\": 0, \"longitude\": 13.3},\n"
            + "{\"MCC\": 262, \"MNC\": 3, \"TAC\": 300, \"latitude\": 52.3, \"longitude\": 13.3}\n"
            + "]}\n";

    @Before
    public void startFromNoTable() throws ReflectiveOperationException {
        CellTracker.baseStationFolder = folder.getRoot();
        // Cleared so that setup reads the files written by this test and not a table left by
        // another one.
        BaseStation.loadedCount = -1;
        BaseStation.baseStations = null;
        // footPrints is private, so it is cleared through reflection; the footprint test relies on
        // recording working again afterwards.
        Field footPrints = FootPrint.FootPrintStore.class.getDeclaredField("footPrints");
        footPrints.setAccessible(true);
        footPrints.set(null, null);
    }

    private void write(String name, String text) throws IOException {
        try (FileWriter writer = new FileWriter(new File(folder.getRoot(), name))) {
            writer.write(text);
        }
    }

    private static void assertAt(double latitude, double longitude, int mcc, int mnc, int tac, long ci) {
        Pair<Double, Double> place = BaseStation.findCoordinates(BaseStation.baseStations, mcc, mnc, tac, ci);
        assertEquals(latitude, place.first, 0.0);
        assertEquals(longitude, place.second, 0.0);
    }

    @Test
    public void readsJsonEntries() throws IOException {
        write("BaseStations.json", JSON);
        assertEquals(6, BaseStation.setup("BaseStations").length);

        assertAt(52.1, 13.1, 262, 1, 100, 5000);
        // The entry holding both LAC/CID and TAC/CI is found by TAC 200 and CI 305419776; the next
        // line shows that its LAC 100 and CID 6000 match nothing.
        assertAt(52.2, 13.2, 262, 2, 200, 305419776);
        assertAt(0, 0, 262, 2, 100, 6000);
        // A CDMA entry is found with MCC 0, SID as MNC, NID as TAC and BID as cell id, the way
        // CellTracker looks it up.
        assertAt(40.5, -74.5, 0, 30, 40, 50);
        // The step-and-repeat entry is found both at its own CI 10 and at CI 20.
        assertAt(40.6, -74.6, 0, 31, 41, 10);
        assertAt(40.6, -74.6, 0, 31, 41, 20);
        // The entry with latitude 0 is not reported at CI 8000.
        assertAt(0, 0, 262, 3, 300, 8000);
    }

    @Test
    public void readsCsvWhenJsonHoldsNoEntries() throws IOException {
        // The JSON file holds no entries, so the CSV file with the same base name is read; for
        // these six lines, setup reports four entries.
        write("BaseStations.json", "{\"BaseStations\": []}");
        write("BaseStations.csv", "262,9,9,9,9.5,9.5\n"
                + "262,1,4711,68719476000,52.5,13.4\n"
                + "\n"
                + "0,5,7,100,1.5,2.5,2,3\n"
                + "262,1,4712\n"
                + "262,1,4713,99,52.6\n");
        assertEquals(4, BaseStation.setup("BaseStations").length);

        assertAt(0, 0, 262, 9, 9, 9);
        // A cell id beyond the int range, 68719476000, is kept whole.
        assertAt(52.5, 13.4, 262, 1, 4711, 68719476000L);
        // CI 104 lies two steps of 2 past the row's CI 100 and is found.
        assertAt(1.5, 2.5, 0, 5, 7, 104);
    }

    @Test
    public void findCoordinatesMatchesAnySectorButWholeCdmaIds() throws IOException {
        write("BaseStations.json", JSON);
        BaseStation.setup("BaseStations");

        // Adding 0xff to an LTE CI still finds the entry, so the low eight bits are ignored, while
        // CDMA BID 51 does not find BID 50.
        assertAt(52.2, 13.2, 262, 2, 200, 305419776 + 0xff);
        assertAt(0, 0, 0, 30, 40, 51);
        assertAt(0, 0, 262, 7, 700, 7000);
        assertAt(0, 0, 262, 1, 100, 0);
    }

    @Test
    public void footPrintStoreFindsTheLatestAndKeepsAtMostSixteen() {
        int lte = CellTracker.LTE;
        // A sighting with cell id 0 is never found, yet, as the count below shows, it takes a
        // place in the store.
        FootPrint.FootPrintStore.recordFootPrint(262, 1, 100, 0, lte, 1.0, 1.0, -90);
        assertNull(FootPrint.FootPrintStore.findFootPrint(262, 1, 100, 0, lte));

        FootPrint.FootPrintStore.recordFootPrint(262, 1, 100, 5000, lte, 52.0, 13.0, -90);
        FootPrint.FootPrintStore.recordFootPrint(262, 1, 100, 5000, lte, 52.1, 13.1, -80);
        // Of two sightings of the same cell, the later one (-80 dBm) is returned.
        assertEquals(-80, FootPrint.FootPrintStore.findFootPrint(262, 1, 100, 5000, lte).getStrength());

        // 3 stored so far; ids 1 to 13 fill the store to 16, id 14 drops the four oldest.
        for (int id = 1; id <= 14; id++) {
            FootPrint.FootPrintStore.recordFootPrint(262, 2, 200, id, TelephonyManager.PHONE_TYPE_GSM, 1.0, 1.0, -70);
        }
        assertNull(FootPrint.FootPrintStore.findFootPrint(262, 2, 200, 1, TelephonyManager.PHONE_TYPE_GSM));
        assertEquals(-70, FootPrint.FootPrintStore.findFootPrint(262, 2, 200, 2, TelephonyManager.PHONE_TYPE_GSM).getStrength());
        // 13 are left: three more fit before the next four are dropped.
        for (int id = 15; id <= 17; id++) {
            FootPrint.FootPrintStore.recordFootPrint(262, 2, 200, id, TelephonyManager.PHONE_TYPE_GSM, 1.0, 1.0, -70);
        }
        assertEquals(-70, FootPrint.FootPrintStore.findFootPrint(262, 2, 200, 2, TelephonyManager.PHONE_TYPE_GSM).getStrength());
        FootPrint.FootPrintStore.recordFootPrint(262, 2, 200, 18, TelephonyManager.PHONE_TYPE_GSM, 1.0, 1.0, -70);
        // Id 18 drops the four oldest, ids 2 to 5, so 6 is now the oldest left.
        assertNull(FootPrint.FootPrintStore.findFootPrint(262, 2, 200, 5, TelephonyManager.PHONE_TYPE_GSM));
        assertEquals(-70, FootPrint.FootPrintStore.findFootPrint(262, 2, 200, 6, TelephonyManager.PHONE_TYPE_GSM).getStrength());
    }
}
