/*
 * Loads a table of cell-tower coordinates from a JSON or CSV file in
 * CellTracker.baseStationFolder, sorts it, and answers coordinate lookups by binary search. setup
 * reads the file twice through readBaseStations: first with a null array to count entries, then
 * into an array of that size to store them. In both passes JSON is tried first, and CSV is tried
 * only when the JSON reader yields zero entries. The static baseStations array and loadedCount are
 * shared state, and indexOf searches only the first loadedCount entries, so setup has to finish
 * before lookups can succeed. Entries are sorted with SortComparator and searched with
 * LookupComparator, which agree on order, so the binary search is valid.
 */
package com.gardarel.celltracker;

import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base Station coordinates
 * For each MCC:MNC:TAC:CI quadruplet, represents latitude and longitude of
 * antenna location.
 */

public class BaseStation {
    private final int mcc; // Mobile country code, 0 for CDMA
    private final int mnc; // Mobile network code (SID for CDMA)
    private final int tac; // Tracking Area Code (TAC/LAC), NID for CDMA
    private final long cellId; // Cell identity (CI), BID for CDMA
    private final double latitude; // Location degrees North of equator
    private final double longitude; // Location in degrees East of Greenwich

    /**
     * Private, so instances come only from the two parsers and from the search key built in
     * findCoordinates.
     */
    private BaseStation(int mcc, int mnc, int tac, long cellId, double latitude, double longitude) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.tac = tac;
        this.cellId = cellId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        if (mcc == 0) {
            // CDMA entry: SID, NID and BID
            return " SID " + mnc + " NID " + tac + " BID " + cellId;
        } else {
            return "MCC " + mcc + " MNC " + mnc + " TAC " + tac + " CI " + cellId;
        }
    }

    /**
     * Orders entries by mcc, then mnc, then tac, then the full cellId; sortBaseStations uses it.
     * CDMA entries, stored with mcc 0, therefore sort ahead of every entry with a positive mcc.
     */
    static class SortComparator implements Comparator<BaseStation> {
        @Override
        public int compare(BaseStation arg0, BaseStation arg1) {
            if (arg0.mcc < arg1.mcc) return -1;
            else if (arg0.mcc > arg1.mcc) return +1;

            if (arg0.mnc < arg1.mnc) return -1;
            else if (arg0.mnc > arg1.mnc) return +1;

            if (arg0.tac < arg1.tac) return -1;
            else if (arg0.tac > arg1.tac) return +1;

            return Long.compare(arg0.cellId, arg1.cellId);
        }
    }

    /**
     * Same order as SortComparator, except that for non-CDMA entries the cell ids are compared
     * after dropping their low 8 bits. For example, 0x1234501 and 0x12345FF both shift to 0x12345
     * and compare equal. Shifting keeps the order, so an array sorted by SortComparator is still
     * sorted under this comparator, and binarySearch returns any one entry in a matching group.
     */
    static class LookupComparator implements Comparator<BaseStation> {
        @Override
        public int compare(BaseStation arg0, BaseStation arg1) {
            if (arg0.mcc < arg1.mcc) return -1;
            else if (arg0.mcc > arg1.mcc) return +1;

            if (arg0.mnc < arg1.mnc) return -1;
            else if (arg0.mnc > arg1.mnc) return +1;

            if (arg0.tac < arg1.tac) return -1;
            else if (arg0.tac > arg1.tac) return +1;

            // The mcc values are equal at this point, so mcc 0 means both are CDMA entries, and
            // for those only an exact id matches.
            if (arg0.mcc == 0) return Long.compare(arg0.cellId, arg1.cellId);

            // Ignore the lowest byte of the cell id (sector), so that any
            // sector of the same cell matches
            return Long.compare(arg0.cellId >> 8, arg1.cellId >> 8);
        }
    }

    /**
     * Set by setup and holds the sorted table; its length can exceed loadedCount.
     */
    public static BaseStation[] baseStations;
    /**
     * -1 means setup has not run, -2 means setup was called without a file name, 0 means the read
     * failed, and a positive value is the number of sorted entries. indexOf uses it as the upper
     * search bound.
     */
    public static int loadedCount = -1;

    /**
     * A null array selects the counting pass and a non-null array the storing pass; both return
     * the entry count, or 0 when neither format gives any. A JSON file that exists but contains no
     * valid entries falls through to the CSV file.
     */
    static int readBaseStations(BaseStation[] baseStations, String fName) {
        // Try to read CellTracker file in Json format first
        int entries;
        if (baseStations == null) {
            if (CellTracker.debug) Log.v("readBaseStations", "Trying to read base stations in file " + fName + " (pass 1)");
            entries = readBaseStationFileJson(null, fName, false);
            if (entries == 0) {
                entries = readBaseStationFileCsv(null, fName, false);
            }
            if (entries != 0) {
                if (CellTracker.debug) Log.v("readBaseStations", "Managed to read " + entries + " base station entries (pass 1)");
            } else return 0;
        } else {
            if (CellTracker.debug) Log.v("readBaseStations", "Trying to read base stations in file " + fName + " (pass 2)");
            // The same JSON-then-CSV rule is applied to the same file, so this pass reads the
            // format that pass 1 counted, and fills exactly the slots that pass 1 sized.
            entries = readBaseStationFileJson(baseStations, fName, true);
            if (entries == 0) {
                entries = readBaseStationFileCsv(baseStations, fName, true);
            }
            if (entries != 0) {
                if (CellTracker.debug) Log.v("readBaseStations", "Managed to read " + entries + " base station entries (pass 2)");
            } else return 0;
        }
        return entries;
    }

    /**
     * Reads baseFileName.json, drops lines that start with '/' and cuts each remaining line at any
     * "//" after its first character. The kept lines are joined with no separator and handed to
     * scanJson. count first counts kept lines and is then replaced by the number of entries
     * scanJson reports.
     */
    static int readBaseStationFileJson(BaseStation[] baseStations, String baseFileName, boolean saveEntries) {
        int count = 0;

        StringBuilder sb = new StringBuilder(4192);

        // Storing needs a target array; the counting pass alone accepts null.
        if (saveEntries && (baseStations == null)) return 0;
        if (CellTracker.baseStationFolder == null) return 0;

        if (CellTracker.debug)
            Log.v("readBaseStationFileJson", CellTracker.baseStationFolder + " baseFileName " + baseFileName + ".json");

        File file = new File(CellTracker.baseStationFolder, baseFileName + ".json");
        try (FileInputStream fis=new FileInputStream(file)) {
            try (InputStreamReader isr=new InputStreamReader(fis); BufferedReader br=new BufferedReader(isr)) {

                String readLine = br.readLine();

                while (readLine != null) {
                    if ((readLine.length() > 0) && (readLine.charAt(0) != '/')) {
                        int indx = readLine.indexOf("//");
                        if (indx > 0) {
                            readLine = readLine.substring(0, indx);
                            Log.v("readBaseStationFileJson", "shortened line " + readLine);
                        }
                        sb.append(readLine);
                        count++;
                    }
                    readLine = br.readLine();
                }

            } catch (IOException ex) {
                // Keep whatever was read before the error
                Log.e("readBaseStationFileJson", "File " + file + " I/O exception " + ex);
            }
        } catch (FileNotFoundException ex) {
            if (CellTracker.debug) Log.i("readBaseStationFileJson", "File " + file + " not found ");
            return 0;
        } catch (IOException ex) {
            if (CellTracker.debug) Log.e("readBaseStationFileJson", "File " + file + " I/O exception " + ex);
            return 0;
        }

        String str = sb.toString();

        // A file with no kept lines returns 0 without parsing, so readBaseStations then tries the
        // CSV file.
        if (count > 0) count = scanJson(baseStations, str, saveEntries);

        return count;
    }

    /**
     * Reads baseFileName.csv, skipping the header and empty lines. The running entries total is
     * passed to scanCsvLine as the index at which the next line's entries are stored.
     */
    static int readBaseStationFileCsv(BaseStation[] baseStations, String baseFileName, boolean saveEntries) {
        int entries = 0;

        if (saveEntries && (baseStations == null)) return 0;
        if (CellTracker.baseStationFolder == null) return 0;

        if (CellTracker.debug)
            Log.v("readBaseStationFileCSV", CellTracker.baseStationFolder + " baseFileName " + baseFileName + ".csv");

        File file = new File(CellTracker.baseStationFolder, baseFileName + ".csv");
        try (FileInputStream fis=new FileInputStream(file)) {
            try (InputStreamReader isr=new InputStreamReader(fis); BufferedReader br=new BufferedReader(isr)) {

                int line = 0;
                String readLine = br.readLine(); // First line is a header and is skipped

                while (readLine != null) {
                    // The read happens at the top of the loop, so the header read before the loop
                    // is never parsed.
                    readLine = br.readLine();
                    if (readLine == null) break;
                    if (readLine.length() < 1) continue;
                    // line counts only parsed data lines from 0, so the number in log messages is
                    // not the file line number.
                    entries += scanCsvLine(baseStations, readLine, entries, line, saveEntries);
                    line++;
                }

            } catch (IOException ex) {
                // Keep the entries read before the error
                Log.e("readBaseStationFileCSV", "File " + file + " I/O exception " + ex);
            }
        } catch (FileNotFoundException ex) {
            if (CellTracker.debug)
                Log.i("readBaseStationFileCSV", "File " + file + " not found ");
            return 0;
        } catch (IOException ex) {
            if (CellTracker.debug)
                Log.e("readBaseStationFileCSV", "File " + file + " I/O exception " + ex);
            return 0;
        }

        return entries;
    }

    /**
     * Runs at most once: any later call returns null without reloading, even after a failure. The
     * steps are counting, allocating, storing, trimming a trailing empty slot, sorting, and only
     * then publishing loadedCount.
     */
    static BaseStation[] setup(String bsFileName) {
        // Read database of base stations to obtain their coordinates
        // by matching MCC, MNC, TAC and CI received from cell
        if (loadedCount != -1) {
            return null;
        }
        // Setting this before any early return makes later calls take the branch above.
        loadedCount = -2; // A cannot happen result
        if (bsFileName == null) return  null;
        int baseStationCount = readBaseStations(null, bsFileName);
        if (baseStationCount == 0) {
            Log.e("setupBaseStations", "Failed to read base station file " + bsFileName);
            loadedCount = 0;
            return null;
        }
        baseStations = new BaseStation[baseStationCount];
        baseStationCount = readBaseStations(baseStations, bsFileName);
        if (baseStationCount > 0) {
            // Only the slot at baseStationCount - 1 is checked; when it is empty the array is
            // shortened by one and the count is reduced, so the sort and search bounds exclude it.
            if ((baseStations[baseStationCount - 1] == null)) {
                Log.e("setupBaseStations", "Last basestation entry is null " + (baseStationCount - 1));
                baseStations = Arrays.copyOf(baseStations, baseStationCount - 1);
                baseStationCount--;
            }
        }
        sortBaseStations(baseStations, baseStationCount);
        if (CellTracker.debug) {
            Log.v("setupBaseStations", "Sorted " + baseStations.length + " known base stations");
        }
        // Published after sorting, so indexOf only ever searches the filled, sorted range.
        loadedCount = baseStationCount;
        return baseStations;
    }

    /**
     * Sorts ar[0..num) in place; slots beyond num are left untouched.
     */
    static void sortBaseStations(BaseStation[] ar, int num) {
        if ((ar == null) || (num == 0)) {
            Log.e("sort", "Nothing to sort " + loadedCount);
        } else {
            Arrays
                    .sort(ar, 0, num, new BaseStation.SortComparator());
        }
    }

    /**
     * Binary search over ba[0..loadedCount) using LookupComparator. It returns a matching index,
     * or the negative value Arrays.binarySearch uses for no match. Because loadedCount describes
     * the array that setup built, ba should be that array.
     */
    static int indexOf(BaseStation[] ba, BaseStation bs) {
        if ((ba == null) || (loadedCount == 0)) {
            Log.e("contains", "baseStations is null " + loadedCount);
            return -1;
        } else {
            return Arrays
                    .binarySearch(ba, 0, loadedCount, bs, new BaseStation.LookupComparator());
        }
    }

    /**
     * Returns (0,0) when the array is missing or empty, when mnc, tac or ci is zero, or when no
     * entry matches. Otherwise it returns the matched entry's latitude and longitude. For example,
     * MCC 244, MNC 91, TAC 100, CI 0x1234507 matches a stored 0x1234501 entry with the same other
     * fields.
     */
    static Pair<Double, Double> findCoordinates(BaseStation[] bs, int mcc, int mnc, int tac, long ci) {
        // To obtain base station coordinates

        final Double ZERO = 0.;

        if (bs == null || bs.length==0) {
            Log.e("findCoordinates", "Base stations not (yet) loaded " + mcc + ":" + mnc + ":" + tac + ":" + ci);
            return Pair.create(ZERO, ZERO);
        }
        // (0,0) is also the not-found result, so callers cannot tell this case from a failed
        // search.
        if (mnc==0 || tac==0 || ci==0) {
            return Pair.create(ZERO, ZERO);
        }

        // The coordinates are placeholders; the comparator reads only the four ids.
        BaseStation locator = new BaseStation(mcc, mnc, tac, ci, 0., 0.);
        int index = indexOf(bs, locator);
        if (index < 0) {
            Log.e("findCoordinates", "contains indx " + index);
            return Pair.create(ZERO, ZERO);
        }
        return coordinatesAt(bs,index);
    }

    /**
     * No bounds check is made; index is expected to come from a successful indexOf.
     */
    static Pair<Double, Double> coordinatesAt(BaseStation[] bs, int index) {
        return Pair.create(bs[index].latitude, bs[index].longitude);
    }

    /**
     * Parses "mcc, mnc, tac, cellId, latitude, longitude[, idInc[, repeat]]" and returns how many
     * entries the line yields. It stores them only when saveEntry is set. For example, "0, 4, 7,
     * 100, 59.9, 10.7, 2, 3" yields ids 100, 102 and 104 and returns 3.
     */
    static int scanCsvLine(BaseStation[] baseStations, String line, int entries, int lineNumber, boolean saveEntry) {
        int length = line.length();

        int mcc; // Mobile country code, 0 for CDMA
        int mnc; // Mobile network code
        int tac; // Tracking Area Code (TAC/LAC)
        int idInc = 0; // Allow to make successive Cell Id's to save many lines
        long cellId; // Cell identity (CI)
        double latitude; // Location degrees North of equator
        double longitude; // Location in degrees East of Greenwich
        int repeat = 1;

        if (length < 1) return 0;
        char first = line.charAt(0);
        // Lines starting with any of these four characters are treated as comments and yield
        // nothing.
        if (first == '/' || first == '#' || first == '%' || first == ';') return 0;
        int indx = line.indexOf("//");
        if (indx > 0) {
            line = line.substring(0, indx);
        }
        // Fields are separated by commas, and whitespace around each comma is removed.
        String []ar = line.split("\\s*,\\s*");
        if (ar.length < 5) {
            Log.e("scanBaseStationLineCSV", "ERROR: fewer than 5 parameters (" +  ar.length + ") in line " + lineNumber + ": " + line);
            return 0;
        }
        int par = 0;
        try {
            try {
                mcc = Integer.parseInt(ar[par++]);
                mnc = Integer.parseInt(ar[par++]);
                tac = Integer.parseInt(ar[par++]);
                cellId = Long.parseLong(ar[par++]);
                latitude = Double.parseDouble(ar[par++]);
                longitude = Double.parseDouble(ar[par++]);
            } catch (NumberFormatException e0) {
                Log.e("scanBaseStationLineCSV", "Unable to parse " + line + " " + lineNumber + " " + e0);
                return 0;
            }
            // A bad idInc is logged and left at 0, which then forces repeat to 1 below.
            if (ar.length > par) {
                try {
                    idInc = Integer.parseInt(ar[par++]);
                } catch (NumberFormatException e2) {
                    Log.e("scanBaseStationLineCSV", "bad argument " + ar[par - 1] + " line " + line + " " + lineNumber + " " + e2);
                }
            }
            if (ar.length > par) {
                try {
                    repeat = Integer.parseInt(ar[par++]);
                } catch (NumberFormatException e2) {
                    Log.e("scanBaseStationLineCSV", "bad argument " + ar[par - 1] + " line " + line + " " + lineNumber + " " + e2);
                }
            }
            // Repeats apply only to lines with mcc 0 and a nonzero idInc; every other line yields
            // one entry.
            if (idInc == 0) repeat = 1;
            if (mcc > 0) repeat = 1;
            // The counting pass skips storing but returns the same repeat, so both passes agree on
            // offsets.
            if (saveEntry) {
                for (int i = 0; i < repeat; i++) {
                    baseStations[entries + i] = new BaseStation(mcc, mnc, tac,
                            cellId + ((long) i) * idInc, latitude, longitude);
                }
            }
            return repeat;
        } catch (ArrayIndexOutOfBoundsException ex) {
            Log.e("scanBaseStationLineCSV", "ArrayIndexOutOfBounds " + line + " " + lineNumber + " " + ex);
            return 0;
        }
    }

    /**
     * Expects a top-level object whose "BaseStations" array holds GSM/LTE elements, marked by an
     * "MNC" key, or CDMA elements, marked by a "SID" key. It returns the number of entries
     * produced and stores them when save is set and the array is non-null.
     */
    static int scanJson(BaseStation[] baseStations, String str, boolean save) {
        int entries = 0;

        JSONObject jsonTop;
        try {
            jsonTop = new JSONObject(str);
        } catch (JSONException ex) {
            String msg = ex.toString();

            Log.e("scanBaseStationsJson", "Unable to parse Json " + msg.substring(0, Math.min(64, msg.length())));

            // On a parse error, the position after "at character " in the exception message is
            // used to log 64 characters on each side of the failing point. Any failure while
            // cutting those slices, such as a position near either end, falls into the generic
            // catch.
            int indxEndJson = msg.indexOf("at character ");
            if (indxEndJson < 0) return 0;
            indxEndJson += 13;
            int indxSpace = msg.indexOf(" ", indxEndJson);
            if (indxSpace < 0) return 0;
            int erroIndx = -1;
            try {
                erroIndx = Integer.parseInt(msg.substring(indxEndJson, indxSpace));
                // Skip " of " to reach the offending character in the quoted input
                int errLoc = indxSpace + 4 + erroIndx;
                Log.e("scanBaseStationsJson", "Before: ..." + msg.substring(errLoc - 64, errLoc));
                Log.e("scanBaseStationsJson", "After:  " + msg.substring(errLoc, errLoc + 64) + "...");
            } catch (Exception ex2) {
                Log.e("scanBaseStationsJson", "Parse of integer failed " + ex2);
            }
            return 0;
        }

        JSONArray jsonArray = jsonTop.optJSONArray("BaseStations");
        if (jsonArray == null || jsonArray.length()==0) {
            Log.e("scanBaseStationsJson", "Array of BaseStations appears to be empty");
            return 0;
        }
        int tlCount = jsonArray.length();
        for (int i = 0; i < tlCount; i++) {
            JSONObject jsonNamed = jsonArray.optJSONObject(i);
            if (jsonNamed == null) {
                Log.e("scanBaseStationsJson", "Empty base station object number " + i + " (out of " + tlCount + ")");
                continue;
            }
            if (jsonNamed.has("MNC")) {

                int mcc;
                int mnc;
                int lac;
                int tac;
                long cid;
                long ci;
                double lat;
                double lon;
                int step;
                int rpt;

                boolean valid = true;

                mcc = jsonNamed.optInt("MCC", -1);
                mnc = jsonNamed.optInt("MNC", -1);

                lac = -1;
                // LAC is used when TAC is absent; when both are present TAC wins. CID and CI below
                // follow the same rule, with CI winning.
                if (jsonNamed.has("LAC")) lac = jsonNamed.optInt("LAC",-1);
                tac = lac;
                if (jsonNamed.has("TAC")) tac = jsonNamed.optInt("TAC",-1);

                cid = -1;
                if (jsonNamed.has("CID")) cid = jsonNamed.optLong("CID", -1);
                ci = cid;
                if (jsonNamed.has("CI")) ci = jsonNamed.optLong("CI", -1);

                // A missing or negative id becomes -1 here and rejects the element.
                if ((mcc < 0) || (mnc < 0) || (tac < 0) || (ci < 0)) {
                    Log.e("scanBaseStationsJson", "ERROR " + mcc + ":" + mnc + ":" + tac + ":" + ci);
                    valid = false;
                }

                lat = jsonNamed.optDouble("latitude", 0.);
                lon = jsonNamed.optDouble("longitude", 0.);

                // An exact zero in either coordinate rejects the element, including one given
                // explicitly as 0.
                if (lat == 0. || lon == 0.) {
                    Log.e("scanBaseStationsJson", "ERROR " + lat + " " + lon);
                    valid = false;
                }

                step = jsonNamed.optInt("step", 1);
                rpt = jsonNamed.optInt("repeat", 1);
                // Repeats are kept only when MCC is exactly 0, since a missing MCC defaults to -1
                // and is rejected above.
                if (mcc > 0) rpt = 1;

                if (!valid) continue;

                // For example, ci 1000 with step 256 and repeat 3 yields ids 1000, 1256 and 1512.
                for (int l = 0; l < rpt; l++) {
                    long cl = ci + l * step;
                    if (save && (baseStations != null))
                        baseStations[entries] = new BaseStation(mcc, mnc, tac, cl, lat, lon);
                    // The count rises even when nothing is stored, so the counting pass returns
                    // the storing pass's total.
                    entries++;
                }

            } else if (jsonNamed.has("SID")) {

                // CDMA elements are stored with mcc 0, SID in mnc, NID in tac and BID in cellId,
                // matching the CDMA form used by toString and the comparators.
                int _sid = -1;
                int _nid = -1;
                int _bid = -1;

                boolean valid = true;

                _sid = jsonNamed.optInt("SID", -1);
                _nid = jsonNamed.optInt("NID", -1);
                _bid = jsonNamed.optInt("BID", -1);

                if ((_sid < 0) || (_nid < 0) || (_bid < 0)) {
                    Log.e("scanBaseStationsJson", "ERROR " + _sid + ":" + _nid + ":" + _bid);
                    valid = false;
                }

                double lat = jsonNamed.optDouble("latitude", 0.);
                double lon = jsonNamed.optDouble("longitude", 0.);

                if (lat == 0. || lon == 0.) {
                    Log.e("scanBaseStationsJson", "ERROR " + lat + " " + lon);
                    valid = false;
                }

                int step = jsonNamed.optInt("step", 1);
                // Unlike the MNC branch, repeat is not reset here, so every valid CDMA element may
                // expand.
                int rpt = jsonNamed.optInt("repeat", 1);

                if (!valid) continue;

                for (int l = 0; l < rpt; l++) {
                    // For example, BID 20 with step 2 and repeat 3 yields 20, 22 and 24.
                    long bd = l * step + _bid;
                    if (save && (baseStations != null))
                        baseStations[entries] = new BaseStation(0, _sid, _nid, bd, lat, lon);
                    entries++;
                }

            } else {
                // Elements with neither key are logged and skipped, adding no entries.
                Log.e("scanBaseStationsJson", "Neither CDMA, GSM nor LTE? " + jsonNamed);
            }
        }

        return entries;
    }

}
