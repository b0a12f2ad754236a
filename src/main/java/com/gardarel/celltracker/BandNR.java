/*
 * Holds a fixed table of 5G NR bands and converts between NR-ARFCN channel numbers and frequencies
 * in MHz. The table is built once by buildTable on the first call to findByArfcn or
 * uplinkFrequency, then kept in the static field bands. Lookups scan the table in order, trying
 * downlink ranges before uplink ranges and returning the first row whose inclusive range holds the
 * ARFCN. The three constructors (FDD, TDD/SDL, SUL) fill different field sets and cross-check each
 * stated ARFCN bound against frequencyToArfcn, logging any mismatch without rejecting the row.
 */
package com.gardarel.celltracker;

import android.util.Log;

/**
 * Each instance is one row of the band table; fields a constructor does not set stay at 0 or null.
 */
public class BandNR {
    public int     bandNumber;
    public String  bandName;
    /**
     * Holds one of the LteBand duplex constants listed in the buildTable column note; duplexName
     * and the constructors' type checks compare against them.
     */
    int     duplexType;
    public int     powerClass;
    public int     ulPowerClass;
    public double  dlFreqLow;
    /**
     * ARFCN bounds are inclusive at both ends in the range tests of findByDownlinkOffset and
     * uplinkFrequency.
     */
    public int    dlOffsetLow;
    public double  dlFreqHigh;
    public int    dlOffsetHigh;
    public double  dlBandwidthMhz;
    /**
     * Stays 0 for SDL rows, and the uplink ARFCN bounds do too, so uplinkFrequency sees equal
     * bounds and returns 0.0.
     */
    public double  ulFreqLow;
    public int     ulOffsetLow;
    public double  ulFreqHigh;
    public int     ulOffsetHigh;
    public int offset;    // distance between downlink and uplink in MHz (FDD only, otherwise 0)
    public String  region;
    public double  release;

    /**
     * Null until the first lookup builds it; findBand and the two range searches take their table
     * as a parameter and never touch this field.
     */
    static BandNR[] bands;

    /* find band entry with specified NR-ARFCN
       Seach including the offsets. Does not mean the frequency is in range.
     */
    public static BandNR findByArfcn(int nrArfcn) {
        // Building on first use means callers need no setup call; later calls reuse the same
        // array.
        if (bands == null) {bands = buildTable();}
        return findBand(bands, nrArfcn);
    }

    public static BandNR findBand(BandNR[] table, int arfcn) {
        // A downlink match wins even when another row's uplink range also holds the ARFCN, so a
        // channel in both kinds of range resolves to the downlink band.
        BandNR b = findByDownlinkOffset(table, arfcn);
        if (b != null) { return b;}
        b = findByUplinkOffset(table, arfcn);
        if (b ==null) {
            // Null is returned after logging, so callers must handle a missing band.
            Log.e("band", "ERROR: NRARFCN " + arfcn + " not in table");
        }
        return b;
    }

    public static BandNR findByDownlinkOffset(BandNR[] table, int arfcn) {
        for (BandNR b: table) {
            // The first matching row in table order is returned. Overlapping rows therefore
            // resolve to the earlier one: 430000 lies in both band 1 (422000-434000) and band 65
            // (422000-440000) and gives band 1.
            if ((arfcn>= b.dlOffsetLow) && (arfcn<= b.dlOffsetHigh)) {
                return b;
            }
        }
        return null;
    }

    public static BandNR findByUplinkOffset(BandNR[] table, int arfcn) {
        for (BandNR b: table) {
            // Runs only after no downlink range matched; SDL rows have both bounds at 0 here, so
            // they match only ARFCN 0.
            if ((arfcn>= b.ulOffsetLow) && (arfcn<= b.ulOffsetHigh)) {
                return b;
            }
        }
        return null;
    }

