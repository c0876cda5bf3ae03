/*
 * Sends one bus location report to a tracking server as JSON over HTTP POST, off the UI thread
 * through AsyncTask. The first BusLocationSend argument supplies the bus number, bus id,
 * coordinates and destination. A millisecond timestamp taken once is both hashed into the
 * secretKey field and sent as locationReportDate. The Long result is a status code, and the
 * server's reply body is only printed.
 */
package com.telvavio.punebus;

import android.os.AsyncTask;

import java.io.BufferedReader;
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

public class SendLocation extends AsyncTask<BusLocationSend, Integer, Long> {

    @Override
    protected Long doInBackground(BusLocationSend... params) {
        // Only the first argument is used. This read sits outside the try, so calling execute()
        // with no arguments throws here instead of returning a code.
        BusLocationSend bls = params[0];
        // Result codes are 0 when the post returns 200, -1 for a protocol error, and -2 for an I/O
        // error or a non-200 status. Any other exception is printed and still yields 0.
        long returncode = 0;
        HttpClient httpclient = new DefaultHttpClient();

        try {

            String url = "http://transport-tracking.example/api/buses/add";
            HttpPost postRequest = new HttpPost(url);

            // One clock read feeds both the hash input and locationReportDate, so the two values
            // always match.
            long nowtime = System.currentTimeMillis();
            Timestamp now = new Timestamp(nowtime);
            // The server checks an MD5 of the report time joined with a shared secret
            String data = now.getTime() + "YOUR_SECRET_SALT";
            // MD5 gives 16 bytes, which encodeHex turns into 32 lowercase hex characters.
            String md5hex = new String(
                    Hex.encodeHex(DigestUtils.md5(data)));
            // busId, latitude, longitude and the date go in unquoted as JSON numbers. The bus
            // number and destination are quoted and escaped.
            String jsonrequest = "{\"busNumber\":" + '\"' + escapeJson(bls.getBusNumber())
                    + "\"" + "," + "\"busId\":" + bls.getBusId() + "," + "\"secretKey\":"
                    + '\"' + md5hex + '\"' +
                    "," + "\"location\"" + ":{\"latitude\":" + bls.getLocation().getLatitude() +
                    "," + "\"longitude\"" + ":" + bls.getLocation().getLongitude() + "," + "\"locationReportDate\"" + ":" +
                    now.getTime() + "," + "\"destination\"" + ":" + '\"' + escapeJson(bls.getLocation().getDestination()) + '\"' + "}" + "}";

            StringEntity input = new StringEntity(jsonrequest);
            input.setContentType("application/json");
            postRequest.setEntity(input);
            HttpResponse response = httpclient.execute(postRequest);

            // A non-200 status is raised as an IOException so that it falls into the -2 branch
            // below.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new IOException("Failed : HTTP error code : "
                        + response.getStatusLine().getStatusCode());
            }

            // The reply is echoed to standard output line by line and never parsed.
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent()));

            System.out.println("Output from Server .... \n");
            String output;
            while ((output = br.readLine()) != null) {
                System.out.println(output);
            }

        } catch (ClientProtocolException e) {
            returncode = -1;

            e.printStackTrace();

        } catch (IOException e) {
            returncode = -2;

            e.printStackTrace();

        } catch (Exception e) {
            System.out.println(e);

        } finally {
            // Each task builds its own client, and this releases its connections on every path,
            // including failures.
            httpclient.getConnectionManager().shutdown();
        }

        return returncode;
    }

    // Escapes backslashes and quotes so a value stays inside its JSON string
    private static String escapeJson(Object value) {
        // A null value becomes the text "null". Backslashes are doubled first so the backslashes
        // added before quotes are not doubled again.
        String text = String.valueOf(value);
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

}
