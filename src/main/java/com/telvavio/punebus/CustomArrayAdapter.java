/*
 * Renders each StopObject as a list row showing the stop name and one departure time. Times are
 * "HH:mm" strings that are parsed and shown in the "hh:mma" format. The shared direction flag
 * picks either the forward or the inverse timetable of the stop. The row shows the first time
 * later than the moment last captured by refreshTime, falling back to the first listed time.
 * Callers move that moment forward by calling refreshTime and then notifyDataSetChanged.
 */
package com.telvavio.punebus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<StopObject> {
  /**
   * These formats, the reference time and the direction flag are static, so every instance shares
   * them and each constructor call resets them.
   */
  private static SimpleDateFormat dateFormat;
  private static SimpleDateFormat displayFormat;
  private static Date currentDate;
  private static String debStr;
  private static boolean isInverse;
  
  private final Context context;
  private List<StopObject> values;

 public CustomArrayAdapter(Context context, int textViewResourceId, List<StopObject> objects) {
  super(context, textViewResourceId, objects);
  this.context = context;
  this.values = objects; 
  isInverse = false;
  dateFormat = new SimpleDateFormat("HH:mm");
  displayFormat = new SimpleDateFormat("hh:mma");
  refreshTime();
  
}
  
  // Keeps only the time of day so it can be compared with the parsed stop times
  public void refreshTime() {
	  // Formatting to "HH:mm" and parsing back drops the date and seconds, as dateFormat.parse
	  // does for each stop time, so before() in getView compares clock times only.
	  currentDate = new Date();
	  String dateString = dateFormat.format(currentDate);
	  try {
		currentDate = dateFormat.parse(dateString);
	} catch (ParseException e) {
		e.printStackTrace();
	}
  }
  
  public void setNewValues(List<StopObject> objects) {
	  this.values = objects;
  }
  
  public void setInverse(boolean isInverseInput) {
	  isInverse = isInverseInput;
  }

@Override
  public View getView(int position, View convertView, ViewGroup parent) {
   LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   StopObject value = values.get(position);
   View rowView = inflater.inflate(R.layout.list_entry, parent, false);
   
   TextView stopNameView = (TextView) rowView.findViewById(R.id.stopName);
   stopNameView.setText(value.stop);
   
   TextView stopTimeView = (TextView) rowView.findViewById(R.id.stopTime);
   String rawTime[];
   if (isInverse) {
	   rawTime = value.inverseTimes; 
   } else { 
	   rawTime = value.allTimes; 
   } 
   
   stopTimeView.setText("");
   // Defaulting to the first listed time keeps a time in the row even when every departure is
   // earlier than now, for example after the last bus of the day.
   if (rawTime.length > 0) {
	   try {
		   Date time = dateFormat.parse(rawTime[0]);
 		   stopTimeView.setText(displayFormat.format(time));
	   } catch (ParseException pe) {
		   pe.printStackTrace();
	   }
   }
   
   // Show the first departure after the current time, if any
   for (int i=0; i < rawTime.length; i++) {
	   try {
 		   // Example: at 14:10 with times 13:50, 14:05 and 14:30, the first two are skipped and
 		   // 14:30 is shown. An entry that fails to parse is skipped.
 		   Date time = dateFormat.parse(rawTime[i]);
 		   if (currentDate.before(time)) {
 			  stopTimeView.setText(displayFormat.format(time));
 			 break;
 			  
 		   }
 		   } 
 		catch (ParseException pe) {
 		   pe.printStackTrace();
 		   continue;
 	   }
   }
   return rowView;
  }
}