    /* find uplink frequency for an arfcn
       A DL arfcn is mapped to the same position in the uplink range of its band
       A band without an uplink range (SDL) gives 0.0, as an unknown arfcn does
     */
    public static double uplinkFrequency(int nrArfcn) {
        if (bands==null) {bands = buildTable();}
        BandNR b = findBand(bands, nrArfcn);
        // Equal uplink bounds would make the divisor below zero; this covers unknown ARFCNs and
        // rows with no uplink range.
        if (b == null || b.ulOffsetHigh == b.ulOffsetLow) {return 0.0;}
        // MHz per ARFCN step in the uplink range. For band 1: (1980 - 1920) / (396000 - 384000) =
        // 0.005.
        double frequencyScale = (b.ulFreqHigh-b.ulFreqLow)/(b.ulOffsetHigh - b.ulOffsetLow);
        int steps;
        if ((nrArfcn >= b.dlOffsetLow) && (nrArfcn <= b.dlOffsetHigh)) {
             // A downlink ARFCN is counted from dlOffsetLow but scaled with the uplink step size,
             // so its position is carried over into the uplink range.
             steps = nrArfcn - b.dlOffsetLow;
        } else if ((nrArfcn >= b.ulOffsetLow) && (nrArfcn <= b.ulOffsetHigh)){
            steps = nrArfcn - b.ulOffsetLow;
        } else {
            Log.e("frequencyUL", "ERROR: request " + nrArfcn + " " +b);
            return 0.0;
        }
        // Band 1, ARFCN 428000: steps = 6000, result 1920 + 6000 * 0.005 = 1950.0 MHz. TDD rows
        // copy the downlink range into the uplink fields, so they return the downlink frequency.
        return b.ulFreqLow + steps * frequencyScale;
    }

