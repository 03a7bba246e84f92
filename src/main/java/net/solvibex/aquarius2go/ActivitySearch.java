/*
 * Searches the stored person charts that are neither temporary nor deleted, by name and by the
 * astrological criteria ticked on this screen, and lists the matches so one can be opened.
 * onCreate binds the widgets, builds the planet spinner list and reads the sort and two-wheel
 * settings. The search menu action validates the inputs and starts searchChartsAsync. Its
 * background step queries the Person table, loads each chart and runs the enabled select checks.
 * All of those checks must pass, and each one that matches appends a tag to the shared
 * _searchCriteriaFound string; onPostExecute then binds the collected _chartlist to the list view.
 * Tapping a result stamps its LastUsed time and opens ActivityChart.
 */
package net.solvibex.aquarius2go;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuCompat;

import java.util.ArrayList;
import java.util.Date;

/**
 * Screen state lives in fields that onCreate sets up and the search task reads: the widgets, the
 * planet ID list, the sort and two-wheel settings and the result list.
 */
public class ActivitySearch extends AppCompatActivity
{
    private final String LOGTAG = "ActivitySearch";

    Context _context;
    /**
     * The widget references are static, so they point at the views of the most recently created
     * instance of this screen.
     */
    static EditText _etNameFilter;
    static EditText _etPlanetInSignFrom, _etPlanetInSignTo;
    static EditText _etHouseFrom, _etHouseTo;
    static TextView _tvChartCount;
    static Spinner _spAspectPlanet1, _spAspectAspect, _spAspectPlanet2;
    static Spinner _spPlanetInSignPlanet, _spPlanetInSignSign;
    static Spinner _spPlanetInHouseHouse, _spPlanetInHousePart;
    static Spinner _spHouseHouse, _spHouseSign;

    static CheckBox _chkAspects;
    static CheckBox _chkPlanetIn;
    static CheckBox _chkPlanetInSign;
    static CheckBox _chkPlanetInHouse;
    static CheckBox _chkHouseIn;

    /**
     * Measured pixel height of one result row, set in onCreate; onPostExecute multiplies it by the
     * result count to size the list.
     */
    float _heightElement = 0;
    /**
     * Sort setting read in onCreate; values 0 to 4 each select an ORDER BY clause for the query,
     * and any other value adds none.
     */
    int _sortOrder = 0;
    /**
     * Two-wheel settings read in onCreate; selectAspects uses them to decide whether solar and
     * secondary charts are compared against a second chart.
     */
    boolean _solarTwoWheel = false;
    boolean _secondaryTwoWheel = false;

    static ListView _lvMainList;
    /**
     * Results of the last search; doInBackground fills a fresh list, and onPostExecute binds it
     * and uses its size for the list height and the count text.
     */
    ArrayList<clSearchListInfo> _chartlist = new ArrayList<>();
    /**
     * Parallel lists indexed by spinner position, so _planetIDList.get(position) turns a selection
     * into a planet ID; objects are stored as 100 plus their index.
     */
    ArrayList<String> _planetNameList = new ArrayList<>();
    ArrayList<Integer> _planetIDList = new ArrayList<>();

    /**
     * Progress dialog shown while a search runs; it is created in onPreExecute, updated for each
     * row and dismissed in onPostExecute.
     */
    ProgressDialog dlg;

    /**
     * Tags of the criteria the current chart met, reset to "-" before each chart and appended to
     * by the select methods; a chart matching planet-in-sign and an aspect ends as "-PS A ".
     */
    String _searchCriteriaFound;

