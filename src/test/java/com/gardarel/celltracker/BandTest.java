/*
 * Checks the band lookups and frequency conversions that CellTracker.describe uses, each against
 * worked EARFCN and NR-ARFCN values; values in no band give null and 0.0.
 */
package com.gardarel.celltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LTE and NR band lookups and frequencies, as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class BandTest {
    /**
     * Tolerance for frequencies in MHz: 1e-6 MHz is 1 Hz.
     */
    private static final double MHZ = 1e-6;

    /**
     * Fails with a NullPointerException rather than an assertion if lookup finds no band, so pass
     * only EARFCNs inside a band.
     */
    private static void assertLte(int earfcn, int band, double downlink, double uplink) {
        assertEquals(band, LteBand.lookup(earfcn).number);
        assertEquals(downlink, LteBand.getDlFrequency(earfcn), MHZ);
        assertEquals(uplink, LteBand.getUlFrequency(earfcn), MHZ);
    }

    @Test
    public void lteUplinkEarfcnsFindTheirBandPastDownlinkOnlyBands() {
        // A downlink EARFCN of band 28 and an uplink one at the same place in the band.
        assertLte(9300, 28, 767.0, 712.0);
        assertLte(27300, 28, 767.0, 712.0);
        assertLte(131500, 65, 2152.8, 1962.8);
        // Band 30 lies right of the downlink-only band 29.
        assertLte(27700, 30, 2354.0, 2309.0);
    }

    @Test
    public void lteTddBandIsFoundByDownlinkSearchAndGapsByNone() {
        // In a TDD band both directions share one frequency, so downlink and uplink are equal.
        assertLte(38000, 38, 2595.0, 2595.0);
        assertEquals("TDD", LteBand.lookup(38000).getDuplexMode());

        assertNull(LteBand.lookup(4980));
        assertEquals(0.0, LteBand.getDlFrequency(4980), 0.0);
        assertEquals(0.0, LteBand.getUlFrequency(4980), 0.0);
    }

    @Test
    public void nrOverlappingRangesGiveTheFirstBand() {
        assertEquals(1, BandNR.findByArfcn(422000).bandNumber);
        assertEquals(1925.0, BandNR.uplinkFrequency(423000), MHZ);
    }

    @Test
    public void nrRastersAndTheirBreakpoints() {
        // Three step sizes: below 600000 each step is 5 kHz (599999 is 2999.995 MHz); from 600000
        // it is 15 kHz (620000 is 3000 + 20000 × 0.015 = 3300 MHz); from 2016667 it is 60 kHz
        // (2016668 is 24250.08 + 0.06).
        assertEquals(2110.0, BandNR.arfcnToFrequency(422000), MHZ);
        assertEquals(2999.995, BandNR.arfcnToFrequency(599999), MHZ);
        assertEquals(3000.0, BandNR.arfcnToFrequency(600000), MHZ);
        assertEquals(3300.0, BandNR.arfcnToFrequency(620000), MHZ);
        assertEquals(24249.99, BandNR.arfcnToFrequency(2016666), MHZ);
        assertEquals(24250.08, BandNR.arfcnToFrequency(2016667), MHZ);
        assertEquals(24250.14, BandNR.arfcnToFrequency(2016668), MHZ);

        // frequencyToArfcn must invert the same breakpoints.
        assertEquals(422000, BandNR.frequencyToArfcn(2110.0));
        assertEquals(600000, BandNR.frequencyToArfcn(3000.0));
        assertEquals(620000, BandNR.frequencyToArfcn(3300.0));
        assertEquals(2016667, BandNR.frequencyToArfcn(24250.08));
        assertEquals(2016668, BandNR.frequencyToArfcn(24250.14));
    }

    @Test
    public void nrArfcnInNoBand() {
        assertNull(BandNR.findByArfcn(10000));
        assertEquals(0.0, BandNR.uplinkFrequency(10000), 0.0);
    }
}