    public static BandNR[] buildTable() {
        // The array size must equal the number of assigned rows; an empty slot would be null and
        // the sequence check below would throw NullPointerException.
        BandNR[] bands = new BandNR[54];
        /* columns:
        bandNumber,    NR  in the spec is a prefix.
        bandName,
        duplexType,    1 = FDD,  2 = TDD,  3 = SUPPL_DOWNLINK, 4 = SUPPL UPLINK
        powerClass, ulPowerClass
        dlFreqLow, dlOffsetLow, dlFreqHigh, dlOffsetHigh    downlink range in MHz and NR-ARFCN
        dlBandwidthMhz  bandwidth in Mhz
        ulFreqLow, ulOffsetLow, ulFreqHigh, ulOffsetHigh    uplink range in MHz and NR-ARFCN (FDD and SUL)
        offset         distance between downlink and uplink in MHz (FDD only)
        region         which countries use that band
        release        spec release
        SUL entries give the bandwidth before the uplink range.
        */

        bands[0] =new BandNR(1, "2100", 1, 100, 20, 2110.0, 422000, 2170.0, 434000, 60,
                1920, 384000, 1980, 396000, 190, "Global", 15);
        bands[1] = new BandNR(2, "1900 PCS", 1, 100, 20, 1930, 386000, 1990, 398000, 60,
                1850, 370000, 1910, 382000, 80, "NAR", 15);
        bands[2] = new BandNR(3, "1800", 1, 100, 20, 1805, 361000, 1880, 376000, 75,
                1710, 342000, 1785, 357000, 95, "Global", 15);
        bands[3] = new BandNR(5, "850", 1, 100, 20, 869, 173800, 894, 178800, 25,
                824, 164800, 849, 169800, 45, "Global", 15);
        bands[4] = new BandNR(7, "2600", 1, 100, 20, 2620, 524000, 2690, 538000, 70,
                2500, 500000, 2570, 514000, 120, "EMEA", 15);
        bands[5] = new BandNR(8, "900", 1, 100, 20, 925, 185000, 960, 192000, 35,
                880, 176000, 915, 183000, 45, "Global", 15);
        bands[6] = new BandNR(12, "700 a", 1, 100, 20, 729, 145800, 746, 149200, 17,
                699, 139800, 716, 143200, 30, "NAR", 15.2);
        // Negative spacing means the uplink lies above the downlink: 758 MHz downlink against 788
        // MHz uplink gives -30.
        bands[7] = new BandNR(14, "700 PS", 1, 100, 20, 758, 151600, 768, 153600, 10,
                788, 157600, 798, 159600, -30, "NAR", 16);
        bands[8] = new BandNR(18, "800 lower", 1, 100, 20, 860, 172000, 875, 175000, 15,
                815, 163000, 830, 166000, 45, "Japan", 16);
        bands[9] = new BandNR(20, "800", 1, 100, 20, 791, 158200, 821, 164200, 30,
                832, 166400, 862, 172400, -41, "EMEA", 15);
        bands[10] = new BandNR(25, "1900+", 1, 100, 20, 1930, 386000, 1995, 399000, 65,
                1850, 370000, 1915, 383000, 80, "NAR", 15.2);
        bands[11] = new BandNR(26, "850", 1, 100, 20, 859, 171800, 894, 178800, 35,
                814, 162800, 849, 169800, 45, "NAR", 16.3);
        bands[12] = new BandNR(28, "700 APT", 1, 100, 20, 758, 151600, 803, 160600, 45,
                703, 140600, 748, 149600, 55, "APAC,EU", 15);
        // Built with the TDD/SDL constructor, which leaves the uplink fields at 0 for an SDL type.
        bands[13] = new BandNR(29, "700 d", 3, 100, 20, 717.0, 143400, 728.0, 145600, 11.0,
                "NAR", 16.1);
        bands[14] = new BandNR(30, "2300 WCS", 1, 100, 20, 2350, 470000, 2360, 472000, 10,
                2305, 461000, 2315, 463000, 45, "NAR", 16);
        bands[15] = new BandNR(34, "TD 2000", 2, 100, 20, 2010.0, 402000, 2025.0, 405000, 15.0,  "EMEA",  15.2);
        bands[16] = new BandNR(38, "TD 2600", 2, 100, 20, 2570.0, 514000, 2620.0, 524000, 50.0,  "EMEA", 15);
        bands[17] = new BandNR(39, "TD 1900+", 2, 100, 20, 1880.0, 376000, 1920.0, 384000, 40.0,  "China", 15.2);
        bands[18] = new BandNR(40, "TD 2300", 2, 100, 20, 2300.0, 460000, 2400.0, 480000, 100.0, "APAC", 15.2);
        // Same ranges as band 90 further down; since lookups stop at the first match, these ARFCNs
        // always resolve to band 41.
        bands[19] = new BandNR(41, "TD 2600+", 2, 15, 3, 2496.0, 499200, 2690.0, 537999, 194.0, "Global", 15);
        bands[20] = new BandNR(46, "TD Unlicensed", 2, 15, 1, 5150.0, 743333, 5925.0, 795000, 775.0, "Global", 16.5);
        bands[21] = new BandNR(48, "TD 3600", 2, 15, 1, 3550.0, 636667, 3700.0, 646666, 150.0,  "Global", 16);
        bands[22] = new BandNR(50, "TD 1500", 2, 100, 20, 1432.0, 286400, 1517.0, 303400, 85.0,  "", 15.3);
        bands[23] = new BandNR(51, "TD 1500", 2, 100, 20, 1427.0, 285400, 1432.0, 286400, 5.0,  "", 15);
        bands[24] = new  BandNR(53, "TD 2500", 2, 100, 20, 2483.5, 496700, 2495.0, 499000, 11.5,  "", 16.3);
        bands[25] = new BandNR(65, "2100+", 1, 100, 20, 2110, 422000, 2200, 440000, 90,
                1920, 384000, 2010, 402000, 190, "Global", 16);
        bands[26] = new BandNR(66, "AWS-3", 1, 100, 20, 2110, 422000, 2200, 440000, 900070.0,
                1710, 342000, 1780, 356000, 400, "NAR", 15);
        bands[27] = new BandNR(70, "AWS-4", 1, 100, 20, 1995, 399000, 2020, 404000, 250015.0,
                1695, 339000, 1710, 342000, 300, "NAR", 15);
        bands[28] = new BandNR(71, "600", 1, 100, 20, 617, 123400, 652, 130400, 35,
                663, 132600, 698, 139600, -46, "NAR", 15);
        bands[29] = new BandNR(74, "L-band", 1, 100, 20, 1475, 295000, 1518, 303600, 43,
                1427, 285400, 1470, 294000, 48, "EMEA", 15.3);
        bands[30] = new BandNR(75, "DL 1500+", 3, 100, 20, 1432.0, 286400, 1517.0, 303400, 85.0,  "NAR", 15);
        bands[31] = new BandNR(76, "DL 1500-", 3, 100, 20, 1427.0, 285400, 1432.0, 286400, 5.0,  "NAR", 15);
        // Band 78's range lies inside this one, so ARFCN 640000 resolves to band 77, the earlier
        // row.
        bands[32] = new BandNR(77, "TD 3700", 2, 15, 1, 3300.0, 620000, 4200.0, 680000, 900.0,  "", 15);
        bands[33] = new BandNR(78, "TD 3500", 2, 15, 1, 3300.0, 620000, 3800.0, 653333, 500.0,  "", 15);
        bands[34] = new BandNR(79, "TD 4700", 2, 15, 1, 4400.0, 693334, 5000.0, 733333, 600.0,  "", 15);
        // The downlink fields stay 0. The uplink range equals band 3's, which comes earlier, so
        // ARFCN 342000 resolves to band 3, not to this row.
        bands[35] = new BandNR(80, "UL 1800", 4, 100, 20, 75.0, 1710.0, 342000, 1785.0, 357000, "Global", 15);
        bands[36] = new BandNR(81, "UL 900", 4, 100, 20, 35.0, 880.0, 176000, 915.0, 183000, "Global", 15);
        bands[37] = new BandNR(82, "UL 800", 4, 100, 20, 30.0, 832.0, 166400, 862.0, 172400, "EMEA", 15);
        bands[38] = new BandNR(83, "UL 700", 4, 100, 20, 45.0, 703.0, 140600, 748.0, 149600,  "APAC,EU", 15);
        bands[39] = new BandNR(84, "UL 2100", 4, 100, 20, 60.0, 1920.0, 384000, 1980.0, 396000, "Global", 15);
        bands[40] = new BandNR(86, "UL AWS", 4, 100, 20, 70.0, 1710.0, 342000, 1780.0, 356000, "NAR", 15.2);
        bands[41] = new BandNR(89, "UL 850", 4, 100, 20, 25.0, 824.0, 164800, 849.0, 169800, "NAR", 16.1);
        bands[42] = new BandNR(90, "TD 2600+", 2, 15, 3, 2496.0, 499200, 2690.0, 537999, 194.0, "Global", 16);
        bands[43] =new BandNR(91, "FD 1500-", 1, 100, 20, 1427, 285400, 1432, 286400, 5030.0,
                832, 166400, 862, 172400, 595, "NAR", 16.2);
        bands[44] =new BandNR(92, "FD 1500+", 1, 100, 20, 1432, 286400, 1517, 303400, 850030.0,
                832, 166400, 862, 172400, 600, "NAR", 16.2);
        bands[45] =new BandNR(93, "FD 1500-", 1, 100, 20, 1427, 285400, 1432, 286400, 50035.0,
                880, 176000, 915, 183000, 547, "NAR", 16.2);
        bands[46] =new BandNR(94, "FD 1500+", 1, 100, 20, 1432, 286400, 1517, 303400, 850035.0,
                880, 176000, 915, 183000, 552, "NAR", 16.2);

        bands[47] = new BandNR(95, "UL 2000", 4, 100, 20, 15.0, 2010.0, 402000, 2025.0, 405000, "China", 16.2);
        bands[48] = new BandNR(96, "TD 6500", 2, 15, 1, 5925.0, 795000, 7125.0, 875000, 1200.0,  "NAR", 16.5);
        // Millimetre-wave rows use the 60 kHz raster; frequencyToArfcn(26500.0) gives 2054165, one
        // below the listed 2054166, which the TDD/SDL check accepts.
        bands[49] =  new BandNR(257, "28 GHz", 2, 60, 1, 26500.0, 2054166, 29500.0, 2104165, 3000.0,
                "Global ", 15.1);
        bands[50] = new BandNR(258, "26 GHz", 2, 60, 1, 24250.0, 2016667, 27500.0, 2070832, 3250.0,
                "Global ", 15.1);
        bands[51] = new BandNR(259, "41 GHz", 2, 60, 1, 39500.0, 2270832, 43500.0, 2337499, 4000.0,
                "Global ", 16.4);
        bands[52] = new BandNR(260, "39 GHz", 2, 60, 1, 37000.0, 2229166, 40000.0, 2279165, 3000.0,
                "Global ", 15.1);
        bands[53] = new BandNR(261, "28 GHz US", 2, 60, 1, 27500.0, 2070833, 28350.0, 2084999, 850.0,
                "NAR", 15.2);

        //check sequence
        for (int n=1; n< bands.length; n++) {
            // Requires strictly ascending band numbers; a violation is only logged, and the table
            // is neither sorted nor rejected.
            if (bands[n].bandNumber <= bands[n-1].bandNumber){
                Log.e("BandNR setup", "sequence error band number band[" + n+ "] " + bands[n]);
            }
        }
        // Only the summary message depends on the debug flag; the error logs above always run.
        if (CellTracker.debugEnabled) {
            Log.i("BandNR setup", "Have set up " + bands.length + " bands (5G NR)");
        }
        return bands;
    }

