/*
 * Maps LTE channel numbers (EARFCNs) to the band that holds them and to downlink and uplink
 * carrier frequencies. Each LteBand keeps one band's inclusive downlink and uplink EARFCN ranges,
 * the frequency in kHz at each range's lowest and highest channel, and a derived duplex type. The
 * static methods share one band table, built on first use, and look an EARFCN up by binary search:
 * first over the downlink ranges, then over the uplink ranges. Both searches depend on the table
 * being in ascending EARFCN order.
 */
package com.gardarel.celltracker;

import android.util.Log;

public class LteBand {
    /**
     * Shared table, null until lookup, getDlFrequency or getUlFrequency first fills it; every
     * later call reuses the same array.
     */
    static LteBand[] table;
    public int number;
    public int dlFreqLow, dlFreqHigh;        // kHz
    /**
     * Inclusive EARFCN bounds, tested with >= low and <= high; 0 in both marks a band with no
     * downlink.
     */
    public int dlOffsetLow, dlOffsetHigh;
    public int ulFreqLow, ulFreqHigh;
    /**
     * Both 0 means the band has no uplink range and is typed SDL; searchByUlRange steps over such
     * entries.
     */
    public int ulOffsetLow, ulOffsetHigh;
    public String region;
    public String label;
    public int duplexType;

    /**
     * FDD bands have separate downlink and uplink ranges; TDD bands use one range for both
     * directions, so their table rows repeat the same offsets twice.
     */
    static final int FREQ_FDD = 1;
    static final int FREQ_TDD = 2;
    static final int FREQ_SDL = 3;      // supplementary downlink: no uplink range
    static final int FREQ_SUL = 4;      // supplementary uplink: no downlink range

    /**
     * low1 and low2 are the lowest downlink and uplink frequencies in MHz; each offset pair is the
     * first and last EARFCN of that range.
     */
    public LteBand(int number,
            double low1,  int low1Offset,  int high1Offset,
            double low2,  int low2Offset,  int high2Offset,
            String region, String label) {
        this.number = number;
        // MHz to kHz, truncated to int: 1805.0 becomes 1805000.
        dlFreqLow = (int)(1000.0 * low1);
        // Each EARFCN step is 100 kHz, so the high value is the frequency of the last channel: for
        // band 3 it is 1805000 + 100 * (1949 - 1200) = 1879900 kHz.
        dlFreqHigh = dlFreqLow + 100 * (high1Offset - low1Offset);
        dlOffsetLow = low1Offset;
        dlOffsetHigh = high1Offset;
        ulFreqLow = (int)(1000.0 * low2);
        ulFreqHigh = ulFreqLow + 100 * (high2Offset - low2Offset);
        ulOffsetLow = low2Offset;
        ulOffsetHigh = high2Offset;
        this.region = region;
        this.label = label;
        // Tested in this order. Band 29 (uplink offsets 0 and 0) is SDL; band 33, whose two ranges
        // are both 36000-36199, is TDD; band 3 (1200-1949 against 19200-19949) is FDD.
        duplexType = ulOffsetLow == 0 && ulOffsetHigh == 0 ? FREQ_SDL
                : dlOffsetLow == 0 && dlOffsetHigh == 0 ?  FREQ_SUL
                : low1Offset == low2Offset
                    && high1Offset == high2Offset ? FREQ_TDD : FREQ_FDD;
        // These checks run after every field is set, so the logged toString shows the whole band;
        // a bad specification is only logged and the object is still built.
        if (dlOffsetHigh < dlOffsetLow) Log.e("BandLTE constructor","ERROR: band specification NDL " + this);
        if (ulOffsetHigh < ulOffsetLow) Log.e("BandLTE constructor","ERROR: band specification NUL " + this);
        if (ulOffsetLow > 0 && ulOffsetLow < dlOffsetLow) Log.e("BandLTE constructor","ERROR: band specification NUL < NDL " + this);
    }

    /**
     * Returns null when the EARFCN lies in no range, e.g. 4950, in the gap between band 11 (ends
     * at 4949) and band 12 (starts at 5010).
     */
    public static LteBand lookup(int earfcn) {
        if (table == null) table = createBandTable();
        return findByEarfcn(table, earfcn);
    }

