/*
 * Finds when one transiting planet changes direction, zodiac sign, house and aspect to natal
 * points across a Julian-day period, filling four TreeMaps supplied by the caller. doCalculation
 * takes the planet, radix planet, period and aspect filter from the first element passed in. It
 * samples the planet at a fixed step chosen per planet and compares each sample with the previous
 * one. A first pass records direction, sign and house changes. A second pass repeats the walk once
 * per radix point to find aspect spans and their exact times, measured against the radix
 * horoscope, while a scratch transit horoscope receives each computed position.
 */
package net.solvibex.aquarius2go;

import android.content.Context;
import android.util.Log;

import java.util.TreeMap;

public class clTimeperiodTransits 
{

	private final String LOGTAG = "clTimeperiodTransits"; 
	/**
	 * Radix horoscope given to doCalculation; it supplies the house cusps, the HouseSystem flag
	 * and the natal positions that aspects are measured against.
	 */
	private clHoroskop _horoskop;
	/**
	 * Scratch transit horoscope built anew on each doCalculation call; every position calculation
	 * is handed this object, and the aspect pass stores the current transit longitude in it before
	 * testing.
	 */
	private clHoroskop _horoskopTrans;
	private Context _context;

	private int  planet;
	private int  planetRadix;
	private double PeriodeStart;
	private double PeriodeEnd;
	private int richtung;
	private int selectedAspects;
	
