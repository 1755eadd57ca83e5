/*
 * Static Android helpers: Base64 text conversion, connectivity and input checks, random IDs, a
 * fade toggle for a layout, a holder that reads an array from JSON object text, and a small HTTP
 * client. Connection holds state: callers set a URL, method, parameters, user agent and timeout,
 * then call connect, which fills the status code, response body, elapsed time and error message
 * for the getters. Many failures here are caught, printed and stored as a message or turned into a
 * null or empty result rather than thrown, so callers check getErrorMessage or the returned value.
 */
package com.torvodor.obd2codeguide.libs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TorvoDor {
    private static final String classVersion = "0.1 beta";
    private static final String classUpdate = "2017-27-01";

    public static class crypt
    {
        /**
         * Converts the text to UTF-8 bytes and returns their Base64 form with DEFAULT flags, which
         * break long output into lines.
         */
        public static String encode(String _data)
        {
            byte[] data = new byte[0];
            try {
                data = _data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }finally {
                return Base64.encodeToString(data, Base64.DEFAULT);
            }
        }
        /**
         * Reverses encode: the text is Base64-decoded and the bytes are read as UTF-8; the Base64
         * call sits outside the try, so its exception on bad input reaches the caller.
         */
        public static String decode(String _data)
        {
            byte[] data = Base64.decode(_data, Base64.DEFAULT);
            String decodedData = "";
            try {
                decodedData = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }finally {
                return decodedData;
            }
        }
    }


    public static class Common
    {
        /**
         * Returns false when there is no active network (getActiveNetworkInfo gives null), and
         * true while one is connected or still connecting.
         */
        public static boolean isOnline(Context context)
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }

        public static boolean isValidEmailAddress(String email, boolean canUseNumber) {
            String ePattern;
            if(canUseNumber)
                ePattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
            else
                ePattern = ".+@.+\\.[A-Za-z]{2}[A-Za-z]*";
            java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
            java.util.regex.Matcher m = p.matcher(email);
            return m.matches();
        }
        private static final String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnm";
        /**
         * Each character is drawn from 36 symbols (10 digits, 26 lowercase letters); a length of 0
         * or less gives an empty string.
         */
        public static String genRandom(int length){
            Random random = new Random();
            StringBuilder sb = new StringBuilder();
            for(int i=0; i<length; i++){
                sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
            }
            return sb.toString();
        }
        /**
         * Trims before comparing, so a field holding only spaces counts as empty.
         */
        public static boolean emptyText(EditText e)
        {
            return e.getText().toString().trim().equals("");
        }
        public static String getText(EditText e)
        {
            return e.getText().toString().trim();
        }
        /**
         * Joins three random runs of 4, 8 and 4 characters with hyphens, giving 18 characters,
         * shaped like "k3x9-a81mq0zd-4tpe".
         */
        public static String generateID()
        {
            return TorvoDor.Common.genRandom(4) + "-" + TorvoDor.Common.genRandom(8) + "-" + TorvoDor.Common.genRandom(4);
        }
        /**
         * A VISIBLE layout fades out and becomes GONE; an INVISIBLE or GONE one fades in and
         * becomes VISIBLE. Visibility changes as soon as the animation starts.
         */
        public static void toggleFadeLayout(Context context, RelativeLayout l, long duration) {
            if(l.getVisibility() == View.VISIBLE)
            {
                Animation a = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
                a.setDuration(duration);
                l.startAnimation(a);
                l.setVisibility(View.GONE);
            }
            else
            {
                Animation a = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                a.setDuration(duration);
                l.startAnimation(a);
                l.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps raw text and parses it again on every lookup, so setJSONData affects the next
     * getJSONArray; errorMessage keeps the last failure and is not cleared by a success.
     */
    public static class JSON
    {
        private String JSONData = "";
        private String errorMessage = "";
        public JSON(){}
        public JSON(String _JSONData){
            JSONData = _JSONData;
        }
        /**
         * Returns null when the text is not a JSON object or the tag is absent or not an array;
         * the reason goes to getErrorMessage.
         */
        public JSONArray getJSONArray(String tagName)
        {
            try {
                JSONObject object = new JSONObject(JSONData);
                return object.getJSONArray(tagName);
            } catch (JSONException e) {
                this.errorMessage = e.getMessage();
                e.printStackTrace();
                return null;
            }
        }
        public void setJSONData(String value){
            this.JSONData = value;
        }
        public String getErrorMessage(){return this.errorMessage;}
    }

    public static class Connection
    {
        /**
         * strURL keeps the address as given, while url is the parsed form that connect opens.
         */
        private HttpURLConnection urlConnection = null;
        private BufferedReader bufferedReader = null;
        private URL url = null;
        private String strURL = "";
        private String errorMessage = "";
        private String responseString = "";
        private long responseTime = 0;
        private String userAgent = "";
        private String method = "GET"; // SET DEFAULt
        private int statusCode = 0;
        private String urlParameters = "";
        private int timeOut = 20000;

        public Connection(){}

        public Connection(String _url)
        {
            setUrl(_url);
        }

        public void addParameter(String key, String value)
        {
            this.urlParameters += (urlParameters.equals("") ? "" : "&");
            // Key and value are URL-encoded, so a space, '&' or '=' in them stays part of them.
            this.urlParameters += Uri.encode(key) + "=" + Uri.encode(value);
        }

        /**
         * connect builds the request from the current fields, times it in milliseconds, reads the
         * body only for status 200, and records IOException messages instead of throwing.
         */
        public void connect()
        {
            try {
                // Only GET puts the parameters in the query string; any other method sends them as
                // the body. strURL keeps the address without them, so a second connect asks the
                // same URL.
                if(this.method.equals("GET") && !this.urlParameters.equals(""))
                {
                    this.url = new URL(this.strURL + "?" + this.urlParameters);
                }
                this.responseTime = System.currentTimeMillis();
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod(this.method);
                urlConnection.setConnectTimeout(this.timeOut);
                // An empty userAgent selects a built-in browser-like string that includes the
                // device's Android release.
                urlConnection.setRequestProperty("User-Agent", this.userAgent.equals("") ? "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; TorvoDor Connection " +classVersion+ " build " + classUpdate +") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/40.0.0.0 Mobile Safari/537.36" : this.userAgent);
                // Any method other than GET enables output and writes the encoded parameters as
                // the request body.
                if (!this.method.equals("GET"))
                {
                    urlConnection.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                    wr.write(this.urlParameters);
                    wr.flush();
                }
                this.statusCode = urlConnection.getResponseCode();
                // Only status 200 reads the body; other codes leave responseString as it was
                // before this call.
                if(this.statusCode == 200)
                {
                    InputStream inputStream = urlConnection.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder jsonString = new StringBuilder();
                    String jLine;
                    // readLine drops line endings, so a two-line reply "a" and "b" is stored as
                    // "ab".
                    while ((jLine = bufferedReader.readLine()) != null) {
                        jsonString.append(jLine);
                    }
                    this.responseString = jsonString.toString();
                }
                // responseTime held the start time; subtracting it here leaves the elapsed
                // milliseconds.
                this.responseTime = System.currentTimeMillis() - this.responseTime;
            }catch (IOException e) {
                this.errorMessage = e.getMessage();
                e.printStackTrace();
            }finally {
                // Runs on success and failure; an error while closing the reader replaces any
                // earlier errorMessage.
                if (urlConnection != null)
                    urlConnection.disconnect();
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        this.errorMessage = e.getMessage();
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Restores every field to its starting value, including GET and the 20000 ms timeout, so
         * one object can be reused for an unrelated request.
         */
        public void reset()
        {
            this.urlConnection = null;
            this.bufferedReader = null;
            this.url = null;
            this.strURL = "";
            this.errorMessage = "";
            this.responseString = "";
            this.responseTime = 0;
            this.userAgent = "";
            this.method = "GET"; // SET DEFAULt
            this.statusCode = 0;
            this.urlParameters = "";
            this.timeOut = 20000;
        }
        public String getErrorMessage()
        {
            return this.errorMessage;
        }
        public URL getUrl() {
            return url;
        }
        public String getResponseString()
        {
            return this.responseString;
        }
        public long getResponseTime(){
            return this.responseTime;
        }
        public String getUserAgent() {return this.userAgent;}
        public String getMethod(){return this.method;}
        public int getStatusCode(){return this.statusCode;}
        public int getTimeOut(){return this.timeOut;}
        /**
         * strURL is stored before parsing, so a malformed address is still kept for GET query
         * building, while url keeps its previous value and errorMessage gets the reason.
         */
        public void setUrl(String _url){
            try {
                this.strURL = _url;
                this.url = new URL(_url);
            } catch (MalformedURLException e) {
                this.errorMessage = e.getMessage();
                e.printStackTrace();
            }
        }
        public void setUserAgent(String userAgent){this.userAgent = userAgent;}
        /**
         * Uppercasing lets "post" match the method names that connect uses.
         */
        public void setMethod(String method){this.method = method.toUpperCase();}
        /**
         * Same effect as setMethod("post").
         */
        public void setPostMethod() {this.method = "POST";}
        /**
         * Used only as the connect timeout in milliseconds.
         */
        public void setTimeOut(int timeOut) {this.timeOut = timeOut;}
    }
}