    // binary search over the bands ordered by their lowest downlink EARFCN
    public static LteBand searchByDlRange(LteBand[] bands, int earfcn) {
        // l is the candidate index and u an exclusive upper bound; the search keeps the last band
        // whose lowest downlink offset is not above earfcn, e.g. 1300 narrows to index 2 (band 3,
        // 1200-1949).
        int l = 0;
        int u = bands.length;
        while (u > l) {
            int m = (l+u)/2;
            // m equals l only once u is l + 1, so this stops the loop when one candidate is left.
            if (m == l || m == u) break;
            if (bands[m].dlOffsetLow > earfcn) u=m;
            else l=m;
        }
        // Only the candidate's upper bound can still fail, meaning earfcn falls in a gap after it;
        // an earfcn below the first band's low end fails the lower test.
        if (earfcn<bands[l].dlOffsetLow || earfcn>bands[l].dlOffsetHigh) return null;
        return bands[l];
    }

    /**
     * Downlink ranges are tried first, and TDD bands match there since both their ranges are
     * equal; an FDD uplink EARFCN such as 19300 misses every downlink range and is found by the
     * uplink search in band 3.
     */
    public static LteBand findByEarfcn(LteBand[] bands, int earfcn) {
        LteBand downLink = searchByDlRange(bands, earfcn);
        if (downLink != null) return downLink;
        LteBand upLink = searchByUlRange(bands, earfcn);
        if (upLink != null) return upLink;
        else Log.e("band","ERROR: earfcn " + earfcn + " not in table");
        return null;
    }

    // binary search over the bands ordered by their lowest uplink EARFCN
    public static LteBand searchByUlRange(LteBand[] bands, int earfcn) {
        // Same search over uplink offsets. SDL bands carry 0 and 0 here, outside the ascending
        // order, so a probe that lands on one compares the next band with an uplink range instead.
        int l = 0;
        int u = bands.length;
        while (u > l) {
            int m = (l+u)/2;
            if (m == l || m == u) break;
            // k is the first index from m onward that has an uplink range; if none is left before
            // u, the probe counts as too high.
            int k = m;
            while (k < u && bands[k].ulOffsetLow == 0) k++;
            // l takes k rather than m, so the final range check is made against a band that has an
            // uplink range; 131100, for instance, ends on band 65 (131072-131971).
            if (k == u || bands[k].ulOffsetLow > earfcn) u=m;
            else l=k;
        }
        if (earfcn<bands[l].ulOffsetLow || earfcn>bands[l].ulOffsetHigh) return null;
        return bands[l];
    }

    /**
     * Result in MHz, 0.0 when no band matches. An uplink EARFCN gives the paired downlink
     * frequency at the same position in its range: 19300 in band 3 gives 1805000 + (19300 - 19200)
     * * 100 = 1815000 kHz, returned as 1815.0.
     */
    public static double getDlFrequency(int earfcn) {
        if (table == null) table = createBandTable();
        LteBand b = findByEarfcn(table, earfcn);
        if (b==null) return 0.0;
        int f;
        if      (earfcn>=b.dlOffsetLow && earfcn<=b.dlOffsetHigh) f = b.dlFreqLow + (earfcn-b.dlOffsetLow)*100;
        else if (earfcn>=b.ulOffsetLow && earfcn<=b.ulOffsetHigh) f = b.dlFreqLow + (earfcn-b.ulOffsetLow)*100;
        else {
            Log.e("frequencyDL","ERROR: request " + earfcn + " " + b);
            f = 0;
        }
        return f / 1000.0;
    }

    /**
     * Same steps with the uplink base: 1300 in band 3 gives 1710000 + (1300 - 1200) * 100 =
     * 1720000 kHz, returned as 1720.0.
     */
    public static double getUlFrequency(int earfcn) {
        if (table == null) table = createBandTable();
        LteBand b = findByEarfcn(table, earfcn);
        if (b==null) return 0.0;
        int f;
        if      (earfcn>=b.dlOffsetLow && earfcn<=b.dlOffsetHigh) f =  b.ulFreqLow + (earfcn-b.dlOffsetLow)*100;
        else if (earfcn>=b.ulOffsetLow && earfcn<=b.ulOffsetHigh) f = b.ulFreqLow + (earfcn-b.ulOffsetLow)*100;
        else {
            Log.e("frequencyUL","ERROR: request " + earfcn + " " + b);
            f = 0;
        }
        return f / 1000.0;
    }