    /**
     * called at creation of view
     *
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        _context = this;
        setContentView(R.layout.activity_search);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        clMonitoring.increaseUsageCnt(clMonitoring.MONITOR_ID_SEARCH, _context);

        _etNameFilter = findViewById(R.id.etNameFilter);

        _chkAspects = findViewById(R.id.chkAspects);
        _chkPlanetIn = findViewById(R.id.chkPlanetIn);
        _chkPlanetInSign = findViewById(R.id.chkPlanetInSign);
        _chkPlanetInHouse = findViewById(R.id.chkPlanetInHouse);
        _chkHouseIn = findViewById(R.id.chkHouseIn);

        _spAspectPlanet1 = findViewById(R.id.spAspectPlanet1);
        _spAspectAspect = findViewById(R.id.spAspectAspect);
        _spAspectPlanet2 = findViewById(R.id.spAspectPlanet2);
        _spPlanetInSignPlanet = findViewById(R.id.spPlanetInSignPlanet);
        _spPlanetInSignSign = findViewById(R.id.spPlanetInSignSign);
        _spPlanetInHouseHouse = findViewById(R.id.spPlanetInHouseHouse);
        _spPlanetInHousePart = findViewById(R.id.spPlanetInHousePart);
        _spHouseHouse = findViewById(R.id.spHouseHouse);
        _spHouseSign = findViewById(R.id.spHouseSign);
        _etPlanetInSignFrom = findViewById(R.id.etPlanetInSignFrom);
        _etPlanetInSignTo = findViewById(R.id.etPlanetInSignTo);
        _etHouseFrom = findViewById(R.id.etHouseFrom);
        _etHouseTo = findViewById(R.id.etHouseTo);
        _tvChartCount = findViewById(R.id.tvChartCount);
        // The count label stays empty until the first search finishes.
        _tvChartCount.setText("");

        // All criterion groups start unchecked; each checkbox only refreshes which inputs are
        // enabled, and the criteria themselves are read when the search runs.
        _chkAspects.setChecked(false);
        _chkAspects.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                updateViewVisibility();
            }
        });
        _chkPlanetIn.setChecked(false);
        _chkPlanetIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                updateViewVisibility();
            }
        });
        _chkPlanetInSign.setChecked(false);
        _chkPlanetInSign.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                updateViewVisibility();
            }
        });
        _chkPlanetInHouse.setChecked(false);
        _chkPlanetInHouse.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                updateViewVisibility();
            }
        });
        _chkHouseIn.setChecked(false);
        _chkHouseIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                updateViewVisibility();
            }
        });

        _lvMainList = findViewById(R.id.lvMainList);

        // Opening a result first writes the current time to LastUsed, which the LastUsed sort
        // order reads, then starts ActivityChart with the person ID and CalledFromSearch set to 1.
        _lvMainList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row view's tag is read as the person ID, a Long.
                Long PersonID = (Long) view.getTag();
                updateLastUsed(PersonID);
                Intent intent = new Intent(_context, ActivityChart.class);
                intent.putExtra("PersonID", PersonID);
                intent.putExtra("CalledFromSearch", 1);
                startActivity(intent);
            }
        });

        // Inflates one unattached result row and measures it with the screen width as upper bound
        // and unlimited height, which gives the per-row height used to size the result list.
        LayoutInflater inflater = LayoutInflater.from(_context);
        View v = inflater.inflate(R.layout.search_element, null);
        v.measure(View.MeasureSpec.makeMeasureSpec(Resources.getSystem().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        _heightElement = v.getMeasuredHeight();

        // Run once here so the inputs start disabled to match the unchecked boxes, before any
        // click.
        updateViewVisibility();

        // Builds the planet choices in a fixed order: active planets with IDs 1 to 14, then active
        // IDs 24 to 30, then active objects 0 to 5 stored as IDs 100 to 105. Inactive entries are
        // skipped, so positions shift; with all of IDs 1 to 14 active, position 14 is the first
        // active ID from 24 on.
        for (int i = 1; i <= 14; i++)
        {
            if (clPlaneten.IsPlanetActive(i, _context))
            {
                _planetIDList.add(i);
                _planetNameList.add(clPlaneten.PlanetName(i, _context));
            }
        }
        for (int i = 24; i <= 30; i++)
        {
            if (clPlaneten.IsPlanetActive(i, _context))
            {
                _planetIDList.add(i);
                _planetNameList.add(clPlaneten.PlanetName(i, _context));
            }
        }
        for (int i = 0; i < 6; i++)
        {
            if (clObject.IsObjectActive(i, _context))
            {
                _planetIDList.add(i + 100);
                _planetNameList.add(clObject.ObjectName(i, _context));
            }
        }

        // One adapter serves all three planet spinners, so their positions all index the same
        // _planetIDList.
        ArrayAdapter<String> planetAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, _planetNameList);
        planetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spAspectPlanet1.setAdapter(planetAdapter);
        _spAspectPlanet2.setAdapter(planetAdapter);
        _spPlanetInSignPlanet.setAdapter(planetAdapter);

        // The settings are read only here, so a changed setting takes effect when this screen is
        // next created.
        clParameter param = new clParameter();
        _sortOrder = param.readParameter(clParameter.SORT_ORDER, 0, 0, this, 0);
        _secondaryTwoWheel = param.readParameter(clParameter.SECONDARY_CHART_TWO_WHEEL, 0, 0, _context, false);
        _solarTwoWheel = param.readParameter(clParameter.SOLAR_OUTER_PLANETS, 0, 0, _context, false);

    }

    /**
     * creates (inflate) the menu at top of screen
     *
     * @param menu
     * @return
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);
        MenuCompat.setGroupDividerEnabled(menu, true);
        return true;
    }


    /**
     * called when an option in top menu is selected
     *
     * @param item
     * @return
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every branch returns true, so no menu selection is passed on to the superclass.
        switch (item.getItemId())
        {

            case R.id.action_search:

                // A search needs a name of at least two characters or one of the three criterion
                // groups ticked. A one-character name is still applied as a filter when a group is
                // ticked, since the query uses any non-empty name.
                if ((_etNameFilter.getText().length() >= 2) || _chkAspects.isChecked() || _chkPlanetIn.isChecked() || _chkHouseIn.isChecked())
                {
                    // Planet-in needs its sign or its house sub-criterion, otherwise there is
                    // nothing to test.
                    if (_chkPlanetIn.isChecked() && !_chkPlanetInSign.isChecked() && !_chkPlanetInHouse.isChecked())
                    {
                        Toast.makeText(_context, R.string.no_selection_criteria_planet_in, Toast.LENGTH_LONG).show();
                        return true;
                    }
                    // All four degree fields are checked even when their group is off. The first
                    // invalid one is reset to its default (0 for from, 30 for to) and the search
                    // does not start, so the select methods can parse the fields.
                    if (!validateDegree(_etPlanetInSignFrom, 0F))
                        return true;
                    if (!validateDegree(_etPlanetInSignTo, 30F))
                        return true;
                    if (!validateDegree(_etHouseFrom, 0F))
                        return true;
                    if (!validateDegree(_etHouseTo, 30F))
                        return true;

                    // doInBackground does not read the three arguments; the task takes all its
                    // input from the widgets and fields.
                    new searchChartsAsync().execute(0, 0, 0);
                } else
                    Toast.makeText(_context, R.string.no_selection_criteria, Toast.LENGTH_LONG).show();
                return true;

            // Cancel and both home IDs close the screen.
            case R.id.cancel:
            case android.R.id.home:
            case R.id.home:
                this.finish();
                return true;

            default:
                return true;
        }
    }

    /**
     * Enables each input only while its group is ticked; inputs are only enabled or disabled,
     * never hidden, and checked states are left unchanged.
     */
    private void updateViewVisibility()
    {
        boolean enabled = _chkAspects.isChecked();
        _spAspectPlanet1.setEnabled(enabled);
        _spAspectPlanet2.setEnabled(enabled);
        _spAspectAspect.setEnabled(enabled);

        //PLanet in
        enabled = _chkPlanetIn.isChecked();
        // The planet spinner stays enabled whenever planet-in is ticked, even with only the house
        // sub-criterion, because the house check also reads it.
        _spPlanetInSignPlanet.setEnabled(enabled);
        _spPlanetInSignSign.setEnabled(enabled);
        _chkPlanetInSign.setEnabled(enabled);
        _chkPlanetInHouse.setEnabled(enabled);

        // The sign spinner is set again here, so it ends up enabled only when both planet-in and
        // its in-sign box are ticked.
        enabled = enabled && _chkPlanetInSign.isChecked();
        _spPlanetInSignSign.setEnabled(enabled);
        _etPlanetInSignFrom.setEnabled(enabled);
        _etPlanetInSignTo.setEnabled(enabled);

        // The house and part spinners need both planet-in and its in-house box.
        enabled = _chkPlanetIn.isChecked() && _chkPlanetInHouse.isChecked();
        _spPlanetInHouseHouse.setEnabled(enabled);
        _spPlanetInHousePart.setEnabled(enabled);

        //House in
        enabled = _chkHouseIn.isChecked();
        _spHouseHouse.setEnabled(enabled);
        _spHouseSign.setEnabled(enabled);
        _etHouseFrom.setEnabled(enabled);
        _etHouseTo.setEnabled(enabled);
    }


