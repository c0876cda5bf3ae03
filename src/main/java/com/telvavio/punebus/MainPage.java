/*
 * Shows the timetable of a chosen bus route as a list of stops. Bus numbers come from a fixed
 * array offered by an autocomplete box, and the chosen number is saved in the activity's
 * preferences for the next view creation. readRoute fills the shared static values list from a
 * text asset. That same list object is handed to CustomArrayAdapter, so reloading or reversing it
 * and then calling notifyDataSetChanged redraws the rows. A switch icon flips the travel direction
 * and a refresh icon re-reads the clock used for the next-departure times. initBusNumbers and
 * initFileNames must run before readRoute, which looks up fileNameMap.
 */
package com.telvavio.punebus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MainPage extends ListFragment {
   public SharedPreferences sharedPref;
   /**
    * Static and shared with the adapter: this one list instance is cleared and refilled on each
    * route change, not replaced.
    */
   public static ArrayList<StopObject> values;
   public static ArrayList<String> spinnerArray;
   /**
    * Maps the first character of a bus number to its asset file name; filled by initFileNames.
    */
   public static Map<String, String> fileNameMap;
   public static String[] busNoArray;

   public static Calendar cal;
   /**
    * When true, values is in reverse file order and rows read inverseTimes.
    */
   public static boolean isInverse;
   public ListView listView;
   private static SimpleDateFormat formatter;
   

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
   isInverse = false;
   formatter = new SimpleDateFormat("dd-MMM-yyyy");
   cal = Calendar.getInstance();
   
   // Both tables are rebuilt on every view creation; setBusRoute below depends on fileNameMap
   // being set.
   initBusNumbers();
   initFileNames();
   
   values = new ArrayList<StopObject>();
    
   View view = inflater.inflate(R.layout.activity_auto_fare, container, false);
   sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);

   ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, busNoArray);
   final AutoCompleteTextView acTextView = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextView1);
   acTextView.setThreshold(1);
   acTextView.setAdapter(autoCompleteAdapter);
   // Falls back to bus "201" when nothing has been saved under "busNo".
   String busSelected = sharedPref.getString("busNo", "201");

   acTextView.setText(busSelected);
   
   setBusRoute(busSelected);
   
   listView = (ListView) view.findViewById(android.R.id.list);
   
   if (isInverse) Collections.reverse(values);
   // The start and end labels are set only when the route has at least two stops; otherwise they
   // are left unchanged.
   if (values.size() > 1) {
	   TextView tvStart = (TextView) view.findViewById(R.id.startValue);
	   tvStart.setText(values.get(0).stop);
	   
	   TextView tvEnd = (TextView) view.findViewById(R.id.endValue);
	   tvEnd.setText(values.get(values.size()-1).stop);
   }

   // The adapter gets the same values list and the current direction flag. Its getView always
   // inflates list_entry, so the resource id passed here does not shape the rows.
   CustomArrayAdapter adapter = new CustomArrayAdapter(getActivity(), 0 /* ignored */, values);

	adapter.setInverse(isInverse);
   listView.setAdapter(adapter);
    
   acTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	   
	   @Override
	   public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
		   // The item text is the bus number as it appears in busNoArray.
		   String req = parent.getItemAtPosition(pos).toString();
		   
		   Log.d("japan", req);
		   // The route is reloaded, the clock refreshed and the direction reset to forward before
		   // the redraw, because a freshly loaded route is always in file order.
		   setBusRoute(req);
		   ((CustomArrayAdapter)listView.getAdapter()).refreshTime();
		   isInverse = false;
		   ((CustomArrayAdapter) listView.getAdapter()).setInverse(isInverse);
		   ((CustomArrayAdapter)listView.getAdapter()).setNewValues(values);
		   ((CustomArrayAdapter)listView.getAdapter()).notifyDataSetChanged();
		   if (values.size() > 1) {
			   initFields(values.get(0).stop, values.get(values.size()-1).stop);
		   }
		   // commit writes the choice synchronously, so the next onCreateView restores it.
		   SharedPreferences.Editor edit = sharedPref.edit();
		   edit.putString("busNo", req);
		   edit.commit();
	   }
	});
   
   ImageView switchImage = (ImageView)view.findViewById(R.id.switchDirection);

   switchImage.setClickable(true);
   switchImage.setOnClickListener(
   		new View.OnClickListener() {
   			public void onClick(View v) {
   				// Flipping reverses the stops in place and makes rows read inverseTimes, so the
   				// labels swap: stops A, B, C become C, B, A, with start C and end A.
   				isInverse = !isInverse;
   				Collections.reverse(values);
   				((CustomArrayAdapter)listView.getAdapter()).refreshTime();
   				((CustomArrayAdapter)listView.getAdapter()).setNewValues(values);
   				((CustomArrayAdapter) listView.getAdapter()).setInverse(isInverse);
   				((CustomArrayAdapter)listView.getAdapter()).notifyDataSetChanged();
   				if (values.size() > 1) {
   					initFields(values.get(0).stop, values.get(values.size()-1).stop);
   				}
   			}
   		}
   			);
   
   ImageView refreshImage = (ImageView)view.findViewById(R.id.refreshImage);

   refreshImage.setClickable(true);
   refreshImage.setOnClickListener(
   		new View.OnClickListener() {
   			// Only the reference time changes; the stop list and direction stay as they are.
   			public void onClick(View v) {
   				((CustomArrayAdapter)listView.getAdapter()).refreshTime();
   				((CustomArrayAdapter)listView.getAdapter()).notifyDataSetChanged();
   			}
   		}
   			);
   
   
   return view;
    
  }
  
  /**
   * Finds the labels through getView(), so it must be called only after onCreateView has returned
   * a view, as the click listeners do.
   */
  public void initFields(String start, String end) {
	   TextView tvStart = (TextView) getView().findViewById(R.id.startValue);
	   tvStart.setText(start);
	   
	   TextView tvEnd = (TextView) getView().findViewById(R.id.endValue);
	   tvEnd.setText(end);

  }
  
  
  
  
  /**
   * Keys "1" to "9" select out1.txt to out9.txt, and "A" names the file used for any other first
   * character.
   */
  public static void initFileNames() {
	  fileNameMap = new HashMap<String, String>();
	  fileNameMap.put("1","out1.txt");
	  fileNameMap.put("2","out2.txt");
	  fileNameMap.put("3","out3.txt");
	  fileNameMap.put("4","out4.txt");
	  fileNameMap.put("5","out5.txt");
	  fileNameMap.put("6","out6.txt");
	  fileNameMap.put("7","out7.txt");
	  fileNameMap.put("8","out8.txt");
	  fileNameMap.put("9","out9.txt");
	  fileNameMap.put("A","out.txt");
  }
  
   
  // Loads the stops of the given bus from the asset file chosen by its first character
  private void setBusRoute(String busNoString) {
	  // Fills the shared values list in place, replacing its previous contents.
	  readRoute(getActivity(), busNoString, values);
  }

  /**
   * Each asset line is split on "|". Field 0 is the bus number, field 1 the stop name, field 3 the
   * forward times and field 4 the inverse times, with field 2 not read. The times are separated by
   * single spaces. Every line whose first field equals busNoString exactly becomes one StopObject,
   * in file order.
   */
  public static void readRoute(Context context, String busNoString, ArrayList<StopObject> values) {
	  values.clear();
	  BufferedReader br = null;
	  String bus = "";
	  String stop = "";
	  // Example: "10S" starts with "1", so out1.txt is read and only its lines for "10S" are kept.
	  String txtFileName = "";
	  if (fileNameMap.containsKey(busNoString.substring(0,1))) 
		  txtFileName = fileNameMap.get(busNoString.substring(0,1));
	  else
		  txtFileName = fileNameMap.get("A");
	 
	  String sCurrentLine;
 
		try {
			br = new BufferedReader(new InputStreamReader(context.getAssets().open(txtFileName)));
 
			while ((sCurrentLine = br.readLine()) != null) {
				// A limit of -1 keeps trailing empty fields, so a line ending in "|" still has the
				// fields indexed below.
				String[] splitStringArray = sCurrentLine.split(Pattern.quote("|"), -1);
				bus = splitStringArray[0].trim();
				
				if (busNoString.equals(bus)) {
					stop = splitStringArray[1].trim();
					
					String[] normalTime = splitStringArray[3].split(" ");
					String[] inverseTime= splitStringArray[4].split(" ");
					
					values.add(new StopObject(stop, normalTime, inverseTime, false));
				}
			}
			
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e1) { 
			e1.printStackTrace();
		} finally {
			try {
				// The reader is closed whether reading finished or failed.
				if (br != null)br.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
  
  public static void initBusNumbers() {
	  // The autocomplete box offers these in this order and starts suggesting after one typed
	  // character.
	  busNoArray = new String[]{"1","100","101","102","103","105","107","108","109","10S","11","110","111","112","113","113A","113B","114","114A","115P","117","118","118A","119","11K","11S","12","120","121","121A","122","123","123A","125","126","127","129","12S","13","130","131","132","133","133A","134","135","139","139A","13L","13S","140","141","143","144","144A","144B","145","145A","146","147","148","149","14s","152","154","155","155A","157","158","158A","158B","159","15S","161","162","163","164","165","166","167","168","168P","169","16S","17","170","174","176","177","179","18","180","181","183","184","185","187","187C","188","189","19","190","191","192","195","196","197","198","1R","1S","2","20","200","201","202","203","203P","204","205","205P","207","207A","21","215","216","217","21N","22","225","226","227","228","229","23","230","233","234","235","236","237","24","240","25","252","253","256","257","26","262","264","27","276","277","278","28","281","282","283","284","29","291","291A","292A","292K","292R","293","294","295","296","297","298","299","2R","2S","3","30","301H","301K","302","303","304","305","306","307","308","309","309A","31","310","311","311A","312A","312B","315","315A","317","318","319","32","320","322","322A","322B","323","325","326A","326B","327","328","328A","329","329A","33","331","331A","332A","332B","333","335","337","339A","339B","339C","34","341","344","346","346A","347","348","349","350","351","353","354","355","357","358","36","360","363","366","367","368","37","370","371","372","376","376A","376B","38","39","3R","3S","41","42","42A","43","45","46","47","48","49","4S","5","50","51","52","53","54","55","56","57","57A","58","58P","59","5S","6","60","61","62","63","64","64A","65","66","67","68","68P","68S","69","6S","7","70","71","71A","72","73","75","76","77","78","79","7A","7S","8","80","80A","81","82","83","84","85","86","87","87A","88","89","8S","9","90","90P","93","94","94A","95","96","97","9S"};
  }

}
