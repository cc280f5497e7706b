/*
 * Talks to the score server through form-encoded POST requests: Save submits a nick and score, and
 * Read fetches the top-ten list and passes the raw response text to a Func callback. The key
 * stored by DatabaseManager decides whether Save adds a new user or updates an existing one. A key
 * the server returns on add is saved locally for later calls.
 */
package zaldaza.gry.piotr.lenart.com.grastatki.Net;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class Query {

    private static String pass = "YOUR_API_PASSWORD";
    /**
     * The system property query.url overrides the default endpoint.
     */
    private static String url = System.getProperty("query.url", "http://games.example/android/space-game-database.php");
    private DatabaseManager db;

    public Query(DatabaseManager _db){
        db = _db;
    }

    /**
     * Callback for Read: F receives the server's response body unchanged.
     */
    public abstract static class Func{
        protected Func(){}

        public abstract void F(String data);

    }

    public void Save(final String nick, final String score, Context context){
        final int id = db.getAll();
        // getAll returns -1 when no key is stored, which marks a first save; that -1 is still sent
        // as id.
        final String req = (id == -1) ? "add" : "update";

        // Each call builds its own queue and stops it in whichever callback fires, so a queue does
        // not outlive its single request.
        final RequestQueue rq = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                rq.stop();
                if(id == -1){
                    try {
                        // After an add, the server's reply is taken as the new key; a non-numeric
                        // reply is logged and nothing is stored, so the next Save sends add again.
                        db.insert(Integer.parseInt(response));
                    } catch (NumberFormatException e) {
                        Log.d("Error.Response", response);
                    }
                }
                Log.d("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rq.stop();
                Log.d("Error.Response", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("pass", pass);
                params.put("nick", nick);
                params.put("score", score);
                params.put("action", req);
                params.put("id", String.valueOf(id));
                return params;
            }
        };

        rq.add(stringRequest);
        rq.start();
    }

    public void Read(Context context, final Func func){

        final RequestQueue rq = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                rq.stop();
                func.F(response);
                Log.d("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rq.stop();
                Log.d("Error.Response", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("pass", pass);
                params.put("action", "top10");
                return params;
            }
        };

        rq.add(stringRequest);
        rq.start();
    }

}
