/*
 * Fetches the current locations of one bus in the background and hands them to a UserReported
 * fragment. Before the work starts, it replaces any progress dialog open on the fragment with a
 * new one. In the background it posts a JSON request carrying the bus number, bus id, destination,
 * a millisecond timestamp and a hash of that timestamp, then parses the JSON reply into
 * BusLocations with Gson. Back on the UI thread it passes the result to createMarkers and closes
 * the dialog; the result is null when the request or parsing fails.
 */
package com.telvavio.punebus;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Timestamp;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetLocations extends AsyncTask<BusLocationRequest, Integer, BusLocations> {
	
    private UserReported fragmentObject;
    public GetLocations(UserReported fragment) {
		fragmentObject = fragment;
	}
 
    @Override
    protected void onPreExecute() {
    	
    	// A dialog left open by an earlier request is dismissed first, so only one is on screen at
    	// a time.
    	if (fragmentObject.progressDialog != null) {
    		fragmentObject.progressDialog.dismiss();
    	}
    	
        fragmentObject.progressDialog = ProgressDialog.show(fragmentObject.getActivity(), "", "Loading...");
    	super.onPreExecute();
    }

	@Override
	protected BusLocations doInBackground(BusLocationRequest... params) {
		// Only the first request is used; any further arguments are ignored.
		BusLocationRequest busLocReq = params[0];
		BusLocations results = null;
		
		HttpClient httpclient = new DefaultHttpClient();
		try {
			String url = "http://api.example/api/buses/busloc";
			HttpPost postRequest = new HttpPost(url);
			
			long currTime = System.currentTimeMillis();
			Timestamp ts = new Timestamp(currTime);
			
			// The request is authenticated by an MD5 of the timestamp and a shared salt
			String key = String.valueOf(ts.getTime()) + "<SECRET_SALT>";
			// The key is the lowercase hex MD5 of the decimal millisecond timestamp followed by a
			// fixed salt. The same timestamp value is sent as locationReportDate.
			String secretKey = new String(Hex.encodeHex(DigestUtils.md5(key))); 
			
			String jsonrequest = "{\"busNumber\":\"" + busLocReq.getBusNumber() +"\",\"busId\":" + busLocReq.getBusId() +
					",\"locationReportDate\":" + ts.getTime() + ",\"secretKey\":\"" + secretKey + 
					"\",\"destination\":\"" + busLocReq.getDestination() + "\"}";
			
			StringEntity input = new StringEntity(jsonrequest);
			input.setContentType("application/json");
			postRequest.setEntity(input);
			
			HttpResponse response = httpclient.execute(postRequest);
			// Any status other than 200 becomes an IOException, which the catch below prints, so
			// null is returned.
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("Failed : HTTP error code : "
					   + response.getStatusLine().getStatusCode());
			}
			
			InputStreamReader inputStream = new InputStreamReader(response.getEntity().getContent());
			Gson gson = new GsonBuilder().create();
			results = gson.fromJson(inputStream, BusLocations.class);
 
		} catch (ClientProtocolException e) {
 
			e.printStackTrace();
 
		} catch (IOException e) {
 
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		
		return results;
 
	}
 
    @Override
    protected void onPostExecute(BusLocations result) {
    	
    	// createMarkers is called even when result is null.
    	fragmentObject.createMarkers(result);
    	
    	if (fragmentObject.progressDialog != null) {
    		fragmentObject.progressDialog.dismiss();
    		fragmentObject.progressDialog = null;
    	}
        super.onPostExecute(result);
    }
}