    /**
     * Runs the same query and filters as searchChartsAsync.doInBackground on the calling thread,
     * with no progress reporting or cancellation; it clears _chartlist in place instead of
     * replacing it.
     */
    private void doSearch()
    {
        String filter, sortby = "";
        String[] filterArgs = null;

        // A non-empty name is matched as a substring of the last or first name through bound LIKE
        // arguments; for "mi" both get the pattern "%mi%".
        if (_etNameFilter.getText().toString().length() > 0)
        {
            filter = "SELECT * FROM Person " +
                    "WHERE Temporary<>1 AND Deleted=0 " +
                    "AND (LastName LIKE ? " +
                    "OR FirstName LIKE ?)";
            String pattern = "%" + _etNameFilter.getText().toString() + "%";
            filterArgs = new String[]{pattern, pattern};
        } else
        {
            filter = "SELECT * FROM Person " +
                    "WHERE Temporary<>1 AND Deleted=0";
        }
        // Orders 0 to 3 sort case-insensitively by last or first name, ascending or descending,
        // and 4 lists the most recently used first.
        switch (_sortOrder)
        {
            case 0:
                sortby = " ORDER BY LastName COLLATE NOCASE";
                break;
            case 1:
                sortby = " ORDER BY LastName COLLATE NOCASE DESC";
                break;
            case 2:
                sortby = " ORDER BY FirstName COLLATE NOCASE";
                break;
            case 3:
                sortby = " ORDER BY FirstName COLLATE NOCASE DESC";
                break;
            case 4:
                sortby = " ORDER BY LastUsed DESC";
                break;
        }

        filter += sortby;

        clDataHelperHoroskop db = new clDataHelperHoroskop(this._context);
        SQLiteDatabase myDatabase = db.getWritableDatabase();
        Cursor cursor = myDatabase.rawQuery(filter, filterArgs);
        int loop;

        _chartlist.clear();

        if (cursor != null)
        {
            Log.i(LOGTAG, "search charts; Anzahl:" + Long.toString(cursor.getCount()));

            for (loop = 0; loop < cursor.getCount(); loop++)
            {
                boolean found;

                cursor.moveToPosition(loop);

                clHoroskop horo = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);
                _searchCriteriaFound = "-";
                // The first column of the Person row is taken as the chart ID to load.
                horo.loadHoroskop(cursor.getLong(0), _context, false);
                // The criteria combine with AND. found starts true and the sign check sets it; the
                // house check can only clear it. The house-in-sign check is skipped once found is
                // false, while the aspect check still runs and may clear it.
                found = true;

                if (_chkPlanetIn.isChecked())
                {
                    if (_chkPlanetInSign.isChecked())
                        found = selectPlanetInSign(horo);

                    if (_chkPlanetInHouse.isChecked() && !selectPlanetInHouse(horo))
                        found = false;
                }
                if (_chkHouseIn.isChecked() && found)
                    found = selectHouseInSign(horo);

                if (_chkAspects.isChecked() && !selectAspects(horo))
                    found = false;

                if (found)
                {
                    clSearchListInfo chartInfo = new clSearchListInfo();
                    chartInfo.personID = horo.HoroskopID;
                    chartInfo.name = horo.getFullName();
                    chartInfo.chartTypeChar = horo.chartTypeCharacter();
                    chartInfo.searchCriteriaFound = _searchCriteriaFound;
                    // Synastry, combination and composite charts get no date text; every other
                    // type shows its full date and time.
                    if (horo.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE)
                        chartInfo.datetime = "";
                    else if (horo.HoroskopType == clHoroskop.HOROSKOPTYPE_COMBIN)
                        chartInfo.datetime = "";
                    else if (horo.HoroskopType == clHoroskop.HOROSKOPTYPE_KOMPOSIT)
                        chartInfo.datetime = "";
                    else
                        chartInfo.datetime = horo.DateTime.StrTimeFull(true);

                    _chartlist.add(chartInfo);
                }

            }
            cursor.close();

        }
        myDatabase.close();

    }

    /**
     * Tests whether the two selected planets form the selected aspect. Positions below 15 match
     * the aspect numbered position plus one, so position 2 matches aspect 3. Position 15 means any
     * aspect, 16 main, 17 harmonious, 18 disharmonious and 19 no aspect. A match in any lookup
     * counts, and it appends "A ".
     */
    private boolean selectAspects(clHoroskop horo)
    {
        int planet1, planet2, aspectNumber;
        clHoroskop horo1, horo2;
        boolean found = false;

        planet1 = _planetIDList.get(_spAspectPlanet1.getSelectedItemPosition());
        planet2 = _planetIDList.get(_spAspectPlanet2.getSelectedItemPosition());
        // Objects (IDs from 100) are not in Planets and have no aspects, so they never match.
        if (planet1 >= 100 || planet2 >= 100)
            return found;

        aspectNumber = _spAspectAspect.getSelectedItemPosition();

        // get horo1 and horo2
        if (horo.HoroskopType == clHoroskop.HOROSKOPTYPE_TRANSIT || horo.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION || horo.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION
                || (horo.HoroskopType == clHoroskop.HOROSKOPTYPE_SOLAR && _solarTwoWheel))
        {
            horo1 = horo;
            horo2 = horo.getBasehoroskop(0);
        } else if (horo.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE)
        {
            horo1 = horo.getBasehoroskop(1);
            horo2 = horo.getBasehoroskop(0);
        } else if (horo.HoroskopType == clHoroskop.HOROSKOPTYPE_SECONDARY && _secondaryTwoWheel)
        {
            // With the secondary two-wheel setting, a clone of the loaded chart becomes the second
            // chart, and the loaded chart itself is switched to radix and recalculated. The
            // caller's chart is therefore changed; the search loop calls this method after the
            // other checks have read the chart.
            horo2 = horo.clone();
            horo.HoroskopType = clHoroskop.HOROSKOPTYPE_RADIX;
            horo.calculateHoroskop();
            horo1 = horo;
        } else
        {
            horo1 = horo;
            horo2 = horo;
        }

        //find aspects
        int aspect;
        aspect = clAspekte.IsAspekt(horo, horo1, horo2, planet1, planet2, 0, _context);
        // A result above 0 is an aspect number; 0 or less counts as no aspect, which matches only
        // position 19.
        if (aspect > 0)
        {
            if (aspectNumber == 15)
                found = true; //any aspect
            if ((aspect - 1) == aspectNumber)
                found = true; //found aspect NO
            if (clAspekte.IsMainAspekt(aspect) && aspectNumber == 16)
                found = true; //found main Aspect
            if (clAspekte.IsHarmAspekt(aspect) && aspectNumber == 17)
                found = true; //found harm Aspect
            if (clAspekte.IsDisharmAspekt(aspect) && aspectNumber == 18)
                found = true; //found disharm Aspect
        } else if (aspectNumber == 19)
            found = true;//search for no aspect

        // A second lookup with flag 1 counts only for the specific aspect numbered position plus
        // one; the group choices are not tested against it.
        aspect = clAspekte.IsAspekt(horo, horo1, horo2, planet1, planet2, 1, _context);
        if ((aspect - 1) == aspectNumber)
            found = true; //found aspect NO

        // When two distinct charts are compared, the lookup is repeated with the two chart
        // arguments swapped.
        if (horo1 != horo2)
        {
            aspect = clAspekte.IsAspekt(horo, horo2, horo1, planet1, planet2, 0, _context);
            if (aspect > 0)
            {
                if (aspectNumber == 15)
                    found = true; //any aspect
                if ((aspect - 1) == aspectNumber)
                    found = true; //found aspect NO
                if (clAspekte.IsMainAspekt(aspect) && aspectNumber == 16)
                    found = true; //found main Aspect
                if (clAspekte.IsHarmAspekt(aspect) && aspectNumber == 17)
                    found = true; //found harm Aspect
                if (clAspekte.IsDisharmAspekt(aspect) && aspectNumber == 18)
                    found = true; //found disharm Aspect
            } else if (aspectNumber == 19)
                found = true;//search for no aspect
        }

        if (found)
            _searchCriteriaFound += "A ";
        return found;
    }

    /**
     * Tests whether the planet chosen in the planet-in-sign spinner lies in the selected house, or
     * in the selected half, third or fourth of it. The house runs from the cusp longitude in
     * Houses[houseNo] to the next cusp. After both are unwrapped past 0 degrees, the planet must
     * satisfy start <= length < end. A match appends "PH ".
     */
    private boolean selectPlanetInHouse(clHoroskop horo1)
    {
        int houseNo;
        clHoroskop horoHouses;

        boolean found = false;
        double houseLength;
        double houseStart, houseEnd;

        horoHouses = horo1;

        // Spinner position 0 is house 1, so houseNo runs from 1 to 12.
        houseNo = _spPlanetInHouseHouse.getSelectedItemPosition() + 1;

        // For direction, progression and transit charts the cusps come from base chart 0, while
        // the planet position still comes from the chart itself.
        if (horo1.HoroskopType == clHoroskop.HOROSKOPTYPE_DIREKTION || horo1.HoroskopType == clHoroskop.HOROSKOPTYPE_PROGRESSION || horo1.HoroskopType == clHoroskop.HOROSKOPTYPE_TRANSIT)
            horoHouses = horo1.getBasehoroskop(0);

        // A negative house system means the chart has no houses, so it cannot match.
        if (horoHouses.HouseSystem < 0)
            return (found);

        // House 12 ends at the cusp of house 1. When the end lies below the start, the house
        // crosses 0 degrees and the end is raised by 360: start 350 and end 20 give end 380 and a
        // length of 30.
        houseStart = horoHouses.Houses[houseNo];
        if (houseNo < 12)
            houseEnd = horoHouses.Houses[houseNo + 1];
        else
            houseEnd = horoHouses.Houses[1];

        if (houseEnd < houseStart)
            houseEnd += 360;
        houseLength = houseEnd - houseStart;


        // The planet is picked by the sign criterion's planet spinner, and the house criterion has
        // no planet selection of its own. The spinner position maps to its ID through
        // _planetIDList; IDs from 100 index Objekte.
        int planetNo = _planetIDList.get(_spPlanetInSignPlanet.getSelectedItemPosition());
        double length = (planetNo >= 100) ? horo1.Objekte[planetNo - 100].Length : horo1.Planets[planetNo].Length;
        // A planet position below the start is raised by 360 as well, so with that house a planet
        // at 5 becomes 365 and falls inside 350 to 380.
        if (length < houseStart)
            length += 360;

        // Each part narrows the interval by fractions of the house length. With start 350 and
        // length 30, the second third (4) covers 360 to 370 and the fourth fourth (9) covers 372.5
        // to 380; an unlisted position keeps the whole house.
        switch (_spPlanetInHousePart.getSelectedItemPosition())
        {
            case 0: //whole
                break;
            case 1: //first half
                houseEnd = houseStart + (houseLength / 2);
                break;
            case 2: //second half
                houseStart = houseStart + (houseLength / 2);
                break;
            case 3: //first third
                houseEnd = houseStart + (houseLength / 3);
                break;
            case 4: //second third
                houseStart = houseStart + (houseLength / 3);
                houseEnd = houseStart + (houseLength / 3);
                break;
            case 5: //third third
                houseStart = houseStart + (houseLength / 3 * 2);
                break;
            case 6: //first fourth
                houseEnd = houseStart + (houseLength / 4);
                break;
            case 7: //second fourth
                houseStart = houseStart + (houseLength / 4);
                houseEnd = houseStart + (houseLength / 4);
                break;
            case 8: //third fourth
                houseStart = houseStart + (houseLength / 4 * 2);
                houseEnd = houseStart + (houseLength / 4);
                break;
            case 9: //fourth fourth
                houseStart = houseStart + ((houseLength / 4) * 3);
                break;
        }

        if (length >= houseStart && length < houseEnd)
        {
            found = true;
            _searchCriteriaFound += "PH ";
        }
        return (found);
    }

    /**
     * Tests whether the chosen planet's longitude lies in a degree range within the chosen sign:
     * sign position 2 with from 5 and to 15 gives 65 <= length < 75. Commas are read as decimal
     * points. The range is half-open, so a from value at or above to never matches. A match
     * appends "PS ".
     */
    private boolean selectPlanetInSign(clHoroskop horo)
    {
        double signFrom, signTo, length;
        int signNo, planetNo;
        boolean found = false;

        signNo = _spPlanetInSignSign.getSelectedItemPosition();
        signFrom = Double.parseDouble(_etPlanetInSignFrom.getText().toString().replace(",", "."));
        signFrom += (signNo * 30);
        signTo = Double.parseDouble(_etPlanetInSignTo.getText().toString().replace(",", "."));
        signTo += (signNo * 30);

        planetNo = _planetIDList.get(_spPlanetInSignPlanet.getSelectedItemPosition());

        // Starts at -1, so an ID outside both known ranges never matches, since the lower bound is
        // at least 0.
        length = -1;
        if (planetNo <= 30)
            length = horo.Planets[planetNo].Length;
        if (planetNo >= 100 && planetNo <= 106)
            length = horo.Objekte[planetNo - 100].Length;

        if (length >= signFrom && length < signTo)
        {
            found = true;
            _searchCriteriaFound += "PS ";
        }
        return (found);
    }

    /**
     * Tests whether the AC, the MC or a house cusp lies in the given degree range of the chosen
     * sign, using the same half-open range as selectPlanetInSign. A match appends "H ", and a
     * chart without houses never matches.
     */
    private boolean selectHouseInSign(clHoroskop horo)
    {
        double signFrom, signTo;
        double length;
        int signNo, houseNo;
        boolean found;

        found = false;
        if (horo.HouseSystem < 0)
            return found;

        signNo = _spHouseSign.getSelectedItemPosition();
        signFrom = Double.parseDouble(_etHouseFrom.getText().toString().replace(",", "."));
        signFrom += (signNo * 30);
        signTo = Double.parseDouble(_etHouseTo.getText().toString().replace(",", "."));
        signTo += (signNo * 30);

        // Positions 0 and 1 are AC and MC; from position 2 on, the cusp is Houses[position - 1],
        // so position 2 is house 1.
        if (_spHouseHouse.getSelectedItemPosition() == 0)
            length = horo.Planets[clPlaneten.PID_AC].Length;
        else if (_spHouseHouse.getSelectedItemPosition() == 1)
            length = horo.Planets[clPlaneten.PID_MC].Length;
        else
        {
            houseNo = _spHouseHouse.getSelectedItemPosition() - 1;
            length = horo.Houses[houseNo];
        }

        if (length >= signFrom && length < signTo)
        {
            found = true;
            _searchCriteriaFound += "H ";
        }
        return (found);
    }

    /**
     * Stores the current time as whole seconds since the epoch in LastUsed, so sort order 4 lists
     * this chart first on later searches.
     */
    private void updateLastUsed(long HoroskopID)
    {

        Date now = new Date();
        clDataHelperHoroskop db = new clDataHelperHoroskop(_context);
        SQLiteDatabase myDatabase = db.getWritableDatabase();
        String sql = "UPDATE Person SET LastUsed=" + now.getTime() / 1000 + " WHERE _id=" + HoroskopID;
        myDatabase.execSQL(sql);
        myDatabase.close();

    }

    /**
     * Parses the field with a comma read as a decimal point and accepts 0 to 30 inclusive.
     * Otherwise it shows a toast, writes firstValue back into the field (shown as "0.0" or "30.0"
     * for the values passed in) and returns false.
     */
    private boolean validateDegree(EditText et, Float firstValue)
    {
        Float degree = -1F;

        String str = et.getText().toString().replace(",", ".");

        try
        {
            degree = Float.parseFloat(str);
        } catch (NumberFormatException e)
        {
            Toast.makeText(_context, R.string.invalid_number, Toast.LENGTH_LONG).show();
            et.setText(firstValue.toString());
            return false;
        }
        if (degree < 0 || degree > 30)
        {
            Toast.makeText(_context, R.string.invalid_number, Toast.LENGTH_LONG).show();
            et.setText(firstValue.toString());
            return false;
        }

        return true;
    }

    /**
     * Counts the non-temporary, non-deleted persons without the name filter; the result becomes
     * the maximum of the progress dialog.
     */
    private Integer noOfCharts()
    {
        clDataHelperHoroskop db = new clDataHelperHoroskop(_context);
        SQLiteDatabase myDatabase = db.getWritableDatabase();

        String filter;
        String sn;

        filter = "SELECT COUNT (*) FROM Person WHERE Temporary<>1 AND Deleted=0";

        Cursor mCount = myDatabase.rawQuery(filter, null);
        mCount.moveToFirst();
        // The count is read as text from the single result column and then parsed.
        sn = mCount.getString(mCount.getColumnIndex(mCount.getColumnName(0)));
        mCount.close();

        myDatabase.close();
        return (Integer.parseInt(sn));
    }

    /**
     * Runs the search off the UI thread. onPreExecute opens the progress dialog sized by
     * noOfCharts, doInBackground builds a new result list while reporting progress for each row,
     * and onPostExecute binds that list to the list view.
     */
    class searchChartsAsync extends AsyncTask<Integer, Integer, Integer>
    {

        @Override
        protected Integer doInBackground(Integer... integers)
        {
            int loop;
            int foundCount = 0;


            String filter, sortby = "";
            String[] filterArgs = null;

            if (_etNameFilter.getText().toString().length() > 0) {
                filter = "SELECT * FROM Person " +
                        "WHERE Temporary<>1 AND Deleted=0 " +
                        "AND (LastName LIKE ? " +
                        "OR FirstName LIKE ?)";
                String pattern = "%" + _etNameFilter.getText().toString() + "%";
                filterArgs = new String[]{pattern, pattern};
            } else {
                filter = "SELECT * FROM Person " +
                        "WHERE Temporary<>1 AND Deleted=0";
            }
            switch (_sortOrder) {
                case 0:
                    sortby = " ORDER BY LastName COLLATE NOCASE";
                    break;
                case 1:
                    sortby = " ORDER BY LastName COLLATE NOCASE DESC";
                    break;
                case 2:
                    sortby = " ORDER BY FirstName COLLATE NOCASE";
                    break;
                case 3:
                    sortby = " ORDER BY FirstName COLLATE NOCASE DESC";
                    break;
                case 4:
                    sortby = " ORDER BY LastUsed DESC";
                    break;
            }

            filter += sortby;

            clDataHelperHoroskop db = new clDataHelperHoroskop(_context);
            SQLiteDatabase myDatabase = db.getWritableDatabase();
            Cursor cursor = myDatabase.rawQuery(filter, filterArgs);

            // A new list, so the list view keeps showing the old one until onPostExecute binds
            // this one.
            _chartlist = new ArrayList<>();

            if (cursor != null) {
                Log.i(LOGTAG, "search charts; Anzahl:" + Long.toString(cursor.getCount()));

                for (loop = 0; loop < cursor.getCount(); loop++) {
                    boolean found;

                    // Progress is published before each row is examined: the first value is the
                    // row index and the second the number of matches so far.
                    publishProgress(loop, foundCount);

                    cursor.moveToPosition(loop);

                    clHoroskop horo = new clHoroskop(clHoroskop.HOROSKOPTYPE_RADIX, _context);
                    _searchCriteriaFound = "-";
                    horo.loadHoroskop(cursor.getLong(0), _context, false);
                    found = true;

                    if (_chkPlanetIn.isChecked()) {
                        if (_chkPlanetInSign.isChecked())
                            found = selectPlanetInSign(horo);

                        if (_chkPlanetInHouse.isChecked() && !selectPlanetInHouse(horo))
                            found = false;
                    }
                    if (_chkHouseIn.isChecked() && found)
                        found = selectHouseInSign(horo);

                    // The aspect check runs even when found is already false, and it may change a
                    // secondary chart as described in selectAspects.
                    if (_chkAspects.isChecked() && !selectAspects(horo))
                        found = false;

                    if (found) {
                        foundCount++;
                        clSearchListInfo chartInfo = new clSearchListInfo();
                        chartInfo.personID = horo.HoroskopID;
                        chartInfo.name = horo.getFullName();
                        chartInfo.chartTypeChar = horo.chartTypeCharacter();
                        chartInfo.searchCriteriaFound = _searchCriteriaFound;
                        if (horo.HoroskopType == clHoroskop.HOROSKOPTYPE_SYNASTRIE)
                            chartInfo.datetime = "";
                        else if (horo.HoroskopType == clHoroskop.HOROSKOPTYPE_COMBIN)
                            chartInfo.datetime = "";
                        else if (horo.HoroskopType == clHoroskop.HOROSKOPTYPE_KOMPOSIT)
                            chartInfo.datetime = "";
                        else
                            chartInfo.datetime = horo.DateTime.StrTimeFull(true);

                        _chartlist.add(chartInfo);
                    }

                    // Cancellation is checked after each row; on cancel the cursor and database
                    // are closed. The rows gathered so far stay in _chartlist but are not bound,
                    // since a cancelled AsyncTask does not reach onPostExecute.
                    if (isCancelled()) {
                        cursor.close();
                        myDatabase.close();
                        return (0);
                    }
                }
                cursor.close();

            }
            myDatabase.close();
            return (0);
        }

        @Override
        protected void onPreExecute()
        {

            dlg = new ProgressDialog(_context);
            dlg.setIndeterminate(false);
            dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dlg.setTitle(R.string.search_charts);
            dlg.setMessage(getString(R.string.charts_found));
            // The maximum is the unfiltered chart count, while the progress value is the row index
            // in the possibly name-filtered query.
            dlg.setMax(noOfCharts());
            dlg.show();

        }

        @Override
        protected void onPostExecute(Integer integer)
        {
            try
            {
                // Any exception from dismissing the dialog is ignored, so the results are still
                // shown.
                dlg.dismiss(); //for dialog
            } catch (Exception e)
            {
                // nothing
            }

            searchArrayAdapter resultAdapter = new searchArrayAdapter(_context, _chartlist);
            _lvMainList.setAdapter(resultAdapter);

            // The list is given the full height of its rows: rows of 120 pixels and 5 results make
            // it 600 pixels high, and no results give height 0.
            int height = (int) _heightElement * _chartlist.size();
            _lvMainList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            _tvChartCount.setText(_chartlist.size() + " " + getResources().getString(R.string.charts_found));
        }

        @Override
        public void onProgressUpdate(Integer... progress)
        {
            dlg.setProgress(progress[0]);
            // The message shows the number of matches so far next to the label.
            dlg.setMessage(getString(R.string.charts_found) + " " + progress[1]);
        }

    }


}