    // constructor for FDD
    public BandNR(int band, String name, int type, int maxPower, int ulMaxPower,
           double freqD0, int offsetD0, double freqD1, int offsetD1,
           double bandwidth,
           int freqU0, int offsetU0, int freqU1, int offsetU1,
           int duplexSpacing, String theRegion, double spec) {
        bandNumber = band;
        bandName = name;
        duplexType = type;
        powerClass = maxPower;
        ulPowerClass = ulMaxPower;
        dlFreqLow = freqD0;
        dlOffsetLow = offsetD0;
        dlFreqHigh = freqD1;
        dlOffsetHigh = offsetD1;
        dlBandwidthMhz = bandwidth;
        ulFreqLow = freqU0;
        ulOffsetLow = offsetU0;
        ulFreqHigh = freqU1;
        ulOffsetHigh = offsetU1;
        offset = duplexSpacing;
        region = theRegion;
        release = spec;
        // The type is checked but not enforced; a wrong type is logged and the row is kept.
        if (type != LteBand.FREQ_FDD) {
            Log.e("BandNR constructor", "ERROR: wrong type " + type + " not FDD " + this);
        }
        if (dlOffsetHigh < dlOffsetLow) {
            Log.e("BandNR constructor", "ERROR: band specification NrDL "+ this);
        }
        if (ulOffsetHigh < ulOffsetLow) {
            Log.e("BandNR constructor", "ERROR: band specification NrUL "+ this);
        }
        // Only a stated bound larger than the computed ARFCN is logged; a smaller one passes. Band
        // 1: frequencyToArfcn(2110.0) = 422000, equal to the listed bound, so nothing is logged.
        if (dlOffsetLow -frequencyToArfcn(freqD0)>0) {
            Log.e("BandNR constructor", "NrDLlow "+ dlOffsetLow + " "+frequencyToArfcn(freqD0) +  " band " + bandNumber);
        }
        if (dlOffsetHigh -frequencyToArfcn(freqD1)>0) {
            Log.e("BandNR constructor", "NrDLhigh "+ dlOffsetHigh + " "+frequencyToArfcn(freqD1) + " band " + bandNumber);
        }
        if (ulOffsetLow -frequencyToArfcn(freqU0)>0) {
            Log.e("BandNR constructor", "NrULlow "+ ulOffsetLow + " "+frequencyToArfcn(freqU0) + " band " + bandNumber);
        }
        if (ulOffsetHigh -frequencyToArfcn(freqU1)>0) {
            Log.e("BandNR constructor", "NrULhigh "+ ulOffsetHigh + " "+frequencyToArfcn(freqU1) + " band " + bandNumber);
        }
    }
    // constructor for TDD and SDL  (allows a difference of 1 in the NR-ARFCN check)
    public BandNR(int band, String name, int type, int maxPower, int ulMaxPower,
           double freqD0,  int offsetD0, double freqD1,  int offsetD1,
           double bandwidth,
           String theRegion, double spec) {
        bandNumber = band;
        bandName = name;
        duplexType = type;
        powerClass = maxPower;
        ulPowerClass = ulMaxPower;
        dlFreqLow = freqD0;
        dlOffsetLow = offsetD0;
        dlFreqHigh = freqD1;
        dlOffsetHigh = offsetD1;
        dlBandwidthMhz = bandwidth;
        if (type == LteBand.FREQ_TDD) {
            // set up dummy uplink values so calling functions can process when DL and UL are same
            ulFreqLow = freqD0;
            ulOffsetLow = offsetD0;
            ulFreqHigh = freqD1;
            ulOffsetHigh = offsetD1;
        }
        // TDD and SDL rows carry no duplex distance.
        offset = 0;
        region = theRegion;
        release = spec;
        if (type != LteBand.FREQ_TDD && type != LteBand.FREQ_SDL) {
            Log.e("BandNR constructor", "ERROR: wrong type " + type + " not TDD or SDL " + this);
        }
        if (dlOffsetHigh < dlOffsetLow) {
            Log.e("BandNR constructor", "ERROR: band specification NrDL "+ this);
        }
        // A difference of one either way is tolerated because frequencyToArfcn truncates. Band 48:
        // 3550.0 MHz computes to 636666, the row lists 636667, and the difference of 1 passes.
        if (Math.abs(dlOffsetLow -frequencyToArfcn(freqD0))>1) {
            Log.e("BandNR constructor", "NrDLlow "+ dlOffsetLow + " "+frequencyToArfcn(freqD0) +  " band " + bandNumber);
        }
        if (Math.abs(dlOffsetHigh -frequencyToArfcn(freqD1))>1) {
            Log.e("BandNR constructor", "NrDLhigh "+ dlOffsetHigh + " "+frequencyToArfcn(freqD1) + " band " + bandNumber);
        }
    }
    // constructor for SUL Supplemental Uplink
    public BandNR(int band, String name, int type, int maxPower, int ulMaxPower,
           double bandwidth,
           double freqU0, int offsetU0, double freqU1, int offsetU1,
           String theRegion, double spec) {
        if (type != LteBand.FREQ_SUL) {
            Log.e("BandNR constructor", "wrong type " + type + " not SUL");
        }
        bandNumber = band;
        bandName = name;
        duplexType = type;
        powerClass = maxPower;
        ulPowerClass = ulMaxPower;
        // The downlink frequency and ARFCN fields are never set here and stay 0.
        dlBandwidthMhz = bandwidth;
        ulFreqLow = freqU0;
        ulOffsetLow = offsetU0;
        ulFreqHigh = freqU1;
        ulOffsetHigh = offsetU1;
        offset = 0;
        region = theRegion;
        release = spec;
        if (type != LteBand.FREQ_SUL) {
            Log.e("BandNR constructor", "wrong type " + type + " not SUL "+ this);
        }
        if (ulOffsetHigh < ulOffsetLow) {
            Log.e("BandNR constructor", "ERROR: band specification NrUL "+ this);
        }
        // Same one-step tolerance as in the TDD/SDL constructor, applied to the uplink bounds.
        if (Math.abs(ulOffsetLow -frequencyToArfcn(freqU0))>1) {
            Log.e("BandNR constructor", "NrULlow "+ ulOffsetLow + " "+frequencyToArfcn(freqU0) + " band " + bandNumber);
        }
        if (Math.abs(ulOffsetHigh -frequencyToArfcn(freqU1))>1) {
            Log.e("BandNR constructor", "NrULhigh "+ ulOffsetHigh + " "+frequencyToArfcn(freqU1) + " band " + bandNumber);
        }
    }