    /**
     * Builds a new 66-entry array on each call. Band numbers skip values such as 15, 16 and 54 to
     * 64, so an array index is not the band number minus 1: band 1 is index 0 and band 88 is index
     * 65.
     */
    public static LteBand[] createBandTable() {
        LteBand[] band = new LteBand[66];
        // Columns: band number, lowest downlink MHz, first and last downlink EARFCN, lowest uplink
        // MHz, first and last uplink EARFCN, region, label.
        band[ 0] = new LteBand( 1, 2110.0,    0,  599, 1920.0, 18_000, 18_599, "Global"       , "2100 IMT");
        band[ 1] = new LteBand( 2, 1930.0,  600, 1199, 1850.0, 18_600, 19_199, "NAR"          , "1900 PCS");
        band[ 2] = new LteBand( 3, 1805.0, 1200, 1949, 1710.0, 19_200, 19_949, "Global"       , "1800+ DCS");
        band[ 3] = new LteBand( 4, 2110.0, 1950, 2399, 1710.0, 19_950, 20_399, "NAR"          , "AWS-1");
        band[ 4] = new LteBand( 5,  869.0, 2400, 2649,  824.0, 20_400, 20_649, "NAR"          , "850 CLR");
        band[ 5] = new LteBand( 6,  875.0, 2650, 2749,  830.0, 20_650, 20_749, ""             , "800 UMTS");
        band[ 6] = new LteBand( 7, 2620.0, 2750, 3449, 2500.0, 20_750, 21_449, "EMEA"         , "2600 IMT-E");
        band[ 7] = new LteBand( 8,  925.0, 3450, 3799,  880.0, 21_450, 21_799, "Global"       , "900 Extended GSM");
        band[ 8] = new LteBand( 9, 1844.9, 3800, 4149, 1749.9, 21_800, 22_149, "APAC"         , "1700 UMTS");
        band[ 9] = new LteBand(10, 2110.0, 4150, 4749, 1710.0, 22_150, 22_749, "NAR"          , "EAWS 1700");
        band[10] = new LteBand(11, 1475.9, 4750, 4949, 1427.9, 22_750, 22_949, "Japan"        , "1500 lower PDC");
        band[11] = new LteBand(12,  729.0, 5010, 5179,  699.0, 23_010, 23_179, "NAR"          , "700 a lower SMH");
        band[12] = new LteBand(13,  746.0, 5180, 5279,  777.0, 23_180, 23_279, "NAR"          , "700 c upper SMH");
        band[13] = new LteBand(14,  758.0, 5280, 5379,  788.0, 23_280, 23_379, "NAR"          , "700 PS upper SMH");
        band[14] = new LteBand(17,  734.0, 5730, 5849,  704.0, 23_730, 23_849, "NAR"          , "700 b lower SMH");
        band[15] = new LteBand(18,  860.0, 5850, 5999,  815.0, 23_850, 23_999, "Japan"        , "800 lower");
        band[16] = new LteBand(19,  875.0, 6000, 6149,  830.0, 24_000, 24_149, "Japan"        , "800 upper");
        band[17] = new LteBand(20,  791.0, 6150, 6449,  832.0, 24_150, 24_449, "EMEA"         , "800 Digital Dividend (EU)");
        band[18] = new LteBand(21, 1495.9, 6450, 6599, 1447.9, 24_450, 24_599, "Japan"        , "1500 upper PDC");
        band[19] = new LteBand(22, 3510.0, 6600, 7399, 3410.0, 24_600, 25_399, "EMEA"         , "3500");
        band[20] = new LteBand(23, 2180.0, 7500, 7699, 2000.0, 25_500, 25_699, ""             , "1600 L-band");
        band[21] = new LteBand(24, 1525.0, 7700, 8039, 1626.5, 25_700, 26_039, "NAR"          , "upper L-band (US)_");
        band[22] = new LteBand(25, 1930.0, 8040, 8689, 1850.0, 26_040, 26_689, "NAR"          , "1900+ extended PCS");
        band[23] = new LteBand(26,  859.0, 8690, 9039,  814.0, 26_690, 27_039, "NAR"          , "850+ extended CLR");
        band[24] = new LteBand(27,  852.0, 9040, 9209,  807.0, 27_040, 27_209, "NAR"          , "800 SMR");
        band[25] = new LteBand(28,  758.0, 9210, 9659,  703.0, 27_210, 27_659, "AAPAC,EU"     , "700 APT");
        // A 0.0 uplink frequency with offsets 0 and 0 gives a downlink-only band, typed SDL by the
        // constructor.
        band[26] = new LteBand(29,  717.0, 9660, 9769,    0.0,      0,      0, "NAR"          , "700 d lower SMH");
        band[27] = new LteBand(30, 2350.0, 9770, 9869, 2305.0, 27_660, 27_759, "NAR"          , "2300 WCS");
        band[28] = new LteBand(31,  462.5, 9870, 9919,  452.5, 27_760, 27_809, "Global"       , "450 NMT");
        band[29] = new LteBand(32, 1452.0, 9920,10359,    0.0,      0,      0, "EMEA"         , "1500 L-band (EU)");
        band[30] = new LteBand(33, 1900.0,36000,36199, 1900.0, 36_000, 36_199, "EMEA"         , "TD 1900");
        band[31] = new LteBand(34, 2010.0,36200,36349, 2010.0, 36_200, 36_349, "EMEA"         , "TD 2000 IMT");
        band[32] = new LteBand(35, 1850.0,36350,36949, 1850.0, 36_350, 36_949, "NAR"          , "TD PCS lower");
        band[33] = new LteBand(36, 1930.0,36950,37549, 1930.0, 36_950, 37_549, "NAR"          , "TD PCS upper");
        band[34] = new LteBand(37, 1910.0,37550,37749, 1910.0, 37_550, 37_749, "NAR"          , "TD PCS center gap");
        band[35] = new LteBand(38, 2570.0,37750,38249, 2570.0, 37_750, 38_249, "EU"           , "TD 2600 IMT-E");
        band[36] = new LteBand(39, 1880.0,38250,38649, 1880.0, 38_250, 38_649, "China"        , "TD 1900+ DCS-IMT gap");
        band[37] = new LteBand(40, 2300.0,38650,39649, 2300.0, 38_650, 39_649, "China"        , "TD 2300 S band");
        band[38] = new LteBand(41, 2496.0,39650,41589, 2496.0, 39_650, 41_589, "Global"       , "TD 2600+ BRS (US)");
        band[39] = new LteBand(42, 3400.0,41590,43589, 3400.0, 41_590, 43_589, "Japan"        , "TD 3500 CBRS (EU, Japan)");
        band[40] = new LteBand(43, 3600.0,43590,45589, 3600.0, 43_590, 45_589, "Slovakia"     , "TD 3700 C band");
        band[41] = new LteBand(44,  703.0,45590,46589,  703.0, 45_590, 46_589, "APAC"         , "TD 700 APT");
        band[42] = new LteBand(45, 1447.0,46590,46789, 1447.0, 46_590, 46_789, "China"        , "TD 1500 L band");
        band[43] = new LteBand(46, 5150.0,46790,54539, 5150.0, 46_790, 54_539, "Global"       , "TD unlicensed");
        band[44] = new LteBand(47, 5855.0,54540,55239, 5855.0, 54_540, 55_239, "Global"       , "TD V2X");
        band[45] = new LteBand(48, 3550.0,55240,56739, 3550.0, 55_240, 56_739, "Global"       , "TD 3600 CBRS (US)");
        band[46] = new LteBand(49, 3550.0,56740,58239, 3550.0, 56_740, 58_239, "Global"       , "TD 3600r C band");
        band[47] = new LteBand(50, 1432.0,58240,59089, 1432.0, 58_240, 59_089, ""             , "TD 1500+ L band (EU)");
        band[48] = new LteBand(51, 1427.0,59090,59139, 1427.0, 59_090, 59_139, ""             , "TD 1500- L Band extension (EU)");
        band[49] = new LteBand(52, 3300.0,59140,60139, 3300.0, 59_140, 60_139, ""             , "TD 3300 C band");
        band[50] = new LteBand(53, 2483.5,60140,60254, 2483.5, 60_140, 60_254, ""             , "TD 2500 S band");
        band[51] = new LteBand(65, 2110.0,65_536,66_435,  1920., 131_072, 131_971, "Global"     , "2100+ extended IMT");
        band[52] = new LteBand(66, 2110.0,66_436,67_335,  1710., 131_972, 132_671, "NAR"        , "AWS-3 extended AWS");
        band[53] = new LteBand(67,  738.0,67_336,67_535,    0.,       0,       0, "EMEA"       , "700 EU");
        band[54] = new LteBand(68,  753.0,67_536,67_835,  698., 132_672, 132_971, "EMEA"       , "700 ME");
        band[55] = new LteBand(69, 2570.0,67_836,68_335,    0.,       0,       0, ""           , "DL 2500 IMT-E");
        band[56] = new LteBand(70, 1995.0,68_336,68_585, 1695., 132_972, 133_121, "NAR"        , "AWS-4 supplemental AWS");
        band[57] = new LteBand(71,  617.0,68_586,68_935,  663., 133_122, 133_471, "NAR"        , "600 Digital Dividend (US)");
        band[58] = new LteBand(72,  461.0,68_936,68_985,  451., 133_472, 133_521, "EMEA"       , "450 PMR/PAMR");
        band[59] = new LteBand(73,  460.0,68_986,69_035,  450., 133_522, 133_571, "APAC"       , "450 PMR/APT");
        band[60] = new LteBand(74, 1475.0,69_036,69_465, 1427., 133_572, 134_001, "NAR"        , "lower L-band (US)");
        band[61] = new LteBand(75, 1432.0,69_466,70_315,    0.,       0,       0, "NAR"        , "DL 1500+ L-band (EU)");
        band[62] = new LteBand(76, 1427.0,70_316,70_365,    0.,       0,       0, "NAR"        , "DL 1500- L-band extension (EU)");
        band[63] = new LteBand(85,  728.0,70_366,70_545,  698., 134_002, 134_181, "NAR"        , "700 a+ extended lower SMH");
        band[64] = new LteBand(87,  420.0,70_546,70_595,  410., 134_182, 134_231, "EMEA"       , "410 PMR(APT)");
        band[65] = new LteBand(88,  422.0,70_596,70_645,  412., 134_232, 134_281, "EMEA"       , "410+ PMR(EU)");

        // the lookups rely on ascending band numbers and offsets
        for (int i=1; i<band.length; i++) {
            // Violations are only logged and the table is still returned; the > 0 tests leave the
            // zero ranges of SDL entries out of the comparison.
            if (band[i].number <= band[i-1].number) Log.e("band setup", "sequence error band number band[" + i + "] "+ band[i]);
            if (band[i].dlOffsetLow > 0 && band[i].dlOffsetLow < band[i-1].dlOffsetHigh) Log.e("band setup", "sequence error DL offsets band[" + i + "] "+ band[i]);
            if (band[i].ulOffsetLow > 0 && band[i].ulOffsetLow < band[i-1].ulOffsetHigh) Log.e("band setup", "sequence error UL offsets band[" + i + "] "+ band[i]);
        }

        if (CellTracker.debugEnabled) Log.i("band setup","Have set up " + band.length + " bands (4G LTE)");
        return band;
    }

    /**
     * The constructor always stores one of the four constants, so "ERROR" appears only if the
     * public duplexType field is later overwritten.
     */
    public String getDuplexMode() {
        switch (duplexType) {
            case FREQ_FDD: return "FDD";
            case FREQ_TDD: return "TDD";
            case FREQ_SDL: return "SDL";
            case FREQ_SUL: return "SUL";
            default:       return "ERROR";
        }
    }

    @Override
    public String toString() {
        return "Band " + number + " " + getDuplexMode()
                + " F_DL_low " + dlFreqLow/1000.0
                + " F_DL_high " + dlFreqHigh/1000.0
                + " N_DL_Offs_low " + dlOffsetLow
                + " N_DL_Offs_high " + dlOffsetHigh
                + " F_UL_low " + ulFreqLow/1000.0
                + " F_UL_high " + ulFreqHigh/1000.0
                + " N_UL_Offs_low " + ulOffsetLow
                + " N_UL_Offs_high " + ulOffsetHigh
                + " " + region + ' ' + label;
    }
}
