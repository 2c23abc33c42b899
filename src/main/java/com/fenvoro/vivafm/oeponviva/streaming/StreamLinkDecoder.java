/*
 * Fetches a text resource off the UI thread and returns the part of its first line containing
 * "http", starting at that match, as the task's result. The constructor stores the address, and
 * doInBackground opens it, scans lines in order and stops at the first hit. An empty string comes
 * back when no line matches or the request fails.
 */
package com.fenvoro.vivafm.oeponviva.streaming;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class StreamLinkDecoder extends AsyncTask<Void,Void,String>
{
    String streamUrl;
    /**
     * Built only in doInBackground. It stays null when the URL or connection fails before reading
     * starts, and the final check turns that null into an empty string.
     */
    StringBuilder response;
    public StreamLinkDecoder(String url)
    {
        streamUrl=url;
    }
    @Override
    protected String doInBackground(Void... strings)
    {
        URL oracle = null;
        BufferedReader in = null;
        try {
            oracle = new URL(streamUrl);
            URLConnection yc = oracle.openConnection();
            in = new BufferedReader(
                    new InputStreamReader(
                            yc.getInputStream()));
            String inputLine;
            response= new StringBuilder();
            while ((inputLine = in.readLine()) != null)
            {

                String match="http";
                if(!inputLine.contains(match))
                {
                    continue;
                }
                else
                {
                    // Anything before the first "http" is dropped and the rest of the line is kept
                    // as is; a line of the form "File1=" followed by a link keeps only the link.
                    int startIndex=inputLine.indexOf("http");
                    inputLine=inputLine.substring(startIndex);
                    response.append(inputLine);
                    // Only the first matching line is kept; later lines are never read.
                    break;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed on the error path too, which also releases the connection.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(response==null)
            return "";
        else
            return response.toString();
    }


}