    public String duplexName() {
        // Any value other than the four LteBand constants gives "ERROR".
        switch (duplexType) {
            case LteBand.FREQ_FDD: return "FDD";
            case LteBand.FREQ_TDD: return "TDD";
            case LteBand.FREQ_SDL: return "SDL";
            case LteBand.FREQ_SUL: return "SUL";
        }
        return "ERROR";
    }

    @Override
    public String toString() {
        // Used in the constructors' error logs, so it must work on partly filled rows; unset
        // numbers print as 0 and an unset region as null.
        return "Band N" + bandNumber +  " " + duplexName()
                + " freq_DL_low " + dlFreqLow + " freq_DL_high " + dlFreqHigh
                + " N_DL_low " + dlOffsetLow + " N_DL_high " + dlOffsetHigh
                + " freq_UL_low " +ulFreqLow  + " freq_UL_high " + ulFreqHigh
                + " N_UL_Offs_low " + ulOffsetLow + " N_UL_Offs_high " + ulOffsetHigh
                + " " + region + " " + bandName;
    }

    /**
     * Convert NR-ARFCN to frequency
     * @param arfcn the NR-ARFCN
     * @return frequency in MHz
     */
    static double arfcnToFrequency(int arfcn) {
        // below 3000 MHz: steps of 5 kHz
        // 3000 - 24250 MHz: steps of 15 kHz
        // above: steps of 60 kHz
        if (arfcn < 600000) {
            // Below 600000 each step is 5 kHz: 428000 * 5 / 1000.0 = 2140.0 MHz. The product stays
            // below 3,000,000, well inside int range.
            return arfcn * 5 / 1000.0;
        } else if (arfcn < 2016667) {
            // From 600000 each step is 15 kHz starting at 3000 MHz: 620000 gives 20000 * 15 /
            // 1000.0 + 3000.0 = 3300.0.
            return (arfcn-600000) * 15 / 1000.0 + 3000.0;
        } else {
            // From 2016667 each step is 60 kHz starting at 24250.08 MHz: 2054166 gives 37499 *
            // 0.06 + 24250.08 = 26500.02.
            return (arfcn-2016667) * 60 / 1000.0 + 24250.08;
        }
    }

    /**
     * Convert  frequency to NR-ARFCN
     * @param frequency in MHz
     * @return NR-ARFCN
     */
    static int frequencyToArfcn(double frequency) {
        if (frequency < 3000) {
            // The cast truncates toward zero, so a frequency between two raster points maps to the
            // lower ARFCN: 1710.0 gives exactly 342000.
            return (int)( (frequency * 1000.0 / 5.0));
        } else if ( frequency < 24250.08){
            // 3550.0 gives 600000 + 550 * 1000 / 15 = 636666.67, truncated to 636666.
            return (int)((600000 + (frequency - 3000.0) * 1000.0 / 15.0)) ;
        } else {
            // 26500.0 gives 2016667 + 2249.92 * 1000 / 60 = 2054165.67, truncated to 2054165.
            return (int)((2016667 + (frequency - 24250.08) * 1000.0 / 60.0)) ;
        }
    }

}