	public clTimeperiodTransits (Context context){
		_context = context; 
	}

  
	/**
	 * At least one element must be passed, because Elements[0] is read without a check. Results go
	 * into the maps as elements keyed by Julian day. Sign and house segments are stored when a
	 * change is seen, each change storing the segment that just ended.
	 */
	public clAspektElement doCalculation(	clHoroskop Horoskop,
											TreeMap<Double, clAspektElement> transSpeed,
											TreeMap<Double, clAspektElement> transHouse,
											TreeMap<Double, clAspektElement> transSign,
											TreeMap<Double, clAspektElement> transAspect,
											boolean SpeedYN, boolean SignYN, boolean HouseYN, boolean AspectYN,
											clAspektElement ...Elements ){

		int planet = Elements[0].planet;
		int planetRadix = Elements[0].planetRadix;
		double PeriodeStart = Elements[0].JDBeginn;
		double PeriodeEnd = Elements[0].JDEnd;
		int selectedAspects = Elements[0].value;

		// The same transType goes into every position calculation, which also applies the zodiac
		// transform, so all samples are comparable.
		int transType = new clParameter().readParameter(clParameter.ZODIAC, 0, 0, _context,0);
        
		
		_horoskop = Horoskop;  

		
		// Init copy Horoscop

		
		_horoskopTrans = new clHoroskop(clHoroskop.HOROSKOPTYPE_TRANSIT, _context);
		_horoskopTrans.DateTime = new clDateTime(_context);

		double PeriodeLauf=0;
		clMondknotenLilith mondknotenLilith = new clMondknotenLilith();		
		
		
		
		// Step in days: 0.2 for the Moon, 0.9 for planets after Mars in PID order, and 0.5
		// otherwise. A change is dated at the first sample after it, so a recorded time can be
		// late by up to one step, e.g. up to 0.9 days for planets after Mars.
		double planetStepSize = planet > clPlaneten.PID_Mars ? 0.9 : planet == clPlaneten.PID_Mond ? 0.2 : 0.5;
		
		
		
		// Get startposition
		double oldAusgabe = clPlaneten.calculateOnePlanet(planet, PeriodeStart, _horoskopTrans, mondknotenLilith, transType);
		// oldAusgabe holds the start longitude, so the first comparison in the loop spans exactly
		// one step.
		PeriodeLauf = PeriodeStart + planetStepSize; 
		
		double newAusgabe = clPlaneten.calculateOnePlanet(planet, PeriodeLauf, _horoskopTrans, mondknotenLilith, transType);
		clAspektElement transTableElement = new clAspektElement();
		
		// remember orientation for speed direction
		int speedDirection = clPlaneten.CalcSpeed(newAusgabe, oldAusgabe)>= 0 ? 1 : -1; 
		
		
		// Initial value speed
		
		transTableElement = new clAspektElement();	
		transTableElement.value = clPlaneten.CalcSpeed(newAusgabe, oldAusgabe)>= 0 ? 1 : -1;
		transTableElement.JDBeginn = PeriodeStart;
		transTableElement.JDExact = PeriodeStart;
		transTableElement.planet = planet;
		transTableElement.isInitial = true;
		// The initial speed entry is keyed by PeriodeStart and marked isInitial, so the map holds
		// the starting state even when SpeedYN is false.
		transSpeed.put(transTableElement.JDExact, transTableElement);
		
		
		// Inital value sign
		clAspektElement transTableElementSign = new clAspektElement();
		transTableElementSign.planet = planet;
		transTableElementSign.value = clTierkreis.TKZeichenNumber(oldAusgabe);
		transTableElementSign.JDBeginn = PeriodeStart;
		transTableElementSign.JDExact = PeriodeStart;
		transTableElementSign.isInitial = true;
		// The Old copy is the open segment that gets closed at the next change. The live element
		// always becomes the newest segment and is closed after the loop.
		clAspektElement transTableElementSignOld = new clAspektElement();
		transTableElementSignOld.clone(transTableElementSign);
		
		// Initial Value house
		clAspektElement transTableElementHouse = new clAspektElement();
		transTableElementHouse.planet = planet;
		transTableElementHouse.value = clHouse.inHouse(_horoskop, oldAusgabe);
		transTableElementHouse.JDBeginn = PeriodeStart;
		transTableElementHouse.JDExact = PeriodeStart;
		transTableElementHouse.isInitial = true;
		clAspektElement transTableElementHouseOld = new clAspektElement();
		transTableElementHouseOld.clone(transTableElementHouse);
		
		
		
		// Loop
		while ( PeriodeLauf  <= PeriodeEnd ) {
			
			// The first iteration recomputes the position at PeriodeStart + step, so comparisons
			// begin with start against first step.
			newAusgabe = clPlaneten.calculateOnePlanet(planet, PeriodeLauf, _horoskopTrans, mondknotenLilith, transType);

			// Check for change in speed direction
			if (SpeedYN){
				 clAspektElement transTableElementSpeed = null; 
				// A flip is dated at the first sample whose step shows the new direction and sets
				// only JDExact; speed entries carry no begin or end.
				if (clPlaneten.CalcSpeed(newAusgabe, oldAusgabe) >= 0 ) {
					if (speedDirection <= 0) {
						transTableElementSpeed = new clAspektElement();

						transTableElementSpeed.planet = planet;
						transTableElementSpeed.value = 1;
						transTableElementSpeed.JDExact = PeriodeLauf;
						transSpeed.put(transTableElementSpeed.JDExact, transTableElementSpeed);
						speedDirection = 1; 
					}
				} else {
					if (speedDirection >= 0) {
						transTableElementSpeed = new clAspektElement();

						transTableElementSpeed.planet = planet;
						transTableElementSpeed.value = -1;
						transTableElementSpeed.JDExact = PeriodeLauf;
						transSpeed.put(transTableElementSpeed.JDExact, transTableElementSpeed);
						speedDirection = -1; 
					}
				}

			}

			
			if (SignYN){
				int SignNumberOld = clTierkreis.TKZeichenNumber(oldAusgabe); 
				int SignNumberNew = clTierkreis.TKZeichenNumber(newAusgabe); 
				// The finished segment gets JDEnd and is stored under its own begin, and a copy of
				// the new segment becomes the open one. Example: sign 3 from the start and sign 4
				// from sample J gives an entry for sign 3 from the start to J.
				if (SignNumberOld != SignNumberNew){
					transTableElementSign = new clAspektElement();
					transTableElementSign.planet = planet;
					transTableElementSign.value = clTierkreis.TKZeichenNumber(newAusgabe);
					transTableElementSign.JDBeginn = PeriodeLauf;
					transTableElementSign.JDExact = PeriodeLauf;
					
					transTableElementSignOld.JDEnd = PeriodeLauf;
					
				
					
					transSign.put(transTableElementSignOld.JDBeginn, transTableElementSignOld);
					
					transTableElementSignOld = new clAspektElement();
					transTableElementSignOld.clone(transTableElementSign);
				
                   
				}
				
			}
			
			
			// apply House Transit if activated
			if (HouseYN && _horoskop.HouseSystem >= 0 ){
				
				int InHouseOld = clHouse.inHouse(_horoskop, oldAusgabe) ; 
			 	int InHouseNew = clHouse.inHouse(_horoskop, newAusgabe); 
				if (InHouseOld != InHouseNew){
					transTableElementHouse = new clAspektElement();
					transTableElementHouse.planet = planet;
					transTableElementHouse.value = clHouse.inHouse(_horoskop, newAusgabe);
					transTableElementHouse.JDBeginn = PeriodeLauf;
					transTableElementHouse.JDExact = PeriodeLauf;
									
					transTableElementHouseOld.JDEnd = PeriodeLauf;
					transHouse.put(transTableElementHouseOld.JDBeginn, transTableElementHouseOld);
					
					transTableElementHouseOld = new clAspektElement();
					transTableElementHouseOld.clone(transTableElementHouse);
				
                   
				}
				
			}
			
		
        PeriodeLauf += planetStepSize;
            
        // The current sample becomes the baseline for the next step's comparisons.
        oldAusgabe = newAusgabe; 
			 
    	

	} // End for period loop
		
	// The last sign segment ends at PeriodeEnd. This runs regardless of SignYN; with SignYN false
	// it stores the initial sign over the whole period.
	transTableElementSign.JDEnd = PeriodeEnd;
	transSign.put(transTableElementSign.JDBeginn, transTableElementSign);
	
	if (HouseYN && _horoskop.HouseSystem >= 0){
		transTableElementHouse.JDEnd = PeriodeEnd;
		transHouse.put(transTableElementHouse.JDBeginn, transTableElementHouse);
	}
	
	
	
	// For loop for Aspects
	if (AspectYN){
		
		// range of radix planets: all of them or only the selected one
		int PlanetRadixStart = 0;
		int PlanetRadixEnd  = 0;

		// planetRadix 0 means every radix point from 1 up to PID_MondknotenAbsteigend without
		// houses, or up to PID_MC with houses. Any other value limits the pass to that one point.
		if (planetRadix == 0) {
			PlanetRadixEnd = _horoskop.HouseSystem < 0 ? clPlaneten.PID_MondknotenAbsteigend : clPlaneten.PID_MC;
			PlanetRadixStart = 1; 
		} else {
			PlanetRadixStart = PlanetRadixEnd = planetRadix;
			}
		
		
		// Radix-Planet loop

		for (int planetRadixLoop = PlanetRadixStart; planetRadixLoop <= PlanetRadixEnd; planetRadixLoop++) {

			// Radix points whose Length is 0 or less are skipped.
			if (_horoskop.Planets[planetRadixLoop].Length > 0) {
				   
				Log.i("clTimeperiodTransits", "Calculate Aspects for Planet: " + planetRadixLoop);

				clAspektElement aspectTableElement = new clAspektElement();

				clPlaneten.calculateOnePlanet(planet, PeriodeStart, _horoskopTrans, mondknotenLilith, transType);
				int newAspekt;
				// These starting values are never compared: exactness is tested only when an
				// aspect was active at the previous sample, and that sample already set
				// oldDistance.
				double newDistance = 100;
				double oldDistance = 100;
				int oldAspekt = 0;
				
				// Loop for Aspect change 
				for (PeriodeLauf = PeriodeStart; PeriodeLauf <= PeriodeEnd; PeriodeLauf += planetStepSize) {

					// Calculate new Aspect
					double newPlanetPosition = clPlaneten.calculateOnePlanet(planet, PeriodeLauf, _horoskopTrans, mondknotenLilith, transType);
					// IsAspekt reads the transit longitude from the scratch horoscope, so it must
					// be stored before the call.
					_horoskopTrans.Planets[planet].Length = newPlanetPosition;
					
					newAspekt = clAspekte.IsAspekt(_horoskopTrans, _horoskopTrans, _horoskop, planet, planetRadixLoop, 0, _context);
					
					// Filter aspects by the selected priority mode
					 if (selectedAspects != 0) {
						 // When prio mode 1 then allow only main aspekts 
						 if (selectedAspects == 1) {
							 if (! clAspekte.IsMainAspekt(newAspekt)) {
								 newAspekt = 0; 
							 }
						 }
					 } else {
						 if (newAspekt != 1 && newAspekt != 2){
							 newAspekt = 0;
						 }
					 } 
					
					
					if (newAspekt > 0) {

						// calculate distance;

						newDistance = newPlanetPosition - _horoskop.Planets[planetRadixLoop].Length;
						if (newDistance < -15)
							newDistance = Math.abs(newDistance);
						if (newDistance > 195)
							newDistance = 360 - newDistance;

						newDistance -= clAspekte.AspektWinkel(newAspekt, _context);

						// A different aspect code closes the running span at this sample and opens
						// a new element with no end and no exact time.
						if (newAspekt != oldAspekt) { 

							// close the previous one, then start the new one
							if (oldAspekt != 0) {
								aspectTableElement.JDEnd = PeriodeLauf;
								// The key adds planetRadixLoop * 10000000 to the begin day, so
								// spans of different radix points share one map without colliding.
								// A span with the same radix point and begin day replaces the
								// earlier one.
								transAspect.put( (aspectTableElement.JDBeginn + planetRadixLoop * 10000000)  , aspectTableElement);

							}
							aspectTableElement = new clAspektElement();
							aspectTableElement.planet = planet;
							aspectTableElement.planetRadix = planetRadixLoop;
							aspectTableElement.value = newAspekt;
							aspectTableElement.JDBeginn = PeriodeLauf;
							aspectTableElement.JDEnd = 0;
							aspectTableElement.JDExact = 0;

						}
						// Signed distance for aspect 1
						
						if (newAspekt == 1) {
						newDistance = newPlanetPosition - _horoskop.Planets[planetRadixLoop].Length; 
						if (newDistance > 195){
							newDistance = newDistance - 360;
						}
						if (newDistance < -195){
							newDistance = newDistance + 360;
						}
						}
						// A sign change between the previous and the current distance means the
						// exact angle was passed during the last step.
						if (oldAspekt != 0) { // Sign change of the distance: the aspect became exact

							if ((oldDistance >= 0 && newDistance < 0)
									|| (oldDistance <= 0 && newDistance > 0)) {
								// already exact once: close it and start a new element
								if (aspectTableElement.JDExact != 0) {
									aspectTableElement.JDEnd = PeriodeLauf;
									transAspect.put( (aspectTableElement.JDBeginn + planetRadixLoop * 10000000)  , aspectTableElement);
									aspectTableElement = new clAspektElement();
									aspectTableElement.planet = planet;
									aspectTableElement.planetRadix = planetRadixLoop;
									aspectTableElement.value = newAspekt;
									aspectTableElement.JDBeginn = PeriodeLauf;
									aspectTableElement.JDEnd = 0;
									aspectTableElement.JDExact = 0;
								}
								// Linear interpolation between the two samples. Example: step 0.5,
								// old distance -0.3 and new 0.2 give 0.5 * 0.2 / 0.5 = 0.2, so
								// exact 0.2 days before this sample.
								aspectTableElement.JDExact = PeriodeLauf - (planetStepSize * (Math.abs(newDistance) / (Math.abs(newDistance) + Math.abs(oldDistance)))); 
							}

						}

						
						oldDistance = newDistance;
					}

					else { // check for existing element and change value

						// Leaving an aspect stores the span with this sample as its end and drops
						// the element, so the end-of-period check skips it.
						if (oldAspekt != 0) { // set End date
			
							aspectTableElement.JDEnd = PeriodeLauf;
							transAspect.put( (aspectTableElement.JDBeginn + planetRadixLoop * 10000000)  , aspectTableElement);
							aspectTableElement = null;
						}
					}
					oldAspekt = newAspekt;
				}
				
				
				// check for one more setting at end of period if still in aspect
				if (aspectTableElement != null)  {
					// An aspect still running when the walk ends is closed at PeriodeEnd and
					// stored.
					if (aspectTableElement.JDEnd == 0 && aspectTableElement.planet > 0){
						aspectTableElement.JDEnd = PeriodeEnd;
						
						transAspect.put( (aspectTableElement.JDBeginn + planetRadixLoop * 10000000)  , aspectTableElement);
					}
				}
	
			} // end check if planet exists
		}// end loop Radix-Planet
	}// end check AspectAnalyzis 

	// Elements[0] is only read here and comes back as passed in; all results are in the maps.
	return (Elements[0]);

	}


	

}
